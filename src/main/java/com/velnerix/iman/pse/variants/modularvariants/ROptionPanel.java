/*
 * Shows and edits the modular variant data of the BOM line selected in a viewer application's tree
 * table: options, presented options, error checks, module and child constraints, and an expert
 * constraint text. A selection change goes through selectionHasChanged to setBomLine, which starts
 * a Waiter thread; the Waiter interrupts and joins the previous DoUpdate thread, then starts a new
 * one that copies nextBomLine into root and runs threadedUpdate, which ends in refreshPanel.
 * Refresher builds a fresh TopTableTreeModel off the event thread, then on the event thread
 * installs it and lets ApresRefresher rebuild the MVTableTree inside scrollPanel. Toolbar buttons,
 * double-clicks and popups lead to dialog methods that pick the edited item from the active
 * category node and its selected row, and most of them do nothing while root is null.
 */
package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.treetable.table.JamSwingTableEditEvent;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingBasicTableTreeNode;
import com.velnerix.iman.pse.variants.VariantPanel;
import com.velnerix.iman.pse.variants.VariantsMode;
import com.velnerix.iman.pse.variants.modularvariants.options.OptionDefinitionDialog;
import com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard.NewOptionWizardDialog;
import com.velnerix.iman.pse.variants.modularvariants.presents.PresentsDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PopupTriggerAdapter;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableModel;

public class ROptionPanel extends VariantPanel {
    public static String glTypes[] = {"This needs filling in", "honestly", "i", "must"};
    /**
     * Resource key stems for value types; the constructor appends ".TEXT" to each one and stores
     * the looked-up label in valTypes at the same index.
     */
    public static String val_types[] = {"logical", "integer", "real", "string"};
    public static String vis_types[] = {"public", "private"};
    /**
     * Static and refilled by every constructor call, so all panels share the labels looked up by
     * the most recently built panel's registry.
     */
    public static String[] valTypes = null;
    public static String[] visTypes = null;
    /**
     * Resource lookup for this panel's icons, tooltips, titles and message texts.
     */
    private Registry reg = Registry.getRegistry(this);
    /**
     * Most recently requested line; it becomes root only when a DoUpdate thread runs, so rapid
     * selections collapse to the last one.
     */
    private IMANComponentBOMLine nextBomLine;
    /**
     * Cleared whenever a different line is requested and set again only when threadedUpdate runs
     * to its end without returning early or failing.
     */
    private boolean upToDate = false;
    /**
     * Label of the current root line, or "None Selected" when there is none.
     */
    private String rootTitle;
    private Timer updateTimer;
    private boolean listening = false;
    private boolean modified = false;
    /**
     * Set when a different line is requested and consumed by the next Refresher, so that refresh
     * does not re-enter expert mode for the new line.
     */
    private boolean newBomlineSet = false;
    IMANSession session;
    Frame frame;
    /**
     * Line whose variant data is shown; while it is null the option, presents, constraint and
     * error check dialogs do not open.
     */
    IMANComponentBOMLine root;
    AbstractBOMLineViewerApplication app;
    BOMTreeTable treeTable;
    Vector removed = new Vector();
    GridBagLayout gridBagLayout = new GridBagLayout();
    /**
     * Replaced as a whole by each Refresher pass, so methods always read this field at call time
     * rather than keeping a reference.
     */
    TopTableTreeModel topTableTreeModel;
    MVTableTree topTableTree;
    JPanel panel = new JPanel();
    JScrollPane scrollPanel = new JScrollPane();

    /**
     * Label arrays are filled first, then the model and tree are built, and only then does jbInit
     * put scrollPanel into the layout; an exception in any of these is only printed, so the steps
     * after it are skipped.
     */
    public ROptionPanel(AbstractBOMLineViewerApplication abstractbomlineviewerapplication) {
        super((BOMTreeTable) abstractbomlineviewerapplication.getViewableTreeTable());

        app = abstractbomlineviewerapplication;
        session = (IMANSession) app.getSession();
        frame = app.getDesktop();
        root = null;
        treeTable = (BOMTreeTable) app.getViewableTreeTable();
        {

            visTypes = new String[vis_types.length];
            valTypes = new String[val_types.length];
            // For example, "public" becomes the key "public.TEXT", and its label lands in
            // visTypes[0].
            for (int i = 0; i < vis_types.length; i++)
                visTypes[i] = reg.getString(vis_types[i] + ".TEXT");
            for (int j = 0; j < val_types.length; j++)
                valTypes[j] = reg.getString(val_types[j] + ".TEXT");
        }


        try {
            topTableTreeModel = new TopTableTreeModel(this);
            generateTopTableTree(topTableTreeModel);



            jbInit();

        }
        catch (Exception exception) {
            exception.printStackTrace();
        }


    }

