/*
 * Builds a fixed right-click menu for work context objects in its constructor. It adds a header,
 * refresh, properties and access entries from inherited helpers, then an item that sets the
 * selection as the working context.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * A popup menu for work context components.
 */
public class IMANComponentWorkContextPopupMenu extends AbstractIMANComponentPopupMenu {

  public JMenuItem propertiesMenuItem;
  public JMenuItem accessMenuItem;
  public JMenuItem refreshMenuItem;
  public JMenuItem wcMenuItem;

  public IMANComponentWorkContextPopupMenu() {
    super();
    Registry registry = Registry.getRegistry(this);
    Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
    addPopupHeader(registry.getString("TC_WorkContext.POPUP_TITLE"));
    refreshMenuItem=addRefreshMenu(comdReg);
    propertiesMenuItem=addPropertiesMenu(comdReg);
        accessMenuItem=addAccessMenu(comdReg);
    addSeparator();
    // adds Set As Working Context Popup Menu Item
    wcMenuItem = addMenuItem(this, "setWorkContextAction");
    wcMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		// Unlike the menus that convert to components, this passes the raw component contexts,
		// read at click time, along with the frame that holds invoker.
		AbstractAIFCommand command  = (AbstractAIFCommand)comdReg.newInstanceFor("setWorkContextCommand", new Object[] { AbstractAIFDialog.getParentFrame(invoker), getComponentContexts() });
        command.executeModeless();
      }
    });
    addSeparator();
  }

}
