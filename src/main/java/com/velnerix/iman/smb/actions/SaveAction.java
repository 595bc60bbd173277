/*
 * Hands the tree's selected node to the registered command. run reads the node's component and
 * client data separately and proceeds only when the component is an
 * IMANComponentStructureMapItemRevision and the client data is an SMBTreeNodeInfo. It then builds
 * the command from the application, component and node info and runs it modally. Any other
 * selection is ignored.
 */
package com.velnerix.iman.smb.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevision;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.smb.SMBApplicationPanel;
import com.velnerix.iman.smb.common.SMBTreeNodeInfo;

@SuppressWarnings("serial")
public class SaveAction extends AbstractAIFAction {

    private SMBApplication theApp;

    public SaveAction(AbstractAIFUIApplication app, String name) {
        super(app, name);
        theApp = (SMBApplication) app;
    }

    public void run() {

        InterfaceAIFComponent component =
            ((SMBApplicationPanel) theApp.getApplicationPanel())
                .getTree()
                .getSelectedNode()
                .getComponent();
        Object object = ((SMBApplicationPanel) theApp.getApplicationPanel())
                .getTree()
                .getSelectedNode()
                .getClientData();
        if (object instanceof SMBTreeNodeInfo
            && (component instanceof IMANComponentStructureMapItemRevision)) {
        	// The argument order (application, component, node info) matches the SaveCommand
        	// constructor.
        	AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(getCommandKey(), new Object[]{theApp, component, object});
            // Exceptions during execution are only printed.
            try {
              command.executeModal();
            }
            catch(Exception ex) {
              ex.printStackTrace();
            }            
        }
    }

}
