/*
 * Runs a SAP display command for the selection, choosing a category code ("Material", "BOM", "ECO"
 * or "DOC") from the action name. With components selected, the command receives them. With
 * nothing selected, the "Material", "BOM" and "DOC" codes show a warning and stop. Otherwise the
 * command receives the session in place of a selection.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/*
 * This action is used to display SAP Data for an object
 */
public class DisplaySapAction extends AbstractAIFAction
{

        /**
         * Passed to the command as its third constructor argument; it is a field, so it keeps its
         * value between runs and is overwritten only when the action name matches.
         */
        private String actionCode = null;
  
    /*
    * Constructor
    */
    public DisplaySapAction(AbstractAIFUIApplication application, String actionName)
    {
        super(application, actionName);
    }


    /*
    * Constructor
    */
    public DisplaySapAction(AbstractAIFApplication application,
            Frame parent,
            String actionName)
    {
        super(application, parent, actionName);
    }


    /*
     * Executes this action's command.
     */
    public void run()
    {
        try
        {
            InterfaceAIFComponent component[] = application.getTargetComponents();
           
            AbstractAIFCommand command = null;

            /*
        * Get the AIFCommandID from this action. This value indicates
        * which command class should be executed.
        */
         String commandKey = getCommandKey();

         // The action name decides the category, for example "sapBomDisplayAction" gives "BOM".
         if( actionName.equals("sapMaterialDisplayAction") )
         {
           actionCode = "Material";
         }
         else if( actionName.equals("sapBomDisplayAction") )
         {
           actionCode = "BOM";
         }
         else if( actionName.equals("sapEcoDisplayAction") )
         {
           actionCode = "ECO";
         }
          else if( actionName.equals("sapDocDisplayAction") )
         {
           actionCode = "DOC";
         }
         
            if (component == null || component.length == 0)
            {
                    // Only ECO display can run without a selection; the other three codes need
                    // components.
                    if (actionCode.equals("Material") || actionCode.equals("BOM") || actionCode.equals("DOC"))
                    {
                         MessageBox messageBox = new MessageBox(parent, 
                                                   registry.getString("invalidSapObjects"), 
                                                   registry.getString("displaySapSelection.TITLE"), MessageBox.WARNING);
                         messageBox.setModal(true);
                         messageBox.setVisible(true);
                         return;
                    }
                
                // Without a selection the second argument is the session, so the command class
                // must accept both (parent, session, code) and (parent, components, code).
                command = (AbstractAIFCommand) registry.newInstanceFor(commandKey, new Object[]
                    {parent, (IMANSession)application.getSession(), actionCode});
            }
            else
            {

                command = (AbstractAIFCommand) registry.newInstanceFor(commandKey, new Object[]
                    {parent, component, actionCode});
            }
            if (command != null)
            {
                command.executeModal();
            }
        }
        catch (Exception exception)
        {

          // Errors from the lookup, command creation or execution are shown in a modal box instead
          // of being thrown.
          MessageBox messageBox = new MessageBox(parent, exception);
         messageBox.setModal(true);
         messageBox.setVisible(true);

        }
    }
}