    /**
     * Empties the scroll viewport before adding a newly built tree, so it never holds two trees;
     * every caller passes the current topTableTreeModel, so the parameter and the field used for
     * expansion are the same object.
     */
    private void generateTopTableTree(TopTableTreeModel pop) {
        scrollPanel.getViewport().removeAll();
        topTableTree = new MVTableTree(this, pop);
        topTableTree.setDisplayingTotals(false);
        topTableTree.setTableFactory(new MVTopTableFactory(this));
        // Popup triggers on the tree itself, outside any inner table, are resolved to a table and
        // row by handleTTPopupEvent.
        topTableTree.addMouseListener(new PopupTriggerAdapter() {

            protected void processPopupEvent(MouseEvent event) {
                handleTTPopupEvent(event);
            }

        }
        );
        topTableTree.expandBelow((JamSwingBasicTableTreeNode) topTableTreeModel.getRoot());
        scrollPanel.getViewport().add(topTableTree);
    }

    /**
     * Child options are loaded first so the dialog can see them; after the dialog runs, its text
     * is written back as the line constraints and the toolbar is refreshed.
     */
    public void putUpExpertConstraintsDialog() {
        loadChildOpts();
        EditMVLDialog editmvldialog = new EditMVLDialog(frame, topTableTreeModel.mvModel, topTableTreeModel.constraintModel, topTableTreeModel.lineConstr);
        editmvldialog.run();
        topTableTreeModel.setLineConstraints(editmvldialog.getText());
        app.updateToolbar();
    }

    /**
     * Deletes by option id through the model's variant service on the model's BOM line, then
     * refreshes the model; an IMANException reaches removeRow, which shows it.
     */
    private void deleteOption(OVEOption ovebaseobject) throws IMANException {
        ModularOptionModel modularoptionmodel = topTableTreeModel.mvModel;
        modularoptionmodel.varService.lineDeleteOption(modularoptionmodel.bomLine, ovebaseobject.id);
        topTableTreeModel.refresh();
    }

    /**
     * Failures are shown in a message box instead of being thrown, so callers go on to open their
     * dialogs anyway.
     */
    private void loadChildOpts() {
        try {
            topTableTreeModel.mvModel.loadChildOpts();
        }
        catch (Exception exception) {
            MessageBox.post(exception);
        }
    }

    /**
     * Returns the constraint on the selected row, but only when the given node is the active
     * category, it has a table and a row is selected; otherwise, or when the row lies past the
     * last constraint, it returns null.
     */
    private Constraint constraintForNode(JamSwingBasicTableTreeNode jamswingbasictabletreenode, Constraint constraint[]) {
        if (topTableTree.getActiveCategory() == jamswingbasictabletreenode) {
            JTable jtable = topTableTree.getActiveTable();
            if (jtable != null) {
                int selRow = jtable.getSelectedRow();
                if (selRow > -1) {
                    // Each constraint takes one row, plus one more row for every extra condition.
                    int rc = 0;
                    // Example: A has three conditions and B has none; A covers rows 0 to 2 and B
                    // row 3, so row 2 returns A, and row 3 returns B because the counter reaches 3
                    // after A's two extra rows.
                    for (int i = 0; i < constraint.length; i++) {
                        if (rc++ == selRow)
                            return constraint[i];
                        else {
                            if (constraint[i].condition != null) {
                                for (int j = 1; j < constraint[i].condition.length; j++)
                                    if (rc++ == selRow)
                                        return constraint[i];
                            }
                        }

                    }

                }
            }
        }
        return null;
    }

