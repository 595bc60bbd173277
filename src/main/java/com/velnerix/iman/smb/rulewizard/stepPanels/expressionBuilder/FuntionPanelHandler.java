/*
 * Drag-source handler that offers only copying and wraps the Function of the dragged
 * FunctionTablePanel in a FunctionTransferable.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

class FuntionPanelHandler extends TransferHandler {
	DataFlavor functionFlavor;
	String localfunctionType = DataFlavor.javaJVMLocalObjectMimeType
			+ ";class="
			+ "com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder.Function";

	FuntionPanelHandler() {
		super();
		try {
			functionFlavor = new DataFlavor(localfunctionType);
		} catch (ClassNotFoundException e) {

		}
	}

	public int getSourceActions(JComponent c) {
		return TransferHandler.COPY;
	}

	/**
	 * The component must be a FunctionTablePanel; the cast throws ClassCastException for any other
	 * component this handler is installed on.
	 */
	protected Transferable createTransferable(JComponent c) {
		return new FunctionTransferable(((FunctionTablePanel) c).getFunction());
	}
}
