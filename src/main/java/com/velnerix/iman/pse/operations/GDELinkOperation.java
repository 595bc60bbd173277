/*
 * Connects selected BOM lines to a single GDE link line chosen in the same selection.
 * executeOperation splits the selection into link lines and other lines. It requires at least one
 * other line and exactly one link line, then adds the other lines to that link line's connection.
 * Each failed check posts an error and returns without changing anything.
 */
package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELinkLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

public class GDELinkOperation extends AbstractAIFOperation
{

	private IMANComponentBOMLine[] targets;

	private Frame parent = null;

	private Registry r = null;

	/**
	 * Texts for the success box, which is shown only when the connection debug flag is on; each
	 * run appends the name of every target line to connMsgDesc.
	 */
	private String connMsg = "GDELines Connected Sucessfully : ";

	private String connMsgDesc = "List of GDELines connected \n\n";

	public GDELinkOperation(Frame parent, IMANComponentBOMLine targets[])
	{
		this.targets = targets;
		this.parent = parent;
		if (Debug.isOn("connection"))
		{
			Debug.println("this.getSession : " + this.getSession());
			Debug.println("super.getSession : " + super.getSession());
		}

	}

	public void executeOperation()
	{
		/*
		 -First check the targets to get connection and other items.
		 -if connection is selected then connect all item to connection
		 
		 */
		r = Registry.getRegistry(this);

		if (targets == null || targets.length == 0)
		{
			MessageBox.post(parent, r.getString("noLineSelected"), r.getString("connect.TITLE"), MessageBox.ERROR);
			return;
		}
		try
		{
			IMANComponentBOMLine connectionLine = null;
			IMANComponentBOMLine targets1[] = new IMANComponentBOMLine[targets.length];
			IMANComponentBOMLine gdeLines[] = new IMANComponentBOMLine[targets.length];
			int gdeLineCount = 0;
			int queryResultCount = 0;

			// Example: selecting link line L with lines A and B gives gdeLines [L] and diffTarget
			// [A, B], so L.addToConnection([A, B]) runs. Selecting L alone fails the first check,
			// and selecting L1, L2 and A fails the multiple-lines check.
			for (int i = 0; i < targets.length; i++)
			{
				if (targets[i] instanceof IMANComponentGDELinkLine)
				{
					gdeLines[gdeLineCount] = targets[i];
					gdeLineCount++;
				}
				else
				{
					targets1[queryResultCount] = targets[i];
					queryResultCount++;
				}
			}

			// This check runs before the link line count, so a selection of link lines only
			// reports missing objects rather than a missing or duplicate connection.
			if (queryResultCount == 0)
			{
				MessageBox
						.post(parent, r.getString("noObjectsSelected"), r.getString("connect.TITLE"), MessageBox.ERROR);
				return;
			}
			IMANComponentBOMLine diffTarget[] = new IMANComponentBOMLine[queryResultCount];
			for (int i = 0; i < queryResultCount; i++)
			{
				diffTarget[i] = targets1[i];
			}
			//Code to display the connection message details.
			for (int i = 0; i < diffTarget.length; i++)
			{
				String name = diffTarget[i].getProperty("bl_line_name");
				connMsgDesc = connMsgDesc.concat(name).concat("\n");
			}
			//Code to display the connection message details ends here.

			if (gdeLineCount == 0)
			{
				MessageBox.post(parent, r.getString("noConnectionSelected"), r.getString("connect.TITLE"),
						MessageBox.ERROR);
				return;
			}
			if (gdeLineCount > 1)
			{
				MessageBox.post(parent, r.getString("multipleConnectionLines"), r
						.getString("multipleConnectionLinesDesc"), r.getString("connect.TITLE"), MessageBox.ERROR);
				return;
			}
			if (gdeLineCount == 1)
			{
				try
				{
					if (Debug.isOn("connection"))
						Debug.println("Connecting " + queryResultCount + " GDELines to Connection [" + gdeLines[0].toString()
								+ "]");
					gdeLines[0].addToConnection(diffTarget);

					if (Debug.isOn("connection"))
					{
						MessageBox.post(parent, connMsg, connMsgDesc, r.getString("connect.TITLE"), MessageBox.INFORMATION);
					}
				}
				catch (Exception e)
				{
					// A failed addToConnection gets its own error box with the exception text,
					// while the outer catch handles failures that occur while reading the targets.
					MessageBox.post(parent, "Failed in Connection Relation", e.toString(), r.getString("connect.TITLE"),
							MessageBox.ERROR);
					if (Debug.isOn("connection"))
						Debug.printStackTrace(e);
				}
			}
		}
		catch (Exception e)
		{
			MessageBox.post(getCurrentDesktop(), e);
		}
	}
}
