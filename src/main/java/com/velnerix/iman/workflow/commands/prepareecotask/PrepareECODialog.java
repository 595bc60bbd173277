/*
 * Hosts a PrepareECOPanel for a workflow task in a dialog. Each constructor keeps the target only
 * when it is an IMANComponentTask, records the frame (and the desktop, when the frame is one), and
 * then calls initDialog to set the title and build the panel. run shows the dialog and focuses the
 * panel, but only if the panel was built.
 */
package com.velnerix.iman.workflow.commands.prepareecotask;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Dialog that hosts the PrepareECO panel. 
 */
public class PrepareECODialog extends AbstractAIFDialog
{
	private IMANComponentTask task;
	private Registry registry;
	protected Frame parent;
	private PrepareECOPanel parentPanel;
	private AIFDesktop desktop = null;

	public static final String COMMAND_TITLE_REG_KEY = "command.TITLE";


    public PrepareECODialog(Frame parentFrame,
        InterfaceAIFComponent target)
    {
        super(parentFrame, false);
 		parent = parentFrame;
		if(target instanceof IMANComponentTask)
		{
			task = (IMANComponentTask) target;
		}

        if (parentFrame instanceof AIFDesktop)
        {
            desktop = (AIFDesktop)parentFrame;
        }

		initDialog();
    }

    /**
     * This constructor leaves parent and desktop null, so the panel gets a null desktop.
     */
    public PrepareECODialog(InterfaceAIFComponent target)
    {
        super(false);

		if(target instanceof IMANComponentTask)
		{
			task = (IMANComponentTask) target;
		}
		initDialog();
    }

 	/**
 	 * If building fails, the error is shown modally over the parent frame when there is one, and
 	 * the method returns before pack. parentPanel then stays null, so run shows nothing.
 	 */
 	private void initDialog()
 	{
 		try
		{
			registry = Registry.getRegistry(this);
			setTitle(registry.getString(COMMAND_TITLE_REG_KEY));
			parentPanel = new PrepareECOPanel(desktop, this, task);
			getContentPane().add(parentPanel);
		}
		catch (Exception err)
		{
			MessageBox mb;
			if (parent != null)
			{
				mb = new MessageBox(parent, err);
				mb.setModal(true);
			}
			else
			{
				mb = new MessageBox(err);
			}
			mb.setVisible(true);
			return;
		}

		pack();
		centerToScreen(1.5, 1.0);
 	}

  	public void run()
 	{
        if (parentPanel == null)
        {
            return;
        }
        setVisible(true);
        parentPanel.setFocus();
 	}

    /**
     * Null unless the constructor's frame was an AIFDesktop.
     */
    public AIFDesktop getDesktop()
    {
        return desktop;
    }
}
