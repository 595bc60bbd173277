/*
 * Starts the import/export of a dataset belonging to the selected tree node. run asks the node's
 * component for its children and takes the first child whose component is an IMANComponentDataset.
 * It passes that dataset and the parent frame to the command registered under the fixed key
 * ImportExportSMFileCommand, which runs modelessly.
 */
package com.velnerix.iman.smb.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.smb.SMBApplicationPanel;

@SuppressWarnings("serial")
public class ImportExportSMFileAction extends AbstractAIFAction {

    private SMBApplication theApp;

    public ImportExportSMFileAction(AbstractAIFUIApplication app, String name) {
        super(app, name);
        theApp = (SMBApplication) app;
    }

    public void run() {

        InterfaceAIFComponent component =
            ((SMBApplicationPanel) theApp.getApplicationPanel())
                .getTree()
                .getSelectedNode()
                .getComponent();
        
        AIFComponentContext[] acc = null;
        try{
        // If fetching the children fails, the error is printed and acc stays null, so no command
        // is created.
        acc = component.getChildren();
        }
        catch(Exception ex){
        	ex.printStackTrace();
        }
        
        IMANComponentDataset dataset = null;
        if(acc != null){
        // Only the first dataset child is used; with no dataset child nothing happens.
        for(int i=0; i<acc.length; i++){
        	if(acc[i].getComponent() instanceof IMANComponentDataset){
        		dataset = (IMANComponentDataset) acc[i].getComponent();
        		break;
        	}
        }
        }
        if (dataset != null) {
        	AbstractAIFCommand command = (AbstractAIFCommand) registry
                .newInstanceFor("ImportExportSMFileCommand",
                    new Object[] {dataset, parent});
            command.executeModeless();
        }
    }

}
