package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 *This class runs the re-sequence command on a selected process in MPP.
 */
@SuppressWarnings("serial")
public class ReSequenceProcessAction extends AbstractAIFAction{

	/**
     * Constructor used to configure the Action according to system parameters
     * (initialization)
     * 
     * @param theApp application from which the action is instantiated
     * @param parent Frame
     * @param theRegKey Name of the action as located in the Commands Registry
     */
    public ReSequenceProcessAction(final AbstractAIFApplication theApp, Frame parent,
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
    public ReSequenceProcessAction(final AbstractAIFUIApplication theApp,
            final String theRegKey) {
        super(theApp, theRegKey);
    }
    
    /**
     * Overriding run method. Responsible for event handling.
     */
    @Override
    public void run() {
        try{
        	// Only an MPP application runs the command. Elsewhere this action does nothing.
        	if(application instanceof MPPApplication){
        		IMANComponentBOPLine targetLine = null;
            	MPPApplication mppApplication = (MPPApplication)application;
            	InterfaceAIFComponent[] targetComponents = mppApplication.getTargetComponents();        	
            	// Only the first target is considered, and only when it is a BOP line. Otherwise
            	// targetLine stays null and nothing happens, with no message.
            	if(targetComponents.length>0 && targetComponents[0] instanceof IMANComponentBOPLine){
            		targetLine = (IMANComponentBOPLine)targetComponents[0];
            	}            
            	if(targetLine != null ){
            		// The line's item must be an ME process. Any other item posts the
            		// select-process error instead of running the command.
            		if(targetLine.getItem() instanceof IMANComponentMEProcess){
            			String  cmdKey      = getCommandKey();
            			// The command is built from the parent frame and the BOP line, in that
            			// order.
            			final AbstractAIFCommand cmdObj  = (AbstractAIFCommand)registry.newInstanceFor(cmdKey, 
            					new Object[] { parent, targetLine});
            			cmdObj.executeModal();
            		}else{
            			final String title = registry.getString("selectProcessError.TITLE");
            			MessageBox.post(registry.getString("selectProcessError.MESSAGE"), title, MessageBox.ERROR);
            		}
            	}
    	    }
        }catch(Exception e){
            // A failure is printed and then shown in a modal box built from the exception.
            e.printStackTrace();
            MessageBox box = new MessageBox(parent, e);
            box.setModal(true);
            box.setVisible(true);
        }  
    }
   
}
