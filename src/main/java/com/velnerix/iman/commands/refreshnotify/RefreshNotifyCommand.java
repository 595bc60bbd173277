package com.velnerix.iman.commands.refreshnotify;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * The command that shows the refresh notify dialog.
 * @see RefreshNotifyDialog
 */
public class RefreshNotifyCommand extends AbstractAIFCommand
{
    private AbstractAIFApplication application;
    private Frame parent = null;

    /**
     * Create a Refresh Notify command for the given application.
     *
     * @param aif the application the <code>RefreshNotifyDialog</code> is associated
     *		with.<p>
     * @param parent the parent who wants to display the modeless dialog
     */
    public RefreshNotifyCommand(AbstractAIFApplication aif, Frame parent)
    {
        // The dialog is built now and installed as the runnable. With a null aif no runnable is
        // set. Construction errors are posted against parent, not thrown.
        this.application = aif;
        this.parent = parent;
        if(aif != null) {
            try {
                setRunnable(new RefreshNotifyDialog(this.application, this.parent));
            } catch(Exception e) {
                MessageBox.post(this.parent, e);
             } // catch
        } // if
    } // RefreshNotifyCommand()

    /** The status area button's default action hands its desktop: the dialog is for its current application. */
    public RefreshNotifyCommand(AIFDesktop desktop)
    {
        this(desktop.getCurrentApplication(), desktop);
    }

}
