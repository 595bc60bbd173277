package com.velnerix.iman.commands.newgdelink;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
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
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * The <code>NewGDELinkDialog</code> is the dialog
 * that allows the user to create a GDE link.
 */
public class NewGDELinkDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener, PropertyChangeListener
{

	//==================================================
	// INSTANCE VARIABLES
	//==================================================

	private TypesPanel        gdeLinkTypes;
	private JButton            okButton;
	private JButton            applyButton;
	private JButton            cancelButton;
	private JButton            stopButton;
	private JTextArea          gdeLinkDescription;
	private JTextField         gdeLinkName;
	private JCheckBox          openOnCreate;

	/**
	 * Records which button started the latest operation; endOperation closes the dialog only for
	 * OK, so Apply keeps it open for another link.
	 */
	protected static final short OK_BUTTON_CLICKED = 0;
	protected static final short APPLY_BUTTON_CLICKED = 1;
	protected short		        okOrApply = OK_BUTTON_CLICKED;

	private IMANSession           session          = null;
	private Frame              parent           = null;
	private InterfaceAIFComponent[] pasteTargets     = null;
	private AIFDesktop 	desktop = null;
	private NewGDELinkOperation newGDELinkOp	=	null;
	private Registry        appReg;
	
	public static final String OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";

	private IMANPreferenceService        prefs;
	private String             openOnCreatePreference;
	
	// Values of the user's open-after-create preference
	private static final String OPENONCREATE_ON     = "1";
	/**
	 * When the checkbox is set up, only "0" counts as off and any other stored value counts as on;
	 * only "0" and "1" are ever written back.
	 */
	private static final String OPENONCREATE_OFF    = "0";
	
	// holds the property change listeners registered on this dialog
	private PropertyChangeSupport propertySupport;
	
	//
	//===================================================
	// CONSTRUCTORS
	//===================================================
	//
	
	// Constructor
	public NewGDELinkDialog(
			AIFDesktop desktop,
			InterfaceAIFComponent[] targets)
	{	
		// call the super class constructor that gives the dialog modal behavior
		super(desktop, true);

		// set instance variable values
		this.desktop      = desktop;
		// The desktop must be a Frame, since it is cast without a check.
		parent            = (Frame) desktop;
		pasteTargets      = targets;
		// targets must be non-null and non-empty, because the session is read from the first
		// entry.
		session           = (IMANSession) targets[0].getSession();
		
		// initialize the dialog
		initializeDialog();
	}
	
	// Constructor
	public NewGDELinkDialog(
			AIFDesktop desktop,
			IMANSession session)
	{
		// call the super class constructor that gives the dialog modal behavior
		super(desktop, true);

		// set instance variable values
		this.session      = session;
		this.desktop      = desktop;
		this.parent       = (Frame) desktop;

		// initialize the dialog
		initializeDialog();
	}

	// Constructor
	public NewGDELinkDialog(
			Frame parent,
			InterfaceAIFComponent[] targets)
	{	
		// call the super class constructor that gives the dialog modal behavior
		super(parent, true);

		// set instance variable values
		this.parent = parent;
		if (parent instanceof AIFDesktop)
		{
			// desktop stays null when the parent is not an AIFDesktop, and that null is handed to
			// the operation.
			desktop = (AIFDesktop) parent;
		}
		pasteTargets = targets;

		// the session is taken from the first paste target
		session = (IMANSession) targets[0].getSession();

		// initialize the dialog
		initializeDialog();

	}
	
	// Constructor
	public NewGDELinkDialog(
			Frame parent,
			IMANSession session)
	{
		// call the super class constructor that gives the dialog modal behavior
		super(parent, true);

		// set instance variable values
		this.parent       = parent;
		if (parent instanceof AIFDesktop)
		{
			desktop = (AIFDesktop) parent;
		}
		this.session      = session;

		// initialize the dialog
		initializeDialog();

	}
	
