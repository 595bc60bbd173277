package com.velnerix.iman.commands.pasteas;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
  *  This operation will add all of the iman components as the given context.
  *
  */
public class PasteRelationAsOperation extends AbstractAIFOperation
{

    private IMANComponent[] components = null;
    /**
     * Internal relation name to paste under, as returned by getSelectedRelation.
     */
    private String context = null;
    private Frame parent = null;

    /**
      * This constructor takes the following parameters.
      *
      * @param components  The components to paste to
      * @param context  The representative relation to be used
      * @param parent  The parent frame for this operation.
      */
    public PasteRelationAsOperation(IMANComponent[] components, String context,
            Frame parent)
    {
        this.components = components;
        this.context = context;
        this.parent = parent;
    }

    /**
      * This method execute the operation
      *
      * @exception IMANException
      */
    public void executeOperation() throws IMANException
    {
        // The "pasteCommand" key is looked up in this fixed actions registry. Its arguments are
        // components, relation, FALSE, parent, an order that differs from the pasteCommand calls
        // in PasteAsCommand.
        Registry registry = Registry
                .getRegistry("com.velnerix.iman.common.actions.actions");
        AbstractAIFCommand command = (AbstractAIFCommand) registry
                .newInstanceFor("pasteCommand", new Object[] { components,
                        context, new Boolean(false), parent });
        // components must hold at least one element. The first one supplies the session.
        AbstractAIFSession session = components[0].getSession();
        try
        {
            // This operation is suspended while the modal command runs and resumed once it
            // returns.
            session.suspendOperation(this);
            try
            {
                command.executeModal();
            } finally
            {
                session.resumeOperation(this);
            }
        } catch (Exception e)
        {
            MessageBox.post(parent, e);
        }
    }

}
