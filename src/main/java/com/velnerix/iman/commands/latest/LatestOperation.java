package com.velnerix.iman.commands.latest;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

/**
 The latest operation.
 */
public class LatestOperation extends AbstractAIFOperation
{
    /*
     * AIF Session
     */
    private AbstractAIFSession session;

    /*
     * Dataset to operate on
     */
    private IMANComponentDataset component;

    /**
    Latest operation constructor.
    @param comp dataset to operate on.
    */
    public LatestOperation(IMANComponentDataset comp)
    {
        // The session is taken from the dataset so status messages go to that dataset's session.
        session = comp.getSession();
        component = comp;           
    }
    
    /**
      Executes the operation.
      @exception  IMANException  if there is an error
    */
    public void executeOperation() throws IMANException
    {
        Registry r = Registry.getRegistry(this);

        // show the status message
        session.setStatus(r.getString("latestStatus.MSG"));

        // If latest() throws, the exception propagates and setReadyStatus below is skipped.
        component.latest();
        session.setReadyStatus();
    }
}
