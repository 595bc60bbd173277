package com.velnerix.iman.cae.commands.newitem;

import com.velnerix.iman.cae.commands.revise.ReviseCAEPanel;
import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * Base item info panel for the CAE item types.
 */
public abstract class CAEInfoPanel extends ItemInfoPanel{  

	/**
    * constructor that accepts the frame and session instance
    * while creating this panel
    */	
	public  CAEInfoPanel(Frame parentFrame, IMANSession sess, NewCAEPanel controlWizardPanel){
		// Used by the new-item wizard.
		super(parentFrame, sess, controlWizardPanel);
	}

	/**
	 * Used by the revise wizard, so the same CAE panels can serve both.
	 */
	public  CAEInfoPanel(Frame parentFrame, IMANSession sess, ReviseCAEPanel controlWizardPanel){
		super(parentFrame, sess, controlWizardPanel);
	}

}
