/*
 * Checks the target before export. A null target posts a warning box and sets no runnable. A
 * target whose type is not exactly "BOMLine" posts an error box and returns. Otherwise a
 * SendtoESOperation, given a registry status message, becomes the command's runnable.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.operations.SendtoESOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class SendtoESCommand extends AbstractAIFCommand
{
  public SendtoESCommand(PSEApplication app, Frame parent, InterfaceAIFComponent targetObject){
    Registry reg = Registry.getRegistry(this);
    if(targetObject == null){
      MessageBox messagebox = new MessageBox(parent, reg.getString("noObjectsSelected"), reg.getString("exportObjectsNoSelection.TITLE"), MessageBox.WARNING);
			messagebox.setModal(true);
			messagebox.setVisible(true);
		}
    else if(!targetObject.getType().equals("BOMLine"))
    {
      MessageBox messagebox = new MessageBox(parent, reg.getString("errorType"), reg.getString("exportObjects.TITLE"), MessageBox.ERROR);
			messagebox.setModal(true);
			messagebox.setVisible(true);
			return;
    }
    else
    {
      SendtoESOperation sendtoesop = new SendtoESOperation( app, targetObject, reg.getString("exportStatusMsg"));
      setRunnable(sendtoesop);
    }
  }
}
