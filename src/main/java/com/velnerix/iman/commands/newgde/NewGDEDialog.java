/*
 * Modal dialog that gathers a name, description and type for a new GeneralDesignElement and queues
 * a NewGDEOperation on the session. OK and Apply stay disabled until a name is typed and a type is
 * selected. While the operation runs, startOperation and endOperation, called as the dialog is an
 * operation listener, swap those buttons for Stop and lock the inputs. OK closes the dialog after
 * a successful run, while Apply keeps it open for another entry. A stop arrives either from the
 * Stop button or as an "iMAN Stop Operation" property event from the operation, which
 * propertyChange turns into a Stop click. The open-after-create checkbox is read from, and written
 * back to, a session preference.
 */
package com.velnerix.iman.commands.newgde;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.designcontext.DesignContextApplication;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class NewGDEDialog extends AbstractAIFDialog
	implements InterfaceAIFOperationListener, PropertyChangeListener
{
	private TypesPanel              gdeTypes;
	private JButton			        okButton;
	private JButton			        applyButton;
	private JButton			        cancelButton;
	private JButton	       			stopButton;
	private JTextArea	            gdeDescription;
	private JTextField		        gdeName;
	private JCheckBox		        openOnCreate;
	protected static final short OK_BUTTON_CLICKED = 0;
	protected static final short APPLY_BUTTON_CLICKED = 1;
	/**
	 * Records which button started the current run, so that endOperation disposes the dialog only
	 * after OK.
	 */
	protected short okOrApply = OK_BUTTON_CLICKED; 
	private IMANSession session = null;
	private java.awt.Frame 		    parent = null;
	private InterfaceAIFComponent   pasteTargets[] = null;
	private AIFDesktop              desktop = null;
	/**
	 * Replaced on every OK or Apply. The Stop handler and endOperation act on the latest one.
	 */
	private NewGDEOperation         newGDEOp = null;
	private Registry                appReg;
	public static final String      OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";
	private IMANPreferenceService   prefs;
	/**
	 * Caches the last preference value read or written, so setOpenOnCreatePreference can skip
	 * writes that would change nothing.
	 */
	private String                  openOnCreatePreference;
	private static final String     OPENONCREATE_ON = "1";
	private static final String     OPENONCREATE_OFF = "0";
	private PropertyChangeSupport   propertySupport;

    /**
     * Still null when the types panel is built, since no code shown here assigns it.
     */
    private String[] excludeTypes = null;

/**
 * Constructor for a desktop as the parent.
 */
public NewGDEDialog(AIFDesktop desktop, InterfaceAIFComponent pasteTargets[])
{
	super(desktop, true);
	this.desktop = desktop;
	parent = (java.awt.Frame) desktop;
	this.pasteTargets = pasteTargets;
	// The session is taken from the first target, so the array must hold at least one element and
	// the first element must not be null.
	IMANSession session = (IMANSession)pasteTargets[0].getSession();
	this.session = session;
	initializeDialog();
}

/**
 * Constructor for a desktop.  This is used to create a GDE with no
 * children and no parent.
 */
public NewGDEDialog(AIFDesktop desktop, IMANSession session)
{
	super(desktop, true);
	this.session = session;
	this.desktop = desktop;
	parent = (java.awt.Frame) desktop;
	initializeDialog();
}

/**
 * Constructor for a frame as the parent.
 */
public NewGDEDialog(java.awt.Frame parent, InterfaceAIFComponent pasteTargets[])
{
	super(parent, true);
	this.parent = parent;
	if ( parent instanceof AIFDesktop )
	{
		this.desktop = (AIFDesktop)parent;
	}
	this.pasteTargets = pasteTargets;
	IMANSession session = (IMANSession)pasteTargets[0].getSession();
	this.session = session;
	initializeDialog();
}

/**
 * Constructor for a frame.  This is used to create a GDE with no
 * children and no parent.
 */
public NewGDEDialog(java.awt.Frame parent, IMANSession session)
{
	super(parent, true);
	this.parent = parent;
	if ( parent instanceof AIFDesktop )
	{
		this.desktop = (AIFDesktop)parent;
	}
	this.session = session;
	initializeDialog();
}

private void initializeDialog()
{
    // PropertyChangeSupport must be "attached" to object
	this.propertySupport = new PropertyChangeSupport(this);

	// Design Context support
	if (desktop != null && desktop.getCurrentApplication() instanceof DesignContextApplication) {
		// Under a DesignContextApplication, titles, labels and icons come from that application's
		// registry rather than the dialog's own.
		this.appReg = Registry.getRegistry(desktop.getCurrentApplication());
	} else {
		this.appReg = Registry.getRegistry(this);
	}

	this.setTitle(appReg.getString("command.TITLE"));
	JPanel mainPanel = new JPanel
	(	new VerticalLayout
		(	5,
			2,
			2,
			2,
			2
		)
	);
	getContentPane().add(mainPanel);

	JPanel propertyPanel = new JPanel(new PropertyLayout());

	JPanel buttonPanel =
			new JPanel
			(	new ButtonLayout()
			);

	JLabel imageLabel = new JLabel
	(	appReg.getImageIcon("newGDE.ICON"),
		SwingConstants.CENTER
	);


	// gde description
	JLabel descLabel = new JLabel(appReg.getString("description"));

	// Both text documents below are built with the server's encoding name, together with 240 for
	// the description and 32 for the name.
	String encodingCode = session.getServerEncodingName(session);
	
	FilterDocument descFilter = new FilterDocument(240, encodingCode);
	gdeDescription = new JTextArea(descFilter, "", 3, 30);
	gdeDescription.setLineWrap(true);
	gdeDescription.setWrapStyleWord(true);

	// gde types
	gdeTypes =
		new TypesPanel
		(	session,
			"GeneralDesignElement",
            this.excludeTypes
		)
		{
			// Painted as required on top of its normal look. The name field does the same.
			public void paint(Graphics g)
			{
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};
	// Changing the type selection re-checks whether OK and Apply may be enabled.
	gdeTypes.addActionListener
	(	new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				validateEntries();
			}
		}
	);

	// gde name
	JLabel nameLabel = new JLabel(appReg.getString("name"));
	FilterDocument doc = new FilterDocument(32, encodingCode);
	gdeName =
			new JTextField
			(	doc,
				"",
				20
			)
			{
				public void paint(Graphics g)
				{
					super.paint(g);
					Painter.paintIsRequired(this, g);
				}
			};
	gdeName.setBorder(new EtchedBorder());
	// Each released key re-checks the entries, so clearing the name disables OK and Apply again.
	gdeName.addKeyListener
	(	new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				validateEntries();
			}
		}
	);


	JScrollPane descScrollPane =
		new JScrollPane();
	descScrollPane.getViewport().add(gdeDescription);

	openOnCreate = new JCheckBox(appReg.getString("openOnCreate"));

	try
	{
		prefs = session.getPreferenceService();
		openOnCreatePreference = prefs.getString
		(	IMANPreferenceService.IMAN_preference_all,
			OPENAFTERCREATEPREFERENCE
		);
		// Only the value "0" leaves the box unchecked; any other string checks it.
		if ( openOnCreatePreference.equals(OPENONCREATE_OFF) )
		{
			openOnCreate.setSelected(false);
		}
		else
		{
			openOnCreate.setSelected(true);
		}
	}
	catch(IMANException e)
	{
		// If the preference cannot be read, the error is shown and the checkbox keeps its default
		// unchecked state.
		MessageBox mbox = new MessageBox(parent, e);
		mbox.setModal(true);
		mbox.setVisible(true);
	}

	okButton = new JButton(appReg.getString("ok"));
	okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));

	// Enabled later only by validateEntries; the same holds for Apply.
	okButton.setEnabled(false);
	okButton.addActionListener
	(	new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Set before the preference write and the queueing, so endOperation sees the right
				// button for this run.
				okOrApply = OK_BUTTON_CLICKED;
				setOpenOnCreatePreference();
				startCreateOperation();
			}
		}
	);

	applyButton = new JButton(appReg.getString("apply"));
	applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));

	applyButton.setEnabled(false);
	applyButton.addActionListener
	(	new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okOrApply = APPLY_BUTTON_CLICKED;
				setOpenOnCreatePreference();
				startCreateOperation();
			}
		}
	);

	cancelButton = new JButton(appReg.getString("cancel"));
	cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));

	// Cancel is wired only to disposal; unlike Stop, it fires no stop event.
	cancelButton.addActionListener(new IC_DisposeActionListener());


	stopButton = new JButton(appReg.getString("stop"));
	// Hidden until startOperation swaps it in for the other three buttons.
	stopButton.setVisible(false);

	stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
	stopButton.addActionListener
	(	new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The operation may not exist yet when Stop is reached through a window close or a
				// forwarded event, hence the null check.
				if ( newGDEOp != null )
				{
					newGDEOp.setAbortRequested(true);
				}
				stopButton.setText(appReg.getString("aborting"));
				stopButton.setEnabled(false);
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				gdeName.setEnabled(false);
				gdeTypes.setEnabled(false);
				gdeDescription.setEnabled(false);
				openOnCreate.setEnabled(false);

				MessageBox mbox =
					new MessageBox
					(	parent,
						appReg.getString("aborted"),
						appReg.getString("aborted.TITLE"),
						MessageBox.WARNING
					);
				mbox.setModal(true);
				mbox.setVisible(true);

				// Notifies this dialog's own property listeners with the same event name the
				// operation uses, before the dialog is disposed.
				fireStopOperation();
				disposeDialog();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	);

	// Closing is routed through the handler below, so the window never closes without a Stop or
	// Cancel click.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

	addWindowListener
	(	new WindowAdapter()
		{
			// Stop is visible only while an operation runs, so closing during a run aborts it, and
			// otherwise simply cancels.
			public void windowClosing(WindowEvent evt)
			{
				// If Stop, cancel operation
				// if Cancel button, simply discard dialog
				if(stopButton.isVisible())
					stopButton.doClick();
				else
					cancelButton.doClick();

			}
		}
	);

	mainPanel.add("top.nobind.left", imageLabel);
	mainPanel.add("top.bind", new Separator());

	propertyPanel.add("1.1.right.top.preferred.preferred", nameLabel);
	propertyPanel.add("1.2.center.center.preferred.preferred", gdeName);

	propertyPanel.add
	(	"2.1.right.top.preferred.preferred",
		descLabel
	);
	propertyPanel.add
	(	"2.2.center.center.preferred.preferred",
		descScrollPane
	);

	buttonPanel.add(okButton);
	buttonPanel.add(applyButton);
	buttonPanel.add(cancelButton);
	buttonPanel.add(stopButton);

	JPanel rightSidePanel = new JPanel(new VerticalLayout());
	rightSidePanel.add("unbound.bind.center.top", propertyPanel);
	rightSidePanel.add("bottom.nobind.right", openOnCreate);

	JPanel splitPanel = new JPanel(new HorizontalLayout());
	splitPanel.add("left.bind.center.center", gdeTypes);
	splitPanel.add("unbound.bind.left.top", rightSidePanel);

	mainPanel.add("unbound.bind.left.top", splitPanel);
	mainPanel.add("bottom.bind.center.top", buttonPanel);
	mainPanel.add("bottom.bind", new Separator());

	this.pack();

	centerToScreen(1.0, 0.75);

	gdeName.requestFocus();

	return;
}

