/*
 * Opens a variant condition dialog for the lines selected in the Process tree of an MPP
 * application. run rejects other applications, a missing first selection and the window's top
 * line, each with an error box. It then prepares a VariantCondition for the window, passing in the
 * first line's existing condition when it has one. The session's variants mode picks the dialog:
 * the legacy dialog for legacy mode or any mode that matches no branch, and the modular dialog for
 * modular and hybrid. Any exception raised on the way is posted in a message box.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.mpp.MPPApplicationPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.VariantCondition;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.variants.VariantConditionDialog;
import com.velnerix.iman.pse.variants.VariantsMode;
import com.velnerix.iman.pse.variants.modularvariants.MVConditionDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This action class is used to launch the Variant Condition dialog for selected bomlines in the Process tree.
 */
public class PADVariantConditionAction extends AbstractAIFAction
{
    private AbstractAIFUIApplication theApplication;

    /**
     * @param theApplication the application
     * @param theCommand the command name
     */
    public PADVariantConditionAction(final AbstractAIFUIApplication theApplication, final String theCommand)
    {
        // The application's desktop becomes the parent frame that both dialogs are opened with.
        super(theApplication,theApplication.getDesktop(),theCommand);
        this.theApplication = theApplication;
    }


    @Override
    public void run()
    {

        try
        {
            final Registry registry = Registry.getRegistry(this);

            MPPApplication theApplication = null;

            // Only an MPPApplication has the panel holding the "Process" tree table that the rest
            // of run reads.
            if(application instanceof MPPApplication)
            {
                theApplication              = (MPPApplication)application;
            }
            else
            {
                MessageBox.post("Not called from MSE!",registry.getString("error.TITLE"),MessageBox.ERROR);
                return;
            }

            MPPApplicationPanel appPanel = (MPPApplicationPanel) theApplication.getApplicationPanel();
            BOMTreeTable theBOMTreeTable = appPanel.getBOMTreeTable("Process");
            IMANComponentBOMLine[] selectedLines = theBOMTreeTable.getSelectedBOMLines();

            // Only the first entry is checked: a null array or a null first line counts as no
            // selection.
            if(selectedLines == null || selectedLines[0] == null)
            {
                MessageBox.post(registry.getString("noObjectsSelected"),registry.getString("error.TITLE"),
                                MessageBox.ERROR);
                return;
            }

            // Make sure is not root
            IMANComponentBOMLine topLine = selectedLines[0].window().getTopBOMLine();

            // Identity comparison, so the first selected line must not be the very object that its
            // window returns as the top line.
            if(selectedLines[0] == topLine)
            {
                MessageBox.post(registry.getString("variantConditionDisallowedOnRoot"),
                                  registry.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }

            // Window and condition are read from the first line only, although the dialog later
            // receives every selected line.
            IMANComponentBOMWindow bomWindow = (IMANComponentBOMWindow) selectedLines[0].getRelatedComponent("bl_window");
            IMANComponent     variantCondition = selectedLines[0].getRelatedComponent("bl_condition_tag");

            // With no condition tag the condition is created from the window alone; otherwise the
            // existing condition is passed in with it.
            if(variantCondition == null)
            {
                VariantCondition.create(bomWindow);
            }
            else
            {
                VariantCondition.create(variantCondition, bomWindow);
            }


            // Starts as true, so a mode that matches none of the three branches below still opens
            // the legacy dialog.
            boolean showLegacyConditionDialog = true;
            VariantsMode theVariantsMode = VariantsMode.getSafeVariantsMode(bomWindow.getIMANSession());

            if(theVariantsMode == VariantsMode.LEGACY)
            {
                showLegacyConditionDialog = true;
            }
            else if(theVariantsMode == VariantsMode.MODULAR)
            {
                showLegacyConditionDialog = false;
            }
            else if(theVariantsMode == VariantsMode.HYBRID)
            {
                showLegacyConditionDialog = false;
            }

            if(showLegacyConditionDialog)
            {
                VariantConditionDialog condDlg = new VariantConditionDialog(parent,null,selectedLines,theVariantsMode);
                condDlg.run();
            }
            else
            {
                // Unlike the legacy dialog, the modular dialog is also given the tree table.
                new MVConditionDialog(parent, null, theBOMTreeTable,selectedLines, theVariantsMode).run();
            }
        }
        catch(Exception theException)
        {
            MessageBox.post(theException);
        }

    }

}
