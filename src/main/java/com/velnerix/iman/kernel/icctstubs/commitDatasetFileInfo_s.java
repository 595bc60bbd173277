package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class commitDatasetFileInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public byte[] referenceTypeName;
    public byte[] fileName;
    public boolean replace_allowed;
    public byte[] ticket_info;

    public commitDatasetFileInfo_s()
    {
    }
}
