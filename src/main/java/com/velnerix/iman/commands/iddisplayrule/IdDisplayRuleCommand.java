package com.velnerix.iman.commands.iddisplayrule;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentIdDisplayRule;
import com.velnerix.iman.kernel.IMANComponentIdDisplayRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
  This class handles the user actions for ID display rule.
*/
public class IdDisplayRuleCommand extends AbstractAIFCommand
{
    public IMANSession session;

    public AbstractAIFApplication application;

    public Frame parentFrame;

    /**
      The action name passed into this class: "CreateAction",
      "ModifyAction" or "ViewAction".
    */
    private String actionName = "";

    /**
      This constructor takes the parent frame, the application and the AIF
      action name as arguments, and sets up the dialog for that action.
    */
    public IdDisplayRuleCommand(Frame frame, AbstractAIFApplication application, String actionName)
    {
        this.parentFrame = frame;
        this.application = application;
        // The cast requires the application's session to be an IMANSession.
        this.session = (IMANSession)application.getSession();

        this.actionName = actionName;

        AbstractAIFDialog runnable = null;

        // Action names are compared exactly and case-sensitively. An unknown name leaves runnable
        // null, so nothing is run.
        if (this.actionName.equals("CreateAction"))
            runnable = new IdDisplayRuleDialog(this, "CreateAction");
        else if (this.actionName.equals("ModifyAction"))
        {
            IMANComponentIdDisplayRule currentIdDisplayRule = null;
            try
            {
                IMANComponentIdDisplayRuleType idDispRuleType = (IMANComponentIdDisplayRuleType)session
                    .getTypeComponent("IdDispRule");
                // When no rule is current, the user is told and no dialog is built.
                currentIdDisplayRule = idDispRuleType.ruleAskCurrent();
                if (currentIdDisplayRule == null)
                {
                    Registry secondaryRegistry = Registry.getRegistry(this);
                    MessageBox.post(parentFrame, secondaryRegistry.getString("noCurrentRule.MSG"),
                        secondaryRegistry.getString("idDisplayRule.TITLE"), MessageBox.INFORMATION);
                }
                else
                    runnable = new CreateModifyRuleDialog(parentFrame, session, currentIdDisplayRule);
            }
            catch (IMANException e)
            {
                Registry secondaryRegistry = Registry.getRegistry(this);

                MessageBox.post(parentFrame, secondaryRegistry.getString("cannotGetCurrentRule"),
                    e.getDetailsMessage(), secondaryRegistry.getString("error.TITLE"), MessageBox.ERROR);
            }

        }
        else if (this.actionName.equals("ViewAction"))
            runnable = new IdDisplayRuleDialog(this, "ViewAction");

        // setRunnable is skipped when no dialog was built, as after an error or an unknown action.
        if (runnable != null)
            setRunnable(runnable);
    }

    /**
      This method returns the action name that was passed into this class.
    */
    public String getActionName()
    {
        return actionName;
    }
}
