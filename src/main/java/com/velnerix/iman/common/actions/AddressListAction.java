/*
 * Opens the command bound to this action's key with the session and parent frame, and runs it
 * modally. It needs no selection, and a failure while building or running the command is shown in
 * a modal message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class AddressListAction extends AbstractAIFAction {

   public AddressListAction(AbstractAIFApplication app, Frame parent, String name) {
      super(app, parent, name);
   }

   public AddressListAction(AbstractAIFUIApplication app, String name) {
      super(app, name);
   }

   public void run() {
      try {
         String key = getCommandKey();
         // The cast assumes the application's session is an IMANSession; any other session type
         // throws and is reported by the catch.
         IMANSession session = (IMANSession) application.getSession();
         AbstractAIFCommand command = 
            (AbstractAIFCommand) registry.newInstanceFor(key, new Object [] {session, parent});
         command.executeModal();
      } catch (Exception ex) {
         MessageBox mb = new MessageBox( parent, ex );
         mb.setModal(true);
         mb.setVisible(true);
      }
   }
}
