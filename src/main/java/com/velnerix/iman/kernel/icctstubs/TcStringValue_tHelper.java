/*
 * Marshals a TcStringValue_u union under the alias id IDL:TcStringValue_t:1.0, whose TypeCode
 * wraps the one from TcStringValue_uHelper. read, write, insert and extract all end in
 * TcStringValue_uHelper's read and write. This alias therefore adds only a name and a TypeCode,
 * not a different encoding.
 */
package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class TcStringValue_tHelper
{
    /**
     * Null until the first type() call stores the alias.
     */
    private static TypeCode _type = null;

    public static void insert (Any a, TcStringValue_u that)
    {
        a.type (type ());
        write (a.create_output_stream (), that);
    }

    public static TcStringValue_u extract (Any a)
    {
        return read(a.create_input_stream ());
    }

    public static TypeCode type ()
    {
        if (_type == null)
        {
            // TcStringValue_uHelper.type() is consulted only while _type is still null.
            _type = ORB.init().create_alias_tc(id(), "TcStringValue_t", TcStringValue_uHelper.type());
        }
        return _type;
    }

    public static String id ()
    {
        return "IDL:TcStringValue_t:1.0";
    }

    public static TcStringValue_u read (InputStream istream)
    {
		// Returns whatever union instance TcStringValue_uHelper builds from the stream.
		return TcStringValue_uHelper.read(istream);
    }

    public static void write (OutputStream ostream, TcStringValue_u value)
    {
		TcStringValue_uHelper.write(ostream, value);
    }
}
