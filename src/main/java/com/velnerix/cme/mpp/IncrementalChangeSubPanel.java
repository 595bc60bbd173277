/*
 * Shows the incremental change history of the component selected in the host application as a
 * table tree, and lets the user inspect or undo the selected change elements. Every refresh ends
 * in updatePanel(context), which records the root component, creates or reuses an attachment
 * window to find the matching attachment top line, and hands the context to the
 * ICTopTableTreeModel. Main panel events, session events and the buttons reach it either directly
 * or through updatePanel(), which picks the current selection. The panel serves as the tree's
 * table factory and is a session listener from initPanel until closePanel. isShown suppresses
 * event-driven updates while the panel is hidden.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentIncrementalChangeEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.dialogs.ViewEditChangeDialog;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentCfgBlAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.incrementalchange.ICSwingTable;
import com.velnerix.iman.pse.incrementalchange.ICTableTree;
import com.velnerix.iman.pse.incrementalchange.ICTopTableTreeModel;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingBasicTableTreeNode;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingTableFactory;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingTableTreeSelectionListener;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableModel;

// ------------------------------------------------------------------------
/**
 *  Panel showing the incremental change history
 *  of the current component.
 */

// ------------------------------------------------------------------------
public class IncrementalChangeSubPanel extends AbstractSubPanel
        implements InterfaceAIFComponentEventListener,
        JamSwingTableFactory {

    /**
     * The panel's own registry, which supplies every icon and label string used here.
     */
    private Registry appReg;

    private AbstractBOMLineViewerApplication app;

    // The component on which the incremental change is computed. 
    // Note: This may not be the same as the target of the selected change element (if one is selected)
    private IMANComponent rootComponent = null;
    /**
     * Kept with rootComponent: undoIC takes the parent component and context string from it for
     * roots that are neither BOM lines nor ME configuration lines.
     */
    private AIFComponentContext rootComponentContext = null;

    // The button that undoes the selected changes
    private JButton actionButton;
    /**
     * Enabled only when exactly one change element is selected, because showSelectedIcInfo acts
     * only on a single selection.
     */
    private JButton infoButton;
    private JPanel changePanel;

    /**
     * The three undo icons are loaded lazily in setActionButtonSize. addIcon is used while
     * measuring, and bothIcon is the icon updateActionButtons sets in every case.
     */
    private Icon addIcon;
    private Icon removeIcon;
    private Icon bothIcon;
    private JLabel compLabel;

    /**
     * Looked up once in the constructor from the session type "CfgAttachmentWindow". If that
     * lookup throws, it stays null.
     */
    private IMANComponentCfgAttachmentWindowType attachWinType;
    /**
     * Created on the first updatePanel and reused after that. It is set back to null by
     * discardAttachmentWindow after a failure or a revision rule change, so that the next update
     * builds a new one with the current rule.
     */
    private IMANComponentCfgAttachmentWindow attachmentWindow = null;
    /**
     * Top line of the attachment window for the current subject. It is null when its creation
     * failed.
     */
    private IMANComponentCfgAttachmentLine attachmentRootComponent = null;

    private ICTopTableTreeModel topTableTreeModel;
    private ICTableTree topTableTree;

    /**
     * While false, main panel selection, root and session events are ignored. setShown(true)
     * catches up with one update.
     */
    private boolean isShown = true;

    // ========================================================================
    /**
     * Create the change panel
     * 
     * @param appIn the main cme application
     * @param panelIDIn the id of this panel 
     * @param bomWindowIn the BOM window of this panel
     */
    // ------------------------------------------------------------------------
    public IncrementalChangeSubPanel(AbstractBOMLineViewerApplication appIn,
            String panelIDIn, IMANComponentBOMWindow bomWindowIn) {
        // Both constructors run the same steps. initPanel needs appReg and app set first, because
        // it reads icons from the registry and registers with the session.
        super(appIn, panelIDIn, bomWindowIn);
        appReg = Registry.getRegistry(this);
        app = appIn;
        initPanel();
        try {
            attachWinType = (IMANComponentCfgAttachmentWindowType) ((IMANSession) app
                    .getSession()).getTypeComponent("CfgAttachmentWindow");
        }
        catch (IMANException e) {
            e.printStackTrace();
        }

    }

    // ========================================================================
    /**
     * Create the change panel
     * 
     * @param appIn the main cme application
     * @param tableIn the table (not used)
     * @param panelIDIn the id of this panel 
     * @param bomWindowIn the BOM window of this panel
     */
    // ------------------------------------------------------------------------
    public IncrementalChangeSubPanel(AbstractCMEApplication appIn,
            JTable tableIn, String panelIDIn, IMANComponentBOMWindow bomWindowIn) {
        // The table argument is ignored; this path differs from the other constructor only in the
        // application type it accepts.
        super(appIn, panelIDIn, bomWindowIn);
        appReg = Registry.getRegistry(this);
        app = appIn;
        initPanel();
        try {
            attachWinType = (IMANComponentCfgAttachmentWindowType) ((IMANSession) app
                    .getSession()).getTypeComponent("CfgAttachmentWindow");
        }
        catch (IMANException e) {
            e.printStackTrace();
        }

    }

    // ========================================================================
    /**
     * Init the panel.
     */
    // ------------------------------------------------------------------------

    private boolean initPanel() {
        setLayout(new VerticalLayout(4, 4, 4, 4, 4));

        // Label
        ImageIcon icon = appReg.getImageIcon("incrementalChangeHistory.ICON");
        compLabel = new JLabel(icon);
        add("top.nobind.left", compLabel);
        add("top.bind", new Separator());

        // The change history table
        changePanel = createICHistoryPanel();
        // createICHistoryPanel as shown always returns a panel, so this early return only guards
        // against a null result.
        if (null == changePanel) {
            return false;
        }
        add("unbound.bind.center.top", changePanel);

        try {
            // Registration makes the session call processComponentEvents; closePanel removes it
            // again.
            app.getSession().addAIFComponentEventListener(this);
        }
        catch (Exception e) {
            MessageBox.post(e);
        }
        return true;
    }

    /**
     * Builds the undo, info and refresh buttons. It must run before updateActionButtons, which
     * dereferences actionButton and infoButton and uses bothIcon, loaded here through
     * setActionButtonSize.
     */
    private JPanel actionButtonPanel() {
        JPanel p = new JPanel(new FlowLayout());

        // Info button
        ImageIcon icon = appReg.getImageIcon("InfoChange.ICON");
        infoButton = new JButton(appReg.getString("more_ic_info"), icon);
        infoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showSelectedIcInfo();
            }
        });

        // Undo button
        actionButton = new JButton();
        actionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                undoIC();
            }
        });
        // Sizing happens once, before any real text is set, so the button keeps the same width
        // whichever label it shows later.
        setActionButtonSize();

        // Refresh button
        icon = appReg.getImageIcon("refreshAction.ICON");
        JButton refreshButton = new JButton(appReg.getString("refresh_table"),
            icon);
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshTableTree();
            }
        });

        p.add(actionButton);
        p.add(infoButton);
        p.add(refreshButton);
        return p;
    }

    private JPanel createICHistoryPanel() {
        JPanel ret = new JPanel(new VerticalLayout(4, 4, 4, 4, 4));

        // Create the table tree model using this class as the table factory
        topTableTreeModel = new ICTopTableTreeModel(this);

        topTableTree = new ICTableTree(topTableTreeModel);
        topTableTree.setDisplayingTotals(false);
        topTableTree.setTableFactory(this); // use this table factory
        topTableTree.expandBelow((JamSwingBasicTableTreeNode) topTableTreeModel
                .getRoot()); // expand all children
        topTableTree
                .addTableTreeSelectionListener(new JamSwingTableTreeSelectionListener() {
                    public void selectionChanged(JTable propertyTable,
                            ListSelectionEvent evt) {
                        // Every selection change in any of the tree's tables re-evaluates the
                        // button labels and enabled states.
                        updateActionButtons();
                    }
                });

        ret.add("unbound.bind.center.top", new JScrollPane(
                topTableTree));
        ret.add("bottom.bind.center.top", actionButtonPanel());
        // Sets the initial state, which is normally the disabled "no_changes" state, since nothing
        // is selected yet.
        updateActionButtons();
        return ret;
    }

    /**
     * Example: with two elements selected, the label becomes "undo_changes", undo is enabled and
     * info is disabled. With none selected, both buttons are disabled.
     */
    private void updateActionButtons() {
        IMANComponentIncrementalChangeElement[] changes = topTableTree
                .getSelectedIces();

        if (changes.length == 0) {
            actionButton.setText(appReg.getString("no_changes"));
            actionButton.setIcon(bothIcon);
            actionButton.setEnabled(false);
            infoButton.setEnabled(false);
        }
        else if (changes.length == 1) {
            actionButton.setEnabled(true);
            infoButton.setEnabled(true);
            actionButton.setIcon(bothIcon);
            actionButton.setText(appReg.getString("undo_change"));
        }
        else {
            actionButton.setIcon(bothIcon);
            actionButton.setText(appReg.getString("undo_changes"));
            actionButton.setEnabled(true);
            infoButton.setEnabled(false);
        }
    }

    private void undoIC() {
        // In PSE, ask the user to confirm before removing the changes
        if (app instanceof PSEApplication) {
            // A NO answer stops the undo before anything is removed.
            if (ConfirmationDialog.post(appReg
                    .getString("removeChangesWarning.TITLE"), appReg
                    .getString("removeChangesWarning.MSG")) == ConfirmationDialog.NO) {
                return;
            }
        }

        // The selection is read three times with different filter arguments. Each group goes to
        // its own removal call below.
        IMANComponentIncrementalChangeElement changes[] = topTableTree
                .getSelectedIces(1);
        IMANComponentIncrementalChangeElement adds[] = topTableTree
                .getSelectedIces(2);
        IMANComponentIncrementalChangeElement absChanges[] = topTableTree
                .getSelectedIces(4);

        // If any removal throws, the later removals in this block are skipped. The message is
        // posted, but updatePanel and the BOM window refresh below still run.
        try {
            if (rootComponent instanceof IMANComponentBOMLine) {
                ((IMANComponentBOMLine) rootComponent)
                        .removeIncrementalChanges(changes);
            }
            else if (rootComponent instanceof IMANComponentMECfgLine) {
                ((IMANComponentMECfgLine) rootComponent)
                        .removeIncrementalChanges(changes);
            }
            else {
                // For other roots the removal needs the parent component and context string, taken
                // from the context saved by updatePanel.
                rootComponent
                        .removeIncrementalChanges(
                            (IMANComponent) rootComponentContext
                                    .getParentComponent(),
                            (String) rootComponentContext.getContext(), changes);
            }

            // Remove the attachment changes after the other changes
            for (int k = 0; k < adds.length; k++) {
                // The model supplies the attachment line that owns each element. Elements with no
                // such line are skipped silently.
                IMANComponentCfgAttachmentLine line = topTableTreeModel
                        .getAttachmentLineForIce(adds[k]);
                if (line != null) {
                    line
                            .removeIncrementalChanges(new IMANComponentIncrementalChangeElement[] { adds[k] });
                }
            }

            // This group of changes is removed only when the root is a BOM line; for other roots
            // it is left alone.
            if (rootComponent instanceof IMANComponentBOMLine) {
                ((IMANComponentBOMLine) rootComponent)
                        .removeAbsOccDataIncrementalChanges(absChanges);
            }
            // Refreshing the root before updatePanel lets the table tree rebuild from the
            // component's new state.
            rootComponent.refresh();
        }
        catch (IMANException e) {
            MessageBox.post(e);
        }
        updatePanel();

        // Refresh the BOM window as well.
        try {
            app.getBOMWindow().refresh();
        }
        catch (IMANException e) {
            MessageBox.post(e);
        }
    }

    /**
     * Measures the button with each of its four possible labels and keeps the widest preferred
     * size, so the layout does not jump when the text changes. Example: widths of 120, 90, 95 and
     * 80 keep the 120-wide size. Only width is compared, so the height comes from that same label.
     */
    private void setActionButtonSize() {
        if (addIcon == null)
            addIcon = appReg.getImageIcon("incrementalChangeUndoAdd.ICON");
        if (removeIcon == null)
            removeIcon = appReg
                    .getImageIcon("incrementalChangeUndoRemove.ICON");
        if (bothIcon == null)
            bothIcon = appReg.getImageIcon("incrementalChangeUndoChanges.ICON");

        actionButton.setIcon(addIcon);

        Dimension sizes[] = new Dimension[4];
        actionButton.setText(appReg.getString("undo_changes"));
        sizes[0] = actionButton.getPreferredSize();
        actionButton.setText(appReg.getString("undo_add"));
        sizes[1] = actionButton.getPreferredSize();
        actionButton.setText(appReg.getString("undo_remove"));
        sizes[2] = actionButton.getPreferredSize();
        // The button is left showing "no_changes" with addIcon; updateActionButtons replaces both
        // right after.
        actionButton.setText(appReg.getString("no_changes"));
        sizes[3] = actionButton.getPreferredSize();
        Dimension biggest = sizes[0];
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i].getWidth() > biggest.getWidth())
                biggest = sizes[i];
        }
        actionButton.setPreferredSize(biggest);
    }

    // ========================================================================
    /**
     * Set the component to display
     * 
     * @param context the context of the component to display
     */
    // ------------------------------------------------------------------------

    public void setComponent(AIFComponentContext context) {
        updatePanel(context);
    }

    /**
     * Picks what to display. For a CME application this is the first main panel selection, wrapped
     * with a null parent and an empty context string. Otherwise, or without a selection, it uses
     * the application's target contexts. With nothing found, the panel keeps its current content.
     */
    private void updatePanel() {
        AIFComponentContext current[] = null;
        if (app instanceof AbstractCMEApplication) {
            InterfaceAIFComponent selection[] = ((AbstractCMEApplication) app)
                    .getMainPanelSelectedComponents();
            if (selection != null && selection.length > 0) {
                current = new AIFComponentContext[1];
                current[0] = new AIFComponentContext(null, selection[0], "");
            }
        }
        if (current == null) {
            current = app.getTargetContexts();
        }

        if (current != null && current.length > 0) {
            updatePanel(current[0]);
        }
    }

    /**
     * Closes the attachment window, if any, ignoring a failure, and clears the field so the next
     * updatePanel creates a fresh window.
     */
    private void discardAttachmentWindow() {
        try {
            if (attachmentWindow != null)
                attachmentWindow.closeWindow();
        }
        catch (IMANException ex) {
            // do nothing
        }
        attachmentWindow = null;
    }

    /**
     * theRoot must be non-null and hold an IMANComponent. The label, the table model and undoIC
     * all use the root saved here.
     */
    private void updatePanel(AIFComponentContext theRoot) {
        // Save the root component
        rootComponent = (IMANComponent) theRoot.getComponent();
        rootComponentContext = theRoot;

        // find the attachment root component
        IMANComponentRevisionRule revRule = app.getCurrentConfigurable()
                .getRevisionRule();
        try {
            // The window is built with the revision rule current at creation. A later rule change
            // therefore has to discard it, which processComponentEvents does.
            if (attachmentWindow == null) {
                attachmentWindow = attachWinType.createAttachmentWindow(
                    revRule, app.getBOMWindow());
            }

            // The attachment window is opened on the subject computed for attachments, which can
            // differ from the root, for example a BOM line's underlying GDE.
            IMANComponent subjectComp = getSubjectComponentForAttachments(rootComponentContext);
            attachmentRootComponent = (IMANComponentCfgAttachmentLine) attachmentWindow
                    .createTopLine(subjectComp);
        }
        catch (IMANException e) {
            // A failure closes and drops the window, so the next update starts over. The table is
            // still updated below, but with no attachment root.
            discardAttachmentWindow();
            attachmentRootComponent = null;
            e.printStackTrace();
        }

        // Update the table
        topTableTreeModel.updateRootComponentContext(rootComponentContext);

        // Set the label text
        String text = "Incremental Change info for :  " + rootComponent.toString();
        compLabel.setText(text);

        // Make sure everything is up to date
        topTableTree.validate();
    }

    // ========================================================================
    /**
     * Handle root change event.
     */
    // ------------------------------------------------------------------------

    public void processMainPanelRootChange(AIFComponentContext event) {
        // Root and selection events carry their own contexts, but updatePanel() ignores them and
        // reads the application's current selection instead.
        if (isShown) {
            updatePanel();
        }
    }

    // ========================================================================
    /**
     * Handle selection change event.
     */
    // ------------------------------------------------------------------------

    public void processMainPanelSelectionChange(AIFComponentContext[] event) {
        if (isShown) {
            updatePanel();
        }
    }

    // ========================================================================
    /**
     * Handle visibility change event.
     */
    // ------------------------------------------------------------------------

    public void updateOnVisibilityChange(AIFComponentContext event,
            AIFComponentContext[] selectionEvent, boolean visibility) {
        // Unlike the event handlers, this does not check isShown.
        if (visibility) {
            updatePanel();
        }
    }

    public void setShown(boolean shown) {
        isShown = shown;
        // Events were ignored while hidden, so turning the panel back on updates it at once.
        if (isShown) {
            updatePanel();
        }
    }

    // ========================================================================
    /**
     * Close the main panel.
     */
    // ------------------------------------------------------------------------

    public void closePanel() {
        // A failure while removing the listener skips closing the window. Either failure is
        // posted, and the superclass close still runs.
        try {
            app.getSession().removeAIFComponentEventListener(this);
            if (attachmentWindow != null)
                attachmentWindow.closeWindow();
        }
        catch (Exception e) {
            MessageBox.post(e);
        }

        super.closePanel();
    }

    /**
     * Returns the item revision of a BOM line, a revision itself, or the latest revision of an
     * item. It returns null for other types and for any exception.
     */
    public InterfaceAIFComponent getSubjectComponent(
            AIFComponentContext componentContext) {
        try {
            InterfaceAIFComponent component = componentContext.getComponent();

            if (component instanceof IMANComponentBOMLine) {
                return ((IMANComponentBOMLine) componentContext.getComponent())
                        .getItemRevision();
            }
            else if (component instanceof IMANComponentItemRevision) {
                return component;
            }
            else if (component instanceof IMANComponentItem) {
                return ((IMANComponentItem) component)
                        .getLatestItemRevision();
            }
            return null;
        }
        catch (Exception e) {
            System.out.println("Exception in getting subject component");
            return null;
        }
    }

    private IMANComponent getSubjectComponentForAttachments(
            AIFComponentContext componentContext) {
        try {
            InterfaceAIFComponent component = componentContext.getComponent();

            // App group BOP lines skip this branch and are matched by the later checks, ending in
            // null if none of them fits.
            if (!(component instanceof IMANComponentAppGroupBOPLine)
                    && component instanceof IMANComponentBOMLine) {
                IMANComponent underlying = ((IMANComponent) component)
                        .getUnderlyingComponent();
                // A BOM line whose underlying component is a GDE is represented by that GDE;
                // otherwise the line itself is used.
                if (underlying instanceof IMANComponentGDE) {
                    return underlying;
                }
                else
                    return (IMANComponentBOMLine) componentContext
                            .getComponent();
            }
            else if ((component instanceof IMANComponentItemRevision)
                    || (component instanceof IMANComponentGDE)) {
                return (IMANComponent) component;
            }
            else if (component instanceof IMANComponentItem) {
                return ((IMANComponentItem) component)
                        .getLatestItemRevision();
            }
            else if (component instanceof IMANComponentMEAppearanceLine) {
                // An ME appearance line maps to the component in its "me_apprl_bom_line"
                // reference.
                return ((IMANComponentMEAppearanceLine) component)
                        .getRelatedComponent("me_apprl_bom_line");
            }
            else if (component instanceof IMANComponentMEAppearanceGroupLine) {
                return ((IMANComponent) component).getUnderlyingComponent();
            }
            else if (component instanceof IMANComponentCfgAttachmentLine) {
                return ((IMANComponentCfgAttachmentLine) component)
                        .getUnderlyingComponent();
            }
            return null;
        }
        catch (Exception e) {
            System.out.println("Exception in getting subject component");
            return null;
        }
    }

    /**
     * The handler stops at the first event that leads to a refresh, so a batch causes at most one
     * update. Components are compared by reference identity.
     */
    public void processComponentEvents(AIFComponentEvent events[]) {
        if (!isShown)
            return;

        for (int i = 0; i < events.length; i++) {
            if (events[i] instanceof AIFComponentIncrementalChangeEvent) {
                // Check if the incremental change is for us
                IMANComponent target = (IMANComponent) events[i]
                        .getComponent();
                IMANComponent parent = (IMANComponent) ((AIFComponentIncrementalChangeEvent) events[i])
                        .getParentComponent();

                // Events from the attachment window count as ours when the root is that attachment
                // line or its parent. They also count when the root is a BOM line whose item
                // revision is the parent's underlying component.
                if (parent instanceof IMANComponentCfgBlAttachmentLine) // event from attachment window
                {
                    try {
                        boolean ours = false;
                        if (rootComponent instanceof IMANComponentCfgAttachmentLine) {
                            // either they are the same, or one is the parent of the other
                            ours = (target == rootComponent)
                                    || (parent == rootComponent);
                        }
                        else if (rootComponent instanceof IMANComponentBOMLine) {
                            ours = (parent.getUnderlyingComponent() == ((IMANComponentBOMLine) rootComponent).getItemRevision());
                        }

                        if (ours) {
                            updatePanel();
                            return;
                        }
                    }
                    catch (IMANException e) {
                        // do nothing
                    }
                }

                // A change on the root itself rebuilds the context from the event's parent, with
                // an empty context string, instead of re-reading the selection.
                if (target == rootComponent) {
                    updatePanel(new AIFComponentContext(parent, target, ""));
                    return;
                }
            }
            else if (events[i] instanceof BOMEvent.BOMRevisionRuleChangeEvent) {
                // The window was built with the old revision rule, so it is dropped before
                // updating. updatePanel then creates a new one.
                discardAttachmentWindow();
                updatePanel();
                return;
            }
            else if (events[i] instanceof AIFComponentPropertyChangeEvent) {
                if ((IMANComponent) events[i].getComponent() == rootComponent) {
                    updatePanel();
                    return;
                }
            }
        }
    }

    /**
     * Callback from the table tree through JamSwingTableFactory. The model is told about each
     * table so it can track it together with its table model.
     */
    public JTable createTable(TableModel tableModel) {
        ICSwingTable table = new ICSwingTable(tableModel, topTableTreeModel,
                app);
        topTableTreeModel.tableCreated(table, tableModel);
        return table;
    }

    public AIFComponentContext getRootComponentContext() {
        return rootComponentContext;
    }

    public AbstractBOMLineViewerApplication getApp() {
        return app;
    }

    /**
     * Acts only on a single selection. After the dialog, the change revision and the model are
     * refreshed so that edits made in the dialog show in the table.
     */
    public void showSelectedIcInfo() {
        IMANComponentIncrementalChangeElement selections[] = topTableTree
                .getSelectedIces();

        if (selections.length == 1) {
            try {
                IMANComponent icChange = selections[0]
                        .getReferenceProperty("incr_change_rev");
                ViewEditChangeDialog dlg = new ViewEditChangeDialog(app,
                        icChange);
                dlg.run();
                dlg.requestFocus();
                icChange.refresh();
                topTableTreeModel.refresh();
            }
            catch (IMANException e) {
                MessageBox.post(e);
            }
        }
    }

    /**
     * Reloads the whole model rather than only the current root, then lays the tree out again.
     */
    public void refreshTableTree() {
        topTableTreeModel.refreshAll();
        topTableTree.validate();
    }

    /**
     * Null until the first successful updatePanel, or after an attachment window failure.
     */
    public IMANComponentCfgAttachmentLine getAttachmentRootComponent() {
        return attachmentRootComponent;
    }
}
