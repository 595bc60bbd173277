package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This class runs the registered property compare command.
 */
@SuppressWarnings("serial")
public class PropertyCompareAction extends AbstractAIFAction {

    
    
    /**
     * Constructor used to configure the Action according to system parameters
     * (initialization)
     * 
     * @param app application from which the action is instantiated
     * @param Name Name of the action as located in the Commands Registry
     */
    public PropertyCompareAction(final AbstractAIFUIApplication app,
            final String Name) {
        super(app, Name);
    }
    /**
     * Constructor used to configure the Action according to system parameters
     * (initialization)
     * 
     * @param app application from which the action is instantiated
     * @param parent Frame
     * @param Name Name of the action as located in the Commands Registry
     */
    public PropertyCompareAction(final AbstractAIFApplication app, Frame parent,
            final String Name) {
        super(app, parent, Name);
    }

    @Override
    public void run() {
        
       try{
            String cmdKey = getCommandKey();
            // No selection is checked here. The command is built from just the parent frame and
            // the application, in that order.
            final AbstractAIFCommand cmdObj = (AbstractAIFCommand)registry.newInstanceFor(cmdKey, new Object[] {parent,application});
            cmdObj.executeModal();
        }catch(Exception e){
            // A failure in the lookup, cast or run of the command is shown in a modal box built
            // from the exception.
            MessageBox box = new MessageBox(parent, e);
            box.setModal(true);
            box.setVisible(true);
        }    
                 
    }
}
