/*
 * Checks the Architecture Modeler panel's selection, then builds the command registered under this
 * action's command key with the parent frame and application and runs it modally. A present
 * selection must be exactly one BOM line; otherwise an error is posted and nothing runs.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Action that creates a new Generic Breakdown element.
 */
public class NewGenericBreakdownElementAction extends AbstractAIFAction
{
    /**
     * Create the action.
     */
    public NewGenericBreakdownElementAction(AbstractAIFApplication app,
		    				      Frame parent, String name)
    {
        super(app, parent, name);
    }
    /**
     * Create the action.
     */
    public NewGenericBreakdownElementAction(AbstractAIFUIApplication app,
		    				      String name)
    {
        super(app, name);
    }

    /**
     * Execute the command.
     */
    public void run()
    {
        // The casts need an ArchitectureModelerApplication whose panel is an
        // ArchitectureModelerApplicationPanel; as this runs before the try block, a mismatch
        // throws out of run().
        AIFComponentContext[] targets = ((ArchitectureModelerApplicationPanel)((ArchitectureModelerApplication)application).getApplicationPanel()).getTargetContexts();
        boolean notSelectionBOMLine = false;
        boolean notOneSelectionOnly = false;
        // A null target array skips both checks and goes straight to the command.
        if (targets!=null)
        {
            // Only the first target's type is tested; with an empty array this stays false, but
            // the count check below still rejects it.
            if (targets.length>0 && !(targets[0].getComponent() instanceof IMANComponentBOMLine))
                notSelectionBOMLine = true;
            if (targets.length!=1)
                notOneSelectionOnly = true;
            // The type error is reported first, so two targets whose first one is not a BOM line
            // get that message.
            if (notSelectionBOMLine)
            {
                MessageBox.post(registry.getString("selectionNotABOMLine", "Selection is not a BOMLine"),
				registry.getString("newGenericBreakdownElementAction.TITLE", "NewGenericBreakdownAction"), MessageBox.ERROR);
                return;
            }

            if (notOneSelectionOnly)
            {
                MessageBox.post(registry.getString("selectABOMLine", "Please selecte one BOMLine"),
				registry.getString("newGenericBreakdownElementAction.TITLE", "NewGenericBreakdownAction"), MessageBox.ERROR);
                return;
            }
        }

        AbstractAIFCommand command;
        try
        {
            String commandId = getCommandKey();
            command = (AbstractAIFCommand) registry.newInstanceFor(
                commandId, new Object[] { parent, application });
            command.executeModal();
        }
        catch (Exception ex)
        {
            MessageBox.post(parent, ex);
        }
    }
}
