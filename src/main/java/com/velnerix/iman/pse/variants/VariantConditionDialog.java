/*
 * Shows a modal dialog that edits a variant condition and either writes it onto BOM lines or saves
 * it as a named variant expression (NVE) for an architecture. The first constructor reads the
 * window and current condition from the first selected BOM line and uses a plain
 * VariantConditionPanel. The second uses a NamedVariantConditionPanel and records the architecture
 * item and revision when the window's top line holds one. actionPerformed dispatches on the button
 * command string: save, switch to modular conditions, close, or delete, modify or refresh the
 * current NVE. Delete and modify flag the opening NVE dialog, and dispose then refreshes that
 * dialog's XO chart table.
 */
package com.velnerix.iman.pse.variants;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.architecturemodeler.dialogs.NVEDialog;
import com.velnerix.iman.architecturemodeler.variants.BrowseNamedVariantDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANRDVService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.NamedVariantConditionPanel;
import com.velnerix.iman.pse.common.VariantConditionPanel;
import com.velnerix.iman.pse.variants.modularvariants.MVConditionDialog;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * This is the Variant Condition Dialog
 */
public class VariantConditionDialog extends AbstractAIFDialog implements ActionListener
{

    /**
     * Holds a NamedVariantConditionPanel when built by the second constructor; the delete, modify,
     * refresh and shared-code paths cast it to that type.
     */
    private VariantConditionPanel conditionPanel;
    private IMANComponentBOMWindow bomWindow;
    /**
     * Set only by the first constructor; a save without an architecture writes the condition to
     * each of these lines.
     */
    private IMANComponentBOMLine bomLines[];
    private BOMPanel bomPanel;
    private Registry reg;
    private Frame parent;
    private VariantsMode vmode;
    /**
     * Non-null only when the second constructor finds an architecture top item; it selects the NVE
     * save path and the "create more NVEs" prompt after OK.
     */
    protected IMANComponentArchitecture architectureItem = null;
    protected IMANComponentArchitectureRevision archItemRev = null;
    /**
     * The expression passed to the second constructor; a BOM-line-level delete removes it from the
     * selected lines and then deletes it.
     */
    private IMANComponentNamedVariantExpression nve = null;
    /**
     * Copied from the constructor argument only when the top item is an architecture; otherwise it
     * stays false.
     */
    public boolean isEditMode = false;

    /**
     * May be null; the delete path falls back to the BOM window's session.
     */
    private IMANSession session;
    private JButton refreshButton = null;
    private JButton deleteButton = null;
    private JButton modifyButton = null;
    private JButton createButton = null;
    /**
     * The dialog that opened this one; its xoChartRefreshNeeded flag is set here and acted on in
     * dispose.
     */
    private AbstractAIFDialog nveDlg = null;

    /**
     * Variant Condition Dialog
     * @param frame
     * @param pane
     * @param selections
     * @param vMode
     */
    public VariantConditionDialog(Frame frame, BOMPanel pane,
            IMANComponentBOMLine selections[], VariantsMode vMode)
    {
        super(frame);
        parent = frame;
        // Index 0 is read below, so at least one selection is expected.
        bomLines = selections;
        bomPanel = pane;
        reg = Registry.getRegistry(this);
        vmode = vMode;
        setModal(true);


        // get window and condition tag from first selection
        IMANComponent condition;
        // If the window or condition cannot be read, the error is shown and the dialog is disposed
        // before any panel is built.
        try
        {
            // Only the first line supplies the window and the starting condition, even when
            // several lines are selected.
            bomWindow = (IMANComponentBOMWindow) bomLines[0].getRelatedComponent("bl_window");
            condition = bomLines[0].getReferenceProperty("bl_condition_tag");
        }
        catch (Exception e)
        {
            MessageBox.post(e);
            disposeDialog();
            return;
        }


        setTitle(reg.getString("varCondition.Title"));
        getContentPane().setLayout(new VerticalLayout(5, 5, 5, 5, 5));

        // The panel is initialized with the window before the current condition is loaded into it.
        conditionPanel = new VariantConditionPanel(this);
        conditionPanel.initialize(bomWindow);
        conditionPanel.setVarCondition(condition);
        getContentPane().add("unbound", conditionPanel);
        getContentPane().add("bottom", new CntrlBtn(this, vMode));
        getContentPane().add("bottom", new Separator());
    }

