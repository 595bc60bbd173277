/*
 * Shows a non-modal yes/no dialog for a quick release that lists the command's filtered targets as
 * default attachments, and startCommandOperation queues a NewQuickReleaseOperation created through
 * the registry with this dialog as argument. The dialog listens to that operation. startOperation
 * reveals a Stop button, and endOperation unhooks the listener, then closes the dialog after a
 * successful run or calls cleanUp after an abort. Pressing Stop sets the operation's abort flag,
 * fires a stop property change and disposes the dialog. Public getters return the process name, a
 * template matched by that name and the attachments, optionally filtered by type.
 */
package com.velnerix.iman.commands.quickrelease;

import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.workflow.common.taskproperties.TaskAttachmentsPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

public class NewQuickReleaseDialog extends AbstractIMANCommandDialog 
    implements InterfaceAIFOperationListener, PropertyChangeListener {

	public TaskAttachmentsPanel         attachmentsPanel;
	public JButton                      stopButton;
	public NewQuickReleaseOperation     newQuickReleaseOp;
	public IMANSession                  session = null;
	public InterfaceAIFComponent[]      pasteTargets = null;
	private Registry                    registry;

	/**
	 * Copies session and targetArray from the command, so the command's fields must already be
	 * set; initUI runs here because it needs those fields and the registry.
	 */
	public NewQuickReleaseDialog(NewQuickReleaseCommand command)
	{
		super(command.parentFrame, command, Boolean.FALSE);
		session = command.session;
		pasteTargets = command.targetArray;
		registry = Registry.getRegistry(this);
		initUI();
	}

	public void initUI()
	{
	  super.initUI();

		okButton.setText(registry.getString("yes"));
		cancelButton.setText(registry.getString("no"));

		// Replaces the inherited property support with one whose source is this dialog.
		propertySupport = new PropertyChangeSupport(this);
		
    // Set the title of the dialog and the status bar message:
		setTitle(registry.getString("newQuickReleaseAction.NAME"));
		session.setStatus(registry.getString("quickDialog"));

		mainPanel.setLayout(new VerticalLayout());

		dialogIcon.setIcon(registry.getImageIcon("newQuickReleaseAction.ICON"));

		IMANComponent[] imanComps = null;
		// if targets are already selected then use them as default attachments:
		if (pasteTargets != null) {
			int len = pasteTargets.length;
			imanComps = new IMANComponent[len];
			for (int i = 0; i < len; i++) {
				imanComps[i] = (IMANComponent) pasteTargets[i];
			}
		}
		
		attachmentsPanel = new TaskAttachmentsPanel(session, imanComps, desktop.getCurrentApplication());
		
		Dimension  size = new Dimension(350, 250);
		attachmentsPanel.setPreferredSize(size);
		
    // Create Stop button:
		stopButton = new JButton(registry.getString("stop"));
		// Stays hidden until startOperation shows it while the queued operation runs.
		stopButton.setVisible(false);
		// Only the first character of the localized stop.MNEMONIC text is used.
		stopButton.setMnemonic(registry.getString("stop.MNEMONIC").charAt(0));
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				stopPressed();
			}
		});

    // Hide the Apply button:
		applyButton.setVisible(false);

    // Add the Stop button:
		buttonPanel.add(stopButton);

		mainPanel.add("top.bind.center.center", new JLabel(registry.getString(
						"quickReleaseConfirmation")));

    // Allow user to access other "main" windows:
		setModal(false);

		pack();
		centerToScreen(1.1, 1.0);
		session.setReadyStatus();
	}

	public void stopPressed()
	{
		// Before startCommandOperation has created an operation there is nothing to abort, so
		// stopping only warns, fires the stop event and closes the dialog.
		if (newQuickReleaseOp != null)
			newQuickReleaseOp.setAbortRequested(true);

		Registry reg = Registry.getRegistry(this);
		stopButton.setText(reg.getString("aborting"));
		stopButton.setEnabled(false);
		MessageBox.post(parentFrame, reg.getString("abort"), reg.getString("aborted.TITLE"),
				MessageBox.WARNING);

		// Notify listeners that the operation was stopped.
		fireStopOperation();

		setVisible(false);
		dispose();
	}

  /**
   * Set the Performable state
   */
  public void setPerformable(boolean performable) 
  {
    okButton.setEnabled(performable);
  }

	public boolean isPerformable()
	{
		// Reports true whatever setPerformable last did to the OK button.
		return (true);
		
	}
	
	public boolean showCloseButton()
	{
		return (false);
	}

  /**
   *  Creates a new NewQuickReleaseOperation and queues it on the session
   *  to perform the Quick Release processing
   */
	
	public void startCommandOperation()
	{
		Registry reg = Registry.getRegistry(this);
		try {
			// The operation class comes from the registry key newQuickReleaseOperation and is
			// built with this dialog; if that fails, the error is logged and posted and nothing is
			// queued.
			newQuickReleaseOp = (NewQuickReleaseOperation)reg.newInstanceFor("newQuickReleaseOperation",
					                                                new Object[] { this });
			
			// Both listeners are attached before queueing, so callbacks from an operation that
			// starts at once still reach this dialog.
			newQuickReleaseOp.addOperationListener(this);
			newQuickReleaseOp.addPropertyChangeListener(this);
			session.queueOperation(newQuickReleaseOp);
		} catch (Exception e) {
			Debug.printStackTrace("QUICKRELEASE", e);
			MessageBox.post(parentFrame, e);
		}
	}

	public void startOperation(String newName) {
		super.startOperation(newName);
		stopButton.setVisible(true);
		stopButton.setEnabled(true);
		stopButton.requestFocus();
		validate();
	}

	public void endOperation() {
		// Expects newQuickReleaseOp to be set, which startCommandOperation does before queueing.
		super.endOperation();

    // Unhook our operation listener interface:
		newQuickReleaseOp.removeOperationListener(this);

    // If the operation was not aborted, hide the stopButton and
    //   the Apply button, and reset status message:
		if (!newQuickReleaseOp.isAbortRequested()) {
			stopButton.setVisible(false);
			applyButton.setVisible(false);
			session.setReadyStatus();
			validate();
      // If NewQuickReleaseOperation completes successfully, then close this dialog
			if (newQuickReleaseOp.getSuccessFlag()) {
				setVisible(false);
				dispose();
			}
		} else {
			if (Debug.isOn("QUICKRELEASEUI")) {
				Debug.println("------------------------------------------------");
				Debug.println("====> Before cleaning up the QuickRelease endOperation()...");
				Debug.println("------------------------------------------------");
			}
      // cleanUp() is only called if the operation was aborted:
			newQuickReleaseOp.cleanUp();
		}
	}

	public String getProcessName() {
		return (Registry.getRegistry(this).getString("newQuickReleaseAction.NAME"));
	}

	public String getProcessDescription() {
		// The description is always empty.
		return ("");
	}

	/**
	 * Returns the first ready EPMTaskTemplate whose toString equals the localized quick-release
	 * name. It returns null when the type is missing, when nothing matches or when
	 * getTypeComponent throws. A failure of extentReadyTemplates is ignored and treated as no
	 * templates.
	 */
	public Object getProcessTemplate() {
		IMANComponentTaskTemplate[] template = null;
		IMANComponentTaskTemplate localTemplate = null;
		Registry reg = Registry.getRegistry(this);

		try {
			IMANComponentTaskTemplateType ttType = (IMANComponentTaskTemplateType) session
					.getTypeComponent("EPMTaskTemplate");

			if (ttType == null) {
				return (localTemplate);
			}

			try {
				template = ttType.extentReadyTemplates(true);
			} catch (IMANException e) {
				; // ignore
			}

			int templateCount = 0;
			if (template != null) {
				templateCount = template.length;
			}

			for (int i = 0; i < templateCount; i++) {
				if ((template[i].toString())
						.equals(reg.getString("newQuickReleaseAction.NAME"))) {
					return (template[i]);
				}
			}
		} catch (IMANException e) {
			return (localTemplate);
		}

		return (localTemplate);
	}

	  public IMANComponent[] getAttachmentComponents() {
		    return (attachmentsPanel.getAttachments());
		  }

		  public int[] getAttachmentTypes() {
		    return (attachmentsPanel.getAttachmentTypes());
		  }

		  /**
		   * Return only those attachment components of the specified attachment type.
		   */
		  public IMANComponent[] getAttachmentComponentsOfType(int type) {
		    // Pairs components[i] with types[i] by index. Null or empty attachments give null, and
		    // no match gives an empty array. For components {A, B, C} with types {1, 2, 1}, type 1
		    // gives {A, C}.
		    IMANComponent[] components = getAttachmentComponents();
		    int[] types = getAttachmentTypes();
		    if ((components == null) || (components.length == 0)) {
		      return (null);
		    }
		    Vector v = new Vector();
		    for (int i = 0; i < components.length; i++) {
		      if (types[i] == type) {
		        v.addElement(components[i]);
		      }
		    }
		    return((IMANComponent[]) v.toArray(new IMANComponent[v.size()]));
		  }
		  
	  public void fireStopOperation() {
		    // The property name must match the one tested in propertyChange.
		    firePropertyChange("iMAN Stop Operation", null, null);
		  }

		  public void propertyChange(PropertyChangeEvent event) {
		    // Stop is re-enabled first because doClick on a disabled button fires no action; the
		    // click then runs stopPressed.
		    if (event.getPropertyName().equals("iMAN Stop Operation")) {
		        // Re-enable and click the stop button on a separate thread.
		        new Thread() {
		            public void run() {
                  stopButton.setEnabled(true);
			        stopButton.doClick();
		            }
		        }.start();
		      }
		  }
}
