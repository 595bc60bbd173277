/*
 * Lets a JList act as a drag source for IMANPropertyDescriptor values. When a drag starts, Swing
 * calls createTransferable, which captures the list's selected value in a TcAttributeTransferable.
 * The flavor uses the JVM-local object MIME type, so the descriptor is handed over as the object
 * itself within the same JVM. getTransferData returns that stored descriptor only for a flavor
 * whose representation class matches.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels;

import com.velnerix.iman.kernel.IMANPropertyDescriptor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

class AttributeTransferHanlder extends TransferHandler
{
	DataFlavor tcAttributeFlavor;
	String localTcAttributeType =
		DataFlavor.javaJVMLocalObjectMimeType +";class=com.velnerix.iman.kernel.IMANPropertyDescriptor";

	AttributeTransferHanlder() 
	{
		try	
	   		{
	      			tcAttributeFlavor =	new DataFlavor(localTcAttributeType);
	   		} 
		catch (ClassNotFoundException e) 
		{
		}
	}

	public int getSourceActions(JComponent c) 
	{
		// Only copy is offered, so a drop never asks the source list to remove its entry.
		return COPY;
	}

	protected Transferable createTransferable(JComponent comp) 
	{
		return new TcAttributeTransferable(comp);
	}

	class TcAttributeTransferable implements Transferable 
	{
		IMANPropertyDescriptor data;

		public TcAttributeTransferable(JComponent comp) 
		{
			// Assumes the handler is installed on a JList and takes the selection at drag start,
			// so later selection changes do not alter what is dropped.
			data = (IMANPropertyDescriptor) 
			(
				(JList)comp
			).getSelectedValue();
		}

		public DataFlavor[] getTransferDataFlavors() 
		{
		    return new DataFlavor[] {tcAttributeFlavor};
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) 
		{
			// Compares only representation classes, so any flavor backed by IMANPropertyDescriptor
			// is accepted whatever its MIME parameters.
			if(tcAttributeFlavor.getRepresentationClass().equals(flavor.getRepresentationClass()))
		    		return true;
		  return false;
		}

		    public Object getTransferData(DataFlavor flavor)
		            throws UnsupportedFlavorException, IOException {
		        if (isDataFlavorSupported(flavor))
		            return data;
		        throw new UnsupportedFlavorException(flavor);
		    }
		}
}
