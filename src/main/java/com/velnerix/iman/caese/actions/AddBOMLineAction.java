/*
 * Rejects an empty selection, a selection whose first component is not a BOM line, and a GDE line,
 * posting a message for each. It casts the component of the first target context to a BOM line and
 * checks it. It then builds the command registered under this action's command key from the
 * registry and runs it modally. The command gets that line, the CAESE application and a false
 * flag. Any exception raised along the way is shown in a generic message box.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class AddBOMLineAction extends AbstractAIFAction
{
    /**
     * Same object as the inherited application, kept as CAESEApplication so it can be passed as
     * the command's second constructor argument.
     */
    CAESEApplication caeseApp;

    public AddBOMLineAction(CAESEApplication app, String name)
    {
        super(app, name);
        caeseApp = app;
    }

    public void run()
    {
        try
        {
            // A null array is treated as no selection; when several contexts are selected only
            // element 0 is used and the rest are ignored.
            AIFComponentContext[] targets = application.getTargetContexts();
            if (targets == null)
            {
                Registry registry = Registry.getRegistry(this);
                MessageBox.post(registry.getString("noObjectsSelected"), registry
                        .getString("error.TITLE"), MessageBox.ERROR);
                return;
            } else
            {
                IMANComponentBOMLine bl;
                // The local Registry variables in the error branches are block-scoped, so the
                // command below is created through the inherited registry field instead.
                try
                {
                    // A GDE line passes this cast, so the instanceof check must follow it; any
                    // non-BOM component throws ClassCastException here and is reported as
                    // notABOMLine.
                    bl = (IMANComponentBOMLine) targets[0].getComponent();

                    // find out if it is actually a GDELine and if so
                    // back out
                    if (bl instanceof IMANComponentGDELine)
                    {
                        Registry registry = Registry.getRegistry(this);
                        MessageBox
                                .post(
                                        parent,
                                        registry.getString("addGDELineAction.ERRORMSG"),
                                        registry.getString("addGDELineAction.ERROR"), MessageBox.WARNING);
                        return;
                    }
                } catch (ClassCastException e)
                {
                    Registry registry = Registry.getRegistry(this);
                    MessageBox.post(registry.getString("notABOMLine"), registry
                            .getString("error.TITLE"), MessageBox.ERROR);
                    return;
                }

                ((AbstractAIFCommand) registry.newInstanceFor(getCommandKey(),
                        new Object[]
                        { bl, caeseApp
                        , new Boolean(false) })).executeModal();
                return;
            }
        } catch (Exception e)
        {
            // Catches failures from reading the component, building the command from the registry
            // or running it modally.
            MessageBox.post(e);
            return;
        }
    }
}
