/*
 * Opens the template filter command, but only when the action belongs to a
 * ProcessDesignerApplication. In any other application, run returns quietly before doing anything.
 * In the designer, it creates the command registered under the action's command key from the
 * parent frame and the session and runs it modally. Errors are reported in a modal message box on
 * parent.
 */
package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication;
import com.velnerix.util.MessageBox;

//--------------------------------------------------------------------------------
//--------------------------------------------------------------------------------
public class TemplateFilterAction extends AbstractAIFAction
{
  //--------------------------------------------------------------------------------
  public TemplateFilterAction( AbstractAIFUIApplication application, String id )
    {
      super( application, id );
    }
  //--------------------------------------------------------------------------------
  /**
   * Execute action
   */
	public void run()
    {
	// Only available in the process designer
    if(!(application instanceof ProcessDesignerApplication))
		return;
    // Reached only in the process designer; any other application has already returned above
    // without any message.
    try
		{		
			// The command is constructed with parent first and the session second, matching the
			// array order below.
			String commandID = getCommandKey();
			// Create command instance
			AbstractAIFCommand templateFilter =
				(AbstractAIFCommand)registry.newInstanceFor(
							commandID, new Object [] { parent, application.getSession() } );
			// Execute command
			templateFilter.executeModal();
		}
		catch(Exception e)
		{
			// This also catches a failed registry lookup or a failed cast, and the message box is
			// shown before run returns.
			MessageBox msg = new MessageBox(parent, e);
			msg.setModal(true);
			msg.setVisible(true);		
		} 
	}
}
