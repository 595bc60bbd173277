package com.velnerix.iman.commands.processselector;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Non-modal dialog hosting the ProcessAndChangeConfiguratorPanel.
 */
public class ProcessAndChangeConfiguratorDialog extends AbstractAIFDialog
{
	
	protected Frame parent = null;
        protected AIFDesktop               desktop;
        protected IMANSession              session              = null;
	protected InterfaceAIFComponent target = null;
	protected Registry r = null;
	
    /** 
     * Creates a new instance of ProcessAndChangeConfiguratorDialog.
     * @param parent The parent frame for this dialog.
     * @param target The target component.
     */
    public ProcessAndChangeConfiguratorDialog(Frame parent,InterfaceAIFComponent target)
    {
        // The dialog is built modal, but setModal(false) below makes it non-blocking.
        super(parent, true);
		r = Registry.getRegistry(this);
		setTitle(r.getString("ProcessChangeSelectorDialog.TITLE"));
	
		ProcessAndChangeConfiguratorPanel  panel = new ProcessAndChangeConfiguratorPanel(parent, target);
		setModal(false);
		getContentPane().add(panel);
		// The panel's Close button disposes this dialog.
		panel.getCloseButton()
			.addActionListener(new IC_DisposeActionListener() );
	}
    
    /** 
     * Called by the Command.  Starts the dialog.
     */
    public void run()
    {
	// Packing first gives the dialog its final size before it is centered.
	pack();
	validate();
	centerToScreen();
        setVisible(true);
    }
}
