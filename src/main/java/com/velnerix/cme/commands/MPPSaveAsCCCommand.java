package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.dialogs.MPPSaveAsCCDialog;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
* This class is a command to save the current MPP data as a configuration context.
*
*/
public class MPPSaveAsCCCommand extends AbstractAIFCommand
{
    /**
    * Construct a new <code>MPPSaveAsCCCommand</code> object.
    *
    * @param   p_frame          The frame that
    *                           uses this command.
    */
    public MPPSaveAsCCCommand
    (
        Frame                        p_frame,
        IMANSession                  p_session,
        MPPApplication               p_app
    )
    {
        // Without an MPP application no runnable is set, so running the command shows no dialog.
        if (p_app != null)
        {
        	setRunnable
        	(
    	        new MPPSaveAsCCDialog(p_frame, p_session, p_app)
    	    );
        }
    }
}
