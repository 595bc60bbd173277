package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class deepcopyruleInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public byte[] relType;
    public byte[] attachType;
    public boolean isReq;

    public deepcopyruleInfo_s()
    {
    }
}
