package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class pieActionInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u name;
    public stringValue_u desc;
    public uidValue_u funcName;
    public int scope;
    public int location;
    public byte[] actionObj;

    public pieActionInfo_s()
    {
    }
}
