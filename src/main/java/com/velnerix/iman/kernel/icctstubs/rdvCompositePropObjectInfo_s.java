package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class rdvCompositePropObjectInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public int noOfObjects;
    public uidValue_u[] objects;
    public uidValue_u[] objectTypes;

    public rdvCompositePropObjectInfo_s()
    {
    }
}
