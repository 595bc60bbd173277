/*
 * A BOM view popup that adds a favorites item between two separators after the inherited items. A
 * click takes the session from the command-suppression class, then its current application and
 * desktop, adds a favorite through an ExpressFavoriteTree, and reloads that application through
 * the desktop dispatcher.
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

public class ExpressIMANComponentBOMViewPopupMenu extends IMANComponentBOMViewPopupMenu {
		
	/**
	 * These three fields are null until the first click and are overwritten on each click.
	 */
	private IMANSession session = null; 
	private AIFDesktop desktop = null;
	private AbstractAIFUIApplication app = null;
	
    public ExpressIMANComponentBOMViewPopupMenu() {
        super();
        addSeparator();
        JMenuItem menuItem = addMenuItem(this, "favoritesAction");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	
            	session = CommandSuppressionSuppressor.getImanSession();
            	app = session.getCurrentApplication();
            	desktop=app.getDesktop();
            	ExpressFavoriteTree favTree = new ExpressFavoriteTree(session,app,false);
            	favTree.addFavoriteAction();
            	// The reload runs only after addFavoriteAction returns, with the same session and
            	// application used to build the tree.
            	desktop.getApplicationDispatcher().reload(session, app);
            	
            }
        });
        addSeparator();
    }
    
}
