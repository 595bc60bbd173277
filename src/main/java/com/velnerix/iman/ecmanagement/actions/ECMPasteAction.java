package com.velnerix.iman.ecmanagement.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.actions.PasteAction;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * This class provides the capability to "paste" objects from the UI
 * tree.
 *
 * The "ECMPaste" functionality is exactly the same as "Paste", except that
 * it first displays the confirmation dialog that asks the user if he
 * really meant to do this. If the user hits "No," the action is not
 * performed. If the use hits "Yes," it is.
 *
 */

public class ECMPasteAction extends PasteAction 
{
   protected static final String ILLEGAL_ACTION_MSG_REG_KEY = "illegalForECMMessage";

   
   public ECMPasteAction(AbstractAIFApplication app, Frame comp, String key)
   {
      super(app, comp, key);
   }

   public ECMPasteAction(AbstractAIFUIApplication app, String key) 
   {
      super(app, key);
   }

   public void run() 
   {
       try
       {
	   // Get targets.
	   AIFComponentContext targets[] = application.getTargetContexts();
	   
	   // If we have some
	   if (targets != null) 
	   {

	       //Get selected context
	       for(int i=0; i<targets.length; i++)
	       {

		   InterfaceAIFComponent selTarget = targets[i].getComponent();
		   // Confirmation is asked only when pasting into a pseudo folder owned by an "EngChange
		   // Revision" item revision; other targets paste without a dialog.
		   if(selTarget instanceof IMANComponentPseudoFolder)
		   {


		       IMANComponent ecRev = ((IMANComponentPseudoFolder)selTarget).getOwningComponent();
		       if(ecRev instanceof IMANComponentItemRevision)
		       {

			   if(ecRev.getType().equals("EngChange Revision"))
			   {

			       //Get name of selected target
			       String targetName = selTarget.toString();

			       int option = JOptionPane.showConfirmDialog(null,
				   "Are you sure you want to add selected components to "+targetName+" list?", 
				   "Confirmation Dialog", 
				   JOptionPane.YES_NO_OPTION); 
			       
			       // Anything but "Yes" cancels the paste for all targets, including closing the
			       // dialog (CLOSED_OPTION).
			       if(option != JOptionPane.YES_OPTION) //Hit No button or closed
				   return;      
			   }

		       }
		   }
	       }
	   }
	   
	   // Call method on parent.
	   super.run();

       }
       catch(Exception ee)
       {
           // Exceptions from the checks or the inherited paste are shown to the user, and are
           // printed when the "exception" debug flag is on.
           JOptionPane.showMessageDialog(null, ee.toString(), "Error", JOptionPane.ERROR_MESSAGE);
           if (Debug.isOn("exception"))
           {
	       Debug.println("Caught exception in ECMPasteAction.run()");
	       Debug.printStackTrace(ee);
           }
       }
   }
}
