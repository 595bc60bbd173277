/*
 * Operation class for the resource pool command; its constructor stores nothing and
 * executeOperation does no work.
 */
package com.velnerix.iman.workflow.commands.resourcepool;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

public class ResourcePoolOperation extends AbstractAIFOperation
{

    public ResourcePoolOperation ( IMANSession session, AIFDesktop desktop )
    {
    }

    public void executeOperation() throws IMANException
    {
        
    }
}
