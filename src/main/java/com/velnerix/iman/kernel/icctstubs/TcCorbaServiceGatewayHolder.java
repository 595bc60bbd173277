/*
 * Streamable box for a gateway reference, so it can travel as an out or inout parameter. _read
 * narrows the incoming reference through TcCorbaServiceGatewayHelper, and _write sends it with
 * write_Object.
 */
package com.velnerix.iman.kernel.icctstubs;

public final class TcCorbaServiceGatewayHolder implements org.omg.CORBA.portable.Streamable
{
    public TcCorbaServiceGateway value;

    public TcCorbaServiceGatewayHolder ()
    {
    }
    public TcCorbaServiceGatewayHolder (TcCorbaServiceGateway initialValue)
    {
        value = initialValue;
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return TcCorbaServiceGatewayHelper.type ();
    }
    public void _read (org.omg.CORBA.portable.InputStream istream)
    {
        // If the checked narrow throws BAD_PARAM, the exception leaves before the assignment, so
        // value keeps its old reference.
        value = TcCorbaServiceGatewayHelper.read (istream);
    }
    public void _write (org.omg.CORBA.portable.OutputStream ostream)
    {
        TcCorbaServiceGatewayHelper.write (ostream, value);
    }
}
