package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class commitFileInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public byte[] fileName;
    public byte[] ticket_info;

    public commitFileInfo_s()
    {
    }
}
