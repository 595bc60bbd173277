package com.velnerix.iman.ecmanagement.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.actions.CutAction;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * This class provides the capability to "cut" objects from the UI
 * tree.
 *
 * The "ECMCut" functionality is exactly the same as "Cut", except that
 * it first displays the confirmation dialog that asks the user if he
 * really meant to do this. If the user hits "No," the action is not
 * performed. If the use hits "Yes," it is.
 *
 */

public class ECMCutAction extends CutAction {

   protected static final String ILLEGAL_ACTION_MSG_REG_KEY =      "illegalForECMMessage";


   /**
    * Create an <code>AbstractAIFAction</code>; maintains the reference
    * to the application.
    * @param app The application that contains the action.
    * @param comp The parent frame.
    * @param key The identifier in the registry.
    */
   public ECMCutAction(AbstractAIFApplication app, Frame comp, String key) {
      super(app, comp, key);
   }

   /**
    * Create an <code>AbstractAIFAction</code>; maintains the reference
    * to the application.
    * @param app The application that contains the action.
    * @param key The identifier in the registry.
    */
   public ECMCutAction(AbstractAIFUIApplication app, String key) {
      super(app, key);
   }

   /**
    * Perform the cut function after displaying the
    * confirmation dialog.
    */
   public void run() {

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
		  // Confirmation is asked only for item revisions listed in a pseudo folder owned by an
		  // "EngChange Revision"; other targets are cut without asking.
		  if((targets[i].getComponent()) instanceof IMANComponentItemRevision)
		  {
		      IMANComponent parentComp = (IMANComponent)targets[i].getParentComponent();
		      if(parentComp instanceof IMANComponentPseudoFolder)
		      {
			  //Get the parent
			  IMANComponent parentRev = ((IMANComponentPseudoFolder)parentComp).getOwningComponent();
			  if(parentRev.getType().equals("EngChange Revision"))
			  {
			      
			      //Get the parent name
			      String parentName = parentComp.toString();

			      // One dialog appears per such target, so cutting three of them may ask three
			      // times.
			      int option = JOptionPane.showConfirmDialog(null,
				  "Are you sure you want to cut selected components from "+parentName+" list?", 
				  "Confirmation Dialog", 
				  JOptionPane.YES_NO_OPTION); 

			      // Anything but "Yes" cancels the whole cut, including closing the dialog
			      // (CLOSED_OPTION).
			      if(option != JOptionPane.YES_OPTION) //Hit No button or closed
				  return;      
			  }
		      }
		  }
	      }
	  }

	  // Call method on parent.
	  super.run();


      }catch(Exception ee)
      {
	  // Exceptions, including those from the inherited cut, are shown to the user; the stack
	  // trace is only printed when the "exception" debug flag is on.
	  if (Debug.isOn("exception"))
	  {
	      Debug.println("Caught exception in ECMCutAction.run()");
	      Debug.printStackTrace(ee);
	  }
	  JOptionPane.showMessageDialog(null, ee.toString(), "Error", JOptionPane.ERROR_MESSAGE);
      }
   }
}
