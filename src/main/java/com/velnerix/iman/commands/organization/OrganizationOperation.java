package com.velnerix.iman.commands.organization;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

public class OrganizationOperation extends AbstractAIFOperation {
	/**
	 * OrganizationOperation
	 *
	 * @param  session IMANSession
	 * @param  parent Frame
	 */
	public OrganizationOperation(IMANSession session,
			Frame parent) {
	}

	/**
	 * executeOperation
	 * @exception java.lang.Exception
	 */
	public void executeOperation() throws Exception {
	}
}
