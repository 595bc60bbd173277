/*
 * Builds a panel for a component task by passing the desktop, the containing panel or dialog, and
 * the task straight to ECTaskPanel; it adds only a public registry key string.
 */
package com.velnerix.iman.workflow.commands.prepareecotask;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentTask;

import javax.swing.JPanel;

/**
 * Panel to perform PrepareECOTask
 */
public class PrepareECOPanel extends ECTaskPanel
{
    public static final String PERFORM_DO_TASK_ICON_REG_KEY = "performPrepareECO.ICON";

	public PrepareECOPanel(AIFDesktop desk, JPanel referenceContainer, IMANComponentTask task)
	{
		super(desk, referenceContainer, task);
	}

	/**
	 * Does the same as the first constructor, for a panel hosted in a dialog instead of a JPanel.
	 */
	public PrepareECOPanel(AIFDesktop desk, AbstractAIFDialog referenceContainer, IMANComponentTask task)
	{
		super(desk, referenceContainer, task);
	}
}
