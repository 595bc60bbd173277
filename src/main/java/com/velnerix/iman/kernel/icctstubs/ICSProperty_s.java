package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class ICSProperty_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public int iccs_ddid;
    public byte[][] values;

    public ICSProperty_s()
    {
    }

    public ICSProperty_s(int _iccs_ddid, byte[][] _values)
    {
        iccs_ddid = _iccs_ddid;
        values = _values;
    }
}
