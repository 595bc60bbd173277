/*
 * Length limits that implementing fields such as IntegerDocument inherit as constants.
 */
package com.velnerix.iman.workflow.common.taskproperties;

public interface InterfaceDocument
{
	public final int MAX = 240;
	public final int MAX_TASK_NAME_LENGTH = 32;
	public final int MAX_DESCRIPTION_LENGTH = 240;
}
