package com.velnerix.iman.commands.newprocessgde;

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

/**
 * This class represents an operation to create a new GDE, paste it, and optionally open it.
 *
 */
public class NewProcessGDEOperation extends AbstractAIFOperation implements PropertyChangeListener
{
    private String gdeName = null;
    private String gdeDescription = null;
    private String gdeType = null;
    private boolean openOnCreateFlag = false;
    private InterfaceAIFComponent []pasteTargets = null;
    private IMANSession session = null;
    private AIFDesktop desktop = null;

    private Registry registry;
    private PropertyChangeSupport propertySupport;
    /**
     * Starts true and is cleared only when createGDE throws; paste or open problems leave it true.
     */
    private boolean successFlag = true;
    private IMANComponentGDE newGDE = null;

    /**
     * Create a new GDE operation.
     */
    public NewProcessGDEOperation(
        IMANSession session,
        AIFDesktop desktop,
        String gdeName,
        String gdeDescription,
        String gdeType,
        boolean openOnCreateFlag,
        InterfaceAIFComponent [] pasteTargets)
    {
        this.session = session;
        this.desktop = desktop;
        this.gdeName = gdeName;
        this.gdeDescription = gdeDescription;
        this.gdeType = gdeType;
        this.openOnCreateFlag = openOnCreateFlag;
        this.pasteTargets = pasteTargets;
        propertySupport = new PropertyChangeSupport( this );
    }

    /**
     * Get the new GDE component created.
     *
     */
    public IMANComponentGDE getNewGDE()
    {
        return newGDE;
    }
    
    /**
     * Get success flag.
     *
     */
    public boolean getSuccessFlag()
    {
        return successFlag;
    }

    /**
     * Create the GDE, paste it into the targets and optionally open it.
     *
     */
    public void executeOperation() throws Exception
    {
        registry = Registry.getRegistry(this);
        // Example of the status text: the "creatingNewGDE" string, a space, the name, then two
        // spaces and "...".
        session.setStatus(registry.getString("creatingNewGDE") + " " + gdeName + "  ...");

        Object result = null;
        try
        {
            // create new GDE component
            newGDE = ((IMANComponentGDEType) session.getTypeComponent("GeneralDesignElement")).createGDE(
                    gdeName, gdeDescription, gdeType);
        }
        catch(IMANException e)
        {
            String msg = registry.getString("failToCreate") + " " + gdeName + " - " + e.toString();
            
            // A null desktop, as in the dialog-less commands, sends the message to standard
            // output.
            if (desktop != null)
            {
                (new MessageBox(desktop, msg, null, registry.getString("error.TITLE"), MessageBox.ERROR, true)).setVisible(true);
            }
            else
            {
                System.out.println(msg);
            }
            
            successFlag = false;
            // Rethrown after clearing the flag, so the paste and open steps never run for a failed
            // creation.
            throw e;
        }

        // now use paste command to paste the newly created gde into the targets
        IMANComponent [] gdeCompArray = new IMANComponent[1];
        gdeCompArray[0] = newGDE;

        // The paste command is looked up by the "pasteCommand" registry key; pasteTargets may be
        // null when no targets were given.
        PasteCommand pasteCmd = (PasteCommand) registry.newInstanceForEx(
            "pasteCommand", new Object [] {gdeCompArray, pasteTargets, desktop});
        pasteCmd.setFailBackFlag(true);

        // listener to handle aborting operation
        pasteCmd.addPropertyChangeListener(this);
        // This operation is suspended while the modal paste runs and is resumed afterwards,
        // whatever the paste did.
        session.suspendOperation(this);
        pasteCmd.executeModal();
        session.resumeOperation(this);

        // The abort is checked only after the paste, so an abort during paste skips the open but
        // not the paste already done.
        if (abortRequested)
            session.setStatus(registry.getString("abort"));
        else if (openOnCreateFlag)
        {
            // open the newly created GDE
            OpenCommand openCmd = (OpenCommand) registry.newInstanceForEx(
                "openCommand", new Object [] {desktop, newGDE});
            // Modeless, so this operation finishes without waiting for the open to complete.
            openCmd.executeModeless();
        }
        else
            session.setReadyStatus();

        if (!abortRequested)
            session.setReadyStatus();
    }
    
    // property change
    
   /**
    * On an "iMAN Stop Operation" event, marks this operation as aborted.
    *
    * @param event java.beans.PropertyChangeEvent
    *
    */
    public void propertyChange(PropertyChangeEvent event)
	{
        if (event.getPropertyName().equals("iMAN Stop Operation"))
        {
            // interrupt -- set the flag directly rather than via setAbortRequested(true)
            abortRequested = true;
    	}

		// fire this event off again so it gets propagated through the chain
		propertySupport.firePropertyChange(event);
    }

    /**
     * Adds a property change listener to the listener list.
     * The listener is registered for all properties.
     *
     * @param l  The PropertyChangeListener to be added.
     */
    public void addPropertyChangeListener( PropertyChangeListener l )
	{
        propertySupport.addPropertyChangeListener( l );
    }

    /**
     * Removes a property change listener from the listener list.
     * This removes a PropertyChangeListener that was registered
     * for all properties.
     *
     * @param l  The PropertyChangeListener to be removed.
     */
    public void removePropertyChangeListener( PropertyChangeListener l )
	{
        propertySupport.removePropertyChangeListener( l );
    }

}
