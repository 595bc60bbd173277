package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Starts dragging a function panel: a drag on the panel hands it to the panel's own transfer
 * handler, which offers the panel's function as a copy.
 */
public class FunctionTablePanelMouseMotionListener extends MouseMotionAdapter
{
	public void mouseDragged(MouseEvent e)
	{
		JComponent c = (JComponent)e.getSource();
		TransferHandler handler = c.getTransferHandler();
		if (handler != null)
		{
			handler.exportAsDrag(c, e, TransferHandler.COPY);
		}
	}
}
