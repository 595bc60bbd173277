package com.velnerix.iman.commands.compare2d;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.imanviewer.IMANTwoDViewer;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.explorer.common.NavigatorPanel;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.tabbedpane.iTabbedPane;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * This operation compares two selected 2D datasets in the 2D viewer.
 */
public class Compare2DOperation extends AbstractAIFOperation
{
	private AbstractAIFUIApplication application;
	//If the boolean flag is true, this command handles COMPARE 2D
	private boolean bCompare2D;

	public Compare2DOperation( AbstractAIFUIApplication app, boolean b )
	{
		application = app;
		bCompare2D = b;
	}

	public void executeOperation() throws Exception
	{
		// get all selected objects from the tree/table.
		AIFComponentContext[] targetContexts = application.getTargetContexts();
		final InterfaceAIFComponent ifcContext1 = targetContexts[0].getComponent();
		final InterfaceAIFComponent ifcContext2 = targetContexts[1].getComponent();

		//If either of the selected components is not a dataset, show an error.
		if( ifcContext1 instanceof IMANComponentDataset &&
				ifcContext2 instanceof IMANComponentDataset )
		{
			//If either of the datasets is an invalid 2D file, post an error.
			//Check whether the panel to handle the file is IMANTwoDViewer.
			try
			{
				String strObjType1 = ifcContext1.getProperty("object_type");
				String strObjType2 = ifcContext2.getProperty("object_type");
				Registry imanViewerRegistry =
					Registry.getRegistry("com.velnerix.iman.common.imanviewer.imanviewer");

				String viewPanel1 = imanViewerRegistry.getString( strObjType1 + ".VIEWPANEL" );
				String viewPanel2 = imanViewerRegistry.getString( strObjType2 + ".VIEWPANEL" );

				if( viewPanel1.endsWith("IMANTwoDViewer") &&
						viewPanel2.endsWith("IMANTwoDViewer") )
				{
					//Fine. Continue...
				}
				else
				{
					//One of the files is not supposed to be handled by IMANTwoDViewer. Show an error!
					Registry reg = Registry.getRegistry(this);
					String strWhichAction = "compare2DAction.TITLE";
					AIFDesktop desktop = application.getDesktop();
					MessageBox msgBox = new MessageBox( desktop, reg.getString("selectTwoObjects"),
							reg.getString(strWhichAction),
							MessageBox.WARNING );
					msgBox.setModal(true);
					msgBox.setVisible(true);
					return;
				}
			}
			catch( IMANException e )
			{
				//One of the files is not supposed to be handled by IMANTwoDViewer. Show an error!
				Registry reg = Registry.getRegistry(this);
				String strWhichAction = "compare2DAction.TITLE";
				AIFDesktop desktop = application.getDesktop();
				MessageBox msgBox = new MessageBox( desktop, reg.getString("selectTwoObjects"),
						reg.getString(strWhichAction),
						MessageBox.WARNING );
				msgBox.setModal(true);
				msgBox.setVisible(true);
				return;
			}

			//Set the appropriate status message
			Registry reg = Registry.getRegistry(this);
			String strStatusMessage = "";
			if( bCompare2D )
				strStatusMessage = reg.getString("compare2DStatus.MSG");

			AbstractAIFSession session = application.getSession();
			session.setStatus( strStatusMessage );

			//Create & Invoke the Compare 2D Viewer only for COMPARE 2D
			if( bCompare2D )
			{
				final NavigatorPanel ourPanel =
					(NavigatorPanel)iTabbedPane.getTabComponent(
					((ExplorerApplicationPanel)application.getApplicationPanel()).
					getTabPane().getCurrentSelectedTab() );

				//Make viewer panel as active tab
				JTabbedPane tabPane = ourPanel.getTabbedPane();
				tabPane.setSelectedIndex( tabPane.indexOfComponent( ourPanel.getViewerPanel() ) );

				//Get the active 2D viewer's reference
				final IMANTwoDViewer viewer =
					  ((IMANTwoDViewer)
					  ourPanel.getViewerPanel().getViewPanelSolver().getViewer("com.velnerix.iman.common.imanviewer.IMANTwoDViewer"));

				IMANTwoDViewer viewerScratchMain;

				if( viewer == null )
				{
					//Create the viewer which will load the referenced drawing files
					viewerScratchMain = new IMANTwoDViewer( ourPanel.getViewerPanel() );
				}
				else
				{
					viewerScratchMain = viewer;
				}
				final IMANTwoDViewer viewer2D = viewerScratchMain;

				//The second dataset is loaded synchronously before the first one is imported
				SwingUtilities.invokeAndWait( new Runnable()
				{
					public void run()
					{
						viewer2D.setComponent( ifcContext2 );
					}
				});

				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						if( viewer2D != null )
						{
							viewer2D.importComponent( ifcContext1 );
							viewer2D.setCompareVisible(true);
							//Enable compare visible button
							ourPanel.getViewerPanel().setCompareEnabled(true);
						}
					}
				});
			}
			session.setReadyStatus();
		}
		else
		{
			Registry reg = Registry.getRegistry(this);
			String strWhichAction = "compare2DAction.TITLE";
			AIFDesktop desktop = application.getDesktop();
			MessageBox msgBox = new MessageBox( desktop, reg.getString("selectTwoObjects"),
					reg.getString(strWhichAction),
					MessageBox.WARNING );
			msgBox.setModal(true);
			msgBox.setVisible(true);
		}
	}
}
