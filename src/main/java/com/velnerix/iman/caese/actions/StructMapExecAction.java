/*
 * Runs a registry-created command against the root line of the active panel's BOM window, but only
 * when the single selected object is that same root line. run takes the BOM window from the active
 * panel, fetches its top line and compares it with the first target context. Each failure posts a
 * registry message and returns: no window, no top line, no selection, or a selection that is not
 * the root. When the check passes, the command is built from getCommandKey with the parent, the
 * application and the root line, then executed modally.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.CAESEApplicationPanel;
import com.velnerix.iman.caese.mainPanels.AbstractBOMLineViewerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.util.MessageBox;

/**
 * Runs the structure map command on the root line of the active BOM window.
 */
public class StructMapExecAction extends AbstractAIFAction
{
    /**
     * Typed as CAESEApplication so run can reach the application panel and the desktop without
     * casting again.
     */
    private CAESEApplication theApp = null;
    
    /**
     * Creates a new instance of StructMapExecAction 
     * @param app is the current CAESEApplication
     * @param name is the name to call this action
     */
    public StructMapExecAction(AbstractAIFUIApplication app, String name)
    {
        super(app, name);
        // This cast throws if the application is not a CAESEApplication, so the action can only be
        // built for one.
        theApp = (CAESEApplication)app;
    }
    
    public void run()  
    {
        try
        {
         AbstractBOMLineViewerApplicationPanel theAppPanel = (AbstractBOMLineViewerApplicationPanel)((CAESEApplicationPanel)theApp.getApplicationPanel()).getActivePanel();
         IMANComponentBOMWindow aWindow = theAppPanel.getBOMWindow();
         IMANComponentBOMLine aTopLine = null;
         IMANComponentBOMLine aTopRevision = null;

         if (aWindow == null)
         {
             MessageBox.post(theApp.getDesktop(),registry.getString("structMapExecNoBOM.ERROR"),
                     registry.getString("structMapExecNoBOM.ERRORTITLE"),
                     MessageBox.ERROR);
             
             return;
         }
         
         // An exception from getTopBOMLine is handled the same way as a missing window: the same
         // no-BOM message is shown and run ends.
         try
         {
            aTopLine = aWindow.getTopBOMLine();
         }
         catch (Exception e)
         {
             MessageBox.post(theApp.getDesktop(),registry.getString("structMapExecNoBOM.ERROR"),
                     registry.getString("structMapExecNoBOM.ERRORTITLE"),
                     MessageBox.ERROR);
             
             return;
         }
         
         if (aTopLine == null)
         {
             MessageBox.post(theApp.getDesktop(),registry.getString("structMapExecNoBOM.ERROR"),
                     registry.getString("structMapExecNoBOM.ERRORTITLE"),
                     MessageBox.ERROR);
             
             return;
         }
         
         AIFComponentContext[] theTargets = theApp.getTargetContexts();
         
         if (theTargets == null)
         {
             MessageBox.post(theApp.getDesktop(),registry.getString("structMapExecItemNotRoot.ERROR"),
                     registry.getString("structMapExecItemNotRoot.ERRORTITLE"),
                     MessageBox.ERROR);
             
             return;
         }
         
         // With more than one selected object the action returns without showing any message.
         if (theTargets.length > 1)
         {
             return;
         }
         
         aTopRevision = (IMANComponentBOMLine)theTargets[0].getComponent();
         
         // This is reference identity, not equals: the selected line must be the very object the
         // window returns as its top line. Selecting a child line, for example, falls to the else
         // branch and shows the not-root error.
         if (aTopLine == aTopRevision)
         {
             // The registry creates the command for getCommandKey() from three arguments in this
             // order: parent, application, root line.
             AbstractAIFCommand cmd = (AbstractAIFCommand)registry.newInstanceFor(getCommandKey(), new Object[]{this.parent,theApp, aTopRevision});
             cmd.executeModal();

         }
         else
         {
             MessageBox.post(theApp.getDesktop(),registry.getString("structMapExecItemNotRoot.ERROR"),
                     registry.getString("structMapExecItemNotRoot.ERRORTITLE"),
                     MessageBox.ERROR);
             
             return;
         }
         
        }
        catch (Exception x)
        {
            // Catches anything not handled above, such as a failed cast of the active panel, and
            // shows the exception itself.
            MessageBox.post(x);
        }
        
    }
}
