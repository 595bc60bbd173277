/*
 * Collects the viewer's current selection, checks that every selected component is an ordinary BOM
 * line below the root, and opens the occurrence effectivity editing dialog on the whole array at
 * once. Each failed check throws an IMANException carrying a registry message, and the catch at
 * the end posts it, so the dialog is built only when every target has passed.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.effectivity.EditOccurrenceEffectivityDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * The action for displays the dialog page for new occurrence effectivity
 * and occurrence effectivity group on multiple bomlines.
 *  
 */

public class OccEffectMultipleBomLineAction extends AbstractAIFAction
{
    /**
     * Application that supplies the desktop and the current selection; set once in the
     * constructor.
     */
    AbstractBOMLineViewerApplication theApp;

    /**
     * Saves ref. to the application and informs AbstractAIFAction of action text
     */
    public OccEffectMultipleBomLineAction(AbstractBOMLineViewerApplication app, String actionText)
    {
        super(app, app.getDesktop(), actionText);

        theApp = app;
    }    
    
    public void run()
    {
        Registry reg = Registry.getRegistry(this);
        IMANComponentBOMLine[] targets = null;
        String message = null;
        try
        {
            AIFComponentContext[] aifTargets = theApp.getTargetContexts();

            // A null context array means nothing is selected; the message text comes from this
            // action's registry.
            if (aifTargets == null)
                throw new IMANException(reg.getString("noObjectsSelected"));

            // Sized to the selection so that index i of targets matches index i of aifTargets.
            targets = new IMANComponentBOMLine[aifTargets.length];

            for(int i = 0; i < aifTargets.length; i++)
            {
                // GDE lines and GDE objects are tested before the cast, so such a selection ends
                // the action with its own message.
                if (aifTargets[i].getComponent() instanceof IMANComponentGDELine
                        || aifTargets[i].getComponent() instanceof IMANComponentGDE)
                    throw new IMANException(reg.getString("occGDELineAction.ERRORMSG"));

                // A component of any other type that is not a BOM line throws ClassCastException
                // here, which the catch below also posts.
                targets[i] = (IMANComponentBOMLine) aifTargets[i].getComponent();

                // A line with no parent is the top line; one such line anywhere in the selection
                // stops the whole action.
                if (targets[i].parent() == null)
                    throw new IMANException(reg.getString("notAllowedOnRoot"));
            }

            // Reached only after the loop has checked every entry, so the dialog never gets a
            // partly filled array.
            EditOccurrenceEffectivityDialog efd = new EditOccurrenceEffectivityDialog(targets,null,true,theApp.getDesktop(),theApp,null);
            efd.run();
            
        }
        catch(Exception e)
        {    //This catches all Exceptions, which could include the alert command "no object selected" etc,
            // Posts any failure, including the registry messages thrown above, to the user.
            MessageBox.post(e,true );
        }        
    }//run

}
