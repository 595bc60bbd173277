package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;

/**
 * The FindConnectedTo action.
 * 
 */
public class FindConnectedToAction extends AbstractAIFAction
{
	/**
	 * Creates a new <code>FindConnectedToAction</code>
	 * 
	 * @param app.
	 *            The PSEApplication instance that the action will belong
	 *            to
	 * @param actionKey.
	 *            The key to retrieve the action from the Registry
	 */
	public FindConnectedToAction(AbstractAIFUIApplication app, String actionKey)
	{
		super(app, actionKey);
		// The cast runs at construction, so a non-PSE application fails here rather than in run().
		pseApp = (PSEApplication) app;
	}

	/**
	 * Finds the lines connected to the selected connection in the viewable tree table
	 */
	public void run()
	{
		try
		{
			// The selection comes from the application's target components, not from the tree
			// table.
			InterfaceAIFComponent selected[] = application.getTargetComponents();
			if (selected == null || selected.length == 0)
			{
				MessageBox msgBox = new MessageBox(parent, registry
						.getString("noObjectsSelected"), registry
						.getString("error.TITLE"), MessageBox.WARNING);
				msgBox.setModal(true);
				msgBox.setVisible(true);
				return;
			}
			else if (selected.length > 1)
			{
				MessageBox msgBox = new MessageBox(parent, registry
						.getString("findConnectedMessage"), registry
						.getString("findConnectedToAction.NAME"),
						MessageBox.WARNING);
				msgBox.setModal(true);
				msgBox.setVisible(true);
				return;
			}
			else
			{
				// ... is it a valid connect to component ?
				if (selected[0] instanceof IMANComponent
						&& ((IMANComponent) selected[0])
								.getUnderlyingComponent().isTypeOf(
										connectToValidPrimary))
				{
					pseApp.getViewableTreeTable().findConnectedTo(selected[0]);
				}
				else 
				{
					// A selection that is not an IMANComponent at all falls through with no search
					// and no message.
					if (selected[0] instanceof IMANComponent )
					{
						MessageBox msgBox = new MessageBox(parent, registry
								.getString("findConnectedMessage"), registry
								.getString("findConnectedToAction.NAME"),
								MessageBox.WARNING);
						msgBox.setModal(true);
						msgBox.setVisible(true);
						return;
					}
				}
			}
		}
		catch (Exception e)
		{
			MessageBox msgBox = new MessageBox(parent, e);
			msgBox.setModal(true);
			msgBox.setVisible(true);
		}
	}

	/**
	 * These are the type names accepted as the selected component for a find-connected search.
	 */
	private String[] connectToValidPrimary = { "PSConnectionRevision",
			"GeneralDesignElementLink" };

	private PSEApplication pseApp;
}
