/*
 * Reloads a single component as a session operation and reports progress on the session status
 * line. The constructor casts the target's session to IMANSession. executeOperation shows the
 * refresh status, returns early on abort, refreshes the target as an IMANComponent and restores
 * the ready status.
 */
package com.velnerix.iman.commands.refresh;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class RefreshOperation extends AbstractAIFOperation
{

    private IMANSession session;
    private InterfaceAIFComponent target;

    public RefreshOperation(InterfaceAIFComponent target)
    {

        this.target = target;

        session = (IMANSession)this.target.getSession();

    } // RefreshOperation()

    /**
     *  Refresh the target component.
     */
    public void executeOperation() throws Exception
    {

        Registry registry = Registry.getRegistry(this);
        session.setStatus(new StringBuffer().append(registry.getString("refresh")).append("  ...").toString());

        // On abort the abort message stays in the status line, because this path does not restore
        // the ready status.
        if(abortRequested) {

            session.setStatus(new StringBuffer().append(registry.getString("abort")).append("  ...").toString());
            return;

        }

        try {

            new IMANComponent();
            ((IMANComponent)target).refresh();

        } catch(Exception e) {
        
            // Any failure, including a target that is not an IMANComponent, is shown in a modal
            // box, and the status still returns to ready.
            MessageBox mb = new MessageBox(e);
            mb.setModal(true);
            mb.setVisible(true);
            
        } // catch

        session.setReadyStatus();

    } // executeOperation()

} // class RefreshOperation
