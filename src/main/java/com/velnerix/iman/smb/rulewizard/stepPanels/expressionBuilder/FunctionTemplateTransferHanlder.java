/*
 * Drag source for a JTree of function templates. When a drag starts, createTransferable takes the
 * FunctionTemplate stored in the selected tree node. It wraps that template in a transferable
 * offering one JVM-local flavor. ParameterCellTransferHandler declares the same MIME string, so it
 * accepts the drop. canImport always returns false, so nothing can be dropped onto the tree.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

import com.velnerix.iman.common.IMANTreeNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;

public class FunctionTemplateTransferHanlder extends TransferHandler 
{
	DataFlavor functionTemplateFlavor;
	/**
	 * The JVM-local MIME type passes the template by reference within one JVM, with no
	 * serialization.
	 */
	String localfunctionTemplateType = DataFlavor.javaJVMLocalObjectMimeType + ";class=com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder.FunctionTemplate";
	
	public FunctionTemplateTransferHanlder()
	{
		try 
		{
			functionTemplateFlavor = new DataFlavor(localfunctionTemplateType);
		} 
		catch (ClassNotFoundException e) 
		{
		}
	}
	
	public int getSourceActions(JComponent comp) 
	{
				// Offers MOVE only. exportDone is not overridden, and the default does nothing, so
				// the template stays in the tree after a drop.
				return MOVE;
	}
	
    public boolean canImport(JComponent c, DataFlavor[] flavors)
    {
    	return false;
    }
	class FunctionTemplateTransferable implements Transferable
	{
		FunctionTemplate data;
		
		public FunctionTemplateTransferable(JComponent comp)
		{
			// Captured once when the drag starts. The component must be a JTree whose selected
			// node is an IMANTreeNode holding a FunctionTemplate; any other selection throws
			// ClassCastException, and no selection throws NullPointerException.
			data =(FunctionTemplate) ((IMANTreeNode)((JTree)comp).getLastSelectedPathComponent()).getUserObject();
		}
		
		public DataFlavor[] getTransferDataFlavors() 
		{
			return new DataFlavor[] { functionTemplateFlavor };
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) 
		{
			// Compares representation classes only, so any flavor whose class is FunctionTemplate
			// is accepted, whatever its other parameters.
			Class functionTemplateRepresentationClass = functionTemplateFlavor.getRepresentationClass();
			Class thisRepresentationClass = flavor.getRepresentationClass();
			if (functionTemplateRepresentationClass.equals(thisRepresentationClass)) 
			{
				return true;
			}
			else return false;
		}

		public Object getTransferData(DataFlavor flavor)throws UnsupportedFlavorException, IOException 
		{

			if (isDataFlavorSupported(flavor)) 
			{
				return data;
			}
			// Any other flavor gets the checked exception that the Transferable contract requires.
			throw new UnsupportedFlavorException(flavor);

		}
	}

	protected Transferable createTransferable(JComponent comp) 
	{
		return new FunctionTemplateTransferable(comp);
	}	
}
