/*
 * Creates a detach-viewer operation from a panel and a window manager, and performs it on the
 * panel's session when the command executes.
 */
package com.velnerix.publish.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.common.AbstractDetachableViewerPanel;
import com.velnerix.publish.common.InterfaceHideableDetachedWindowManager;
import com.velnerix.publish.operations.DetachViewerOperation;
import com.velnerix.util.MessageBox;

public class DetachViewerCommand extends AbstractAIFCommand
{
	private IMANSession session = null;
	private AbstractAIFOperation op = null;

	public DetachViewerCommand( AbstractDetachableViewerPanel panel,
								InterfaceHideableDetachedWindowManager viewerMgr )
	{
		if ( panel == null )
			return;

		try
		{
			// The operation is built before the session is read, so if its constructor throws, op
			// stays null and executeCommand returns early.
			this.op = new DetachViewerOperation( panel, viewerMgr );
			this.session = panel.getSession();
		} catch ( Exception ex )
		{ MessageBox.post(ex); }
	}

	protected void executeCommand() throws Exception
	{
		if ( this.op == null )
			return;

		// Performs on the calling thread, without the operation-thread check that
		// AbstractTCEPublishCommand makes.
		this.session.performOperation( this.op );
	}
}
