/*
 * Creates a new general design element through the session's GeneralDesignElement type component,
 * then pastes it into the given targets by running a paste command modally. The session suspends
 * this operation while the paste runs and resumes it afterwards. Stop events from the paste
 * command arrive in propertyChange, which sets abortRequested and passes each event on to this
 * operation's own listeners. If no stop was requested, the new element is opened or the status is
 * reset to ready. If creation fails, the error is reported, successFlag is cleared and the
 * exception is rethrown.
 */
package com.velnerix.iman.commands.newgde;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDEType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class NewGDEOperation extends AbstractAIFOperation implements PropertyChangeListener
{
	private String gdeName        = null;
	private String gdeDescription = null;
	private String gdeType        = null;
	private boolean openOnCreateFlag    = false;
	private InterfaceAIFComponent[] pasteTargets   = null;
    private IMANSession session         = null;
	private AIFDesktop desktop    		= null;
	private Registry registry;	
	private PropertyChangeSupport propertySupport;
	/**
	 * Starts true and is cleared only when creation throws IMANException, so a paste that fails or
	 * is aborted still leaves it true.
	 */
	private boolean successFlag = true;
    /**
     * Stays null until createGDE returns, so getNewGDE returns null before execution or after a
     * failed creation.
     */
    private IMANComponentGDE newGDE     = null;
	
	public NewGDEOperation(IMANSession session, AIFDesktop desktop, String gdeName, String gdeDescription, String type, boolean openOnCreateFlag, InterfaceAIFComponent[] pasteTargets)
	{
        this.session        = session;
		this.desktop        = desktop;
        this.gdeName        = gdeName;
        this.gdeDescription = gdeDescription;
        this.gdeType        = type;
        this.openOnCreateFlag     = openOnCreateFlag;
        this.pasteTargets   = pasteTargets;
		
		propertySupport = new PropertyChangeSupport(this);
	}

	public IMANComponentGDE getNewGDE()
	{
		return newGDE;
	}		

	public boolean getSuccessFlag()
	{
		return successFlag;
	}

	public void executeOperation() throws Exception
	{
		// The registry supplies the status and error texts, and also builds the paste and open
		// commands from the keys "pasteCommand" and "openCommand".
		registry = Registry.getRegistry(this);

        // Inform the user
        session.setStatus(registry.getString("creatingNewGDE") + " " + gdeName + "  ...");

        try
        {
			// get the proper GDE type so we can create
			IMANComponentGDEType gdeTypeComponent = (IMANComponentGDEType) session.getTypeComponent("GeneralDesignElement");
			
			newGDE = gdeTypeComponent.createGDE(gdeName, gdeDescription, gdeType);
        }
        catch(IMANException e)
        {
            // create a message
            String errorMessage = registry.getString("failToCreate") + " " + gdeName + " - " + e.toString();

            // Without a desktop there is no window to own a message box, so the error text goes to
            // standard output instead.
            if (desktop != null)
			{
				// make a message to inform the user
				MessageBox errorMessageBox = new MessageBox(desktop, errorMessage, null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
				errorMessageBox.setVisible(true);
			}
			else
			{
				System.out.println(errorMessage);
			}

			// The flag is cleared before the rethrow so that a caller checking getSuccessFlag
			// after the exception sees the failure; paste and open are skipped.
			successFlag = false;

			// rethrow to the caller
			throw(e);
        }

        IMANComponent[] newGDEs = new IMANComponent[1];
        newGDEs[0] = newGDE;

        // paste new GDE to the targets
        PasteCommand pasteCmd = (PasteCommand)registry.newInstanceForEx("pasteCommand", new Object[]{newGDEs, pasteTargets, desktop});

        pasteCmd.setFailBackFlag(true);
        // Registering here is what lets a stop raised during the paste reach propertyChange and
        // set abortRequested.
        pasteCmd.addPropertyChangeListener(this);
		
		// suspend this operation while the paste runs
		session.suspendOperation(this);
        // executeModal returns only once the paste is done, so the abortRequested check that
        // follows sees any stop raised during it.
        pasteCmd.executeModal();	      
		session.resumeOperation(this);		

		if (abortRequested)
		{
			session.setStatus(registry.getString("abort"));
		}
		else
		{
			if (openOnCreateFlag)
			{
				// open the new object
				OpenCommand opencmd = (OpenCommand)registry.newInstanceForEx("openCommand", new Object[]{desktop, newGDE});
				opencmd.executeModeless();
			}
			else
			{
				session.setReadyStatus();
			}
		}

		if (!abortRequested)
		{
			session.setReadyStatus();
		}
	}
	
	// Listen for STOP
	public void propertyChange(PropertyChangeEvent evt)
	{
		// if we got the message to stop then set the abortRequested flag
		// and pass the event on so other listeners will know to stop too
		if (evt.getPropertyName().equals("iMAN Stop Operation"))
		{
			// This is the inherited flag that executeOperation reads after the paste returns, and
			// it skips the open step when set.
			abortRequested = true;
		}	

		// pass this event on
		propertySupport.firePropertyChange(evt);
	}	

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);
	}	

}
