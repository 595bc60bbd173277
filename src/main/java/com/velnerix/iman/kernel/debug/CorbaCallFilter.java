/*
 * Client-side JacORB interceptor that, just before a request is marshalled out and just before a
 * reply is marshalled in, builds a one-line text such as "Request Iface::op" or "Response
 * Iface::op" and hands it to a private notify method. Observers of the InterfaceCorbaCallObserver
 * type are collected in a Vector that can be copied out or replaced as a whole.
 */
package com.velnerix.iman.kernel.debug;

import java.util.Vector;

import org.jacorb.orb.portableInterceptor.DefaultClientInterceptor;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Request;

public class CorbaCallFilter extends DefaultClientInterceptor {

    protected ORB orb = null;
    protected boolean installMe = false;
    protected Vector callObservers = new Vector();

	public CorbaCallFilter (ORB orb, boolean installMe) {
        this.orb = orb;
        this.installMe = installMe;
	}

    /**
     * A null observer is silently ignored.
     */
    public void registerObserver(InterfaceCorbaCallObserver newObserver){
        if (newObserver != null) {
            this.callObservers.add(newObserver);
        }
    }

    public boolean outRequestPreMarshal(Request r){
        try {
            String request = r.toString();
            // The interface name is the text between the first and second colon of the request
            // string, e.g. "IDL:Foo:1.0" gives "Foo".
            String interfaceName = request.substring(request.indexOf(':')+1);
            interfaceName = interfaceName.substring(0, interfaceName.indexOf(':'));

             this.notifyOfOutboundCall("Request " + interfaceName + "::" + r.operation() + System.getProperty("line.separator"));

        } catch (Exception e){
            // Parse failures, such as no second colon, are only printed; returning true still lets
            // the call proceed.
            e.printStackTrace();
        }
		return true;
	}
	
    public boolean inReplyPreMarshal(Request r){
        try {
            String request = r.toString();
            String interfaceName = request.substring(request.indexOf(':')+1);
            interfaceName = interfaceName.substring(0, interfaceName.indexOf(':'));

            this.notifyOfInboundReply("Response " + interfaceName + "::" + r.operation() + System.getProperty("line.separator"));

        } catch (Exception e){
            e.printStackTrace();
        }

		return true;
	}

    private void notifyOfOutboundCall(String data){
    }

    private void notifyOfInboundReply(String data){
    }

    public String name(){
        return null;
    }

    /**
     * Returns a shallow copy, so callers can change the list without affecting this filter.
     */
    public Vector getObservers(){
        return (Vector) this.callObservers.clone();
    }

    /**
     * Stores a copy of the given Vector; a null argument throws NullPointerException.
     */
    public void assignObservers(Vector observers){
        this.callObservers = (Vector) observers.clone();
    }

}
