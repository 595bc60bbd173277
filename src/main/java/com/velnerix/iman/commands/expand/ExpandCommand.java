package com.velnerix.iman.commands.expand;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * UI command for expanding the selected objects.
 *
 */
public class ExpandCommand extends AbstractAIFCommand
{
    private AbstractAIFUIApplication application;
    private boolean bExpandBelow;

    /**
     * Create a new command instance.
     */
    public ExpandCommand(AbstractAIFUIApplication application, Boolean bExpandBelow)
    {
        this.application = application;
        // Unboxed here, so a null Boolean throws NullPointerException.
        this.bExpandBelow = bExpandBelow.booleanValue();
    }

    /**
     * Processing that does the actual work of the command.
     */
    protected void executeCommand() throws Exception
    {
        AIFComponentContext[] targets = application.getTargetContexts();
        // With nothing selected the user gets a message instead of a queued operation. The title
        // key depends on the expand mode.
        if ((targets == null) || (targets.length == 0))
        {
            // Notify the user that no objects are selected and hence
            // nothing can be expanded
            Registry reg = Registry.getRegistry(this);

            AIFDesktop desktop = application.getDesktop();
            String title;
            if (bExpandBelow)
            {
                title = "expandBelowNoSelection.TITLE";
            }
            else
            {
                title = "expandNoSelection.TITLE";
            }

            MessageBox msg = new MessageBox(desktop, reg.getString("noObjectsSelected"), reg.getString(title), MessageBox.WARNING);

            msg.setModal(true);
            msg.setVisible(true);
        }
        else
        {
            // Runs later on the session's queue. The operation is given no targets; it calls
            // expand or expandBelow on the application when it runs.
            application.getSession().queueOperation(new ExpandOperation(application, bExpandBelow));
        }
    }
}
