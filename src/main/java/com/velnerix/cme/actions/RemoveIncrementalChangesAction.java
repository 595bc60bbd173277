package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 *<br>This class runs the remove incremental changes command
 *on the first selected target context.<br>
 */
@SuppressWarnings("serial")
public class RemoveIncrementalChangesAction extends AbstractAIFAction {
    
    /**
     * Replaced by the application's target contexts on each run. Only its first entry is passed
     * on.
     */
    private AIFComponentContext[] compContext = null;
    
    /**
     * Constructor used to configure the Action according to system parameters
     * (initialization)
     * 
     * @param theApp application from which the action is instantiated
     * @param parent Frame
     * @param theRegKey Name of the action as located in the Commands Registry
     */
    public RemoveIncrementalChangesAction(final AbstractAIFApplication theApp, Frame parent,
            final String theRegKey) {
        super(theApp, parent, theRegKey);
    }
    
    /**
     * Constructor used to configure the Action according to system parameters
     * (initialization)
     * 
     * @param theApp application from which the action is instantiated
     * @param theRegKey Name of the action as located in the Commands Registry
     */
    public RemoveIncrementalChangesAction(final AbstractAIFUIApplication theApp,
            final String theRegKey) {
        super(theApp, theRegKey);
    }
    
    /**
     * Overriding run method. Responsible for event handling.
     */
    @Override
    public void run() {
        try {
           compContext = application.getTargetContexts();
           // Both null and an empty array count as no selection and post a message instead of
           // running the command.
           if(compContext == null || compContext.length == 0) {
               //No Object Selected
               MessageBox.post(parent, registry.getString("noObjectsSelected"),
                                registry.getString("ICNoSelection.TITLE"),
                                MessageBox.WARNING);
               return;
           }
           String cmdKey = getCommandKey();
            // The command gets the parent frame, the session cast to IMANSession, and the first
            // context. A session of another type fails the cast and ends in the error box.
            final AbstractAIFCommand cmdObj = (AbstractAIFCommand)
               registry.newInstanceFor(cmdKey, new Object[] {parent, (IMANSession)
                                application.getSession(), compContext[0]});     
           cmdObj.executeModal();    
        } catch (Exception e) {            
            // Any failure is shown in a modal box built from the exception.
            MessageBox box = new MessageBox(parent, e);
            box.setModal(true);
            box.setVisible(true);
        }
       
    }
}
