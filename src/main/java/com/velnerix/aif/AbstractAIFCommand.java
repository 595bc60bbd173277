package com.velnerix.aif;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Dialog;

/**
 * A command: a runnable, most often a dialog, that the command shows or runs modal
 * (executeModal waits until it is done) or modeless (executeModeless returns at once).
 * Subclasses set the runnable in their constructor, or override executeCommand.
 */
public abstract class AbstractAIFCommand implements Runnable
{
    private Runnable runnable;
    private boolean modal = true;

    public void setRunnable(Runnable runnable)
    {
        this.runnable = runnable;
    }

    public Runnable getRunnable()
    {
        return runnable;
    }

    /** True while the command is executed modal. */
    public boolean isModal()
    {
        return modal;
    }

    /** Runs the command and returns when its runnable is done (a dialog is closed). */
    public void executeModal() throws Exception
    {
        modal = true;
        executeCommand();
    }

    /** Runs the command without waiting for its runnable. */
    public void executeModeless()
    {
        modal = false;
        try
        {
            executeCommand();
        }
        catch (Exception e)
        {
            MessageBox.post(e);
        }
    }

    /**
     * Runs the runnable. A dialog is made modal or modeless and shown by its run method. Any
     * other runnable runs on the calling thread when modal, on a thread of its own when modeless.
     */
    protected void executeCommand() throws Exception
    {
        Runnable r = runnable;
        if (r == null)
            return;
        if (r instanceof Dialog)
            ((Dialog) r).setModal(modal);
        if (modal || r instanceof Component)
            r.run();
        else
            new Thread(r, getClass().getName()).start();
    }

    /** Executes the command modal; a failure is shown in a message box. */
    public void run()
    {
        try
        {
            executeModal();
        }
        catch (Exception e)
        {
            MessageBox.post(e);
        }
    }

    /**
     * Checks the components the command works on: null stays null, and a null element is
     * refused with an exception. Subclasses add their own checks.
     */
    public InterfaceAIFComponent[] checkComponents(InterfaceAIFComponent[] components) throws Exception
    {
        if (components == null)
            return null;
        for (int i = 0; i < components.length; i++)
            if (components[i] == null)
                throw new Exception("Invalid object: element " + i + " is null");
        return components;
    }
}