    /**
     * Builds the named-variant form of the dialog for a given window, optionally preloaded with an
     * existing NVE.
     */
    public VariantConditionDialog(Frame parent,IMANSession session, IMANComponentNamedVariantExpression iManComponentNamedVariantExpression, BOMPanel bomPanel, IMANComponentBOMWindow window, VariantsMode vmode2, boolean isEditMode, AbstractAIFDialog nveDlg)
    {
        super(parent);
        this.parent = parent;
        bomWindow = window;
        this.bomPanel = bomPanel;
        this.nveDlg = nveDlg;
        reg = Registry.getRegistry(this);
        // Stays null, so the panel starts with no condition loaded.
        IMANComponent condition = null;
        vmode = vmode2;
        IMANComponentItem item = null;
        IMANComponentItemRevision itemRev = null;
        this.session = session;

        // With a null window the architecture fields stay null and isEditMode stays false.
        if (bomWindow != null)
        {
            try
            {
                item = (bomWindow.getTopBOMLine().getItem());
                itemRev = (bomWindow.getTopBOMLine().getItemRevision());
            }
            catch (Exception e)
            {
                // The failure is only printed; item stays null and the dialog behaves as a
                // non-architecture one.
                e.printStackTrace();
            }

            if (item != null)
            {
                // The revision cast assumes an architecture item's revision is an architecture
                // revision.
                if ((item) instanceof IMANComponentArchitecture)
                {
                    architectureItem = (IMANComponentArchitecture)(item);
                    archItemRev = (IMANComponentArchitectureRevision)(itemRev);
                    this.isEditMode = isEditMode;
                }
            }
        }

        setModal(true);
        setTitle(reg.getString("varCondition.Title"));
        getContentPane().setLayout(new VerticalLayout(5, 5, 5, 5, 5));

        // archItemRev is still null here when the top item is not an architecture.
        conditionPanel = new NamedVariantConditionPanel(this,archItemRev, session, bomPanel);
        conditionPanel.initialize(bomWindow);
        conditionPanel.setVarCondition(condition);

        nve = iManComponentNamedVariantExpression;
        // An NVE is pushed into the panel only when one was supplied.
        if(nve!=null)
        {
            NamedVariantConditionPanel nvPanel = (NamedVariantConditionPanel) conditionPanel;
            nvPanel.setCurrentNVE(nve);
        }

        getContentPane().add("unbound", conditionPanel);
        getContentPane().add("bottom", new CntrlBtn(this, vmode));
        getContentPane().add("bottom", new Separator());
    }

    public VariantConditionPanel getVariantConditionPanel ()
    {
        return conditionPanel;
    }

