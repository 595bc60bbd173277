/*
 * Keeps the dataset context it was built with so that, when the shell completes, it can reach the
 * session. It then marks itself inactive, stops listening for session suspension, and leaves the
 * session's shell manager.
 */
package com.velnerix.cme.cmereport;

import com.velnerix.iman.kernel.AEShell;
import com.velnerix.iman.kernel.IMANComponentDatasetContext;
import com.velnerix.iman.kernel.IMANSession;

public class CMEReportAEShell extends AEShell
{
    /**
     * Held because shellCompleted needs the session long after construction.
     */
    private IMANComponentDatasetContext theDatasetContext;

    /**
     * CTOR
     */
    public CMEReportAEShell(IMANComponentDatasetContext theDatasetContext, String id,
        boolean isTool, int imanFileRef)
    {
        super(theDatasetContext, id, isTool, imanFileRef);
        this.theDatasetContext = theDatasetContext;
    }

    /**
     * Called when the shell completes.
     */
    public void shellCompleted(int status) throws Exception
    {
        // Remove the shell from the shell manager
        setAppShellActiveVerdict(false);
        // The session is reached through the dataset component; the status argument is not used.
        IMANSession session = theDatasetContext.getDatasetComponent().getIMANSession();
        session.removeAIFSessionSuspensionListener(this);
        session.getAEShellManager().removeShell(this);
    }  
}
