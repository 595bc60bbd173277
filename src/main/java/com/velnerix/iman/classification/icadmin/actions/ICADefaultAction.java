package com.velnerix.iman.classification.icadmin.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;

/** 
* Defines a default action for the ICAdmin default command.
* In effect the command specification should match a command
* key which in turn should match a key in the command properties.
*/

public class ICADefaultAction extends AbstractG4MAction {

public ICADefaultAction(AbstractG4MContext context, String actionSpec, String name) {
	super(context, actionSpec, name);
}

/**
 * Unlike the fixed actions, the action spec itself becomes the command key, so only a context that
 * recognises that key acts on it.
 */
public void run() {
	m_context.invokeCommand(m_actionSpec,"");
}
}
