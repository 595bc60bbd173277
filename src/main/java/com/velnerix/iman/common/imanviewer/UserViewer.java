/*
 * Shows a UserPanel for the given component, loaded on the component's session. setComponent only
 * queues a UserLoadOperation. When that operation runs, it shows the loading display and status
 * text, then replaces this panel's contents with a new UserPanel and installs it as the viewer's
 * view panel. If building the UserPanel throws, it switches to the no-data display instead. The
 * status is cleared in both cases.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.organization.UserPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.BorderLayout;

/**
	A viewer for a User.
*/
public class UserViewer extends AbstractViewPanel
{
	/**
		Create a UserViewer
	*/
	public UserViewer(IMANViewerPanel viewer)
	{
		super(viewer);
		setLayout(new BorderLayout());
	}

	/**
		Load the viewable component
	*/
	public void setComponent(Object component)
	{
		IMANComponent imanComponent = (IMANComponent) component;

		// Requires the component to be an IMANComponent whose session is an IMANSession, or the
		// casts throw.
		UserLoadOperation operation = new UserLoadOperation(imanComponent);
		((IMANSession) imanComponent.getSession()).queueOperation(operation);
	}

	/* UserLoadOperation ************************************************ *
	 *                                                                    *
	 * This class is an operation used to create the object from the kernel.
	 * This operation is setup in setComponent().
	 ********************************************************************** */
	public class UserLoadOperation extends AbstractAIFOperation
	{
		private IMANComponent component;													// the object

		public UserLoadOperation(IMANComponent component)
		{
			this.component = component;
		}

		public void executeOperation()
		{
			Registry registry = Registry.getRegistry(this);

			getViewer().setLoadingDisplay();
			component.getSession().setStatus(registry.getString("downloadingViewData"));
			try
			{
				UserPanel userPanel = new UserPanel(component);
				// Clears the previous contents first, so loading another user replaces the old
				// panel instead of adding beside it.
				UserViewer.this.removeAll();
				UserViewer.this.add("Center", userPanel);
				UserViewer.this.repaint();
				getViewer().setViewPanel(UserViewer.this);
			}
			catch (Exception exception)
			{
				getViewer().setNoViewDataFound();
			}
			component.getSession().setStatus(null);
		}
	}
}
