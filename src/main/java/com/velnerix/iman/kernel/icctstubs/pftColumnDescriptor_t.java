package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class pftColumnDescriptor_t
    implements org.omg.CORBA.portable.IDLEntity
{
    public byte[] name;
    public byte[] type;

    public pftColumnDescriptor_t()
    {
    }

    public pftColumnDescriptor_t(byte[] _name, byte[] _type)
    {
        name = _name;
        type = _type;
    }
}
