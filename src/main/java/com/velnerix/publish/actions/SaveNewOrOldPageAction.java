package com.velnerix.publish.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Save As Page action
 * 
 * 
 */
public class SaveNewOrOldPageAction extends AbstractAIFAction {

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
	public SaveNewOrOldPageAction(AbstractAIFUIApplication aifApp, Registry reg, String name,
			InterfaceVisPublishCommandManagee mgee) {

		super(aifApp, reg, name);
		managee = mgee;
	}

	/**
	 * Performs the Save As functionality.
	 */
	public void run() {
		try {
			Registry registry = Registry.getRegistry(this);
			// Save As needs a page panel. Any other managee gets an error and no command.
			if (!(this.managee instanceof PublishingPagePanel)) {
				MessageBox.post(registry.getString("actionMustBeOnPagePanel.MESSAGE"), registry.getString("error.TITLE"),
						MessageBox.ERROR);
				return;
			}
			// There is no page dataset check here, so the command gets the panel even when it
			// holds no dataset.
			PublishingPagePanel page = (PublishingPagePanel) this.managee;
			// The command is built from the registry entry for this action's command key, with the
			// panel as its only argument.
			AbstractAIFCommand c = (AbstractAIFCommand) this.registry.newInstanceFor(this.getCommandKey(),
					new Object[] { page });
			c.executeModal();
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}
}
