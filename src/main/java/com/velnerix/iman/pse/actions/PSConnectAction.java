/*
 * Creates a connect command for the BOM lines selected in the application's tree table, or posts a
 * modal error when the selection is empty. Both constructors keep the application for run; only
 * the first passes a frame to the base class.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class PSConnectAction extends AbstractAIFAction
{

   private AbstractBOMLineViewerApplication vApp;
   /**
    * This constructor keeps the application so run can read its selected lines.
    */
   public PSConnectAction(AbstractBOMLineViewerApplication theApp, Frame theFrame, String actionText)
   {
      super(theApp, theFrame, actionText);
      vApp = theApp;
   }
   public PSConnectAction(AbstractBOMLineViewerApplication theApp, String actionText)
   {
      super(theApp, actionText);
      vApp = theApp;
   }
   public void run()
   {
      try
      {
         Registry reg = Registry.getRegistry(this);
         IMANComponentBOMLine[] targets = null;
         String message = null;
         MessageBox msgBox = null;
      
         // When vApp is null, targets stays null and run returns below without any message.
         if(vApp != null)
         {
            targets = vApp.getViewableTreeTable().getSelectedBOMLines();
         }
      
         // A null selection ends the action silently; only an empty array reaches the error box.
         if(targets == null)
            return;
      
         // An empty selection posts a modal error instead of creating the command.
         if(targets.length != 0)
         {
						// The command comes from the inherited registry under psconnectCommand. It
						// runs modeless, so run returns at once.
						AbstractAIFCommand command = (AbstractAIFCommand)(registry.newInstanceFor("psconnectCommand", new Object[] {vApp.getDesktop(), targets}));					
            // A null command from the registry is skipped without any message.
            if(command != null)
               command.executeModeless();
            return;
         }
         else
         {
            message = reg.getString("noLineSelected");
            String title = reg.getString("error.TITLE");
            msgBox = new MessageBox(vApp.getDesktop(), message, title, MessageBox.ERROR);
            msgBox.setModal(true);
            msgBox.setVisible(true);
            return;
         }
      }
      catch(Exception ex)
      {
         // Any failure is shown in a modal box on the desktop, including a registry instance that
         // is not an AbstractAIFCommand.
         MessageBox msgBox = new MessageBox(vApp.getDesktop(), ex);
         msgBox.setModal(true);
         msgBox.setVisible(true);
      }
   }
}
