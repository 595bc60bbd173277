/*
 * Streamable box for a TcMimeType_s, so the struct can be passed as an out or inout parameter,
 * with all TypeCode and stream work done by TcMimeType_sHelper.
 */
package com.velnerix.iman.kernel.icctstubs;

public final class TcMimeType_sHolder implements org.omg.CORBA.portable.Streamable
{
    public TcMimeType_s value;

    public TcMimeType_sHolder ()
    {
    }
    public TcMimeType_sHolder (TcMimeType_s initialValue)
    {
        value = initialValue;
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return TcMimeType_sHelper.type ();
    }
    public void _read (org.omg.CORBA.portable.InputStream istream)
    {
        // Each read builds a new struct instance rather than filling the existing one.
        value = TcMimeType_sHelper.read (istream);
    }
    public void _write (org.omg.CORBA.portable.OutputStream ostream)
    {
        TcMimeType_sHelper.write (ostream, value);
    }
}
