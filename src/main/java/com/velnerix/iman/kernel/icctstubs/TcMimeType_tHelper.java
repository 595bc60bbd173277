/*
 * Gives TcMimeType_s a second repository id, IDL:TcMimeType_t:1.0, as an alias whose TypeCode
 * wraps the struct's TypeCode. read and write delegate to TcMimeType_sHelper, so values under
 * either name share one wire format. Only the TypeCode an Any carries differs.
 */
package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class TcMimeType_tHelper
{
    /**
     * Null until type() stores the alias.
     */
    private static TypeCode _type = null;

    public static void insert (Any a, TcMimeType_s that)
    {
        a.type (type ());
        write (a.create_output_stream (), that);
    }

    public static TcMimeType_s extract (Any a)
    {
        return read(a.create_input_stream ());
    }

    public static TypeCode type ()
    {
        if (_type == null)
        {
            // Calls TcMimeType_sHelper.type(), which also builds and caches the struct TypeCode if
            // that has not happened yet.
            _type = ORB.init().create_alias_tc(id(), "TcMimeType_t", TcMimeType_sHelper.type());
        }
        return _type;
    }

    public static String id ()
    {
        return "IDL:TcMimeType_t:1.0";
    }

    public static TcMimeType_s read (InputStream istream)
    {
		// Yields three length-prefixed byte sequences in field order, exactly as the struct helper
		// reads them.
		return TcMimeType_sHelper.read(istream);
    }

    public static void write (OutputStream ostream, TcMimeType_s value)
    {
		TcMimeType_sHelper.write(ostream, value);
    }
}
