/*
 * An AbstractAIFOperation subclass whose constructor takes an IMANSession and a parent Frame and
 * whose executeOperation performs no steps.
 */
package com.velnerix.iman.commands.listusers;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * List Iman Users operation
 */
public class ListUsersOperation extends AbstractAIFOperation
{

    public ListUsersOperation(IMANSession session, Frame parent)
    {
    }

    public void executeOperation() throws Exception
    {
    }
}
