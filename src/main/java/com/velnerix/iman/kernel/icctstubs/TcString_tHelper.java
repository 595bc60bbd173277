/*
 * Marshals a byte array under an alias type named TcString_t whose underlying type is TcByteSeq_t.
 * The wire form is therefore the same as a plain byte sequence, and read and write delegate to
 * that helper.
 */
package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.TypeCode;

final public class TcString_tHelper
{
  private static TypeCode _type = null;

  
  public TcString_tHelper ()
  {
  }

  public static void insert (org.omg.CORBA.Any any, byte[] that)
  {
    any.type (type ());
    write (any.create_output_stream (), that);
  }

  public static byte[] extract (org.omg.CORBA.Any any)
  {

    return read (any.create_input_stream ());
  }


  public static TypeCode type ()
  {
    if (_type == null)
    {

      // Built once on first call; the alias wraps the byte-sequence type code rather than a string
      // type code.
      _type = org.omg.CORBA.ORB.init ().create_alias_tc (id (), "TcString_t",
                TcByteSeq_tHelper.type ());
            }
        return _type;
    }

    public static String id ()
  {
    return "IDL:TcString_t:1.0";

  }  

      public static byte[] read (org.omg.CORBA.portable.InputStream istream)
  {
          

          byte[] aValue = null;
          aValue = TcByteSeq_tHelper.read(istream);
      return aValue;
  }
 


  public static void write (org.omg.CORBA.portable.OutputStream ostream, 
          byte[] aValue)
  {

    TcByteSeq_tHelper.write (ostream, aValue);
  }


}  // class TcString_tHelper
