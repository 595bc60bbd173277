package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.PSEApplicationToolBar;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

/**
 * Opens or closes the split supersedure view to match the toolbar's split view button.
 */
public class SplitViewAction extends AbstractAIFAction {

	/**
	 * Creates a new <code>SplitViewAction</code> object.
	 * 
	 * @param applicationParent
	 *            the PSE application
	 * @param applicationActionName
	 *            the action name
	 */
	public SplitViewAction(PSEApplication applicationParent,
			String applicationActionName) {
		super(applicationParent, applicationActionName);
		pseApp = applicationParent;
		appPanel = (PSEApplicationPanel) pseApp.getApplicationPanel();

	}

	/**
	 * run method
	 * 
	 * 
	 */
	public void run() {
		JToggleButton splitViewButton = ((PSEApplicationToolBar) pseApp
				.getApplicationToolBar()).getSplitViewButton();
		try {
			// The EC history button exists only at the higher licence levels.
			AbstractButton ecHistoryButton = pseApp.getToolBarItem("openECHistoryAction");
			// The button's selected state decides whether the split view is opened or closed.
			if (splitViewButton.isSelected()) {
				BOMPanel newBOM = appPanel.getCurrentBOMPanel();
				IMANComponentBOMWindow bomWindow = newBOM.getBOMWindow();
				// A false answer means the user cancelled, and nothing is changed.
				boolean notCanceled = bomWindow.askECFlag();

				if (notCanceled) {
					BOMPanel newSuperBOMPanel = appPanel.createBasedPanel();

					// The supersedure operation is queued on the session rather than run here, and
					// the EC history button is hidden while the split view is open.
					pseApp.getSession().queueOperation(
							appPanel.activeBOMSupercedureOp(newSuperBOMPanel));

					if (ecHistoryButton != null)
						ecHistoryButton.setVisible(false);
				}
			} else {
				appPanel.getECMListSuperceduresPanel()
						.disposeECMListSuperceduresPanel();
				// Closing the split view shows the EC history button again.
				if (ecHistoryButton != null)
					ecHistoryButton.setVisible(true);
			}

		} catch (Exception ex) {
			// The view was not changed, so the button goes back to its previous state.
			splitViewButton.setSelected(!splitViewButton.isSelected());
			MessageBox.post(ex);
		}
	}

	public PSEApplication pseApp;
	public PSEApplicationPanel appPanel;
}
