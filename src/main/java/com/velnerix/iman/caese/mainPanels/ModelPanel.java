/*
 * Shows the BOM structure of a CAE model in the browser and decides which menu and tool bar
 * actions apply to the current selection. Opening a component loads it into the browser unless it
 * already matches the end item, then fires "tree selection changed". The activating and
 * inactivating handlers turn that event and "Table Modified" into lists of action keys, and BOM
 * events from the session's BOMWindow type raise "Table Modified". Save, close and clear share the
 * window taken fresh from the browser each time. An item ID field under the tree lets the user
 * paste a CAE model item onto the selection.
 */
package com.velnerix.iman.caese.mainPanels;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentIncrementalChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEAppMenuBar;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.common.CAEPanelEvent;
import com.velnerix.iman.caese.common.CAESEMenuBarToolBarElement;
import com.velnerix.iman.caese.common.InterfaceBOMSave;
import com.velnerix.iman.caese.dataPanel.AbstractDataPanelSubPanel;
import com.velnerix.iman.caese.dataPanel.CAEAttachmentsSubPanel;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentCAEModelItem;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.gbc.InterfaceStructurePanel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Main panel showing the BOM structure of a CAE model
 */
public class ModelPanel extends AbstractBOMLineViewerApplicationPanel implements InterfaceBOMSave, BOMEventListener {
    /**
     * Resource lookup for icons, tool tips and dialog strings; fetched once per application in the
     * constructor.
     */
    private Registry registry;

    /**
     * Keys of the data sub-panels offered for this panel, in display order; getDataPanelKeys
     * returns this same array, not a copy.
     */
    private String[] dataPanelKeys = { "Attachments", "Referencers", "Variants", "Composite", "Viewer" };

    /**
     * Text field where the user types a CAE model item ID for quick add; every key release
     * revalidates it.
     */
    private JTextField itemID;

    /**
     * Enabled only while quickAddComponent last returned true, so both the button and Enter follow
     * the same check.
     */
    private JButton quickAddButton = null;

    /**
     * Item found by the last validation; quickAdd pastes this value, so it must be kept in step
     * with the text field.
     */
    private IMANComponentItem quickAddItem = null;

    private AIFDesktop desktop = null;

    private IMANSession session = null;

    /**
     * Reassigned from the browser's base BOM window before every use, so it never holds a window
     * the browser has replaced.
     */
    private IMANComponentBOMWindow bomWindow = null;

    /**
     * Type component for BOM windows; the constructor registers this panel on it to receive BOM
     * events.
     */
    private IMANComponentBOMWindowType BOMwt = null;

    protected CAESEApplication caeseApp = null;

    protected BOMTreeTable treeTable;

    /**
     * Cached class object for BOM line nodes, loaded on first use by the select-below methods and
     * shared by all instances.
     */
    static Class bomLineNodeClass;

