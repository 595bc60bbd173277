/*
 * Runs the modal command registered under this action's key, with no extra flag. It passes the
 * session when getTargetComponents returns null and the target array otherwise. If the first
 * target is a BOM line on an ME workarea revision, the line's window must allow changes to its BOM
 * view revision. If it does not, an error dialog is shown and the action stops before creating any
 * command. Failures are shown in a modal message box.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class NewMEWorkareaAction extends AbstractAIFAction
{

    public NewMEWorkareaAction(AbstractAIFApplication application, 
                          Frame parent,
                          String actionName)
    {
        super(application, parent, actionName);
    }

    public NewMEWorkareaAction(AbstractAIFUIApplication application, 
                          String actionName)
    {
        super(application, actionName);
    }

    public void run()
    {
        try
        {
	        InterfaceAIFComponent comp[] = 
                application.getTargetComponents();
            String classKey = this.getCommandKey();
			AbstractAIFCommand createMECommand;
			// Only a null array takes the session branch; any non-null array, even an empty one,
			// goes to the component branch.
			if (comp == null) {
                createMECommand = 
					(AbstractAIFCommand)(registry.newInstanceFor(classKey,
                    	                                         new Object[] {parent, (IMANSession)application.getSession()}));
			} else {
                //Check whether we can modify BVR or not ...
                if(comp[0] instanceof IMANComponentBOMLine)
                {
                    IMANComponentBOMLine line = (IMANComponentBOMLine)comp[0];                    
            
                    // Here the permission check applies to workarea revisions, where the operation
                    // and process actions check process revisions.
                    if(line.getItemRevision() instanceof IMANComponentMEWorkareaRevision)
                    {
                        IMANComponentBOMWindow bomWin = line.window();
                        IMANComponentBOMViewRevision bvr = 
                            (IMANComponentBOMViewRevision)
                                line.getReferenceProperty("bl_bomview_rev");
                        // When the bl_bomview_rev reference is null, the check is skipped and
                        // creation goes ahead.
                        if(bvr != null && !bomWin.okToModifyInIC(bvr))
                        {
                            MessageBox dialog = new MessageBox(parent,
                               registry.getString("bvrWritePermission.MESSAGE"),
                               registry.getString("bvrWritePermission.TITLE"),
                               MessageBox.ERROR);
                            dialog.setModal(true);
                            dialog.setVisible(true);
                            // Returning skips both command creation and executeModal once the
                            // permission error has been shown.
                            return;
                        }                    
                    }
                }
                // The command receives the whole target array, not just the first component that
                // was checked.
                createMECommand = 
                    (AbstractAIFCommand)(registry.newInstanceFor(classKey,
                            		                             new Object[] {parent, comp}));
            }

            createMECommand.executeModal();           
        }
        catch (Exception e)
        {
            MessageBox dlg = new MessageBox(this.parent, e);
            dlg.setModal(true);
            dlg.setVisible(true);
        }
    }
}
