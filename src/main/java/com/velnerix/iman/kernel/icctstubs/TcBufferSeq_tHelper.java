/*
 * Converts byte arrays to and from CORBA streams and Any values under the alias repository id
 * IDL:TcBufferSeq_t:1.0. insert and extract wrap write and read around an Any's own streams, so an
 * Any and a plain stream carry the same length-prefixed layout. type builds the alias TypeCode on
 * its first call and reuses it afterwards.
 */
package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class TcBufferSeq_tHelper
{
    /**
     * Cached alias TypeCode, null until type() is first called.
     */
    private static TypeCode _type = null;

    public static void insert (Any a, byte[] that)
    {
        a.type (type ());
        write (a.create_output_stream (), that);
    }

    public static byte[] extract (Any a)
    {
        return read(a.create_input_stream ());
    }

    public static TypeCode type ()
    {
        if (_type == null)
        {
            // The bound of 0 makes the sequence unbounded, and the alias is built once from the
            // singleton ORB.
            _type = ORB.init().create_alias_tc(id(), "TcBufferSeq_t", ORB.init().create_sequence_tc(0, ORB.init().get_primitive_tc(TCKind.from_int(10))));
        }
        return _type;
    }

    public static String id ()
    {
        return "IDL:TcBufferSeq_t:1.0";
    }

    public static byte[] read (InputStream istream)
    {
		byte[] r = null;
		// A length of zero gives an empty array, not null, and a negative length makes the
		// allocation below throw NegativeArraySizeException.
		int _len0 = istream.read_long();
		r = new byte[_len0];
		istream.read_octet_array(r, 0, r.length);
		return r;
    }

    public static void write (OutputStream ostream, byte[] value)
    {
		// The length goes first so read can size its buffer, so {1,2,3} is written as 3 followed
		// by three octets. A null value fails here on value.length.
		ostream.write_long(value.length);
		ostream.write_octet_array(value, 0, value.length);
    }
}
