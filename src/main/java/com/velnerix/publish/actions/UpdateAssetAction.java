package com.velnerix.publish.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Runs the asset update command configured for this action against a page panel.
 */
public class UpdateAssetAction extends AbstractAIFAction {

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
	public UpdateAssetAction(AbstractAIFUIApplication aifApp, Registry reg, String name,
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
			// The update needs a page panel. Any other managee gets an error and no command.
			if (!(this.managee instanceof PublishingPagePanel)) {
				MessageBox.post(registry.getString("actionMustBeOnPagePanel.MESSAGE"), registry
						.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}
			PublishingPagePanel page = (PublishingPagePanel) this.managee;
			// There is no dataset check here. The command is built from this action's command key
			// with the panel as its only argument.
			AbstractAIFCommand c = (AbstractAIFCommand) this.registry.newInstanceFor(this.getCommandKey(),
					new Object[] { page });
			c.executeModal();
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}

}
