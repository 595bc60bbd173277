/*
 * Marshals a union whose boolean discriminator decides whether a byte-sequence payload named
 * string_value follows. insert and extract route through write and read on the Any's streams, and
 * type lazily builds the union type code that insert attaches to the Any.
 */
package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.TypeCode;

final public class TcStringValue_uHelper
{
  /**
   * Union type code built by the first call to type and reused by every later call.
   */
  private static TypeCode _type;

  

  public static void insert (org.omg.CORBA.Any any, TcStringValue_u that)
  {
    any.type (type ());
    write (any.create_output_stream (), that);
  }

  public static TcStringValue_u extract (org.omg.CORBA.Any any)
  {

    return read (any.create_input_stream ());
  }


  public static String id ()
  {
    return "IDL:TcStringValue_u:1.0";

  }  // function TcStringValue_uHelper.id



  
  public static TcStringValue_u read (org.omg.CORBA.portable.InputStream iStream)
  {
      TcStringValue_u reference = new TcStringValue_u ();
      // The discriminator comes first on the wire, and write emits it in the same position, so the
      // two methods must stay in step.
      boolean _uDiscrim = iStream.read_boolean ();
      {
      // On false no payload follows, so the union is returned as its constructor left it.
      if (_uDiscrim == true)
      {
        

       
        reference.string_value(TcByteSeq_tHelper.read(iStream));
      }
    }
      return reference;
  }


  public static void write (org.omg.CORBA.portable.OutputStream oStream, TcStringValue_u aValue)
  {

    oStream.write_boolean(aValue.discriminator ());
    // The payload is written only for a true discriminator, matching the single member declared in
    // type.
    if (aValue.discriminator() == true) {

      TcByteSeq_tHelper.write (oStream, aValue.string_value());

    }
  }


  public static TypeCode type ()
  {
    if (_type == null)
    {
      org.omg.CORBA.UnionMember[] members = new org.omg.CORBA.UnionMember[1];

      org.omg.CORBA.Any unionValueString_value = org.omg.CORBA.ORB.init ().create_any ();
      // The member's label is the boolean true, so only that branch has a declared member.
      unionValueString_value.insert_boolean (true);
      members [0] = new org.omg.CORBA.UnionMember ("string_value", unionValueString_value, org.omg.CORBA.ORB.init ().create_sequence_tc (0, org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.from_int (10))), null);

      _type = org.omg.CORBA.ORB.init ().create_union_tc (id (), "TcStringValue_u",
          org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.from_int (8)),
          members);

    }
    return _type;
  }


}  // class TcStringValue_uHelper
