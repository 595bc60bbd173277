/*
 * Starts an assembly-tree command for the process shown in an MPP application. run takes the root
 * of the "Process" table, keeps it only when it is a BOP line, and launches the command registered
 * under this action's command key with the parent frame and that line. A root whose item is not an
 * ME process gets an error box instead; a missing or non-BOP root, or a non-MPP application, ends
 * run silently.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

import javax.swing.JTable;

public class CreateAssemblyTreeAction extends AbstractAIFAction
{
    public CreateAssemblyTreeAction(AbstractAIFApplication application, Frame frame, String actionName)
    {
        super(application, frame, actionName);
    }

    public CreateAssemblyTreeAction(AbstractAIFUIApplication application, String actionName)
    {
        super(application, actionName);
    }

    public void run()
    {
        try
        {
        	if(application instanceof MPPApplication)
        	{
        			MPPApplication mppApp = (MPPApplication)application;
            	    JTable table_0 = mppApp.getMainTable("Process");
            	    IMANComponentBOMLine procLine = null;
            		BOMTreeTable tree_0 = null;
            	    if(table_0 instanceof BOMTreeTable) {
            	    	tree_0 = (BOMTreeTable)table_0;
            	    	IMANComponentBOMLine comp = tree_0.getRoot();
             	        // A root that is a plain BOM line but not a BOP line leaves procLine null,
             	        // and run returns just below.
             	        if(comp != null && (comp instanceof IMANComponentBOPLine))
             	        {
             	        	procLine = (IMANComponentBOPLine)comp;
             	        }
            		}
            	    if(procLine == null)
            	    	return;
             	    
                    // The test is on the line's item, not the line itself: a BOP line whose item
                    // is some other type falls to the error branch.
                    if(procLine.getItem() instanceof IMANComponentMEProcess)
                    {
                        String startingCommand = getCommandKey();
                        Object arguments[] = new Object[2];
                        arguments[0] = parent;
                        arguments[1] = procLine;
                        AbstractAIFCommand operation = (AbstractAIFCommand)registry.newInstanceFor(startingCommand, arguments);
                        operation.executeModal();
                    }
                    else
                    {
                    	String t = registry.getString("noRootProcessError.TITLE");
                    	String m = registry.getString("noRootProcessError.MESSAGE");
                        MessageBox.post(m, t, MessageBox.ERROR);
                    }
            }
        }
        catch(Exception e)
        {
        	// The stack trace goes to standard error in addition to the modal box shown to the
        	// user.
        	e.printStackTrace();
            MessageBox messagebox = new MessageBox(parent, e);
            messagebox.setModal(true);
            messagebox.setVisible(true);
        }
    }
}
