/*
 * Streamable box for a TcPropertySet_s, so the struct can be passed as an out or inout parameter,
 * with its TypeCode and stream handling delegated to TcPropertySet_sHelper.
 */
package com.velnerix.iman.kernel.icctstubs;

public final class TcPropertySet_sHolder implements org.omg.CORBA.portable.Streamable
{
    public TcPropertySet_s value;

    public TcPropertySet_sHolder ()
    {
    }
    public TcPropertySet_sHolder (TcPropertySet_s initialValue)
    {
        value = initialValue;
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return TcPropertySet_sHelper.type ();
    }
    public void _read (org.omg.CORBA.portable.InputStream istream)
    {
        // Replaces value with a newly built struct read from the stream.
        value = TcPropertySet_sHelper.read (istream);
    }
    public void _write (org.omg.CORBA.portable.OutputStream ostream)
    {
        TcPropertySet_sHelper.write (ostream, value);
    }
}
