/*
 * Creates a form of type "Web Link" through the session's "Form" type component and writes the URL
 * into its "url" property when that property exists. The new form is then pasted into the given
 * targets, and it is opened if requested. It runs as a queued session operation and is suspended
 * while the modal paste command runs. If creation fails, an error is reported, successFlag is
 * cleared and the exception is rethrown; a failure to set the URL only produces a warning. It
 * listens to the paste command, sets abortRequested on an "iMAN Stop Operation" event and passes
 * every event on to its own listeners, which is how the dialog follows the paste.
 */
package com.velnerix.iman.commands.newurl;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class NewURLOperation extends AbstractAIFOperation 
    implements PropertyChangeListener 
{
    private String urlName = null;
    private String urlDescription = null;
    private String url = null;
    private boolean openOnCreateFlag = false;
    private InterfaceAIFComponent[] pasteTargets = null;
    private IMANSession session = null;
    private AIFDesktop desktop = null;
    // We want to use the same PropertyChangeListener to monitor the paste 
    // operation as is used to monitor this operation (which is the 
    // NewURLDialog). In order to allow this, we must create our own 
    // PropertyChangeSupport to fire property change events.
    private PropertyChangeSupport propertySupport;
    private Registry registry;
    
    /**
     * Starts true and is cleared only when form creation fails; a URL warning or an abort during
     * the paste leaves it true.
     */
    private boolean successFlag = true;   
    /**
     * Remains null until form creation succeeds, so getNewURL returns null before or after a
     * failed run.
     */
    private IMANComponentForm newURL = null;
    private static final String form_type = "Web Link";
 
    // constructor
    public NewURLOperation(IMANSession session, AIFDesktop desktop,
                           String urlName, String urlDescription, 
                           String url, boolean openOnCreateFlag,
                           InterfaceAIFComponent[] pasteTargets)
    {
        this.session = session;
        this.desktop = desktop;
        this.urlName = urlName;
        this.urlDescription = urlDescription;
        this.url = url;
        this.openOnCreateFlag = openOnCreateFlag;
        this.pasteTargets = pasteTargets;     
        propertySupport = new PropertyChangeSupport(this);
    }
    
    public IMANComponentForm getNewURL()
    {
        return newURL;
    }

    public boolean getSuccessFlag()
    {
        return successFlag;
    }

    public void executeOperation() throws Exception
    {
        registry = Registry.getRegistry(this);
        
        session.setStatus(registry.getString("creatingNewURL") + 
                          " " + urlName + "  ...");
        IMANComponentForm result = null;
        // first create the form
        try
        {   
            IMANComponentFormType type = 
            	(IMANComponentFormType)session.getTypeComponent("Form");
            // The name and description come straight from the dialog; the third argument selects
            // the "Web Link" form type.
            result= type.create(urlName, urlDescription, form_type);
        }
        catch (IMANException ex)
        {
            String message = registry.getString("failToCreate") + " " + urlName + 
                             " - " + ex.toString();
            if (desktop != null)
            {
                MessageBox mb = new MessageBox(desktop, message, null, 
                                   registry.getString("error.TITLE"), 
                                   MessageBox.ERROR, true);
                mb.setVisible(true);
            }
            else
                System.out.println(message);

            // successFlag is cleared before the rethrow, so the dialog's endOperation already sees
            // the failure when deciding whether to close.
            successFlag = false;
            // Rethrow the exception for listener objects to be notified.
            throw ex;
        }
        newURL=result;
        try
        {
            IMANFormProperty[] formProperties = newURL.getAllFormProperties();
            IMANFormProperty formProperty = null;
            if (formProperties != null)
            {
                // Takes the first property named "url"; when none exists, the URL is silently not
                // stored.
                for (int i = 0; i < formProperties.length; i++)
                {
                    if (formProperties[i].getPropertyName().equals("url"))
                    {
                        formProperty = formProperties[i];
                        break;
                    }
                }
            }

            // An empty or null URL leaves the property at the value create gave it.
            if ((formProperty != null) && (url != null) && (url.length() > 0))
            {
                formProperty.setStringValue(url);
                newURL.setIMANProperty(formProperty);
            }
        }
        catch (IMANException ex)
        {
            String message = registry.getString("failToSetURL") + 
                             " - " + ex.toString();
            if (desktop != null)
                MessageBox.post(desktop, message, registry.getString("error.TITLE"), 
                                MessageBox.WARNING);
            else
                System.out.println(message);
        }
        
        // now paste this form into the target
        IMANComponent[] pasteObject = { newURL };
        // The registry builds the paste command from the single new form, the targets and the
        // desktop, in that order.
        PasteCommand pasteCommand = (PasteCommand)registry.newInstanceForEx(
                 "pasteCommand", new Object[] { pasteObject, pasteTargets, 
                                                 desktop } );
        pasteCommand.setFailBackFlag(true);
        // Registering before execution ensures that stop events raised during the paste reach this
        // operation and, through it, the dialog.
        pasteCommand.addPropertyChangeListener(this);
        // The operation is suspended around the modal paste and resumed afterwards, so the wait
        // happens outside the operation's running state.
        session.suspendOperation(this);
        pasteCommand.executeModal();
        session.resumeOperation(this);

        // Skip rest of work if we were interrupted
        if (abortRequested)
        {
            session.setStatus(registry.getString("abort"));                
        }
        else if (openOnCreateFlag)
        {
            OpenCommand openCommand = (OpenCommand)registry.newInstanceForEx(
                "openCommand", new Object[] {desktop, newURL} );
            openCommand.executeModeless();
        }
        else
        {
            session.setReadyStatus();
        }
        // Whenever no abort was requested, the ready status is set here as well; in the open
        // branch this comes after the open command has been started without waiting.
        if (!abortRequested)
            session.setReadyStatus();
    }
    
    // implemented for PropertyChangeListener
    public void propertyChange(PropertyChangeEvent e)
    {
        // check to see if an abort has occured
        if (e.getPropertyName().equals("iMAN Stop Operation")) 
        {
            // set abortRequested to true so that when NewURLOperation checks 
            // it, it will know an abort has occured
            abortRequested = true;
        }

        // allow our NewURLDialog to continue to monitor the PasteCommand
        propertySupport.firePropertyChange(e);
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