private void startCreateOperation()
{
	// The type is requested with true here, while validateEntries and getGDEType pass false.
	newGDEOp =
				new NewGDEOperation
				(	session,
					desktop,
					getGDEName(),
					getGDEDescription(),
					gdeTypes.getSelectedType(true),
					getOpenOnCreateFlag(),
					pasteTargets
				);
	// Registering as an operation listener drives startOperation and endOperation. The property
	// listener lets a stop from the operation reach propertyChange.
	newGDEOp.addOperationListener(this);
    newGDEOp.addPropertyChangeListener(this);
	// Queued on the session rather than run directly, so the event thread returns at once and the
	// dialog stays responsive for Stop.
	session.queueOperation(newGDEOp);
	return;
}

private void validateEntries()
{
	// For example, the name "A" with a selected type enables both buttons, while an empty name
	// disables them whatever the type.
	if (      ((gdeName.getText().length() > 0))
		   &&
			  (gdeTypes.getSelectedType(false) != null)
	)
	{
		okButton.setEnabled(true);
		applyButton.setEnabled(true);
	}
	else
	{
		okButton.setEnabled(false);
		applyButton.setEnabled(false);
	}
	return;
}

/**
 * The preference is written only when the checkbox differs from the value last read or written.
 * Failures are shown in a message box and not rethrown.
 */
