package com.velnerix.publish.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This action performs a refresh against a PublishingPage.
 * 
 * 
 */
public class RefreshPageAction extends AbstractAIFAction {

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
	public RefreshPageAction(AbstractAIFUIApplication aifApp, Registry reg, String name,
			InterfaceVisPublishCommandManagee mgee) {

		super(aifApp, reg, name);
		managee = mgee;
	}

	/**
	 * Refreshes the page.
	 */
	public void run() {
		try {
			Registry registry = Registry.getRegistry(this);
			// A refresh works only on a page panel. Any other managee gets an error and no
			// command.
			if (!(this.managee instanceof PublishingPagePanel)) {
				MessageBox.post(registry.getString("actionMustBeOnPagePanel.MESSAGE"), registry.getString("error.TITLE"),
						MessageBox.ERROR);
				return;
			}
			PublishingPagePanel page = (PublishingPagePanel) this.managee;
			// A panel without a page dataset has nothing to refresh, so the user is told and
			// nothing runs.
			if (page.getPageDataset() == null) {
				MessageBox.post(registry.getString("noPublishingPageDataset.MESSAGE"), registry
						.getString("noPublishingPageDataset.TITLE"), MessageBox.ERROR);
				return;
			}
			// The command class is looked up by this action's command key and built with the page
			// panel as its only argument.
			AbstractAIFCommand c = (AbstractAIFCommand) this.registry.newInstanceFor(this.getCommandKey(),
					new Object[] { page });
			c.executeModal();
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}
}
