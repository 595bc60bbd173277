package com.velnerix.publish.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This action is used by {@link PublishingPagePanel} to update a NX VisPublish
 * Page
 * 
 * 
 */
public class SavePageAction extends AbstractAIFAction {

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
	public SavePageAction(AbstractAIFUIApplication aifApp, Registry reg, String name,
			InterfaceVisPublishCommandManagee mgee) {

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
			// Saving works only on a page panel. Any other managee gets an error and no command.
			if (!(this.managee instanceof PublishingPagePanel)) {
				MessageBox.post(registry.getString("actionMustBeOnPagePanel.MESSAGE"), registry
						.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}
			PublishingPagePanel page = (PublishingPagePanel) this.managee;
			// A panel with no page dataset is rejected before any command is built, so the command
			// can assume a dataset exists.
			if (page.getPageDataset() == null) {
				MessageBox.post(registry.getString("noPublishingPageDataset.MESSAGE"), registry
						.getString("noPublishingPageDataset.TITLE"), MessageBox.ERROR);
				return;
			}
			// The command class comes from this action's command key and takes the page panel as
			// its only argument.
			AbstractAIFCommand c = (AbstractAIFCommand) this.registry.newInstanceFor(this.getCommandKey(),
					new Object[] { page });
			c.executeModal();
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}
}
