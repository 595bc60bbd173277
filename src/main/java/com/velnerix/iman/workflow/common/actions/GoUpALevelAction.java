package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.workflow.common.AbstractProcessApplicationPanel;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * The command dispatch class for going up a level in a hierarchy browser.
 * 
 */
public class GoUpALevelAction extends AbstractAIFAction
{
    // -------------------
    // Private Fields
    // -------------------
    private static final String PROCESS_APP_PANEL =
        "com.velnerix.iman.workflow.processviewer.ProcessViewerApplicationPanel";


    // -------------------
    // Constructors
    // -------------------

    /**
     * @param app The instance of the top-level application necessitating this command.
     * @param commandID An identifier for the class of invocation.
     */
    public GoUpALevelAction(AbstractAIFUIApplication app, String commandID)
    {
        super(app, commandID);
    }

    /**
     * @param app The instance of the top-level application necessitating this command.
     * @param registry The resource bundle in which any resources needed should be looked
     *        for.
     * @param commandID An identifier for the class of invocation.
     */
    public GoUpALevelAction(AbstractAIFUIApplication app, Registry registry, String commandID)
    {
        super(app, registry, commandID);
    }

    // -------------------
    // Other Methods
    // -------------------

    /**
     * Execute the command.
     */
    public void run()
    {
        JPanel panel = ((AbstractAIFUIApplication)this.application).getApplicationPanel();
        Component childPanel;

        if(panel instanceof AbstractProcessApplicationPanel)
        {
            AbstractProcessApplicationPanel processPanel = (AbstractProcessApplicationPanel)panel;
            processPanel.goUpALevel();
        }
        else  // maybe the process viewer panel is nested inside the application panel
        {
            if((childPanel = Utilities.getChildComponentOfClass(PROCESS_APP_PANEL, panel)) != null &&
                childPanel instanceof AbstractProcessApplicationPanel)
            {
                AbstractProcessApplicationPanel processPanel = (AbstractProcessApplicationPanel)childPanel;
                processPanel.goUpALevel();
            }
        }
    }
}
