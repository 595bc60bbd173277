package com.velnerix.express.resequence;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * <b>ResequenceAction</b> class: initiates a 
 * command to resequence assemblies.
 *
 * @see com.velnerix.aif.common.actions#AbstractAIFAction
 *
 */
public class ResequenceAction extends AbstractAIFAction
{
    /**
     * Constructor of a ResequenceAction instance.
     * @param application AbstractAIFApplication
     * @param parentFrame Frame
     * @param stringCommand String 
     */

    public ResequenceAction(AbstractAIFApplication application,
            Frame parentFrame, String stringCommand)
    {
        // The registry builds this class with (parent, session) or (parent, components) arguments,
        // so both constructor shapes must exist here and in the command classes.
        super(application, parentFrame, stringCommand);
    }

    /**
     * Constructor of a ResequenceAction instance.  If used, the parent 
     * frame of the parent application will be used as default parent.
     * @param application AbstractAIFUIApplication
     * @param stringCommand String 
     */

    public ResequenceAction(AbstractAIFUIApplication application,
            String stringCommand)
    {
        super(application, stringCommand);
    }

    /**
     *  Runs the command and returns.
     */

    public void run()
    {
        try
        {
            // Null targets mean there is no selection context; the command is then built from the
            // session instead of from components.
            InterfaceAIFComponent aInterfaceAIFComponent[] =
                application.getTargetComponents();

            String commandKey = getCommandKey();
            AbstractAIFCommand aifCommand = null;

            if (aInterfaceAIFComponent == null)
            {
                // The registry picks the class for the command key and passes these arguments to
                // its constructor, so they must match a (Frame, IMANSession) constructor.
                aifCommand = (AbstractAIFCommand) registry.newInstanceFor(
                    commandKey,
                    new Object[]
                { parent, (IMANSession) application
                        .getSession() });
            }
            else
            {
                // This argument list must match a (Frame, InterfaceAIFComponent[]) constructor.
                aifCommand = (AbstractAIFCommand) registry.newInstanceFor(
                    commandKey, new Object[]
                { parent, aInterfaceAIFComponent });
            }

            // Skips execution when no instance was returned.
            if (null != aifCommand)
                aifCommand.executeModal();
        }
        catch (Exception e)
        {
            // Any failure while building or running the command is shown modally over the parent
            // frame and is not rethrown.
            MessageBox messagebox = new MessageBox(parent, e);
            messagebox.setModal(true);
            messagebox.setVisible(true);
        }
    }
}
