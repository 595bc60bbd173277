package com.velnerix.iman.commands.subscribe;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Command that opens a SubscribeDialog for a selection whose components all share one type. If the
 * selection is rejected, a message is shown and no runnable is set.
 */
public class SubscribeCommand extends AbstractAIFCommand
{
    /**
     * Creates a SubscribeCommand that will start a SubscribeDialog for the selected components
     * @param parent The parent Frame
     * @param components The selected components
     * @param app The app that initialized this command
     * @see com.velnerix.iman.commands.subscribe.SubscribeDialog
     * @see com.velnerix.aif.AbstractAIFUIApplication
     */
    public SubscribeCommand(Frame parent, InterfaceAIFComponent[] components, AbstractAIFUIApplication app)
    {
        init(parent, components, app, null);
    }
    
    public SubscribeCommand(Frame parent, InterfaceAIFComponent[] components, AbstractAIFUIApplication app, String selectedEvent)
    {
        init(parent, components, app, selectedEvent);
    }
    
    public SubscribeCommand(Frame parent, InterfaceAIFComponent[] components, String selectedEvent)
    {
        // No application is passed on, so the dialog gets null for it.
        init(parent, components, null, selectedEvent);
    }
    
    /**
     * Initialize the command
     * @param  parent The parent Frame
     * @param  components The selected components
     * @param  app The app that initialized this command
     * @param  defaultEvent The event passed to the dialog
     * @see com.velnerix.iman.commands.subscribe.SubscribeDialog
     * @see com.velnerix.aif.AbstractAIFUIApplication
     */
    public void init(Frame parent, InterfaceAIFComponent[] components, AbstractAIFUIApplication app, String defaultEvent)
    {
        this.parent = parent;
        Registry registry = Registry.getRegistry(this);
        
        // A null or empty selection only posts a message, and the command is left with nothing to
        // run.
        if (components == null || components.length == 0)
        {
            MessageBox.post(this.parent, registry.getString("noObjectsSelected"), 
                registry.getString("subscribeSelection.TITLE"), MessageBox.WARNING);
            return;
        }
        
        String selectedComponentType = "";

		IMANComponent imct[] = new IMANComponent[components.length];

		// all selected components must be of the same type
		for (int i = 0; i < components.length; i++)
        {
            // Every selected component must be an IMANComponent, or this cast throws
            // ClassCastException.
            imct[i] = (IMANComponent) components[i];
  
            // The first component's type is the reference that every later component is compared
            // against.
            if (i == 0)
                selectedComponentType = imct[i].getType();
            else
                if (!imct[i].getType().equals(selectedComponentType))
                {
                    MessageBox messageBox = new MessageBox( this.parent, registry.getString("notTheSameType.TEXT"), 
                        registry.getString("subscribeSelection.TITLE"), MessageBox.WARNING);
                    // Shown modally, so the user must dismiss it before control returns. The
                    // command is left without a runnable.
                    messageBox.setModal(true);
                    messageBox.setVisible(true);
                    return;
                }
        }
        
        setRunnable(new SubscribeDialog(this.parent, imct, app, defaultEvent));
    }
    
    private Frame parent                  = null;
}
