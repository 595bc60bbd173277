/*
 * Marshals a byte array under an alias type named tc_uid_t layered on TcString_t, so the type
 * codes nest alias over alias over byte sequence. read and write go straight to the byte-sequence
 * helper.
 */
package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.TypeCode;

final public class tc_uid_tHelper
{
  private static TypeCode _type = null;

  
  public tc_uid_tHelper ()
  {
  }

  public static void insert (org.omg.CORBA.Any any, byte[] that)
  {
    // The value is written to a detached stream first and then loaded into the Any with
    // read_value, which sets contents and type code together, unlike the TcString_t insert that
    // writes into the Any's own stream.
    org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
    any.type (type ());
    write (out, that);
    any.read_value (out.create_input_stream (), type ());
  }

  public static byte[] extract (org.omg.CORBA.Any any)
  {

    return read (any.create_input_stream ());
  }

		/**
			@return the <code>Typecode</code> corresponding to this idl type.
		*/
  public static TypeCode type ()
  {
    if (_type == null)
    {

      _type = org.omg.CORBA.ORB.init ().create_alias_tc (id (), "tc_uid_t",
                TcString_tHelper.type ());
            }
        return _type;
    }

  
   public static String id ()
  {
    return "IDL:tc_uid_t:1.0";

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


}  // class tc_uid_tHelper
