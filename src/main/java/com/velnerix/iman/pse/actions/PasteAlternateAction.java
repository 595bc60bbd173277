/*
 * Pastes the application's target components as alternates by running the command registered under
 * the action key modally. The targets must be non-empty and contain no GDE line. The command is
 * built with the targets, the string "alternate", Boolean.FALSE and the parent frame, in that
 * order.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class PasteAlternateAction extends AbstractAIFAction
{
    /**
     * Both constructors pass straight through to the base action; this one takes an explicit
     * parent frame, the other only a UI application.
     */
    public PasteAlternateAction( AbstractAIFApplication app, Frame parent, String actionCmdKey )
    {
        super( app, parent, actionCmdKey );
    }

    public PasteAlternateAction( AbstractAIFUIApplication app, String actionCmdKey )
    {
        super(app,actionCmdKey);
    }

    public void run()
    {
        try
        {
            InterfaceAIFComponent targetComponents[] = application.getTargetComponents();

            // A null or empty target array shows a modal warning, with strings from the inherited
            // registry, and stops.
            if (targetComponents == null || targetComponents.length == 0)
            {
                MessageBox box = new MessageBox( parent, registry.getString( "noObjectsSelected" ), registry.getString( "pasteNoSelection.TITLE" ), MessageBox.WARNING);

                box.setModal(true);
                box.setVisible(true);
                return;
            }
            for (int index = 0; index < targetComponents.length; index++)
            {
                // A single GDE line among the targets rejects the whole paste; null entries are
                // passed over.
                if (targetComponents[index] != null && targetComponents[index] instanceof IMANComponentGDELine)
                {
                    Registry rb = Registry.getRegistry(this);
                    MessageBox.post(parent,rb.getString("pasteAlternateGDELineAction.ERRORMSG") ,rb.getString("pasteAlternateGDELineAction.ERROR") , MessageBox.WARNING);
                    return;
                }
            }

	        String action = getCommandKey();
	        // newInstanceForEx is used here rather than newInstanceFor, with the four constructor
	        // arguments listed below.
	        AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceForEx( action,
	                new Object[] {targetComponents,
	                        "alternate",
	                        Boolean.FALSE,
	                        parent} );

	        command.executeModal();
	    }
	    catch (Exception e)
	    {
	        // Failures while creating or running the command are shown in a modal box owned by the
	        // parent frame.
	        MessageBox box = new MessageBox( parent, e );
	        box.setModal(true);
	        box.setVisible(true);
	    }
    }
}
