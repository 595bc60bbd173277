/*
 * Marshals a TcPropertySet_s as two consecutive length-prefixed byte sequences, file_name and then
 * original_file_name, each through TcByteSeq_tHelper. type describes the pair as a struct
 * TypeCode, built on first use and cached. insert and extract run the same write and read over an
 * Any's streams, so the Any and stream forms match.
 */
package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class TcPropertySet_sHelper
{

    /**
     * Null until the first type() call builds the struct TypeCode.
     */
    private static TypeCode _type = null;

    public TcPropertySet_sHelper()
    {
    } // ctor

    public static TypeCode type ()
    {
        if (_type == null)
        {
            // Both members take the TcString_t TypeCode, and their order matches the order read
            // and write use.
            _type = ORB.init().create_struct_tc(id(), "TcPropertySet_s", new StructMember[]
            {
                new StructMember("file_name", TcString_tHelper.type(), null),
                new StructMember("original_file_name", TcString_tHelper.type(), null)
            });
        }
        return _type;
    }

    public static void insert (Any a, TcPropertySet_s that)
    {
        a.type (type ());
        write (a.create_output_stream (), that);
    }

    public static TcPropertySet_s extract (Any a)
    {
        return read(a.create_input_stream ());
    }

    public static String id ()
    {
        return "IDL:TcPropertySet_s:1.0";
    }

    public static TcPropertySet_s read (InputStream istr)
    {
        TcPropertySet_s new_one = new TcPropertySet_s();
        // Must follow write's order: swapping these lines would store each name in the other
        // field.
        new_one.file_name = TcByteSeq_tHelper.read(istr);
        new_one.original_file_name = TcByteSeq_tHelper.read(istr);
        return new_one;
    }

    public static void write (OutputStream ostr, TcPropertySet_s value)
    {
        // Example: a 6-byte file_name and an empty original_file_name produce 6, six octets, then
        // 0. A null field fails on its length.
        TcByteSeq_tHelper.write(ostr, value.file_name);
        TcByteSeq_tHelper.write(ostr, value.original_file_name);
    }

} // class TcPropertySet_sHelper
