package com.velnerix.publish.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.publish.PublishingPortfolioPanel;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This action is used by {@link PublishingPortfolioPanel} to publish the
 * Portfolio Dataset
 * 
 * 
 */
public class PublishPortfolioAction extends AbstractAIFAction {

	/**
	 * The managee
	 */
	private InterfaceVisPublishCommandManagee managee;

	/**
	 * Class constructor
	 * 
	 * @param aifApp
	 *            The parent application
	 * @param reg
	 *            The registry
	 * @param name
	 *            The name of the action
	 * @param mgee
	 *            The managee
	 */
	public PublishPortfolioAction(AbstractAIFUIApplication aifApp, Registry reg, String name,
			InterfaceVisPublishCommandManagee mgee) {

		// The managee is kept as the interface type, so run() checks for a portfolio panel every
		// time.
		super(aifApp, reg, name);
		managee = mgee;
	}

	/**
	 * This is called when the action is selected. It is responsible for
	 * validating user input and performing the actions of the command.
	 */
	public void run() {
		try {
			Registry registry = Registry.getRegistry(this);
			// Only a portfolio panel holds a portfolio dataset, so any other managee gets an error
			// and no command is built.
			if (!(this.managee instanceof PublishingPortfolioPanel)) {
				MessageBox.post(registry.getString("actionMustBeOnPortfolioPanel.MESSAGE"), registry
						.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}
			PublishingPortfolioPanel ppp = (PublishingPortfolioPanel) this.managee;
			// Publishing needs a loaded portfolio dataset; without one the user is told and
			// nothing runs.
			if (ppp.getPortfolioDataset() == null) {
				MessageBox.post(registry.getString("noPublishingPortfolioDataset.MESSAGE"), registry
						.getString("noPublishingPortfolioDataset.TITLE"), MessageBox.ERROR);
				return;
			}
			// The command class is looked up by this action's command key and is built with the
			// parent and the panel, in that order. Messages above use the local registry; this
			// call uses the inherited field.
			AbstractAIFCommand c = (AbstractAIFCommand) this.registry.newInstanceFor(this.getCommandKey(),
					new Object[] { this.parent, ppp });
			c.executeModal();
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}
}
