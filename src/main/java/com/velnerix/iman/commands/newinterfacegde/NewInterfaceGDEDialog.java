/*
 * Collects a name, a description, an interface type and an open-after-create choice, then queues a
 * NewInterfaceGDEOperation on the session with those values and the optional paste targets. OK and
 * Apply stay disabled until validateEntries finds a non-empty name and a selected type. The dialog
 * registers as the operation's listener: startOperation swaps the buttons for Stop and locks the
 * inputs, and endOperation restores them unless an abort was requested. The open-after-create
 * preference is read once during initialization and written back on OK or Apply. Stop, a window
 * close while running, or an incoming "iMAN Stop Operation" event all end in the same stop
 * handler, which flags the abort, tells this dialog's own property listeners and disposes the
 * dialog.
 */
package com.velnerix.iman.commands.newinterfacegde;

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
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * This class opens the New General Design Element dialog and allows the user to enter name, description, type and
 * open on creation info to define the new GDE Link.
 */
public class NewInterfaceGDEDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener,
                                                                   PropertyChangeListener
{
    /**
     * Lists the "Interfaces" types; its action events re-run validateEntries so a type selection
     * can enable OK and Apply.
     */
    private TypesPanel gdeTypes;
    private JButton okButton;
    private JButton applyButton;
    private JButton cancelButton;
    private JButton stopButton;
    private JTextArea gdeDescription;
    private JTextField gdeName;
    private JCheckBox openOnCreate;
    /**
     * Records which button started the latest operation; endOperation disposes the dialog only for
     * OK_BUTTON_CLICKED.
     */
    protected static final short OK_BUTTON_CLICKED = 0;
    protected static final short APPLY_BUTTON_CLICKED = 1;
    protected short okOrApply = OK_BUTTON_CLICKED;
    private IMANSession session = null;
    private Frame parent = null;
    private InterfaceAIFComponent[] pasteTargets = null;
    private AIFDesktop desktop = null;
    /**
     * Holds the most recently queued operation; each OK or Apply replaces it, and it stays null
     * until the first one, which the stop handler checks.
     */
    private NewInterfaceGDEOperation newGDEOp = null;
    private Registry appReg;
    public static final String OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";
    private IMANPreferenceService prefs;
    /**
     * Preference value read once in initializeDialog; setOpenOnCreatePreference compares the
     * checkbox against this value to decide whether to write.
     */
    private String openOnCreatePreference;
    /**
     * Only OPENONCREATE_OFF unchecks the box on load; any other stored value, not just "1", leaves
     * it checked.
     */
    private static final String OPENONCREATE_ON = "1";
    private static final String OPENONCREATE_OFF = "0";
    private PropertyChangeSupport propertySupport;
    /**
     * Stays null in this class and is passed to TypesPanel as the types to exclude.
     */
    private String[] excludeTypes = null;

    /**
     * Constructor with paste targets
     * 
     * @param desktop The desktop
     * @param pasteTargets InterfaceAIFComponent[] - Components to paste the new GDE Link into
     */
    public NewInterfaceGDEDialog(AIFDesktop desktop, InterfaceAIFComponent[] pasteTargets)
    {
        super(desktop, true);

        this.desktop = desktop;
        this.parent = desktop;
        this.pasteTargets = pasteTargets;
        // The session comes from the first paste target, so pasteTargets must be non-null and hold
        // at least one element.
        this.session = (IMANSession)this.pasteTargets[0].getSession();
        initializeDialog();
    }
    
    /**
     * Constructor without paste targets
     * 
     * @param desktop The desktop
     * @param session The session to use associated with the desktop
     */
    public NewInterfaceGDEDialog(AIFDesktop desktop, IMANSession session)
    {
        super(desktop, true);

        this.session = session;
        this.desktop = desktop;
        this.parent = desktop;
        initializeDialog();
    }
    
    /**
     * Constructor with paste targets
     * 
     * @param parent The parent frame of the dialog
     * @param pasteTargets InterfaceAIFComponent[] - Components to paste the new GDE Link into
     */
    public NewInterfaceGDEDialog(Frame parent, InterfaceAIFComponent[] pasteTargets)
    {
        super(parent, true);

        this.parent = parent;

        // When the parent is a plain Frame, desktop stays null and is passed as null to the
        // operation.
        if (this.parent instanceof AIFDesktop)
        {
            this.desktop = (AIFDesktop)this.parent;
        }
        
        this.pasteTargets = pasteTargets;
        this.session = (IMANSession)this.pasteTargets[0].getSession();
        initializeDialog();
    }
    
    /**
     * Constructor without paste targets
     * 
     * @param parent The parent frame of the dialog
     * @param session The session to use associated with the frame
     */
    public NewInterfaceGDEDialog(Frame parent, IMANSession session)
    {
        super(parent, true);

        this.parent = parent;

        if (this.parent instanceof AIFDesktop)
        {
            this.desktop = (AIFDesktop)this.parent;
        }
        
        this.session = session;
        initializeDialog();
    }
    
    /**
     * Initialize this dialog 
     */
    private void initializeDialog()
    {
        // Created before anything else so fireStopOperation and the add/remove listener methods
        // always have a target.
        this.propertySupport = new PropertyChangeSupport(this);
        appReg = Registry.getRegistry(this);
        setTitle(appReg.getString("command.TITLE"));

        JPanel primaryPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(primaryPanel);

        JPanel secondaryPanel = new JPanel(new PropertyLayout());
        JPanel buttonPanel = new JPanel(new ButtonLayout());

        JLabel newIcon = new JLabel(appReg.getImageIcon("newGDE.ICON"), JLabel.CENTER);
        JLabel descLabel = new JLabel(appReg.getString("description"));

        // Both text fields are built on FilterDocument with the server's encoding name: 240 for
        // the description here, 32 for the name below.
        String serverEncoding = IMANSession.getServerEncodingName(this.session);
        FilterDocument descDoc = new FilterDocument(240, serverEncoding);
        this.gdeDescription = new JTextArea(descDoc, "", 3, 30);
        this.gdeDescription.setLineWrap(true);
        this.gdeDescription.setWrapStyleWord(true);

        // Create a "Types" panel & add a listener to process action events
        this.gdeTypes = new TypesPanel(this.session, "Interfaces", this.excludeTypes)
        {
            // Paints the normal component first, then lets Painter.paintIsRequired draw the
            // required-field marker over it.
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        this.gdeTypes.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                NewInterfaceGDEDialog.this.validateEntries();
            }
        });

        JLabel nameLabel = new JLabel(appReg.getString("name"));
        FilterDocument nameDoc = new FilterDocument(32, serverEncoding);

        this.gdeName = new JTextField(nameDoc, "", 20)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        this.gdeName.setBorder(new EtchedBorder());
        // Validation runs on key release, after the typed character is already in the field, so
        // the check sees the current text.
        this.gdeName.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent keyEvent)
            {
                NewInterfaceGDEDialog.this.validateEntries();
            }
        });

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(this.gdeDescription);

        this.openOnCreate = new JCheckBox(appReg.getString("openOnCreate"));

        try
        {
           this.prefs = session.getPreferenceService();
            // The same scope is used here and again when the value is written back.
            this.openOnCreatePreference = prefs.getString(IMANPreferenceService.IMAN_preference_all,
                    OPENAFTERCREATEPREFERENCE);

            // Example: a stored "0" leaves the box unchecked; "1" or any other string checks it.
            if (this.openOnCreatePreference.equals(OPENONCREATE_OFF))
            {
                this.openOnCreate.setSelected(false);
            }
            else
            {
                this.openOnCreate.setSelected(true);
            }
        }
        catch (IMANException iex)
        {
            // On a preference read failure the dialog is still built, and the checkbox keeps its
            // default unselected state.
            MessageBox box = new MessageBox(this.parent, iex);
            box.setModal(true);
            box.setVisible(true);
        }

        this.okButton = new JButton(appReg.getString("ok")); 
        this.okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        // OK and Apply start disabled; only validateEntries turns them on.
        this.okButton.setEnabled(false);
        this.okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                // The button is recorded before the operation starts, because endOperation reads
                // it to decide whether to close.
                NewInterfaceGDEDialog.this.okOrApply = OK_BUTTON_CLICKED;
                // The preference is written before the operation is queued, so it is saved even if
                // the creation later fails.
                NewInterfaceGDEDialog.this.setOpenOnCreatePreference();
                NewInterfaceGDEDialog.this.startCreateOperation();
            }
        });

        this.applyButton = new JButton(appReg.getString("apply"));
        this.applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
        this.applyButton.setEnabled(false);
        this.applyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                NewInterfaceGDEDialog.this.okOrApply = APPLY_BUTTON_CLICKED;
                NewInterfaceGDEDialog.this.setOpenOnCreatePreference();
                NewInterfaceGDEDialog.this.startCreateOperation();
            }
        });

        this.cancelButton = new JButton(appReg.getString("cancel"));
        this.cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        this.cancelButton.addActionListener(new IC_DisposeActionListener());

        this.stopButton = new JButton(appReg.getString("stop"));
        // Hidden until startOperation shows it in place of OK, Apply and Cancel.
        this.stopButton.setVisible(false);
        this.stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
        this.stopButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                // If no operation was ever started, only the UI changes, the stop event and the
                // dispose below take place.
                if(NewInterfaceGDEDialog.this.newGDEOp != null)
                    NewInterfaceGDEDialog.this.newGDEOp.setAbortRequested(true);
                NewInterfaceGDEDialog.this.stopButton.setText(NewInterfaceGDEDialog.this.appReg.getString("aborting"));
                NewInterfaceGDEDialog.this.stopButton.setEnabled(false);
                NewInterfaceGDEDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                NewInterfaceGDEDialog.this.gdeName.setEnabled(false);
                NewInterfaceGDEDialog.this.gdeTypes.setEnabled(false);
                NewInterfaceGDEDialog.this.gdeDescription.setEnabled(false);
                NewInterfaceGDEDialog.this.openOnCreate.setEnabled(false);
                // The modal message blocks until dismissed, so the stop event and the dispose
                // happen only afterwards.
                MessageBox messageBox =
                        new MessageBox(NewInterfaceGDEDialog.this.parent, NewInterfaceGDEDialog.this.appReg.getString("aborted"),
                                       NewInterfaceGDEDialog.this.appReg.getString("aborted.TITLE"), MessageBox.WARNING);
                messageBox.setModal(true);
                messageBox.setVisible(true);
                NewInterfaceGDEDialog.this.fireStopOperation();
                NewInterfaceGDEDialog.this.disposeDialog();
                NewInterfaceGDEDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });

        // Closing the window is routed through the buttons: Stop while it is visible during an
        // operation, Cancel otherwise.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent windowevent)
            {
                if(NewInterfaceGDEDialog.this.stopButton.isVisible())
                    NewInterfaceGDEDialog.this.stopButton.doClick();
                else
                    NewInterfaceGDEDialog.this.cancelButton.doClick();
            }
        });

        // Assemble the dialog
        primaryPanel.add("top.nobind.left", newIcon);
        primaryPanel.add("top.bind", new com.velnerix.util.Separator());

        secondaryPanel.add("1.1.right.top.preferred.preferred", nameLabel);
        secondaryPanel.add("1.2.center.center.preferred.preferred", this.gdeName);
        secondaryPanel.add("2.1.right.top.preferred.preferred", descLabel);
        secondaryPanel.add("2.2.center.center.preferred.preferred", scrollPane);

        buttonPanel.add(this.okButton);
        buttonPanel.add(this.applyButton);
        buttonPanel.add(this.cancelButton);
        buttonPanel.add(this.stopButton);

        JPanel newGDEPanel = new JPanel(new VerticalLayout());
        newGDEPanel.add("unbound.bind.center.top", secondaryPanel);
        newGDEPanel.add("bottom.nobind.right", this.openOnCreate);

        JPanel gdeTypePanel = new JPanel(new HorizontalLayout());
        gdeTypePanel.add("left.bind.center.center", this.gdeTypes);
        gdeTypePanel.add("unbound.bind.left.top",newGDEPanel);
        primaryPanel.add("unbound.bind.left.top", gdeTypePanel);

        primaryPanel.add("bottom.bind.center.top", buttonPanel);
        primaryPanel.add("bottom.bind", new com.velnerix.util.Separator());

        // Sizes the dialog to its contents before centering, then places the cursor in the
        // required name field.
        pack();
        centerToScreen(1.0, 0.75);
        this.gdeName.requestFocus();
    }

    /**
     * Start the operation to create (and possibly open) the new GDE Link.
     */
    private void startCreateOperation()
    {
        // Takes the current field values at click time; pasteTargets is null when the dialog was
        // built from a session only.
        this.newGDEOp = new NewInterfaceGDEOperation(this.session, this.desktop, getGDEName(), getGDEDescription(),
                                                 this.gdeTypes.getSelectedType(true), getOpenOnCreateFlag(), this.pasteTargets);
        // Registering for both operation and property events lets startOperation and endOperation
        // drive the buttons and lets a stop event reach propertyChange.
        this.newGDEOp.addOperationListener(this);
        this.newGDEOp.addPropertyChangeListener(this);
        // The session runs the queued operation; this method returns without waiting for it.
        this.session.queueOperation(this.newGDEOp);
    }

    /**
     * Validate the entered values to ensure they are valid (i.e. at least a name is present, etc.).  The OK and Apply
     * buttons are enabled or disabled appropriately to prevent the operation from failing on bad input.
     */
    private void validateEntries()
    {
        // Example: name "A" with a type selected enables both buttons; an empty name disables them
        // even when a type is selected.
        if(this.gdeName.getText().length() > 0 && this.gdeTypes.getSelectedType(false) != null)
        {
            this.okButton.setEnabled(true);
            this.applyButton.setEnabled(true);
        }
        else
        {
            this.okButton.setEnabled(false);
            this.applyButton.setEnabled(false);
        }
    }


    /**
     * Set the "open after create" preference according to what the user selected.
     */
    private void setOpenOnCreatePreference()
    {
        try
        {
            // Writes only when the checkbox disagrees with the value read at load: read "0" and
            // checked writes "1", read "1" and unchecked writes "0"; any other stored value is
            // never overwritten.
            if (getOpenOnCreateFlag())
            {
                if(this.openOnCreatePreference.equals(OPENONCREATE_OFF))
                    this.prefs.setString(IMANPreferenceService.IMAN_preference_all, 
                        OPENAFTERCREATEPREFERENCE, OPENONCREATE_ON);
            }
            else
            {
                if(this.openOnCreatePreference.equals(OPENONCREATE_ON))
                    this.prefs.setString(IMANPreferenceService.IMAN_preference_all, 
                        OPENAFTERCREATEPREFERENCE, OPENONCREATE_OFF);
            }
        }
        catch (Exception e)
        {
            // A write failure is only shown; the calling button handler still starts the operation
            // afterwards.
            MessageBox box = new MessageBox(this.parent, e);
            box.setModal(true);
            box.setVisible(true);
        }
    }

    /**
     * Gets the name entered by the user.
     * @return String
     */
    public String getGDEName()
    {
        return this.gdeName.getText();
    }

    /**
     * Gets the description entered by the user.
     * @return String
     */
    public String getGDEDescription()
    {
        return this.gdeDescription.getText();
    }

    /**
     * Gets the type selected by the user.
     * @return String
     */
    public String getGDEType()
    {
        // Uses the same getSelectedType(false) call as validateEntries.
        return this.gdeTypes.getSelectedType(false);
    }

    /**
     * Gets the "open after create" setting selected by the user.
     * @return boolean
     */
    public boolean getOpenOnCreateFlag()
    {
        return this.openOnCreate.isSelected();
    }

    /**
     * Makes the dialog visible (runs it!)
     */
    public void run()
    {
        // NewInterfaceGDECommand installs this dialog as its runnable, so running the command
        // shows the dialog, which blocks while it is modal.
        setVisible(true);
    }

    // Methods required to implement InterfaceAIFOperationListener

    /**
     * Called when the operation starts
     *
     * @param operationName
     */
    public void startOperation(String operationName)
    {
        // While the operation runs, only Stop is offered, and every input is disabled so the
        // values cannot change mid-run.
        this.okButton.setVisible(false);
        this.applyButton.setVisible(false);
        this.cancelButton.setVisible(false);
        this.stopButton.setVisible(true);
        this.stopButton.setEnabled(true);
        this.stopButton.requestFocus();
        this.gdeName.setEnabled(false);
        this.gdeDescription.setEnabled(false);
        this.gdeTypes.setEnabled(false);
        this.openOnCreate.setEnabled(false);
        validate();
    }

    /**
     * Called when the operation ends
     */
    public void endOperation()
    {
        // The operation listener is removed on every end, so a later OK or Apply registers the
        // dialog afresh on the new operation.
        this.newGDEOp.removeOperationListener(this);
        // After an abort the dialog is left as the stop handler set it, disabled and disposed,
        // instead of being restored.
        if(!this.newGDEOp.isAbortRequested())
        {
            this.stopButton.setVisible(false);
            this.okButton.setVisible(true);
            this.applyButton.setVisible(true);
            this.cancelButton.setVisible(true);
            this.gdeName.setEnabled(true);
            this.gdeDescription.setEnabled(true);
            this.gdeTypes.setEnabled(true);
            this.openOnCreate.setEnabled(true);
            this.gdeName.requestFocus();
            this.gdeName.selectAll();
            validate();

            // Apply always keeps the dialog open for another entry; OK closes it only when the
            // operation reports success, so a failed OK leaves the restored fields for another
            // try.
            if(this.okOrApply == OK_BUTTON_CLICKED && this.newGDEOp.getSuccessFlag())
                disposeDialog();
        }
    }

    /**
     * A method to fire a stop operation event.
     */
    public void fireStopOperation()
    {
        // PropertyChangeSupport fires even with null old and new values, because it skips an event
        // only when both values are equal and non-null.
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }

    /**
     * Process any property change events fired by the operation.
     *
     * @param event PropertyChange event
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // Any other property name is ignored here.
        if(event.getPropertyName().equals("iMAN Stop Operation"))
        {
            // doClick does nothing on a disabled button, and the stop handler disables it, so the
            // button is enabled again first. The click is queued on the event thread so this listener
            // returns without waiting for the modal abort message.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    NewInterfaceGDEDialog.this.stopButton.setEnabled(true);
                    NewInterfaceGDEDialog.this.stopButton.doClick();
                }
            });
        }
    }

    /**
     * Adds a property change listener.
     *
     * @param listener PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // Listeners added here receive the "iMAN Stop Operation" event sent by fireStopOperation.
        this.propertySupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a property change listener.
     *
     * @param listener PropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        this.propertySupport.removePropertyChangeListener(listener);
    }
}
