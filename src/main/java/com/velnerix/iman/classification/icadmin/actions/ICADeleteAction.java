/*
 * Runs the command key "Remove" on the shared context, the key ICADictionaryContext dispatches to
 * its delete command.
 */
package com.velnerix.iman.classification.icadmin.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;

public class ICADeleteAction extends AbstractG4MAction {

public ICADeleteAction(AbstractG4MContext context, String actionSpec, String name) {
	super(context, actionSpec, name);
}

public void run() {
	m_context.invokeCommand("Remove", "");
}
}
