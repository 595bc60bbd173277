/*
 * Interop session for an external application that exchanges IMAN data. The constructor installs a
 * reader and a writer and then initialises the writer. shellCompleted reports the launched shell's
 * outcome on the manager's IMANSession. usePDICorba and usePDIHttp choose the transport.
 * addAdditionalOptsArguments adds a -portalinfo option carrying the portal host and port and an
 * encoded ObjectsChangedCommand invocation.
 */
package com.velnerix.iman.interop.kernel;

import com.velnerix.aif.AIFServer;
import com.velnerix.iman.commands.objectschanged.ObjectsChangedCommand;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

public final class UGSession extends InteropSession
{


	/**
	 * Name of the preference that usePDICorba reads at IMAN_preference_all scope; when it is true,
	 * a server that is not on the local host still allows CORBA.
	 */
	private final String Allow3TierUGInteropPref = "NXMGR_allow_3_tier_interop";
	
	
	private UGSession() {
		super();
	}

    public UGSession(InteropSessionManager manager,
            				String name, 
            				String filePath,
            				String method)
    {
        super(manager, name, filePath, method);
        // The reader and writer are set before init(), because init() calls
        // getInteropWriter().init() and needs the writer in place.
        setInteropReader(new IMANInteropReader());
        setInteropWriter(new IMANInteropWriter(this));
        init();
    }

	protected void init()
	{
		getInteropWriter().init();
	}
    
    public int getInteropDataType()
    {
        return 1;
    }
    
    /**
     * callback from shell
     */
    public void shellCompleted(int returnCode)
    {
        Debug.println("interop_debug", " Shell returned " + returnCode);
        if (returnCode == 0)
        {
            getInteropSessionManager().getIMANSession().setReadyStatus();
        }
        else
        {
        	Registry reg = Registry.getRegistry(this);
            String statusStartFailed = reg.getString("statusStartFailed", "ERROR: Failed to start application");
            String statusString = statusStartFailed + " " + getName();
            getInteropSessionManager().getIMANSession().setStatus(statusString);
        }

    }
    
    public boolean usePDICorba() throws IMANException
    {
		Registry  reg = Registry.getRegistry(this);
		boolean useApiserver = reg.getBoolean("useApiserver", false);
		
		// The registry flag is checked before any server test, so useApiserver true returns false
		// without looking at the server or throwing.
		if(useApiserver==true)
			return false;
		
		IMANSession imanSession = getInteropSessionManager().getIMANSession();   
	    if (imanSession.isServerRunningOnClient())
	    {
			Debug.println("interop_warn", "\tIMAN Server is running on local host.\n");
	        return true;
	    }
	    else
	    {
	        /* a remote server is allowed only when the 3-tier interop preference is set */
	        if((imanSession.getPreferenceService().isTrue(IMANPreferenceService.IMAN_preference_all, Allow3TierUGInteropPref)))
	        {
				Debug.println("interop_warn", "\tIMAN Server is not running on local host.\n");
	        	return true;
	        }
	        else
	        {
				Debug.println("interop_warn", "\tIMAN Server is not running on local host\n");
	        	String message = reg.getString("remoteServer.MESSAGE",
	        				"ERROR: Server not on local host");
	            // When the server is not local and the preference is not set, the caller gets an
	            // exception carrying the registry message rather than a false result.
	            throw new IMANException(message);	
	        }
	    }
    }

    public boolean usePDIHttp() throws IMANException {
    	return IMANSession.isHttp();
    }
    
    public boolean addAdditionalOptsArguments(Vector opts) throws IMANException
    {
    	boolean portalInfoAdded = false;
    	IMANSession iman_session = getInteropSessionManager().getIMANSession();   
        String aifHost = AIFServer.getHost();
        
        int serverPort;
        
         serverPort = AIFServer.getPort();
         
	    String sourceParameter =  ObjectsChangedCommand.getSourceParameter(iman_session);
        // The %s slot is for uids. URL encoding below escapes CR, LF, spaces, = and %, so %s
        // becomes %25s, and it also escapes colons, so the text stays a single field between the
        // option's colon separators.
        String encodeString = "PROCESS_COMMAND_LINE\r\n" +
        "-invoke=" + ObjectsChangedCommand.class.getName() + " " +
        "-uids" + "=%s " +
        "-src" + "=" + sourceParameter + "\r\n";
         
        // A port of -1 from AIFServer adds nothing and returns false; any other port adds the
        // option and returns true.
        if (serverPort != -1)
        {	
    		try
    		{  
    				opts.add("-portalinfo=" + aifHost + ":" + 
    						serverPort + ":" + 
    						URLEncoder.encode(encodeString, "UTF-8") + ":" 
    						+ sourceParameter);
    		}
    		catch (UnsupportedEncodingException e)
    		{		    
    			e.printStackTrace();
    		}	    		
    		
    		portalInfoAdded = true;
        }
        return portalInfoAdded;
    }
}
