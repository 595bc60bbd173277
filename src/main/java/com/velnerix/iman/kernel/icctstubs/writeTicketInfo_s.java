package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class writeTicketInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public int fileType;
    public byte[] fileName;
    public byte[] baseName;
    public byte[] referenceTypeName;
    public byte[] extension;

    public writeTicketInfo_s()
    {
    }
}
