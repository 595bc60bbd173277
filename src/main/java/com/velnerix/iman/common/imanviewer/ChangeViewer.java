/*
 * Shows a change item revision: setComponent queues a load operation on the session. That
 * operation replaces this panel's contents with an ECViewPanel and hands the panel to the viewer,
 * or shows no view data if anything throws.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.ecmanagement.ECViewPanel;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.BorderLayout;

/**
 EC/CR Viewer
 */

public class ChangeViewer extends AbstractViewPanel
{
	public ChangeViewer( ViewerPanel viewer )
	{
		super( viewer );
		setLayout(new BorderLayout());
	}
	
	public void setComponent(Object object)
	{
		IMANComponentItemRevision ec=(IMANComponentItemRevision)object;
		//setup the operation to load the metadata
		ChangeLoadOperation operation=new ChangeLoadOperation(ec);
		((IMANSession)(ec.getSession())).queueOperation(operation);
	}
	
	public class ChangeLoadOperation extends AbstractAIFOperation
	{
		IMANComponentItemRevision ec=null;
		public ChangeLoadOperation(IMANComponentItemRevision ec)
		{
			this.ec=ec;
		}
		public void executeOperation()
		{
			IMANSession session = ec.getIMANSession();
			try
			{
				// Clearing first keeps repeated loads from stacking panels in the center area.
				ChangeViewer.this.removeAll();
				ChangeViewer.this.add("Center",new ECViewPanel(session,ec));
				getViewer().setViewPanel(ChangeViewer.this);
			}
			catch(Exception ex)
			{
				getViewer().setNoViewDataFound();
			}
		}
	}

}
