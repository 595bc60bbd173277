/*
 * Opens the rule wizard for the tree node selected in the application panel. run reads that node's
 * client data and goes on only when it is an SMBTreeNodeInfo whose file can be read and is
 * non-null. It then builds the command registered under the action's key and runs it modally.
 * Every other case returns without showing anything.
 */
package com.velnerix.iman.smb.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.smb.SMBApplicationPanel;
import com.velnerix.iman.smb.common.SMBTreeNodeInfo;
import com.velnerix.util.MessageBox;

import java.io.File;

@SuppressWarnings("serial")
public class AddSMRuleAction extends AbstractAIFAction {

    private SMBApplication theApp;

    public AddSMRuleAction(AbstractAIFUIApplication app, String name) {
        super(app, name);
        theApp = (SMBApplication) app;
    }

    public void run() {

        AbstractAIFCommand command;
        Object clientData
            = ((SMBApplicationPanel) theApp.getApplicationPanel())
                .getTree()
                .getSelectedNode()
                .getClientData();
        SMBTreeNodeInfo nodeInfo = null;
        File file = null;
        
        if(clientData instanceof SMBTreeNodeInfo){
        	nodeInfo = (SMBTreeNodeInfo)clientData;
        	try {
				file = nodeInfo.getFile();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
        }
        else{
        	return;
        }
        
        if (file != null) {
            try {
                // The argument order (parent frame, application, node info) must match the
                // constructor the command key resolves to.
                command
                = (AbstractAIFCommand) registry.newInstanceFor(
                        getCommandKey(),
                        new Object[] {parent, theApp, nodeInfo});
                command.executeModal();
            }
            catch (Exception ex) {
                MessageBox.post(ex);
            }
        }
    }
}
