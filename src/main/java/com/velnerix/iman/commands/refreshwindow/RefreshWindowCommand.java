/*
 * Refreshes the current application window through an operation queued on the application's
 * session. executeCommand only enqueues it, and the operation later casts the session to
 * IMANSession. When a session is present, the operation refreshes it and has its component manager
 * refresh all components. The registry supplies the operation's progress text.
 */
package com.velnerix.iman.commands.refreshwindow;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

public class RefreshWindowCommand extends AbstractAIFCommand {

	AbstractAIFUIApplication app;

	protected Registry      r;

	public RefreshWindowCommand(AbstractAIFUIApplication app) {
		this.app = app;
		r        = Registry.getRegistry(this);
	}

	/** The menu's default action hands its desktop: the window to refresh is its current application. */
	public RefreshWindowCommand(AIFDesktop desktop) {
		this(desktop.getCurrentApplication());
	}

	protected void executeCommand() throws Exception {
		app.getSession().queueOperation(new RefreshWindowOperation());
	}

	private class RefreshWindowOperation extends AbstractAIFOperation {
		public RefreshWindowOperation() {
			super(r.getString("refreshingWindow"));
		}

		public void executeOperation() throws Exception {
			IMANSession s = (IMANSession) app.getSession();
			if (s != null) {
				s.refresh();
				s.getIMANComponentManager().refreshAllComponents();
			}
			// This runs after the session and component refresh, and it also runs when the session
			// is null.
			app.refresh();
		}
	} /* end of private class RefreshWindowOperation */
}
