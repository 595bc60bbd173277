package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MUserAppContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

public class G4MSearchByIDAction extends AbstractG4MAction
{
	/**
	 * public constructor
	 * 
	 * @param context A reference to the application context.
	 * @param actionName The name of this action.
	 * @param specifier The action specifier.
	 */
	public G4MSearchByIDAction(AbstractG4MContext context, String actionName,
			String specifier)
	{
		super(context, actionName, specifier);
	}

	/**
	 * Runs the action: searches by the action specifier.
	 */
	public void run()
	{
		// The context must be a G4MUserAppContext. Any other context fails this cast with a
		// ClassCastException, which the catch below does not handle.
		try
		{
			((G4MUserAppContext) m_context).search(m_actionSpec, "");
		} catch (IMANException e)
		{
			// A failed search is only reported to the user and is not rethrown.
			MessageBox.post("Exception:  " + e.toString(), "G4MSearchByIDAction::run()",
					MessageBox.INFORMATION);
		}
	}
}
