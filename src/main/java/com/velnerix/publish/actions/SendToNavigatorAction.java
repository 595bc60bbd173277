package com.velnerix.publish.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This action sends the selected component to the Navigator application.
 * 
 * 
 */
public class SendToNavigatorAction extends AbstractAIFAction {

	/**
	 * The panel
	 */
	private InterfaceVisPublishCommandManagee managee;

	/**
	 * Session to the TC server
	 */
	private AbstractAIFSession session;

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
	public SendToNavigatorAction(AbstractIMANApplication aifApp, Registry reg, String name,
			InterfaceVisPublishCommandManagee mgee) {

		super(aifApp, reg, name);
		this.managee = mgee;
		// The session is taken once here and is used in run() to resolve the component.
		this.session = aifApp.getSession();
	}

	/**
	 * Sends the selected assets to Navigator.
	 */
	public void run() {
		// This check runs outside the try and reads the inherited registry field, not a local one.
		if (!(this.managee instanceof PublishingPagePanel)) {
			MessageBox.post(registry.getString("actionMustBeOnPagePanel.MESSAGE"), registry.getString("error.TITLE"),
					MessageBox.ERROR);
			return;
		}
		PublishingPagePanel page = (PublishingPagePanel) this.managee;
		try {
			long[] shpIds = page.getSelectedAssets();
			// An empty or missing selection returns quietly, with no message.
			if (shpIds == null || shpIds.length < 1) {
				return;
			}
			// Only the first selected asset is used. Its first UID is split, and the first part
			// names the component.
			String compUID[] = page.getShapeComponentUIDs(shpIds[0]);
			if (compUID != null && compUID.length > 0) {
				compUID = page.getSeparateUIDs(compUID[0]);
			}

			// release the shpIDs
			for (int i = 0; i < shpIds.length; i++) {
				page.releaseShapeID(shpIds[i]);
			}

			// Every selected shape ID has been released by now, so the UIDs must be read before
			// the release loop.
			IMANComponent selComp = (IMANComponent) this.session.stringToComponent(compUID[0]);
			// The component is sent to the application named by this class name string.
			session.getCurrentDestkop().sendToApplication(selComp, "com.velnerix.iman.explorer.ExplorerApplication"); //$NON-NLS-1$
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}
}
