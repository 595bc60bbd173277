/*
 * Opens the properties command for the node selected in the current pert graph. update enables the
 * action only when exactly one TXPAbstractPertNode is selected. actionPerformed then turns each
 * selected cell into its IMANComponent model object and passes that array, with the current
 * window, to a command built through the registry. A wait cursor is shown while this runs and is
 * restored in the finally block, even if a cast or the command creation throws.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.mpp.pertchart.TXPAbstractPertNode;
import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

/**
 * Launch Properties for selected TXPAbstractPertNode node.
 */
public class LaunchTCProperties extends AbstractActionDefault
{

	/**
	 * Registry that maps the key propertiesCommand to the command class instantiated in
	 * actionPerformed.
	 */
	Registry	comdReg	= Registry.getRegistry("com.velnerix.iman.common.actions.actions");

	public LaunchTCProperties(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// set wait cursor.
			getCurrentGraph().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			Object[] selObj = pertGraph.getCurrentGraph().getSelectionCells();
			if (selObj != null)
			{
				// One slot per selected cell, filled in selection order.
				IMANComponent[] objs = new IMANComponent[selObj.length];
				// Each cast assumes the cell is a TXPAbstractPertNode whose model object is an
				// IMANComponent, which is what update checks before enabling.
				for (int i = 0; i < selObj.length; i++)
					objs[i] = (IMANComponent) ((TXPAbstractPertNode) selObj[i]).getModelObject();

				AbstractAIFCommand com = (AbstractAIFCommand) comdReg.newInstanceFor("propertiesCommand", new Object[] { objs,
						Utilities.getCurrentWindow() });

				// Modeless, so the properties window stays open without blocking the graph.
				com.executeModeless();
			}
		}
		finally
		{
			// set default cursor.
			getCurrentGraph().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public void update()
	{
		boolean bEnable = false;

		if (pertGraph != null && pertGraph.getCurrentDocument() != null && getCurrentGraph() != null)
		{
			// select a single TXPAbstractPertNode.
			Object[] selection = getCurrentGraph().getSelectionCells();
			// Multiple selections, edges or empty selections all leave the action disabled.
			if (selection != null && selection.length == 1 && selection[0] instanceof TXPAbstractPertNode)
				bEnable = true;
		}

		setEnabled(bEnable);
	}
}
