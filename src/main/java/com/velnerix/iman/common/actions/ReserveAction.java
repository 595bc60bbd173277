package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * The check-out action of the menus ("checkOutAction"): runs the command named under its COMMAND
 * key with the selected components and the parent frame, the order ReserveCommand takes them in;
 * the command itself reports an empty selection.
 */
public class ReserveAction extends AbstractAIFAction
{
    public ReserveAction(AbstractAIFApplication app, Frame f, String a)
    {
        super(app, f, a);
    }

    public ReserveAction(AbstractAIFUIApplication app, String a)
    {
        super(app, a);
    }

    public void run()
    {
        try
        {
            ((AbstractAIFCommand) registry.newInstanceForEx(getCommandKey(),
                new Object[] { application.getTargetComponents(), parent })).executeModal();
        }
        catch (Exception e)
        {
            MessageBox mb = new MessageBox(parent, e);
            mb.setModal(true);
            mb.setVisible(true);
        }
    }
}
