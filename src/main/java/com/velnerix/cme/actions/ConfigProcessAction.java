/*
 * Configures the process structure of an MPP application from its product by queuing a background
 * operation on the session. run refuses PMP applications with a no-license message, then finds the
 * root line of the MPP "Process" table and takes its window only when that window is a BOP window.
 * The inner operation holds that window and the session, calls the configuration on the window
 * when the session runs it, and then sets the session status. For other application types, or a
 * table without a suitable root, run returns without any message.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.pmp.PMPApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

import javax.swing.JTable;

public class ConfigProcessAction extends AbstractAIFAction
{
    public ConfigProcessAction(AbstractAIFApplication application, Frame frame, String actionName)
    {
        super(application, frame, actionName);
    }

    public ConfigProcessAction(AbstractAIFUIApplication application, String actionName)
    {
        super(application, actionName);
    }

    public void run()
    {
        try
        {
            IMANComponentBOPWindow procWinodw = null;
			if(application instanceof PMPApplication)
			{
				Registry r1 = Registry.getRegistry("com.velnerix.cme.mpp.mpp");
				MessageBox.post(((PMPApplication)application).getDesktop(), r1.getString("noLicense.MESSAGE"), r1.getString("noLicense.TITLE"), MessageBox.ERROR);
				return;
			}
			else if(application instanceof MPPApplication)
			{
			    JTable linesTbl = ((MPPApplication)application).getMainTable("Process");
	            if(linesTbl instanceof BOMTreeTable)
	            {
	                BOMTreeTable procTree = (BOMTreeTable)linesTbl;
	                IMANComponentBOMLine procBVL = procTree.getRoot();
	                if(procBVL != null)
	                {
	                    IMANComponentBOMWindow bww = procBVL.window();
	                    if(bww instanceof IMANComponentBOPWindow)
	                        procWinodw = (IMANComponentBOPWindow)bww;
	                }
	            }
	            // Stays null unless the table is a BOMTreeTable with a non-null root whose window
	            // is an IMANComponentBOPWindow; in that case nothing is queued and nothing is
	            // shown.
	            if(procWinodw != null)
	            {
	                AbstractAIFSession session = application.getSession();
	                String startMessage = application.getRegistry().getString("performProcConfig");
	                configureProcessOperation command = new configureProcessOperation(session, startMessage , procWinodw);
	                // Queuing hands the work to the session, so run can return before the
	                // configuration finishes, and errors from the configuration are reported by
	                // the operation rather than by the catch below.
	                session.queueOperation(command);
	            }
        	}
        }
        catch(Exception e)
        {
            MessageBox.post(parent, e);
        }
    }

    private class configureProcessOperation extends AbstractAIFOperation
    {

        public void executeOperation()
        {
            Registry r2 = Registry.getRegistry(this);
            try
            {
                procWindow.configureProcessBasedonProduct();
            }
            catch(Exception ee1)
            {
                MessageBox.post(ee1.toString(), r2.getString("exception"), MessageBox.ERROR);
            }
            // Reached whether or not the configuration threw: an abort puts the aborted message in
            // the status, otherwise the status is cleared with null.
            if(isAbortRequested())
            {
                session.setStatus(r2.getString("operationAborted.MESSAGE"));
            } else
            {
                session.setStatus(null);
            }
        }

        public configureProcessOperation(AbstractAIFSession session, String startMessage, IMANComponentBOPWindow bw)
        {
            super(startMessage);
            this.session = session;
            procWindow = bw;
        }

        private IMANComponentBOPWindow procWindow = null;
        private AbstractAIFSession session = null;
    }
}
