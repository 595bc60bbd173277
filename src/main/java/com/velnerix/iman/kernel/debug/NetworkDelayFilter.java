/*
 * Client-side interceptor that pauses the calling thread for a set number of milliseconds before
 * each outgoing request and before each incoming reply. Both constructors read the delay from the
 * registry key networkDelay, defaulting to 0, and setNetworkDelay can change it later.
 */
package com.velnerix.iman.kernel.debug;

import com.velnerix.util.Registry;

import org.jacorb.orb.portableInterceptor.DefaultClientInterceptor;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Request;

public class NetworkDelayFilter extends DefaultClientInterceptor {

    protected ORB orb = null;
    protected boolean installMe = false;

    /**
     * Zero or a negative value turns the pause off.
     */
    private long networkDelay=0;	// milliseconds

    public NetworkDelayFilter() {
        networkDelay = Registry.getRegistry("com.velnerix.aif.aif").getLong("networkDelay", 0);
    }

    public NetworkDelayFilter (ORB orb, boolean installMe) {
        this.orb = orb;
        this.installMe = installMe;
        networkDelay = Registry.getRegistry("com.velnerix.aif.aif").getLong("networkDelay", 0);
	}

    public boolean outRequestPreMarshal(Request r){
        try {
            // The pause happens on both legs, so a delay of 200 adds about 400 ms per round trip.
            if (networkDelay > 0){
                Thread.sleep(networkDelay);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
		return true;
	}
	
    public boolean inReplyPreMarshal(Request r){
        try {
            if (networkDelay > 0){
                Thread.sleep(networkDelay);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
		return true;
	}

    public String name(){
        return null;
    }

    public long getNetworkDelay() {
        return networkDelay;
    }

    /**
     * Takes effect on the next intercepted request or reply, since each hook reads the field anew.
     */
    public void setNetworkDelay(long l) {
        networkDelay = l;
    }

}
