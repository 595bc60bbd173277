/*
 * Collects a name and description for a new compare view and queues a NewMPPCompareViewOperation
 * that builds it from the active structure panel and its companion. Building the default
 * description also reads the current view, end item and reference and usage roots into fields. On
 * OK, a view of the end item with the same name is rejected if it is the shown view, or otherwise
 * needs confirmation. The operation is then handed to a second, non-modal instance of this dialog,
 * which listens to it as a progress dialog with a Stop button. Stop requests an abort, fires a
 * property change to registered listeners and disposes the dialog.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.actions.AcctabilityCheckAction;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceComparable;
import com.velnerix.cme.common.StructureMainPanel;
import com.velnerix.cme.common.av.AVTreeTable;
import com.velnerix.cme.operations.NewMPPCompareViewOperation;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

/**
 * Dialog used to create a new MPPCompareView.
 */
public class NewMPPCompareViewDialog extends AbstractAIFDialog
	implements InterfaceAIFOperationListener, PropertyChangeListener 
{
	////////// Data members.
	private JTextField appName;
	private JTextArea appDescription;
	private JButton okButton, cancelButton;
	private JButton stopButton;
	protected IMANSession session = null;
	protected AIFDesktop desktop = null;
	protected Frame parent = null;
	/**
	 * Set only through trackOperation, so it is null in the input dialog and non-null in the
	 * progress dialog; the Stop handler checks for null before requesting an abort.
	 */
	protected NewMPPCompareViewOperation newAppOp = null;
	protected IMANPreferenceService prefService;
	protected static final String OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";
	protected Registry appReg;
	/**
	 * Created first in initializeDialog; carries the "iMAN Stop Operation" event that
	 * fireStopOperation sends and propertyChange reacts to.
	 */
	private PropertyChangeSupport propertySupport;

	/**
	 * Built lazily by postConfirmDialog and reused on later collisions.
	 */
	private ConfirmDialog confirmDlg = null;
	/**
	 * Shared by the OK handler and the ConfirmDialog buttons. The OK handler reads it right after
	 * postConfirmDialog returns, so it relies on the confirmation dialog blocking until it is
	 * closed.
	 */
	private boolean confirmedContinue = true;

	/**
	 * Filled by getCurrentViewInfo, which runs only when no initial description is passed;
	 * startCreateOperation copies the first two into the progress dialog.
	 */
	private IMANComponentItem theEndItem = null;
	private IMANComponentAppearanceGroup currentAV = null;
	private InterfaceAIFComponent[] refRoots = null,
		usageRoots = null;

	/**
	 * Constructor for NewMPPCompareViewDialog using the passed IMANSession
	 * 
	 * @param parent Frame
	 * @param session IMANSession
	 */
	public NewMPPCompareViewDialog(Frame parent, IMANSession session) 
	{
		// Passing null for both values makes initializeDialog use the registry default name and
		// the description built by getDefaultDesc.
		this(parent, session, null, null);
	}

	/**
	 * Constructor for NewMPPCompareViewDialog using the passed IMANSession
	 * and initial view name and description.
	 * 
	 * @param parent Frame
	 * @param session IMANSession
	 * @param avName initial name, or null for the default
	 * @param avDescription initial description, or null for the default
	 */
	NewMPPCompareViewDialog(Frame parent, IMANSession session, String avName, String avDescription) 
	{
		super(parent, true);
		this.session = session;
		this.parent = parent;
		// desktop stays null for any other frame type, and getMainPanel reads its current
		// application from desktop.
		if (parent instanceof AIFDesktop){
			this.desktop = (AIFDesktop) parent;
        }
		appReg = Registry.getRegistry(this);
		this.setTitle(appReg.getString("BOMCompareView.TITLE"));
		// The registry must be loaded before this, because every label and default text comes from
		// it.
		initializeDialog(avName, avDescription);
	}

	/**
	 * Initialize Dialog for use.
	 */
	private void initializeDialog(String avName, String avDescription) 
	{
		// Property Support: used for firing Stop Button
		propertySupport = new PropertyChangeSupport(this);
		
		// Main Panel Layout for the entire dialog.
		JPanel mainPnl = new JPanel(new VerticalLayout(3, 2, 2, 2, 2));
		getContentPane().add(mainPnl);
		final JPanel pnlName = new JPanel(new PropertyLayout());
		final JPanel pnlActions = new JPanel(new ButtonLayout());
		
		// Name input
		JLabel lblName = new JLabel(appReg.getString("newAppGroupName"));
		// An explicit name, even an empty one, takes precedence over the registry default.
		String defAVName = (avName != null)?avName:appReg.getString("defaultBOMCompareViewName");
		// Paints the normal field first, then the required-field marker on top of it.
		this.appName = new JTextField(defAVName, 20)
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
			public void keyReleased(KeyEvent ev)
			{
				// Runs after every key release, so OK is enabled only while the trimmed name is
				// non-empty.
				validateEntries();
			}
			public void keyTyped(KeyEvent ev)//Overridden to restrict number of chars to 32
			{
				JTextField jf = (JTextField)ev.getSource();
				String text = jf.getText();
				int maxLen = 32;
				// Once the field holds 32 or more characters, it is cut to its first 31 and a beep
				// sounds. For example, a 40-character pasted name becomes 31 characters on the
				// next keystroke.
				if(text.length() >= maxLen){
					text = text.substring(0, maxLen - 1);
					jf.setText(text);				
					Toolkit.getDefaultToolkit().beep();
				}
			}
		});

		//Description input
		JLabel lblDescription = new JLabel(appReg.getString("newAppGroupDescription"));
		// Building the default description here is what fills theEndItem, currentAV and the root
		// arrays. When a description is passed in, none of them is read.
		String defAVDescription = (avDescription != null)?avDescription:getDefaultDesc();
		this.appDescription = new JTextArea(defAVDescription, 3, 30);
		appDescription.setLineWrap(true);
		appDescription.setWrapStyleWord(true);
		appDescription.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent ev)//Overridden to restrict number of chars to 240
			{
				JTextArea jf = (JTextArea)ev.getSource();
				String text = jf.getText();
				int maxLen = 240;
				// Same rule as the name field, at 240: a description of 240 or more characters is
				// cut to its first 239.
				if(text.length() >= maxLen){
					text = text.substring(0, maxLen - 1);
					jf.setText(text);				
					Toolkit.getDefaultToolkit().beep();
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(appDescription);
		
		// OK Button.
		okButton = new JButton(appReg.getString("ok"));
		// The mnemonic is the first character of the registry value, so that value must not be
		// empty.
		okButton.setMnemonic((appReg.getString("ok.MNEMONIC")).charAt(0));
		okButton.setEnabled(true);
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// Reset on every press so that a cancelled confirmation earlier does not block
				// this attempt.
				confirmedContinue = true;
				IMANComponentAppearanceGroup collisionCollab = checkViewNameCollision();
				if(collisionCollab != null){
					//The currently shown view may not be overwritten
					if(collisionCollab == currentAV){
						confirmedContinue = false;
						String message = appReg.getString("BOMCompareCannotOverwriteCurView.MESSAGE");
						MessageBox.post(message, appReg.getString("BOMCompareViewNameConfirm.TITLE"), MessageBox.ERROR);
					}
					else postConfirmDialog();
				}
				// Reached with the flag still true when there is no collision, or after the
				// confirmation dialog's OK button sets it back to true.
				if(confirmedContinue) startCreateOperation();
			}
		});

		// Cancel Button.
		cancelButton = new JButton(appReg.getString("cancel"));
		cancelButton.setMnemonic((appReg.getString("cancel.MNEMONIC")).charAt(0));
		cancelButton.addActionListener(new IC_DisposeActionListener());

		// Stop Button.
		stopButton = new JButton(appReg.getString("stop"));
		// Hidden until startOperation swaps the buttons for the progress layout.
		stopButton.setVisible(false);
		stopButton.setMnemonic((appReg.getString("stop.MNEMONIC")).charAt(0));
		stopButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				// Only requests the abort. The modal message box then blocks until dismissed,
				// after which listeners are notified and the dialog is disposed.
				if (newAppOp != null) newAppOp.setAbortRequested(true);
				stopButton.setText(appReg.getString("aborting"));
				stopButton.setEnabled(false);
				appName.setEnabled(false);
				appDescription.setEnabled(false);
				MessageBox mb = new MessageBox(parent, appReg.getString("aborted"), appReg.getString("aborted.TITLE"), MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				fireStopOperation();
				disposeDialog();
			}
		});

		//Override Default exit behavior and simulate either Cancel Or Stop button clicks.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{// Fire either cancel or stop to ensure stuff is cleaned up-
			public void windowClosing(WindowEvent we)
			{
				if (stopButton.isVisible()) stopButton.doClick();
				else cancelButton.doClick();
			}
		});
	
		//Setup the Main Panels
		pnlName.add("1.1.right.top", lblName);
		pnlName.add("1.2", appName);
		pnlName.add("2.1.right.top", lblDescription);
		pnlName.add("2.2.center.center.resizable.resizable", scrollPane);
		pnlActions.add(okButton);
		pnlActions.add(cancelButton);
		pnlActions.add(stopButton);
		JPanel nmPanel = new JPanel(new HorizontalLayout());
		nmPanel.add("unbound.bind.left.top", pnlName);
		mainPnl.add("unbound.bind.left.top", nmPanel);
		mainPnl.add("bottom.bind.center.top", pnlActions);
		// Sizes the dialog to its contents before centering it and focusing the name field.
		pack();
		centerToScreen();
		appName.requestFocus();   
	}

	/**
	 * Creates the <code>NewMPPCompareViewOperation</code> with the input parameters
	 * and queues it to the session.  Opens a non-modal progress dialog which is
	 * added as an <code>InterfaceAIFOperationListener</code> to the 
	 * operation object.
	 */
	private void startCreateOperation()
	{
		// Uses the trimmed name, which is also the value checkViewNameCollision compared.
		String newAVName = getAVName();
		String newAVDesc = getAVDescription();
		NewMPPCompareViewOperation op =  createNewMPPCompareOperation(newAVName, newAVDesc);
		// If the operation could not be built, this dialog stays open so the user can retry.
		if (op == null) return;
		// Passing the current text means the new instance never calls getDefaultDesc. That is why
		// the end item and current view are copied into it by hand.
		NewMPPCompareViewDialog progIndDlg = new NewMPPCompareViewDialog(parent, session, newAVName, newAVDesc);
		progIndDlg.setModal(false);
		progIndDlg.theEndItem = theEndItem;
		progIndDlg.currentAV = currentAV;
		// The listener is registered before the operation is queued, so its start and end events
		// reach the progress dialog.
		progIndDlg.trackOperation(op);		
		session.queueOperation(op);
		// The input dialog is disposed only after its work is handed to the progress dialog.
		disposeDialog();
	}

	/**
	 * Adds this dialog as an <code>InterfaceAIFOperationListener</code> to the 
	 * <code>NewMPPCompareViewOperation</code> passed in.
	 */
	public void trackOperation(NewMPPCompareViewOperation op)
	{
		newAppOp = op;
		// From here on the operation drives startOperation and endOperation on this instance.
		newAppOp.addOperationListener(this);
	}

	/** 
	 * Sets the layout of the dialog to progress dialog once
	 * the thread is starting.
	 */
	public void startOperation(String s)
	{
		// Switches to the progress layout: Stop is the only active control and the text fields are
		// locked; the passed string is not used.
		okButton.setVisible(false);
		cancelButton.setVisible(false);
		stopButton.setEnabled(true);
		stopButton.setVisible(true);
		stopButton.requestFocus();		
		appName.setEnabled(false);
		appDescription.setEnabled(false);
		validate();		
		// The progress instance was made non-modal, so showing it does not block the caller.
		run();  // Calls setVisible(true)
	}

	/** 
	 * Sets the layout of the dialog back to Done-Oriented and
	 * closes the dialog on successful creation.
	 */
	public void endOperation() 
	{
		// Always detaches first. After an abort nothing else happens, because the Stop handler has
		// already disposed the dialog.
		newAppOp.removeOperationListener(this);
		if (!newAppOp.isAbortRequested())
		{
			stopButton.setVisible(false);
			okButton.setVisible(true);
			cancelButton.setVisible(true);
			appName.setEnabled(true);
			appDescription.setEnabled(true);
			appName.requestFocus();
			appName.selectAll();
			validate();
			// On failure the dialog stays open with OK and the fields re-enabled, so the user can
			// edit and try again.
			boolean success = newAppOp.getSuccessFlag();
			if (success) disposeDialog();
		}
	}

	/**
	 * Fires the "Stop Operation" property.
	 */
	public void fireStopOperation() 
	{
		// Both values are null, and PropertyChangeSupport fires whenever either value is null, so
		// this event always reaches the listeners.
		propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
	}

	/**
	 * Invokes the Stop button if "Stop Operation" property is received.
	 */
	public void propertyChange(PropertyChangeEvent evt) 
	{
		if (evt.getPropertyName().equals("iMAN Stop Operation")) 
		{
			// Clicks Stop from a new thread with the button re-enabled first, since the Stop
			// handler itself disables it.
			new Thread() 
			{
				public void run() 
				{
					stopButton.setEnabled(true);
					stopButton.doClick();
				}
			}.start();
		}
	}

	/**
	 * Adds the listener.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(listener);
	}
	
	/**
	 * Removes the listener.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(listener);
	}
	
	/**
	 * Returns the trimmed name string.
	 *
	 * @return java.lang.String
	 */
	public String getAVName()
	{
		// Trimmed, so a name of only spaces counts as empty for validateEntries and for the
		// collision check.
		return appName.getText().trim();
	}

	/**
	 * Returns the description.
	 *
	 * @return java.lang.String
	 */
	public String getAVDescription()
	{
		// Returned untrimmed, unlike the name.
		return appDescription.getText();
	}

	/**
	 * Validates that no error conditions exist before enabling
	 * the OK button.
	 */
	protected void validateEntries()
	{
		String nameStr = getAVName();
		if (nameStr.length() > 0) 
			okButton.setEnabled(true);
		else 
			okButton.setEnabled(false);
	}


	/**
	 * Calls setVisible(true)
	 */
	public void run()
	{
		setVisible(true);
	}

	/**
	 * Reads the view state from the active StructureMainPanel. currentAV and the end item come
	 * from the AVBrowser's selected pane. Each root array uses the selection when the control mode
	 * uses scopes, or else the root of that side's tree table. Errors are reported in a message
	 * box.
	 */
	private void getCurrentViewInfo()
	{
		AbstractAIFUIApplication app = session.getCurrentApplication();
		if(app instanceof AbstractCMEApplication)
		{
			InterfaceComparable ic = ((AbstractCMEApplication)app).getActiveComparable();
			
			if(ic == null || !(ic instanceof StructureMainPanel))
			{
				MessageBox.post("null panel", "Panel with AVBrowser required", MessageBox.ERROR);
				return;
			}
			StructureMainPanel smp =
				(StructureMainPanel) ic;
			try
			{
				AVBrowser avB = smp.getAVBrowser();				
				if(avB != null)
				{
					// The end item comes from the pane's BOM window when it has one, and from the
					// panel otherwise.
					currentAV = avB.getSelectedViewPane().getAppGroup();
					
					IMANComponent curWin = avB.getSelectedViewPane().getWindow();
					if(curWin instanceof IMANComponentBOMWindow)
					{
						theEndItem = getEndItemFromBOMWindow((IMANComponentBOMWindow)curWin);
					}
					else
						theEndItem = smp.getEndItem(); 
				}
				if(AcctabilityCheckAction.controlMode().UsesScopes())
					refRoots = smp.getSelected();
				// A null or empty selection falls back to a one-element array holding the tree
				// root. It stays null if the table type has no known root.
				if(refRoots == null || refRoots.length == 0)
				{
					refRoots = null;
					InterfaceAIFComponent ic1 = getTreeRoot((AbstractViewableTreeTable)smp.getBrowsingTable());
					if(ic1 != null)
					{
						refRoots = new InterfaceAIFComponent[1];
						refRoots[0] = ic1;
					}
				}
				// Usage roots are read only when the panel has a companion; without one they stay
				// null, so getDefaultDesc returns null.
				InterfaceComparable companion = smp.getCompanion();
				if(companion != null)
				{
					if(AcctabilityCheckAction.controlMode().UsesScopes())
						usageRoots = companion.getSelectedComponents();
					if(usageRoots == null || usageRoots.length == 0)
					{
						usageRoots = null;
						InterfaceAIFComponent ic1 = getTreeRoot(companion.getCompareTreeTable());
						if(ic1 != null)
						{
							usageRoots = new InterfaceAIFComponent[1];
							usageRoots[0] = ic1;
						}
					}
				}
			}
			catch (Exception ex)
			{
				// On any failure the view and roots are cleared, so no partly read state is used
				// for the description or for the collision check.
				currentAV = null;
				refRoots = null;
				usageRoots = null;
				ex.printStackTrace();
				MessageBox.post(ex);
			}
		}
		else
		{
			MessageBox.post("wrong application", "MPP application required", MessageBox.ERROR);
			return;
		}
	}

	private IMANComponentItem getEndItemFromBOMWindow(IMANComponentBOMWindow win) throws IMANException
	{
		IMANComponentItem testItem1 = null;
		IMANComponentBOMLine bomLine1;
		// In absolute-occurrence edit mode the context line gives the item; otherwise the top line
		// does. It returns null when that line is null.
		if(win.getAbsoccEditMode())
			bomLine1 = win.getAbsoccContext();
		else 
			bomLine1 = win.getTopBOMLine();
		if(bomLine1 != null)
		{
			testItem1 = bomLine1.getItem();
		}
		return testItem1;
	}

	/**
	 * Returns the first view related to the end item through IMAN_MEView whose object_name equals
	 * the trimmed new name. It returns null when there is no end item or no match. After an
	 * exception, the error is posted and null is returned, so OK then goes ahead as if there were
	 * no collision.
	 */
	private IMANComponentAppearanceGroup checkViewNameCollision() 
	{
		//Find a view (IMAN_MEView relation) of the end item with the same name as the new one.
		IMANComponentAppearanceGroup result = null;

		String newName = getAVName();
		if (theEndItem != null) 
		{
			try 
			{
				IMANComponent[] relComp = theEndItem.getRelatedComponents("IMAN_MEView");
				IMANComponentAppearanceGroup relatedAppGroup = null;
				for (int i = 0; i < relComp.length; i++) 
				{
					relatedAppGroup = (IMANComponentAppearanceGroup)relComp[i];
					String aname = relatedAppGroup.getStringProperty("object_name");
					if (aname.equals(newName)) 
					{
						result = relatedAppGroup;
						break;
					}
				}
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
				MessageBox.post(ex);
				return null;
			}
		}
		return result;
	} 

	//Returns a description built from the reference and usage roots, or null
	private String getDefaultDesc() 
	{
		// Must run before the roots are read, because they are filled only here.
		getCurrentViewInfo();
		String desc = null;
		String ln1 = getLineString(refRoots);
		// A null or empty string from either side gives a null description. For example, roots [A,
		// B] and [C] give "A, B <==> C".
		if(ln1 == null || ln1.length()<=0) return desc;
		String ln2 = getLineString(usageRoots);
		if(ln2 == null || ln2.length()<=0) return desc;
		desc = ln1 + " <==> " + ln2;
		return desc;
	}

	private String getLineString(InterfaceAIFComponent lines[])
	{
		String ret = "";
		if(lines == null) return ret;
		for(int ii=0; ii<lines.length; ii++)
		{
			// The separator is added before each later entry, even one that is not an
			// IMANComponent. So [A, x, C] with a non-component x gives "A, , C".
			if(ii>0) ret += ", ";
			if(lines[ii] instanceof IMANComponent)
				ret += ((IMANComponent)lines[ii]).toString();
		}
		return ret;
	}

	private InterfaceAIFComponent getTreeRoot(AbstractViewableTreeTable atable)
	{
		IMANComponent retRoot = null;
		// Only BOM and AV tree tables have a known root; any other table, or null, gives null.
		if(atable instanceof BOMTreeTable)
			retRoot = ((BOMTreeTable)atable).getRoot();
		else if(atable instanceof AVTreeTable)
			retRoot = ((AVTreeTable)atable).getRoot();
		return retRoot;
	}

	private void postConfirmDialog() 
	{
		if(confirmDlg == null) confirmDlg = new ConfirmDialog();
		// Cleared before showing, so closing the confirmation window without pressing either
		// button counts as Cancel.
		confirmedContinue = false;
		confirmDlg.setVisible(true);
	}

	/**
	 * An inner class, so its buttons set the enclosing dialog's confirmedContinue directly.
	 */
	private class ConfirmDialog extends AbstractAIFDialog 
	{
		public ConfirmDialog() 
		{
			super(true);
			setTitle(appReg.getString("BOMCompareViewNameConfirm.TITLE"));
			JPanel mainPanel = new JPanel(new VerticalLayout(3, 2, 2, 2, 2));
			getContentPane().add(mainPanel);
			String theMessage = appReg.getString("BOMCompareViewNameConfirm.MESSAGE");
			JLabel messageParts = new JLabel(theMessage, appReg.getImageIcon("warning.ICON"), JLabel.CENTER);
			JPanel buttonPanel = createButtons();
			mainPanel.add("top", messageParts);
			mainPanel.add("bottom.bind.center.top", buttonPanel);
			pack();		
			centerToScreen();
		}
		
		private JPanel createButtons() 
		{
			JPanel pnlButtons = new JPanel(new ButtonLayout());	
			// This local okButton shadows the outer dialog's field of the same name.
			JButton okButton = new JButton(appReg.getString("BOMCompareViewNameConfirm.OK"));
			okButton.addActionListener(new ActionListener()
				   {
					   public void actionPerformed(ActionEvent ev)
					   {
						   setVisible(false);
						   confirmedContinue = true;
					   }
				   });
			pnlButtons.add(okButton);
			JButton cancelButton = new JButton(appReg.getString("BOMCompareViewNameConfirm.CANCEL"));
			cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					setVisible(false);
					confirmedContinue = false;
				}
			});
			pnlButtons.add(cancelButton);
			return pnlButtons;
		}
	}
	
	/** 
	* Creates the New Compare View operation object from the roots of the
	* main panel and its companion.
	*
	* @return NewMPPCompareViewOperation
	*/
	public NewMPPCompareViewOperation createNewMPPCompareOperation(final String avName, final String avDescription) 
	{
		// The companion supplies the usage-side roots (rootIC2) and the main panel supplies the
		// reference-side roots (rootIC1). Each uses the table selection when scopes are in use, or
		// else the tree root. Without a companion or a companion table, null is returned. Any
		// exception, such as a failed array cast, is posted and also gives null.
		NewMPPCompareViewOperation theOp = null;
		InterfaceComparable leftComp;
		IMANComponent rootIC1[] = null,
					  rootIC2[] = null;
		StructureMainPanel mpp = getMainPanel();
		try
		{
			leftComp = mpp.getCompanion();
			if(leftComp != null)
			{
				AbstractViewableTreeTable atable = leftComp.getCompareTreeTable();
				if(atable != null)
				{
					if(AcctabilityCheckAction.controlMode().UsesScopes())
						rootIC2 = (IMANComponent[])atable.getSelectedComponents();
					if(rootIC2 == null || rootIC2.length == 0)
					{
						if(atable instanceof BOMTreeTable)
						{
							rootIC2 = new IMANComponent[1];
							rootIC2[0] = ((BOMTreeTable)atable).getRoot();
						}
						else if(atable instanceof AVTreeTable)
						{
							rootIC2 = new IMANComponent[1];
							rootIC2[0] = ((AVTreeTable)atable).getRoot();
						}
					}

					if(AcctabilityCheckAction.controlMode().UsesScopes())
						rootIC1 = (IMANComponent[])mpp.getSelected();
					if(rootIC1 == null || rootIC1.length == 0)
					{
						JTable atable2 = mpp.getBrowsingTable();
						if(atable2 instanceof BOMTreeTable)
						{
							rootIC1 = new IMANComponent[1];
							rootIC1[0] = ((BOMTreeTable)atable2).getRoot();
						}
						else if(atable2 instanceof AVTreeTable)
						{
							rootIC1 = new IMANComponent[1];
							rootIC1[0] = ((AVTreeTable)atable2).getRoot();
						}
					}
					// Auto-load is switched on in the shared control mode before its encoded
					// options are read, so the operation receives options that include it.
					AcctabilityCheckAction.controlMode().setSourceAutoLoad(true);
					short options = AcctabilityCheckAction.controlMode().getEncodedOptions();
					// Each side also passes the absolute-occurrence context of its own compare
					// tree table.
					theOp = new NewMPPCompareViewOperation(this.session, mpp,
														   rootIC1, rootIC2,
														   avName, avDescription,
														   options,
														   mpp.getCompareTreeTable().askAbsOccContext(),
														   leftComp.getCompareTreeTable().askAbsOccContext());
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			MessageBox.post(ex);
		}
		return theOp;
	}

	/**
	 * Returns the active comparable of the desktop's current CME application when it is a
	 * StructureMainPanel, and null otherwise.
	 */
	private StructureMainPanel getMainPanel() 
	{
		StructureMainPanel retPanel = null;
		AbstractAIFUIApplication app2 = desktop.getCurrentApplication();
		if(app2 instanceof AbstractCMEApplication)
		{
			InterfaceComparable ic2 = ((AbstractCMEApplication)app2).getActiveComparable();
			if(ic2 instanceof StructureMainPanel)
			{
				retPanel = (StructureMainPanel)ic2;
			}
		}
		return retPanel;
	}
}
