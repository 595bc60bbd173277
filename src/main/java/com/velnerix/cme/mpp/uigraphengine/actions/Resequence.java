/*
 * Launches the resequence command on the pert graph's context component. Both update and
 * actionPerformed gate on isTopLineProcess. That check accepts the context only when it is a BOP
 * line whose item is an ME process. The command comes from a registry and runs modeless with the
 * current window and the context component.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mpp.pertchart.TXPTCModelServices;
import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.event.ActionEvent;

/**
 * Implements the resequence action.
 */
public class Resequence extends AbstractActionDefault
{

	/**
	 * Registry that maps the key reSequenceCommand to the command class created in
	 * actionPerformed.
	 */
	Registry	comdReg	= Registry.getRegistry("com.velnerix.cme.actions.actions");

	public Resequence(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Rechecked here, so a call made without a prior update still does nothing for a context
		// that is not a process.
		if (isTopLineProcess())
		{
			AbstractAIFCommand com = (AbstractAIFCommand) comdReg.newInstanceFor("reSequenceCommand", new Object[] { Utilities.getCurrentWindow(),
					pertGraph.getContext().getComponent() });

			com.executeModeless();
		}
	}

	public void update()
	{
		boolean bEnable = false;

		// if there is no active document or graph
		// just disable the action
		if (pertGraph != null && pertGraph.getCurrentDocument() != null && getCurrentGraph() != null)
		{
			// A document and graph being open is not enough; the context itself must also qualify.
			bEnable = isTopLineProcess();
		}

		setEnabled(bEnable);
	}

	/**
	 * Returns true if the input to the pertgraph is a top line process object.
	 * @return a boolean value. 
	 */
	boolean isTopLineProcess()
	{
		boolean bTopLineProcess = false;

		try
		{
			InterfaceAIFComponent entry = pertGraph.getContext().getComponent();

			if (entry != null && entry instanceof IMANComponentBOPLine)
			{
				// A BOP line is handled through its BOM line type, which is what getItem takes.
				IMANComponentItem item = TXPTCModelServices.getItem((IMANComponentBOMLine)entry);

				// A BOP line whose item is any other kind of item leaves the result false.
				if (item != null && item instanceof IMANComponentMEProcess)
					bTopLineProcess = true;
			}
		}
		catch (Exception e)
		{
			// ignore
		}

		// Any exception while resolving the context or its item is swallowed and yields false,
		// which disables the action.
		return bTopLineProcess;
	}
}
