package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * The action to display the Optional Items dialog for a BOM line.
 */

public class OptionalItemsAction extends AbstractAIFAction
{

	PSEApplication pseApp;

	/**
	 * Saves ref. to the application and informs AbstractAIFAction of action
	 * text
	 */
	public OptionalItemsAction(PSEApplication app, String actionText)
	{
		super(app, app.getDesktop(), actionText);
		pseApp = app;
	}

	public void run()
	{

		AIFComponentContext[] targets = pseApp.getTargetContexts();
		IMANComponentBOMLine bl = null;
			
		// Exactly one selected line is required.
		if (targets == null || targets.length != 1)
		{
			//Give an error message saying need to select a single object.
			Registry reg = Registry.getRegistry(this);

			String msg = reg.getString("selectSingleBomLine.MSG");
			String title = reg.getString("selectSingleBomLine.TITLE");
			MessageBox.post(msg, title, MessageBox.ERROR);		
			
			return;
			
		}
		else
		{
			try
			{
				Registry reg = Registry.getRegistry(this);
				// A non-BOM-line component fails this cast and is reported by the
				// ClassCastException handler below.
				bl = (IMANComponentBOMLine)targets[0].getComponent();
				if(bl instanceof IMANComponentGDELine)
				{
					MessageBox.post(parent, reg.getString("addGDELineAction.ERRORMSG"),
											reg.getString("addGDELineAction.ERROR"), 
											MessageBox.ERROR);				
					return;
				}
				
				// Packed lines are refused.
				if(bl.isPacked())
				{
					MessageBox.post(parent, reg.getString("OptionalItems_packedLine.ERRORMSG"),
							reg.getString("OptionalItems_InvalidSel.ERROR"), 
							MessageBox.ERROR);				
					return;
				}
				
				//Do not open optional items dialog on top level BOM Line 
				try 
				{
                    // The window's top line is refused. When window() is null the check is
                    // skipped, and any exception here is posted and ends the action.
                    if (bl.window()!=null && bl.window().getTopBOMLine().equals(bl))
                    {
                        MessageBox.post(parent, reg.getString("OptionalItems_topBomLine.ERRORMSG"), reg.getString("OptionalItems_InvalidSel.ERROR"), MessageBox.ERROR);								        
                        return;
                    }
                        
                }
				catch (Exception e) 
			    {
			        MessageBox.post(e);
			        return;
			    }						        
			}
			catch(ClassCastException ce)
			{
				//Give an error message saying not a BOMLine. 
				Registry reg = Registry.getRegistry(this);
        
				String msg = reg.getString("notABOMLine");
				String title = reg.getString("notABOMLine.TITLE");
				MessageBox.post(msg, title, MessageBox.ERROR);
				return;
			}
		}
      
        // Run the command registered for this action
      
       AbstractAIFCommand command;
	   		
		try
		{
		        // Without a registered command key, the action does nothing.
		        String key = getCommandKey();
        
		        if(key == null)
		            return;
            
		        Registry reg = this.registry;
		        // The command is built from the registry with the application and the line.
		        // Failures are printed and posted to the user.
		        command = (AbstractAIFCommand)(reg.newInstanceFor(key, new Object[] {application, bl}));
				if(command != null)
		           command.executeModal();
   		}
   		catch(Exception e)
   		{
   		   e.printStackTrace();
   		   MessageBox.post(e);
		}

	}
}
