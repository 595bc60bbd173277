/*
 * Recovers one component through the archive/restore service of that component's session. The
 * constructor keeps only the target, and executeOperation makes one recover call.
 */
package com.velnerix.iman.commands.singlefilerecovery;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

public class SingleFileRecoveryOperation extends AbstractAIFOperation 
{

   private IMANComponent target;

    public SingleFileRecoveryOperation(AbstractAIFUIApplication app, IMANComponent target) 
    {
        this.target = target;
    }

    /**
     * Executes the operation
     */
    public void executeOperation() throws Exception 
    {
        // Failures are printed and shown in a modal message box rather than rethrown, so the
        // operation ends normally for its caller.
        try 
        {
            IMANSession session = (IMANSession) target.getSession();
            session.getArchiveRestoreService().recover(target);

        } catch (Exception e) 
        {
            e.printStackTrace();
            MessageBox mbs = new MessageBox(e);
            mbs.setModal(true);
            mbs.setVisible(true);
        }
    }
}
