package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This is a class containing the action to be run for creating a new IDC.
 */
public class NewIDCAction extends AbstractAIFAction
{

    /**
     * Construction
     * 
     * @param application The AbstractAIFUIApplication to be associated with
     * this command.
     * @param actionName The command key associated with this command.
     */
    public NewIDCAction(AbstractAIFUIApplication application, 
							String actionName)
    {
        super(application, actionName);
    }


	/**
     * Construction 
     * 
     * @param application The AbstractAIFApplication to be associated with this 
     * this command.
     * @param parent The parent frame to receive any dialogs brought up by this 
     * command.
     * @param actionName The command key associated with this command.
     */
    public NewIDCAction(AbstractAIFApplication application,
							Frame parent,
							String actionName)
    {
        super(application, parent, actionName);
    }
    
    /**
     * This is the run method which will be called when this action is selected.
     */
    public void run()
    {
        AbstractAIFCommand idcCommand = null;
		InterfaceAIFComponent comps[] = null;
        try
        {
            String cky = getCommandKey();
            // Without a command key there is no class to instantiate, so the action returns
            // quietly.
            if (null == cky)
                return; 
		
			/** If the application has a BOM window, pass it to the command. */
			if (this.application instanceof AbstractBOMLineViewerApplication) {
				// A BOM window takes priority over the selection; when it is null, idcCommand
				// stays null and the selection branches below decide.
				IMANComponentBOMWindow bomWin = 
					((AbstractBOMLineViewerApplication)application).getBOMWindow();
				if (null != bomWin)
					idcCommand = (AbstractAIFCommand)(registry.newInstanceFor(cky, 
												new Object[] {parent, bomWin, (IMANSession)application.getSession()}));
			}
			// Reached when the application is not a BOM line viewer or has no BOM window.
			if (null == idcCommand) {
        	    comps = application.getTargetComponents();
        	    // With no selection the command gets only the session; otherwise it gets the
        	    // application and the whole selected array.
        	    if (null == comps || comps.length == 0) 
            	    idcCommand = (AbstractAIFCommand)
                    	                  (registry.newInstanceFor(cky,
                        	                                       new Object[] {parent, (IMANSession)application.getSession()}));
				else 
            	    idcCommand = (AbstractAIFCommand)
                    	                  (registry.newInstanceFor(cky,
												   new Object[] {parent, application, 
																			comps}));
			}
			
            if (null != idcCommand)
                idcCommand.executeModal();
        }
        catch (Exception e)
        {
            // Any failure is shown in a modal dialog on the parent frame.
            MessageBox dlg = new MessageBox(this.parent, e);
			dlg.setModal(true);
			dlg.setVisible(true);
        }        
    }
}
