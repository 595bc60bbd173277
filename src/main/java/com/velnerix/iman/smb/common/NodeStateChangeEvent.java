/*
 * Pairs the standard EventObject source with a state string, so a listener learns both where a
 * change came from and what kind it was.
 */
package com.velnerix.iman.smb.common;

import java.util.EventObject;

public class NodeStateChangeEvent extends EventObject 
{
    /**
     * These names are not final and can be reassigned.
     */
    public static String FILE_DOWNLOAD  = "FILEDOWNLOAD";
    public static String RULES_ADDED    = "RULESADDED";
    public static String RULES_REMOVED  = "RULESREMOVED";
    public static String VALIDATED      = "VALIDATED";
    public static String SAVED          = "SAVED";
    public static String COMPONENET_CHANGE = "COMPONENETCHANGE";
    
    
    /**
     * Stored as given; null or a value outside the listed names is accepted unchecked.
     */
    private String state;
    
    
    public NodeStateChangeEvent(Object source, String newState) 
    {
        super(source);
        this.state          = newState;        
    }

	public String getState() 
    {		
        return state;
	}

}
