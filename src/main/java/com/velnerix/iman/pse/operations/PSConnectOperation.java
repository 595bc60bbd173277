/*
 * Adds selected BOM lines to a single connection line taken from the same selection. The targets
 * are split into connection lines (the item is an IMANComponentPSConnection or the line is an
 * IMANComponentGDELinkLine) and other lines. The operation needs at least one other line and
 * exactly one connection, then calls addToConnection with the other lines. The names of the added
 * lines are collected into a success text that is shown only when the "connection" debug flag is
 * on.
 */
package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELinkLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

public class PSConnectOperation extends AbstractAIFOperation
{	
	private IMANComponentBOMLine[] targets ;
	
	// Parent for NLS messages.
	private Frame parent = null;	
	private Registry r = null;
	
	private String connMsg = "GDELines Connected Sucessfully : ";
	/**
	 * Each run of executeOperation appends line names to this field after the heading.
	 */
	private String connMsgDesc = "List of GDELines connected \n\n";
	
	public PSConnectOperation(Frame parent, IMANComponentBOMLine[] targets)
	{
		this.targets = targets;
		this.parent = parent;
		if (Debug.isOn("connection"))
		{
		Debug.println("this.getSession : "+this.getSession());
		Debug.println("super.getSession : "+super.getSession());

		}
	}
	
	
	public void executeOperation()
	{
		r = Registry.getRegistry( this);
		if (targets == null || targets.length == 0 )
		{
			MessageBox.post(parent, r.getString("noLineSelected"), r.getString("connect.TITLE"), MessageBox.ERROR);
			return;			
		}

		try
		{
			IMANComponentItem lnItem = null;
			
			// Both arrays are sized to the full selection because the split is unknown in advance;
			// lineObj and conLine count the slots in use.
			IMANComponentBOMLine[] objLines = new IMANComponentBOMLine[targets.length];
			IMANComponentBOMLine[] connLines = new IMANComponentBOMLine[targets.length];
					
			int lineObj = 0;
			int conLine = 0;
			
			
			for (int i = 0 ; i < targets.length ; i++)
			{
				lnItem = targets[i].getItem();
				
				// check if child is Connection
				if (lnItem instanceof IMANComponentPSConnection ||
					targets[i] instanceof IMANComponentGDELinkLine)
				{
					connLines[conLine] = targets[i];
					conLine++;
				}
				else
				{
					objLines[lineObj] = targets[i];
					lineObj++;
				}
			}


			// Checked before the connection count, so a selection that holds only connection lines
			// reports noObjectsSelected.
			if (lineObj == 0)
			{
				MessageBox.post(parent, r.getString("noObjectsSelected"), r.getString("connect.TITLE"), MessageBox.ERROR);
				return;					
			}
			
			// Copied into an exact-length array so addToConnection receives no empty trailing
			// slots.
			IMANComponentBOMLine[] objLine = new IMANComponentBOMLine[lineObj];
			
			for (int i = 0 ; i < lineObj ; i++)
			{
				
				objLine[i] = objLines[i];
			}

			// Names are appended before the connection count is checked, so they are added to the
			// text even when the run stops below.
			for (int i = 0 ; i < objLine.length ; i++)
			{
				String lineName=objLine[i].getProperty("bl_line_name");
				connMsgDesc = connMsgDesc.concat(lineName).concat("\n");
			}
			
			if (conLine == 0)
			{
				MessageBox.post(parent, r.getString("noConnectionSelected"), r.getString("connect.TITLE"), MessageBox.ERROR);
				return;					
			}
			else if (conLine > 1)
			{
				MessageBox.post(parent, r.getString("multipleConnectionLines"), r.getString("multipleConnectionLinesDesc"), r.getString("connect.TITLE"), MessageBox.ERROR);
				return;				
			}
			else if ( conLine == 1 )
			{
				try
				{
					if (Debug.isOn("connection"))
						Debug.println("Connecting "+lineObj+" GDELines to Connection ["+connLines[0].toString()+"]");
					
					// The only step that changes data; all the object lines are added in this one
					// call.
					connLines[0].addToConnection(objLine);
					
					if (Debug.isOn("connection"))
					{
						MessageBox.post(parent, connMsg, connMsgDesc, r.getString("connect.TITLE"), MessageBox.INFORMATION);
					}
					
				}
				catch (Exception e)
				{
					// A failed connect is shown with the exception text as detail.
					MessageBox.post( parent,
									 r.getString("connectFailed"),
									 e.toString(),
									 r.getString("connect.TITLE"),
									 MessageBox.ERROR);
					if( Debug.isOn("connection"))
						Debug.printStackTrace( e);
				}				
			}
		}
		catch (Exception e)
		{
			// Failures outside the connect step, such as getItem or a property read, are shown on
			// the current desktop.
			MessageBox.post( getCurrentDesktop(), e);
		}
	}
	
}
