/*
 * Wraps a byte array in a Streamable so it can be passed as an out or inout argument, handing all
 * typing and marshalling to TcBufferSeq_tHelper.
 */
package com.velnerix.iman.kernel.icctstubs;

public final class TcBufferSeq_tHolder implements org.omg.CORBA.portable.Streamable
{
    /**
     * Null until set by the constructor or _read, and _write with null fails inside the helper.
     */
    public byte[] value;

    public TcBufferSeq_tHolder ()
    {
    }
    public TcBufferSeq_tHolder (byte[] initialValue)
    {
        value = initialValue;
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return TcBufferSeq_tHelper.type ();
    }
    public void _read (org.omg.CORBA.portable.InputStream istream)
    {
        value = TcBufferSeq_tHelper.read (istream);
    }
    public void _write (org.omg.CORBA.portable.OutputStream ostream)
    {
        TcBufferSeq_tHelper.write (ostream, value);
    }
}
