/*
 * Action that unites the selected solids in the viewer attached to the application's viewable tree
 * table. It then removes the solid lines from that table. Both steps run later on the Swing event
 * thread.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

import javax.swing.SwingUtilities;

/**
 * Action to perform Unite on selected nodes.
 *
 */


public class SolidUniteAction extends AbstractAIFAction
{	
	public SolidUniteAction( AbstractBOMLineViewerApplication application, String actionName )
	{
		super( application, actionName );
	}
	
	public void run()
	{
		try
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					BOMTreeTable treeTabel = ((AbstractBOMLineViewerApplication)application).getViewableTreeTable();
					AbstractBOMTreeViewPanel viewer = treeTabel.getViewer();
					// The unite runs only when a viewer is attached.
					if( viewer != null ) viewer.uniteSolid();
					// removeSolidLines runs whether or not a viewer was found, and always after
					// the unite.
					treeTabel.removeSolidLines();
				}
			}   );
		}
		catch( Exception exception )
		{
			exception.printStackTrace();
		}
	}
}
