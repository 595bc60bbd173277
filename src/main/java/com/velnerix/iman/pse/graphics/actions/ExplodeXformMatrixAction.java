/*
 * Opens the transform dialog with 0 as its last argument, keeping one dialog in a static field
 * shared by all instances. The first run builds the dialog. Later runs point the existing dialog
 * at the current viewer and re-enter its external graphics mode, then reinitialise it. The static
 * methods let other actions, such as the edit action, read and clear the dialog's exploded and
 * parts-changed flags. Before any dialog exists they do nothing or return false.
 * resetBOMXformDialog drops the dialog, so the next run builds a new one.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.dialogs.BOMxformMatrixDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.SwingUtilities;

public class ExplodeXformMatrixAction extends AbstractAIFAction
{
	private static BOMxformMatrixDialog bomXformDialogEx = null;

	/**
	 *  Constructor for the ExplodeXformMatrixAction object
	 *
	 */
	public ExplodeXformMatrixAction(AbstractBOMLineViewerApplication app, String id)
	{
		super(app, app.getDesktop(), id);
	}

	public static boolean getBOMXformDialogState()
	{
		if (bomXformDialogEx == null)
			return false;
		else
			return bomXformDialogEx.isDisplayedViewExploded();
	}


	public static void setBOMXformDialogExplodedState(boolean explodedState)
	{
		if (bomXformDialogEx == null)
			return;
		bomXformDialogEx.setDisplayedViewExplodedState(explodedState);
	}
	
	
	public static void setBOMXformDialogPartsChangedState(boolean partsChangedState)
	{
		if (bomXformDialogEx == null)
			return;
		bomXformDialogEx.setViewerPartsChangedState(partsChangedState);
	}

	
	public static void resetBOMXformDialog()
	{
		bomXformDialogEx = null;
	}
	

	public void run()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					Registry reg = Registry.getRegistry(this);
					IMANSession session = (IMANSession) application.getSession();

					BOMLineViewer bomLineViewer = (BOMLineViewer) ((AbstractBOMLineViewerApplication) application).getAbstractViewer();
					if (bomLineViewer == null)
					{
						MessageBox.post(reg.getString("noBOMViewerDisplayed"), reg.getString("error.TITLE"), MessageBox.ERROR);
						return;
					}
					if (bomXformDialogEx == null)
					{
						bomXformDialogEx = new BOMxformMatrixDialog((AbstractBOMLineViewerApplication) application, parent, bomLineViewer, session, 0);
					}
					else
					{
						// A reused dialog may have been built against an earlier viewer, so it is
						// re-pointed at the current viewer before it is initialised.
						bomXformDialogEx.resetBOMLineViewer(bomLineViewer);
						bomXformDialogEx.setupEnterViewerExternalGraphicsMode();
					}
					//initialize dialog and displayed nodes collection tree
					bomXformDialogEx.initializeDialog(bomLineViewer);
					//dynamic slider change listener initialization
					bomXformDialogEx.resetSliderListeners();
					// The dialog is registered with the application only after run is called on
					// it.
					bomXformDialogEx.run();
					((AbstractBOMLineViewerApplication) application).setExploreXformDlg(bomXformDialogEx);
				}
				catch (Exception ex)
				{
					MessageBox.post(ex);
				}
			}
		});
	}
}
