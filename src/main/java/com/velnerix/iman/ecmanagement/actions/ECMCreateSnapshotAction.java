/*
 * Runs the command that the registry maps to this action's command key against a single selected
 * EngChange Revision. run accepts the selection only when there is exactly one target and it is an
 * IMANComponentItemRevision whose type string is "EngChange Revision". Any other selection shows a
 * modal warning built from the selectSingleECRev strings. The command is created with the parent
 * frame, the session and the target, then executed modally. Any exception raised on the way is
 * shown in a modal message box.
 */
package com.velnerix.iman.ecmanagement.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Class ECMCreateSnapshotAction.
 */
public class ECMCreateSnapshotAction extends AbstractAIFAction {
    /**
     * ECMCreateSnapshotAction.
     *
     * @param aifuiapplication AbstractAIFUIApplication.
     * @param actionName String.
     */
    public ECMCreateSnapshotAction(AbstractAIFUIApplication aifuiapplication, String actionName) {
        super(aifuiapplication, actionName);
    }
    
    /**
     * ECMCreateSnapshotAction.
     *
     * @param aifApp AbstractAIFApplication.
     * @param awtFrame Frame.
     * @param actionName String.
     */
    public ECMCreateSnapshotAction(AbstractAIFApplication aifApp, java.awt.Frame awtFrame, String actionName) {
        super(aifApp, awtFrame, actionName);
    }
    
    /**
     * Called by the user interface framework to execute the action.
     */
    public void run() 
    {

        try
        {
            Registry reg = Registry.getRegistry(this);


            //Get the application component selected by the user.
            AIFComponentContext comps[] = application.getTargetContexts();


            InterfaceAIFComponent tarComp =  null;
            boolean bEcrev = false;

        // A missing selection or a multiple selection gets the same warning as a wrong-type one.
        if(comps == null || comps.length != 1)
                {
                MessageBox msgBox = new MessageBox(parent,
                            reg.getString("selectSingleECRev.MSG"),
                              reg.getString("selectSingleECRev.TITLE"),
                              MessageBox.WARNING);
              msgBox.setModal(true);
              msgBox.setVisible(true);
            return;
            }
            else
            {
            tarComp  = comps[0].getComponent();

                if(tarComp instanceof IMANComponentItemRevision)
                {
                // The type test is an exact, case-sensitive string match, so other revision types
                // fall through to the warning branch.
                if(tarComp.getType().equals("EngChange Revision"))
                {
                    bEcrev =  true;
                }
                else
                bEcrev = false;
            }
            else
                bEcrev = false;

            }

            if(bEcrev)
            {
            String cmd = getCommandKey();
            // Without a command key the action ends silently, with no warning.
            if(cmd == null)
                return;

            // This uses the inherited registry field, not the local reg, to build the command. A
            // registry entry that is not an AbstractAIFCommand ends in a ClassCastException, which
            // the catch below reports.
            AbstractAIFCommand c = (AbstractAIFCommand)registry.
                                         newInstanceFor(cmd, new Object[]{parent, application.getSession(), tarComp});

            // A null command ends the action silently.
            if(c == null)
                    return;
            c.executeModal();
            }
            else
            {

                MessageBox msgBox = new MessageBox(parent,
                              reg.getString("selectSingleECRev.MSG"),
                              reg.getString("selectSingleECRev.TITLE"),
                              MessageBox.WARNING);
              msgBox.setModal(true);
              msgBox.setVisible(true);
            return;

            }




        }
        catch(Exception e)
        {
            MessageBox msgBox = new MessageBox(parent, e);
          msgBox.setModal(true);
          msgBox.setVisible(true);
        }


    }
    
}
