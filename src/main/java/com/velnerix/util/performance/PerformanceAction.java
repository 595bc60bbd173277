/*
 * Runs the command registered under this action's command key. The registry builds the command
 * with the parent frame as its single constructor argument, and the command then executes modally.
 * Any exception is shown in a message box over the parent.
 */
package com.velnerix.util.performance;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class PerformanceAction extends AbstractAIFAction {

	public PerformanceAction(AbstractAIFUIApplication app, String cmdId ) {
		super(app, cmdId);
	}

        public PerformanceAction(AbstractAIFApplication app, Frame parent, String cmdId) {
		super( app, parent, cmdId);
	}

	public void run() {

		try {
			String cmdId = getCommandKey();
			AbstractAIFCommand cmd = (AbstractAIFCommand)registry.newInstanceForEx(
				cmdId, new Object[]{parent} );
			cmd.executeModal();
		} catch ( Exception ex ) {
			MessageBox.post( parent, ex );
		}
	}
}
