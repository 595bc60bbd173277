/*
 * Builds and runs a modal dialog that collects the id, revision, name, description and change type
 * for a new engineering change, plus optional effectivity and intents, and queues a
 * NewChangeOperation to create it. The constructor builds the attributes, effectivity and intent
 * tabs through initializeDialog, and run packs and shows the result unless building failed. Key
 * and combo listeners call validateEntries to keep the OK and assign buttons in step with the
 * fields. OK runs saveIC, which queues the operation with this dialog as its listener;
 * startOperation and endOperation then lock and unlock the buttons and use okClicked and
 * error_occured to decide whether to close. The last chosen change type is kept in a user
 * preference.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.cme.operations.NewChangeOperation;
import com.velnerix.iman.effectivity.UnitDateRangePanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentChangeType;
import com.velnerix.iman.kernel.IMANComponentChangeTypeType;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentImanId;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.IntentListPanel;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NewChangeDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener
{
    IMANSession                      session                       = null;

    //registry for this class
    Registry                         appReg;

    /**
     * Set when initialization fails; both run methods then do nothing, so the half-built dialog is
     * never shown.
     */
    boolean                          disposable;

    private JTextField               nameText;
    private JTextField               idText;
    private JTextField               revIdText;
    private JComboBox                typeBox;
    private JTextArea                descText;
    private JButton                  assignButton;
    private JPanel                   attrPanel;
    private ICEffectivityPanel       effectivityPanel;
    /**
     * Cleared by initializeDialog when the Incremental_Change_ReleaseStatus preference is empty,
     * which keeps the effectivity tab out of loadICForms; the panel itself is still built because
     * saveIC always asks it for validation, end item and range.
     */
    private boolean                   displayEffectivityPanel = true;

    private JTabbedPane              tabPane;


    private JButton                  okButton;
    private JButton                  cancelButton;

    //self-reference
    private NewChangeDialog          thisclass;

    /**
     * True from the OK press until saveIC rejects the input (bad effectivity or an existing id and
     * revision); endOperation reads it to tell an operation started by OK from any other.
     */
    private boolean                  okClicked               = false;

    /**
     * Error flag for the running operation, set through setErrorOccured and reset to false by
     * endOperation on every path that keeps the dialog open.
     */
    private boolean                  error_occured           = false;

    private AIFDesktop               desktop                 = null;
    private AbstractAIFUIApplication theApp                  = null;
    private NewChangeOperation       ecOp                    = null;
    private EffectivityChangeControl effController           = null;

    private IntentListPanel          intentList              = null;
    /**
     * Id whose intents are currently shown in intentList; updateIntents compares against it
     * case-insensitively to skip reloading, and null forces the first load.
     */
    private String                    loadedIntentsForItemId = null;

    // User preference key storing the last selected change process type
    private static String             lastTypeKey            = "New_IC_Dialog_last_ic_type";

    /**
     * Builds the whole dialog immediately; effcon may be null, in which case no controller calls
     * are made on success or dispose.
     */
    public NewChangeDialog(AbstractAIFUIApplication _theApp, EffectivityChangeControl effcon)
    {
        super(_theApp.getDesktop(), true);

        theApp = _theApp;
        session = (IMANSession) theApp.getSession();
        desktop = theApp.getDesktop();
        effController = effcon;

        this.setModal(true);

        disposable = false;
        thisclass = this;

        // initializeDialog returns false only when no change types could be read, after the user
        // has been shown a message.
        if (!initializeDialog())
        {
            //we had some initialization errors, refrain from showing the dialog
            disposable = true;
            disposeDialog();
        }
    }

    public NewChangeDialog(AbstractAIFUIApplication _theApp)
    {
        this(_theApp, null);
    }

    /**
     * Listener callback: locks OK and Cancel while the queued operation runs, so the user cannot
     * queue a second change or close the dialog mid-operation.
     */
    public void startOperation(String _commandId)
    {
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
        this.validate();
    }

    /**
     * The operation receives this dialog as its last constructor argument; the flag set here
     * decides in endOperation whether the dialog closes.
     */
    public void setErrorOccured(boolean param)
    {
        error_occured = param;
    }

    /**
     * Listener callback after the operation: detaches from ecOp, since saveIC attaches to each new
     * operation it creates, re-enables the buttons, then picks one of three outcomes.
     */
    public void endOperation()
    {
        ecOp.removeOperationListener(this);

        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
        this.validate();

        // Success after OK: hand the new change to the effectivity controller, if any, and close.
        if ((okClicked) && (error_occured == false))
        {
            if (effController != null)
                effController.setActiveChangeComponent(ecOp.getNewEC());

            disposeDialog();
        }
        else if ((okClicked) && (error_occured == true))
        {
            // Failure after OK: the dialog stays open with its input so the user can correct it
            // and press OK again; okClicked stays true.
            error_occured = false;
        }
        else
        {
            // Operation not started by OK: rebuild any missing tabs unless it failed.
            if (error_occured == false)
            {
                loadICForms();
            }
            error_occured = false;
        }
    }

    private JPanel createButtonPanel()
    {
        JPanel buttonpanel = new JPanel(new FlowLayout());

        okButton = new JButton(appReg.getString("ok"));
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Set before saveIC, which may clear it again if the input is rejected before any
                // operation is queued.
                okClicked = true;
                saveIC();
            }
        });

        cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new IC_DisposeActionListener());

        buttonpanel.add(okButton);
        buttonpanel.add(cancelButton);

        buttonpanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

        return buttonpanel;
    }


    private JPanel createICAttributesPanel()
    {
        JPanel panel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

        JPanel attrPanel1 = new JPanel(new HorizontalLayout());
        JPanel attrPanel2 = new JPanel(new HorizontalLayout());
        JPanel grp1Panel = new JPanel(new VerticalLayout());
        JPanel grp2Panel = new JPanel(new PropertyLayout());

        // Shown between the labels and between the fields, so both rows read as id / revision -
        // name.
        String lSeparator1 = "/";
        String lSeparator2 = "-";

        JLabel idLabel = new JLabel(appReg.getString("icid"));
        JLabel revIdLabel = new JLabel(appReg.getString("icrevid"));
        JLabel nameLabel = new JLabel(appReg.getString("icname"));

        // Required fields paint a required marker on top of their normal look.
        nameText = new JTextField(10)
        {
            @Override
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        nameText.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent ke)
            {
                // Runs after each key release, so the OK and assign buttons reflect the field
                // contents as they are typed.
                validateEntries();
            }

            // Caps the name: once the text holds 32 or more characters it is cut to its first 31
            // and a beep sounds; the id and revision fields below use the same rule.
            public void keyTyped(KeyEvent e)
            {
                JTextField tf = (JTextField) e.getSource();
                String txt = tf.getText();
                int maxlen = 32;

                if (txt.length() >= maxlen)
                {
                    //it's too long, cut it off
                    tf.setText(txt.substring(0, maxlen - 1));
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            }
        });

        idText = new JTextField(15)
        {
            @Override
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        idText.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent ke)
            {
                validateEntries();
            }

            public void keyTyped(KeyEvent e)
            {
                JTextField tf = (JTextField) e.getSource();
                String txt = tf.getText();
                int maxlen = 32;

                if (txt.length() >= maxlen)
                {
                    //it's too long, cut it off
                    tf.setText(txt.substring(0, maxlen - 1));
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            }
        });

        revIdText = new JTextField(4)
        {
            @Override
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        revIdText.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent ke)
            {
                validateEntries();
            }

            public void keyTyped(KeyEvent e)
            {
                JTextField tf = (JTextField) e.getSource();
                String txt = tf.getText();
                int maxlen = 32;

                if (txt.length() >= maxlen)
                {
                    //it's too long, cut it off
                    tf.setText(txt.substring(0, maxlen - 1));
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            }
        });

        ImageIcon refIcon = appReg.getImageIcon("previousButton.ICON");
        assignButton = new JButton(appReg.getString("icassignId"), refIcon);
        assignButton.setPreferredSize(new Dimension(100, 25));

        assignButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Fills id and revision from the selected type's formats; validateEntries then
                // turns assign off when both fields got values, and turns OK on if a name is
                // already present.
                assignECID();
                validateEntries();
                nameText.requestFocus();
            }
        });

        // A null vector means the type query failed or returned no array; the dialog cannot be
        // built without types, so null is returned and the constructor disposes the dialog. An
        // empty array still yields an empty vector, which leaves the box empty and OK disabled.
        Vector defaultEntery = getECTypes();
        if (defaultEntery == null)
        {
            MessageBox dlg = new MessageBox("There aren't any EC Types defined.", "Information", MessageBox.INFORMATION);
            dlg.setModal(true);
            dlg.setVisible(true);
            return null;
        }

        JLabel desLabel = new JLabel(appReg.getString("icdescription"));

        descText = new JTextArea(3, 30);
        descText.setLineWrap(true);
        descText.setWrapStyleWord(true);

        descText.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                JTextArea tf = (JTextArea) e.getSource();
                String txt = tf.getText();
                // The description is capped the same way at 240: from 240 characters on, it is cut
                // to its first 239.
                int maxlen = 240;

                if (txt.length() >= maxlen)
                {
                    //it's too long, cut it off
                    tf.setText(txt.substring(0, maxlen - 1));
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            }
        });

        JScrollPane sp = new JScrollPane();
        sp.getViewport().add(descText);

        typeBox = new JComboBox(defaultEntery);
        // Preselect the type remembered from the last use; if none is stored, the combo box keeps
        // its first entry selected.
        IMANComponent lastSelectedType = getLastSelectedType();
        if (lastSelectedType != null)
        {
            typeBox.setSelectedItem(lastSelectedType);
        }
        
        typeBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                //clear entries that are no longer applicable
                Object selection = typeBox.getSelectedItem();
                // Only a switch to a type other than the stored one clears id and revision, since
                // those came from the old type's formats; the new choice is then recorded.
                if(selection != getLastSelectedType())
                {
                    idText.setText("");
                    revIdText.setText("");
    
                    validateEntries();
                    saveSelectedType((IMANComponent) typeBox.getSelectedItem());
                }
            }
        });
        JLabel typeLabel = new JLabel(appReg.getString("ictype"));

        // The label row lines up above the field row in the same order.
        attrPanel1.add("left", idLabel);
        attrPanel1.add("left", new JLabel(lSeparator1));
        attrPanel1.add("left", revIdLabel);
        attrPanel1.add("left", new JLabel(lSeparator2));
        attrPanel1.add("left.nobind", nameLabel);

        attrPanel2.add("left.nobind", idText);
        attrPanel2.add("left", new JLabel(lSeparator1));
        attrPanel2.add("left.nobind", revIdText);
        attrPanel2.add("left", new JLabel(lSeparator2));
        attrPanel2.add("left.nobind", nameText);
        attrPanel2.add("left.nobind", assignButton);

        grp2Panel.add("1.1.right.top", desLabel);
        grp2Panel.add("1.2.center.center.resizable.resizable", sp);

        grp1Panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), appReg.getString("icInformation")));
        grp1Panel.add("top", attrPanel1);
        grp1Panel.add("top.bind", attrPanel2);

        grp2Panel.add("2.1.right.top", typeLabel);
        grp2Panel.add("2.2", typeBox);

        panel.add("top.bind.resizable.resizeable", grp1Panel);
        panel.add("top.bind.resizable.resizable", grp2Panel);

        return panel;
    }

    /**
     * Returns false only when the attributes panel could not be built; a failed preference read is
     * reported but still lets the dialog open with the effectivity tab hidden.
     */
    private boolean initializeDialog()
    {
        // get registry
        appReg = Registry.getRegistry(this);

        // create the title
        this.setTitle(appReg.getString("newChange.TITLE"));

        JPanel topPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

        JLabel iconLabel = new JLabel(appReg.getImageIcon("icItem.ICON"));

        tabPane = new JTabbedPane();
        attrPanel = createICAttributesPanel();
        if (attrPanel == null)
        {
            return false;
        }

        //
        // Effectivity panel :
        //
        java.lang.String sValue = "";
        try
        {
            sValue = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "Incremental_Change_ReleaseStatus");
        }
        catch (IMANException aex)
        {
            MessageBox.post(aex);
        }

        if (sValue.equals(""))
        {
            displayEffectivityPanel = false;
        }
        // Built even when hidden, because saveIC always validates it and reads from it.
        effectivityPanel = new ICEffectivityPanel(this, theApp, (IMANComponentReleaseStatus[]) null);

        topPanel.add("top.nobind.left", iconLabel);
        topPanel.add("top.bind", new Separator());
        topPanel.add("unbound.bind.center.top", tabPane);
        topPanel.add("bottom.bind.center.top", this.createButtonPanel());
        topPanel.add("bottom.bind", new Separator());

        //
        // Create Intent panel, only when the application enables intents.
        //
        if (theApp.isIntentsEnabled())
        {
            // The intent panel gets the application's tree table only when the application is a
            // BOM line viewer; otherwise it gets null.
            BOMTreeTable treeView = null;
            if (theApp instanceof AbstractBOMLineViewerApplication)
                treeView = ((AbstractBOMLineViewerApplication) theApp).getViewableTreeTable();

            intentList = new IntentListPanel(theApp.getDesktop(), session, treeView, false);
        }

        // Adds the tabs that are now built, in the order attributes, effectivity, intent.
        loadICForms();

        if (theApp.isIntentsEnabled())
        {
            /* Refresh the intents whenever the intent tab is selected */
            tabPane.addChangeListener(new ChangeListener()
            {
                // Intents are reloaded only when the user switches to their tab, so an id typed on
                // the attributes tab is picked up there.
                public void stateChanged(ChangeEvent evt)
                {
                    if (theApp.isIntentsEnabled())
                    {
                        JTabbedPane pane = (JTabbedPane) evt.getSource();
                        int selection = pane.getSelectedIndex();
                        if (selection == pane.indexOfComponent(intentList))
                        {
                            updateIntents();
                        }
                    }
                }
            });
        }

        this.getContentPane().add(topPanel);

        // Sets the initial button state: OK starts disabled because the text fields are empty.
        validateEntries();

        return true;
    }

    /**
     * Shows the dialog; because it is modal, setVisible blocks until it closes, after which
     * wasOkPressed and getNewChange report the outcome.
     */
    public void run()
    {
        if (disposable == false)
        {
            this.pack();
            this.validate();
            this.centerToScreen();
            this.setVisible(true);
        }
    }

    /**
     * Adds each tab only when it is not already present, so endOperation can call this again
     * without creating duplicates.
     */
    private void loadICForms()
    {
        if (tabPane.indexOfComponent(attrPanel) == -1)
        {
            tabPane.addTab(appReg.getString("ICAttributes"), null, attrPanel);
        }
        if (displayEffectivityPanel)
        {
            if (tabPane.indexOfComponent(effectivityPanel) == -1)
            {
                tabPane.addTab(appReg.getString("ICEffectivity"), null, effectivityPanel);
            }
        }
        if ((theApp.isIntentsEnabled()) && (tabPane.indexOfComponent(intentList) == -1))
        {
            tabPane.addTab(appReg.getString("ICIntent"), null, intentList);
        }
    }

    /**
     * Same as run, but display decides visibility, so the dialog can be packed and centered
     * without being shown.
     */
    public void run(boolean display)
    {
        if (disposable == false)
        {
            this.pack();
            this.validate();
            this.centerToScreen();
            this.setVisible(display);
        }
    }

    /**
     * Also calls the effectivity controller's setNewChangeButtonStatus with false on every close,
     * whether or not a change was created.
     */
    public void dispose()
    {
        super.dispose();

        if (effController != null)
            effController.setNewChangeButtonStatus(false);

        try
        {
            this.finalize();

        }
        catch (Throwable t)
        {
        }
    }

    /**
     * Assign is enabled only while a type is selected and id or revision is still empty; OK needs
     * all three text fields and a type. Example: id EC001, revision A and an empty name give
     * assign off and OK off; typing a name turns OK on.
     */
    private void validateEntries()
    {
        int id = idText.getText().length();
        int name = nameText.getText().length();
        int revId = revIdText.getText().length();
        IMANComponentChangeType type = (IMANComponentChangeType) typeBox.getSelectedItem();

        if ((id > 0) && (revId > 0))
        {
            assignButton.setEnabled(false);
        }
        else if (type == null)
        {
            assignButton.setEnabled(false);
        }
        else
        {
            assignButton.setEnabled(true);
        }

        if ((id > 0) && (name > 0) && (revId > 0) && type != null)
        {
            okButton.setEnabled(true);
        }
        else
        {
            okButton.setEnabled(false);
        }
    }

    /**
     * Any failure, such as no selected type, is reported in a message box; a field set before the
     * failure keeps its new value.
     */
    private void assignECID()
    {
        try
        {
            IMANComponentChangeType type = (IMANComponentChangeType) typeBox.getSelectedItem();

            IMANComponentImanId formatRef = (IMANComponentImanId) type.getIMANProperty("id_format").getReferenceValue();

            if (formatRef != null)
            {
                String newId = formatRef.getNextValue();
                idText.setText(newId);
            }

            formatRef = (IMANComponentImanId) type.getIMANProperty("rev_id_format").getReferenceValue();

            if (formatRef != null)
            {
                String nextId = formatRef.getInitialValue();
                revIdText.setText(nextId);
            }
        }
        catch (Exception ex)
        {
            MessageBox.post(ex);
        }
    }

    /**
     * Lists every instance of the ChangeTypeData type as combo entries; returns null if the query
     * throws or returns no array.
     */
    private Vector getECTypes()
    {
        IMANComponent[] types = null;

        Vector v = null;
        try
        {
            IMANComponentChangeTypeType tt = (IMANComponentChangeTypeType) session.getTypeService().getTypeComponent("ChangeTypeData");
            types = tt.extent();

            if (types != null)
            {
                v = new Vector();
                for (int i = 0; i < types.length; i++)
                    v.addElement(types[i]);
            }
        }
        catch (IMANException ex)
        {
            MessageBox.post(ex);
        }

        return v;
    }

    /**
     * Runs on OK: checks effectivity, refreshes intents, and queues creation only when no
     * engineering change with this id and revision exists yet.
     */
    private void saveIC()
    {

        // An invalid effectivity stops here with no operation queued, so the dialog stays open and
        // the OK press does not count.
        if (effectivityPanel.validateData() == false)
        {
            okClicked = false;
            return;
        }
        // Brings the intent list up to date with the current id before its contents are read
        // below.
        updateIntents();

        boolean exists = false;
        try
        {
            IMANComponentEngineeringChangeType ecType = (IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange");

            // A lookup failure counts as no existing change, so creation is attempted.
            exists = (ecType.find(idText.getText(), revIdText.getText()) != null);
        }
        catch (Exception ignore)
        {
            exists = false;
        }

        if (!exists)
        {
            //end item and range defining the effectivity of the change
            IMANComponentItem endItem = effectivityPanel.getSelectedEndItem();
            UnitDateRangePanel rangePanel = effectivityPanel.getRangePanel();

            IMANComponent[] intents = null;
            if (theApp.isIntentsEnabled() && intentList != null)
            {
                intents = intentList.getIntentList();
            }

            // The type is passed as its display string; this dialog is passed last and registered
            // as listener, so startOperation and endOperation run around the operation.
            ecOp = new NewChangeOperation(session, desktop, nameText.getText(), idText.getText(), revIdText.getText(), descText
                    .getText(), typeBox.getSelectedItem().toString(), null, endItem, rangePanel, intents, thisclass);
            ecOp.addOperationListener(this);

            session.queueOperation(ecOp);
        }
        else
        {
            // A duplicate id and revision queues nothing and shows no message; resetting okClicked
            // keeps wasOkPressed false and the dialog open.
            okClicked = false;
        }
    }

    /**
     * Also stays true after a failed operation, since endOperation does not reset it.
     */
    public boolean wasOkPressed()
    {
        return okClicked;
    }

    /**
     * ecOp is null until saveIC has queued an operation, so this works only after an OK press has
     * created one.
     */
    public IMANComponent getNewChange()
    {
        return ecOp.getNewEC();
    }

    // Reads the change process type chosen last time from the user preferences
    private IMANComponent getLastSelectedType()
    {
        // Failures to read or resolve the stored string give null, which leaves the default
        // selection in place.
        IMANComponent retVal = null;
        try
        {
            IMANPreferenceService ps = session.getPreferenceService();
            String serializedStr = ps.getString(IMANPreferenceService.IMAN_preference_all, lastTypeKey);
            retVal = (IMANComponent) session.stringToComponent(serializedStr);
        }
        catch(IMANException ex)
        {
            //not critical
            retVal = null;
        }
        
        return retVal;
    }

    // Stores the chosen change process type in the user preferences
    private void saveSelectedType(IMANComponent comp)
    {
        // A failure is ignored, so the choice is simply not remembered for next time.
        try
        {
            IMANPreferenceService ps = session.getPreferenceService();
            String serializedStr = session.componentToString(comp);
            ps.setString(IMANPreferenceService.IMAN_preference_all, lastTypeKey, serializedStr);
        }
        catch(IMANException ex)
        {
            //not essential
        }
    }
    
    /**
     * Reloads the intent list for the change whose id is in the id field, looking it up as an
     * EngChange item; an unknown id or a failed lookup gives an empty list. Example: after EC100
     * has been loaded, an id of ec100 counts as unchanged and nothing is reloaded.
     */
    private void updateIntents()
    {
        if (theApp.isIntentsEnabled() == false)
            return;

        String itemid = idText.getText();
        if (itemid == null)
        {
            return;
        }

        try
        {
            // reload only when the id differs from the one already loaded
            if ((loadedIntentsForItemId == null) || (0 != itemid.compareToIgnoreCase(loadedIntentsForItemId)))
            {
                IMANComponentItem cip = null;
                try
                {
                    IMANComponentItemType ict = (IMANComponentItemType) session.getTypeComponent("EngChange");
                    cip = ict.find(itemid);
                }
                catch (Exception e)
                {
                    cip = null;
                }

                if (cip == null)
                {
                    intentList.setIntentList(new IMANComponent[0]);
                }
                else
                {
                    intentList.setIntentList(cip.getRelatedComponents("IMAN_ic_intent"));
                }
                // Recorded even for an empty result, so an unknown id is not looked up again until
                // the id changes.
                loadedIntentsForItemId = itemid;
            }
        }
        catch (IMANException ex)
        {
            // Only errors from reading related components reach here; failures of the lookup
            // itself have already become an empty list.
            MessageBox.post(appReg.getString("errorUpdatingIntents") + " - " + ex.toString(), appReg.getString("error.TITLE"),
                    MessageBox.ERROR);
        }
    }

    /**
     * Gives callers the same panel whose data saveIC validates and passes to the operation.
     */
    public ICEffectivityPanel getEffectivityPanel()
    {
        return effectivityPanel;
    }
}
