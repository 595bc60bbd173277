/*
 * Saves one component by locking it, saving it and unlocking it, with the session status showing a
 * saving message meanwhile. Targets that are not IMANComponent are skipped without error. If
 * locking or saving throws, the status is reset, the lock is released only if it was taken, and
 * the exception is rethrown to the caller.
 */
package com.velnerix.iman.commands.save;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

/**
 *  The save operation.
 */
@SuppressWarnings("serial")
public class SaveOperation extends AbstractAIFOperation
{
    // The target to save.
    private InterfaceAIFComponent saveTarget = null;

    public SaveOperation(InterfaceAIFComponent saveTarget)
    {
        this.saveTarget = saveTarget;
    }

    public void executeOperation() throws IMANException
    {
        // if the target is not an IMAN object
        if (!(saveTarget instanceof IMANComponent))
        {
            return;
        }

        Registry r = Registry.getRegistry(this);
        IMANComponent item = (IMANComponent) saveTarget;
        AbstractAIFSession session = saveTarget.getSession();
        session.setStatus(r.getString("saveStatus.MSG") + " " + saveTarget);
        // Set only after lock() succeeds, so the catch block never unlocks an object this
        // operation failed to lock.
        boolean locked = false;
        try
        {
            item.lock();
            locked = true;
            item.save();
            item.unlock();
        }
        catch (IMANException e)
        {
            session.setReadyStatus();
            if (locked)
            {
                item.unlock();
            }
            throw e;
        }
        session.setReadyStatus();
    }
}
