/*
 * Holds a viewer and a configuration context given at construction and, when the operation runs,
 * hands the context to the viewer's setViewConfiguration.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.common.InterfaceConfigurationContextViewer;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANException;

/**
 * SetConfigurationOperation applies a configuration context to a viewer.
 */
public class SetConfigurationOperation
		extends AbstractAIFOperation
{
	private InterfaceConfigurationContextViewer viewer;
	private IMANComponentConfigurationContext context;


	public SetConfigurationOperation( InterfaceConfigurationContextViewer viewer,
									    IMANComponentConfigurationContext context )
	{
		this.viewer = viewer;
		this.context = context;

	}

	public void executeOperation() throws IMANException
	{
		// Exceptions raised by the viewer are not caught and propagate to the caller of
		// executeOperation.
		viewer.setViewConfiguration( context);
	}
}
