package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.operations.TogglePreciseOperation;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Progress dialog that toggles the precise flag on the BOM line of each given context.
 */
public class TogglePreciseDialog extends AbstractProgressDialog
{
	private Frame parent;

	public TogglePreciseDialog(AIFComponentContext[] contexts, Frame parent)
	{
		super(parent);
		this.parent = parent;
		initializeDialog(contexts);
	}

	private void initializeDialog(AIFComponentContext[] contexts)
	{
		try
		{

			// Sets the dialog title, icons and confirmation text
			setDialogTitle(r.getString("togglePrecise.TITLE"));
			setSuccessIcon(r.getImageIcon("yes.ICON"));
			setCommandIcon(r.getImageIcon("yes.ICON"));
			setConfirmationText(r.getString("preciseConfirmationText"));
			setDisplaySuccessComponents(true);
			setShowParentFlag(false);

			// Register the components to operate on
			setIMANComponents(contexts);
		}
		catch (Exception exception)
		{
			// If setup fails, the error is posted and the dialog is marked not to be shown. The
			// confirmation flag is then left unchanged.
			MessageBox.post(parent, exception);
			setShowDialogFlag(false);
			return;
		}
		// Reached only after setup succeeds, and turns off the confirmation prompt.
		setConfirmationFlag(false);
	}

	/**
	 * Adds a TogglePreciseOperation for the BOM line of the given context.
	 * 
	 * @param context the component context holding the BOM line
	 */
	protected void getOperations(AIFComponentContext context)
	{
		// The context's component must be a BOM line, or the cast throws.
		addOperation(new TogglePreciseOperation((IMANComponentBOMLine) context.getComponent()));
	}

	/**
	 * Only the window of the first context's line is refreshed. A refresh failure is posted but
	 * does not change the returned result.
	 */
	protected boolean successfulCompletion()
	{

		boolean successful = super.successfulCompletion();

		// Refresh the window so the BOM lines show the actual precise state
		try
		{
			((IMANComponentBOMLine) originalCompContext[0].getComponent()).window().refresh();
		}
		catch (IMANException e)
		{
			MessageBox.post(parent, e);
		}
		return successful;
	}
}
