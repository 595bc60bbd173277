/*
 * Saves the configuration needed to rebuild a BOM window under a string key, and later builds a
 * new window from it. storeBOMWindow rejects windows with unsaved changes, then records the
 * revision rule, the top line's item and item revision, and its BOM view and view revision in a
 * SimpleBOMConfigContext. retrieveBOMWindow looks that context up and asks it for a fresh window.
 * Every caller shares one static map.
 */
package com.velnerix.iman.kernel.bom;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.bom.exceptions.BOMNotSavedException;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.HashMap;

/**
 * The <code>BOMSuspensionHelper</code> handles storage and retrieval of the necessary configuration
 * for restoring BOMWindows within a task-based suspension.
 */
public class BOMSuspensionHelper {
	
	
	private final static String REVISION_RULE_PROP = "revision_rule";
	private final static String BOMVIEW_PROP = "bl_bomview";
	private final static String BOMVIEW_REVISION_PROP = "bl_bomview_rev";

	/**
	 * Static and process-wide. Storing under an existing key replaces the old entry, and no shown
	 * code removes entries.
	 */
	private static HashMap windowMap = new HashMap();
	
	
	/**
	 * Create an entry in the windowMap for the given BOMWindow.
	 * 
	 * @throws BOMNotSavedException
	 * @throws IMANException
	 */
    public static void storeBOMWindow(String key, IMANComponentBOMWindow window, IMANSession session) throws BOMNotSavedException, IMANException
    {
    	if(Debug.isOn("session_suspension")){
    		Debug.println("Storing BOMWindow.  Key ="+key);
    	}
    	try {
			// Only the configuration is saved, never the window's contents, so unsaved edits would
			// be lost. The check throws before anything is put into the map.
			if (window.isModified()) {
				Registry reg = Registry.getRegistry("com.velnerix.iman.kernel.bom.bom");
				throw new BOMNotSavedException(reg.getString("bomNotSavedException.MSG"));
			}
    	} catch (IMANException ime) {
    		throw ime;
    	}
    	
    	try {
	    	// Any failure while reading these properties is rethrown as an IMANException wrapping
	    	// it, and the map is left unchanged.
	    	IMANComponentRevisionRule rule = (IMANComponentRevisionRule) window.getRelatedComponent(REVISION_RULE_PROP);
			IMANComponentBOMLine topLine = window.getTopBOMLine();
	    	IMANComponentItem topItem = topLine.getItem();
	    	IMANComponentItemRevision topItemRevision = topLine.getItemRevision();
	    	// The BOM view and its revision are read from the top line, not from the window.
	    	IMANComponentBOMView bomView = (IMANComponentBOMView)topLine.getRelatedComponent(BOMVIEW_PROP);
	    	IMANComponentBOMViewRevision bomViewRev = (IMANComponentBOMViewRevision)topLine.getRelatedComponent(BOMVIEW_REVISION_PROP);
	    	SimpleBOMConfigContext config = new SimpleBOMConfigContext(session, rule, topItem, topItemRevision, bomView, bomViewRev);
	    	windowMap.put(key, config);
    	} catch (Exception e) {
    		throw new IMANException(e);
    	}
        
        
    }

    /**
     * Creates a new BOM Window from an entry in the windowMap using the given key.
     * 
     * @throws IMANException
     */
    public static IMANComponentBOMWindow retrieveBOMWindow(String key) throws IMANException
    {
    	if(Debug.isOn("session_suspension")){
    		Debug.println("Retrieving BOMWindow.  Key ="+key);
    	}
    	// A null or unknown key returns null instead of throwing. The entry stays in the map, so
    	// every call builds a separate new window.
    	if (key == null || !windowMap.containsKey(key)) {
    		return null;
    	}
    	
    	SimpleBOMConfigContext config = (SimpleBOMConfigContext)windowMap.get(key);
    	
    	return config.generateBOMWindow();
    	
    }   

}
