/*
 * Streamable box that lets a byte array be passed by reference as an out or inout parameter, with
 * reading and writing done by TcByteSeq_tHelper.
 */
package com.velnerix.iman.kernel.icctstubs;

public final class TcByteSeq_tHolder implements org.omg.CORBA.portable.Streamable
{
    public byte[] value;

    public TcByteSeq_tHolder ()
    {
    }
    public TcByteSeq_tHolder (byte[] initialValue)
    {
        value = initialValue;
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return TcByteSeq_tHelper.type ();
    }
    public void _read (org.omg.CORBA.portable.InputStream istream)
    {
        // Replaces value with a fresh array from the stream instead of filling the old one.
        value = TcByteSeq_tHelper.read (istream);
    }
    public void _write (org.omg.CORBA.portable.OutputStream ostream)
    {
        TcByteSeq_tHelper.write (ostream, value);
    }
}
