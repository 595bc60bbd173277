/*
 * Extends the general component menu for task objects. The parent constructor runs first, so the
 * header already exists and is only retitled here, and the work-context item is appended after the
 * parent's last item. setComponents applies the parent's subscription filtering first and then
 * shows the work-context item only when the selection is a single task with a work context.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class IMANComponentTaskPopupMenu extends IMANComponentPopupMenu
{
   /**
    * Package-private and toggled by visibility, so it can reappear for a later selection on the
    * same menu instance.
    */
   JMenuItem wcMenuItem;

   public IMANComponentTaskPopupMenu()
   {
      final Registry r = Registry.getRegistry(this);
      final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");

      this.getPopupHeader().setText(r.getString("EPMTask.POPUP_TITLE"));

      this.addSeparator();

      wcMenuItem = addMenuItem(this, "setWorkContextAction");
      wcMenuItem.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // The raw context array is passed, not the extracted components, together with the
            // invoker's parent frame.
            AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor(
               "setWorkContextCommand",
               new Object[] { AbstractAIFDialog.getParentFrame(invoker), getComponentContexts()});
            command.executeModeless();
         }
      });
   }

   // Shows the work context item only for a single task that has a work context.
   public void setComponents(AIFComponentContext cc[])
   {
      super.setComponents(cc);

      boolean haveContext = false;

      // Needs exactly one selected object that is an IMANComponentTask; any other selection hides
      // the item.
      if (cc != null && cc.length == 1 && (cc[0].getComponent() instanceof IMANComponentTask))
      {
         IMANComponentTask targ = (IMANComponentTask)cc[0].getComponent();
         try
         {
            // The item is shown only when the task's work_context reference is set.
            if (targ.getReferenceProperty("work_context") != null)
               haveContext = true;
         }
         catch (IMANException ime)
         {
            // On a lookup failure the error is shown and haveContext stays false, so the item is
            // hidden.
            MessageBox.post(ime);
         }
      }

      if (wcMenuItem != null)
         wcMenuItem.setVisible(haveContext);
   }
}