	/**
	   INITIALIZATION
	*/
	private void initializeDialog()
	{
		propertySupport = new PropertyChangeSupport(this);
		
		// get the app registry and set the title
		appReg = Registry.getRegistry(this);
		setTitle(appReg.getString("command.TITLE"));

		// define layouts
		VerticalLayout  layout1 = new VerticalLayout(5, 2, 2, 2, 2);
		JPanel mainPanel = new JPanel(layout1);

		// add the mainPanel to the dialog
		getContentPane().add(mainPanel);

		PropertyLayout layout2 = new PropertyLayout();
		JPanel namePanel = new JPanel(layout2);

		ButtonLayout buttonLayout = new ButtonLayout();
		JPanel buttonPanelOnly = new JPanel(buttonLayout);
		
		// define the icon
		JLabel iconLabel = new JLabel(appReg.getImageIcon("newGDELink.ICON"), JLabel.CENTER);

		// define the various panel items

		// GDE Description
		JLabel gdeLinkDescriptionLabel = new JLabel(appReg.getString("description"));
		// The session must already be set here, because the field encoding, the types panel and
		// the preferences are all read from it.
		String serverCharSet = IMANSession.getServerEncodingName(session);
		FilterDocument description = new FilterDocument(240,serverCharSet);
		gdeLinkDescription = new JTextArea(description, "", 3, 30);
		gdeLinkDescription.setLineWrap(true);
		gdeLinkDescription.setWrapStyleWord(true);

		// GDE Types
		gdeLinkTypes = new TypesPanel(session, "GeneralDesignElementLink", new String[]{"GeneralDesignElementLink"})
		{
			public void paint(Graphics g)
			{
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};

		// OK and Apply start disabled, so both a type change and each key release in the name
		// re-run validateEntries to enable them.
		gdeLinkTypes.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				validateEntries();
			}
		});

		// GDE Name
		JLabel gdeLinkNameLabel = new JLabel(appReg.getString("name"));
		FilterDocument name = new FilterDocument(32,serverCharSet);
		gdeLinkName = new JTextField(name,"", 20)
		{
			public void paint(Graphics g)
			{
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};
		gdeLinkName.setBorder(new EtchedBorder());
		gdeLinkName.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent kce)
			{
				validateEntries();
			}
		});

		// scroller is needed for description field on the top part of the dialog
		JScrollPane scroller = new JScrollPane();
		scroller.getViewport().add(gdeLinkDescription);

		// open on create
		openOnCreate = new JCheckBox(appReg.getString("openOnCreate"));

		// The following gets the users preference on open after creation
		// if it's 0 the user did not want it, otherwise they did.
		try
		{
			prefs = session.getPreferenceService();
			openOnCreatePreference = prefs.getString(IMANPreferenceService.IMAN_preference_all,OPENAFTERCREATEPREFERENCE);
			
			//set the open on create checkbox to the value of the users preference
			if(openOnCreatePreference.equals(OPENONCREATE_OFF))
			{
				openOnCreate.setSelected(false);
			}
			else
				openOnCreate.setSelected(true);
		}
		catch(IMANException ex)
		{
			// If the preference cannot be read, the checkbox keeps its unselected default and the
			// dialog still opens.
			MessageBox errorBox = new MessageBox(parent, ex);
			errorBox.setModal(true);
			errorBox.setVisible(true);
		}
		
		// define the buttons
		okButton = new JButton(appReg.getString("ok"));
		okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				okOrApply = OK_BUTTON_CLICKED;
				
				// The preference is saved before the operation is queued, so it is written even
				// when creation later fails.
				setOpenOnCreatePreference();
				
				startCreateOperation();
			}
		});

		applyButton = new JButton(appReg.getString("apply"));
		applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				okOrApply = APPLY_BUTTON_CLICKED;
				
				setOpenOnCreatePreference();

				startCreateOperation();
			}
		});

		cancelButton = new JButton(appReg.getString("cancel"));
		cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));

		cancelButton.addActionListener(new IC_DisposeActionListener());
		
		stopButton = new JButton(appReg.getString("stop"));
		stopButton.setVisible(false);
		stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
		stopButton.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Stop can also be clicked from propertyChange before any operation exists, hence
				// the null check.
				if ( newGDELinkOp != null )
				{
					newGDELinkOp.setAbortRequested( true );
				}

				stopButton.setText( appReg.getString("aborting") );
				stopButton.setEnabled( false );

			    setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));

				gdeLinkName.setEnabled(false);
				gdeLinkTypes.setEnabled(false);
				gdeLinkDescription.setEnabled(false);
			    openOnCreate.setEnabled(false);
				MessageBox failMessageBox = new MessageBox(parent, appReg.getString("aborted"), appReg.getString("aborted.TITLE"), MessageBox.WARNING);
				failMessageBox.setModal(true);
				failMessageBox.setVisible(true);
				// Other listeners are told to stop only after the user dismisses the abort
				// message, and before the dialog is disposed.
				fireStopOperation();
				disposeDialog();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));					
			}
		});

		//
		// closing the window with the X should not be allowed by default
		//
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		// Closing by the window button acts as Stop while an operation runs and as Cancel
		// otherwise, since the default close does nothing.
		addWindowListener( new WindowAdapter(){
			public void windowClosing(WindowEvent e)
			{
				if ( stopButton.isVisible() )
				{
					stopButton.doClick();
				}
				else
				{
					cancelButton.doClick();
				}
			}
		});

		// add all the panels to the main panel
		mainPanel.add("top.nobind.left",iconLabel);
		mainPanel.add("top.bind", new Separator());

		namePanel.add("1.1.right.top.preferred.preferred", gdeLinkNameLabel);
		namePanel.add("1.2.center.center.preferred.preferred", gdeLinkName);
		namePanel.add("2.1.right.top.preferred.preferred", gdeLinkDescriptionLabel);
		namePanel.add("2.2.center.center.preferred.preferred", scroller);
		
		//add the buttons to the button layout
		buttonPanelOnly.add(okButton);
		buttonPanelOnly.add(applyButton);
		buttonPanelOnly.add(cancelButton);
		buttonPanelOnly.add(stopButton);
				
		// add the name panel and openOnCreate checkbox into one panel
		JPanel topVerticalPanel = new JPanel(new VerticalLayout());
		topVerticalPanel.add("unbound.bind.center.top", namePanel);		
		topVerticalPanel.add("bottom.nobind.right", openOnCreate);
		
		// add the types and the name panel with the openOnCreate checkbox
		JPanel midHorizontalPanel = new JPanel(new HorizontalLayout());
		midHorizontalPanel.add("left.bind.center.center", gdeLinkTypes);
		midHorizontalPanel.add("unbound.bind.left.top", topVerticalPanel);
		
		// add the horizontal panel with everything to the vertical layout (mainPanel)
		mainPanel.add("unbound.bind.left.top", midHorizontalPanel);
		
		// add button panel
		mainPanel.add("bottom.bind.center.top", buttonPanelOnly);
		mainPanel.add("bottom.bind", new Separator());

		pack();
		centerToScreen(1,0.75);
		gdeLinkName.requestFocus();
	}
	
	/**
		This method starts the creation operation
	 */	
	private void startCreateOperation()
	{
        // A new operation is built on each OK or Apply, so each click creates a separate link from
        // the current field values.
        newGDELinkOp = new NewGDELinkOperation(session, desktop, getGDELinkName(), getGDELinkDescription(), gdeLinkTypes.getSelectedType(true), getOpenOnCreateFlag(), pasteTargets);
		newGDELinkOp.addOperationListener(this);
		newGDELinkOp.addPropertyChangeListener(this);
		// The operation runs later from the session queue; startOperation and endOperation then
		// switch the button state.
		session.queueOperation(newGDELinkOp);
	}	
	
	/**
		This method validates that all the entries form the dialog are filled.  It's being used to determine
		whether the Apply or Ok button should be enabled
	 */	
	private void validateEntries()
	{
		// if there is no text in the name or type, disable the ok button and apply button
		if (
				(gdeLinkName.getText().length() > 0) &&
				(gdeLinkTypes.getSelectedType(false) != null))
		{
			okButton.setEnabled(true);
			applyButton.setEnabled(true);
		}
		else
		{
			okButton.setEnabled(false);
			applyButton.setEnabled(false);
		}
	}
	
	/**
		This method sets the openOnCreatePreference if it is different than what is currently set
	 */	
	private void setOpenOnCreatePreference()
	{
		try 
		{
			// checking the openOnCreate checkbox will return true and replace a preference of OPENONCREATE_OFF
			if (getOpenOnCreateFlag() && openOnCreatePreference.equals(OPENONCREATE_OFF))
			{
				prefs.setString(IMANPreferenceService.IMAN_preference_all,OPENAFTERCREATEPREFERENCE,OPENONCREATE_ON);
				openOnCreatePreference = OPENONCREATE_ON;
			}
			// If the user did NOT select the openOnCreate checkbox, and their previous preference was OPENONCREATE_ON
			else if (!getOpenOnCreateFlag() && openOnCreatePreference.equals(OPENONCREATE_ON))
			{
				prefs.setString(IMANPreferenceService.IMAN_preference_all,OPENAFTERCREATEPREFERENCE,OPENONCREATE_OFF);				
				openOnCreatePreference = OPENONCREATE_OFF;
			}
		} 
		catch (Exception eEx) 
		{
			MessageBox errorBox = new MessageBox(parent, eEx);
			errorBox.setModal(true);
			errorBox.setVisible(true);
		}
	}
	
    // Accessor for output values.
	public String getGDELinkName()
	{
		return gdeLinkName.getText();
	}

	public String getGDELinkDescription()
	{
		return gdeLinkDescription.getText();
	}

	public String getGDELinkType()
	{
		return gdeLinkTypes.getSelectedType(false);
	}

	public boolean getOpenOnCreateFlag()
	{
		return openOnCreate.isSelected();
	}

    /** 
	 * This method opens this dialog box on the screen
	 */
	public void run()
	{
		// The dialog is modal, so this call does not return until the dialog is closed.
		setVisible(true);
	}

	/************************************
	 * ABORT METHODS
	 ***********************************/	
	// From Interface first
	public void startOperation(String operationName) 
	{
	    // Swaps the action buttons for Stop and locks the inputs, so the values handed to the
	    // operation cannot change while it runs.
	    okButton.setVisible(false);
		applyButton.setVisible(false);
		cancelButton.setVisible(false);

	    stopButton.setVisible(true);
	    stopButton.setEnabled(true);
	    stopButton.requestFocus();		

	    // disable some fields while it's running
		gdeLinkName.setEnabled(false);
		gdeLinkDescription.setEnabled(false);
		gdeLinkTypes.setEnabled(false);
	    openOnCreate.setEnabled(false);

		// Re-lays out the dialog after the button visibility changes.
		validate();	
	}

	public void endOperation() 
	{
	    // turn on enable flags
		newGDELinkOp.removeOperationListener(this);		
	    // After an abort nothing is restored, because the Stop handler has already disposed the
	    // dialog.
	    if ( !newGDELinkOp.isAbortRequested() )
	    {
			stopButton.setVisible(false);
			okButton.setVisible(true);
			applyButton.setVisible(true);
			cancelButton.setVisible(true);

			gdeLinkName.setEnabled(true);
			gdeLinkDescription.setEnabled(true);
			gdeLinkTypes.setEnabled(true);
		    	openOnCreate.setEnabled(true);

			gdeLinkName.requestFocus();
			gdeLinkName.selectAll();
			validate();

			// Close this dialog if Ok was clicked and no errors occurred.
		        if( okOrApply == OK_BUTTON_CLICKED && newGDELinkOp.getSuccessFlag() )
		        {
			        disposeDialog();
		        }
		}
	}	
	
	// fire the STOP event
	public void fireStopOperation()
	{
		propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
	}

	// This gets called if another operation fires an ABORT event.
	public void propertyChange(PropertyChangeEvent evt)
	{	
		// if we got the message to stop then click the stop button so we can respond
		if (evt.getPropertyName().equals("iMAN Stop Operation"))
		{
		    // process this event later on the event thread
		    SwingUtilities.invokeLater(new Runnable()
		    {
				public void run()
				{
					// enable the stop button and do the normal stop processing (dispose window)
				    stopButton.setEnabled(true);
				    // Stop may have been disabled by an earlier click; doClick runs the handler,
				    // which blocks on a modal message box, so it is queued on the event thread
				    // rather than the one that delivered the event.
				    stopButton.doClick();
				}
			    
		    });
		}	
	}

	// Listener registration
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);
	}

} // End of class NewGDELinkDialog
