/*
 * Callback for function hierarchy changes; each FunctionTablePanel registers its function's
 * TargetPanelModel as one.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

public interface FunctionHierarchyChangeListener {
	public void handleHierarchyChange(FunctionHierarchyChangeEvent event);
}
