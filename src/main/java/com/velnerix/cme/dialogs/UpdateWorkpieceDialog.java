/*
 * Offers OK/Cancel to update the workpiece of one BOP line, with a check box that limits the
 * update to the selected line, and runs an UpdateWorkpieceOperation through the session queue. The
 * check box is read once when each operation is built and is disabled while that operation runs.
 * Operation callbacks swap the buttons for a Stop button and back. The operation's stop event is
 * the way Stop gets enabled and clicked; Stop then requests an abort, warns the user, re-fires the
 * event to this dialog's own listeners and disposes the dialog.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.cme.operations.UpdateWorkpieceOperation;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class UpdateWorkpieceDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener, PropertyChangeListener {	
	
	private JButton okButton;
	private JButton applyButton;
	private JButton cancelButton;
	private JButton stopButton;
	private JLabel seedLabel;
	private JComboBox seedFileIds;
	private JCheckBox selectedLineOnly;	
	
	protected static final short OK_BUTTON_CLICKED	= 0;
	protected static final short APPLY_BUTTON_CLICKED = 1;
	/**
	 * OK closes the dialog after a successful run; APPLY leaves it open for another run.
	 */
	protected short okOrApply = OK_BUTTON_CLICKED;
	protected IMANSession session = null;
	protected IMANComponentBOPLine bopLineTarget = null;	
	protected AIFDesktop desktop = null;
	protected Frame parent = null;
	/**
	 * The operation most recently queued by startCreateOperation; it is null until OK or Apply is
	 * first pressed, which is why the Stop handler checks it.
	 */
	protected UpdateWorkpieceOperation newAppOp = null;
	/**
	 * Stays null if fetching the preference service fails in initializeDialog.
	 */
	protected IMANPreferenceService prefService;
	
	protected static final String OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";

	protected Registry appReg;
	
	protected static final String SELECTEDLINEONLY_ON	= "1";
	protected static final String SELECTEDLINEONLY_OFF = "0";	
	
	/**
	 * The session is taken from the target line, so bopLineTarget must be non-null. desktop stays
	 * null unless parent is an AIFDesktop, and that value is passed to the operation.
	 */
	public UpdateWorkpieceDialog(Frame parent, IMANComponentBOPLine bopLineTarget) {
		super(parent, true);
		this.session = (IMANSession)bopLineTarget.getSession();
		this.bopLineTarget = bopLineTarget;			
		this.parent = parent;
		if (parent instanceof AIFDesktop) {
			this.desktop = (AIFDesktop)parent;
		}
		appReg = Registry.getRegistry(this);
		setTitle(appReg.getString("updateWorkpiece.TITLE"));
		initializeDialog(new JLabel(appReg.getImageIcon("updateWorkpiece.ICON"), SwingConstants.CENTER));		
	}
		
	//------------------------------------------------------------------------------------------------
	// CANCEL to STOP dialog functions
	//------------------------------------------------------------------------------------------------
	//------------------------------------------------------------------------------------------------
	private void initializeDialog(JLabel titleLabel) {
		// Created first, so fireStopOperation and the add/remove listener methods have a support
		// object once the constructor returns.
		propertySupport = new PropertyChangeSupport(this);		
		
		JPanel panel = new JPanel(new VerticalLayout(3, 2, 2, 2, 2));
		this.getContentPane().add(panel);
		
		JPanel buttonPanel = new JPanel(new ButtonLayout());

		selectedLineOnly = new JCheckBox(appReg.getString("selectedLineOnly"));		
		
		// A failed lookup is shown in a modal message box and setup continues. The check box then
		// keeps the JCheckBox default, which is also unselected.
		try {
			prefService = session.getPreferenceService();
			selectedLineOnly.setSelected(false);
		} catch (IMANException e) {
			MessageBox msg = new MessageBox(parent, e);
			msg.setModal(true);
			msg.setVisible(true);			
		}
		
		okButton = new JButton(appReg.getString("ok"));
		okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
		okButton.setEnabled(true);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okOrApply = OK_BUTTON_CLICKED;
				startCreateOperation();
			}
		});
		
		applyButton = new JButton(appReg.getString("apply"));
		applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
		// Apply starts disabled; endOperation makes it visible but never changes its enabled
		// state.
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okOrApply = APPLY_BUTTON_CLICKED;
				startCreateOperation();
			}
		});
		
		cancelButton = new JButton(appReg.getString("cancel"));
		cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new IC_DisposeActionListener());
		
		stopButton = new JButton(appReg.getString("stop"));
		stopButton.setVisible(false);
		stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (newAppOp != null) {
					// Abort is only a request flag on the operation; the dialog does not wait for
					// the operation to stop before disposing itself.
					newAppOp.setAbortRequested(true);			
				}
				stopButton.setText(appReg.getString("aborting"));
				stopButton.setEnabled(false);
				selectedLineOnly.setEnabled(false);
				MessageBox box = new MessageBox(parent, 
								appReg.getString("aborted"), 
								appReg.getString("aborted.TITLE"), 
								MessageBox.WARNING);
				// The warning is modal, so the stop event and the disposal happen only after the
				// user dismisses it.
				box.setModal(true);
				box.setVisible(true);
				// Passes the stop on to listeners registered on this dialog through
				// addPropertyChangeListener.
				fireStopOperation();
				disposeDialog();
			}	
		});	
		
		// Closing is routed to Stop while Stop is visible and to Cancel otherwise. During a run,
		// startOperation leaves Stop disabled, and doClick on a disabled button does nothing, so
		// closing the window has no effect until the operation's stop event re-enables Stop.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);			
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (stopButton.isVisible()) {
					stopButton.doClick();
				}
				else {
					cancelButton.doClick();
				}
			}			
		});

		this.seedLabel = new JLabel(appReg.getString("seedfiles", "Seed Files:"));
		this.seedFileIds = new JComboBox();
		// Passing false both hides and disables the seed label and combo box.
		this.setSeedFileComboBox(false);
		
		buttonPanel.add(okButton);	
		buttonPanel.add(cancelButton);
		buttonPanel.add(stopButton);		
		
		panel.add("top.nobind.left", titleLabel);
		panel.add("top.bind", new Separator());
		panel.add("bottom.bind.center.top", buttonPanel);
		panel.add("bottom.bind", new Separator());
		panel.add("bottom.nobind.right", selectedLineOnly);
		
		this.pack();		
		this.centerToScreen();		
	}
	
	//------------------------------------------------------------------------------------------------
	// Operation functions
	//------------------------------------------------------------------------------------------------
	//------------------------------------------------------------------------------------------------
	private void startCreateOperation() {
		// The check box is read here, once per run, and its value is fixed into the operation.
		newAppOp = new UpdateWorkpieceOperation(session, desktop, bopLineTarget, getSelectedLineOblyFlag());
		newAppOp.addOperationListener(this);
		newAppOp.addPropertyChangeListener(this);
		session.queueOperation(newAppOp);		
	}
	
	//------------------------------------------------------------------------------------------------
	// Seed file functions
	//------------------------------------------------------------------------------------------------	
	//------------------------------------------------------------------------------------------------
	
	private void setSeedFileComboBox(boolean enabled) {
		// A single flag drives both visibility and enabled state for the label and the combo box.
		seedLabel.setEnabled(enabled);
		seedLabel.setVisible(enabled);
		seedFileIds.setEnabled(enabled);
		seedFileIds.setVisible(enabled);	
	}
	
	//------------------------------------------------------------------------------------------------
	// Operation listener functions
	//------------------------------------------------------------------------------------------------	
	//------------------------------------------------------------------------------------------------
		
	@Override
	public void startOperation(String commandId) {
		okButton.setVisible(false);
		applyButton.setVisible(false);
		cancelButton.setVisible(false);
		stopButton.setVisible(true);
		// Stop is shown but disabled, so the user cannot abort directly; only a stop event from
		// the operation, handled in propertyChange, enables and clicks it.
		stopButton.setEnabled(false);
		stopButton.requestFocus();
		selectedLineOnly.setEnabled(false);
		this.validate();
	}
	
	@Override
	public void endOperation() {
		// Only the operation-listener link is removed; this dialog stays registered as a property
		// listener on the same operation.
		newAppOp.removeOperationListener(this);	
		// After an abort the Stop handler has already disposed the dialog, so the controls are
		// left as they are.
		if (!newAppOp.isAbortRequested()) {
			stopButton.setVisible(false);
			okButton.setVisible(true);
			applyButton.setVisible(true);
			// Re-enabled here because startOperation disabled it for the run.
			selectedLineOnly.setEnabled(true);
			cancelButton.setVisible(true);						
			this.validate();	
			// A failed OK run, or any Apply run, keeps the dialog open with its buttons restored.
			if (okOrApply == OK_BUTTON_CLICKED && newAppOp.getSuccessFlag()) {
				disposeDialog();
			}
		}
	}
		
	public void fireStopOperation() {
		// The event fires even with both values null, because PropertyChangeSupport suppresses an
		// event only when old and new are equal and non-null.
		propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		// Reached when the operation fires this name. The click is deferred to the event thread,
		// and Stop is re-enabled first because startOperation disabled it and doClick on a
		// disabled button fires no action.
		if (evt.getPropertyName().equals("iMAN Stop Operation")) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					stopButton.setEnabled(true);
					stopButton.doClick();
				}	
			});
		}
	}
	
	private PropertyChangeSupport propertySupport;
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(listener);
	}
		
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(listener);
	}
	
	//------------------------------------------------------------------------------------------------
	// Dialog functions
	//------------------------------------------------------------------------------------------------
	//------------------------------------------------------------------------------------------------
		
	public void run() {
		// Blocks the caller until the dialog is disposed, since the dialog was built modal.
		this.setVisible(true);
	}
	
	public boolean getSelectedLineOblyFlag() {
		// True when the check box is ticked; startCreateOperation passes this to each new
		// operation.
		return selectedLineOnly.isSelected();
	}
}
