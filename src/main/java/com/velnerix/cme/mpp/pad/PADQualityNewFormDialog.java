/*
 * Keeps the standard new-form dialog but, in each constructor, replaces the OK and Apply handlers
 * so creation runs through PADQualityNewFormOperation. It also resets the title from the standard
 * new-form registry. Both buttons set okOrApply (0 for OK, 1 for Apply), record the open-on-create
 * preference and queue the operation on the session.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newform.NewFormDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PADQualityNewFormDialog extends NewFormDialog {

	public PADQualityNewFormDialog(AIFDesktop desktop,	InterfaceAIFComponent[] targets) {		
			super(desktop, targets);		
			initializeDialog();			
	}

	public PADQualityNewFormDialog(AIFDesktop desktop, IMANSession session) {		
		super(desktop, session);		
		initializeDialog();		
	}

	public PADQualityNewFormDialog(Frame owner, InterfaceAIFComponent[] targets) {		
		super(owner, targets);		
		initializeDialog();		
	}

	public PADQualityNewFormDialog(Frame owner, IMANSession session) {		
		super(owner, session);		
		initializeDialog();		
	}	
	
	/**
	 * Must run after the superclass constructor has built okButton and applyButton.
	 */
	private void initializeDialog(){
		replaceOkBtnListener();
		replaceApplyBtnListener();
		setDialogTitle();
	}
	
	private void replaceOkBtnListener(){
		// All existing listeners are removed first, so a click does not also trigger the inherited
		// creation.
		ActionListener[] als = okButton.getActionListeners();
		for (int i=0; als!=null && i<als.length; i++){
			okButton.removeActionListener(als[i]);
		}
		okButton.addActionListener(
				new ActionListener() {
		   			public void actionPerformed(ActionEvent e) {
		   				okOrApply = 0;
		   			
		   				setOpenOnCreatePreference();
		   				
		   				startCreateOperation();
		   				
		   			}
		   		});
	}
	
	private void replaceApplyBtnListener(){
		ActionListener[] als = applyButton.getActionListeners();
		for (int i=0; als!=null && i<als.length; i++){
			applyButton.removeActionListener(als[i]);
		}
		applyButton.addActionListener(
				new ActionListener() {
		   			public void actionPerformed(ActionEvent e) {
		   				okOrApply = 1;
		   			
		   				setOpenOnCreatePreference();
		   				
		   				startCreateOperation();
		   				
		   			}
		   		});	
	}
	
	private void setDialogTitle(){
		Registry registry = Registry.getRegistry("com.velnerix.iman.commands.newform.newform");
		setTitle(registry.getString("command.TITLE"));
	}
	
	private void startCreateOperation(){
		// A chosen relation is passed to the operation as an extra argument; otherwise the
		// operation is built without one.
		if (!getRelationExist())
			newFormOp = new PADQualityNewFormOperation(session, desktop, this, getFormName(), 
					getFormDescription(), formTypes.getSelectedType(true),
					getOpenOnCreateFlag(), pasteTargets);
		else
			newFormOp = new PADQualityNewFormOperation(session, desktop, this, getFormName(), 
					getFormDescription(), formTypes.getSelectedType(true),
					getOpenOnCreateFlag(), pasteTargets, getRelation());
        // The dialog listens to the operation and was also passed as its alternative parent
        // window, so the open command created afterwards receives it.
        newFormOp.addOperationListener(this);
        newFormOp.addPropertyChangeListener(this);
        session.queueOperation(newFormOp);
	}
}
