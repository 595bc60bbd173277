/*
 * Fetches both the full and the brief audit information for one component and keeps them for
 * getFullText and getBriefText. Those getters return null until executeOperation has succeeded. On
 * an IMANException it shows a localized error box owned by the frame or dialog that was given, or
 * prints to standard error when neither was given. It then throws a new IMANException that carries
 * only the localized message.
 */
package com.velnerix.iman.workflow.commands.viewauditfile;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Operation that fetches the brief and full audit information for a component.
 */
public class ViewAuditFileOperation extends AbstractAIFOperation
{
   private static final String CANNOT_LOAD_FILE_MSG_REG_KEY = "cannotLoadFileMessage";
   private IMANComponent target = null;
   private String briefText;
   private String fullText;
   protected Registry appReg  = null;
   private Frame frame = null;
   private Dialog dialog = null;

   public ViewAuditFileOperation(Frame frame, IMANComponent targetComp)
   {
      target = targetComp;
      appReg = Registry.getRegistry(this);
      this.frame = frame;
   }


   public ViewAuditFileOperation(Dialog dialog, IMANComponent targetComp)
   {
      target = targetComp;
      appReg = Registry.getRegistry(this);
      this.dialog = dialog;
   }


   public void executeOperation() throws IMANException
   {
      Registry registry = Registry.getRegistry(this);
      try {
         // The full text is fetched first. If the brief fetch then fails, fullText keeps its value
         // while briefText stays null.
         fullText = target.getAuditInfo (true);        // full
         briefText = target.getAuditInfo(false);    // brief
      }
      catch (IMANException e)
      {
         String errorMessage = registry.getString(CANNOT_LOAD_FILE_MSG_REG_KEY);


         if (frame != null)
         {
            MessageBox msgBox = new MessageBox(frame, errorMessage, null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
            msgBox.setVisible(true);
         }
         else if (dialog != null)
         {
            MessageBox msgBox = new MessageBox(dialog, errorMessage, null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
            msgBox.setVisible(true);
         }
         else
         {
            System.err.println(errorMessage);
         }


         // The original exception's detail is not carried on; callers see only the localized
         // message.
         throw new IMANException (registry.getString(CANNOT_LOAD_FILE_MSG_REG_KEY));
      }
   }


   public String getFullText()
   {
      return fullText;
   }


   public String getBriefText()
   {
      return briefText;
   }
}
