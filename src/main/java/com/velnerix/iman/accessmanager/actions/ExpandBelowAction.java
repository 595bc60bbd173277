/*
 * Menu action that hands its work straight to the owning application: run calls expandBelow on it
 * and does no error handling of its own.
 */
package com.velnerix.iman.accessmanager.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.accessmanager.InterfaceAMApplication;

import java.awt.Frame;

public class ExpandBelowAction extends AbstractAIFAction
{
	public ExpandBelowAction(AbstractAIFUIApplication app, String key)
	{
		super(app, key);
	}

	public ExpandBelowAction(AbstractAIFApplication app, Frame parent, String key)
	{
		super(app, parent, key);
	}

	/**
	 * The cast throws ClassCastException out of run if the application does not implement
	 * InterfaceAMApplication.
	 */
	public void run()
	{
		((InterfaceAMApplication) application).expandBelow();
	}
}
