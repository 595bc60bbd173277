/*
 * Builds the popup shown for subscription objects, with delete, edit-subscription and refresh
 * items. Each listener reads the current selection when clicked and creates its command from the
 * shared actions registry, then runs it modeless. Delete receives the raw context array, while
 * edit and refresh receive the components taken out of the contexts.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class IMANComponentSubscriptionPopupMenu extends AbstractIMANComponentPopupMenu
{
   /**
    * Held as a field so texts and icons can be read while building the items.
    */
   private Registry r = null;

   public IMANComponentSubscriptionPopupMenu()
   {
      r = Registry.getRegistry(this);
      addPopupHeader(r.getString("subscription.POPUP_TITLE"));

      final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");

      addMenuItem(this, "deleteAction").addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            AIFComponentContext cc[] = getComponentContexts();
            // The contexts themselves are passed, not the components they wrap, and a null
            // selection is passed as null.
            AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("deleteCommand", new Object[] { cc });
            command.executeModeless();
         }
      });

      // The subscribe action is reused, but its text and icon are replaced so it reads as editing
      // the selected subscription.
      JMenuItem menuItem = addMenuItem(this, "subscribeAction");
      menuItem.setText(r.getString("editSubscription.TEXT"));
      menuItem.setIcon(r.getImageIcon("modify.ICON"));

      menuItem.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            AIFComponentContext cc[] = getComponentContexts();
            InterfaceAIFComponent targs[] = null;
            if (cc != null)
            {
               targs = new InterfaceAIFComponent[cc.length];
               for (int j=0; j<cc.length; j++)
                  targs[j] = cc[j].getComponent();
            }
            AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("subscribeCommand",
               new Object[] { getAIFDesktop(), targs, null});
            command.executeModeless();
         }
      });

      this.addSeparator();

      JMenuItem refreshItem = addMenuItem(this, "refreshAction");
      refreshItem.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            AIFComponentContext cc[] = getComponentContexts();
            InterfaceAIFComponent targets[] = null;
            if (cc != null)
            {
               targets = new InterfaceAIFComponent[cc.length];
               for (int j=0; j<cc.length; j++)
                  targets[j] = cc[j].getComponent();
            }

            AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("refreshCommand", new Object[] {targets});
            command.executeModeless();
         }
      });

      // invalidate and repaint are called after all items are added.
      this.invalidate();
      this.repaint();
   }
}
