package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.pse.incrementalchange.AbstractICSelectorPanel;
import com.velnerix.util.Registry;

/** 
 * The ICMRUButton is a special form of a MRUButton, that will set the according
 * ChangeControl's IC Rev and refresh it.
 */
public class ICMRUButton extends MRUButton {

    /** the change control this button works with */
    private AbstractICSelectorPanel changeControl;
    
    /**
    * Standard Constructor.
    *
    * @param parent - the parent for this button
    * @param panel - the change control this button works with
    */
    public ICMRUButton(AbstractAIFUIApplication parent, AbstractICSelectorPanel panel) {
        // pass the key of the MRU list
        super(parent, "IncrementalChange");
        // The registry is looked up from this object, so the tooltip text comes from this
        // package's resources.
        Registry registry = Registry.getRegistry(this);
        setToolTipText(registry.getString("ICMRU.TOOLTIP"));

        changeControl = panel;
    }
        
    
	/**
	 * Sets the given component as IC Rev of the change control and refreshes it.
	 *
	 * @param comp - Component to process
	 *
	 */
	public void invokeAction(InterfaceAIFComponent comp) {
	    // With no panel or no component this does nothing. The component must be an IMANComponent
	    // for the cast. The IC Rev is set before refresh so the panel shows the new revision.
	    if( changeControl != null && comp != null ) {
	        // modify the ChangeControl Panel via the ICSelector
	        changeControl.setICRev((IMANComponent)comp);
	        // refresh the panel
	        changeControl.refresh();
	    }
    
	}
	
	
	
}
