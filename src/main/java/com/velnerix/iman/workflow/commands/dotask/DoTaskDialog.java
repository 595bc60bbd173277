/*
 * A dialog that holds a DoTaskPanel for one workflow task. Both constructors keep the target only
 * if it is an IMANComponentTask, then call initDialog. initDialog titles the dialog from the
 * registry, builds the panel, then packs and centres the window. If that fails, it shows the error
 * in a message box and leaves the panel null, so run does nothing.
 */
package com.velnerix.iman.workflow.commands.dotask;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class DoTaskDialog extends AbstractAIFDialog 
{
    private IMANComponentTask task;
    private Registry registry;
    private DoTaskPanel parentPanel;
    protected Frame parent;
    private AIFDesktop desktop = null;

    public static final String COMMAND_TITLE_REG_KEY = "command.TITLE";

    public DoTaskDialog(Frame parentFrame, InterfaceAIFComponent target) 
    {
	super(parentFrame, false);
	this.parent = parentFrame;
	if (target instanceof IMANComponentTask) 
        {
	    this.task = (IMANComponentTask)target;
	}

	// The desktop is known only when the parent frame is one; otherwise it stays null when passed
	// on to the panel.
	if (parent instanceof AIFDesktop) {
	    this.desktop = (AIFDesktop)parent;
	}

	initDialog();
    }

    public DoTaskDialog(InterfaceAIFComponent target) 
    {
	super(false);
	if (target instanceof IMANComponentTask) 
	    task = (IMANComponentTask)target;
	initDialog();
    }

    private void initDialog() 
    {
	try 
	{
	    registry = Registry.getRegistry(this);
	    setTitle(registry.getString(COMMAND_TITLE_REG_KEY));
	    parentPanel = new DoTaskPanel(desktop, this, task);
	    getContentPane().add(parentPanel);
	}
	catch (Exception e) 
	{
	    MessageBox msgBox = null;
	    // The frameless constructor never sets parent, so its error box is created without an
	    // owner.
	    if (parent != null) 
            {
               msgBox = new MessageBox(parent, e);
               msgBox.setModal(true);
	    }
	    else 
	    {
               msgBox = new MessageBox(e);
	    }
	    msgBox.setVisible(true);
	    return;
	}
	
	pack(); 
	centerToScreen(1.5, 1.0);
    }

    public void run() 
    {
	if (parentPanel == null)
	    return;
	setVisible(true);
	parentPanel.setFocus();
    }

    public AIFDesktop getDesktop() { 
	return desktop;
    }
}
