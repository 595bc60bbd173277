/*
 * Opens or refreshes the EC history dialog for the PSE panel. On first use it queues two session
 * operations: the first builds a PSECompareResult into a field, and the second, unless a soft
 * abort was requested, shows the four toolbar navigation buttons disabled and then creates or
 * resets the dialog with that result and hands it to the application. The second operation depends
 * on the field written by the first and checks it for null. When GBCApplicationDialog.isOpen is
 * set, the existing dialog is refreshed instead of starting a new compare.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.PSEApplicationToolBar;
import com.velnerix.iman.pse.gbc.GBCApplicationDialog;
import com.velnerix.iman.pse.gbc.PSECompareResult;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.softabortbuttonbean.SoftAbortEvent;
import com.velnerix.util.softabortbuttonbean.SoftAbortListener;

import javax.swing.JButton;

/**
 * Action that opens the Open EC History dialog for the selected PSE
 * Application Panel
 */
public class OpenECHistoryAction extends AbstractAIFAction implements SoftAbortListener
{  
    private PSEApplicationPanel appPanel; 
    private PSEApplication pseApp;
    private IMANSession session;
    private Registry reg;
    /**
     * Kept in a field so the anonymous operation can test its own abort flag through it.
     */
    private AbstractAIFOperation operation = null;
    /**
     * Built once and afterwards reset with a new compare result rather than rebuilt.
     */
    private GBCApplicationDialog dialog = null;
    /**
     * Written by the compare operation, read by the launch operation and again by the refresh
     * branch.
     */
    private PSECompareResult pseCompareResult;

    /**
     * Saves ref. to the application and informs AbstractAIFAction of action text
     */
    public OpenECHistoryAction(PSEApplication pseApp, String label)
    {
        super(pseApp, pseApp.getDesktop(), label);
        this.pseApp = pseApp;
        this.session = (IMANSession)this.pseApp.getSession();
        // Registered at construction, so each constructed action adds its own listener to the
        // desktop's soft abort button.
        this.pseApp.getDesktop().getSoftAbortButton().addSoftAbortListener(this);
        this.reg = Registry.getRegistry(this);
        appPanel = (PSEApplicationPanel) pseApp.getApplicationPanel();
    }

    /**
     * Only shows a status message; the abort itself takes effect where the launch operation checks
     * isAbortRequested.
     */
    public void softAbortRequested(SoftAbortEvent event)
    {
        pseApp.getDesktop().setMessage("Aborting in process ...");
       
    }
    
    public void run()
    {
            try
            {
               //check that there is a root line associated with the panel 
                if(appPanel.getCurrentBOMPanel().getBOMWindow() == null)
                {
                    MessageBox.post(reg.getString("noBOMLineAvailable.MESSAGE"), reg.getString("noBOMLineAvailable.TITLE"), MessageBox.ERROR);
                    return;
                }

                // The static flag picks refresh over creation; a refresh reuses the compare result
                // from the last creation and computes no new one.
                if(GBCApplicationDialog.isOpen == true)
                {//The dialog already exists so just refresh the dialog
                    dialog.refreshGBC();
                    dialog.getGBCPanel().getValidatationBrowsingButtons(pseCompareResult.getCompareObjects());
                }

                else
                {//Need to create it
                    session.setReadyStatus();
                    
                    // The busy state set here is cleared only by the catch block shown below.
                    pseApp.getDesktop().setBusy();
                    AbstractAIFOperation compareOperation = new AbstractAIFOperation(reg.getString("compareOperation.MESSAGE"))
                    {
                        public void executeOperation()
                            throws Exception
                        {
                            // Runs inside the session operation; its result is left in the field
                            // for the next queued operation.
                            pseCompareResult = new PSECompareResult(pseApp);
                        }
                    };
                    session.queueOperation(compareOperation);

                    // Assigned to the field before it is queued, so inside executeOperation the
                    // field refers to this same instance.
                    operation = new AbstractAIFOperation(reg.getString("launchingGraph.MESSAGE"))
                    {
                      public void executeOperation() throws Exception
                      {
                          //Don't continue with the operation if the soft abort button has been pressed
                          if(!(operation.isAbortRequested()))
                          {//Operation hasnt been aborted
                              // A null result, for example when the compare step threw, or a
                              // failed compare skips the buttons and the dialog entirely.
                              if(pseCompareResult != null && pseCompareResult.isCompareOK())
                              {
                                // All four navigation buttons become visible but start disabled
                                // each time the dialog is launched.
                                JButton firstButton = ((PSEApplicationToolBar)pseApp.getApplicationToolBar()).getFirstButton();
                                firstButton.    setVisible(true);
                                firstButton.setEnabled(false);
                                JButton previousButton = ((PSEApplicationToolBar)pseApp.getApplicationToolBar()).getPreviousButton();
                                previousButton.setVisible(true);
                                previousButton.setEnabled(false);
                                JButton nextButton = ((PSEApplicationToolBar)pseApp.getApplicationToolBar()).getNextButton();
                                nextButton.setVisible(true);
                                nextButton.setEnabled(false);                            
                                JButton latestButton = ((PSEApplicationToolBar)pseApp.getApplicationToolBar()).getLatestButton();
                                latestButton.setVisible(true);
                                latestButton.setEnabled(false);


                                  // The first successful launch creates the dialog; later launches
                                  // reset it with the new result.
                                  if(dialog == null) //The dialog hasn't been instantiated so now we must do so
                                  {
                                      dialog = new GBCApplicationDialog(pseApp.getDesktop(), pseApp, pseCompareResult);
                                      
                                  }

                                  else    //The dialog already exists so just set it to be open and refresh it
                                  {
                                      dialog.resetGBCDialog(pseApp.getDesktop(), pseApp, pseCompareResult);
                                  }

                                  // Hands the dialog to the application on both paths.
                                  pseApp.setGBCDialog(dialog);
                              }
                          }
                      }//public void
                  };//operation = new AbstractAIFOperation
                  session.queueOperation(operation);
                }//else

        }//try
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Clears the busy state set before queuing, then shows the exception text.
            pseApp.getDesktop().setIdle();
            MessageBox.post(ex.toString(), "Error", MessageBox.ERROR);
        }
    }//run(
}
