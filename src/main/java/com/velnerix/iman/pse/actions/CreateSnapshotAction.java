package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.revisionrules.CreateSnapshotDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Define an action to create a snapshot of the current structure,
 * using the CreateSnapshotDialog.
 */
public class CreateSnapshotAction extends AbstractAIFAction
{
    PSEApplication pseApp;

    public CreateSnapshotAction(PSEApplication application, String commandName)
    {
        super(application, application.getDesktop(), commandName);
        this.pseApp = application;
    }

    public void run()
    {
        Registry registry = Registry.getRegistry(this);
          // a snapshot needs a loaded structure; complain if there is none
          IMANComponentBOMWindow bomWindow =
                  pseApp.getBOMPanel().getBOMWindow();
          if (bomWindow == null)
          {
              MessageBox.post(registry.getString("noStructureLoaded"),
                              registry.getString("error.TITLE"),
                              MessageBox.ERROR);
              return;
          }

         // The window passed is the one just checked, read from the BOM panel at run time.
         new CreateSnapshotDialog(pseApp,parent,bomWindow).run();
    }
}
