/*
 * Opens the edit-reference command for a selected CAE model item revision or analysis revision. A
 * selected attachment line is first swapped for its underlying component. Any other type gets a
 * warning and stops. The command receives the parent frame and the whole target array.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevision;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevision;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class EditRefAction extends AbstractAIFAction {

  public EditRefAction(AbstractAIFApplication app, Frame parent, String name) {
    super(app, parent, name);
  }
  
  public EditRefAction(AbstractAIFUIApplication app, String name) {
    super(app, name);
  }

  public void run() {
    try {
       // Only element 0 is examined; an empty array throws ArrayIndexOutOfBoundsException, which
       // the catch shows.
       InterfaceAIFComponent[] target = application.getTargetComponents();
       String cmd_id = getCommandKey();
       CAESEApplication caeApp = (CAESEApplication) application;
       if (target[0] instanceof IMANComponentCfgAttachmentLine)
       {
            // Writes the unwrapped component back into the array, so the command receives it in
            // place of the attachment line.
            target[0] = ((IMANComponentCfgAttachmentLine) target[0])
                .getUnderlyingComponent();
       }
        // accept analysis revisions as well as model item revisions
        if (!(target[0] instanceof IMANComponentCAEModelItemRevision) &&
             !(target[0] instanceof IMANComponentCAEAnalysisRevision))
	{
            MessageBox.post(parent, registry
                 .getString("editRefitemSelectionError"), registry
                 .getString("editRefDialog.TITLE"), MessageBox.WARNING);
            return;
        }
        ( (AbstractAIFCommand)registry.newInstanceFor(cmd_id, new Object[] {parent, target} )).executeModal();
       
    } catch (Exception ex) {
         // Shows the exception in a modal message box attached to the parent frame, not through
         // the static post.
         MessageBox msgbox = new MessageBox(parent, ex);
         msgbox.setModal(true);
         msgbox.setVisible(true);
         return;
      }
  }
}
