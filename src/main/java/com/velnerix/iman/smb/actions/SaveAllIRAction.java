/*
 * Gathers the child nodes directly under the tree's root node. When there is at least one, it
 * creates the registered command from the application and that array and runs it modally. A null
 * or empty array does nothing, and execution errors are only printed.
 */
package com.velnerix.iman.smb.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.smb.SMBApplicationPanel;

@SuppressWarnings("serial")
public class SaveAllIRAction extends AbstractAIFAction {

    private SMBApplication theApp;

    public SaveAllIRAction(AbstractAIFUIApplication app, String name) {
        super(app, name);
        theApp = (SMBApplication) app;
    }

    public void run() {

        Object[] componentInfo =
            ((SMBApplicationPanel) theApp.getApplicationPanel())
                .getTree()
                .getRootNode()
                .getChildNodes();
        if (componentInfo != null) {
            if (componentInfo.length > 0) {
            	// The whole child-node array is passed, not just the selected node.
            	AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(getCommandKey(), new Object[]{theApp, componentInfo});
                try {
                  command.executeModal();
                }
                catch(Exception ex) {
                  ex.printStackTrace();
                }  
            }
        }
    }

}
