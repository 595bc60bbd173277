/*
 * Builds a Swing panel for picking a template object by ID, through a favorites pallet, a
 * find-by-name dialog or a classification dialog, and, when asked, for choosing the revision rule
 * and cloning rule that go with it. Each of these pick paths ends in the same steps: the item_id
 * goes into the template field, the clone check box is ticked and favoriteSelected is called on
 * the parent dialog. Revision rules and cloning rules load through queued operations, which first
 * show a placeholder and then fill their combo boxes. The session, the revision-rule combo, the
 * temporary browser and the two classification dialogs are static, so every instance shares them
 * and the most recently built panel's values are the ones used. An action event on the panel stops
 * pending loads, closes the pallet and stores the current ID as the user's most recent template
 * ID.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.FavoriteObjects;
import com.velnerix.cme.common.FavoritesPallet;
import com.velnerix.iman.classification.common.G4MInClassDialog;
import com.velnerix.iman.classification.common.InterfaceG4MInClassDialogListener;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentPSConnectionRev;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.iman.pse.revisionrules.SetMiscFieldsDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Acts as its own listener in three roles: action events close the panel down,
 * classification-dialog callbacks deliver picks, and window events from that dialog detach the
 * panel's listeners again.
 */
public class METemplatePanel 
    extends JPanel
    implements ActionListener, InterfaceG4MInClassDialogListener,
    WindowListener {
    
    /**
     * Receives favoriteSelected for each pick that passes the checks in the pallet listener, the
     * classification callback and the find-by-name dialog.
     */
    protected InterfaceUseTemplateDialog parentDialog = null;
    /**
     * Static and overwritten by every constructor, so the operations, queries and preference reads
     * of all instances use the session given to the newest panel.
     */
    protected static IMANSession session = null;
    
    protected AIFDesktop desktop = null;
    protected IMANPreferenceService prefService;
    /**
     * preferenceKey names the preference array that holds cloning rules; contextKey is the suffix
     * for the MRU preference name and the favorites store; className chooses the name-search
     * filter, the classification dialog and the type check done on add-to-favorites.
     */
    String preferenceKey;
    String contextKey;
    String className;
    private Registry reg;
    /**
     * Public so the owner can read or change it; getTemplateId returns null unless it is ticked,
     * and the key listeners enable it only while the ID field is not empty.
     */
    public JCheckBox cloneTemplateCheckBox;
    private FavoritesPallet pallet;
    
    private JTextField templateId, productId; 
    private JLabel templateIdLabel, productIdLabel;
    private JButton findByNameButton;
    private JButton findByInclassButton;
    private JLabel templateRevRuleLabel;
    /**
     * Static, so building a second panel replaces the combo that every instance's
     * getTemplateRevisionRule and loader operations use.
     */
    protected static JComboBox templateRevRuleCombo;
    private JButton effectiveButton;
    private JLabel templateCloneRuleLabel;
    private JComboBox templateCloneRuleCombo;
    JTabbedPane tabbedPane;
    
    
    MarginatedVerticalLayout favoritesLayout;
    JPanel favoritesPanel;
    
    private JButton addToFavesButton;
    /**
     * Stays null until the store is built later in the constructor; the add-to-favorites listener
     * dereferences it only when clicked, by which time it is set.
     */
    private FavoriteObjects favoriteObjects = null;
    private JButton previewButton;
    private AbstractAIFUIApplication theApp = null;
    
    // Loading operations
    protected LoadRevisionRulesOperation loadOp = null;
    /**
     * Both stay null when the configuration controls are left out, which is why actionPerformed
     * checks them before asking for an abort.
     */
    protected LoadCloneRulesOperation loadCloneRules = null;
    
    /**
     * Created the first time they are needed, one for processes and one for all other class names,
     * and then reused by every panel; listeners are attached per show and removed after a pick or
     * close.
     */
    static G4MInClassDialog processInClassDialog = null;
    static G4MInClassDialog opInClassDialog = null;
    
    /**
     * A hidden browser whose base view supplies the current revision rule and a configurable
     * target for the effective-date dialog; null unless the current application is a BOM line
     * viewer.
     */
    static AVBrowser tempBrowser = null;

    
    
    public METemplatePanel(InterfaceUseTemplateDialog parentDialog,
                           IMANSession session,
                           AIFDesktop desktop,
                           String  preferenceKey,
                           String  contextKey,
                           String  className,
                           boolean includeConfigurationControls) {
        // Build a panel
        super(new VerticalLayout());

        // Taken once here; the product-row classification button uses this value, while the
        // template-row button reads the current application again at click time.
        theApp = desktop.getCurrentApplication();

        // save the reference to the dialog
        this.parentDialog              = parentDialog;
        // These assignments must come before getMRUTemplateID is called for the template field,
        // because that method reads session and contextKey.
        METemplatePanel.session        = session;
        this.desktop                   = desktop;
        this.preferenceKey             = preferenceKey;
        this.contextKey                = contextKey;
        this.className                 = className;
        reg                            = Registry.getRegistry(this);
        
        // Closes the browser left by an earlier panel before possibly making a new one. When the
        // new application is not a BOM line viewer it stays null, so the rule loader falls back to
        // the type's default rule and the effective button does nothing.
        if (tempBrowser != null) {
            tempBrowser.close();
            tempBrowser = null;
        }
        if (theApp instanceof AbstractBOMLineViewerApplication) {
            AbstractBOMLineViewerApplication aviewerApp =
                (AbstractBOMLineViewerApplication) theApp;
            tempBrowser = new AVBrowser(aviewerApp, 0, this);
        }

        // the Clone template check box
        cloneTemplateCheckBox =
                new JCheckBox(reg.getString("mePPPTemplates.useTemplate" +
                                            ".TITLE"));
        cloneTemplateCheckBox.
                setToolTipText(reg.getString("mePPPTemplates.useTemplate" +
                                             ".TIP"));

        setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                                   reg.getString("templates.borderTitle")));

        // With configuration controls the panel holds a tabbed pane with a choose tab and a
        // configure tab; without them the favorites panel is added directly.
        if (includeConfigurationControls) {
            // here comes the big setup for the tabbed pane with the Choose
            // and Configure tab buttons
            tabbedPane = new JTabbedPane();
            add("center", tabbedPane);
        }

        // Favorite chooser
        favoritesPanel = new JPanel();
        favoritesLayout =
                new MarginatedVerticalLayout();

        favoritesPanel.setLayout(favoritesLayout);
        if (includeConfigurationControls) {
            tabbedPane.addTab(reg.getString("mePPPTemplates.chooseTab.TITLE"),
                              null, favoritesPanel,
                              reg.getString("mePPPTemplates.chooseTab.TIP"));
        } else {
            add("center", favoritesPanel);
        }

        /* first the product panel */

        // Product ID
        productId = new JTextField(15) {
                       // Paints the field as usual, then has Painter overlay the required-field
                       // marker on top.
                       public void paint(Graphics g)
                       {
                           super.paint(g);
                           Painter.paintIsRequired(this, g);
                       }
                   };

        productId.setText("");
        // The same length limit and enable rule are also installed on the template field further
        // down.
        productId.addKeyListener(new KeyAdapter() {
                        // Once the text holds 32 or more characters it is cut to its first 31 and
                        // a beep sounds; for example, a 40-character value becomes 31 characters
                        // on the next typed key.
                        public void keyTyped(KeyEvent e){
                            JTextField   tf = (JTextField)e.getSource();
                            String text = tf.getText();
                            int    maxChars = 32;

                            if (text.length() >= maxChars) {
                                tf.setText(text.substring(0, maxChars - 1));
                                Toolkit.getDefaultToolkit().beep();
                            }
                        }
                        // Runs after the key takes effect, so the check box tracks whether the
                        // field is empty after each keystroke.
                        public void keyReleased(KeyEvent e){
                            JTextField   tf = (JTextField)e.getSource();
                            boolean enabled = tf.getText().length() > 0;
                            cloneTemplateCheckBox.setEnabled( enabled );
                        }
                    }
        );

        /* ID row */
        JPanel productIdPanel = new JPanel(new HorizontalLayout());

        // Label
        productIdLabel = new JLabel(reg.getString("mePPPTemplates.id"));
        productIdPanel.add("left", productIdLabel );

        // Text field
        productIdPanel.add("left", productId);

        // Find buttons
        findByNameButton = new JButton(reg.getImageIcon("openByName.ICON"));
        findByNameButton.
                setToolTipText(reg.getString("mePPPTemplates.findByName.TIP"));
        productIdPanel.add("left", findByNameButton);
        findByNameButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FindByNameOperation fbno = new FindByNameOperation();
                fbno.executeModeless();
            }
        });

        findByInclassButton = new JButton(reg.getImageIcon("ClassTreeButton" +
                                                           ".ICON"));
        findByInclassButton.
                setToolTipText(reg.getString("mePPPTemplates.inClassFind.TIP"));
        productIdPanel.add("left", findByInclassButton);
        findByInclassButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                G4MInClassDialog iccDialog = null;
                // The == test on className selects the process classification dialog; every other
                // class name shares the operation dialog.
                if ( className == "MEProcess" ) {
                    if ( processInClassDialog == null ) {
                        processInClassDialog =
                                new G4MInClassDialog(theApp);
                        processInClassDialog.setModal(true);
                    }
                    iccDialog = processInClassDialog;
                } else {
                    if ( opInClassDialog == null ) {
                        opInClassDialog =
                                new G4MInClassDialog(theApp);
                        opInClassDialog.setModal(true);
                    }
                    iccDialog = opInClassDialog;
                }

                // Listeners are added on each click, and removeInClassDialogListeners takes them
                // off after a pick or when the window closes, so the shared dialog reports only to
                // the panel that opened it.
                iccDialog.addG4MInClassDialogListener(METemplatePanel.this);
                iccDialog.addWindowListener(METemplatePanel.this);
                iccDialog.show();
            }
        });

        previewButton = new JButton(reg.getString("templates.preview.TITLE"));
        previewButton.setToolTipText(reg.getString("templates.preview.TIP"));
        previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });

        // End of product panel


        /* Template panel, for Items */
        
        // Template ID
        templateId = new JTextField(15) {
                    public void paint(Graphics g)
                    {
                        super.paint(g);
                        Painter.paintIsRequired(this, g);
                    }
                };

        // Starts with the user's most recently stored template ID for this context, or an empty
        // string if it cannot be read.
        templateId.setText(getMRUTemplateID());
        templateId.addKeyListener(new KeyAdapter() {
                        public void keyTyped(KeyEvent e){
                            JTextField   tf = (JTextField)e.getSource();
                            String text = tf.getText();
                            int    maxChars = 32;

                            if (text.length() >= maxChars) {
                                tf.setText(text.substring(0, maxChars - 1));
                                Toolkit.getDefaultToolkit().beep();
                            }
                        }
                        // Along with the check box this also enables add-to-favorites; the button
                        // is created further down, but the listener only runs after construction
                        // is complete.
                        public void keyReleased(KeyEvent e){
                            JTextField   tf = (JTextField)e.getSource();
                            boolean enabled = tf.getText().length() > 0;
                            cloneTemplateCheckBox.setEnabled( enabled );
                            addToFavesButton.setEnabled(enabled);
                        }
                    }
        );

        /* ID row */
        JPanel templateIdPanel = new JPanel(new HorizontalLayout());

        // Label
        templateIdLabel = new JLabel(reg.getString("mePPPTemplates.id"));
        templateIdPanel.add("left", templateIdLabel );

        // Text field
        templateIdPanel.add("left", templateId);

        // Find buttons
        findByNameButton = new JButton(reg.getImageIcon("openByName.ICON"));
        findByNameButton.
                setToolTipText(reg.getString("mePPPTemplates.findByName.TIP"));
        templateIdPanel.add("left", findByNameButton);
        findByNameButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FindByNameOperation fbno = new FindByNameOperation();
                fbno.executeModeless();
            }
        });

        findByInclassButton = new JButton(reg.getImageIcon("ClassTreeButton" +
                                                           ".ICON"));
        findByInclassButton.
                setToolTipText(reg.getString("mePPPTemplates.inClassFind.TIP"));
        templateIdPanel.add("left", findByInclassButton);
        findByInclassButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                G4MInClassDialog iccDialog = null;
                AbstractAIFUIApplication app =
                        desktop.getCurrentApplication();

                // The same dialog choice as the product row, but built with the application that
                // is current at click time.
                if ( className == "MEProcess" ) {
                    if ( processInClassDialog == null ) {
                        processInClassDialog = new G4MInClassDialog(app);
                        processInClassDialog.setModal(true);
                    }
                    iccDialog = processInClassDialog;
                } else {
                    if ( opInClassDialog == null ) {
                        opInClassDialog = new G4MInClassDialog(app);
                        opInClassDialog.setModal(true);
                    }
                    iccDialog = opInClassDialog;
                }

                iccDialog.addG4MInClassDialogListener(METemplatePanel.this);
                iccDialog.addWindowListener(METemplatePanel.this);
                iccDialog.show();
            }
        });


        addToFavesButton = new JButton(reg.getString("templates.addToFaves.TITLE"));
        addToFavesButton.setToolTipText(reg.getString("templates.addToFaves" +
                                                      ".TIP"));
        templateIdPanel.add("right", addToFavesButton);
        addToFavesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Looks the typed ID up with the saved query named "__WEB_part", using the
                    // localized "PartNumber" entry as the single search key and the field text as
                    // its value.
                    String partNumber = templateId.getText();
                    
                    IMANComponentQueryType queryType =
                        (IMANComponentQueryType)
                        session.getTypeComponent("ImanQuery");
                    IMANComponentQuery query = (IMANComponentQuery)
                        queryType.find("__WEB_part");
                    IMANTextService ts = session.getTextService();
                    String [] sKeys = {ts.getTextValue("PartNumber")};
                    String [] values = {partNumber};
                    IMANComponent[] items =
                        query.getExecuteResultsList(sKeys, values).toIMANComponentArray();
                    // A result list with no entries or with one null entry counts as not found,
                    // and an error naming the ID is shown.
                    if (items == null || items.length == 0 ||
                        (items.length == 1 && items[0] == null)) {
                        MessageBox.post(reg.getString(
                            "templates.addToFavesError" +
                                ".badId") + " " + partNumber,
                            reg.getString(
                            "templates.addToFavesError" +
                                ".TITLE"),
                            MessageBox.ERROR);
                    } else {
                        // Only the first result is checked and stored. The process and operation
                        // class names demand a matching type, while any other class name accepts
                        // whatever the query returned; for example, with className "MEOP" a
                        // process result gives the notAnOp error.
                        if ((className == "MEProcess") &&
                            !(items[0] instanceof IMANComponentMEProcess)) {
                            MessageBox.post(
                                reg.getString(
                                "templates.addToFavesError" +
                                    ".notAProcess"),
                                reg.getString(
                                "templates.addToFavesError" +
                                    ".TITLE"),
                                MessageBox.ERROR);
                        } else if ((className == "MEOP") &&
                            !(items[0] instanceof IMANComponentMEOP)) {
                            MessageBox.post(
                                reg.getString(
                                "templates.addToFavesError" +
                                    ".notAnOp"),
                                reg.getString(
                                "templates.addToFavesError" +
                                    ".TITLE"),
                                MessageBox.ERROR);
                        } else {
                            favoriteObjects.addFave(items[0]);
                        }
                    }
                    
                } catch (IMANException ex) {
                    // Query or lookup failures are shown in a message box, and the favorites are
                    // left unchanged.
                    MessageBox.post(ex);
                }
            }
        });

        favoritesPanel.add("bottom", templateIdPanel);


        // Finally, the pallet with favorites within
        favoriteObjects = new FavoriteObjects(session,
                                              "Templates." + contextKey);
        // Create a pallet
        int palletWidth = templateIdPanel.getPreferredSize().width;
        pallet = new FavoritesPallet(favoriteObjects, palletWidth);

        // Listeners for the pallet
        pallet.addSelectionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The pallet sends the chosen component as the event source.
                    IMANComponent selectedComponent =
                        (IMANComponent) e.getSource();
                    IMANComponentItem item = null;
                    if (selectedComponent instanceof IMANComponentItem) {
                        item =
                                (IMANComponentItem) selectedComponent;
                    } else  if (selectedComponent instanceof
                                IMANComponentItemRevision) {
                        item =
                                ((IMANComponentItemRevision)
                                 selectedComponent).getItem();
                    }
                    if (item != null) {
                        // item_id is read from the selected object itself, whether it is the item
                        // or one of its revisions.
                        String id =
                                selectedComponent.getStringProperty("item_id");
                        templateId.setText(id);
                    }
                    // Runs even when the selection is neither an item nor a revision; in that case
                    // only the ID field is left untouched.
                    cloneTemplateCheckBox.setSelected(true);
                    parentDialog.favoriteSelected(selectedComponent);

                } catch (IMANException ie) {
                }
            }
        });

        // Add the favorites pallet
        favoritesPanel.add("top", pallet);

        if (includeConfigurationControls) {
            JPanel configPanel = new JPanel(new MarginatedPropertyLayout());

            JPanel revRulePanel = new JPanel(new HorizontalLayout());

            templateRevRuleLabel = new JLabel("Revision Rule");

            // Must exist before LoadRevisionRulesOperation is created, because that constructor
            // puts a placeholder into this combo.
            templateRevRuleCombo = new JComboBox();

            loadOp = new LoadRevisionRulesOperation();
            // Loading runs as a queued session operation; the combo shows the placeholder, stays
            // disabled and shows a wait cursor until executeOperation replaces its contents.
            session.queueOperation(loadOp);

            configPanel.add("1.1.right", templateRevRuleLabel);
            revRulePanel.add("left", templateRevRuleCombo);
            configPanel.add("1.2",revRulePanel);

            effectiveButton = new JButton(reg.getString("setMiscFieldsAction" +
                                                        ".NAME"));
            effectiveButton.setEnabled(true);
            effectiveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    AbstractAIFUIApplication app =
                            desktop.getCurrentApplication();
                    // Read before the dialog opens; this is null while the placeholder is still
                    // selected.
                    IMANComponentRevisionRule rule = getTemplateRevisionRule();
                    if (tempBrowser != null) {
                        AbstractBOMLineViewerApplication aviewerApp =
                            (AbstractBOMLineViewerApplication) app;
                        // Hands the chosen rule to the hidden browser's view, lets the user change
                        // date and other fields through SetMiscFieldsDialog, and then reloads the
                        // rule list so the combo picks up the browser's rule as it stands
                        // afterwards.
                        InterfaceConfigurable config =
                            tempBrowser.getBaseViewPane();
                        config.setRevisionRule(rule);
                        SetMiscFieldsDialog miscDialog =
                            new SetMiscFieldsDialog(aviewerApp, config);
                        miscDialog.run();

                        // A fresh operation first appends another placeholder to the current
                        // items, then clears and refills the combo when it runs.
                        LoadRevisionRulesOperation loadRevOp =
                            new LoadRevisionRulesOperation();
                        session.queueOperation(loadRevOp);
                    }
                }
            });

            configPanel.add("1.3", effectiveButton);

            tabbedPane.addTab(reg.getString("mePPPTemplates.configTab.TITLE"),
                              null, configPanel,
                              reg.getString("mePPPTemplates.configTab.TIP"));

            // the Clone rules
            JPanel cloningPanel = new JPanel(new HorizontalLayout());

            templateCloneRuleLabel = new JLabel("Cloning Rule");

            templateCloneRuleCombo = new JComboBox();

            // Same placeholder-then-fill flow as the revision rules, with the list read from
            // preferences under preferenceKey.
            loadCloneRules = new LoadCloneRulesOperation();
            session.queueOperation(loadCloneRules);

            configPanel.add("2.1.right", templateCloneRuleLabel);
            cloningPanel.add("left", templateCloneRuleCombo);
            configPanel.add("2.2",cloningPanel);
        }

        // Runs last because it touches the template field, the find buttons and the
        // add-to-favorites button, which must all exist by now; with an empty MRU ID it leaves the
        // check box and add-to-favorites disabled.
        setCloneComponentsEnabled(true);
    }

    //- ActionListener
    public void actionPerformed(ActionEvent e) {
        // Loads still running are asked to stop so they do not write into a panel that is going
        // away.
        if (loadOp != null) {
            loadOp.setAbortRequested(true);
        }
        if (loadCloneRules != null) {
            loadCloneRules.setAbortRequested(true);
        }
        pallet.close();
        // The current template ID is saved as the user's most recent ID only on this path.
        setMRUTemplateID();
    }

    //- InterfaceG4MInClassDialogListener
    public void inClassDialogInstanceSelected(
        AIFComponentContext[] selectedObjects, G4MInClassDialog dialog) {
        // A null array returns at once and leaves the listeners attached until the window events
        // remove them.
        if( selectedObjects == null ) {
            return;
        }

        // Listeners come off before the pick is handled, so one selection is handled once even
        // though the dialog is shared.
        removeInClassDialogListeners();

        // Only the first selected object is used; further selections are ignored.
        InterfaceAIFComponent component =
            selectedObjects[0].getComponent();
        if ( component != null ) {
            try {
                IMANComponentItem item = null;
                if (component instanceof IMANComponentItem) {
                    item =
                            (IMANComponentItem) component;
                } else  if (component instanceof
                            IMANComponentItemRevision) {
                    item =
                            ((IMANComponentItemRevision)
                             component).getItem();
                }
                // The ID comes from the item, so picking a revision fills in its parent item's ID;
                // anything that is neither item nor revision is ignored.
                if (item != null) {
                    String id =
                            item.getStringProperty("item_id");
                    templateId.setText(id);
                    setCloneComponentsEnabled(true);
                    cloneTemplateCheckBox.setSelected(true);
                    parentDialog.favoriteSelected((IMANComponent)component);
                }
            } catch (IMANException e) {
                MessageBox.post(e);
            }
        }

    }

    //- WindowListener
    public void windowClosing(WindowEvent e) {
        // Closing and closed both detach the panel, so a dialog dismissed without a pick does not
        // report to it later.
        removeInClassDialogListeners();
    }
    public void windowClosed(WindowEvent e) {
        removeInClassDialogListeners();
    }
    public void windowOpened(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    /**
     * Picks the same shared dialog that the click handlers chose, using the same className test,
     * and removes both listener registrations this panel added.
     */
    private void removeInClassDialogListeners() {
        G4MInClassDialog iccDialog = null;
        if ( className == "MEProcess" ) {
            iccDialog = processInClassDialog;
        } else {
            iccDialog = opInClassDialog;
        }
        iccDialog.removeG4MInClassDialogListener(
            METemplatePanel.this);
        iccDialog.removeWindowListener(METemplatePanel.this);
    }

    /**
     * Enables or disables the template controls as a group. The check box and add-to-favorites are
     * enabled only when enabled is true and the ID field holds text; for example, true with an
     * empty field turns both off.
     */
    public void setCloneComponentsEnabled(boolean enabled) {
        templateId.setEnabled(enabled);
        templateIdLabel.setEnabled(enabled);
        findByInclassButton.setEnabled(enabled);
        findByNameButton.setEnabled(enabled);
        // The rule labels and combos exist only when configuration controls were requested, so
        // null means they are absent.
        if (templateRevRuleLabel != null) {
            templateRevRuleLabel.setEnabled(enabled);
            templateRevRuleCombo.setEnabled(enabled);
        }
        if (templateCloneRuleLabel != null) {
            templateCloneRuleLabel.setEnabled(enabled);
            templateCloneRuleCombo.setEnabled(enabled);
        }
        boolean templateSet = enabled && templateId.getText().length() > 0;
        cloneTemplateCheckBox.setEnabled(templateSet);
        addToFavesButton.setEnabled(templateSet);
    }

    /*
     *  Store the current user input in a most recently used string
     *  as the initial value shown on the template dialog.
     *  This really only makes sense if we also clone the object
     *  we use as a template.
     */
    void setMRUTemplateID() {
        // Stores the text only when it is not empty and contextKey and the preference service are
        // available, so clearing the field keeps the previously stored ID.
        String text = templateId.getText();
        try {
          IMANPreferenceService prefService = session.getPreferenceService();
          if (text != null &&
              text.length() > 0 &&
              contextKey != null &&
              prefService != null) {
                // Written at user scope under "MRUTemplateID." plus the context key, the same name
                // getMRUTemplateID reads.
                prefService.setString(IMANPreferenceService.IMAN_preference_user,
                                      "MRUTemplateID." + contextKey,
                                      text);
          }
        } catch ( IMANException e ) {
            MessageBox.post(reg.getString("templates.mruSaveError.MSG"),
                            e,
                            reg.getString("templates.mruSaveError.TITLE"),
                            MessageBox.ERROR);
        }
    }

    /*
     *  Retrieve the most recently used template ID to initialize
     *  the dialog.  This really only makes sense if we also clone
     *  the object we use as a template.
     */
    String getMRUTemplateID() {
        // Starts at the empty string, and a preference failure also yields the empty string, so
        // the field starts blank rather than the constructor failing.
        String result = "";
        try {
            IMANPreferenceService prefService = session.getPreferenceService();
            if (contextKey != null && prefService != null) {
                result = prefService.
                        getString(IMANPreferenceService.IMAN_preference_user, "MRUTemplateID." +
                                  contextKey);
            }
        } catch ( IMANException e ) {
            result = "";
        }
        return result;
    }

    /*
     *   Return the template ID if the template check box is selected,
     *   otherwise null
     */
    public String getTemplateId() {
        // Callers get null whenever the clone box is unticked, even if the field holds an ID.
        return cloneTemplateCheckBox.isSelected() ?
               templateId.getText() : null;
    }

    public JTextField getTemplateTextField() {
        return templateId;
    }

    public IMANComponentRevisionRule getTemplateRevisionRule() {
        // While rules are loading, the selected item is the placeholder string, so the instanceof
        // test returns null then, as it does with an empty combo.
        Object selected =
                templateRevRuleCombo.getSelectedItem();
        if (selected instanceof IMANComponentRevisionRule) {
            return (IMANComponentRevisionRule) selected;
        } else {
            return null;
        }
    }

    public String getTemplateCloningRule() {
        // Returns null when configuration controls were left out or nothing is selected; otherwise
        // the item's string form, which during loading is the placeholder text.
        if (templateCloneRuleCombo == null ||
            templateCloneRuleCombo.getSelectedItem() == null) {
            return null;
        }
        return  templateCloneRuleCombo.getSelectedItem().toString();
    }

    /**
     * Each find panel supplies a legitComponent filter for the name search; this one accepts
     * processes and their revisions.
     */
    private class FindProcessByNamePanel extends AbstractFindByNamePanel {

        public FindProcessByNamePanel(IMANSession session) {
            super(session);
        }

        public boolean legitComponent(IMANComponent comp) {
            return comp instanceof IMANComponentMEProcess ||
                comp instanceof IMANComponentMEProcessRevision;
        }

    }
 
    /**
     * Accepts workareas and their revisions.
     */
    private class FindWorkareaByNamePanel extends AbstractFindByNamePanel {

        public FindWorkareaByNamePanel(IMANSession session) {
            super(session);
        }

        public boolean legitComponent(IMANComponent comp) {
            return comp instanceof IMANComponentMEWorkarea ||
                comp instanceof IMANComponentMEWorkareaRevision;
        }

    }

    /**
     * Accepts operations and their revisions.
     */
    private class FindOpByNamePanel extends AbstractFindByNamePanel {

        public FindOpByNamePanel(IMANSession session) {
            super(session);
        }

        public boolean legitComponent(IMANComponent comp) {
            return comp instanceof IMANComponentMEOP ||
                comp instanceof IMANComponentMEOPRevision;
        }

    }

    private class FindItemByNamePanel extends AbstractFindByNamePanel {

        public FindItemByNamePanel(IMANSession session) {
            super(session);
        }

        public boolean legitComponent(IMANComponent comp) {
            // Accepts plain items and revisions: anything whose type is "EngChange", and any
            // process, operation, workarea, signal, connection or architecture object or revision
            // of those, is rejected.
            boolean result = false;
            if (comp instanceof IMANComponentItem ||
                comp instanceof IMANComponentItemRevision) {
                String type = comp.getType();
                if (type.equals("EngChange")) {
                    return false;
                }
                result = !(comp instanceof IMANComponentMEProcess) &&
                    !(comp instanceof IMANComponentMEOP) &&
                    !(comp instanceof IMANComponentMEWorkarea) &&
                    !(comp instanceof IMANComponentPSSignal) &&
                    !(comp instanceof IMANComponentPSConnection) &&
                    !(comp instanceof IMANComponentArchitecture) &&
                    !(comp instanceof IMANComponentMEProcessRevision) &&
                    !(comp instanceof IMANComponentMEOPRevision) &&
                    !(comp instanceof IMANComponentMEWorkareaRevision) &&
                    !(comp instanceof IMANComponentPSSignalRev) &&
                    !(comp instanceof IMANComponentPSConnectionRev) &&
                    !(comp instanceof IMANComponentArchitectureRevision);
            }
            return result;
        }

    }

    /**
     * Modal search dialog whose panel reports picks back through processSelectComponent.
     */
    private class FindByNameDialog extends AbstractAIFDialog
        implements SelectComponentListener {

        AbstractFindByNamePanel selectionPanel;

        public FindByNameDialog(AIFDesktop desktop, IMANSession session,
                                Registry reg, String className) {
            super(desktop, reg.getString("mePPPTemplates.findByName" +
                                         ".TITLE"), true);
            // The == tests on className choose which filtering panel subclass is built for the
            // search.
            if (className == "Item") {
                selectionPanel = new FindItemByNamePanel(session);
            } else if (className == "MEProcess") {
                selectionPanel = new FindProcessByNamePanel(session);
            } else if (className == "MEOP") {
                selectionPanel = new FindOpByNamePanel(session);
            } else if (className == "MEWorkarea") {
                selectionPanel = new FindWorkareaByNamePanel(session);
            }
            selectionPanel.addSelectComponentListener(this);
            getContentPane().add(selectionPanel);
            pack();
            centerToScreen();
        }

        //- interface SelectComponentListener
        public void processSelectComponent(SelectComponentEvent event) {
            IMANComponentItem item = null;
            IMANComponent comp = (IMANComponent) event.getComponent();
            // A null component, or one that is neither an item nor a revision, is ignored.
            if (comp != null) {
                if (comp instanceof IMANComponentItem ||
                    comp instanceof IMANComponentItemRevision) {
                    try {
                        if (comp instanceof IMANComponentItem) {
                            item = (IMANComponentItem) comp;
                        } else if (comp instanceof IMANComponentItemRevision) {
                            item =
                                    ((IMANComponentItemRevision) comp).getItem();
                        }
                        if (item != null) {
                            String id =
                                    comp.getStringProperty("item_id");
                            templateId.setText(id);
                            setCloneComponentsEnabled(true);
                            cloneTemplateCheckBox.setSelected(true);
                            parentDialog.favoriteSelected(comp);
                        }
                    } catch (IMANException e) {
                        MessageBox.post(e);
                    }
                    // The dialog closes only after an item or revision is picked. Other
                    // selections leave it open.
                    disposeDialog();
                }
            }
        }

    }
    
    /**
     * Sets vertical margins to the layout's vertical gap and side margins to half of it.
     */
    private class MarginatedVerticalLayout extends VerticalLayout {
        
        public MarginatedVerticalLayout() {
            int vgap = getVerticalGap();
            setTopMargin(vgap);
            setBottomMargin(vgap);
            
            // Integer division, so a gap of 10 gives side margins of 5 and a gap of 5 gives 2.
            int hgap = vgap/2;
            setLeftMargin(hgap);
            setRightMargin(hgap);
        }
    }

    /**
     * The same margin rule as the vertical layout, applied to the configure tab's property grid.
     */
    private class MarginatedPropertyLayout extends PropertyLayout {
        public MarginatedPropertyLayout() {
            int vgap = getVerticalGap();
            setTopMargin(vgap);
            setBottomMargin(vgap);

            int hgap = vgap / 2;
            setLeftMargin(hgap);
            setRightMargin(hgap);
        }
    }

    private class LoadRevisionRulesOperation extends AbstractAIFOperation {
        
        /**
         * The constructor runs on the caller's thread when the operation is created, so the
         * placeholder, wait cursor and disabled state show before the queued executeOperation
         * starts.
         */
        public LoadRevisionRulesOperation() {
            Registry reg = Registry.getRegistry(this);
            templateRevRuleCombo.addItem(reg.
                                                      getString("loadingRevisionRules"));
            templateRevRuleCombo.setCursor(Cursor.
                                                     getPredefinedCursor(Cursor.WAIT_CURSOR));
            templateRevRuleCombo.setEnabled(false);
        }

        public void executeOperation() {
            try {
                // Fetch the revision rules
                IMANComponentRevisionRule[] revRules;
                // Lists every revision rule the session knows; an exception here ends in the catch
                // below.
                revRules = IMANComponentRevisionRule.listAllRules(session);

                templateRevRuleCombo.removeAllItems();

                // If the list is empty or its first entry is null, the combo is cleared and left
                // disabled with the wait cursor still set.
                if (revRules != null && revRules.length > 0 &&
                    revRules[0] != null) {
                    for (int index = 0; index < revRules.length; index++) {
                        templateRevRuleCombo.addItem(revRules[index]);
                    }
                    IMANComponentRevisionRule selRule;
                    // The preselected rule is the temporary browser's current rule when one
                    // exists, otherwise the RevisionRule type's default rule.
                    if (tempBrowser != null) {
                        selRule =
                                tempBrowser.
                                getBaseViewPane().getRevisionRule();
                    } else {
                        IMANComponentRevisionRuleType revType =
                            (IMANComponentRevisionRuleType)
                                session.getTypeComponent("RevisionRule");
                        selRule = revType.getDefaultRule();
                    }
                    templateRevRuleCombo.setSelectedItem(selRule);
                    templateRevRuleCombo.setCursor(Cursor.
                                                   getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    templateRevRuleCombo.setEnabled(true);
                }

            } catch (IMANException ie) {
                // On failure the combo is cleared and the cursor reset, but it is not re-enabled.
                templateRevRuleCombo.removeAllItems();
                templateRevRuleCombo.setCursor(Cursor.
                                               getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                MessageBox.post(ie);
            }
        }
    }

    private class LoadCloneRulesOperation extends AbstractAIFOperation {
        
        public LoadCloneRulesOperation() {
            Registry reg = Registry.getRegistry(this);
            templateCloneRuleCombo.
                addItem(reg.getString("mePPPTemplates.loadingCloningRules"));
            templateCloneRuleCombo.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            templateCloneRuleCombo.setEnabled(false);
        }

        public void executeOperation() {
            try {
                // Also assigns the shared prefService field.
                prefService = session.getPreferenceService();
                String [] rules =
                    prefService. getStringArray(IMANPreferenceService.IMAN_preference_all,
                                                preferenceKey);

                templateCloneRuleCombo.removeAllItems();

                // With no rules, or a null first entry, the combo ends up empty and disabled with
                // the wait cursor still set.
                if (rules != null && rules.length > 0 &&
                    rules[0] != null) {
                    for (int index = 0; index < rules.length; index++) {
                        templateCloneRuleCombo.addItem(rules[index]);
                    }

                    // The first rule from the preference list is the default choice.
                    templateCloneRuleCombo.setSelectedItem(rules[0]);
                    templateCloneRuleCombo.
                            setCursor(Cursor.
                                      getPredefinedCursor(Cursor.
                                                          DEFAULT_CURSOR));
                    templateCloneRuleCombo.setEnabled(true);
                }
            } catch (IMANException ie) {
                // On failure only a message is shown; the placeholder, the wait cursor and the
                // disabled state stay as they are.
                MessageBox.post(ie);
            }
        }
    }

    /**
     * Opens SetMiscFieldsDialog for the current configurable of the current application, but only
     * when that application is a CME application; otherwise it does nothing.
     */
    class EffectiveDateOperation extends AbstractAIFOperation {
        public void executeOperation() {
            AbstractAIFUIApplication app =
                desktop.getCurrentApplication();
            if (app instanceof AbstractCMEApplication) {
                AbstractCMEApplication cmeApp = (AbstractCMEApplication) app;
                InterfaceConfigurable config = cmeApp.getCurrentConfigurable();
                SetMiscFieldsDialog mfd =
                    new SetMiscFieldsDialog(cmeApp, config);
                mfd.show();
            }
        }
    }


    /*
     *   FindByNameOperation encapsulates the operation of bringing up the
     *   find by name panel.
     */
    class FindByNameOperation extends AbstractAIFOperation {
        /**
         * Builds a new find-by-name dialog with the panel's className each time, so the filter
         * follows the panel's class name.
         */
        public void executeOperation() {
            FindByNameDialog dialog =
                new FindByNameDialog(desktop,session,reg,className);
            dialog.show();
        }
    }
}
