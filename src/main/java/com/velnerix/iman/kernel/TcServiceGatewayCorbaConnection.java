package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.TcCorbaServiceGateway;
import com.velnerix.iman.kernel.icctstubs.TcCorbaServiceGatewayHelper;
import com.velnerix.iman.kernel.servicegateway.TcServiceGateway;
import com.velnerix.util.Registry;

import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

/**<p>
 * Class responsible for setting up a CORBA connection.
 * This class implements <code>InterfaceServerConnection</code> by using the given ORB
 * to connect through a corbaloc URL to a <code>TcCorbaServiceGateway</code>.
 * This class is used by the client application.
 */
public  class TcServiceGatewayCorbaConnection implements InterfaceServerConnection
{
    private org.omg.CORBA.ORB orb = null;
    private TcCorbaServiceGateway gatewayStub = null;
    private TcServiceGateway gatewayService = null;
    private String host = null;
    private String markerServerName = null;
    private com.velnerix.util.Registry registry;
    private String name = null;
    /**
     * Stays -1 until setPort gets a positive value. The URL in connect is built from this field,
     * so setPort must come first.
     */
    private int portNumber = -1;


    /**
     * Constructor to initialise the connection to an specific host.
     *<PRE>
     *  The name given here is also used as the marker server name.
     * </PRE>
     */
    public TcServiceGatewayCorbaConnection(String hostName, String connectionName)
    {
        registry = Registry.getRegistry(this);

        // An empty host throws IllegalArgumentException with the registry message. A null host
        // throws NullPointerException at length().
        if (hostName.length() == 0)
        {
            throw new java.lang.IllegalArgumentException(registry.getString("nullHostParameter"));
        }

        setHost(hostName);
        setName(connectionName);
        // The marker server name defaults to the connection name and can be changed until connect
        // binds.
        setMarkerServerName(name);

        // Initialize the ORB.
        String ssa[] = new String[] {};
        Properties props = new Properties();
        // The standard ORB properties select the JacORB classes; ORB.init is called with no
        // arguments.
        props.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
        props.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
        
        orb = ORB.init(ssa, props);
    }

    /**
     * Constructor to initialise the connection to an specific host.
     *<PRE>
     *  The name given here is also used as the marker server name.
     *  The caller has already created the ORB.
     * </PRE>
     */
    public TcServiceGatewayCorbaConnection( ORB orb, String hostName, String connectionName)
    {
        registry = Registry.getRegistry(this);

        // The caller's ORB is kept even when the host check below throws.
        this.orb = orb;

        if (hostName.length() == 0)
        {
            throw new java.lang.IllegalArgumentException(registry.getString("nullHostParameter"));
        }

        setHost(hostName);
        setName(connectionName);
        setMarkerServerName(name);
    }


    /**
     * This method should be called before <code>getServer()</code> is called to obtain
     * the server for the first time.
     *<PRE>
     * <b>Return Value: </b> True: if server connection is successful
     *<b>Throws: </b>Exception Exception is thrown if the connect fails.
     * </PRE>
     */
    public boolean connect() throws Exception
    {
        int retry;
        final int NUM_RETRIES = 5;

        // Once bound, connect returns at once and never binds again.
        if (gatewayStub != null)
            return true;

        // Perform the lookup.  We look up the marker server name on the given
        // host and port in order to bind to the desired CORBA object reference.

        StringBuffer sb = new StringBuffer();
        // For host "srv", port 1572 and marker name "gw", this builds corbaloc:iiop:srv:1572/gw.
        sb.append("corbaloc:iiop:");
        sb.append( getHost() );
        sb.append(":");
        sb.append( getPort() );
        sb.append("/" + getMarkerServerName());
		
        // Up to 5 attempts with no pause between them. CORBA SystemExceptions, including a failed
        // narrow, count as a failed attempt. Other exceptions propagate.
        for (retry = 0; retry < NUM_RETRIES; retry++)
        {
            try
            {
                org.omg.CORBA.Object gatewayRef = orb.string_to_object(sb.toString());
                if(gatewayRef != null)
				{
                   gatewayStub = TcCorbaServiceGatewayHelper.narrow(gatewayRef);
				}
            }
            catch(SystemException ex)
            {
                // Do Nothing
            }

            if (gatewayStub != null)
            {
                break;
            }
        }

        if (gatewayStub == null)
        {
            System.err.println("Failed to connect with " + sb);
            String message = registry.getString("unableToBindServer", "Unable to connect to server running on");
            // The message reports the host and port fields, not the full URL.
            throw new IMANException(message + " " + host + ":" + portNumber);
        }

        return true;
	}

	/**
	 * Set the port number.
	 */
    public void setPort(int port)
	{
		// A zero or negative port is ignored and the previous value is kept.
		if(port > 0)
		{
			portNumber = port;
		}
	}

	/**
	 * Get the port number.
	 */
    public int getPort()
	{
		return(portNumber);
	}


    /**
     * Does nothing for this connection type.
     */
    public void reconnect() throws Exception
    {
    }

    public String getName()
    {
        return name;
    }

    public String getHost()
    {
        return host;
    }

    public ORB getORB()
    {
        return orb;
    }
	public String getMarkerServerName()
	{
        return markerServerName;
    }

    // Allows another marker server than the default of the name of the router to be used
    // to register with (though the default router is still used).
    public void setMarkerServerName(String name)
    {
        // Ignored once connect has bound, so the name used for the lookup cannot change
        // afterwards.
        if(gatewayStub == null)
		{
            markerServerName = name;
		}
    }

    public void shutdown()
    {
        // Does nothing before a successful connect.
        if (gatewayStub != null)
            gatewayStub.shutdown();
    }

    public TcServiceGateway getGatewayService()
    {
        // The wrapper is built once from whatever stub exists at the time and then cached. Call
        // this after connect.
        if (gatewayService != null)
        {
            return gatewayService;
        }
        else
        {
           gatewayService = new TcServiceGateway((TcCorbaServiceGateway) getServer());
        }
        return gatewayService;
    }

    public String toString()
    {
        return getName();
    }

    private void setHost(String host)
    {
        this.host = host;
    }

    private void setName(String name)
    {
        this.name = name;
    }

    private java.lang.Object getServer()
    {
        return gatewayStub;
    }
}
