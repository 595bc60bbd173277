package com.velnerix.iman.commands.newprocessgde;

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
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * New GDE dialog box.
 *
 */
public class NewProcessGDEDialog extends AbstractAIFDialog
    implements InterfaceAIFOperationListener, PropertyChangeListener
{
    // widgets
    private TypesPanel gdeTypes;
    private JButton okButton;
    private JButton applyButton;
    private JButton cancelButton;
    private JButton stopButton;
    private JTextArea gdeDescription;
    private JTextField gdeName;
    private JCheckBox openOnCreate;

    protected static final short OK_BUTTON_CLICKED = 0;
    protected static final short APPLY_BUTTON_CLICKED = 1;
    /**
     * Records which button started the current operation; endOperation closes the dialog only for
     * OK.
     */
    protected short okOrApply = OK_BUTTON_CLICKED;

    // input
    private IMANSession session = null;
    private Frame parent = null;
    private InterfaceAIFComponent []pasteTargets = null;
    private AIFDesktop desktop = null;

    private NewProcessGDEOperation newGDEOp = null;
    private Registry appReg;

    /** The name of the "Always Open After Creating" preference. */
    public static final String OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";
    private IMANPreferenceService prefs;
    private String openOnCreatePreference;
    /**
     * Any stored value other than exactly "0" checks the box, but the preference is only rewritten
     * when it is exactly "0" or "1".
     */
    private static final String OPENONCREATE_ON = "1";
    private static final String OPENONCREATE_OFF = "0";

    private PropertyChangeSupport propertySupport;

    /** Types excluded from the types panel; always null. */
    private String[] excludeTypes = null;

    /**
     * Create a new GDE dialog from the given desktop and paste target(s).
     *
     */
    public NewProcessGDEDialog(AIFDesktop desktop, InterfaceAIFComponent [] pasteTargets)
    {
        super(desktop, true);

        this.desktop = desktop;
        this.parent = desktop;
        this.pasteTargets = pasteTargets;
        // The session comes from the first paste target, so the array must hold at least one
        // entry.
        this.session = (IMANSession) pasteTargets[0].getSession();

        initializeDialog();
    }

    /**
     * Create a new GDE dialog for the given desktop and session.
     *
     */
    public NewProcessGDEDialog(AIFDesktop desktop, IMANSession session)
    {
        super(desktop, true);

        this.session = session;
        this.desktop = desktop;
        this.parent = desktop;
        
        initializeDialog();
    }

    
    /**
     * Create a new GDE dialog from the given parent frame and paste target(s).
     *
     */
    public NewProcessGDEDialog(Frame parent, InterfaceAIFComponent [] pasteTargets)
    {
        super(parent, true);

        this.parent = parent;
		// For a frame that is not an AIFDesktop, desktop stays null, and the operation then
		// reports errors to standard output.
		if (parent instanceof AIFDesktop)
        {
            this.desktop = (AIFDesktop) parent;
        }
        this.pasteTargets = pasteTargets;
        this.session = (IMANSession) pasteTargets[0].getSession();

        initializeDialog();
    }

    /**
     * Create a new GDE dialog for the given parent frame and session.
     *
     */
    public NewProcessGDEDialog(Frame parent, IMANSession session)
    {
        super(parent, true);

        this.parent = parent;
		if (parent instanceof AIFDesktop)
        {
            this.desktop = (AIFDesktop) parent;
        }
        this.session = session;
        initializeDialog();
    }
    
    private void initializeDialog()
    {
        propertySupport = new PropertyChangeSupport(this);
        appReg = Registry.getRegistry(this);
        setTitle(appReg.getString("command.TITLE"));
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

        getContentPane().add(mainPanel);

        JPanel gdePanel = new JPanel(new PropertyLayout());
        JPanel buttonPanel = new JPanel(new ButtonLayout());

        JLabel icon = new JLabel(appReg.getImageIcon("newGDE.ICON"), SwingConstants.CENTER);
        JLabel descriptionLabel = new JLabel(appReg.getString("description"));

		// Limit text input according to the server encoding.
		String encoding = IMANSession.getServerEncodingName(session);

		FilterDocument doc = new FilterDocument(240, encoding);
        gdeDescription = new JTextArea(doc, "", 3, 30);
        gdeDescription.setLineWrap(true);
        gdeDescription.setWrapStyleWord(true);

        // The panel lists "ProcessVariable" types; choosing one re-runs validateEntries.
        gdeTypes = new TypesPanel(session, "ProcessVariable", excludeTypes) {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        gdeTypes.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    validateEntries();
                }
            });

        // name
        JLabel nameLabel = new JLabel(appReg.getString("name"));
		
		// The name is limited to 32 and the description to 240, both filtered with the server
		// encoding.
		doc = new FilterDocument(32, encoding);
        gdeName = new JTextField(doc, "", 20) {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        gdeName.setBorder(new EtchedBorder());
        // Only a key release re-checks the entries, so a text change made without a key event
        // leaves OK and Apply as they were.
        gdeName.addKeyListener(new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    validateEntries();
                }
            });

        JScrollPane descriptionPane = new JScrollPane();
        descriptionPane.getViewport().add(gdeDescription);

        // open on create
        openOnCreate = new JCheckBox(appReg.getString("openOnCreate"));
        // set the selected state according to the preference.
        try
        {
            prefs = session.getPreferenceService();
            // If reading fails, the error is shown and the checkbox keeps its default unselected
            // state.
            openOnCreatePreference = prefs.getString(IMANPreferenceService.IMAN_preference_all,
                OPENAFTERCREATEPREFERENCE);

            if (openOnCreatePreference.equals(OPENONCREATE_OFF))
                openOnCreate.setSelected(false);
            else
                openOnCreate.setSelected(true);
        }
        catch(IMANException e)
        {
			MessageBox box = new MessageBox(parent, e);
			box.setModal(true);
			box.setVisible(true);
        }
        // ok button
        okButton = new JButton(appReg.getString("ok"));
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        // OK and Apply stay disabled until validateEntries sees both a name and a type.
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                okOrApply = OK_BUTTON_CLICKED;
				// The preference is saved before the operation is queued, so it is stored even if
				// creation later fails.
				setOpenOnCreatePreference();
				startCreateOperation();
            }});

        // apply button
        applyButton = new JButton(appReg.getString("apply"));
        applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
        applyButton.setEnabled(false);
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                okOrApply = APPLY_BUTTON_CLICKED;
                setOpenOnCreatePreference();
				startCreateOperation();
            }});

        // cancel button
        cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new IC_DisposeActionListener());

        // stop button
        stopButton = new JButton(appReg.getString("stop"));
        // Stop stays hidden until startOperation swaps it in for OK, Apply and Cancel.
        stopButton.setVisible(false);
        stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // newGDEOp is null when stop is clicked before any operation has started.
                if (newGDEOp != null)
                    newGDEOp.setAbortRequested(true);
                // The abort flag is set before this point, so endOperation returns without
                // restoring the controls of a dialog that is about to close.
                stopButton.setText(appReg.getString("aborting"));
                stopButton.setEnabled(false);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                gdeName.setEnabled(false);
                gdeTypes.setEnabled(false);
                gdeDescription.setEnabled(false);
                openOnCreate.setEnabled(false);

                MessageBox box1 = new MessageBox(parent,
                    appReg.getString("aborted"),
                    appReg.getString("aborted.TITLE"),
                    MessageBox.WARNING);
                box1.setModal(true);
                box1.setVisible(true);
                fireStopOperation();
                disposeDialog();
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });

        // Closing the window goes through stop or cancel, so closing during an operation aborts it
        // instead of only hiding the dialog.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
               if (stopButton.isVisible())
                  stopButton.doClick();
               else
                  cancelButton.doClick();
            }
        });

        // put the pieces together.
        mainPanel.add("top.nobind.left", icon);
        mainPanel.add("top.bind", new Separator());

        gdePanel.add("1.1.right.top.preferred.preferred", nameLabel);
        gdePanel.add("1.2.center.center.preferred.preferred",gdeName);
        gdePanel.add("2.1.right.top.preferred.preferred", descriptionLabel);
        gdePanel.add("2.2.center.center.preferred.preferred",descriptionPane);

        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(stopButton);

        JPanel gdeEntryPanel = new JPanel( new VerticalLayout());

        gdeEntryPanel.add("unbound.bind.center.top",gdePanel);
        gdeEntryPanel.add("bottom.nobind.right",openOnCreate);

        JPanel combinedTypesGDEPanel = new JPanel( new HorizontalLayout());
        combinedTypesGDEPanel.add("left.bind.center.center", gdeTypes);
        combinedTypesGDEPanel.add("unbound.bind.left.top", gdeEntryPanel);

        mainPanel.add("unbound.bind.left.top", combinedTypesGDEPanel);
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());

        pack();
        centerToScreen(1.0, 0.75);
        gdeName.requestFocus();
    }

    /**
     * Start New GDE creation operation.
     *
     */
    private void startCreateOperation()
    {
       // Each OK or Apply builds a new operation from the current field values; the dialog listens
       // to it through startOperation, endOperation and propertyChange.
       newGDEOp = new NewProcessGDEOperation(session, desktop, getGDEName(), getGDEDescription(),
            gdeTypes.getSelectedType(true),
            getOpenOnCreateFlag(), pasteTargets);

        // listener to handle aborting operation
        newGDEOp.addOperationListener(this);
        newGDEOp.addPropertyChangeListener(this);

        // Queued on the session; creation happens later, not within this call.
        session.queueOperation(newGDEOp);
    }
    /**
     * When both name and type are entered, enable the ok and apply buttons.
     * Otherwise, disable them.
     *
     */
    private void validateEntries()
    {
        // A name made only of spaces still counts as entered, because only the length is checked.
        if (gdeName.getText().length() > 0 && gdeTypes.getSelectedType(false) != null)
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
     * Save the open after create preference if user has changed it.
     *
     */
    private void setOpenOnCreatePreference()
    {
        // set the "open on create" preference if the user checks the
        // "open after create" checkbox and the preference is "off",
        // or if the user unchecks the checkbox and the preference is "on."
        try
        {
            // The preference is written only when the checkbox differs from the value read at
            // start-up.
            if (getOpenOnCreateFlag() && openOnCreatePreference.equals(OPENONCREATE_OFF))
                  prefs.setString(IMANPreferenceService.IMAN_preference_all,
                       OPENAFTERCREATEPREFERENCE, OPENONCREATE_ON);
            else if (!getOpenOnCreateFlag() && openOnCreatePreference.equals(OPENONCREATE_ON))
                  prefs.setString(IMANPreferenceService.IMAN_preference_all,
                       OPENAFTERCREATEPREFERENCE, OPENONCREATE_OFF);
        }
        catch(Exception e)
        {
			MessageBox box = new MessageBox(parent, e);
			box.setModal(true);
			box.setVisible(true);
        }
    }
    /**
     * Returns the name entered in the dialog.
     *
     */
    public String getGDEName()
    {
        return gdeName.getText();
    }

    /**
     * Returns the description entered in the dialog.
     *
     */
    public String getGDEDescription()
    {
        return gdeDescription.getText();
    }

    /** Returns the (type) name of the selected General Design Element type
     */
    public String getGDEType()
    {
        return gdeTypes.getSelectedType(false);
    }

    /**
     * @return Returns whether to open the GDE after creating.
     *
     */
    public boolean getOpenOnCreateFlag()
    {
        return openOnCreate.isSelected();
    }

    public void run()
    {
        setVisible(true);
    }
    /**
     * Start operation.
     * Disable all GUI controls. Replace ok, apply and cancel buttons with
     * stop button. Put focus on stop button.
     */
    public void startOperation(String operationName)
    {
        // disable buttons and enable stop buttons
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

    /**
     * Operation complete.
     * Unless aborted, restore the GUI and put focus back to the name field;
     * close the dialog if ok was clicked and the creation succeeded.
     */
    public void endOperation()
    {
        // The listener is removed before the abort check, so aborted operations are detached as
        // well.
        newGDEOp.removeOperationListener(this);
        if (newGDEOp.isAbortRequested())
           return;

        // put gui back to original state
        stopButton.setVisible(false);
        okButton.setVisible(true);
        applyButton.setVisible(true);
        cancelButton.setVisible(true);
        gdeName.setEnabled(true);
        gdeDescription.setEnabled(true);
        gdeTypes.setEnabled(true);
        openOnCreate.setEnabled(true);

        gdeName.requestFocus();
        gdeName.selectAll();
        validate();

        // Apply keeps the dialog open for another GDE; OK closes it only on success, leaving the
        // fields in place after a failure.
        if (okOrApply == OK_BUTTON_CLICKED)
        {

            if (newGDEOp.getSuccessFlag())
                disposeDialog();
        }
    }

    /** Fires the PropertyChangeEvent "iMAN Stop Operation" so that the application
        or command execute operation process may stop.
    */
    public void fireStopOperation()
    {
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }

   /**
    * On an "iMAN Stop Operation" event, clicks the stop button to abort this command.
    *
    */
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("iMAN Stop Operation"))
        {
            // Clicking later on the event thread lets propertyChange return without waiting on the modal
            // "aborted" box that the stop handler shows.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // doClick does nothing on a disabled button, and stop may have been disabled
                    // already.
                    stopButton.setEnabled(true);
                    stopButton.doClick();
                }
            });
       }
    }


    /**
     * Adds a property change listener to the listener list.
     * The listener is registered for all properties.
     *
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertySupport.addPropertyChangeListener(l);
    }

    /**
     * Removes a property change listener from the listener list.
     * This removes a PropertyChangeListener that was registered
     * for all properties.
     *
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertySupport.removePropertyChangeListener(l);
    }
}
