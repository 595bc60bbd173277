/*
 * Disconnects selected lines from a connection, or disconnects a whole connection, depending on
 * what the user selected. executeOperation first sorts the selection: GDE link lines and lines
 * whose item is a PS connection count as connection lines, other GDE lines are collected for
 * removal, and any remaining lines are ignored. More than one connection line stops the operation.
 * Otherwise the single connection line either drops the collected GDE lines or, when none were
 * selected, is disconnected as a whole.
 */
package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentGDELinkLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

public class DisconnectOperation extends AbstractAIFOperation
{
	IMANComponentBOMLine[] targets;

	private Frame parent = null;

	private Registry r = null;

	/**
	 * Both message fields are filled only for the confirmation box that is shown when the
	 * connection debug flag is on.
	 */
	private String messageDesc = "";

	private String disconnMsg = "";

	public DisconnectOperation(Frame parent, IMANComponentBOMLine selectedTargets[])
	{
		this.targets = selectedTargets;
		this.parent = parent;
		// The registry supplies the titles and message texts used in executeOperation, so it is
		// loaded before anything can be posted.
		r = Registry.getRegistry(this);
	}

	public void executeOperation()
	{
		if (targets == null || targets.length == 0)
		{
			MessageBox.post(parent, r.getString("noLineSelected"), r.getString("disconnect.TITLE"), MessageBox.WARNING);
			return;
		}

		IMANComponentBOMLine connectionLine = null;
		IMANComponentBOMLine diffItems = null;
		IMANComponentBOMLine targets1[] = new IMANComponentBOMLine[targets.length];
		int counter = 0;
		int differentItemCount = 0;

		try
		{
			for (int i = 0; i < targets.length; i++)
			{
				if (targets[i] instanceof IMANComponentGDELine)
				{
					if (targets[i] instanceof IMANComponentGDELinkLine)
					{
						// Only the first connection line is kept, but counter counts all of them,
						// so a selection with a second connection line can be refused below.
						if (connectionLine == null)
						{
							connectionLine = targets[i];
						}
						counter++;
					}
					else
					{
						targets1[differentItemCount] = targets[i];
						differentItemCount++;
					}
				}
				else
				{
					IMANComponentItem item = targets[i].getItem();
					if (item != null && item instanceof IMANComponentPSConnection)
					{
						if (connectionLine == null)
						{
							connectionLine = targets[i];
						}
						counter++;
					}
				}
			}
		}
		catch (Exception ex)
		{
			// If classification throws, the error is shown and nothing is changed.
			ex.printStackTrace();
			MessageBox.post(getCurrentDesktop(), ex);
			return;
		}

		// With no connection line at all, counter is 0 and the block below does nothing, so GDE
		// lines selected on their own are left unchanged.
		if (counter > 1)
		{
			MessageBox.post(r.getString("multipleConnectionLineSelectedToDisconnect"), r
					.getString("disconnect.TITLE"), MessageBox.INFORMATION);
			return;
		}

		try
		{
			if (connectionLine != null)
			{
				// Trims targets1 to the lines actually collected; for example, a selection of a
				// link line with GDE lines A and B gives diffTarget [A, B], and
				// removeFromConnection receives exactly those two lines.
				IMANComponentBOMLine diffTarget[] = new IMANComponentBOMLine[differentItemCount];
				for (int idx = 0; idx < differentItemCount; idx++)
				{
					diffTarget[idx] = targets1[idx];
				}
				if (differentItemCount > 0)
				{
					connectionLine.removeFromConnection(diffTarget);
					if (Debug.isOn("connection"))
					{
						int xlen = 0;
						if (diffTarget != null)
							xlen = diffTarget.length;
						String seperator = "";
						if (xlen == 1)
							seperator = " ";
						else
							seperator = ",";

						for (int ii = 0; ii < xlen; ii++)
						{
							messageDesc += diffTarget[ii].getProperty("bl_line_name");
							if (ii != (xlen - 1))
								messageDesc += seperator;
						}
						if (xlen == 1)
							messageDesc += " " + r.getString("disconnectSingle.MESSAGE") + " " + connectionLine.toString();
						if (xlen > 1)
							messageDesc += " " + r.getString("disconnectMultiple.MESSAGE") + " " + connectionLine.toString();
						disconnMsg = r.getString("disconnectSuccess.MESSAGE");
						MessageBox.post(parent, disconnMsg, messageDesc, r.getString("disconnect.TITLE"), MessageBox.INFORMATION);
					}
				}
				else
				{
					// With only a connection line selected, the whole connection is disconnected,
					// but only if it has connected ports; otherwise the user is told there is
					// nothing to disconnect.
					IMANComponentBOMLine[] target = connectionLine.listConnectedPorts();
					int portCount = target.length;
					if (portCount > 0)
					{
						connectionLine.disConnect();
						if (Debug.isOn("connection"))
						{
							messageDesc = r.getString("disconnectOneOrMore.MESSAGE") + " " + connectionLine.toString();
							String msg = r.getString("disconnectSuccess.MESSAGE");
							MessageBox.post(parent, msg, messageDesc, r.getString("disconnect.TITLE"), MessageBox.INFORMATION);
						}
					}
					else
					{
						if (portCount == 0)
						{
							messageDesc = r.getString("noGDELinesToDisconnect.MESSAGE");
							MessageBox.post(parent, messageDesc, r.getString("disconnect.TITLE"), MessageBox.INFORMATION);
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			MessageBox.post(getCurrentDesktop(), ex);
		}
	}
}
