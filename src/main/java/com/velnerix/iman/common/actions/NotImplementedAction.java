package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This action shows a "Not Implemented" message box.
 *
 */
public class NotImplementedAction extends AbstractAIFAction
{
    /**
     * Create the action.
     *
     * @param app the active application
     * @param parent the parent frame
     * @param name the menu item name
     */
    public NotImplementedAction(AbstractAIFApplication app, Frame parent,
        String name)
    {
        super(app, parent, name);
    }

    /**
     * Create the action.
     *
     * @param app the active application
     * @param name the menu item name
     */
    public NotImplementedAction(AbstractAIFUIApplication app, String name)
    {
        super(app, name);
    }

    /**
     * Run the action.
     *
     */
    public void run()
    {
        // Any menu item wired to this action shows the same message; a new modal dialog is built
        // on every run, and no command is looked up.
        MessageBox msg = new MessageBox(parent, "Not Implemented Yet", null, "Not Implemented", MessageBox.INFORMATION, true) ;
		msg.setModal(true);
		msg.setVisible(true);
    }
}
