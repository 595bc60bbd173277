/*
 * Opens the substitute command for the first selected target, after checking that it is a
 * substitutable BOM line. A GDE line gets a warning, a non-BOM-line component gets an error, and a
 * line that is not substitutable ends the action without a message. The command is created through
 * the registry from the action's command key, with the parent frame and the line as constructor
 * arguments, and is then run modally. Other exceptions are posted in a message box.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Substitute action.
 *
 */
public class SubstituteAction extends AbstractAIFAction {
	/**
	 * Constructor.
	 * 
	 * @param theApp
	 *            an AIF UI Application.
	 * @param theName
	 *            an action name.
	 */
	public SubstituteAction(AbstractAIFUIApplication theApp, String theName) {
		// Uses the application's desktop as the parent frame for dialogs.
		this(theApp, theApp.getDesktop(), theName);
	}

	/**
	 * Constructor.
	 * 
	 * @param theApp
	 *            an AIF Application.
	 * @param parent
	 *            an AWT frame.
	 * @param theName
	 *            an action name.
	 */
	public SubstituteAction(AbstractAIFApplication theApp, Frame parent,
			String theName) {
		super(theApp, parent, theName);
	}

	/**
	 * Performs the action.
	 */
	public void run() {
		try {
			Object target = null;
			// Only a null array is treated here as having no selection.
			AIFComponentContext[] targets = application.getTargetContexts();
			if (targets == null) {
				// Invalid selection.
				Registry registry = Registry.getRegistry(this);
				MessageBox.post(registry.getString("noObjectsSelected"),
						registry.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}

			IMANComponentBOMLine line = null;
			IMANComponent component = null;

			try {
				// Only the first target is considered. Any further selected targets are ignored.
				component = (IMANComponent) targets[0].getComponent();
				// GDE lines are rejected with a warning before the BOM line cast is attempted.
				if (component instanceof IMANComponentGDELine) {
					Registry registry = Registry.getRegistry(this);
					MessageBox.post(parent,
							registry.getString("substituteGDELineAction.ERRORMSG"),
							registry.getString("substituteGDELineAction.ERROR"),
							MessageBox.WARNING);
					return;
				}

				line = (IMANComponentBOMLine) component;
			} // try to cast to bomline
			catch (ClassCastException e) {
				Registry registry = Registry.getRegistry(this);
				// A ClassCastException means the selected component is not a BOM line, so an error
				// is shown and nothing is substituted.
				MessageBox.post(registry.getString("notABOMLine"),
						registry.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}

			// A line that is not substitutable ends the action without any message.
			if (!line.isSubstitutable())
				return;

			// Do it!
			AbstractAIFCommand command = (AbstractAIFCommand) registry
					.newInstanceFor(getCommandKey(), new Object[] { parent,
							line });
			// The command instance comes from the registry entry for this action's command key.
			command.executeModal();
		} catch (Exception ex) {
			// Failures in creating or running the command are posted to the user.
			MessageBox.post(ex);
		}
	}
}
