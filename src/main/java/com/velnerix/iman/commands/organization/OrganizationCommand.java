/*
 * Wraps an organization-chart dialog as a command: each constructor builds an OrganizationDialog
 * from a session, a parent frame or a component and passes it to setRunnable.
 */
package com.velnerix.iman.commands.organization;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

public class OrganizationCommand extends AbstractAIFCommand{
	/**
	 * OrganizationCommand
	 *
	 * @param  session IMANSession
	 * @param  parent Frame
	 */
	public OrganizationCommand(IMANSession session, Frame parent) {
		setRunnable(new OrganizationDialog(session, parent));
	}
	public OrganizationCommand(IMANSession session) {
		setRunnable(new OrganizationDialog(session));
	}

	/**
	 * The session comes from the component inside OrganizationDialog, so comp must supply an
	 * IMANSession.
	 */
	public OrganizationCommand(Frame parent, InterfaceAIFComponent comp) {
		setRunnable(new OrganizationDialog(parent, comp));
	}	
}
