/*
 * Handles the Add command in a BOM editing application. run reads the application's target
 * contexts and checks that the first one holds a BOM line that is not a GDE line. It then builds
 * the command registered under this action's command key from that line, the application and
 * Boolean.FALSE, and runs it modally. Each failed check posts a registry message and returns
 * without creating a command, while any other exception is posted as a message box.
 */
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
 *  The action to perform the command "Add"
 *  from within a BOM editing application. 
 */
public class AddAction extends AbstractAIFAction
{
    /**
     * Kept with its concrete PSEApplication type because it is passed as the command's second
     * constructor argument.
     */
    PSEApplication pseApp;
    
    public AddAction(PSEApplication application,
                     String         commandName) 
    {
        super(application,commandName);
        this.pseApp = application;
    }
    
    public void run()
    {
        try 
        {

                // verify that something is selected
                AIFComponentContext[] contexts = application.getTargetContexts();
                // A null array means nothing is targeted. Only the first context is examined
                // below.
                if (contexts == null) 
                {
                    Registry registry = Registry.getRegistry(this);
                    MessageBox.post(registry.getString("noObjectsSelected"),
                                    registry.getString("error.TITLE"),
                                    MessageBox.ERROR); 
                    return;
                }

                // verify that the bad class was not selected
                IMANComponentBOMLine bomLine;
                try {
                    // The cast throws ClassCastException when the component is not a BOM line, and
                    // the catch below turns that into the notABOMLine error.
                    bomLine =
                        (IMANComponentBOMLine)contexts[0].getComponent();
                    // A GDE line gets past the cast, so it is rejected separately with a warning
                    // posted against parent.
                    if (bomLine instanceof IMANComponentGDELine) {
                        Registry registry = Registry.getRegistry(this);
                        MessageBox.post(parent,
                             registry.getString("addGDELineAction.ERRORMSG"),
                             registry.getString("addGDELineAction.ERROR"),
                               MessageBox.WARNING);
                        return;
                    }
                }
                catch(ClassCastException cce) {
                    Registry registry = Registry.getRegistry(this);
                    MessageBox.post(registry.getString("notABOMLine"),
                                    registry.getString("error.TITLE"),
                                    MessageBox.ERROR);
                    return;
                }

                // it is a BOM line, go ahead
                AbstractAIFCommand command =
                    (AbstractAIFCommand)registry.newInstanceFor(
                        getCommandKey(),
                        new Object[]{
                            bomLine,
                            pseApp,
                            Boolean.FALSE });
                // Any exception thrown while the command runs falls to the outer catch.
                command.executeModal();

        }
        catch(Exception exception)
        {
            MessageBox.post(exception);
        }
    }
}
