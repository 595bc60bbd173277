/*
 * Moves gateway object references into and out of Any values and CORBA streams, and converts
 * generic references into the gateway type. extract and read both end in the checked narrow. That
 * narrow either casts directly or, after the remote object confirms the repository id through
 * _is_a, wraps the reference's delegate in a _TcCorbaServiceGatewayStub. unchecked_narrow builds
 * the same stub without asking the remote object.
 */
package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public final class TcCorbaServiceGatewayHelper
{

    public static void insert (Any a, TcCorbaServiceGateway that)
    {
        a.insert_Object(that);
    }

    public static TcCorbaServiceGateway extract (Any a)
    {
        // extract_Object is declared to return org.omg.CORBA.Object, so the checked overload of
        // narrow is chosen, and it maps a null reference to null.
        return narrow(a.extract_Object());
    }

    public static TypeCode type ()
    {
        // Unlike the alias helpers, this TypeCode is created anew on every call rather than
        // cached.
        return ORB.init().create_interface_tc("IDL:TcCorbaServiceGateway:1.0", "TcCorbaServiceGateway");
    }

    public static String id ()
    {
        return "IDL:TcCorbaServiceGateway:1.0";
    }

    public static TcCorbaServiceGateway read (InputStream istream)
    {
		// The same overload choice as in extract applies, so a null reference read from the stream
		// comes back as null.
		return narrow(istream.read_Object());
    }
    public static void write (OutputStream ostream, TcCorbaServiceGateway value)
    {
		ostream.write_Object(value);
    }
    /**
     * Accepts any Java object. A gateway is returned as is and another CORBA reference goes to the
     * checked overload. Anything else, null included, raises BAD_PARAM.
     */
    public static TcCorbaServiceGateway narrow(java.lang.Object obj)
    {
        if (obj instanceof TcCorbaServiceGateway)
        {
            return (TcCorbaServiceGateway)obj;
        }
        else
            if (obj instanceof org.omg.CORBA.Object)
            {
                return narrow((org.omg.CORBA.Object)obj);
            }
            else
            {
                throw new BAD_PARAM("Failed to narrow in helper");
            }
    }

    public static TcCorbaServiceGateway narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
        {
            return null;
        }
        try
        {
            // Succeeds when obj already implements the gateway interface, so no remote call is
            // made.
            return (TcCorbaServiceGateway)obj;
        }
        catch (ClassCastException e)
        {
            // _is_a checks the reference against the gateway repository id. Only a positive answer
            // yields a stub, and that stub shares obj's delegate so both point at the same target.
            if (obj._is_a("IDL:TcCorbaServiceGateway:1.0"))
            {
                _TcCorbaServiceGatewayStub stub = new _TcCorbaServiceGatewayStub();
                stub._set_delegate(((ObjectImpl)obj)._get_delegate());
                return stub;
            }
        }
        // Reached only when the cast failed and _is_a answered false.
        throw new BAD_PARAM("Narrow failed");
    }

    /**
     * Skips the _is_a check. Any non-null reference that is not already a gateway is wrapped in a
     * stub without consulting the remote object.
     */
    public static TcCorbaServiceGateway unchecked_narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        try
        {
            return (TcCorbaServiceGateway)obj;
        }
        catch (ClassCastException e)
        {
            _TcCorbaServiceGatewayStub stub = new _TcCorbaServiceGatewayStub();
            stub._set_delegate(((ObjectImpl)obj)._get_delegate());
            return stub;
        }
    }
}
