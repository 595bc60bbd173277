package com.velnerix.iman.kernel.icctstubs;

/**
 * Carrier for TcStringValue_u out and inout parameters. All marshalling goes through
 * TcStringValue_uHelper, so the holder and the helper share one wire layout.
 */
final public class TcStringValue_uHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Internal TcStringValue_u value
   */
  public TcStringValue_u value;

  /**
   * Default constructor
   */
  public TcStringValue_uHolder ()
  { 
  }

  /**
   * Constructor with value initialisation
   * @param initial the initial value
   */
  public TcStringValue_uHolder (TcStringValue_u initial)
  {
    value = initial;
  }

 
 

  public org.omg.CORBA.TypeCode _type ()
  {
    return TcStringValue_uHelper.type ();
  }


  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = TcStringValue_uHelper.read (i);
  }


  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    TcStringValue_uHelper.write (o, value);
  }


}  // class TcStringValue_uHolder
