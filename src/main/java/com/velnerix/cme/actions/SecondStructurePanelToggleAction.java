/*
 * Toggles the second structure panel of a CME application. run reads the panel's current status
 * and sets its toggle item to the opposite value. Before that, if the active browsing panel has
 * its data panel on, it turns the data panel toggle off, unless that browsing panel sits inside an
 * assign mode process panel. The registered command runs only when there is an active browsing
 * panel, but the toggle item is set either way.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.mpp.AssignModeProcessPanel;
import com.velnerix.util.MessageBox;

import java.awt.Container;

public class SecondStructurePanelToggleAction extends AbstractAIFAction
{
    private AbstractCMEApplication theApp;

    public SecondStructurePanelToggleAction(final AbstractCMEApplication theApp, final String theCommand)
    {
        super(theApp, theCommand);
        this.theApp = theApp;
    }

    @Override
    public void run()
    {
        try
        {
            InterfaceCMEBrowsingPanel interfaceBrowsingPanel = null;
            boolean isDataPanelOn = false;

            interfaceBrowsingPanel = theApp.getActiveInterfaceCMEBrowsingPanel();

            if(interfaceBrowsingPanel != null)
            {
                isDataPanelOn = interfaceBrowsingPanel.getDataPanelStatus();
            }

            // Read before the toggle is set below, so the new status is always the negation of
            // this value.
            boolean secondStructurePanelStatus = theApp.getSecondStructurePanelStatus();

            if(isDataPanelOn)
            {
                checkToTurnOffDataPanel(interfaceBrowsingPanel);
            }

            theApp.setToggleMenuToolBarItemStatus("secondStructurePanelToggle",
                    !secondStructurePanelStatus, true);

            // With no active browsing panel the toggle still changes, but no command runs.
            if(interfaceBrowsingPanel != null)
            {
                String cmdKey = getCommandKey();
                AbstractAIFCommand cmd = (AbstractAIFCommand)registry.newInstanceFor(cmdKey,theApp);
                cmd.executeModal();
            }
        }
        catch(Exception IMANe)
        {   MessageBox.post(IMANe);
        }
    }

    /**
     * Turns the data panel off unless the browsing panel lies inside an assign mode process panel.
     */
    protected void checkToTurnOffDataPanel(final InterfaceCMEBrowsingPanel browsingPanel)
    {
        boolean turnOffDataPanel = true;
        // The cast requires the browsing panel to be an AWT Container; otherwise it throws
        // ClassCastException, which run catches and posts.
        Container panel = (Container)browsingPanel;

        // Walks from the panel itself up through its parents; reaching a null parent ends the loop
        // with the data panel still marked to be turned off.
        while(panel != null)
        {
            if(panel instanceof AssignModeProcessPanel)
            {
                turnOffDataPanel = false;
                break;
            }
            panel = panel.getParent();
        }

        if(turnOffDataPanel)
        {
            theApp.setToggleMenuToolBarItemStatus("dataPanelToggle", false, true);
        }
    }
}
