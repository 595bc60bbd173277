/*
 * Builds a small popup for single-file recovery with a header, a properties item and a recovery
 * item. When clicked, the recovery item collects the selected components and creates
 * recoveryCommand from the actions registry with the desktop, the targets and a null third
 * argument, then runs it modeless.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class IMANComponentSingleFileRecoveryPopupMenu extends AbstractIMANComponentPopupMenu
{
   public JMenuItem propertiesMenuItem;
   public JMenuItem recoveryMenuItem;

   public IMANComponentSingleFileRecoveryPopupMenu()
   {
      final Registry r = Registry.getRegistry(this);
      // Final so the recovery listener can capture it and look up recoveryCommand when clicked.
      final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");

      addPopupHeader(r.getString("singlefilerecovery.POPUP_TITLE"));

      propertiesMenuItem = addPropertiesMenu(comdReg);

      recoveryMenuItem = addMenuItem(this, "recoveryAction");
      recoveryMenuItem.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            AIFComponentContext cc[] = getComponentContexts();
            InterfaceAIFComponent targets[] = null;

            // Without contexts, targets stays null and is passed to the command unchanged.
            if (cc != null)
            {
               targets = new InterfaceAIFComponent[cc.length];
               for (int i=0; i<cc.length; i++)
                  targets[i] = cc[i].getComponent();
            }

            // The desktop is passed as the owner, not a parent frame derived from the invoker.
            AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("recoveryCommand", new Object[] { getAIFDesktop(), targets, null });
            command.executeModeless();
         }
      });
   }
}
