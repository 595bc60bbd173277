package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Launches the pending cut command on the selected targets, marking them
 * for removal. Every target must have a parent component.
 */
public class PendingCutAction extends AbstractAIFAction
{
    public PendingCutAction( AbstractAIFApplication app, Frame parent, String action )
    {
        super( app, parent, action );
    }

    public PendingCutAction( AbstractAIFUIApplication app, String key )
    {
        super( app, key );
    }

    public void run()
    {
        try
        {
            // Contexts are used rather than bare components because each target's parent is
            // checked below.
            AIFComponentContext [] targets = application.getTargetContexts();

            if( ( targets == null ) || ( targets.length == 0 ) )
            {
                MessageBox.post( parent, registry.getString("noObjectsSelected"), registry.getString("cutNoSelection.TITLE"), MessageBox.WARNING );
                return;
            }

            // walk all of the targets to determine if the targets can be
            // supported.  If any fail, then indicate to the user and do
            // not proceed any further in this command.  For pending cuts,
            // it is only invalid if any target otherwise has no parent.
            //
            for( int index = 0; index < targets.length; index++ )
            {
                if( targets[ index ].getParentComponent() == null )
                {
                    MessageBox.post( parent, registry.getString( "noParent" ), registry.getString("cutNoParent.TITLE"), MessageBox.WARNING );
                    return;
                }
            }

            String action = getCommandKey();
            // The targets, the parent frame and two flags (FALSE, TRUE) are passed to the command
            // in this order.
            AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor( action, new Object[] { targets, parent, Boolean.FALSE, Boolean.TRUE } );

            // The check above guarantees that every target handed to the command has a parent.
            command.executeModal();
        }
        catch( Exception e )
        {
            // Errors from the lookup or the command are shown against the parent frame.
            MessageBox.post( parent, e );
        }
    }
}
