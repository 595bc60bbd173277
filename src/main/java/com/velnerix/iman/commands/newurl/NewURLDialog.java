/*
 * Shows a modal form for a name, a URL and a description, and enables OK and Apply only while both
 * the name and URL fields hold text. Either button first saves the "open after creating" checkbox
 * to the user's preferences if it changed. It then queues a NewURLOperation on the session, with
 * this dialog registered as that operation's operation listener and property change listener.
 * startOperation swaps the buttons for Stop and locks the inputs, and endOperation unlocks them
 * unless an abort was requested; the dialog closes only after OK and a successful run. Stop, the
 * window's close box during a run, or a forwarded "iMAN Stop Operation" event all end in the same
 * abort-and-dispose path.
 */
package com.velnerix.iman.commands.newurl;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Container;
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
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

public class NewURLDialog extends AbstractAIFDialog 
    implements InterfaceAIFOperationListener, PropertyChangeListener
{
    private JButton okButton;
    private JButton applyButton;
    private JButton cancelButton;
    private JButton stopButton;
    private JTextField urlName;
    private JTextField url;
    private JTextArea urlDescription;
    private JCheckBox openOnCreate;

    /**
     * okOrApply records which button started the current operation, so endOperation can tell
     * whether a successful run should close the dialog (OK) or leave it open for another entry
     * (Apply).
     */
    private static final short OK_BUTTON_CLICKED    =  0;
    private static final short APPLY_BUTTON_CLICKED =  1;
    private short okOrApply = OK_BUTTON_CLICKED;
    
    private IMANSession session = null;
    private Frame parent = null;
    /**
     * Stays null when a constructor that takes a session is used; the value is handed unchanged to
     * the operation and on to its paste command.
     */
    private InterfaceAIFComponent[] pasteTargets = null;
    /**
     * Left null when a plain Frame that is not an AIFDesktop is the parent; the operation then
     * prints its errors to standard output instead of showing message boxes.
     */
    private AIFDesktop desktop = null;

    /**
     * Holds the most recently queued operation; each OK or Apply replaces it, and the Stop handler
     * and endOperation act on whichever one is current.
     */
    private NewURLOperation createURLOperation = null;
    
    public final static String OPENAFTERCREATEPREFERENCE = 
        "OpenAfterCreatePref";
    private IMANPreferenceService prefs;
    /**
     * The raw preference string read when the dialog opens; setOpenOnCreatePreference compares the
     * checkbox against it and updates it after each write.
     */
    private String openOnCreatePreference;
    private static final String OPENONCREATE_ON = "1";
    private static final String OPENONCREATE_OFF = "0";
    
    private PropertyChangeSupport propertySupport;
    
    public NewURLDialog(AIFDesktop desktop, 
                        InterfaceAIFComponent[] pasteTargets)
    {
        // pasteTargets must have at least one element, because the session is taken from element 0
        // and cast to IMANSession.
        super(desktop, true);
        this.desktop = desktop;
        this.parent = desktop;
        this.pasteTargets = pasteTargets;
        
        //the first target decides the session for new object
        this.session = (IMANSession) pasteTargets[0].getSession();
        initializeDialog();
    }
    
    public NewURLDialog(AIFDesktop desktop, IMANSession session)
    {
        super(desktop, true);

        this.session = session;
        this.desktop = desktop;
        this.parent = desktop;
        initializeDialog();
    }
    
    public NewURLDialog(Frame parent, InterfaceAIFComponent[] pasteTargets)
    {
        super(parent, true);
        this.parent = parent;
        // desktop is only filled in when the parent frame really is an AIFDesktop, so error
        // reporting in the operation depends on the kind of parent passed.
        if (this.parent instanceof AIFDesktop)
            this.desktop = (AIFDesktop) this.parent;
        this.pasteTargets = pasteTargets;
        
        //the first target decides the session for new object
        this.session = (IMANSession) pasteTargets[0].getSession();
        initializeDialog();
    }
    
    public NewURLDialog(Frame parent, IMANSession session)
    {
        super(parent, true);
        this.parent = parent;
        if (this.parent instanceof AIFDesktop)
            this.desktop = (AIFDesktop) this.parent;
        this.session = session;
        initializeDialog();
    }
    
    private void initializeDialog()
    {
     // initialize This
        propertySupport = new PropertyChangeSupport(this);
        final Registry reg = Registry.getRegistry(this);
        
        // initialize NewURLDialog
        setTitle(reg.getString("command.TITLE"));
        
        // initialize NewURLDialog content pane
        final JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        final Container c = getContentPane();
        c.add(mainPanel);
        
        final JPanel fieldPanel = new JPanel(new PropertyLayout());
        final JPanel buttonPanel = new JPanel(new ButtonLayout());
        
        // create widgets
        final JLabel nameLabel = new JLabel(reg.getString("name"));
        final JLabel urlLabel = new JLabel(reg.getString("url"));
        final JLabel descriptionLabel = new JLabel(reg.getString("description"));
        
        final JLabel icon = new JLabel(reg.getImageIcon("newURL.ICON"), 
                                       SwingConstants.CENTER);
        
        // Each text component gets its own FilterDocument, built with a size argument (32 for the
        // name, 2083 for the URL, 240 for the description) and the session's server encoding name.
        FilterDocument doc = new FilterDocument(32, 
                                  IMANSession.getServerEncodingName(session));
        urlName = new JTextField(doc, "", 20)
            {
                //overridden to mark this field as required
                public void paint(final Graphics g)
                {
                    // The required marker is painted after the normal painting so that it lands on
                    // top of the field.
                    super.paint(g);
                    Painter.paintIsRequired(this, g);
                }
            };
        urlName.setBorder(new EtchedBorder());
        // keyReleased is used because by then the typed character is already in the document, so
        // validateEntries sees the updated text.
        urlName.addKeyListener(new KeyAdapter() 
            {
                //overridden to make sure the appropriate buttons are enabled
                public void keyReleased(KeyEvent key) 
                {
                    //make sure there is a value for both fields before enabling
                    //the ok and apply buttons
                    validateEntries();                
                }
            } 
        );
        
        doc = new FilterDocument(2083, 
                                 IMANSession.getServerEncodingName(session));
        url = new JTextField(doc, "", 30)
            {
                //overridden to mark this field as required
                public void paint(final Graphics g)
                {
                    super.paint(g);
                    Painter.paintIsRequired(this, g);
                }
            };
        url.setBorder(new EtchedBorder());
        url.addKeyListener(new KeyAdapter() 
            {
                //overridden to make sure the appropriate buttons are enabled
                public void keyReleased(KeyEvent key) 
                {
                    //make sure there is a value for both fields before enabling
                    //the ok and apply buttons
                    validateEntries();                
                }
            } 
        );

        doc = new FilterDocument(240, 
                                 IMANSession.getServerEncodingName(session));
        urlDescription = new JTextArea(doc, "", 3, 30);
        urlDescription.setLineWrap(true);
        urlDescription.setWrapStyleWord(true);
        final JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(urlDescription);
        
        // Create "Open After Creating" checkbox
        openOnCreate = new JCheckBox(reg.getString("openOnCreate"));
        // Any stored value other than "0" selects the checkbox; for example "1", or an unexpected
        // "yes", both start it checked.
        try 
        {
            prefs = session.getPreferenceService();
            openOnCreatePreference = prefs.getString(IMANPreferenceService.IMAN_preference_all, 
                                                          OPENAFTERCREATEPREFERENCE);
            if (openOnCreatePreference.equals(OPENONCREATE_OFF))
                openOnCreate.setSelected(false);
            else 
                openOnCreate.setSelected(true);
        }
        catch (IMANException ex) 
        {
            // If the preference cannot be read, the error is shown modally and the dialog carries
            // on with the checkbox left unselected.
            MessageBox mb = new MessageBox(parent, ex);
            mb.setModal(true);
            mb.setVisible(true);
        }
        
        // create buttons
        okButton = new JButton(reg.getString("ok"));
        // Each mnemonic is the first character of its registry string, so every ".MNEMONIC" entry
        // must be non-empty.
        okButton.setMnemonic((reg.getString("ok.MNEMONIC")).charAt(0));
        // OK and Apply start disabled; only validateEntries turns them on.
        okButton.setEnabled(false);
        okButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e) 
                {
                    // okOrApply is set before the operation is queued so that endOperation reads
                    // the value for this click; the preference is written even when creation later
                    // fails.
                    okOrApply = OK_BUTTON_CLICKED;
                    setOpenOnCreatePreference();
                    startCreateOperation();
                }
            }
        ); //end of add ok button listener

            
        applyButton = new JButton(reg.getString("apply"));
        applyButton.setMnemonic((reg.getString("apply.MNEMONIC")).charAt(0));
        applyButton.setEnabled(false);
        applyButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e) 
                {
                    okOrApply = APPLY_BUTTON_CLICKED;
                    setOpenOnCreatePreference();
                    startCreateOperation();
                }
            }
        ); //end of add apply button listener
        
        cancelButton = new JButton(reg.getString("cancel"));
        cancelButton.setMnemonic((reg.getString("cancel.MNEMONIC")).charAt(0));
        cancelButton.addActionListener(new IC_DisposeActionListener());
                
        stopButton = new JButton(reg.getString("stop"));
        // Stop stays hidden until startOperation shows it in place of the other three buttons.
        stopButton.setVisible(false);
        stopButton.setMnemonic((reg.getString("stop.MNEMONIC")).charAt(0));
        stopButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e) 
                {
                    // The null check covers a click made before any operation has been created.
                    if (createURLOperation != null)
                        createURLOperation.setAbortRequested(true);
                    
                    final Registry reg = Registry.getRegistry(this);
                    stopButton.setText(reg.getString("aborting"));
                    // Every input is disabled before the modal message appears, so nothing can be
                    // edited or clicked again while the abort is being reported.
                    stopButton.setEnabled(false);
                    urlName.setEnabled(false);
                    urlDescription.setEnabled(false);
                    url.setEnabled(false);
                    openOnCreate.setEnabled(false);

                    // Report that the operation has been cancelled
                    MessageBox mb = new MessageBox(
                          parent, reg.getString("aborted"),
                          reg.getString("aborted.TITLE"), 
                          MessageBox.WARNING);
                    mb.setModal(true);
                    mb.setVisible(true);
                    
                    // Tell the parent operation, that this operation has been 
                    // cancelled
                    fireStopOperation();
                    // Close the dialog                    
                    disposeDialog();
                }
            }
        ); //end of add stop button listener
        
        // handle the situation where the user closes the window with X
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // With the default close action turned off, the X button follows the same path as a
        // button: Stop while an operation is running, Cancel otherwise.
        addWindowListener (new WindowAdapter() 
            {
                public void windowClosing(final WindowEvent event)
                {
                    if (stopButton.isVisible())
                        stopButton.doClick();
                    else
                        cancelButton.doClick();
                }
            }
        );
        
        // add widgets to panels
        mainPanel.add("top.nobind.left", icon);
        mainPanel.add("top.bind", new Separator());

        // The constraint strings give row and column first, so labels sit in column 1 and their
        // fields in column 2 across rows 1 to 3.
        fieldPanel.add("1.1.right.top.preferred.preferred", nameLabel);
        fieldPanel.add("1.2.center.center.preferred.preferred", urlName);
        fieldPanel.add("2.1.right.top.preferred.preferred", urlLabel);
        fieldPanel.add("2.2.center.center.preferred.preferred", url);
        fieldPanel.add("3.1.right.top.preferred.preferred", 
                       descriptionLabel);
        fieldPanel.add("3.2.center.center.preferred.preferred", scrollPane);

        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(stopButton);
        
        // add panels to main content pane
        mainPanel.add("unbound.bind.center.top", fieldPanel);
        
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());
        
        mainPanel.add("bottom.nobind.right", openOnCreate);
        
        // Set size & position.
        pack();
        centerToScreen(1.5, 1.0);
        // Focus starts in the name field, the first of the two fields that gate OK and Apply.
        urlName.requestFocus();
    }
    
    /**
     * Field values are read at click time, so later edits do not affect an operation that is
     * already queued. Both listeners are attached before queueing, so the dialog gets
     * startOperation and any forwarded property events for this run.
     */
    private void startCreateOperation()
    {
        // start an operation to create the URL form
        createURLOperation = new NewURLOperation(session, desktop, 
                                                    getURLName(),
                                                    getURLDescription(),
                                                    getURL(),
                                                    getOpenOnCreateFlag(),
                                                    pasteTargets);
        createURLOperation.addOperationListener(this);
        createURLOperation.addPropertyChangeListener(this);
        session.queueOperation(createURLOperation);
    }

    /**
     * Whitespace counts as a value: a name of " " with a URL of "x" enables both buttons, while an
     * empty URL disables them whatever the name holds.
     */
    private void validateEntries()
    {
        //make sure there is a value for both fields before enabling
        //the ok and apply buttons
        if ((urlName.getText().length() > 0) &&
            (url.getText().length() > 0))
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
    
    private void setOpenOnCreatePreference()
    {
        // Errors are only shown; the caller goes on to start the create operation regardless.
        try
        {
            // The checkbox is compared with the value read when the dialog opened, and that cached
            // value is updated after each write. A stored value that is neither "0" nor "1" is
            // never overwritten.
            if (getOpenOnCreateFlag() && 
                openOnCreatePreference.equals(OPENONCREATE_OFF)) 
            {
                prefs.setString(IMANPreferenceService.IMAN_preference_all, 
                                     OPENAFTERCREATEPREFERENCE, OPENONCREATE_ON);
                openOnCreatePreference = OPENONCREATE_ON;
            } 
            else if (!getOpenOnCreateFlag() && 
                     openOnCreatePreference.equals(OPENONCREATE_ON))
            {
                prefs.setString(IMANPreferenceService.IMAN_preference_all, 
                                     OPENAFTERCREATEPREFERENCE, OPENONCREATE_OFF);
                openOnCreatePreference = OPENONCREATE_OFF;
            }
        }                    
        catch (Exception ex) 
        {                        
            MessageBox mb = new MessageBox(parent, ex);                        
            mb.setModal(true);
            mb.setVisible(true);
        }
    }

    public String getURLName()
    {
        return urlName.getText();
    }

    public String getURLDescription()
    {
        return urlDescription.getText();
    }

    public String getURL()
    {
        return url.getText();
    }
    
    /**
     * These getters read the live widgets, so they reflect whatever is on screen when they are
     * called.
     */
    public boolean getOpenOnCreateFlag()
    {
        return openOnCreate.isSelected();
    }
    
    public void run()
    {
        // As the dialog is modal, showing it blocks the caller until the dialog is disposed.
        setVisible(true);
    }
    
    // implemented for InterfaceAIFOperationListener
    public void startOperation(String name)
    {
        // The name argument is not used; the layout switches to its running state, with Stop as
        // the only button shown.
        okButton.setVisible(false);
        applyButton.setVisible(false);
        cancelButton.setVisible(false);
        stopButton.setVisible(true);

        stopButton.setEnabled(true);
        stopButton.requestFocus();

        urlName.setEnabled(false);
        url.setEnabled(false);
        urlDescription.setEnabled(false);
        openOnCreate.setEnabled(false);
        
        // validate is needed because buttons were hidden and shown, which changes the button
        // panel's layout.
        validate();
    }
    
    // implemented for InterfaceAIFOperationListener
    public void endOperation()
    {
        // we do not want to have this dialog as a listener of the operation 
        // any more, as this would allow it to respond to possibly new start
        // and end operation events when it is no longer there
        createURLOperation.removeOperationListener(this);

        // only do these things if we have not been aborted (since both 
        // a normal end and an abort will send out end events
        if (!createURLOperation.isAbortRequested())
        {
            stopButton.setVisible(false);

            okButton.setVisible(true);
            applyButton.setVisible(true);
            cancelButton.setVisible(true);
            
            urlName.setEnabled(true);
            url.setEnabled(true);
            urlDescription.setEnabled(true);
            openOnCreate.setEnabled(true);

            urlName.requestFocus();
            urlName.selectAll();

            // After an Apply, or a failed OK, the dialog stays open with the name selected, so
            // typing replaces it for the next link.
            validate();
            
            //if the create is succesful and the user has selected the OK button,
            //the dialog is closed, else it is just reset (Apply button)
            if ((this.okOrApply == OK_BUTTON_CLICKED) && 
                (createURLOperation.getSuccessFlag()))
            {
                disposeDialog();
            } 
        }
    }
    
    public void fireStopOperation()
    {
        // Old and new values are both null, and PropertyChangeSupport fires whenever the two are
        // not equal non-null values, so this event always reaches the registered listeners.
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }
    
    // implemented for PropertyChangeListener
    public void propertyChange(PropertyChangeEvent e)
    {
        // This event reaches the dialog through the operation, which forwards every event it gets
        // from the paste command.
        if (e.getPropertyName().equals("iMAN Stop Operation"))
        {
            // The click is deferred to the Swing event thread. The button is enabled first because
            // doClick has no effect on a disabled button, and the click then runs the full Stop
            // handler (abort flag, message, dispose).
            SwingUtilities.invokeLater(
                new Runnable()
                {
                    public void run()
                    {
                        //make sure the operation knows it's been aborted
                        stopButton.setEnabled(true);
                        stopButton.doClick();
                    }
                }
            ); //end of invokeLater
        }
    }
    
    /**
     * These methods manage the dialog's own PropertyChangeSupport, which fireStopOperation uses.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) 
    {
        propertySupport.removePropertyChangeListener(listener);
    }
}
