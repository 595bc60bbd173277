package com.velnerix.publish.dialogs;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.cme.dialogs.InterfaceUseTemplateDialog;
import com.velnerix.iman.commands.namedreferences.ImportFilesOperation;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.operations.CopyNamedReferenceOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;

/**
 * Dialog that attaches a page file to the page dataset of the parent PublishingPagePanel. It
 * either imports a file the user picks or copies the named reference of a template. The work runs
 * as a queued session operation, and this dialog listens for its start and end.
 */
public class AttachPageFileDialog
	extends AbstractIMANCommandDialog
	implements InterfaceAIFOperationListener, InterfaceUseTemplateDialog
{
	public AttachPageFilePanel pageFilePanel;
	public JButton stopButton;
	public JButton assignButton;

	private IMANComponentDataset pageDataset;
    private AbstractAIFOperation theOp;
	public IMANSession session = null;
	private PublishingPagePanel pagePanel;

	public AttachPageFileDialog(PublishingPagePanel parent)
	{
		// No primary object is passed; the target dataset is taken from the parent panel instead.
		super(
			parent.getSession().getCurrentApplication().getDesktop(),
			null);	// no primary object

		pagePanel = parent;
		session = pagePanel.getSession();
		pageDataset = pagePanel.getPageDataset();

		// initUI must run after these fields are set, because it reads session and pagePanel.
		initUI();
	}

	public void initUI()
	{
		super.initUI();	// create the base panel
		// The timer is stopped while the components are built and restarted once the dialog is
		// packed and centered.
		stopTimer();

		buttonPanel.remove(applyButton);	// no apply button

		Registry reg = Registry.getRegistry(this);	// get registry
		setTitle(reg.getString("attachPageFileDialog.TITLE"));

		// showViewOption is false, so only the template and import choices are offered. The panel
		// also listens on OK and Cancel so it can close its template panel.
		pageFilePanel = new AttachPageFilePanel(parentFrame, session, this,
			false, pagePanel.getRoleRelation(), okButton, cancelButton);

		dialogIcon.setIcon(reg.getImageIcon("newDataset.ICON"));

		// Create the "Stop" button
		stopButton = new JButton(reg.getString("stop"));
		// Stop stays hidden until startOperation shows it in place of OK and Cancel.
		stopButton.setVisible(false);
		stopButton.setMnemonic(reg.getString("stop.MNEMONIC").charAt(0));

		// Set the properties of the "Stop" button
		stopButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				stopPressed();
			}
		});

		buttonPanel.add(stopButton);

		mainPanel.add("top.bind", pageFilePanel);

		pack();
		centerToScreen(1.0, 0.75);
		startTimer();

	} // End of initUI()

	/**
	 * Asks any running operation to abort, then closes the dialog at once without waiting for the
	 * operation to end. Because the abort flag is set, endOperation will skip restoring the
	 * buttons and refreshing the page.
	 */
	public void stopPressed()
	{
		if (theOp != null)
		{
			theOp.setAbortRequested(true);	// signal operation to abort
		}	// if

		Registry reg = Registry.getRegistry(this);	// get registry
		stopButton.setText(reg.getString("aborting"));
		// Disabled so the abort cannot be requested twice.
		stopButton.setEnabled(false);

		MessageBox.post(	// display abort message
			parentFrame, reg.getString("aborted"),
			reg.getString("aborted.TITLE"), MessageBox.WARNING);

		setVisible(false);
		dispose();	// make sure that the dialog is closed immediately.

	} // End of stopPressed()

	/**
	 * Executes when the user presses the dialogs' close box.
	 *
	 * @category  Listener
	 */
	public void windowClosingPressed()
	{
		// Stop is visible only while an operation runs, so the close box aborts a running
		// operation and otherwise acts like Cancel.
		if (stopButton.isVisible())
		{
			stopButton.doClick();
		}
		else cancelButton.doClick();

	} // End of windowClosingPressed()

	/**
	 * An import file name takes precedence over a template. The file name is null unless the
	 * import option is selected. If neither source gives a value, no operation is created here.
	 * Both sources use the fixed "Binary" type and "PAGE" reference.
	 */
	public void startCommandOperation()
	{
		// import file based on reference
		String importFileName = pageFilePanel.getImportFileName();
		if ( importFileName != null && importFileName.length() > 0 )
		{
			theOp = new ImportFilesOperation (pageDataset,
					new File (importFileName),
					"Binary", null, "PAGE", parentFrame);
		}
		else
		{
			IMANComponentDataset template = pageFilePanel.getTemplate();
			if ( template != null )
			{
				theOp = new CopyNamedReferenceOperation (template,
						pageDataset, "Binary", "PAGE", parentFrame);
			}
		}

		if ( theOp != null )
		{
			// The listener is added before queuing so the start and end callbacks reach this
			// dialog.
			theOp.addOperationListener(this);	// operation will callback to here
			session.queueOperation(theOp);
		}

	} // End of startCommandOperation()

	/**
	 * Returns true if the Close button at the top corner
	 * of the dialog should be made visible.
	 *
	 * @return <boolean> true - if window border's Close button should be shown
	 * @category Configuration
	 */
	public boolean showCloseButton()
	{
		return false;
	}

	/**
	 * Called when the operation started by this dialog starts.
	 *
	 * @param <String> operationName - the operation name, can be used to disambiguate
	 * @category InterfaceAIFOperationListener
	 */
	public void startOperation(String operationName)
	{
		// While the operation runs, only Stop is shown and the panel's import and template
		// controls are disabled.
		okButton.setVisible(false);		// hide the clicked button
		applyButton.setVisible(false);	// hide the clicked button
		cancelButton.setVisible(false);	// hide the Cancel button
		stopButton.setVisible(true);
		stopButton.setEnabled(true);
		stopButton.requestFocus();

		pageFilePanel.startOperation();

		validate();	// validate since the visible buttons has changed

	} // End of startOperation()

	/**
	 * Called when the operation started by this dialog ends.
	 *
	 * @category InterfaceAIFOperationListener
	 */
	public void endOperation()
	{
		if (theOp != null)
		{
			// Detached so a finished operation no longer calls back into this dialog.
			theOp.removeOperationListener(this);
		}	// if

		// After an abort the dialog is already closed by stopPressed, so nothing is restored or
		// refreshed.
		if (theOp != null && theOp.isAbortRequested() == false)
		{
			// unhide the clicked button
			stopButton.setVisible(false);
			okButton.setVisible(true);		// unhide the clicked button
			applyButton.setVisible(true);	// unhide the clicked button
			cancelButton.setVisible(true);	// unhide the Cancel button
			
			pageFilePanel.endOperation();
	
			validate();	// validate since the visible buttons has changed

			// refresh the page view now since the page has been attached
			pagePanel.refreshPage();

			// (At this point if the clicked button was the Apply button
			// we stay in the dialog.)

			// OK button pressed, close the dialog.
			if (okOrApply == 0)
			{
				setVisible(false);
				dispose();
			}
		}	// if	

	} // End of endOperation()
	
	/**
	 * "newFile" is the base name of the .vsd file saved when the view option is chosen. With the
	 * view option off, this returns the import text or null.
	 */
	public String getImportFileName()
	{
		return pageFilePanel.getImportFileName ("newFile", pagePanel);
	}

	public String getImportFileType()
	{
		return pageFilePanel.getImportFileType();
	}

	public String getImportReferenceType()
	{
		return pageFilePanel.getImportReferenceType();
	}

	/**
	 * favoriteSelected -- for InterfaceUseTemplateDialog, doesn't do anything.
	 */
	public void favoriteSelected(IMANComponent component)
	{
		// do nothing
	}

	/**
	 * Answers true if the dialog contents are in a state allowing the
	 * dialog to perform its' function.
	 *
	 * @return <boolean> true: ok, false: not ok
	 * @category Validation
	 */
	public boolean isPerformable()
	{
		return pageFilePanel.isPerformable();

	} // End of isPerformable()

	public void run()
	{
		setVisible(true);
	}

} // End of public class AttachPageFileDialog
