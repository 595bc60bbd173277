package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class ListUsers_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u userName;
    public uidValue_u personName;
    public uidValue_u nodeName;
    public uidValue_u loginDate;

    public ListUsers_s()
    {
    }
}
