/*
 * Action that breaks down the selected solids in the viewer attached to the application's viewable
 * tree table. All of the work is deferred to the Swing event thread. The viewer is first
 * registered as an import-file listener on that table, and then the breakdown runs.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

import javax.swing.SwingUtilities;

/**
 * Action to perform Breakdown on selected nodes.
 *
 */


public class SolidBreakdownAction extends AbstractAIFAction
{	
	public SolidBreakdownAction( AbstractBOMLineViewerApplication application, String actionName )
	{
		super( application, actionName );
	}
	
	public void run()
	{
		try
		{
			// Only the scheduling happens inside this try. The runnable executes later on the
			// event thread.
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					BOMTreeTable treeTabel = ((AbstractBOMLineViewerApplication)application).getViewableTreeTable();
					AbstractBOMTreeViewPanel viewer = treeTabel.getViewer();
					// With no viewer attached, nothing is registered and no breakdown happens.
					if( viewer != null )
					{
						// Registration comes before breakDownSelectedSolids, so the viewer is
						// already listening when the breakdown runs.
						treeTabel.addViewerImportFileListener( viewer );
						viewer.breakDownSelectedSolids();
					}
				}
			}   );
		}
		catch( Exception exception )
		{
			exception.printStackTrace();
		}
	}
}
