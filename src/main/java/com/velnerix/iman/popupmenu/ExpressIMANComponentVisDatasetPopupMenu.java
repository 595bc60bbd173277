/*
 * Extends the visualization dataset popup with a favorites entry between separators, followed by
 * an entry that copies the selected contexts and opens a confirmation dialog. The favorites
 * handler fetches the session and application on each click, adds a favorite through
 * ExpressFavoriteTree and reloads the application. Unlike the item revision popup, this popup adds
 * the copy entry with no check of the target type.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.explorer.common.ExpressFavoriteTree;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ExpressIMANComponentVisDatasetPopupMenu extends
		IMANComponentVisDatasetPopupMenu {

	private IMANSession session;

	private AIFDesktop desktop;

	private AbstractAIFUIApplication app;

	public ExpressIMANComponentVisDatasetPopupMenu() {
		super();

		addSeparator();

		JMenuItem imanfavoritesMenuItem = addMenuItem(this, "favoritesAction");

		imanfavoritesMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				session = CommandSuppressionSuppressor.getImanSession();
				app = session.getCurrentApplication();

				desktop = app.getDesktop();

				ExpressFavoriteTree myaction = new ExpressFavoriteTree(session,
						app, false);

				myaction.addFavoriteAction();

				desktop.getApplicationDispatcher().reload(session, app);

			}
		});

		addSeparator();

		Registry registry = Registry.getRegistry(this);
		
		// The string looked up under addToReview_PckgAction is itself passed on as the menu item
		// key.
		JMenuItem RP = addMenuItem(this, registry
				.getString("addToReview_PckgAction"));
		final Registry comdReg = Registry
				.getRegistry("com.velnerix.iman.common.actions.actions");
		RP.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				AIFComponentContext activeContexts[] = getComponentContexts();
				// This local session comes from the first context and shadows the field, so the
				// dialog gets the context's session rather than the one stored by the favorites
				// handler; at least one context is expected.
				IMANSession session = (IMANSession) activeContexts[0]
						.getComponent().getSession();
				AbstractAIFCommand abstractaifcommand = (AbstractAIFCommand) comdReg
						.newInstanceFor("copyCommand",
								new Object[] { activeContexts });
				abstractaifcommand.executeModeless();

				new ConfirmDialog(AbstractAIFDialog
						.getParentFrame(invoker), session).setVisible(true);
			}
		});

	}

}
