package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newform.NewFormCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;
import java.beans.PropertyChangeSupport;

/**
 * Routes new-form creation through PADQualityNewFormDialog or PADQualityNewFormRunnable, so the
 * form is created by PADQualityNewFormOperation.
 */
public class PADQualityNewFormCommand extends NewFormCommand {
	
	public PADQualityNewFormCommand(AIFDesktop desktop,
			InterfaceAIFComponent[] targets) {
		// When checkComponents returns null, no dialog, listener or runnable is set up.
		InterfaceAIFComponent[] newTargets = checkComponents(targets, desktop);

        if (newTargets != null) {
            PADQualityNewFormDialog dialog = new PADQualityNewFormDialog(desktop, newTargets);

            // Each dialog-based constructor registers this command as the dialog's listener and
            // gives it its own property support.
            dialog.addPropertyChangeListener(this);
            propertySupport = new PropertyChangeSupport(this);
            setRunnable(dialog);
        }
		
	}

	public PADQualityNewFormCommand(AIFDesktop desktop, IMANSession session) {
		PADQualityNewFormDialog dialog = new PADQualityNewFormDialog(desktop, session);

        dialog.addPropertyChangeListener(this);
        propertySupport = new PropertyChangeSupport(this);
        setRunnable(dialog);
 
	}

	public PADQualityNewFormCommand(Frame owner,
			InterfaceAIFComponent[] targets) {
		InterfaceAIFComponent[] newTargets = checkComponents(targets, owner);

        if (newTargets != null) {
            PADQualityNewFormDialog dialog = new PADQualityNewFormDialog(owner, newTargets);

            dialog.addPropertyChangeListener(this);
            propertySupport = new PropertyChangeSupport(this);
            setRunnable(dialog);
        }
		
	}

	public PADQualityNewFormCommand(Frame owner, IMANSession session) {
		
		PADQualityNewFormDialog dialog = new PADQualityNewFormDialog(owner, session);

        dialog.addPropertyChangeListener(this);
        propertySupport = new PropertyChangeSupport(this);
        setRunnable(dialog);
		
	}
	/**
     * Creates a new form without showing a dialog
     *
     * @param formName String
     * @param formDescription String
     * @param relationType String
     * @param openOnCreate boolean
     * @param targets targets
     */
    public PADQualityNewFormCommand(String formName, String formDescription, String relationType,
        				    boolean openOnCreate, InterfaceAIFComponent[] targets) {
    
    	// The headless variant passes no owner window to checkComponents.
    	InterfaceAIFComponent[] newTargets = checkComponents(targets, null);
    	if (newTargets != null){
    		setRunnable(new PADQualityNewFormRunnable(
                null, formName, formDescription, relationType, openOnCreate, newTargets));
    	}
    }
    
    /**
     * Creates a new form without showing a dialog
     *
     * @param session session
     * @param formName String
     * @param formDescription String
     * @param relationType String
     * @param openOnCreate boolean
     */
    public PADQualityNewFormCommand(IMANSession session, String formName, String formDescription,
    		String relationType, boolean openOnCreate) {
        // Session-only headless variant: no targets, so the operation gets null paste targets.
        setRunnable(new PADQualityNewFormRunnable(session, formName, formDescription,
                relationType, openOnCreate, null));
    }
    
    /**
     * A runnable class.
     */
    protected class PADQualityNewFormRunnable implements Runnable {
        private PADQualityNewFormOperation newFormOperation = null;

        /**
         * Creates the new form operation
         *
         * @param session session
         * @param formName String
         * @param formDescription String
         * @param relationType String
         * @param openOnCreate boolean
         * @param targets targets
         */
        public PADQualityNewFormRunnable(IMANSession session, String formName,
                                      String formDescription, String relationType, boolean openOnCreate,
                                     InterfaceAIFComponent[] targets) {
            // Desktop and alternative parent are null, so a create failure is printed rather than
            // shown, and an opened form gets no parent dialog.
            newFormOperation = new PADQualityNewFormOperation(session, null, null, formName,
                                                          formDescription, relationType, openOnCreate, targets);
        }

        /**
         * Runs the operation modeless
         */
        public void run() {
            newFormOperation.executeModeless();
        }
    }
    
}
