package com.velnerix.iman.commands.copy;

import com.velnerix.aif.AIFClipboard;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.MessageBox;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

/**
 * The copy operation starts the operation of copying the
 * specified InterfaceAIFComponents (components) to the clipboard.  
 *
 * @see AbstractAIFOperation
 */
public class CopyOperation extends AbstractAIFOperation implements ClipboardOwner
{
    private InterfaceAIFComponent[] copyTargets = null;

    /**
     * Instantiates an operation to copy the given components onto the clipboard.
     * This operation is the ClipboardOwner of the copied contents.
     * @param cs the InterfaceAIFComponents to copy
     */
    public CopyOperation(InterfaceAIFComponent[] cs)
    {
        copyTargets = cs;
    }

    /**
     * Executes when a CopyOperation is performed.  Copies the user selected
     * InterfaceAIFComponents onto the clipboard.
     *
     * @see AbstractAIFOperation
     * @see CopyCommand
     */
    @Override
    public void executeOperation()
    {
	// The same serviceEnd value is passed to is_enabled, start and stop.
	int serviceEnd = 31, metricEnd = 0;
	boolean isOn = false;
	SystemMonitorInfo mi = new SystemMonitorInfo();
	IMANSystemMonitorService sms = new IMANSystemMonitorService();
	
        AIFClipboard clipboard = AIFPortal.getClipboard();                      // Placing the InterfaceAIFComponents on the clipboard of the current workbenches session
        Vector targetsVector = new Vector(copyTargets.length);
	
	// copyTargets must hold at least one element, because both the session and the monitored name
	// come from the first target.
	AbstractAIFSession session = copyTargets[0].getSession();
	// Monitoring failures are swallowed so they never block the copy. If the enabled check throws,
	// isOn stays false and no metrics are recorded.
	try {
		sms = ((IMANSession)session).getIMANSystemMonitorService();
		isOn = sms.is_enabled(serviceEnd);
		/**
		* Monitoring is ON
		*/
		if(isOn) {
		    /**
		    * Start Monitoring
		    */
		    mi = sms.start(serviceEnd);
		}
	}  catch(Exception mex) {}
        //Place the target components on the clipboard
        for(int i=0; i<copyTargets.length; i++) {
            // Attachment lines are resolved to their underlying objects before the duplicate
            // check. For example, two lines attached to the same object put one entry on the
            // clipboard. Targets that fail validation are skipped.
            InterfaceAIFComponent ic = validateCopyTarget(copyTargets[i]);
            if(ic != null && !targetsVector.contains(ic))
                targetsVector.addElement(ic);
        }
        // This replaces the whole clipboard content, even when no target survived validation, and
        // makes this operation the clipboard owner.
        clipboard.setContents(new AIFTransferable(targetsVector), this);
	if(isOn) {
	    mi.getMetricvalues()[0].numericid32(0);
	    // The counter records how many targets were requested, not how many distinct objects were
	    // placed on the clipboard.
	    mi.getMetricvalues()[1].counter32(copyTargets.length);
	    // The first target's name is encoded with the platform default charset.
	    mi.getString32().string_value(copyTargets[0].toString().getBytes());
	    try {
		/**
		* Stop Monitoring
		*/
		sms.stop(serviceEnd, mi.getHandle(), metricEnd, mi.getInfosize(), 
			mi.getMetriccount(), mi.getMetrictypes(), mi.getString32(), mi.getMetricvalues());
	    } catch(Exception mex) {}
	}
			
    }

    /**
     * Validates a copy target, changes an attachment line to the
     * actual object that it is attached to.  
     * Returns null if the validation fails.
     */
    protected InterfaceAIFComponent validateCopyTarget(InterfaceAIFComponent origComponent) {
        // Only attachment lines are changed; any other component is returned as is.
        try {
            InterfaceAIFComponent newComponent = origComponent;
            if(newComponent instanceof IMANComponentCfgAttachmentLine)
                newComponent = ((IMANComponent)newComponent).getUnderlyingComponent();
            return newComponent;
        } catch(Exception e) {
            e.printStackTrace();
            MessageBox.post(e, "CopyOperation Error");
        }
        return null;
    }

    /**
     * Called when ownership of the clipboard is lost; nothing needs to be done.
     */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
