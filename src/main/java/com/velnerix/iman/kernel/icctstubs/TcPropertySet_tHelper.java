/*
 * Declares IDL:TcPropertySet_t:1.0 as an alias of the TcPropertySet_s struct TypeCode. Reading and
 * writing are passed to TcPropertySet_sHelper, so data under the alias and under the struct name
 * are encoded identically. insert and extract apply that encoding to an Any while tagging it with
 * the alias TypeCode.
 */
package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class TcPropertySet_tHelper
{
    /**
     * Null until type() caches the alias TypeCode.
     */
    private static TypeCode _type = null;

    public static void insert (Any a, TcPropertySet_s that)
    {
        a.type (type ());
        write (a.create_output_stream (), that);
    }

    public static TcPropertySet_s extract (Any a)
    {
        return read(a.create_input_stream ());
    }

    public static TypeCode type ()
    {
        if (_type == null)
        {
            // Calls TcPropertySet_sHelper.type() on first use, which builds and caches the struct
            // TypeCode too if needed.
            _type = ORB.init().create_alias_tc(id(), "TcPropertySet_t", TcPropertySet_sHelper.type());
        }
        return _type;
    }

    public static String id ()
    {
        return "IDL:TcPropertySet_t:1.0";
    }

    public static TcPropertySet_s read (InputStream istream)
    {
    	// Reads file_name and then original_file_name, each as a long length followed by its
    	// octets.
    	return TcPropertySet_sHelper.read(istream);
    }

    public static void write (OutputStream ostream, TcPropertySet_s value)
    {
		TcPropertySet_sHelper.write(ostream, value);
    }
}
