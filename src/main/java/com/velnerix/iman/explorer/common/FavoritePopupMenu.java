/*
 * Builds a favorites popup menu with a header, a Remove item, a Send To item and a Properties
 * item, with separators between them. Labels and icons come from this class's registry, while the
 * properties command is created from the shared actions registry when the item is clicked.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * This class brings up the favoritePopupmenu
 *
 */

public class FavoritePopupMenu extends AbstractIMANComponentPopupMenu
{

	protected JMenuItem remove = null;
    protected JMenuItem properties = null;

    protected IMANComponent c = null;
    protected Frame parent;
    protected Registry r;

	public FavoritePopupMenu(Frame parent_, FavoritePanel panel)
    {
       parent = parent_;

       // Registry for this class.
       r = Registry.getRegistry(this);
		// This registry is looked up by its full name and is final so that the anonymous listener
		// below can use it.
		final Registry comdReg =  Registry.getRegistry(
				"com.velnerix.iman.common.actions.actions");

        addPopupHeader(r.getString("favorite.POPUP_TITLE"));


	    remove = new JMenuItem(r.getString("removeButton"),
							r.getImageIcon("removeButton.ICON"));

	    remove.addActionListener(new ActionListener()
	     {
		  public void actionPerformed(ActionEvent e)
	      {

	      }
	    });

	    add(remove);

	    addSeparator();

	    // Add the sendTo Menu item.
	    add(constructSendToMenuItem());

        addSeparator();
        properties = addMenuItem(this, "propertiesAction");
        properties.addActionListener(new ActionListener()
	     {
		  public void actionPerformed(ActionEvent  e)
	      {

		     // A new command is built on each click with the component in c and the parent frame
		     // as arguments, so it uses whatever c holds at that moment. executeModeless does not
		     // block the menu.
		     AbstractAIFCommand command = (AbstractAIFCommand)
		       comdReg.newInstanceFor("propertiesCommand",
			   new Object[] { c, parent});
		     command.executeModeless();

	      }
	    });

    }

	public void show(Component invoker, int x, int y)
    {

	}


}
