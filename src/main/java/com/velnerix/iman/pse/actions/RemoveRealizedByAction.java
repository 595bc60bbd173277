package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * The <code>RemoveRealizedByAction</code> class is
 * a part of the model view architecture where actions
 * are the controller and will call the commands that do the actual work
 */
public class RemoveRealizedByAction extends AbstractAIFAction {
    /**
     * Set by both constructors.
     */
    private AbstractBOMLineViewerApplication vApp;
    public RemoveRealizedByAction(AbstractBOMLineViewerApplication application,
    		Frame frame, String string) {
    	super(application, frame, string);
    	vApp = application;
    }
    public RemoveRealizedByAction(AbstractBOMLineViewerApplication application, String name) {
        super(application, name);
        vApp = application;
    }
    /**
     * Passes the selected BOM lines to the registry, which creates
     * the remove realized-by command, and runs it.
     **/
    public void run() {
        try {
            Registry registry = Registry.getRegistry(this);
            IMANComponentBOMLine components[] = null;
            // With no viewer application there is no selection to read, so components stays null
            // and the method returns below without a message.
            if (vApp != null)
                components = vApp.getViewableTreeTable().getSelectedBOMLines();
            if(components == null) return;
            // An empty selection gets a modal message instead of running the command with no
            // lines.
            if (components.length == 0) {
                MessageBox messagebox = new MessageBox(vApp.getDesktop(),
                        registry.getString("noLineSelected"),
                        registry.getString("error.TITLE"),
                        MessageBox.ERROR);
                messagebox.setModal(true);
                messagebox.setVisible(true);
            }
            else {

                AbstractAIFCommand command = null;
                // The command receives the desktop and the selected lines in that order. A null
                // instance means nothing runs.
                command = (AbstractAIFCommand)this.registry.newInstanceFor("removeRealizedByCommand",
                        new Object[] {vApp.getDesktop(),components});
                if(command != null) {
                    command.executeModeless();
                }
            }
        } catch(Exception exception) {
            MessageBox messagebox = new MessageBox(vApp.getDesktop(), exception);
            messagebox.setModal(true);
            messagebox.setVisible(true);
        }
    }
}
