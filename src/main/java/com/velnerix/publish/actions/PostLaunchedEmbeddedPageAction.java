/*
 * Writes a page launched from a portfolio back to that portfolio. run requires a
 * portfolio-launched page panel; when the panel has a state file name it saves the sheet to that
 * file and then tells the owning portfolio panel to take the edit from the same file. No command
 * object is involved, so the work happens directly in run.
 */
package com.velnerix.publish.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.publish.PortfolioLaunchPublishingPagePanel;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
* Saves a launched embedded page back to its portfolio
*/
public class PostLaunchedEmbeddedPageAction
	extends AbstractAIFAction
{

    private InterfaceVisPublishCommandManagee managee;

    public PostLaunchedEmbeddedPageAction(
            AbstractAIFUIApplication app, 
            Registry registry, 
            String actionName, 
            InterfaceVisPublishCommandManagee managee)
    {
        super(app, registry, actionName);
        this.managee = managee;
    }

    @Override
    public void run()
    {
        try
        {
        	Registry registry = Registry.getRegistry(this);

            // The check reuses the generic page-panel message, so the user is not told that a
            // portfolio-launched page specifically is needed.
            if (!(managee instanceof PortfolioLaunchPublishingPagePanel)) 
            {
            	MessageBox.post(
                        registry.getString( "actionMustBeOnPagePanel.MESSAGE"),
                        registry.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }
            
            PortfolioLaunchPublishingPagePanel ppp = (PortfolioLaunchPublishingPagePanel)managee;

            String stateFileName = ppp.getStateFileName();
            // A null state file name makes run do nothing at all, with no message shown.
            if(stateFileName!=null)
            {
            	ppp.saveSheetToDBFile(stateFileName);
            	// This runs only after the sheet has been written under the same name, so the
            	// portfolio panel is handed a file that already holds the current sheet.
            	ppp.getPortfolioPanel().embeddedPageEditSave(stateFileName);

            }
        } 
        catch (Exception ex) 
        {
            MessageBox.post(ex);
        }
    }
}