private void setOpenOnCreatePreference()
{
	try
	{
		// Example: cached "0" with the box checked writes "1" and caches it. Cached "1" with the
		// box checked writes nothing.
		if (    getOpenOnCreateFlag()
			 &&
				openOnCreatePreference.equals(OPENONCREATE_OFF)
		)
		{
			prefs.setString
			(	IMANPreferenceService.IMAN_preference_all,
				OPENAFTERCREATEPREFERENCE,
				OPENONCREATE_ON
			);
			openOnCreatePreference = OPENONCREATE_ON;
		}
		else if (    (!getOpenOnCreateFlag())
			 		  &&
					 openOnCreatePreference.equals(OPENONCREATE_ON)
		)
		{
			prefs.setString
			(	IMANPreferenceService.IMAN_preference_all,
				OPENAFTERCREATEPREFERENCE,
				OPENONCREATE_OFF
			);
			openOnCreatePreference = OPENONCREATE_OFF;
		}
	}
	catch(Exception e)
	{
		MessageBox mbox = new MessageBox(parent, e);
		mbox.setModal(true);
		mbox.setVisible(true);
		return;
	}
	return;
}

public String getGDEName()
{
	return (gdeName.getText());
}

public String getGDEDescription()
{
	return (gdeDescription.getText());
}

