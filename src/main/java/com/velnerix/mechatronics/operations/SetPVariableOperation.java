/*
 * Links one signal line to one process-variable line picked in the same selection.
 * executeOperation sorts the selected BOM lines and, as soon as the selection fails a check, posts
 * an ERROR box and returns. Otherwise it calls setSignalPvariable on the signal line with the GDE
 * line.
 */
package com.velnerix.mechatronics.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

public class SetPVariableOperation
extends AbstractAIFOperation {

    private IMANComponentBOMLine[] targets;
    private Frame parent = null;
    private Registry r = null;

    public SetPVariableOperation(Frame parent, IMANComponentBOMLine[] targets) {
    	this.targets = targets;
    	this.parent = parent;
		if (Debug.isOn("setpProcessVariable")) {
			Debug.println("this.getSession : "+this.getSession());
			Debug.println("super.getSession : "+super.getSession());
		}    	
    }

    public void executeOperation() {
    	r = Registry.getRegistry(this);
    	if (null == targets || 0 == targets.length) {
    		MessageBox.post(parent,r.getString("noLineSelected"),
                    		        r.getString("setProcessVariable.TITLE"), MessageBox.ERROR);
    		return;
    	}
    	try {
            IMANComponentBOMLine signalLine = null;
            IMANComponentBOMLine pvLine = null;
            IMANComponentItem item = null;
            int pvLineCount = 0;
            int signalLineCount = 0;
    		int invalidLineCount = 0;

    		// GDE lines count as process variables, and other lines are classed by their item; a
    		// line whose item is null is passed over without being counted.
    		for (int i=0; i < targets.length; i++) {
    			if (targets[i] instanceof IMANComponentGDELine) { // GDE line
    				pvLine = targets[i];
    				pvLineCount++;
    			}
    			else {
    				item = targets[i].getItem();
    				if (item != null && item instanceof IMANComponentPSSignal) {
    					signalLine = targets[i];
    					signalLineCount++;
    				}
    				else if ((item != null && item instanceof IMANComponentPSConnection) ||
    						 (item != null && item instanceof IMANComponentItem)) {
    						// Because item is typed IMANComponentItem, any non-null item that is
    						// not a signal lands here, so a single such line ends the run at once.
    						invalidLineCount = 1;
    						MessageBox.post(parent,r.getString("noSignalLineSelected"),
                					        r.getString("setProcessVariable.TITLE"), MessageBox.ERROR);
    						return;
    					}
    			}
            }
			// The first failing check decides the message: two GDE lines with no signal line give
			// pvLineCount 2 and signalLineCount 0, so the missing signal is reported, not the
			// extra PV line.
			if (pvLineCount == 0) {
 				MessageBox.post(parent,r.getString("noPVLineSelected"),
            					r.getString("setProcessVariable.TITLE"), MessageBox.ERROR);
				return;
			}
			if (invalidLineCount == 1 || signalLineCount == 0) {
				MessageBox.post(parent,r.getString("noSignalLineSelected"),
            					r.getString("setProcessVariable.TITLE"), MessageBox.ERROR);
        		return;
			}
    		if (pvLineCount > 1) {
 				MessageBox.post(parent,r.getString("multiplePVLinesSelected"),
            					r.getString("setProcessVariable.TITLE"), MessageBox.ERROR);
				return;
			}
    		if (signalLineCount > 1) {
 				MessageBox.post(parent,r.getString("multipleSignalLinesSelected"),
            					r.getString("setProcessVariable.TITLE"), MessageBox.ERROR);
				return;
			}
           	// Reaching here means exactly one line of each kind was found, so neither signalLine
           	// nor pvLine is null.
           	try {
               	signalLine.setSignalPvariable(pvLine);
           	}
			catch (Exception e) {
				MessageBox.post(parent, r.getString("FailedToSetPVariable"),
							e.toString(),
							r.getString("setProcessVariable.TITLE"), MessageBox.ERROR);
				if (Debug.isOn("setpVariable"))
					Debug.printStackTrace(e);
				return;
			}
    	} catch (Exception e) {
    	    // Other exceptions, such as one from getItem in the loop, are posted to
    	    // getCurrentDesktop() instead of to parent.
    	    MessageBox.post(getCurrentDesktop(), e, r.getString("setProcessVariable.TITLE"));
    	}
    }
}