    /**
     * The command checks are separate if statements, so "ok" runs the save block and then the
     * close block, "apply" saves without closing, and any return in the save block leaves the
     * dialog open.
     */
    public void actionPerformed(ActionEvent event)
    {

        String actionCommand = event.getActionCommand();
        boolean disposeDialog = true;

        if (actionCommand.equals("ok") || actionCommand.equals("apply"))      //$NON-NLS-1$
        {

            try
            {
                // A value typed but not yet added to the condition blocks the save with a warning.
                if (conditionPanel.isValueFieldSet())
                {
                    MessageBox.post(reg.getString("varCond.WARN.valueField"),
                            reg.getString("warning.TITLE"), MessageBox.WARNING);
                    return;
                }
                IMANComponent condition = conditionPanel.getVarCondition();

                // Without an architecture, the same condition object is written to every selected
                // line.
                if (architectureItem == null)
                {
                    for (int ictr = 0; ictr < bomLines.length; ictr++)
                    {
                        bomLines[ictr].setReferenceProperty("bl_condition_tag", condition);
                    }
                }
                else        // SAVE condition as named variant to ARP
                {
                    // Decides between storing the NVE on the latest architecture revision with a
                    // code and description, or attaching it to one selected BOM line.
                    boolean isSharedNVEEnabled = architectureItem.hasSharedNVEEnabled();

                    // A null condition stops the save with an error and nothing is stored.
                    if (condition == null)
                    {
                        MessageBox.post(reg.getString("noVEFound",
                                "No Variant Expression Component found. Can't proceed..."),
                                reg.getString("createNVEsConfirm.TITLE",
                                "Create Named Variant Expressions"),
                                MessageBox.ERROR);
                        return;
                    }

                    // The RDV service is taken from the condition's own session.
                    IMANRDVService rdvService = ((IMANSession) condition.getSession()).getRDVService();
                    try
                    {
                        if (isSharedNVEEnabled)
                        {
                            // When shared NVEs are enabled, an empty code stops the save.
                            if(((NamedVariantConditionPanel)conditionPanel).getNamedVariantCode().length()<1)
                            {
                                MessageBox.post(reg.getString("mandatoryCode",
                                        "Code field is mandatory. Can't proceed..."),
                                        reg.getString("createNVEsConfirm.TITLE",
                                        "Create Named Variant Expressions"),
                                        MessageBox.ERROR);
                                return;
                            }

                            if(((NamedVariantConditionPanel)conditionPanel).getNamedVariantCode().length()<1)
                            {
                                MessageBox.post("Code field is mandatory. Can't proceed...\n",
                                                "Error",MessageBox.WARNING);
                                return;
                            }

                            // The last argument is false on this first attempt; after the
                            // duplicate warning is confirmed, the retry below passes true.
                            rdvService.addNamedVariantExpression(
                                    architectureItem.getLatestItemRevision(),
                                    ((NamedVariantConditionPanel)conditionPanel).getNamedVariantCode(),
                                    ((NamedVariantConditionPanel)conditionPanel).getNamedVariantDescription(),
                                    condition,false);
                        }
                        else
                        {   // create the NVE and attach it to the selected BOM line

                            // Exactly one line must be selected, and it must not be the top line
                            // of its own window.
                            IMANComponentBOMLine[] selectedBOMLines=bomPanel.getTreeTable().getSelectedBOMLines();

                            if((selectedBOMLines==null) || ((selectedBOMLines.length >1) || (selectedBOMLines.length <1) ))
                            {
                                MessageBox.post("Please select only one BOMLine","Error",MessageBox.WARNING);
                                return;
                            }

                            if(selectedBOMLines[0].equals(selectedBOMLines[0].window().getTopBOMLine()))
                            {
                                MessageBox.post("You can't add Variant Expression to top line","Error",MessageBox.WARNING);
                                return;
                            }

                            // In the BOM-line path no code or description is passed.
                            rdvService.addNamedVariantExpression(
                                    selectedBOMLines[0],null, null,condition, true);

                        }
                    }
                    catch (IMANException e1)
                    {
                        // Only an error whose details text contains the registry's "Named Variant
                        // Expression(s)" string is treated as a duplicate; any other error, or one
                        // with no details, is shown and the save ends.
                        if (e1.getDetailsMessage() == null ||
                                e1.getDetailsMessage().indexOf(
                                reg.getString("namedVarExprs",
                                "Named Variant Expression(s)")) <= -1)
                        {
                            MessageBox.post(e1);
                            return;
                        }

                        String[] errorStack = e1.getErrorStack();
                        String msg = "";
                        // Starts at index 1, so the first stack entry is left out. For example, a
                        // stack of three entries gives entries 1 and 2, each followed by a
                        // newline.
                        for (int i = 1; i < errorStack.length; i++)
                        {
                            msg += errorStack[i] + "\n";
                        }

                        // Duplicate Named Variant Expressions warning
                        int answer = ConfirmationDialog.post(
                                (JFrame) parent,
                                reg.getString("createDuplicateNVEsConfirm.TITLE"),
                                reg.getString("inputNamedVarExprs",
                                "Input Named Variant Expression with the given Variant Expression content already exists.") + "\n" + reg.getString("createDuplicateNVEsConfirm.MSG"),
                                msg,
                                null);
                        // Only a YES answer creates the duplicate. Any other answer returns
                        // without closing.
                        if (answer == ConfirmationDialog.YES)
                        {
                            // create this NVEs
                            rdvService.addNamedVariantExpression(
                                    architectureItem.getLatestItemRevision(),
                                    ((NamedVariantConditionPanel)conditionPanel).getNamedVariantCode(),
                                    ((NamedVariantConditionPanel)conditionPanel).getNamedVariantDescription(),
                                    condition, true);
                        }
                        else
                        {
                            return;
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                // Any other failure during saving is shown, and the dialog stays open.
                MessageBox.post(ex);
                return;
            }
        }

        if (actionCommand.equals("toModular"))      //$NON-NLS-1$
        {

            // MVConditionDialog is queued on the event thread with the same BOM lines and mode;
            // the close block below then disposes this dialog.
            SwingUtilities.invokeLater(new MVConditionDialog(parent,
                    bomPanel, bomPanel.getTreeTable(), bomLines, vmode));

        }

        if (actionCommand.equals("cancel") || actionCommand.equals("ok") || actionCommand.equals("toModular"))      //$NON-NLS-1$  //$NON-NLS-2$
        {
            disposeDialog = true;

            // After a successful OK on an architecture, a YES answer keeps the dialog open so
            // another NVE can be entered.
            if (actionCommand.equals("ok") && architectureItem != null)
            {
                // YES keeps the dialog open for another entry; any other answer disposes it.
                int answer = ConfirmationDialog.post(
                        (JFrame) parent,
                        reg.getString("createNVEsConfirm.TITLE"),
                        reg.getString("confirmCreateNVEs",
                        "Do you want to create more NVEs"));
                if (answer == ConfirmationDialog.YES)
                {
                    disposeDialog = false;
                }
            }
            if (disposeDialog)
            {
                disposeDialog();
            }

        }
        if(actionCommand.equals("delete"))
        {
            try
            {
                // Shared NVEs are deleted from the architecture revision; otherwise the NVE is
                // detached from the BOM lines selected in the panel.
                if(((NamedVariantConditionPanel)conditionPanel).hasSharedNVEs == true)
                {
                    archItemRev.deleteNamedVariantExpression(((NamedVariantConditionPanel)conditionPanel).getCurrentNamedVariantExpression());
                }
                else
                {
                    // delete the NVE reference at the BOMLine Level

                    if (bomPanel != null && bomPanel.getSelectedBOMLinesx() != null)
                    {
                        if (session == null)
                        {
                            // Needed when the second constructor was given a null session.
                            session = (IMANSession) bomWindow.getSession();
                        }
                        IMANComponentNamedVariantExpression[] trExprArray=new IMANComponentNamedVariantExpression[1];
                        trExprArray[0]=nve;
                        // The references are removed from the lines before the NVE object itself
                        // is deleted.
                        session.getRDVService().removeNVEsFromBOMLines(bomPanel.getSelectedBOMLinesx(),
                                trExprArray );
                        nve.delete();
                    }
                }

                MessageBox.post(reg.getString("deleteSuccess",
                                "Successfully deleted input Named Variant Expression"),
                                reg.getString("deleteNVE.TITLE",
                                              "Delete Named Variant Expression"),
                                              MessageBox.INFORMATION);
                // Only sets a flag; the opening dialog's table is actually refreshed in dispose.
                if ( ((nveDlg !=null) && (nveDlg instanceof BrowseNamedVariantDialog)) )
                {
                    ((BrowseNamedVariantDialog)nveDlg).xoChartRefreshNeeded = true;
                }
                if ( ((nveDlg !=null) && (nveDlg instanceof NVEDialog)) )
                {
                    ((NVEDialog)nveDlg).xoChartRefreshNeeded = true;
                }

                disposeDialog();
            }
            catch (IMANException e)
            {
                // Unlike the save path, this joins every stack entry from index 0. The dialog
                // stays open after a failed delete.
                String[] errorStack = e.getErrorStack();
                String msg  = "";
                for (int i = 0; i < errorStack.length; i++)
                {
                    msg += errorStack[i] + "\n";
                }
                MessageBox.post(reg.getString("deleteFailure",
                                "Could not delete Named Variant Expression"),
                                msg,
                                reg.getString("deleteNVE.TITLE",
                                              "Delete Named Variant Expression"),
                                              MessageBox.ERROR);
            }
        }
        // Saves the panel's edits to the current NVE and flags the opening dialog for a refresh;
        // the dialog stays open.
        if(actionCommand.equals("modify"))
        {
            ((NamedVariantConditionPanel)conditionPanel).saveCurrentNamedVariantExpression();
            if ( ((nveDlg !=null) && (nveDlg instanceof BrowseNamedVariantDialog)) )
            {
                ((BrowseNamedVariantDialog)nveDlg).xoChartRefreshNeeded = true;
            }
            if ( ((nveDlg !=null) && (nveDlg instanceof NVEDialog)) )
            {
                ((NVEDialog)nveDlg).xoChartRefreshNeeded = true;
            }

            // Relies on setModifyButton having been called; the button is disabled until a further
            // edit.
            modifyButton.setEnabled(false);
        }
        // Reloads the current NVE into the panel, discarding edits, and disables the modify
        // button.
        if(actionCommand.equals("refresh"))
        {
            ((NamedVariantConditionPanel)conditionPanel).refreshCurrentNamedVariantExpression();
            modifyButton.setEnabled(false);
        }

    }

    /**
     * After the window closes, each flagged opening dialog refreshes its XO chart table once, and
     * the flag is cleared so the refresh does not repeat.
     */
    @Override
    public void dispose ()
    {
        super.dispose();

        if ( ((nveDlg !=null) && (nveDlg instanceof BrowseNamedVariantDialog)) &&
                (((BrowseNamedVariantDialog)nveDlg).xoChartRefreshNeeded == true))
        {
            ((BrowseNamedVariantDialog) nveDlg).getFindNVEPanel ().refreshXOChartTable();
             ((BrowseNamedVariantDialog)nveDlg).xoChartRefreshNeeded = false;
        }
        if ( ((nveDlg !=null) && (nveDlg instanceof NVEDialog)) &&
                (((NVEDialog)nveDlg).xoChartRefreshNeeded == true))
        {
             ((NVEDialog)nveDlg).refreshXOChartTable();
             ((NVEDialog)nveDlg).xoChartRefreshNeeded = false;
        }
    }

    /**
     * The four buttons are stored through these setters; only the modify button is used by
     * actionPerformed, to disable it.
     */
    public void setRefreshButton(JButton refreshButton)
    {
        this.refreshButton = refreshButton;
    }

    public JButton getRefreshButton()
    {
        return refreshButton;
    }

    public void setDeleteButton(JButton button)
    {
        deleteButton = button;
    }

    public JButton getDeleteButton()
    {
        return deleteButton;
    }

    public void setModifyButton(JButton button)
    {
        modifyButton = button;
    }

    public JButton getModifyButton()
    {
        return modifyButton;
    }

    public void setCreateButton(JButton button)
    {
        createButton = button;
    }

    public JButton getCreateButton()
    {
        return createButton;
    }
}
