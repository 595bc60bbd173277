/*
 * Shows the About box by choosing which dialog class to build and handing that dialog to the
 * command to run. The owner's registry entry "aboutDialog" names a custom dialog. When it does not
 * qualify, this class's own registry entry "defaultAboutDialog" is used. Either dialog is built
 * from the same owner, parent frame and session.
 */
package com.velnerix.aif.commands.about;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class AboutCommand extends AbstractAIFCommand
{
    public AboutCommand(Object owner, Frame parent, AbstractAIFSession session)
    {
        AbstractAIFDialog dlg = null;

        Registry r = Registry.getRegistry(owner);

        // The value is treated as a class name only when a dot appears after its first character.
        // For example, "pkg.MyDialog" takes the custom branch, while "" (-1) and ".MyDialog" (0)
        // fall back to the default dialog.
        String dialogClassName = r.getString("aboutDialog", "");
        if (dialogClassName != null && dialogClassName.indexOf(".") > 0)
        {
            dlg = (AbstractAIFDialog)r.newInstanceFor("aboutDialog",
                                     new Object[] { owner, parent, session });
        }
        else
        {
            dlg = (AbstractAIFDialog)Registry.getRegistry(this).newInstanceFor(
                                   "defaultAboutDialog",
                                   new Object[] { owner, parent, session });
        }

        // Hands the built dialog to the command as the work it runs.
        setRunnable(dlg);
    }
}
