/*
 * Builds paste operations for the progress dialog and tracks which pasted components fail.
 * initializeDialog takes the session from the first context and passes all contexts to the base
 * dialog. Each getOperations overload wraps its contexts in a PasteOperation, and addFailBack
 * attaches a listener that records the components when the operation throws. startExecute suspends
 * session events; endExecute resumes them and then files every recorded component into the
 * Newstuff folder.
 */
package com.velnerix.iman.commands.paste;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;
import java.util.Vector;

/**
 * Progress dialog that pastes each context's component onto its parent. With the failback flag
 * set, components whose paste fails are put into the user's Newstuff folder at the end, so a newly
 * created object is never left unfiled. The opensrc flag of the callers does not change the paste.
 */
public class PasteDialog extends AbstractProgressDialog
{
    /**
     * Used by getApp as a fallback, by the event suspend and resume calls, and, cast to
     * IMANSession, to find the Newstuff folder in endExecute.
     */
    private AbstractAIFSession session;
    private Frame parent;
    private boolean failBackFlag = false;
    private Vector failBackContainer = new Vector();

    public PasteDialog(AIFComponentContext[] targets, Frame parent, boolean opensrc)
    {
        super(parent);
        this.parent = parent;
        initializeDialog(targets, opensrc);
    }

    public PasteDialog(AIFComponentContext[] targets, boolean opensrc)
    {
        initializeDialog(targets, opensrc);
    }

    private void initializeDialog(AIFComponentContext[] targets, boolean opensrc)
    {
        try
        {
            // An empty or null array throws here. The catch posts the error, hides the dialog, and
            // returns before confirmation is switched off.
            session = targets[0].getComponent().getSession();
            setDialogTitle(r.getString("command.TITLE"));
            setCommandIcon(r.getImageIcon("paste.ICON"));
            setSuccessIcon(r.getImageIcon("paste.ICON"));
            setConfirmationText(r.getString("noConfirmationText"));
            setDisplaySuccessComponents(true);
            setIMANComponents(targets);
        }
        catch (Exception e)
        {
            MessageBox.post(parent, e);
            setShowDialogFlag(false);
            return;
        }
        setConfirmationFlag(false);
    }

    /**
     * The application the paste runs in: the desktop's current one, else the session's.
     */
    public AbstractAIFUIApplication getApp()
    {
        if (parent instanceof AIFDesktop)
            return ((AIFDesktop) parent).getCurrentApplication();
        return session.getCurrentApplication();
    }

    public void setFailBackFlag(boolean failBack)
    {
        failBackFlag = failBack;
    }

    public boolean getFailBackFlag()
    {
        return failBackFlag;
    }

    public Vector getFailBackContainer()
    {
        return failBackContainer;
    }

    protected void getOperations(AIFComponentContext compContext)
    {
        // A single context is a one-element batch, so its one component is what fails back.
        addFailBack(new PasteOperation(getApp(), compContext), new InterfaceAIFComponent[] { compContext.getComponent() });
    }

    protected void getOperations(IMANComponent targetComp, AIFComponentContext[] contexts)
    {
        // All child components are gathered so that a failure of the shared operation files every
        // one of them, not only the one that broke.
        InterfaceAIFComponent[] children = new InterfaceAIFComponent[contexts.length];
        for (int i = 0; i < contexts.length; i++)
            children[i] = contexts[i].getComponent();
        addFailBack(new PasteOperation(getApp(), contexts), children);
    }

    /**
     * Queues the operation; when it throws and the failback flag is set, its components go to the
     * failback container.
     */
    private void addFailBack(AbstractAIFOperation op, final InterfaceAIFComponent[] children)
    {
        op.addOperationListener(new InterfaceAIFOperationExecutionListener()
        {
            public void startOperation(String s) {}
            public void endOperation() {}
            public void exceptionThrown(Exception e)
            {
                // The flag is read when the exception arrives, so setFailBackFlag still takes
                // effect after operations are queued.
                if (!failBackFlag)
                    return;
                // Null children are skipped, and contains keeps a component from being recorded
                // twice when several operations fail on it.
                for (int i = 0; i < children.length; i++)
                    if (children[i] != null && !failBackContainer.contains(children[i]))
                        failBackContainer.addElement(children[i]);
            }
        });
        addOperation(op);
    }

    protected int getChunkNumber(IMANSession session)
    {
        int chunk = -1;
        try
        {
            String value = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "copyPasteChunkNumber");
            if (value != null && value.trim().length() > 0)
                chunk = Integer.parseInt(value.trim());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Blank, non-numeric or non-positive values fall back to 20. For example, "abc" throws
        // NumberFormatException, which is printed and leaves -1, giving 20; " 50 " gives 50.
        return chunk <= 0 ? 20 : chunk;
    }

    public void startExecute()
    {
        session.suspendEvent();
    }

    public void endExecute()
    {
        // Events are resumed before the failback additions below, so those additions run with
        // events active.
        session.resumeEvent();
        if (!failBackFlag || failBackContainer.isEmpty())
            return;
        try
        {
            // Components are added one by one with the folder's default paste relation. The first
            // exception, including a failed cast of the session, posts an error and skips the
            // components left. The container is never cleared.
            IMANComponentFolder newStuff = ((IMANSession) session).getUser().getNewStuffFolder();
            for (int i = 0; i < failBackContainer.size(); i++)
                newStuff.add(newStuff.getDefaultPasteRelation(), (IMANComponent) failBackContainer.get(i));
        }
        catch (Exception e)
        {
            MessageBox.post(parent, e);
        }
    }
}
