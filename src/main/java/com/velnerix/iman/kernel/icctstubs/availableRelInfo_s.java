package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class availableRelInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u realName;
    public uidValue_u displayName;

    public availableRelInfo_s()
    {
    }
}
