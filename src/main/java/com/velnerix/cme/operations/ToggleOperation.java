/*
 * Captures a toggle-support target, an action name and a desired state at construction, then
 * applies that state to the named action when the operation runs.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.common.InterfaceToggleActionSupport;
import com.velnerix.iman.kernel.IMANException;

/**
 * ToggleOperation sets the toggle state of a named action.
 */
public class ToggleOperation extends AbstractAIFOperation
{
	private InterfaceToggleActionSupport support;
	private String actionName;
	private boolean toggleOn;


	public ToggleOperation( InterfaceToggleActionSupport support,
														String actionName, Boolean toggleOn)
	{
		this.support = support;
		this.actionName = actionName;
		// The Boolean argument is unboxed into a primitive here, so a null argument throws
		// NullPointerException during construction.
		this.toggleOn = toggleOn;
	}

	public void executeOperation() throws IMANException
	{
		support.setToggleState( actionName, toggleOn );
	}
}