    /**
     * Creates a new CAE model panel: the constructor
     * 
     * @param title
     *            - the title of the panel
     * @param application
     *            - a CAESEApplication
     */
    public ModelPanel(String title, AbstractIMANApplication application) {
        // The superclass builds the tree, browser and title that the rest of the constructor and
        // all later methods rely on.
        super(title, application);
        // The cast assumes the application really is a CAESEApplication; any other type throws
        // ClassCastException here.
        this.caeseApp = ((CAESEApplication) application);
        this.desktop = application.getDesktop();
        this.session = ((IMANSession) application.getSession());

        this.registry = Registry.getRegistry(application);

        // Changing the tree selection revalidates the item ID, because quick add needs both a
        // selection and a valid ID.
        this.currentTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent treeselectionevent) {
                ModelPanel.this.validateItemID();
            }
        });
        JPanel quickAddPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));

        // The button starts disabled until the first successful validation.
        this.quickAddButton = new JButton(this.registry.getImageIcon("quickAddButton.ICON"));

        this.quickAddButton.setMargin(new Insets(0, 0, 0, 0));

        this.quickAddButton.setFocusPainted(false);

        this.quickAddButton.setToolTipText(this.registry.getString("quickAddButton.TIP"));

        this.quickAddButton.setEnabled(false);
        this.quickAddButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ModelPanel.this.quickAdd();
            }
        });
        // The field is 15 columns wide and starts empty; the paint override only delegates to the
        // superclass.
        this.itemID = new JTextField(new FilterDocument(32), "", 15) {
            public void paint(Graphics g) {
                super.paint(g);
            }
        };

        this.itemID.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                ModelPanel.this.validateItemID();
            }

            public void keyPressed(KeyEvent e) {
                // Enter triggers quick add only while the button is enabled,
                // that is, while the last validation found a CAE model item and something was
                // selected.
                if ((e.getKeyCode() == KeyEvent.VK_ENTER) && (ModelPanel.this.quickAddButton.isEnabled()))
                    ModelPanel.this.quickAdd();
            }
        });
        quickAddPanel.add("left", this.itemID);
        quickAddPanel.add("left", this.quickAddButton);

        // The quick-add row sits at the bottom edge of the panel.
        add("South", quickAddPanel);
        try {
            // The session is asked for the type component named "BOMWindow"; a lookup failure is
            // only printed.
            BOMwt = (IMANComponentBOMWindowType) this.session.getTypeComponent("BOMWindow");
        } catch (IMANException ex) {
            ex.printStackTrace();
        }
        // Registering here routes BOM changes to processBOMEvents for the life of the panel.
        BOMwt.addBOMEventListener(this);
    }

    /**
     * Open the panel with the given component
     * 
     * @param component
     *            - the target component
     */
    public boolean open(InterfaceAIFComponent component) {
        // setRoot returns the component to show, which is wrapped in a context tagged with this
        // panel's title so the check below accepts it.
        IMANComponent theItem = super.setRoot((IMANComponent) component);
        updateOnRootSelectionChange(new AIFComponentContext(null, theItem, this.panelTitle));
        return true;
    }

    /**
     * Updates the panel with the new root and invokes the CAESEAVBrowser
     * 
     * @param context
     *            - the context holding the new root component
     */
    public void updateOnRootSelectionChange(AIFComponentContext context) {
        // The title is compared by reference, so only a context built with this same title object,
        // as open builds it, triggers an update; null contexts are ignored.
        if ((context != null) && (context.getContext() == this.panelTitle)) {
            invokeAVBrowser(context.getComponent());
        }
    }

    /**
     * Determines if the CAESEAVBrowser needs to change the view.
     */
    protected void invokeAVBrowser(InterfaceAIFComponent theComponent) {
        // The end item is the BOM line the browser is currently showing; when there is none, every
        // component goes straight to updatePanel.
        IMANComponentBOMLine endItem = this.theBrowser.getEndItemBOMLine();

        if (endItem != null) {
            try {
                // Each supported type is compared with the matching facet of the end item; a match
                // means the view already shows it and nothing is reloaded.
                if ((theComponent instanceof IMANComponentItem)) {
                    if (endItem.getItem() == theComponent) {
                        return;
                    }
                } else if ((theComponent instanceof IMANComponentItemRevision)) {
                    if (endItem.getItemRevision() == theComponent) {
                        return;
                    }
                } else if ((theComponent instanceof IMANComponentBOMLine)) {
                    // A BOM line matches when it points at the same item revision as the end item,
                    // even if it is a different line object.
                    if (((IMANComponentBOMLine) theComponent).getItemRevision() == endItem
                            .getItemRevision()) {
                        return;
                    }
                } else if ((theComponent instanceof IMANComponentBOMView)) {
                    if (((IMANComponentBOMView) endItem.getRelatedComponent("bl_bomview")) == theComponent) {
                        return;
                    }
                } else if ((theComponent instanceof IMANComponentBOMViewRevision)) {
                    if (((IMANComponentBOMViewRevision) endItem
                            .getRelatedComponent("bl_bomview_rev")) == theComponent) {
                        return;
                    }
                } else {
                    // Any other component type is ignored while an end item is shown, so the view
                    // stays as it is.
                    return;
                }
            } catch (Exception e) {
                // After an error in the comparison the message is posted and the code falls
                // through to updatePanel, so the view is reloaded anyway.
                e.printStackTrace();
                MessageBox.post(this.theApp.getDesktop(), e);
            }
        }
        updatePanel(theComponent);
    }

    protected void updatePanel(InterfaceAIFComponent theComponent) {
        // The browser is emptied first, so a null component leaves the panel with an empty view.
        this.theBrowser.clearBrowser();

        IMANComponent result = null;
        if (theComponent != null) {
            result = this.theBrowser.loadItem(theComponent);
        }
        // An appearance group gets one view for that group; an item revision gets the browser's
        // full set of views; other results add no view.
        if ((result instanceof IMANComponentAppearanceGroup)) {
            this.theBrowser.addView((IMANComponentAppearanceGroup) result);
        } else if ((result instanceof IMANComponentItemRevision)) {
            this.theBrowser.addViews(true);
        }
        // The newly selected table becomes the panel's table before listeners are told, so the
        // menu handlers read the new selection.
        setTreeTable(this.theBrowser.getSelectedTreeTable());
        fireEvent(new CAEPanelEvent(this, "tree selection changed"));
    }
    
    protected void closeBOMWindow() {
    }

    /**
     * This panel exposes no separate structure table, window or secondary panel; the browser's own
     * tables are used instead.
     */
    public BOMTreeTable getStructureTable() {
        return null;
    }

    public IMANComponentBOMWindow getStructureWindow() {
        return null;
    }

    public InterfaceStructurePanel getSecondaryPanel() {
        return null;
    }

    /**
     * BOM window changes need no handling here; BOM edits arrive through processBOMEvents.
     */
    public void bomWindowChanged(IMANComponentBOMWindow bomwindow) {
    }

    public InterfaceAIFComponent getRoot() {
        // The root is read from the browser's base tree table, not from a field of this panel.
        return ((InterfaceAIFComponent) this.theBrowser.getBaseBOMTreeTable().getRoot());
    }

    protected void openBOMWindow(InterfaceAIFComponent component) {
    }

    /**
     * Returns the DataPanel keys for this panel
     * 
     * @return - an array of data panel keys
     */
    public String[] getDataPanelKeys() {
        return this.dataPanelKeys;
    }

    /**
     * One "Table Modified" event is fired per matching event, so a batch of three add-child events
     * fires it three times.
     */
    public void processBOMEvents(AIFComponentEvent[] theEvents) {
        for (int i = 0; i < theEvents.length; ++i) {
            // Only add-child, delete and incremental-change events count as table edits; all other
            // event types in the batch are skipped.
            if ((theEvents[i] instanceof AIFComponentAddChildEvent)
                    || (theEvents[i] instanceof AIFComponentDeleteEvent)
                    || (theEvents[i] instanceof AIFComponentIncrementalChangeEvent)) {
                fireEvent(new CAEPanelEvent(this, "Table Modified"));
            }
        }
    }

    /**
     * Activation changes need no work here; menu state follows the panel events instead.
     */
    public void setActive() {
    }

    public void setInActive() {
    }

    /**
     * Returns the target contexts, taken from the attachments data panel when it
     * is in scope, otherwise from the selected lines with their parent lines.
     * 
     * @return - an array of target contexts
     */
    public AIFComponentContext[] getTargetContexts() {
        IMANComponentBOMLine parentLine = null;
        AIFComponentContext[] contexts = null;

        // The attachments sub-panel has priority only while the data panel is shown and that
        // sub-panel is active and in scope.
        if (getDataPanelStatus() && getDataPanel() != null) {
            AbstractDataPanelSubPanel dsp = getDataPanel().getActiveDataSubPanel();

            if (dsp instanceof CAEAttachmentsSubPanel && ((CAEAttachmentsSubPanel) dsp).isInScope()) {
                contexts = ((CAEAttachmentsSubPanel) dsp).getTargetContexts();
                // A null result from the sub-panel falls back to the selected lines rather than
                // being returned.
                if (contexts != null) {
                    return contexts;
                }
            }
        }

        // With no selected lines the method returns null, not an empty array.
        InterfaceAIFComponent[] selectedLines = this.theBrowser.getSelectedViewableLines();
        if (selectedLines != null && selectedLines.length > 0) {
            contexts = new AIFComponentContext[selectedLines.length];
            for (int i = 0; i < selectedLines.length; i++) {
                // Reset for each line, so a line that is not a BOM line, or whose parent lookup
                // failed, gets a null parent instead of the previous line's parent.
                parentLine = null;
                if (selectedLines[i] instanceof IMANComponentBOMLine) {
                    IMANComponentBOMLine line = (IMANComponentBOMLine) selectedLines[i];
                    try {
                        parentLine = line.parent();
                    } catch (Exception e) {
                        // A failed parent lookup is reported, but the context is still built with
                        // a null parent.
                        MessageBox.post(this.theApp.getDesktop(), e);
                    }
                }
                // The context carries no title, unlike the one open builds.
                contexts[i] = new AIFComponentContext(parentLine, selectedLines[i], null);
            }
        }
        return contexts;
    }

    protected void initializeBOM() {
    }

    /**
     * Component events need no handling here; BOM changes come through processBOMEvents.
     */
    public void processComponentEvents(AIFComponentEvent[] events) 
    {   
    }

    /**
     * Returns an array of MenuBarToolBarElement objects
     * 
     * @return - an array of MenuBarToolBarElement objects
     */
    public CAESEMenuBarToolBarElement[] getCustomMenuAndToolBarElements() {
        // The size must equal the number of assignments below, 59; one more entry throws
        // ArrayIndexOutOfBoundsException, one fewer leaves a null in the last slot.
        CAESEMenuBarToolBarElement[] elements = new CAESEMenuBarToolBarElement[59];

        int i = 0;

        // The first argument names the parent menu; "fileNewMenu" is declared here under
        // "fileMenu" and the next seven entries hang under it.
        elements[(i++)] = new CAESEMenuBarToolBarElement("fileMenu", "NewItemGrp", "fileNewMenu", 1, 0);

        elements[(i++)] = new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newCAEItemAction", true, false,
                0, 1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newProcessAction", false, false);

        elements[(i++)] = new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newBVRAction", false, false);

        elements[(i++)] = new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newFolderAction", false, false);

        elements[(i++)] = new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newDatasetAction", false, false);

        elements[(i++)] = new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newFormAction", false, false);

        elements[(i++)] = new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newURLAction", false, false);

        elements[(i++)] = new CAESEMenuBarToolBarElement("fileMenu", "openGrp", "openAction", true, false, 2, 1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("fileMenu", "SaveGrp", "saveAction", true, false, 7, 1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("fileMenu", "SaveGrp", "saveAsAction", true, false, 8, 1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("fileMenu", "SaveGrp", "reviseAction", false, false, 9, 1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("fileMenu", "printGrp", "printAction", false, false, 11, 1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("fileMenu", "printGrp", "printAsAction", false, false, 12, 1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("editMenu", "CutCopyPasteGrp", "cutAction", true, false, 0, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("editMenu", "CutCopyPasteGrp", "copyAction", true, false);

        elements[(i++)] = new CAESEMenuBarToolBarElement("editMenu", "CutCopyPasteGrp", "pasteAction", true, false);

        elements[(i++)] = new CAESEMenuBarToolBarElement("editMenu", "CutCopyPasteGrp", "pasteAsAction", false, false);

        elements[(i++)] = new CAESEMenuBarToolBarElement("editMenu", "CutCopyPasteGrp", "addAction", false, false);

        elements[(i++)] = new CAESEMenuBarToolBarElement("editMenu", "DeleteRemoveGrp", "removeAction", true, false, 6, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("editMenu", "VCGrp", "varConditionAction", true, false, 9,-1);

        // "selectBelowMenu" is declared under "editMenu" here; its two entries map to
        // selectBelowAll and selectBelowLeaf.
        elements[(i++)] = new CAESEMenuBarToolBarElement("editMenu", "sbGrp", "selectBelowMenu", 1, 11);

        elements[(i++)] = new CAESEMenuBarToolBarElement("selectBelowMenu", "sbGrp", "selectBelowAll", false, false, 0, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("selectBelowMenu", "sbGrp", "selectBelowLeaf", false, false, 1, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("viewMenu", "", "refreshAction", true, false, 0, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("viewMenu", "expGrp", "expandAction", false, false, 2, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("viewMenu", "expGrp", "expandBelowAction", false, false, 3,-1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("viewMenu", "expGrp", "packAction", true, false, 4, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("viewMenu", "expGrp", "unpackAction", true, false, 5, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("viewMenu", "expGrp", "packAllAction", false, false, 6, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("viewMenu", "expGrp", "unpackAllAction", false, false, 7, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("viewMenu", "expGrp", "showUnconfiguredItemsAction", false, true, 8, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("viewMenu", "propGrp", "propertiesAction", true, false, 10, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("viewMenu", "propGrp", "notesAction", true, false, 11, -1);

        // "cicoMenu" is declared under "toolsMenu" here and holds the six check-in and check-out
        // entries that follow.
        elements[(i++)] = new CAESEMenuBarToolBarElement("toolsMenu", "cicoGrp", "cicoMenu", 1, 0);

        elements[(i++)] = new CAESEMenuBarToolBarElement("cicoMenu", "chichoGrp", "checkOutAction", false, false, 0, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("cicoMenu", "chichoGrp", "checkInAction", false, false, 1,-1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("cicoMenu", "chichoGrp", "cancelCheckOutAction", false, false, 2, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("cicoMenu", "trNotGrp", "transferCheckOutAction", false, false, 4, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("cicoMenu", "trNotGrp", "notifyListAction", false, false, 5, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("cicoMenu", "chohGrp", "checkOutHistoryAction", false, false, 7, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("toolsMenu", "", "idDisplayRuleMenu", 1, 1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("idDisplayRuleMenu", "", "viewIdDisplayRuleAction", false, false, 0, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("idDisplayRuleMenu", "", "modifyIdDisplayRuleAction", false, false, 1, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("idDisplayRuleMenu", "", "createIdDisplayRuleAction", false, false, 2, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("toolsMenu", "projectGrp", "ProcessAndChangeConfiguratorAction", false, false, 3, -1);
        // "project" is declared under "toolsMenu" here and holds the two entries after it.
        elements[(i++)] = new CAESEMenuBarToolBarElement("toolsMenu", "projectGrp", "project", 1, 4);

        elements[(i++)] = new CAESEMenuBarToolBarElement("project", "asgRemGrp", "assignToProjectAction", false, false, 0, -1);
        elements[(i++)] = new CAESEMenuBarToolBarElement("project", "asgRemGrp", "removeFromProjectAction", false, false, 0, -1);

        elements[(i++)] = new CAESEMenuBarToolBarElement("toolsMenu", "", "configureVariantAction", true, false);
        // "RevisionRule" is declared under "toolsMenu" here and holds the three entries after it.
        elements[(i++)] = new CAESEMenuBarToolBarElement("toolsMenu", "", "RevisionRule", 1, -1);
        elements[(i++)] = new CAESEMenuBarToolBarElement("RevisionRule", "", "createRevRuleAction", false, false);
        elements[(i++)] = new CAESEMenuBarToolBarElement("RevisionRule", "", "modifyRevRuleAction", false, false);
        elements[(i++)] = new CAESEMenuBarToolBarElement("RevisionRule", "", "viewSetRevRuleAction", false, false);

        elements[(i++)] = new CAESEMenuBarToolBarElement("toolsMenu", "caegrp", "GenerateNodeXMLAction", true, false);
        elements[(i++)] = new CAESEMenuBarToolBarElement("toolsMenu", "", "clearContextAction", true, false);

        elements[(i++)] = new CAESEMenuBarToolBarElement("toolsMenu", "", "editRefAction", true, false);
        elements[(i++)] = new CAESEMenuBarToolBarElement("toolsMenu", "", "checkforLaterRevisionsAction", false, true);
        elements[(i++)] = new CAESEMenuBarToolBarElement("toolsMenu", "", "checkforAttachmentChangesAction", false, true);

        return elements;
    }

    /**
     * This method is not used in this panel set the root is done in update
     */
    protected void setRoot() {
    }

    /*************************** QUICKADD STUFF ****************************/

    /**
     * Pastes the CAE model item whose ID was entered in the item ID field onto
     * the selected components
     */
    private void quickAdd() {
        // The targets are the attachments contexts when they are in scope, otherwise the selected
        // lines, exactly as validation saw them.
        InterfaceAIFComponent[] selected = getSelected();

        // The item comes from the last successful validation; the text is not looked up again
        // here.
        IMANComponent[] item = { this.quickAddItem };
        try {
            // The paste command is built through the registry under the key "pasteCommand", taking
            // the items to paste, the targets and the desktop.
            PasteCommand quickAddCmd = (PasteCommand) this.registry.newInstanceForEx("pasteCommand", new Object[] {
                    item, selected, this.desktop });
            quickAddCmd.setFailBackFlag(true);

            // Runs modally, so control returns here only after the paste has finished; failures
            // are shown in a message box.
            quickAddCmd.executeModal();
        } catch (Exception e) {
            MessageBox.post(e);
        }
    }

    private void validateItemID() {
        // Runs on every key release and every tree selection change, so each keystroke queries the
        // session once.
        this.quickAddButton.setEnabled(quickAddComponent());
    }

    /**
     * Besides returning the result, this sets quickAddItem as a side effect, which is what
     * quickAdd later pastes.
     */
    public boolean quickAddComponent() {
        InterfaceAIFComponent[] actualComponents = getSelected();

        // An empty selection is treated the same as no selection: quick add stays off.
        if (actualComponents.length == 0) {
            actualComponents = null;
        }

        if (actualComponents == null) {
            return false;
        }
        try {
            // Empty text disables quick add without asking the session.
            if (this.itemID.getText().length() <= 0) {
                return false;
            }

            // Item IDs are looked up only among items of the "CAEModel" type.
            IMANComponentCAEModelItemType itemType = (IMANComponentCAEModelItemType) this.session.getTypeComponent("CAEModel");

            this.quickAddItem = itemType.find(this.itemID.getText());
            // A missing item, or a result that is not a CAE model item, disables the button;
            // quickAddItem may still hold that result.
            if ((this.quickAddItem == null) || (!(this.quickAddItem instanceof IMANComponentCAEModelItem))) {
                return false;
            }

            return true;
        } catch (IMANException e) {

            // A lookup failure quietly disables quick add instead of showing an error.
            return false;
        }
    }

    /**
     * Returns contexts for menu and tool bar items to activate.
     * 
     * @param e
     *            - CAEPanelEvent
     * @return - a Collection of context keys
     */
    public Collection getActivatingMenuAndToolBarItems(CAEPanelEvent e) {
        String eventType = e.getEventType();
        Collection contexts = null;

        // Only these three event types produce a list; for any other type the result is null.
        if ((eventType.equals("tree selection changed")) || (eventType.equals("Data Panel InActivated"))
                || (eventType.equals("Table Modified"))) {
            contexts = treeSelectionActivatingMenuTools();
        }
        return contexts;
    }

    private Collection treeSelectionActivatingMenuTools() {
        Collection contexts = new ArrayList();
        // Creating a CAE item is always offered, whatever is selected.
        contexts.add("newCAEItemAction");
        
        IMANComponentBOMLine[] selectedLines = null;
        selectedLines = ((BOMTreeTable) this.theBrowser.getSelectedTreeTable()).getSelectedBOMLines();
        // True when at least one BOM line is selected in the browser's current table.
        boolean selectedLineActive = (selectedLines == null || selectedLines.length <= 0) ? false : true;

        if(selectedLineActive == true)
        {
        contexts.add("propertiesAction");
        contexts.add("expandAction");
        contexts.add("expandBelowAction");
        contexts.add("saveAsAction");
        }
        
        if(getDataPanel() != null)
        {
        	AbstractDataPanelSubPanel dsp = getDataPanel().getActiveDataSubPanel();
        	
        	// These three actions are added only when the active sub-panel is the attachments
        	// panel and it is not in scope.
        	if (dsp instanceof CAEAttachmentsSubPanel && !((CAEAttachmentsSubPanel) dsp).isInScope()) 
        	{
    			contexts.add("GenerateNodeXMLAction");
    	        contexts.add("configureVariantAction");
    	        contexts.add("clearContextAction");
    		}
    	}
        
        boolean packable = true;
        boolean unpackable = true;
        boolean variantable = true;
        
        if(selectedLineActive == true)
        {
            for(int i = 0; i < selectedLines.length; i++)
            {
                try
                {
                    // The parent test reads each selected line in turn. When a line has no parent,
                    // pack, unpack and variant condition are all turned off and the loop stops.
                    if(selectedLines[i].parent() == null)
                    {
                        packable = unpackable = variantable = false;
                        break;
                    }
                }
                catch(IMANException ex)
                {
                    // A failed parent lookup disables the three actions, but the loop goes on to
                    // the next line.
                    packable = unpackable = variantable = false;
                }
                // Unpack needs every selected line packed; one unpacked line turns it off. For two
                // lines with parents, one packed and one not, pack is offered and unpack is not.
                if(selectedLines[i].isPacked() == false)
                {
                    unpackable = false;
                }
            }
        }
        
        // Variant condition is offered for one or more lines; notes below need exactly one line.
        if(selectedLines.length >= 1 && variantable == true)
            contexts.add("varConditionAction");
        
        if(selectedLines.length == 1 && variantable == true)
            contexts.add("notesAction");
        
        if(selectedLineActive && packable)
            contexts.add("packAction");
        
        if(selectedLineActive && unpackable)
            contexts.add("unpackAction");
        
        // Variant configuration also needs an end item, so the key can appear twice in the list
        // when it was added above; the list keeps duplicates.
        if(theBrowser.getEndItemBOMLine() != null)
        {
            contexts.add("configureVariantAction");
            // Opening in UG is offered only when the base window reports it can interoperate.
            if(theBrowser.getBaseBOMWindow().canInteroperateWithUG() == true)
                contexts.add("openInUGAction");
        }
        
        this.bomWindow = theBrowser.getBaseBOMWindow();
        
        if(bomWindow != null)
        {
            try
            {
                // Save is offered only for a modified window that still has a root; if the
                // modified check fails, save is left out.
                if(bomWindow.isModified())
                {
                    if(theBrowser.getBaseBOMTreeTable().getRoot() != null)
                    {
                    	contexts.add("saveAction");
                    }
                }
            }
            catch(IMANException exc)
            {
            }
        }
        
        return contexts;
    }

    /**
     * Returns contexts for menu and tool bar items to inactivate.
     * 
     * @param e
     *            - CAEPanelEvent
     * @return - a Collection of context keys
     */
    public Collection getInactivatingMenuAndToolBarItems(CAEPanelEvent e) {
        String eventType = e.getEventType();
        Collection contexts = null;

        // This list also reacts to "Current Panel Activated", which the activating handler
        // ignores.
        if ((eventType.equals("tree selection changed")) || (eventType.equals("Current Panel Activated"))
                || (eventType.equals("Data Panel InActivated")) || (eventType.equals("Table Modified"))) {
            contexts = treeSelectionInactivatingMenuTools();
        }
        return contexts;
    }

    private Collection treeSelectionInactivatingMenuTools() {
        Collection contexts = new ArrayList();
        
        // These four new-object actions are always turned off in this panel.
        contexts.add("newFolderAction");
        contexts.add("newDatasetAction");
        contexts.add("newFormAction");
        contexts.add("newURLAction");

        if(getDataPanel() != null)
        {
	        AbstractDataPanelSubPanel dsp = getDataPanel().getActiveDataSubPanel();
	    	
	        // Edit reference stays on only when the attachments sub-panel is active, in scope and
	        // returns non-null target contexts; every other case, including no data panel, turns
	        // it off.
	        if (!(dsp instanceof CAEAttachmentsSubPanel) || !((CAEAttachmentsSubPanel) dsp).isInScope()) 
	        {
	        	contexts.add("editRefAction");
	    	}
	        else
	        	if(((CAEAttachmentsSubPanel) dsp).getTargetContexts() == null)
	        	{
	        		contexts.add("editRefAction");
	        	}
        }
        else
        	contexts.add("editRefAction");

        IMANComponentBOMLine[] selectedLines = null;
        selectedLines =((BOMTreeTable) this.theBrowser.getSelectedTreeTable()).getSelectedBOMLines();
        boolean selectedLineActive = (selectedLines == null || selectedLines.length <= 0) ? false : true;
        
        // The mirror of the activating list: these four actions go off exactly when no line is
        // selected.
        if(selectedLineActive == false)
        {
        	contexts.add("propertiesAction");
        	contexts.add("expandAction");
        	contexts.add("expandBelowAction");
        	contexts.add("saveAsAction");
        }

        boolean packable = true;
        boolean unpackable = true;
        boolean variantable = true;
        
        if(selectedLineActive == true)
        {
            for(int i = 0; i < selectedLines.length; i++)
            {
                try
                {
                    if(selectedLines[i].parent() == null)
                    {
                        packable = unpackable = variantable = false;
                        break;
                    }
                }
                catch(IMANException ie)
                {
                    packable = unpackable = variantable = false;
                }
                if(selectedLines[i].isPacked() == false)
                {
                    unpackable = false;
                }
            }
        }

        // Each test below is the negation of the matching activating test, so every action ends up
        // in exactly one of the two lists for the same selection.
        if(selectedLines.length < 1 || variantable == false)
            contexts.add("varConditionAction");
        
        if(!(selectedLines.length == 1 && variantable == true))
            contexts.add("notesAction");
        
        if((selectedLineActive && packable) == false)
            contexts.add("packAction");
        
        if((selectedLineActive && unpackable) == false)
            contexts.add("unpackAction");

        // With an end item only UG interop decides; without one, variant configuration and UG are
        // both turned off.
        if(theBrowser.getEndItemBOMLine() != null)
        {
            if(theBrowser.getBaseBOMWindow().canInteroperateWithUG() == true)
                ;
            else
                contexts.add("openInUGAction");
        }
        else
        {
            contexts.add("configureVariantAction");
            contexts.add("openInUGAction");
        }
        
        this.bomWindow = theBrowser.getBaseBOMWindow();
        
        if(bomWindow != null)
        {
            try
            {
                // Save is turned off when the window is unmodified or has no root; if the check
                // fails, save is in neither list.
                if(bomWindow.isModified() == true)
                {
                    if(theBrowser.getBaseBOMTreeTable().getRoot() != null)
                        ;
                    else
                        contexts.add("saveAction");
                }
                else
                    contexts.add("saveAction");
            }
            catch(IMANException ie)
            {
            }
        }
        return contexts;
    }
    
    /** 
     * Attempts to close the panel, asking to save unsaved BOM changes;
     * returns false if the user cancels.
     * 
     */
    public boolean close()
    {
        // With no BOM window there is nothing to save and the close proceeds.
        this.bomWindow = theBrowser.getBaseBOMWindow();
        
        if(this.bomWindow == null)
            return true;
        
        try
        {
            if(bomWindow.isModified())
            {
                // A modified window without a root closes without asking.
                if(theBrowser.getBaseBOMTreeTable().getRoot() != null)
                {
        
                    int answer = ConfirmationDialog.post(
                            this.desktop, 
                            registry.getString("unsavedBOMChangesExist"),
                            registry.getString("saveUnsavedChangesQuestion"),
                            true);
        
                    // Answer YES saves and then closes, NO closes without saving, and any other
                    // answer cancels the close. A failing save is reported and the close is
                    // cancelled.
                    if(answer == ConfirmationDialog.YES)
                    {
                        try
                        {
                            // saveBOM also fires "Table Modified", so the menus are updated before
                            // the panel closes.
                            saveBOM();
                        }
                        catch(IMANException se)
                        {
                            MessageBox.post(this.theApp.getDesktop(), se);
                            return false;
                        }
                        return true;
                    }
                    if(answer != ConfirmationDialog.NO)
                        return false;
                }
            }
        }
        catch(IMANException ae)
        {
            // If the modified check fails, the error is printed and the close goes ahead without a
            // prompt.
            ae.printStackTrace();
        }
        return true;
    }   
    
    /**
     * Saves the BOM window
     * @throws IMANException
     */
    public void saveBOM() throws IMANException
    {
        // The window is read fresh from the browser; with none, nothing is saved and no event is
        // fired.
        this.bomWindow = theBrowser.getBaseBOMWindow();
        if(this.bomWindow != null)
        {
            bomWindow.save();
            // Listeners re-run the menu handlers, which now see an unmodified window and turn save
            // off.
            fireEvent(new CAEPanelEvent(this,"Table Modified"));
        }
    }
    
    /**
     * Closes the current BOM window and resets the panel to an empty tree table
     */
    public void clearContext()
    {
        // With no window there is nothing to clear, and the panel is left as it is.
        this.bomWindow = theBrowser.getBaseBOMWindow();
        if(bomWindow == null)
            return;
        
        try
        {
            // Unlike close, the prompt appears for any modified window, even one without a root.
            if(bomWindow.isModified())
            {
                int answer = ConfirmationDialog.post(
                        this.desktop, 
                        registry.getString("unsavedBOMChangesExist"),
                        registry.getString("saveBeforeClearQuestion"),
                        true);
    
                // Answer YES saves first, CANCEL abandons the clear, and any other answer clears without
                // saving.
                if(answer == ConfirmationDialog.YES)
                {
                    try
                    {
                        saveBOM();
                    }
                    catch(IMANException se)
                    {
                        MessageBox.post(this.theApp.getDesktop(), se);
                        // A failed save is reported and the clear is abandoned, so the panel and
                        // its window are kept.
                        return;
                    }
                }
                else if(answer == ConfirmationDialog.CANCEL)
                    return;
            }
        }
        catch(IMANException ae)
        {
            // If the modified check fails, the error is printed and the clear goes on without
            // asking.
            ae.printStackTrace();
        }
        
        // The current pane is taken off the panel before the window is closed and the tree table
        // rebuilt.
        remove(normalPane);
        
        try 
        {
	        // A failure while closing the window is printed, and the reset below still runs.
	        theBrowser.getBaseBOMWindow().close();
        } 
        catch (IMANException e)
        {
        	e.printStackTrace();
        }
        
        initializeTreeTable();
        
        // The data panel is dropped and the bare tree table panel becomes the shown pane.
        this.dataPanel = null;
        this.normalPane = this.treeTablePanel;
        
        // The panel is registered again for component events from the session.
        session.addAIFComponentEventListener(this);
        
        add(normalPane);
        
        new AbstractHolderPanel.MainPanelSelectionListener();
        
        // If the data panel was shown, its status is turned off and the menu check box
        // "dataPanelToggle" is unchecked to match.
        if(getDataPanelStatus())
        {
            setDataPanelStatus(false);
            ((JCheckBoxMenuItem)((CAESEAppMenuBar)this.theApp.getApplicationMenuBar()).findMenuItem("dataPanelToggle")).setState(false);
        }
        // Listeners rebuild the menus for the now empty table.
        fireEvent(new CAEPanelEvent(this,"tree selection changed"));
    }
    
    /*************** Selection Methods.***********/
    
    /**
     * Returns the currently selected components.
     * 
     * @return - an array of InterfaceAIFComponents
     */
    public InterfaceAIFComponent[] getSelected() 
    {
    	// Attachment targets take precedence only when the data panel is shown, the attachments
    	// sub-panel is active and in scope, and it returns at least one context.
    	if(getDataPanelStatus() && getDataPanel() != null)
    	{
    		AbstractDataPanelSubPanel dsp = getDataPanel().getActiveDataSubPanel();
	    	
	        if (dsp instanceof CAEAttachmentsSubPanel && ((CAEAttachmentsSubPanel) dsp).isInScope()) 
	        {
	        	AIFComponentContext[] targets = ((CAEAttachmentsSubPanel) dsp).getTargetContexts();
	        	if(targets != null)
	        	{
	        		int length = targets.length;
	        		if(length > 0)
	        		{
	        			InterfaceAIFComponent[] targetComponents = null;
	        			targetComponents = new InterfaceAIFComponent[length];
	        			for(int i= 0; i < length; i++)
	        			{
	        				// Only the component of each context is kept; parents are dropped.
	        				targetComponents[i] = targets[i].getComponent();
	        			}
	        			return targetComponents;
	        		}
	        	}
	    	}
    	}
    	// In every other case the browser's selected viewable lines are returned.
    	return this.theBrowser.getSelectedViewableLines();
    }
    
    public void selectBelowAll()
    {
        // Works on the base tree table, whatever table is currently selected in the browser.
        this.treeTable = (this.theBrowser.getBaseBOMTreeTable());
        // Only BOM line nodes count; the node class is loaded once and cached in the static field.
        TreeTableNode[] selected = this.treeTable.getSelectedNodes(bomLineNodeClass == null ? bomLineNodeClass = loadClass("com.velnerix.iman.pse.common.BOMLineNode") : bomLineNodeClass);
        
        // With no selected BOM line nodes an error box is shown and the selection is unchanged.
        if(selected.length == 0)
        {
            MessageBox.post(this.registry.getString("noObjectsSelected"),this.registry.getString("error.TITLE"),MessageBox.ERROR);
            return;
        }
        
        Vector vc = new Vector();
        
        for(int i = 0; i < selected.length; i++)
        {
            // Paths are gathered from the displayed children of each selected node; overlapping
            // selections can add the same path twice.
            Iterator it = this.treeTable.displayedChildren(selected[i]);
            while(it.hasNext())
            {
                vc.add(((TreeTableNode)it.next()).getTreePath());
            }
        }
        
        TreePath[] path = new TreePath[vc.size()];
        vc.toArray(path);
        
        // The gathered paths replace the whole current selection.
        this.treeTable.setSelectionPaths(path);
    }
    
    
    public void selectBelowLeaf()
    {   
        this.treeTable = (this.theBrowser.getBaseBOMTreeTable());
        TreeTableNode[] selected = this.treeTable.getSelectedNodes(bomLineNodeClass == null ? bomLineNodeClass = loadClass("com.velnerix.iman.pse.common.BOMLineNode") : bomLineNodeClass);
        
        if(selected.length == 0)
        {
            MessageBox.post(this.registry.getString("noObjectsSelected"),this.registry.getString("error.TITLE"),MessageBox.ERROR);
            return;
        }
        
        Vector vc = new Vector();
        
        for(int i = 0; i < selected.length; i++)
        {
            Iterator it = this.treeTable.displayedChildren(selected[i]);
            while(it.hasNext())
            {
                TreeTableNode node = (TreeTableNode)it.next();
                
                // Keeps the ends of the visible subtree: leaves and collapsed nodes, never the
                // selected node itself. For a selected expanded node with a leaf child and a
                // collapsed child, both children are selected.
                if(node != selected[i] && (node.isLeaf() || !this.treeTable.isExpanded(node)))
                {
                    vc.add(node.getTreePath());
                }
            }
        }
        
        TreePath[] path = new TreePath[vc.size()];
        vc.toArray(path);
        
        this.treeTable.setSelectionPaths(path);
    }
    
    /**
     * Replaces the contents of the inherited togglePositive list with the given entries in order;
     * an empty list just clears it.
     */
    public void addTooglePositive(ArrayList list)
    {
    	this.togglePositive.clear();
    	for(int i = 0;i<list.size();i++)
    	{
    		this.togglePositive.add(list.get(i));
    	}
    }
    
    /**
     * Returns the list itself, so changes made by the caller show up in this panel.
     */
    public ArrayList getTogglePositive()
    {
    	return this.togglePositive;
    }
    
    /**
     * Turns ClassNotFoundException into an unchecked NoClassDefFoundError that keeps the original
     * as its cause, so the inline lookups above need no try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
