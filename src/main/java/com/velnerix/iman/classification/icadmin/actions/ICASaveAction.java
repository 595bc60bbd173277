/*
 * Runs the fixed command key "Save" on the shared context with an empty second argument.
 */
package com.velnerix.iman.classification.icadmin.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;

public class ICASaveAction extends AbstractG4MAction {

public ICASaveAction(AbstractG4MContext context, String actionSpec, String name) {
	super(context, actionSpec, name);
}

public void run() {
	m_context.invokeCommand("Save", "");
}
}
