package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class TypeInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public stringValue_u[] typeNames;
    public uidValue_u[] types;
    public uidValue_u[] typeTypes;

    public TypeInfo_s()
    {
    }
}
