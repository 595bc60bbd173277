/*
 * Interop session with data type code 6 that installs the same reader and writer pair as
 * UGSession. It reports shell completion on the manager's IMANSession as either a ready status or
 * a start-failure message.
 */
package com.velnerix.iman.interop.kernel;

import com.velnerix.util.InterfaceShellListener;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

public final class VMUSession extends InteropSession implements InterfaceShellListener
{
    private VMUSession() {}

    public VMUSession(InteropSessionManager manager,
            				String name, 
            				String filePath,
            				String method)
    {
        super(manager, name, filePath, method);

        // The writer must exist before init() runs, since init() initialises it.
        setInteropReader(new IMANInteropReader());
        setInteropWriter(new IMANInteropWriter(this));
        init();
    }
    
    
    public int getInteropDataType()
    {
        return 6;
    }
    
    public void init()
    {
    	getInteropWriter().init();
	}
    
    
    public void shellCompleted(int returnCode)
    {
        Debug.println("interop_debug", " Shell returned " + returnCode);
        
        // Only return code 0 marks the session ready; any other code shows the registry's
        // statusStartFailed text followed by this session's name.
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
}
