/*
 * Extends the inherited form popup with a favorites entry set off by separators. Each click reads
 * the session from CommandSuppressionSuppressor, adds a favorite through ExpressFavoriteTree, and
 * has the desktop's dispatcher reload the current application.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.explorer.common.ExpressFavoriteTree;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ExpressIMANComponentFormPopupMenu extends IMANComponentFormPopupMenu
{
	/**
	 * These fields hold the values from the latest click only; every click sets them again before
	 * using them.
	 */
	private IMANSession session;
	private AIFDesktop desktop;
	private AbstractAIFUIApplication app;

	public ExpressIMANComponentFormPopupMenu()
	{
		super();

		addSeparator();

        	JMenuItem imanfavoritesMenuItem = addMenuItem(this, "favoritesAction");
        	imanfavoritesMenuItem.addActionListener(new ActionListener()
		{
            		public void actionPerformed(ActionEvent actionevent)
            		{

				session = CommandSuppressionSuppressor.getImanSession();
				app = session.getCurrentApplication();
				desktop = app.getDesktop();
				ExpressFavoriteTree myaction = new ExpressFavoriteTree(session, app, false);
				myaction.addFavoriteAction();
				desktop.getApplicationDispatcher().reload(session,app);
            		}
        	});
        	addSeparator();
	}
}
