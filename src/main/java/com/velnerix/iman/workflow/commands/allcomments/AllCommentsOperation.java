/*
 * Operation type with an empty constructor; executeOperation declares IMANException, but its body
 * runs no statements when invoked.
 */
package com.velnerix.iman.workflow.commands.allcomments;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANException;

public class AllCommentsOperation extends AbstractAIFOperation
{
    /** Creates a new instance of AllCommentsOperation */
    public AllCommentsOperation()
    {
    }

    public void executeOperation() throws IMANException
    {
    }
}
