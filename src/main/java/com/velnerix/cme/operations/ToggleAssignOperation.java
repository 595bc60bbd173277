/*
 * Keeps an MPP panel given at construction and calls its toggleAssignMode each time the operation
 * runs, so the resulting mode is decided by the panel.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.mpp.MPPApplicationPanel;
import com.velnerix.iman.kernel.IMANException;

/**
 * ToggleAssignOperation toggles the assign mode of an MPP panel.
 */
public class ToggleAssignOperation extends AbstractAIFOperation
{
	private MPPApplicationPanel mppPanel;

	public ToggleAssignOperation(MPPApplicationPanel mppPanel)
	{
		this.mppPanel = mppPanel;
	}

	public void executeOperation() throws IMANException
	{
		mppPanel.toggleAssignMode();
	}
}
