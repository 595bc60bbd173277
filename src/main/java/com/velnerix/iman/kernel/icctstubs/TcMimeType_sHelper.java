/*
 * Marshals a TcMimeType_s struct as three consecutive length-prefixed byte sequences, in the order
 * type, subtype and parameters, each handled by TcByteSeq_tHelper. type describes the same three
 * fields as a struct TypeCode, built once and cached. insert and extract route an Any's streams
 * through the same write and read.
 */
package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class TcMimeType_sHelper
{

    /**
     * Null until type() first builds the struct TypeCode.
     */
    private static TypeCode _type = null;

    public TcMimeType_sHelper()
    {
    } // ctor
    public static TypeCode type ()
    {
        if (_type == null)
        {
            // Each member is typed with the TcString_t TypeCode, listed in the same order read and
            // write use.
            _type = ORB.init().create_struct_tc(id(), "TcMimeType_s", new StructMember[]
            {
                new StructMember("type", TcString_tHelper.type(), null),
                new StructMember("subtype", TcString_tHelper.type(), null),
                new StructMember("parameters", TcString_tHelper.type(), null)
            });
        }
        return _type;
    }

    public static void insert (Any a, TcMimeType_s that)
    {
        a.type (type ());
        write (a.create_output_stream (), that);
    }

    public static TcMimeType_s extract (Any a)
    {
        return read(a.create_input_stream ());
    }

    public static String id ()
    {
        return "IDL:TcMimeType_s:1.0";
    }

    public static TcMimeType_s read (InputStream istr)
    {
        // Fields are read in the same order write emits them. Reordering either side would shift
        // every later field.
        TcMimeType_s new_one = new TcMimeType_s();
        new_one.type = TcByteSeq_tHelper.read(istr);
        new_one.subtype = TcByteSeq_tHelper.read(istr);
        new_one.parameters = TcByteSeq_tHelper.read(istr);
        return new_one;
    }

    public static void write (OutputStream ostr, TcMimeType_s value)
    {
        // Example: a 4-byte type, a 5-byte subtype and empty parameters give the stream 4, four
        // octets, 5, five octets, 0. A null field fails when its length is read.
        TcByteSeq_tHelper.write(ostr, value.type);
        TcByteSeq_tHelper.write(ostr, value.subtype);
        TcByteSeq_tHelper.write(ostr, value.parameters);
    }

} // class TcMimeType_sHelper
