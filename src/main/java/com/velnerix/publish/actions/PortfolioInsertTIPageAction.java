/*
 * Inserts a TI page into a publishing portfolio. run requires a portfolio panel, records the
 * insert type on it, then requires a portfolio dataset before passing the parent frame,
 * application and panel to the registered command and running it modally. Errors are shown against
 * the parent frame and printed.
 */
package com.velnerix.publish.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.publish.PublishingPortfolioPanel;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
* Adds a new TI Page to the portfolio
*/
public class PortfolioInsertTIPageAction
	extends AbstractAIFAction
{

    private InterfaceVisPublishCommandManagee managee;

    public PortfolioInsertTIPageAction(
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

            // Other managee types are refused with the portfolio panel message and nothing is
            // changed.
            if (!(managee instanceof PublishingPortfolioPanel)) 
            {
            	MessageBox.post(
                        registry.getString( "actionMustBeOnPortfolioPanel.MESSAGE"),
                        registry.getString("error.TITLE"), MessageBox.ERROR);

                return;
            }
            PublishingPortfolioPanel ppp = (PublishingPortfolioPanel)managee;
            // 0: TI page
            ppp.setInsertPageType(0);
            // When the panel has no portfolio dataset, an error is shown and no command is built.
            if(ppp.getPortfolioDataset()==null)
            {
            	MessageBox.post(
                        registry.getString("noPublishingPortfolioDataset.MESSAGE"),
                        registry.getString("noPublishingPortfolioDataset.TITLE"),
                        MessageBox.ERROR);
                return;
            }
            String commandKey = getCommandKey();
            // The arguments are identical to the other insert actions; only the type recorded on
            // the panel differs.
            AbstractAIFCommand command = (AbstractAIFCommand) this.registry
            		.newInstanceFor(commandKey, new Object[] { parent, application, ppp });

            command.executeModal();

        } 
        catch (Exception ex) 
        {
            MessageBox.post(parent, ex);
            ex.printStackTrace();
        }
    }
}
