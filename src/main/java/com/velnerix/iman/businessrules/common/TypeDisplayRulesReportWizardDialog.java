/*
 * A modal dialog that hosts the type display rules report wizard panel. The constructor stores the
 * frame and session and then builds the content, so the panel receives both. The session lives in
 * a static field, so each new dialog, and each setSession call, changes what getSession returns
 * for every caller.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JPanel;

/**
*Main UI container class for the TypeDisplay Rule Report dialog.
* Hosts the TypeDisplayRules report wizard panel.
*/
public class TypeDisplayRulesReportWizardDialog extends AbstractAIFDialog
{

   private Frame parentFrame = null;

   public static IMANSession session = null;
    /*
     *Constructor
     */
   public TypeDisplayRulesReportWizardDialog(Frame parent,IMANSession session)
   {
       
       super(parent,true);
	   this.parentFrame = parent;
       // This assignment goes to the static field and replaces the session for all instances.
       this.session = session;
       initializePanel();
   }
   /**
   *Method for initializing the panel
   */
   public void initializePanel()
   {
   setTitle(Registry.getRegistry(this).getString("typeDisplayReportWizardDialog.TITLE")); 
   JPanel contentPanel = new JPanel(new VerticalLayout(5,
                                                 2,2,2,2));
   this.getContentPane().add(contentPanel);

   // The panel gets the parent frame, this dialog and the session that was set just before.
   Object abstractPanel = new TypeDisplayRulesReportWizardPanel(parentFrame,this, session);
   contentPanel.add("unbound.bind", (Component)abstractPanel);

   this.pack();
   centerToScreen(1.4, 1.0, 0.5, 0.4);
   }
   /*
     *getSession method
     * 
     */    
   public static IMANSession getSession()
   {
   return session;
   }
   /*
     *setSession method
     * 
     */
   public static void setSession(IMANSession session)
   {
   TypeDisplayRulesReportWizardDialog.session = session;
   }
}
