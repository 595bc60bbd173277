package com.velnerix.iman.commands.newgdelink;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGDELink;
import com.velnerix.iman.kernel.IMANComponentGDELinkType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Creates a new GDE Link and pastes it into the target(s).
 */
public class NewGDELinkOperation extends AbstractAIFOperation implements PropertyChangeListener
{
    private String gdeLinkName = null;
    private String gdeLinkDescription = null;
    private String gdeLinkType = null;
    private boolean openOnCreateFlag = false;
    private InterfaceAIFComponent[] pasteTargets = null;
    private IMANSession session = null;
    private AIFDesktop desktop = null;
    private Registry registry;
    private PropertyChangeSupport propertySupport;
    /**
     * Stays true unless link creation throws; a later paste failure or abort never clears it.
     */
    private boolean successFlag = true;
    /**
     * Null until creation succeeds, and stays null when creation fails.
     */
    private IMANComponentGDELink newGDELink = null;

    /**
     * Constructor
     *
     * @param session IMAN session
     * @param desktop desktop used for messages and follow-up commands
     * @param gdeLinkName GDE Link name
     * @param gdeLinkDescription GDE Link description
     * @param gdeLinkType GDE Link type
     * @param openOnCreateFlag open on create flag
     * @param pasteTargets target object(s) for the new GDE Link
     */
    public NewGDELinkOperation(IMANSession session, AIFDesktop desktop, String gdeLinkName, String gdeLinkDescription,
                               String gdeLinkType, boolean openOnCreateFlag, InterfaceAIFComponent[] pasteTargets)
    {
        this.session = session;
        this.desktop = desktop;
        this.gdeLinkName = gdeLinkName;
        this.gdeLinkDescription = gdeLinkDescription;
        this.gdeLinkType = gdeLinkType;
        this.openOnCreateFlag = openOnCreateFlag;
        this.pasteTargets = pasteTargets;
        this.propertySupport = new PropertyChangeSupport(this);
    }

    /**
     * Accessor method to get the new gde link.
     *
     * @return IMANComponentGDELink
     */
    public IMANComponentGDELink getNewGDELink()
    {
        return this.newGDELink;
    }

    /**
     * Returns the success flag.
     * @return boolean True if creation of the GDE Link succeeded.
     */
    public boolean getSuccessFlag()
    {
        return this.successFlag;
    }

    /**
     * Creates the new GDE Link and pastes it into the destination(s)
     *
     * @throws Exception
     */
    public void executeOperation() throws Exception
    {
        this.registry = Registry.getRegistry(this);
        this.session.setStatus(this.registry.getString("creatingNewGDELink") + " " + this.gdeLinkName + "  ...");

        IMANComponentGDELink gdeLink = null;
        try
        {
            IMANComponentGDELinkType gdeLinkTypeComponent;
            // The link type component is looked up by this fixed type name and must be an
            // IMANComponentGDELinkType, or the cast throws.
            gdeLinkTypeComponent = (IMANComponentGDELinkType)this.session.getTypeComponent("GeneralDesignElementLink");
            gdeLink = gdeLinkTypeComponent.createGDELink(this.gdeLinkName, this.gdeLinkDescription, this.gdeLinkType);
        }
        catch(IMANException e)
        {
            // A creation failure is shown in a message box when a desktop exists, otherwise on
            // standard output. The flag is cleared and the exception rethrown, so no paste is
            // attempted.
            String errorMessage;
            errorMessage = this.registry.getString("failToCreate") + " " + this.gdeLinkName + " - "  +
                           e.toString();
            if(this.desktop != null)
            {
                MessageBox messageBox = new MessageBox(this.desktop, errorMessage, null,
                                                       this.registry.getString("error.TITLE"), MessageBox.ERROR,
                                                       true);
                messageBox.setVisible(true);
            }
            else
                System.out.println(errorMessage);

            this.successFlag = false;
            throw(e);
        }
        this.newGDELink = gdeLink;

        // The paste command takes an array of sources; here it holds only the new link.
        IMANComponent[] targets = new IMANComponent[1];
        targets[0] = gdeLink;
        PasteCommand pasteCmd = (PasteCommand)this.registry.newInstanceForEx("pasteCommand",
                                                                             new Object[] { targets, this.pasteTargets,
                                                                             this.desktop });
        pasteCmd.setFailBackFlag(true);
        // Listening to the paste command lets a stop event raised during the paste set
        // abortRequested, which is checked once the paste returns.
        pasteCmd.addPropertyChangeListener(this);
        // This operation is suspended while the modal paste runs and resumed afterwards.
        this.session.suspendOperation(this);
        pasteCmd.executeModal();
        this.session.resumeOperation(this);

        if(this.abortRequested)
            this.session.setStatus(this.registry.getString("abort"));
        else
        {
            // Opening is modeless, so this operation finishes without waiting for the opened view.
            if(this.openOnCreateFlag)
            {
                OpenCommand openCommand = (OpenCommand)this.registry.newInstanceForEx("openCommand",
                                          new Object[] { this.desktop, gdeLink });
                openCommand.executeModeless();
            }
            else
                this.session.setReadyStatus();
        }

        // The abort message is kept; otherwise the final status is ready.
        if(!this.abortRequested)
            this.session.setReadyStatus();
    }

    /**
     * Handles the property change events generated by the sub-operation.
     *
     * @param event PropertyChange event
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // This property name must match the one the dialog fires from its stop button.
        if(event.getPropertyName().equals("iMAN Stop Operation"))
            this.abortRequested = true;

        // Every event, including the stop event, is passed on to this operation's own listeners.
        propertySupport.firePropertyChange(event);
    }

    /**
     * Adds a property listener.
     *
     * @param listener PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        this.propertySupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a property listener.
     *
     * @param listener PropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        this.propertySupport.removePropertyChangeListener(listener);
    }
}
