package com.velnerix.iman.classification.common.commands;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

/**
 * Cancels the current edit of the classification Application.
 *
 */
public class G4MCancelCommand extends AbstractG4MCommand
{

    /**
     * Creates a command for the given G4MContext.
     *
     * @param context the context for this command
     */
    public G4MCancelCommand(
        AbstractG4MContext context, String commandName)
    {
        super(context, commandName);
        // Hooks are registered under the fixed name "g4mCancel", not the commandName passed in.
        registerCustomHooks("g4mCancel");
    }

    public void deleteOperation() throws IMANException
    {
        m_context.clear();
    }


    public void cancelOperation() throws IMANException
    {
        m_context.getICSApplicationObject().cancel();
        // The save-required flag is cleared after reverting, so the reverted edit no longer counts
        // as unsaved.
        m_context.setSaveRequired(false);
    }

    /**
     * Clears the context in mode 8, otherwise cancels the changes
     * and notifies the listeners
     */
    public void executeCommand()
    {
        Debug.println("G4M", "G4MCancelCommand start ...");
        try
        {
            // In mode 8 the whole context is cleared. Every other mode reverts the changes and
            // notifies listeners.
            if (m_context.getMode() == 8)
            {
                deleteOperation();
            }
            else
            {
                cancelOperation();
                // Listeners are notified at the application object's cursor position with code 2.
                m_context.fireInstanceModified(m_context
                    .getICSApplicationObject()
                    .getCursorPosition(),
                    2);
            }
        }
        catch (Exception ex)
        {
            MessageBox.post(ex);
        }
        Debug.println("G4M", "G4MCancelCommand done");
    }
}
