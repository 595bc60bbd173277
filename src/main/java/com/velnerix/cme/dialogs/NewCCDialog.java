/*
 * Dialog that gathers a name, description, type and open-on-create choice for a new CC, then runs
 * the creation as a queued session operation. The constructor sets the session and mode before
 * building the UI. Ok and apply first save the checkbox preference and then hand the press to the
 * superclass. startCommandOperation builds the operation with this dialog as its argument and
 * registers the dialog as its listener. The startOperation and endOperation callbacks switch the
 * stop button and input fields while it runs. Stop requests an abort, fires a stop event and
 * closes the dialog.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.cc.CCApplication;
import com.velnerix.cme.commands.NewCCCommand;
import com.velnerix.cme.operations.NewCCOperation;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

/**
 * Dialog used to create a new CC.
 */
public class NewCCDialog extends AbstractIMANCommandDialog
	implements	InterfaceAIFOperationListener, PropertyChangeListener
{
	public JPanel inputPanel;
	public JPanel ccInputPanel;
	public JLabel ccNameLabel;
	public iTextField ccNameTextField;
	public JLabel ccDescLabel;
	public iTextArea ccDescTextArea;
	public JScrollPane ccDescScrollPane;
	public TypesPanel ccTypesPanel;
	public JCheckBox openOnCreateCheckBox;
	public JButton stopButton;
	
	public IMANSession session = null;
	public InterfaceAIFComponent[] pasteTargets = null;
	public NewCCOperation newCCOp = null;
	private AbstractAIFUIApplication application;
	
	/**
	 * Cleared only when the current application is a CCApplication. It decides whether the
	 * open-on-create checkbox is added and is what getDisplayFlagForOpen reports.
	 */
	private boolean isNavigator = true;
	
	/**
	 * Preference name and the two values written for it: "1" when opening on create, "0" when not.
	 */
	private static final String OPENAFTERCREATEPREF = "OpenAfterCreatePref";
	private static final String OPENONCREATE_ON = "1";
	private static final String OPENONCREATE_OFF = "0";
	
	public NewCCDialog(NewCCCommand ccCommand)
	{
		super(ccCommand.parentFrame, ccCommand);
		session = ccCommand.session;
		application = session.getCurrentApplication();
		if (application instanceof CCApplication)
		{
			isNavigator = false;
		}
		
		pasteTargets = ccCommand.targetArray;
		// Runs last because the UI reads session and isNavigator.
		initUI();
	}
	
	public void initUI()
	{
		super.initUI();
		// Default used when reading the preference throws.
		boolean openOnCreate = true;
		Registry appReg = Registry.getRegistry(this);
		propertySupport = new PropertyChangeSupport(this);
		
		setTitle(appReg.getString("newCC.TITLE"));
		
		mainPanel.setLayout(new HorizontalLayout());
		inputPanel = new JPanel(new VerticalLayout());
		ccInputPanel = new JPanel(new PropertyLayout());
		
		dialogIcon.setIcon(appReg.getImageIcon("newCC.ICON"));
		
		ccNameLabel = new JLabel(appReg.getString("ccName"));
		String charset = IMANSession.getServerEncodingName(session);
		
		// The name and description documents are built with limits of 32 and 240 and the server's
		// encoding name.
		FilterDocument nameDoc = new FilterDocument(32, charset);
		ccNameTextField = new iTextField(nameDoc, "", 20, 32, true, inputPanel);
		ccNameTextField.setBorder(new EtchedBorder());
		
		ccDescLabel = new JLabel(appReg.getString("ccDescription"));
		FilterDocument descDoc = new FilterDocument(240, charset);
		ccDescTextArea = new iTextArea(descDoc, "", 3, 30, inputPanel);
		ccDescTextArea.setLineWrap(true);
		ccDescTextArea.setWrapStyleWord(true);
		ccDescScrollPane = new JScrollPane(ccDescTextArea);
		ccTypesPanel = new TypesPanel(session, "CCObject")
		{
			public void paint(Graphics g)
			{
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};
		
		openOnCreateCheckBox = new JCheckBox(appReg.getString("ccOpenOnCreate"));
		// Get the default for opening on create
		try
		{
			// Only a value equal to "1" selects the box and any other string clears it. If the
			// read throws, including a NullPointerException from a null value, the catch keeps the
			// default true.
			String  openOnCreatePrefString = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREF);
			openOnCreate = openOnCreatePrefString.equalsIgnoreCase(OPENONCREATE_ON);
		}
		catch(Exception e)
		{
		}
		openOnCreateCheckBox.setSelected(openOnCreate);
		
		// Stop button
		stopButton = new JButton(appReg.getString("stop"));
		// Hidden until startOperation shows it.
		stopButton.setVisible(false);
		stopButton.setMnemonic((appReg.getString("stop.MNEMONIC")).charAt(0));
		stopButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				stopPressed();
			}
		});
		
		ccInputPanel.add("1.1.right.top.preferred.preferred", ccNameLabel);
		ccInputPanel.add("1.2.center.center.preferred.preferred", ccNameTextField);
		ccInputPanel.add("2.1.right.top.preferred.preferred", ccDescLabel);
		ccInputPanel.add("2.2.center.center.preferred.preferred", ccDescScrollPane);
		
		inputPanel.add("unbound.bind.center.top", ccInputPanel);
		// The open-on-create checkbox is only shown in navigator mode.
		if (isNavigator)
			inputPanel.add("bottom.nobind.right", openOnCreateCheckBox);
		
		buttonPanel.add(stopButton);
		mainPanel.add("unbound.bind.left.top", inputPanel);
		mainPanel.add("left.bind.center.center", ccTypesPanel);
		
		// Reset the dialog size
		pack();
		centerToScreen(1, .75);
		ccNameTextField.requestFocus();
	}
	
	/**
	 * The abort is requested before the dialog is disposed. endOperation then sees
	 * isAbortRequested as true and leaves the closed dialog's controls as they are.
	 */
	public void stopPressed()
	{
		Registry appReg = Registry.getRegistry(this);
		if(newCCOp != null)
			newCCOp.setAbortRequested(true);
		stopButton.setText(appReg.getString("aborting"));
		stopButton.setEnabled(false);
		ccNameTextField.setEnabled(false);
		ccDescTextArea.setEnabled(false);
		ccTypesPanel.setEnabled(false);
		openOnCreateCheckBox.setEnabled(false);
		MessageBox.post(parentFrame, appReg.getString("aborted"), appReg.getString("aborted.TITLE"), MessageBox.WARNING);
		fireStopOperation();
		disposeDialog();
	}
	
	// save the value when the ok button is pressed
	public void okPressed()
	{
		// The preference is saved before the superclass handles the press, so it is kept even if
		// the create later fails. Save errors are reported and do not stop the press.
		saveOpenOnCreateSetting();
		super.okPressed();
	}
	
	// save the value when the apply button is pressed
	public void applyPressed()
	{
		// As with ok, the preference is saved before the superclass handles the press.
		saveOpenOnCreateSetting();
		super.applyPressed();
	}
	
	
	/**
	 * Both a non-empty name and a selected type are needed. For example, a name "A" with no type
	 * gives false.
	 */
	public boolean isPerformable()
	{
		boolean value = false;
		if ((ccNameTextField.getText().length() > 0) && (ccTypesPanel.getSelectedType(false) != null))
		{
			value = true;
		}
		return value;
	}
	
	public boolean showCloseButton()
	{
		return false;
	}
	
	public void startCommandOperation()
	{
		// The registry builds the operation from its "newCCOperation" entry with this dialog as
		// the only argument. Registering both listeners routes the start and end callbacks and
		// stop events back here before the operation is queued.
		newCCOp = (NewCCOperation)Registry.getRegistry(this).newInstanceFor("newCCOperation", new Object[]{this});
		newCCOp.addOperationListener(this);
		newCCOp.addPropertyChangeListener(this);
		session.queueOperation(newCCOp);
	}
	
	public void startOperation(String operationName)
	{
		// The name field is left to the superclass. Only the description, types and checkbox are
		// disabled here.
		super.startOperation(operationName);
		stopButton.setVisible(true);
		stopButton.setEnabled(true);
		stopButton.requestFocus();
		ccDescTextArea.setEnabled(false);
		ccTypesPanel.setEnabled(false);
		openOnCreateCheckBox.setEnabled(false);
		validate();
	}
	
	public void endOperation()
	{
		super.endOperation();
		// The listener is removed after each run, and startCommandOperation adds it again on a new
		// operation.
		newCCOp.removeOperationListener(this);
		if(!newCCOp.isAbortRequested())
		{
			stopButton.setVisible(false);
			ccDescTextArea.setEnabled(true);
			ccTypesPanel.setEnabled(true);
			openOnCreateCheckBox.setEnabled(true);
			ccNameTextField.requestFocus();
			ccNameTextField.selectAll();
			validate();
			// okOrApply 0 stands for the ok press. The dialog closes only after ok with a
			// successful create. After apply it stays open with the name selected for another
			// entry.
			if((okOrApply == 0) && newCCOp.getSuccessFlag())
			{
				disposeDialog();
			}
		}
	}
	
	/**
	 * Saves the state of the open-on-create checkbox as a user preference.
	 * Called when the ok or apply button is pressed.
	 */
	public void saveOpenOnCreateSetting()
	{
		try
		{
			// Writes "1" when checked and "0" otherwise. A failed write is shown in a message box.
			String openOnCreateValue = openOnCreateCheckBox.isSelected() ? OPENONCREATE_ON : OPENONCREATE_OFF;
			session.getPreferenceService().setString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREF, openOnCreateValue);
		}
		catch(Exception e)
		{
			MessageBox.post(parentFrame, e);
		}
	}
	
	// Pane dialog events
	
	/**
	 * Fire a "stop" of the operation to the parent component.
	 */
	public void fireStopOperation()
	{
		// Sent to the registered property listeners, including the running operation's own
		// listener chain where it was attached.
		firePropertyChange("iMAN Stop Operation", null, null);
	}
	
	/**
	 * Handle the PropertyChangeEvent
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		String eventName = event.getPropertyName();
		if (eventName.equals("iMAN Stop Operation"))
		{
			// The stop click runs on a newly started thread, so stopPressed runs on that thread
			// rather than on the one that delivered the event.
			Thread thread = new Thread ()
			{
				public void run()
				{
					stopButton.setEnabled(true);
					stopButton.doClick();
				}
			};
			thread.start();
		}
	}
	
	// Accessors
	public String getCCName()
	{
		return ccNameTextField.getText();
	}
	
	public String getCCDescription()
	{
		return ccDescTextArea.getText();
	}
	
	public String getCCType(boolean includePackage)
	{
		return ccTypesPanel.getSelectedType(includePackage);
	}
	
	/**
	 * True in navigator mode, meaning the open-on-create choice is offered.
	 */
	public boolean getDisplayFlagForOpen()
	{
		return isNavigator;
	}
	
	public boolean getOpenOnCreateFlag()
	{
		// Reports the checkbox state at the time of the call.
		return openOnCreateCheckBox.isSelected() ? true : false;
	}
}
