/*
 * Extends the item revision popup with a favorites entry, like the other popups here. Depending on
 * the first target at the time the menu is built, it also adds an entry that copies the selected
 * contexts and opens a confirmation dialog. The target type is checked once, in the constructor,
 * so that choice holds for the menu's lifetime. The session field is shared: the constructor sets
 * it, each favorites click overwrites it, and the copy handler passes its current value to the
 * dialog.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.explorer.common.ExpressFavoriteTree;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ExpressIMANComponentItemRevisionPopupMenu extends
		IMANComponentItemRevisionPopupMenu {
	private IMANSession session;

	private AIFDesktop desktop;

	private AbstractAIFUIApplication app;

	public ExpressIMANComponentItemRevisionPopupMenu() {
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

		// The type stays null when the first target is not a revision, when the target array is
		// empty, or when getType throws, and in each of these cases the copy entry is added.
		String type = null;
		session = CommandSuppressionSuppressor.getImanSession();
		final InterfaceAIFComponent[] target = session.getCurrentApplication()
				.getTargetComponents();

		try {
			if (target[0] instanceof IMANComponentItemRevision) {
				IMANComponentItemRevision tempItem = ((IMANComponentItemRevision) target[0]);
				type = tempItem.getType();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The match is exact and case-sensitive: a target of type Review_Pckg Revision gets no
		// copy entry, while one reporting review_pckg revision would get it.
		if(!"Review_Pckg Revision".equals(type))
		{
			JMenuItem RP = addMenuItem(this, registry
				.getString("addToReview_PckgAction"));
			final Registry comdReg = Registry
				.getRegistry("com.velnerix.iman.common.actions.actions");
			RP.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					AIFComponentContext activeContexts[] = getComponentContexts();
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

}
