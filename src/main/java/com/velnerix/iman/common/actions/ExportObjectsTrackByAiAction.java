package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * An action that is used to initiate export processing
 * of multiple AIF components. This differentiates between BOM
 * applications and the rest: BOM applications pass the BOM window,
 * otherwise the selected components are passed.
 */
public class ExportObjectsTrackByAiAction extends AbstractAIFAction
{
    /**
     * Creates a new <code>ExportObjectsTrackByAiAction</code>
     * 
     *
     * @param application the application context.
     * @param actionName the action name.
     */
    public ExportObjectsTrackByAiAction(AbstractAIFUIApplication application, 
                                        String                   actionName)
    {
        super(application, actionName);
    }


    /**
     * Creates a new <code>ExportObjectsTrackByAiAction</code>
     *
     *
     * @param application the application context.
     * @param parent the parent AWT Frame.
     * @param actionName the action name.
     */
    public ExportObjectsTrackByAiAction(AbstractAIFApplication application, 
                                        Frame                  parent, 
                                        String                 actionName)
    {
        super(application, parent, actionName);
    }


    /**
     * Initiates the export processing for the selected contexts.
     *
     */
    public void run()
    {
        // Declared outside the try so that the catch block can reuse the variable.
        MessageBox messageBox = null;

        try
        {
            AbstractAIFCommand command = null;
            String commandKey = getCommandKey();
            if (commandKey == null) return;

            // if applictaion is PseApplication, use window rather than
            // component list
            if (application instanceof PSEApplication) 
            {
                // PSE and MPP applications always export their BOM window and never fall back to
                // the selection. Without a loaded window they stop with a message.
                IMANComponentBOMWindow window = ((PSEApplication)application).
                                                 getBOMPanel().getBOMWindow();
                if(window != null)
                {
	                    command = (AbstractAIFCommand)registry.newInstanceFor(
	                    commandKey, new Object[]{parent, window, 
	                    (IMANSession) application.getSession()});
                }
                else
                {
                    MessageBox.post(registry.getString("noStructureLoaded"),
	                                registry.getString("exportObjectsNoSelection.TITLE"), MessageBox.ERROR);
		                return;                                     
                }                
            }
            else if( application instanceof MPPApplication)
            {  
                // For MPP, the active BOM window is the one exported.
                IMANComponentBOMWindow window = ((MPPApplication)application).
				    getActiveBOMWindow();
                if (window != null)
		        {
		            command = (AbstractAIFCommand)registry.newInstanceFor(
			            commandKey, new Object[]{parent, window, 
		                (IMANSession) application.getSession()});
		        }                    
				else
				{
	                MessageBox.post(registry.getString("noStructureLoaded"),
		                            registry.getString("exportObjectsNoSelection.TITLE"), MessageBox.ERROR);
		            return;
				}
            }
			else
			{
		        // Every other application exports the selected components, which must not be
		        // empty.
		        InterfaceAIFComponent[] components = application.getTargetComponents();    
		        if (components == null || components.length == 0)
		        {
					messageBox = new MessageBox(parent, 
		                                  registry.getString("noObjectsSelected"), 
		                                  registry.getString("exportObjectsNoSelection.TITLE"), MessageBox.WARNING);
					messageBox.setModal(true);         
					messageBox.setVisible(true);
		            return;
		        }
	            // The same command key receives either {parent, window, session} or {parent,
	            // components}, so the registered command must accept both forms.
	            command = (AbstractAIFCommand)registry.newInstanceFor(
		            commandKey, new Object[] { parent, components });
		    }
            if (command != null)
            {
                command.executeModal();
            }
            
        }
        catch(Exception exception)
        {
            messageBox = new MessageBox(parent, exception);
            messageBox.setModal(true);         
            messageBox.setVisible(true);
        }
    }
}
