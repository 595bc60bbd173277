/*
 * Shows a modal yes/no prompt for updating the assembly tree under one BOP line, and on Yes runs
 * an UpdateAssemblyTreeOperation through the session's operation queue. The dialog listens to that
 * operation in two ways. As an operation listener, it swaps Yes/No for a Stop button while the
 * work runs, then restores them or closes at the end. As a property listener, it reacts to the
 * operation's stop event by clicking Stop. Stop requests an abort, shows a warning, re-fires the
 * stop event to this dialog's own listeners and disposes the dialog.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.cme.operations.UpdateAssemblyTreeOperation;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class UpdateAssemblyTreeDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener, PropertyChangeListener {	
	
	private JButton yesButton;
	private JButton noButton;
	private JButton stopButton;	
	
	/**
	 * Records which action started the current run; endOperation closes the dialog only after a
	 * successful run started as YES_BUTTON_CLICKED.
	 */
	protected static final short YES_BUTTON_CLICKED	= 0;
	protected static final short APPLY_BUTTON_CLICKED = 1;
	protected short yesOrApply = YES_BUTTON_CLICKED;
	protected IMANSession session = null;
	protected IMANComponentBOPLine bopLineTarget = null;	
	protected AIFDesktop desktop = null;
	protected Frame parent = null;
	/**
	 * The operation most recently queued by startCreateOperation; it is null until Yes is first
	 * pressed, which is why the Stop handler checks it.
	 */
	protected UpdateAssemblyTreeOperation newAppOp = null;
	protected Registry appReg;	
	
	/**
	 * The session is taken from the target line, so bopLineTarget must be non-null. desktop stays
	 * null unless parent is an AIFDesktop, and that value is passed to the operation.
	 */
	public UpdateAssemblyTreeDialog(Frame parent, IMANComponentBOPLine bopLineTarget) {
		super(parent, true);
		this.session = (IMANSession)bopLineTarget.getSession();
		this.bopLineTarget = bopLineTarget;			
		this.parent = parent;
		if (parent instanceof AIFDesktop) {
			this.desktop = (AIFDesktop)parent;
		}
		appReg = Registry.getRegistry(this);
		setTitle(appReg.getString("updateAssemblyTree.TITLE"));
		initializeDialog(new JLabel(appReg.getImageIcon("updateAssemblyTree.ICON"), SwingConstants.CENTER));		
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
		JLabel question = new JLabel(appReg.getString("updateAssemblyTreeQuestion"));		
		yesButton = new JButton(appReg.getString("yes"));
		yesButton.setMnemonic(appReg.getString("yes.MNEMONIC").charAt(0));
		yesButton.setEnabled(true);
		yesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				yesOrApply = YES_BUTTON_CLICKED;
				startCreateOperation();
			}
		});
		
		noButton = new JButton(appReg.getString("no"));
		noButton.setMnemonic(appReg.getString("no.MNEMONIC").charAt(0));
		noButton.addActionListener(new IC_DisposeActionListener());
		
		stopButton = new JButton(appReg.getString("stop"));
		stopButton.setVisible(false);
		stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Abort is only a request flag set on the operation; the dialog does not wait for
				// the operation to stop before it disposes itself.
				if (newAppOp != null) {
					newAppOp.setAbortRequested(true);			
				}
				stopButton.setText(appReg.getString("aborting"));
				stopButton.setEnabled(false);
				MessageBox box = new MessageBox(parent, 
								appReg.getString("aborted"), 
								appReg.getString("aborted.TITLE"), 
								MessageBox.WARNING);
				// The warning is modal, so the stop event and the disposal happen only after the
				// user dismisses it.
				box.setModal(true);
				box.setVisible(true);
				// Passes the stop on to listeners registered on this dialog through
				// addPropertyChangeListener, not to the operation.
				fireStopOperation();
				disposeDialog();
			}	
		});	
		
		// Closing is routed through the buttons, so the window's close control acts as Stop during
		// a run and as No otherwise.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);			
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (stopButton.isVisible()) {
					stopButton.doClick();
				}
				else {
					noButton.doClick();
				}
			}			
		});
		
		buttonPanel.add(yesButton);	
		buttonPanel.add(noButton);
		buttonPanel.add(stopButton);		
		
		panel.add("top.nobind.left", titleLabel);
		panel.add("top.bind", new Separator());
		panel.add("top", question);
		panel.add("bottom.bind.center.top", buttonPanel);	
		panel.add("bottom.bind", new Separator());	
		
		this.pack();		
		this.centerToScreen();	
	}
	
	//------------------------------------------------------------------------------------------------
	// Operation functions
	//------------------------------------------------------------------------------------------------
	//------------------------------------------------------------------------------------------------
	private void startCreateOperation() {
		newAppOp = new UpdateAssemblyTreeOperation(session, desktop, bopLineTarget);	
		newAppOp.addOperationListener(this);
		newAppOp.addPropertyChangeListener(this);
		session.queueOperation(newAppOp);		
	}
		
	//------------------------------------------------------------------------------------------------
	// Operation listener functions
	//------------------------------------------------------------------------------------------------	
	//------------------------------------------------------------------------------------------------
		
	@Override
	public void startOperation(String commandId) {
		yesButton.setVisible(false);
		noButton.setVisible(false);
		stopButton.setVisible(true);
		stopButton.requestFocus();
		// Revalidates so the layout picks up the swapped button visibility.
		this.validate();
	}
	
	@Override
	public void endOperation() {
		// Only the operation-listener link is removed; this dialog stays registered as a property
		// listener on the same operation.
		newAppOp.removeOperationListener(this);	
		// After an abort the Stop handler has already disposed the dialog, so the buttons are left
		// as they are.
		if (!newAppOp.isAbortRequested()) {
			stopButton.setVisible(false);
			yesButton.setVisible(true);
			noButton.setVisible(true);					
			this.validate();	
			// A failed run keeps the dialog open with Yes/No shown again, so the user can retry or
			// decline.
			if (yesOrApply == YES_BUTTON_CLICKED && newAppOp.getSuccessFlag()) {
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
		// and Stop is re-enabled first because doClick on a disabled button fires no action.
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
}
