/*
 * Relates alternates among the application's targets: the target contexts are unwrapped to BOM
 * lines, and the command registered under the action key runs modally with the application and
 * those lines. A null selection, a target that is not a BOM line, or a failure while creating or
 * running the command is reported in an error box. All three cases use the same registry title
 * key.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class RelateAlternatesAction extends AbstractAIFAction
{
    /**
     * PSE application given to the constructor; run reads the target contexts from it.
     */
    PSEApplication pseApp;

    public RelateAlternatesAction( PSEApplication pApp, String key )
    {
        super( pApp, pApp.getDesktop(), key );
        pseApp = pApp;
    }

    public void run()
    {
        AIFComponentContext[] selectedComponents = pseApp.getTargetContexts();
        // Only a null array is rejected here; an empty array passes through, and the command
        // receives a zero-length line array.
        if (selectedComponents == null)
        {
            Registry rb           = Registry.getRegistry (this);
            MessageBox.post
            (
                rb.getString("noObjectsSelected"),
                rb.getString("relateAltsInvalidSelection.TITLE"),
                MessageBox.ERROR
            );
            return;
        }

        IMANComponentBOMLine targetBOMLines [] = new IMANComponentBOMLine [ selectedComponents.length ];
        try
        {
            // Each context's component is cast in order, and the first one that is not a BOM line
            // raises ClassCastException and aborts before any command is made.
            for( int i = 0; i < selectedComponents.length; i++ )
                targetBOMLines[ i ] = (IMANComponentBOMLine)selectedComponents[ i ].getComponent();
        }
        catch (ClassCastException e)
        {
            Registry rb = Registry.getRegistry (this);
            MessageBox.post
            (
                rb.getString("notABOMLine"),
                rb.getString("relateAltsInvalidSelection.TITLE"),
                MessageBox.ERROR
            );
            return;
        }

        try
        {
            String action = getCommandKey();
            // Without a command key, nothing runs and nothing is shown.
            if ( action == null )
                return;

            // The constructor arguments are the base application and the line array, in that
            // order, and a null command is simply not run.
            AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor( action, new Object[] { application, targetBOMLines } );

            if( command != null )
               command.executeModal();
        }
        catch( Exception e )
        {
            // Failures are printed to the stack trace and shown to the user.
            e.printStackTrace();
            // The message body is the exception's toString text rather than a registry string.
            Registry rb = Registry.getRegistry (this);
            MessageBox.post
            (
                e.toString(),
                rb.getString("relateAltsInvalidSelection.TITLE"),
                MessageBox.ERROR
            );
        }
    }
}
