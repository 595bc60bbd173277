package com.velnerix.iman.caese.commands.revise;

import com.velnerix.iman.commands.revise.ReviseItemInfoPanel;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Panel for revising CAE Items.
 *
 */
public class CAEReviseItemInfoPanel extends ReviseItemInfoPanel {
	
	public IMANComponentItem oldItemComp=null;
	
	public CAERevisePanel revisePanel;

	/** 
	 * Constructs a new CAEReviseItemInfoPanel instance.
	 * @param parentFrame parent IMAN4XFrame of the Revise Dialog.
	 * @param session IMANSession Object.
	 * @param revDia ReviseDialogPanel.
	 */
	public CAEReviseItemInfoPanel(Frame parentFrame, IMANSession session,
	CAERevisePanel revDia) {
		/* call super constructor */
		super(parentFrame, session, revDia);

		this.revisePanel = revDia;
		// The assign button starts disabled and is re-evaluated only on key release.
		assignButton.setEnabled(false);
		uomLabel.setVisible(false);
		uomLovComboBox.setVisible(false);
		
		// the assign button is only available while no revision id is entered
		revTextField.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent ke){
				// A revision id of only blanks counts as empty and enables assign.
				if (getItemRev().trim().length()==0)
					assignButton.setEnabled(true);
				else
					assignButton.setEnabled(false);	
			}
		});

		// Runs after the listener is installed, as the last step of construction.
		itemTypeSelected();
	}
}
