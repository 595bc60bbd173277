/*
 * Compares the active application's structures and shows the result in the GBC dialog. The
 * constructor does all the work. If the application has no active comparable, it posts an error
 * and queues nothing. If a GBC dialog is already open, it refreshes that dialog from its existing
 * result and stops there. Otherwise it queues two session operations: the first builds the compare
 * result, and the second reads that result from the shared field and opens and registers the
 * dialog. The second is queued after the first because it depends on that field.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.cc.CCApplication;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.mpp.MPPApplicationToolBar;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.gbc.GBCApplicationDialog;
import com.velnerix.iman.pse.gbc.GBCResultInterface;
import com.velnerix.iman.pse.gbc.MSECompareResult;
import com.velnerix.iman.pse.gbc.PSECompareResult;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JButton;

/**
 * This command compares the structures of the application and opens the
 * GBC dialog with the result.
 */
public class MSEInvokeGBCCommand extends AbstractAIFCommand {

    private AbstractCMEApplication theApp  = null;

    private Registry reg         = null;

    private IMANSession session;

    /**
     * Shared by both queued operations. It stays null when the application is neither a CC nor an
     * MPP application, and the launch step then returns without opening a dialog.
     */
    private GBCResultInterface compareResult;
    
    /**
     * Kept in a field, not a local, so the anonymous operation can check its own abort flag
     * through it.
     */
    private AbstractAIFOperation operation = null;

    private GBCApplicationDialog dialog;

    /**
     * This command starts the GBC compare.
     * 
     * @param app
     *            The application executing the command.
     * @param commandID
     *            The command ID for the menu command.
     */
    public MSEInvokeGBCCommand(AbstractCMEApplication app, String commandID) {
        super();
        theApp = app;
        reg = theApp.getRegistry();
        session = (IMANSession) theApp.getSession();
        try {
            // Without a comparable there is nothing to compare, so the command ends before
            // queueing any operation.
            if (theApp.getActiveComparable() == null) {
                MessageBox.post(reg.getString("noBOMLineAvailable.MESSAGE"), reg.getString("noBOMLineAvailable.TITLE"), MessageBox.ERROR);
                return;
            }
            if (GBCApplicationDialog.isOpen) {
                // This command is new on every invocation: the open dialog is the one the
                // application keeps.
                dialog = theApp.getGBCDialog();
                // Reuses the result already held by the open dialog rather than running a new
                // compare.
                compareResult = dialog.getCompareResult();
                dialog.refreshGBC();
                dialog.getGBCPanel().getValidatationBrowsingButtons(compareResult.getCompareObjects());
                return;
            }
            this.session.setReadyStatus();
            app.getDesktop().setBusy();
            AbstractAIFOperation compareOperation = new AbstractAIFOperation(reg.getString("compareOperation.MESSAGE")) {
                
                @Override
                public void executeOperation() throws Exception {
                    // Chooses the result type by application class: CC gets an MSE compare, and
                    // MPP gets a PSE compare.
                    if (theApp instanceof CCApplication) {
                        compareResult = new MSECompareResult(theApp);
                    }else if (theApp instanceof MPPApplication) {
                        compareResult = new PSECompareResult(theApp);
                    }else {
                        System.out.println("Other application => " + theApp.toString());
                    }
                }
            };

            this.session.queueOperation(compareOperation);
            
            /*
             * Start a separate operation to launch the GBC.
             */
            operation = new AbstractAIFOperation(reg.getString("launchingGraph.MESSAGE")) {

                @Override
                public void executeOperation() throws Exception {

                    // Stops quietly, with no dialog, on an abort request, a missing result, or a
                    // compare that did not succeed.
                    if (operation.isAbortRequested() || compareResult == null || !compareResult.isCompareOK())
                        return;
                    // For MPP applications show the first, previous, next and latest buttons disabled
                    if (theApp instanceof MPPApplication) {
                        
                        JButton button = ((MPPApplicationToolBar)theApp.getApplicationToolBar()).getFirstButton();
                        button.setVisible(true);
                        button.setEnabled(false);

                        button = ((MPPApplicationToolBar)theApp.getApplicationToolBar()).getPreviousButton();
                        button.setVisible(true);
                        button.setEnabled(false);

                        button = ((MPPApplicationToolBar)theApp.getApplicationToolBar()).getNextButton();
                        button.setVisible(true);
                        button.setEnabled(false);

                        button = ((MPPApplicationToolBar)theApp.getApplicationToolBar()).getLatestButton();
                        button.setVisible(true);
                        button.setEnabled(false);
                    }
                    if (dialog == null) {
                        dialog = new GBCApplicationDialog(theApp.getDesktop(), theApp, compareResult);
                    }else{
                        dialog.resetGBCDialog(theApp.getDesktop(), theApp, compareResult);
                    }
                    
                    // Registering the dialog lets a later invocation reach it through getGBCDialog
                    // when the dialog is already open.
                    theApp.setGBCDialog(dialog);
                }
            };

            this.session.queueOperation(operation);

        }catch (Exception ex) {
            // Only exceptions raised while checking state and queueing land here; they are printed
            // and the command ends.
            ex.printStackTrace();
        }
    }
}
