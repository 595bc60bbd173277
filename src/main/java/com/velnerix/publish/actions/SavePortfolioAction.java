package com.velnerix.publish.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.publish.PublishingPortfolioPanel;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This action is used by {@link PublishingPortfolioPanel} to update a NX
 * VisPublish Portfolio
 * 
 */
public class SavePortfolioAction extends AbstractAIFAction {

	/**
	 * The panel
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
	public SavePortfolioAction(AbstractAIFUIApplication aifApp, Registry reg, String name,
			InterfaceVisPublishCommandManagee mgee) {

		super(aifApp, reg, name);
		managee = mgee;
	}

	/**
	 * Saves the portfolio
	 */
	public void run() {
		try {
			Registry registry = Registry.getRegistry(this);
			// Saving works only on a portfolio panel. Any other managee gets an error and no
			// command.
			if (!(this.managee instanceof PublishingPortfolioPanel)) {
				MessageBox.post(registry.getString("actionMustBeOnPortfolioPanel.MESSAGE"), registry
						.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}
			PublishingPortfolioPanel ppp = (PublishingPortfolioPanel) this.managee;
			// A panel with no portfolio dataset is rejected before any command is built.
			if (ppp.getPortfolioDataset() == null) {
				MessageBox.post(registry.getString("noPublishingPortfolioDataset.MESSAGE"), registry
						.getString("noPublishingPortfolioDataset.TITLE"), MessageBox.ERROR);
				return;
			}
			// Unlike the publish action, only the panel is passed, with no parent, so the
			// configured command's constructor must take just that argument.
			AbstractAIFCommand c = (AbstractAIFCommand) this.registry.newInstanceFor(this.getCommandKey(),
					new Object[] { ppp });
			c.executeModal();
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}
}
