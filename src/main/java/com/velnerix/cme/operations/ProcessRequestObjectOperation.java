/*
 * Processes a request object against one component: executeOperation sets the object's "ic"
 * reference to that component and calls process, with status messages before and after. On an
 * IMANException it shows an error message box on the desktop, or prints the message when there is
 * no desktop, then clears successFlag and rethrows. As a property-change listener it forwards
 * every event to its own listeners and turns the stop event into abortRequested.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRequestObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ProcessRequestObjectOperation extends AbstractAIFOperation
                    implements PropertyChangeListener
{
    private  IMANComponentRequestObject   roObject = null;
    private  IMANComponent                iC = null;
    private  IMANSession    session = null;
    private  AIFDesktop     desktop = null;

    private Registry registry;

    private PropertyChangeSupport propertySupport;

    private boolean successFlag = true;

    public ProcessRequestObjectOperation( 
                       IMANSession session,
                       AIFDesktop  desktop,
                       IMANComponentRequestObject roObject,
                       IMANComponent iC)
    {
        this.session = session;
        this.desktop = desktop;

        this.roObject =  roObject;
        this.iC = iC;

        propertySupport = new PropertyChangeSupport(this);
    }

    public boolean getSuccessFlag()
    {
        return  successFlag;
    }

    public void executeOperation() throws Exception 
    {
        // The registry is looked up when the operation runs and kept in a field.
        registry = Registry.getRegistry(this);

        session.setStatus(registry.getString("processRequestObject")
                           + "  ..."); 
        // The reference is set inside the same try as process, so a failure in either step takes
        // the same error path.
        try
        {
            // set real input iC
            roObject.setReferenceProperty( "ic", iC);
            // process request object
            roObject.process();
        }
        catch (IMANException e)
        {   
            String msgString = registry.getString("rofailToProcess")
                               + "  - " + e.toString();
            // The message joins the registry text and the exception text; with no desktop it goes
            // to System.out.
            if ( desktop != null )
            {
                MessageBox mbox = new MessageBox(desktop, msgString, null,
                              registry.getString("roerror.TITLE"),
                              MessageBox.ERROR, true);
                mbox.setVisible( true ); 
            }
            else System.out.println( msgString );

            // The flag is cleared before the rethrow so that callers checking getSuccessFlag see
            // the failure.
            this.successFlag = false;

            throw e;    
        }

        // abortRequested is read only after process returns, so a stop event changes only the
        // final status text.
        if ( abortRequested )
          session.setStatus(registry.getString("roabort"));
        else
          session.setReadyStatus(); 
    }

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