/**
 * Unlike startCreateOperation, this passes false to getSelectedType.
 */
public String getGDEType()
{
	return (gdeTypes.getSelectedType(false));
}

public boolean getOpenOnCreateFlag()
{
	return(openOnCreate.isSelected());
}

/**
 * Blocks until the dialog closes, because the dialog is modal.
 */
public void run()
{
	setVisible(true);
}

/**
 * Called when the queued operation starts: the inputs are locked and Stop takes focus, so Enter or
 * a close maps to Stop.
 */
public void startOperation(String opname)
{
	okButton.setVisible(false);
	applyButton.setVisible(false);
	cancelButton.setVisible(false);

	stopButton.setVisible(true);
	stopButton.setEnabled(true);
	stopButton.requestFocus();

	gdeName.setEnabled(false);
	gdeDescription.setEnabled(false);
	gdeTypes.setEnabled(false);
	openOnCreate.setEnabled(false);

	validate();
}

public void endOperation()
{
	// Detached first, so a later Apply run's operation is the only one still reporting to this
	// dialog.
	newGDEOp.removeOperationListener(this);
	// After an abort nothing is restored, since the Stop handler has already disposed the dialog.
	if ( !newGDEOp.isAbortRequested() )
	{
		stopButton.setVisible(false);

		okButton.setVisible(true);
		applyButton.setVisible(true);
		cancelButton.setVisible(true);


		gdeName.setEnabled(true);
		gdeDescription.setEnabled(true);
		gdeTypes.setEnabled(true);
		openOnCreate.setEnabled(true);

		// The old name is selected so the next Apply entry can overwrite it. Enabling OK and Apply
		// again waits for validateEntries.
		gdeName.requestFocus();
		gdeName.selectAll();
		validate();

		// Close the dialog only after a successful OK
		if ( okOrApply == OK_BUTTON_CLICKED &&
			 newGDEOp.getSuccessFlag()	   )
		{
			disposeDialog();
		}
	}
}

public void fireStopOperation()
{
    // Both values are null, and PropertyChangeSupport still fires in that case because it
    // suppresses only equal non-null values.
    propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
	return;
}

/**
 * A stop reported by the operation is turned into a Stop click queued on the event thread. The
 * button is enabled first because doClick does nothing on a disabled button.
 */
public void propertyChange(PropertyChangeEvent pce)
{
	String eventName = pce.getPropertyName();
	if ( eventName.equals("iMAN Stop Operation") )
    {
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				stopButton.setEnabled(true);
				stopButton.doClick();
			}
		});
    }
	return;
}

public void addPropertyChangeListener(PropertyChangeListener listener)
{
	propertySupport.addPropertyChangeListener(listener);
	return;
}

public void removePropertyChangeListener(PropertyChangeListener listener)
{
	propertySupport.removePropertyChangeListener(listener);
	return;
}

}