    /**
     * Each inner table gets a double-click handler that opens the edit dialog for the active
     * category, plus a popup handler bound to this table and model, before the model is told about
     * the table.
     */
    void tableCreated(JTable jtable, TableModel tablemodel) {
        jtable.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent mouseevent) {
                if (mouseevent.getClickCount() == 2)
                    putUpCorrectEditDialog();
            }

        }
        );
        jtable.addMouseListener(new MVPopupTriggerAdapter(this, jtable, tablemodel));
        topTableTreeModel.tableCreated(jtable, tablemodel);
    }

    /**
     * A row under the pointer is selected (column 1) before the popup is handled; on empty space
     * (row -1) the current selection stays.
     */
    private void handlePopupEvent(MouseEvent mouseevent, JTable jtable, TableModel tablemodel) {
        int row = jtable.rowAtPoint(mouseevent.getPoint());
        if (row != -1)
            jtable.changeSelection(row, 1, false, false);
        doPopupMenu(tablemodel, row);
    }

    /**
     * Maps the pointer position on the tree to an inner table and row, and gives up when no table
     * node or table is found there.
     */
    final void handleTTPopupEvent(MouseEvent mouseevent) {
        JamSwingTableEditEvent tableEvent = topTableTree.getTableNodeForLocation(mouseevent.getPoint());
        if (tableEvent == null) return;
        JTable table = topTableTree.getTableForModel(tableEvent.getTableModel());
        if (table == null) return;
        if (tableEvent.getRow() != -1)
            table.changeSelection(tableEvent.getRow(), 1, false, false);
        doPopupMenu(tableEvent.getTableModel(), tableEvent.getRow());
    }

    private void doPopupMenu(TableModel tablemodel, int i) {
    }

    /**
     * Chooses the direction from the model's expertMode flag.
     */
    public void toggleExpertMode() {
        if (!topTableTreeModel.expertMode) {
            topTableTreeModel.convertToExpert();
        } else {
            topTableTreeModel.leaveExpert();
        }
    }

    /**
     * With the flag set a new error check is created (null is passed to the dialog); without it
     * the check on the selected row is edited. In expert mode the expert text dialog is opened
     * instead.
     */
    public void putUpErrorChecksDialog(boolean flag) {
        if (root != null) {
            if (topTableTreeModel.isExpert())
                putUpExpertConstraintsDialog();
            else {
                ErrorCheck errorcheck = flag ? null : (ErrorCheck) constraintForNode(topTableTreeModel.errChkNode, topTableTreeModel.constraintModel().errorChecks());
                EditErrorCheckDialog editerrorcheckdialog = new EditErrorCheckDialog(frame, topTableTreeModel.mvModel, topTableTreeModel.constraintModel(), errorcheck);
                editerrorcheckdialog.run();
            }
        }
        app.updateToolbar();
    }

    /**
     * The first flag asks for a new constraint; the second picks child constraints over module
     * constraints. For example, the child constraints button passes (true, true), which opens an
     * empty child constraint dialog.
     */
    public void putUpConstraintsDialog(boolean flag, boolean flag1) {
        if (root != null) {
            if (topTableTreeModel.isExpert())
                putUpExpertConstraintsDialog();
            else {
                OptionConstraint optionconstraint = null;
                if (!flag)
                    if (flag1)
                        optionconstraint = (OptionConstraint) constraintForNode(topTableTreeModel.childNode, topTableTreeModel.constraintModel().childConstraints());
                    else
                        optionconstraint = (OptionConstraint) constraintForNode(topTableTreeModel.moduleNode, topTableTreeModel.constraintModel().moduleConstraints());
                loadChildOpts();
                EditConstraintsDialog editconstraintsdialog = new EditConstraintsDialog(frame, topTableTreeModel.mvModel, topTableTreeModel.constraintModel(), optionconstraint, flag1);
                editconstraintsdialog.run();
            }
        }
        app.updateToolbar();
    }

    /**
     * Chooses the dialog from the active category node; for options and presented options the
     * selected row indexes straight into the model's arrays, so the table rows must stay in the
     * same order as those arrays.
     */
    public void putUpCorrectEditDialog() {
        Object obj = topTableTree.getActiveCategory();
        if (obj != null && (obj instanceof JamSwingBasicTableTreeNode))
            if (obj == topTableTreeModel.errChkNode)
                putUpErrorChecksDialog(false);
            else if (obj == topTableTreeModel.moduleNode)
                putUpConstraintsDialog(false, false);
            else if (obj == topTableTreeModel.childNode)
                putUpConstraintsDialog(false, true);
            else if (obj == topTableTreeModel.constraintsNode)
                putUpExpertConstraintsDialog();
            else if (obj == topTableTreeModel.optionsNode) {
                int selRow = topTableTree.getActiveTable().getSelectedRow();
                if (selRow == -1)
                    return;
                OVEOption ovebaseobject = topTableTreeModel.getOptionsInModel()[selRow];
                putUpOptionDialog(ovebaseobject);
            } else if (obj == topTableTreeModel.presentsNode) {
                int selRow1 = topTableTree.getActiveTable().getSelectedRow();
                if (selRow1 == -1)
                    return;
                OVEOption ovebaseobject1 = topTableTreeModel.getPresentedOptionsInModel()[selRow1];
                putUpOptionDialog(ovebaseobject1);
            }
    }

    /**
     * Options and presented options are found through the table model's user object for the row,
     * and constraints and error checks through constraintForNode; the constraints node is not
     * deleted row by row and only shows a message. The toolbar is refreshed whatever happens.
     */
    public void removeRow() {
        Object obj = topTableTree.getActiveCategory();
        if (obj == null)
            return;
        JTable jtable = topTableTree.getActiveTable();
        if (jtable == null)
            return;
        int rowI = jtable.getSelectedRow();
        if (rowI == -1)
            return;
        try {
            if (obj == topTableTreeModel.optionsNode) {
                deleteOption((OVEOption) topTableTreeModel.optionsModel.userObjectForRow(rowI));
            } else if (obj == topTableTreeModel.presentsNode) {
                deleteOption((OVEOption) topTableTreeModel.presentsModel.userObjectForRow(rowI));
            } else if (obj == topTableTreeModel.errChkNode) {
                ConstraintsModel constraintsmodel = topTableTreeModel.constraintModel();
                constraintsmodel.removeErrorCheck((ErrorCheck) constraintForNode(topTableTreeModel.errChkNode, constraintsmodel.errorChecks()));
            } else if (obj == topTableTreeModel.moduleNode) {
                ConstraintsModel constraintsmodel1 = topTableTreeModel.constraintModel();
                constraintsmodel1.removeConstraint((OptionConstraint) constraintForNode(topTableTreeModel.moduleNode, constraintsmodel1.moduleConstraints()));
            } else if (obj == topTableTreeModel.childNode) {
                ConstraintsModel constraintsmodel2 = topTableTreeModel.constraintModel();
                constraintsmodel2.removeConstraint((OptionConstraint) constraintForNode(topTableTreeModel.childNode, constraintsmodel2.childConstraints()));
            } else if (obj == topTableTreeModel.constraintsNode)
                MessageBox.post(reg.getString("removeConstraints.TEXT"), reg.getString("removeConstraints.TITLE"), 1);
        }
        catch (Exception exception) {
            MessageBox.post(exception);
        }
        finally {
            app.updateToolbar();
        }
    }

    /**
     * Child options are loaded before their count is checked; when there are none, the dialog is
     * disposed without being run and the model is not refreshed.
     */
    public void putUpPresentsDialog() {
        if (root == null)
            return;
        try {
            loadChildOpts();
            PresentsDialog presentsdialog = new PresentsDialog(app.getDesktop(), this, topTableTreeModel.mvModel, root);
            if (topTableTreeModel.mvModel.childOptions.length == 0) {
                MessageBox.post(reg.getString("noChildOption.TEXT"), reg.getString("noChildOption.TITLE"), 1);
                presentsdialog.dispose();
            } else {
                presentsdialog.run();
                topTableTreeModel.refresh();
            }
        }
        catch (IMANException imanexception) {
            MessageBox.post(imanexception);
        }
    }

    public void putUpOptionDialog() {
        putUpOptionDialog(null);
    }

    /**
     * Null opens the dialog to define a new option; otherwise the option's id and definition are
     * passed to edit it. The model is refreshed after the dialog closes.
     */
    public void putUpOptionDialog(OVEOption ovebaseobject) {
        if (root == null)
            return;
        try {
            OptionDefinitionDialog optiondefinitiondialog;
            if (ovebaseobject == null) {
                optiondefinitiondialog = new OptionDefinitionDialog(app.getDesktop(), this, root);
            } else {
                optiondefinitiondialog = new OptionDefinitionDialog(app.getDesktop(), this, root, ovebaseobject.id, ovebaseobject.option);
            }
            optiondefinitiondialog.run();
            topTableTreeModel.refresh();
        }
        catch (IMANException imanexception) {
            MessageBox.post(imanexception);
        }
    }

    /**
     * A fresh wizard is built and run again for as long as it exits with code 3; exit code 1 then
     * leads into the option definition dialog for a new option, and the model is refreshed in
     * every case.
     */
    public void putUpNewOptionWizard() {
        if (root == null)
            return;
        try {
            IMANComponentBOMWindow imancomponentbomwindow = null;
            if (root != null)
                imancomponentbomwindow = root.window();
            int i;
            do {
                NewOptionWizardDialog newoptionwizarddialog = new NewOptionWizardDialog(app.getDesktop(), this, imancomponentbomwindow, root);
                newoptionwizarddialog.run();
                i = newoptionwizarddialog.getExitCode();
            }
            while (i == 3);
            if (i == 1)
                putUpOptionDialog(null);
            topTableTreeModel.refresh();
        }
        catch (IMANException imanexception) {
            MessageBox.post(imanexception);
        }
    }

    /**
     * Only the first selected line counts; no selection passes null, which clears the panel.
     */
    protected void selectionHasChanged() {
        IMANComponentBOMLine[] selectedLines = treeTable.getSelectedBOMLines();
        IMANComponentBOMLine tempLine = null;
        if (selectedLines == null || selectedLines.length == 0)
            tempLine = null;
        else
            tempLine = (IMANComponentBOMLine) selectedLines[0];
        setBomLine(tempLine);

    }

    public void setHidden(boolean flag) {
    }

    /**
     * Acts only when the requested line is a different object, and always returns true.
     */
    public boolean setBomLine(IMANComponentBOMLine nextBomLine) {
        if (this.nextBomLine != nextBomLine) {
            upToDate = false;
            this.nextBomLine = nextBomLine;
            newBomlineSet = true;
            updateTree();
        }
        return true;
    }

    public boolean isModified() {
        return modified;
    }

    private boolean checkModified() {
        synchronized (this) {
            if (root != null && isModified()) {
                Registry registry = Registry.getRegistry("com.velnerix.iman.pse.variants.variants");
                String s = new StringBuffer().append(registry.getString("saveUnsavedVariantChangesQuestionPre")).append(" ").append(rootTitle).append(registry.getString("saveUnsavedVariantChangesQuestionPost")).toString();
                int i = ConfirmationDialog.post(app.getDesktop(), registry.getString("unsavedVariantChangesExist"), s, true);
                if (i == 2)
                    save();
                else if (i == 1)
                    abandonEdits();
                else
                    return false;
            }
            return true;
        }
    }

    /**
     * Refreshing root's BOM window drops the edits held there; root must be set, and
     * IMANExceptions are shown against the frame.
     */
    public void abandonEdits() {
        try {
            root.window().refresh();
            setModified(false);
        }
        catch (IMANException imanexception) {
            MessageBox.post(frame, imanexception);
        }
    }

    /**
     * Each call starts its own thread, unlike updateTree, which merges requests.
     */
    private void refreshTree() {
        (new Thread(new Refresher(), "ROptionPanel Refresher")).start();
    }

    /**
     * While a Waiter's DoUpdate has not yet taken nextBomLine, further requests only change
     * nextBomLine, which that pending DoUpdate reads when it runs, so the newest selection wins
     * without extra threads.
     */
    private void updateTree() {
        synchronized (this) {
            if (waiting)
                return;
            waiting = true;
            (new Thread(new Waiter(), "ROptionPanel Updater")).start();
            return;
        }
    }

    /**
     * Stops at the first event for root that is not a deletion; the refresh is posted to the event
     * thread, and refreshPanel then starts its own background thread.
     */
    public void checkComponentEvents(AIFComponentEvent aaifcomponentevent[]) {
        for (int i = 0; i < aaifcomponentevent.length; i++) {
            AIFComponentEvent aifcomponentevent = aaifcomponentevent[i];
            if ((IMANComponent) aifcomponentevent.getComponent() == root && !(aifcomponentevent instanceof AIFComponentDeleteEvent)) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        try {
                            refreshPanel();
                        }
                        catch (Exception exception2) {
                            exception2.printStackTrace();
                        }
                    }

                }
                );
                break;
            }
        }

    }

    public void refreshPanel() {
        refreshTree();
    }

    /**
     * Runs on a DoUpdate thread. The title prefers the bl_rev_object_string property and falls
     * back to the object string; interruption is checked between server calls so that a newer
     * Waiter can stop this pass, and a line without a revision shows a message and returns.
     */
    private void threadedUpdate() {
        Registry registry = Registry.getRegistry("com.velnerix.iman.pse.variants.variants");
        Object s = null;
        try {
            if (root == null) {
                rootTitle = new String("None Selected");
            } else {
                try {
                    rootTitle = ((IMANComponentBOMLine) root).getProperty("bl_rev_object_string");
                }
                catch (IMANException imanexception1) {
                    rootTitle = ((IMANComponentBOMLine) root).getObjectString();
                }
                if (Thread.interrupted())
                    return;
                IMANComponentBOMWindow imancomponentbomwindow = root.window();
                IMANComponentItemRevision imancomponentitemrevision = (IMANComponentItemRevision) root.getRelatedComponent("bl_revision");
                if (imancomponentitemrevision == null) {
                    MessageBox.post(registry.getString("nullRev.TEXT"), registry.getString("nullRev.TITLE"), 2);
                    return;
                }
                if (Thread.interrupted())
                    return;
            }
            if (Thread.interrupted())
                return;
            try {
                refreshPanel();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        catch (IMANException imanexception) {
            // On failure the pass ends here, so upToDate stays false.
            MessageBox.post(imanexception);
            setHidden(false);
            return;
        }
        upToDate = true;
    }

    public IMANSession getSession() {
        return session;
    }

    /**
     * The same margin is applied to all four sides.
     */
    private JButton makeButton(String iconKey, String textKey, int margin) {
        JButton button = new JButton(reg.getImageIcon(iconKey));
        button.setMargin(new Insets(margin, margin, margin, margin));
        button.setToolTipText(reg.getString(textKey));
        button.setBorder(BorderFactory.createRaisedBevelBorder());
        return button;
    }

    /**
     * The operations bar holds three button groups: view switches on the west, editing operations
     * in the centre and delete on the east.
     */
    private void jbInit() throws Exception {
        setLayout(gridBagLayout);
        JPanel panel = new JPanel(new BorderLayout());
        JPanel panel1 = new JPanel(new BorderLayout());
        JPanel panel2 = new JPanel(new ButtonLayout());
        JPanel panel3 = new JPanel(new ButtonLayout());
        JPanel panel4 = new JPanel(new ButtonLayout());
        // The legacy switch is offered only when the session's variants mode is not MODULAR.
        if (VariantsMode.getVariantsMode(session) != VariantsMode.MODULAR) {
            JButton button = makeButton("legacySwitch.ICON", "legacyVariantTab.TIP", 1);
            button.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent actionevent) {
                    superPanel.swapPanel();
                }

            }
            );
            panel2.add(button);
        }
        JButton button1 = makeButton("expertSwitch.ICON", "expertSwitch.TIP", 2);
        button1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                toggleExpertMode();
            }

        }
        );
        panel2.add(button1);
        JButton button2 = makeButton("options.ICON", "optionButton.TIP", 2);
        button2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                putUpNewOptionWizard();
            }

        }
        );
        panel3.add(button2);
        JButton button3 = makeButton("presents.ICON", "presentButton.TIP", 2);
        // The presents dialog opens only when root has children; if reading the count fails, the
        // error is shown, the count stays 0 and the no-children message follows.
        button3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                int i = 0;
                if (root != null) {
                    IMANComponentBOMLine imancomponentbomline = root;
                    try {
                        i = imancomponentbomline.getChildrenCount();
                    }
                    catch (Exception exception2) {
                        MessageBox.post(exception2);
                    }
                    if (i > 0)
                        putUpPresentsDialog();
                    else
                        MessageBox.post(reg.getString("noChildBOMLines.TEXT"), reg.getString("noChildren.TITLE"), 1);
                }
            }

        }
        );
        panel3.add(button3);
        JButton button4 = makeButton("errorchecks.ICON", "errorCheckButton.TIP", 2);
        button4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                putUpErrorChecksDialog(true);
            }

        }
        );
        panel3.add(button4);
        JButton button5 = makeButton("constraints.ICON", "defineInternalConstraints.TEXT", 2);
        button5.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                putUpConstraintsDialog(true, false);
            }

        }
        );
        panel3.add(button5);
        JButton button6 = makeButton("childConstraints.ICON", "defineChildConstraints.TEXT", 2);
        button6.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                putUpConstraintsDialog(true, true);
            }

        }
        );
        panel3.add(button6);
        JButton button7 = makeButton("edit.ICON", "editButton.TIP", 2);
        button7.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                putUpCorrectEditDialog();
            }

        }
        );
        panel3.add(button7);
        JButton button8 = makeButton("delete.ICON", "deleteButton.TIP", 1);
        button8.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                removeRow();
            }

        }
        );
        panel4.add(button8);
        panel1.add(panel2, "West");
        panel1.add(panel3, "Center");
        panel1.add(panel4, "East");
        panel.setBorder(BorderFactory.createTitledBorder(reg.getString("modularVariants.TITLE")));
        panel1.setBorder(BorderFactory.createTitledBorder(reg.getString("operations.TITLE")));
        scrollPanel.setBorder(null);
        panel.add(scrollPanel, "Center");
        // The tree area fills both ways and takes all extra space (anchor 10 is CENTER, fill 1 is
        // BOTH); the operations bar below it has no weight and only stretches sideways (fill 2 is
        // HORIZONTAL).
        add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        add(panel1, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
    }

    public void save() {
        setModified(false);
    }

    public void setModified(boolean flag) {
        app.updateToolbar();
    }

    /**
     * Last DoUpdate thread started; only Waiter threads write it.
     */
    private Thread currentUpdateThread;
    private boolean waiting = false;


    /**
     * Takes nextBomLine into root and clears waiting while holding the panel's monitor, so any
     * request that comes in after this point starts a new Waiter.
     */
    private class DoUpdate implements Runnable {

        public void run() {
            synchronized (ROptionPanel.this) {
                root = nextBomLine;
                waiting = false;
            }
            threadedUpdate();
        }

    }


    // Stops any running update and waits for it before starting a new one.
    private class Waiter implements Runnable {

        /**
         * The join waits until the old pass returns; that pass stops only at its interruption
         * checks, so it may still finish a refreshPanel call before the new pass starts.
         */
        public void run() {
            if (currentUpdateThread != null) {
                currentUpdateThread.interrupt();
                try {
                    currentUpdateThread.join();
                }
                catch (InterruptedException interruptedexception) {
                    return;
                }
            }
            currentUpdateThread = new Thread(new DoUpdate());
            currentUpdateThread.start();
        }

    }


    /**
     * Runs on the event thread once Refresher has installed the new model: restores expert mode if
     * asked, rebuilds the tree from the new model and asks for garbage collection.
     */
    private class ApresRefresher implements Runnable {

        private boolean reconvertToExpert;

        public ApresRefresher(boolean flag) {
            reconvertToExpert = flag;
        }

        public void run() {
            if (reconvertToExpert)
                topTableTreeModel.convertToExpert();
            generateTopTableTree(topTableTreeModel);
            System.gc();
        }

    }


    private class Refresher implements Runnable {

        public void run() {
            // Expert mode carries over only when the refresh is for the same line. For example,
            // with expert mode on and no new line, the flag is true; after setBomLine it is false
            // and the new line opens in the normal view.
            final boolean reconvertToExpert = topTableTreeModel.expertMode && !newBomlineSet;
            newBomlineSet = false;
            // The new model is built here on the background thread; installing it and the view
            // rebuild are handed to the event thread.
            final TopTableTreeModel newModel = new TopTableTreeModel(ROptionPanel.this);
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    topTableTreeModel = newModel;
                    new ApresRefresher(reconvertToExpert).run();
                }

            }
            );
        }

    }

    /**
     * Static, so the panel is held as an explicit owner; it keeps the table and model it was made
     * for, so a popup is handled for that table.
     */
    private static class MVPopupTriggerAdapter extends PopupTriggerAdapter {
        JTable tab;
        TableModel model;
        private final ROptionPanel owner;


        MVPopupTriggerAdapter(ROptionPanel o, JTable jtable, TableModel tablemodel) {
            owner = o;
            tab = jtable;
            model = tablemodel;
        }

        protected void processPopupEvent(MouseEvent mouseevent) {
            owner.handlePopupEvent(mouseevent, tab, model);
        }

    }

}
