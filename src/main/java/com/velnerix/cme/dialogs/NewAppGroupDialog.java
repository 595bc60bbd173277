package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.cme.common.StructureContextEndItemBrowser;
import com.velnerix.cme.operations.NewAppGroupOperation;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * Modal dialog that creates an appearance group by queuing a NewAppGroupOperation on the session.
 * It listens to that operation for start and end, and for stop requests sent as property changes.
 */
public class NewAppGroupDialog
	extends		AbstractAIFDialog
	implements	InterfaceAIFOperationListener,
				PropertyChangeListener
{
	private		JTextField    	appName;
	private		JTextArea		appDescription;
	private		JButton       	okButton;
	private		JButton       	applyButton;
	private		JButton       	cancelButton;
	private		JButton			stopButton;
	private		TypesPanel		appGrpTypes;
	private     JLabel			seedLabel;
	private     JComboBox		seedFileIds;
	
	protected static final short	OK_BUTTON_CLICKED       = 0;
	protected static final short	APPLY_BUTTON_CLICKED    = 1;
	
	/**
	 * Set by OK or Apply before each create. endOperation closes the dialog only after a
	 * successful OK, so Apply leaves it open for another entry.
	 */
	protected short				okOrApply               = OK_BUTTON_CLICKED;
	protected IMANSession			session                 = null;
	protected IMANComponentBOMLine	endItemBOM              = null;
	protected StructureContextEndItemBrowser
	structureAVB            = null;
	protected IMANComponent         pastedComponent         = null;
	protected AIFDesktop            desktop                 = null;
	protected Frame         		parent                  = null;
	protected NewAppGroupOperation	newAppOp                = null;
	
	protected IMANPreferenceService prefService = null;
	protected static final String   OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";
	protected Registry		appReg;
	
	private PropertyChangeSupport propertySupport;
	
	/**
	 * Default NewAppGroupDialog constructor.
	 *
	 * @param theOwner - The underlying frame that launched this dialog.
	 * @param endItem  - The end item BOM line.
	 */
	public NewAppGroupDialog (Frame theOwner, IMANComponentBOMLine endItem)
	{
		super (theOwner, true); // Modal Mode
		
		session = (IMANSession)endItem.getSession();
		endItemBOM = endItem;
		pastedComponent = null;
		parent    = theOwner;
		
		if(parent instanceof AIFDesktop)
			desktop = (AIFDesktop)parent;
		
		appReg = Registry.getRegistry(this);
		
		setTitle(appReg.getString("newAssemblyView.TITLE"));
		initializeDialog(new JLabel(appReg.getImageIcon("newAssemblyView.ICON"), SwingConstants.CENTER));
	}
	
	/**
	 * @param theOwner     - The underlying frame that launched this dialog.
	 * @param bomLine      - The underlying object to paste to.
	 * @param structureAVB - The AVB that called this dialog.
	 */
	public NewAppGroupDialog (Frame theOwner,
							  IMANComponentBOMLine bomLine,
							  StructureContextEndItemBrowser structureAVB)
	{
		super(theOwner, true); // Modal Mode
		
		session = (IMANSession)bomLine.getSession();
		// An appearance-group BOP line is used as the paste target instead of an end item, and the
		// browser argument is then ignored.
		if(bomLine instanceof IMANComponentAppGroupBOPLine)
		{
			endItemBOM = null;
			this.pastedComponent = bomLine;
			this.structureAVB = null;
		}
		else
		{
			endItemBOM = bomLine;
			this.pastedComponent = null;
			this.structureAVB = structureAVB;
		}
		parent     = theOwner;
		
		if(parent instanceof AIFDesktop)
			desktop = (AIFDesktop)parent;
		
		appReg = Registry.getRegistry(this);
		
		setTitle(appReg.getString("newAssemblyView.TITLE"));
		initializeDialog(new JLabel(appReg.getImageIcon("newAssemblyView.ICON"), SwingConstants.CENTER));
	}
	 
	/**
	 * NewAppGroupDialog constructor.
	 *
	 * @param theOwner   - The underlying frame that launched this dialog.
	 * @param pastedComp - The pasted component.
	 * @param endItem    - The end item BOM line.
	 */
	public NewAppGroupDialog (Frame theOwner, IMANComponent pastedComp, IMANComponentBOMLine endItem)
	{
		super (theOwner, true); // Modal Mode
		
		session        = (IMANSession)pastedComp.getSession();
		pastedComponent = pastedComp;
		parent  = theOwner;
		endItemBOM      = endItem;
		
		if(parent instanceof AIFDesktop)
			desktop = (AIFDesktop)parent;
		
		appReg = Registry.getRegistry(this);
		
		setTitle(appReg.getString("newAppearanceGroup.TITLE"));
		initializeDialog(new JLabel(appReg.getImageIcon("newAppearanceGroup.ICON"), SwingConstants.CENTER));
	}
	
	/**
	 * Builds the dialog's components and layout.
	 *
	 * @param iconLabel - The label shown at the top of the dialog.
	 */
	private void initializeDialog(JLabel iconLabel)
	{
		propertySupport = new PropertyChangeSupport(this);
		JPanel     outerPanel = new JPanel(new VerticalLayout(3, 2, 2, 2, 2));
		
		getContentPane().add(outerPanel);
		
		JPanel    detailPanel = new JPanel(new PropertyLayout());
		JPanel    buttonPanel = new JPanel(new ButtonLayout());
		
		JLabel        newName = new JLabel(appReg.getString("newAppGroupName"));
		appName = new JTextField(20)
		{
			public void paint(Graphics g)
			{
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};
		appName.setBorder(new EtchedBorder());
		appName.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent evt)
			{
				// Runs after the key has changed the text, so Ok and Apply reflect the current
				// name.
				validateEntries();
			}
			
			public void keyTyped(KeyEvent evt)
			{
				JTextField source = (JTextField)evt.getSource();
				String textAlreadyEntered = source.getText();
				// Once the text holds 32 or more characters, it is cut back to its first 31 and a
				// beep sounds, on every keystroke.
				int limit = 32;
				
				if(textAlreadyEntered.length() >= limit)
				{
					source.setText(textAlreadyEntered.substring(0, limit-1));
					Toolkit.getDefaultToolkit().beep();
				}
			}
		});
		
		JLabel        descLabel = new JLabel(appReg.getString("newAppGroupDescription"));
		appDescription   = new JTextArea(3, 30);
		appDescription.setLineWrap(true);
		appDescription.setWrapStyleWord(true);
		appDescription.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent evt)
			{
				JTextArea source = (JTextArea)evt.getSource();
				String textAlreadyEntered = source.getText();
				// Same rule as the name field, with a limit of 240: at 240 or more characters the
				// text is cut to 239.
				int limit = 240;
				
				if(textAlreadyEntered.length() >= limit)
				{
					source.setText(textAlreadyEntered.substring(0, limit-1));
					Toolkit.getDefaultToolkit().beep();
				}
			}
		});
		
		JScrollPane   scrollPane = new JScrollPane();
		scrollPane.getViewport().add(appDescription);
		
		appGrpTypes = new TypesPanel(session, "AppearanceGroup", new String[] {"Workpiece"})
		{
			public void paint(Graphics g)
			{
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};
		appGrpTypes.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Choosing a type makes the name editable again, rechecks the buttons and queues
				// the seed-file refresh.
				if (!appName.isEditable()) appName.setEditable(true);
				validateEntries();
				loadSeedFileId();
			}
		});
		
		// Create ok, apply, cancel actions
		okButton = new JButton(appReg.getString("ok"));
		okButton.setMnemonic((appReg.getString("ok.MNEMONIC")).charAt(0));
		// Stays disabled until validateEntries sees a non-empty name.
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				okOrApply = OK_BUTTON_CLICKED;
				startCreateOperation();
			}
		});
		
		applyButton = new JButton(appReg.getString("apply"));
		applyButton.setMnemonic((appReg.getString("apply.MNEMONIC")).charAt(0));
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				okOrApply = APPLY_BUTTON_CLICKED;
				startCreateOperation();
			}
		});
		
		cancelButton = new JButton(appReg.getString("cancel"));
		cancelButton.setMnemonic((appReg.getString("cancel.MNEMONIC")).charAt(0));
		cancelButton.addActionListener(new IC_DisposeActionListener());
		
		stopButton = new JButton(appReg.getString("stop"));
		stopButton.setVisible(false);
		stopButton.setMnemonic((appReg.getString("stop.MNEMONIC")).charAt(0));
		stopButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// newAppOp is null if no create was ever started; Stop still shows the message and
				// disposes the dialog.
				if(newAppOp != null)
					newAppOp.setAbortRequested(true);
				stopButton.setText(appReg.getString("aborting"));
				stopButton.setEnabled(false);
				appName.setEnabled(false);
				appDescription.setEnabled(false);
				appGrpTypes.setEnabled(false);
				// The box is modal, so the stop event fires and the dialog is disposed only after
				// the user dismisses it.
				MessageBox abortBox = new MessageBox(parent, appReg.getString("aborted"), appReg.getString("aborted.TITLE"), MessageBox.WARNING);
				abortBox.setModal(true);
				abortBox.setVisible(true);
				fireStopOperation();
				disposeDialog();
			}
		});
		
		// Closing the window goes through Stop while an operation runs, so that operation gets an
		// abort request. Otherwise it goes through Cancel.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing (WindowEvent e)
			{
				if (stopButton.isVisible())
				{
					stopButton.doClick();
				} else {
					cancelButton.doClick();
				}
			}
		});
		
		// add 'Seed File:' and file id combobox.
		seedLabel = new JLabel(appReg.getString("seedfiles", "Seed Files:"));
		seedFileIds = new JComboBox();
		// The seed-file controls start hidden, and loadSeedFileId also only hides them.
		setSeedFileComboBox(false);
		
		// Add detail components to the detail panel
		detailPanel.add("1.1.right.top", newName);
		detailPanel.add("1.2", appName);
		
		detailPanel.add("2.1.right.top", descLabel);
		detailPanel.add("2.2.center.center.resizable.resizable", scrollPane);
		
		detailPanel.add("3.1.right.top.preferred.preferred", seedLabel);
		detailPanel.add("3.2.center.center.preferred.preferred", seedFileIds);
		
		// Add button to the button panel
		buttonPanel.add(okButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(stopButton);
		
		// Add types and detail components to the content panel
		JPanel contentPanel = new JPanel(new HorizontalLayout());
		contentPanel.add("left.bind.center.center", appGrpTypes);
		contentPanel.add("unbound.bind.left.top", detailPanel);
		
		outerPanel.add("top.nobind.left", iconLabel);
		outerPanel.add("top.bind", new Separator());
		outerPanel.add("unbound.bind.left.top", contentPanel);
		outerPanel.add("bottom.bind.center.top", buttonPanel);
		
		pack();
		centerToScreen();
		appName.requestFocus();
	}
	
	/**
	 * This method shall be invoked to start the actual creation operation
	 * as a separate thread.
	 */
	private void startCreateOperation()
	{
		// A new operation is built on each OK or Apply, with the type name including its package.
		newAppOp =
		new NewAppGroupOperation(session, desktop, appGrpTypes.getSelectedType(true),
								 getAVName(), getAVDescription(), pastedComponent,
								 endItemBOM, structureAVB);
		// Listeners are registered before queuing so that startOperation and endOperation reach
		// this dialog.
		newAppOp.addOperationListener(this);
		newAppOp.addPropertyChangeListener(this);
		session.queueOperation(newAppOp);
	}
	
	
	/**
	 * A method to display/hide 'Seed File:' label and fileId combobox.
	 */
	private void setSeedFileComboBox(boolean show)
	{
		seedLabel.setEnabled(show);
		seedLabel.setVisible(show);
		seedFileIds.setEnabled(show);
		seedFileIds.setVisible(show);
	}
	
	private void loadSeedFileId()
	{
		AbstractAIFOperation op = new AbstractAIFOperation(appReg.getString("loadingData"))
		{
			public void executeOperation() throws Exception
			{
				// Runs when the session's queue reaches it, not at the moment the type is chosen.
				setSeedFileComboBox(false);
			}
		};
		session.queueOperation(op);
	}
	
	/**
	 * This method will be called when the associated operation has started.
	 *
	 * @param opName - The name of the operation.
	 */
	public void startOperation(String opName)
	{
		// While the operation runs, only Stop is visible, and it is disabled.
		okButton.setVisible(false);
		applyButton.setVisible(false);
		cancelButton.setVisible(false);
		stopButton.setVisible(true);
		stopButton.setEnabled(false);
		stopButton.requestFocus();
		appName.setEnabled(false);
		appGrpTypes.setEnabled(false);
		appDescription.setEnabled(false);
		validate();
	}
	
	/**
	 * This method will be called when the associated operation finishes.
	 */
	public void endOperation()
	{
		// Only the operation listener is removed; this dialog stays a property change listener of
		// the operation.
		newAppOp.removeOperationListener(this);
		// After an abort the controls are not restored, because the stop path already disposes the
		// dialog.
		if(!newAppOp.isAbortRequested())
		{
			stopButton.setVisible(false);
			okButton.setVisible(true);
			applyButton.setVisible(true);
			cancelButton.setVisible(true);
			appName.setEnabled(true);
			appDescription.setEnabled(true);
			appName.requestFocus();
			appName.selectAll();
			validate();
			if (okOrApply == OK_BUTTON_CLICKED && newAppOp.getSuccessFlag())
			{
				disposeDialog();
			}
		}
	}
	
	/**
	 * Fire a "stop" of the operation to the parent component.
	 */
	public void fireStopOperation()
	{
		propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
	}
	
	/**
	 * Handle the PropertyChangeEvent
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		String eventName = event.getPropertyName();
		if (eventName.equals("iMAN Stop Operation"))
		{
			// The stop click is queued on the event thread rather than run on the thread that delivered the
			// event.
			Runnable thread = new Runnable()
			{
				public void run()
				{
					stopButton.setEnabled(true);
					stopButton.doClick();
				}
			};
			SwingUtilities.invokeLater(thread);
		}
	}
	
	public void addPropertyChangeListener(PropertyChangeListener handler)
	{
		propertySupport.addPropertyChangeListener(handler);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener handler)
	{
		propertySupport.removePropertyChangeListener(handler);
	}
	
	/**
	 * Accessor method for retrieving the appearance variant name from
	 * the dialog.
	 */
	public String getAVName()
	{
		return appName.getText();
	}
	
	/**
	 * Accessor method for retrieving the appearance variant description
	 * from the dialog.
	 */
	public String getAVDescription()
	{
		return appDescription.getText();
	}
	
	/**
	 * Accessor method for retrieving the appearance variant type from
	 * the types panel.
	 */
	public String getAppGroupType()
	{
		return appGrpTypes.getSelectedType(false);
	}
	
	/**
	 * Utility to determine whether the ok and apply buttons
	 * shall be enabled or disabled.
	 */
	protected void validateEntries()
	{
		// Any non-empty name counts, including one made only of spaces.
		if ((appName.getText()).length() > 0)
		{
			okButton.setEnabled(true);
			applyButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
			applyButton.setEnabled(false);
		}
	}
	
	/**
	 * After constructing a NewAppGroupDialog object, this method
	 * must be invoked explicitly to launch the dialog.
	 */
	public void run()
	{
		// The dialog is modal, so this blocks the caller until the dialog is closed.
		setVisible(true);
	}
}
