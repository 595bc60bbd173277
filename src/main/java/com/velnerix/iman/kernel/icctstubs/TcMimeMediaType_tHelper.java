/*
 * Marshals one byte array under the alias id IDL:TcMimeMediaType_t:1.0. It uses a TypeCode that
 * aliases TcString_t and the length-prefixed byte encoding of TcByteSeq_tHelper. insert and
 * extract place the same encoding inside an Any.
 */
package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class TcMimeMediaType_tHelper
{
    /**
     * Starts null and is filled once by type().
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
            // Built on the first call from TcString_tHelper.type(), then cached in _type.
            _type = ORB.init().create_alias_tc(id(), "TcMimeMediaType_t", TcString_tHelper.type());
        }
        return _type;
    }

    public static String id ()
    {
        return "IDL:TcMimeMediaType_t:1.0";
    }

    public static byte[] read (InputStream istream)
    {
        // Reads a long length and then that many octets, so a three-byte value arrives as 3
        // followed by three octets.
        return TcByteSeq_tHelper.read(istream);
    }

    public static void write (OutputStream ostream, byte[] value)
    {
        TcByteSeq_tHelper.write(ostream, value);
    }
}
