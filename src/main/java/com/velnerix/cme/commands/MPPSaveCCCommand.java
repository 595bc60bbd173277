/*
 * Queues an MPPSaveCCOperation that saves the application's data to its current configuration
 * context, and does nothing when no application is given.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.operations.MPPSaveCCOperation;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
* This class is a command to save the current MPP data to the current configuration context.
*
*/
public class MPPSaveCCCommand extends AbstractAIFCommand
{
    public MPPSaveCCCommand
    (
        Frame                        p_frame,
        IMANSession               p_session,
        MPPApplication                 p_app
    )
    {
        if (p_app != null)
		{
            try
            {
                AIFDesktop desk = null;
                // The frame is passed on as the desktop only when it is an AIFDesktop; otherwise
                // the operation receives null.
                if (p_frame instanceof AIFDesktop)
                    desk = (AIFDesktop) p_frame;
                p_session.queueOperation (new MPPSaveCCOperation (p_session, desk, p_app, p_app.getCurrentCC()));
            }
            catch (Exception e)
            {
            	// Errors raised while building or queueing the operation are posted rather than
            	// thrown.
            	MessageBox.post(e);
            }
        }
    }
}
