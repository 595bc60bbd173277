package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.util.MessageBox;

public class G4MTestAction extends AbstractG4MAction
{
	/**
	 * public constructor
	 * 
	 * @param context A reference to the application context.
	 * @param actionName The name of this action.
	 * @param specifier The action specifier.
	 */
	public G4MTestAction(AbstractG4MContext context, String actionName,
			String specifier)
	{
		super(context, actionName, specifier);
	}

	/**
	 * Runs the action: shows the action name and specifier.
	 */
	public void run()
	{
		// This shows the raw name and specifier. For example, name "test" with specifier "abc"
		// posts "test:  abc".
		String msg = this.actionName + ":  " + m_actionSpec;
        MessageBox.post(msg, "G4MTestAction", MessageBox.INFORMATION);
	}
}
