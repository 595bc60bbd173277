package com.velnerix.iman.commands.save;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractProgressDialog;

/**
 * Class used to show the progress of the save
 * operations and post the success or errors.
 */
@SuppressWarnings("serial")
public class SaveDialog extends AbstractProgressDialog
{
    private InterfaceAIFComponent [] arrayTargets;

    /**
     * The array must be non-null, because initialization reads its length; SaveCommand only gets
     * here with at least one target.
     */
    public SaveDialog( InterfaceAIFComponent [] arrayTargets )
    {
        this.arrayTargets = arrayTargets;
        // Initialization must come before run(), because run() works from the titles, icons and
        // contexts set there.
        initialization();
        run();
    }
    
    public void initialization()
    {
        // Sets the title of the dialog.
        setDialogTitle( r.getString( "command.TITLE") );
        setDisplaySuccessComponents( true );
        setCommandIcon( r.getImageIcon("save.ICON") );
        // Sets the success icons.
        setSuccessIcon( r.getImageIcon("save.ICON") );
        // Sets the confirmation text.
        setConfirmationText( r.getString( "confirmationText") );
        //Shows success components.
        setDisplaySuccessComponents(true);

        setShowParentFlag(false);
        int length = arrayTargets.length;
        AIFComponentContext [] contexts = new AIFComponentContext[length];
        for (int i = 0; i < length; i++)
        {

            // Each target gets a context with no parent; getOperations later reads only the
            // component back out of it.
            contexts[i] = new AIFComponentContext(null, arrayTargets[i], "context");

        }

        setIMANComponents( contexts );

        // No confirmation is asked before saving, even though confirmation text is set above.
        setConfirmationFlag( false );
    }
    
    protected void getOperations( AIFComponentContext context )
    {
        // One SaveOperation per context; non-IMAN components pass through it without any effect.
        addOperation( new SaveOperation( context.getComponent() ) );
    }
}
