/*
 * Exports the viewer's 3D content through BOMLineViewer.export3DFile when the application's
 * current viewer is a BOMLineViewer. The constructors follow the other viewer actions, so one
 * object can serve as both the UI application and the viewer source.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Export3DFileAction class
 * 
 */
public class Export3DFileAction extends AbstractAIFAction
{
	private InterfaceBOMLineViewerApplication bomApp;

	/**
	 * Constructor for the Export3DFileAction object
	 * 
	 * @param app
	 * @param id
	 */
	public Export3DFileAction(AbstractBOMLineViewerApplication app, String id)
	{
		this(app, app, id);
	}

	public Export3DFileAction(ICMApplication app, String id)
	{
		this(app, app, id);
	}

	public Export3DFileAction(AbstractAIFUIApplication app,
			InterfaceBOMLineViewerApplication bomApp, String id)
	{
		super(app, id);
		this.bomApp = bomApp;
	}

	public void run()
	{
	    Registry reg = Registry.getRegistry(this);

		try
		{
		    AbstractBOMTreeViewPanel panel = bomApp.getAbstractViewer();
			
			// A null viewer, or a viewer of any other type, returns here without a message.
			if (!(panel instanceof BOMLineViewer))
			    return;
			
			BOMLineViewer	bomLineViewer = (BOMLineViewer) panel;
			
			if (bomLineViewer != null)
			{
				// Exceptions thrown during the export are caught below and shown in a message box.
				bomLineViewer.export3DFile();
			}
			else
			{
				//  Output message informaing users of error condition
				MessageBox.post(
						reg.getString("export3DFileAction.export3DFileError"),
						reg.getString("export3DFileAction.export3DFile"),
						MessageBox.ERROR);
			}
		}
		catch (Exception e)
		{
			//  Output error condition
			MessageBox.post(e);
		}
	}
}
