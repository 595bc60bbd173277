package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
* MRMSearchIDAction class contains method for search ID functionality.
* Opens a modal dialog to let the user enter a quick search
* ID string.
*
* @see com.velnerix.aif.common.actions.AbstractAIFAction
* 
*/
public class MRMSearchIDAction extends AbstractAIFAction
{
    /**
     * Construct a function to call the SearchID action by launching the command
     * @param mrmcontext MRMContext
     * @param actionName String name in resource bundle for tooltip, etc.
     * @param actionSpec String name for icon
     * 
     */
    public MRMSearchIDAction(MRMContext mrmcontext, String actionName, String actionSpec)
    {
        // The context is used only to reach its application. actionSpec is not used by this
        // constructor.
        super(mrmcontext.getApplication(), actionName);
    }

    /**
     * Construct a function to call the SearchID action by launching the command
     * @param uiapplication AbstractAIFUIApplication
     * @param actionName String name in resource bundle for tooltip, etc.
     * 
     */
    public MRMSearchIDAction(AbstractAIFUIApplication uiapplication, String actionName)
    {
        super(uiapplication, actionName);
    }

    /**
     * Construct a function to call the SearchID action by launching the command
     * @param application AbstractAIFApplication
     * @param frame java.awt.Frame
     * @param actionName String
     */
    public MRMSearchIDAction(AbstractAIFApplication application, Frame frame, String actionName)
    {
        super(application, frame,actionName);
    }
    
    /**
     * run the action
     */
    public void run()
    {
        try
        {
            String commandKey = getCommandKey();
            // The command receives only the application.
            AbstractAIFCommand abstractaifcommand = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {
                    application
                });
            // A failure to create or run the command lands in the catch below.
            abstractaifcommand.executeModal();
        }
        catch(Exception exception)
        {
            // The error box is built and shown as a modal dialog directly, not through
            // MessageBox.post.
            MessageBox messagebox = new MessageBox(parent, exception);
            messagebox.setModal(true);
            messagebox.setVisible(true);
        }
    }
}
