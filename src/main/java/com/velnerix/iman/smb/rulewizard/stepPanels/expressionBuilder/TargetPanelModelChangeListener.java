/*
 * Callback that TargetPanelModel calls on each registered listener after a change.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

public interface TargetPanelModelChangeListener {

    public void updatePanel(
	    TargetPanelModelChangeEvent targetPanelModelChangeEvent);

}
