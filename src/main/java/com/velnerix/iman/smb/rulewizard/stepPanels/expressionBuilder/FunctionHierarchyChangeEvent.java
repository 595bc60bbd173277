/*
 * Event raised when a function hierarchy changes; the source is whichever object raised it.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

import java.util.EventObject;

public class FunctionHierarchyChangeEvent extends EventObject {
    
	public FunctionHierarchyChangeEvent(Object source) {
		super(source);
	}
	
}
