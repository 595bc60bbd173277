/*
 * Calls reSequenceProcess(startNumber, increment) on one BOP line, with a status message before
 * and the ready status after. Unlike the other operations here, it catches an IMANException, posts
 * it in a message box and clears successFlag instead of rethrowing, so that exception never
 * escapes executeOperation. The desktop argument is accepted but not stored. Property changes are
 * forwarded to its own listeners, and the stop event sets abortRequested.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ReSequenceProcessOperation extends AbstractAIFOperation
    implements PropertyChangeListener
{
    protected int    startNumber = 0;
    protected int    increment = 0;

    protected IMANComponentBOPLine   bopLineTarget = null;
    protected IMANSession            session = null;

    private PropertyChangeSupport propertySupport;

    /**
     * Starts true and is cleared only when reSequenceProcess raises an IMANException.
     */
    private boolean  successFlag = true;

    // Constructor
    public ReSequenceProcessOperation(
                                  IMANSession session,
                                  AIFDesktop  desktop,
                                  int startNumber, int increment,
                                  IMANComponentBOPLine bopLineTarget )
    {
        this.session = session;
        
        this.startNumber = startNumber;
        this.increment  = increment;
        this.bopLineTarget = bopLineTarget;

        propertySupport = new PropertyChangeSupport(this);
    }

    public boolean getSuccessFlag()
    {
        return  successFlag;
    }

    public void executeOperation() throws Exception
    {
        Registry registry =
                 Registry.getRegistry(this);

        session.setStatus(registry.getString("updatingSequenceNumber")
                          + " ...");
    
        try
        {
            // A null target skips the call without any message and leaves successFlag true.
            if ( bopLineTarget != null )
              bopLineTarget.reSequenceProcess( startNumber, increment);

        }
        catch( IMANException e )
        {
            successFlag = false;
            MessageBox.post(e);
        }

        // Reached after a success, a null target or a caught failure alike, and abortRequested
        // does not change the status shown.
        session.setReadyStatus();
    }

    /**
     * Every event is forwarded to this operation's listeners, and only the stop event also sets
     * abortRequested.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        if ( event.getPropertyName().equals("iMAN Stop Operation") )
        {
            abortRequested = true;
        }   
           
        this.propertySupport.firePropertyChange( event );
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        propertySupport.addPropertyChangeListener(l);
    }
        
    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        propertySupport.removePropertyChangeListener(l);
    }
}
