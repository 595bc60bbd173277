package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.pse.revisionrules.ModifyRevRuleDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

/**
 * The ModifyRevRule action.
 * 
 */
public class ModifyRevRuleAction extends AbstractAIFAction
{
	
	/**
	 * Creates a new <code>ModifyRevRuleAction</code>
	 * 
	 * @param _app.
	 *            The AIFApplication that will be linked to the action 
	 * @param key.
	 *            The key to retrieve the action from the Registry
	 */
	public ModifyRevRuleAction(AbstractBOMLineViewerApplication _app, String key)
	{
		// _app.getDesktop() is called before the field is set, so _app must be non-null.
		super(_app, _app.getDesktop(), key);
		app = _app;
	}

	/**
	 * Creates a new <code>ModifyRevRuleDialog</code> 
	 */
	public void run()
	{
		// The configurable is read each time the action runs, so the dialog always reflects the
		// current one.
		new ModifyRevRuleDialog(app, app.getCurrentConfigurable()).run();
	}
	
	AbstractBOMLineViewerApplication app;
}
