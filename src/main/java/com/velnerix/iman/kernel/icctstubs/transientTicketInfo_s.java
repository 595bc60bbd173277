package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class transientTicketInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public int access_method;
    public int file_type;
    public int server_mode;
    public boolean deleteSW;
    public byte[] absolute_file_path;
    public byte[] url;

    public transientTicketInfo_s()
    {
    }
}
