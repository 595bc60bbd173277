/*
 * Event carrying only its source, as sent by TargetPanelModel.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

import java.util.EventObject;

public class TargetPanelModelChangeEvent extends EventObject {

    public TargetPanelModelChangeEvent(Object source) {
	super(source);
    }
}
