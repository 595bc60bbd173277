package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.Frame;

/**
 * This action executes the New PS Connection command in the file menu.
 *
 */
public class NewPSConnectionAction extends NewItemAction
{
    /**
     * Create a new PS connection action.
     *
     * @param app the active application
     * @param parent the parent frame
     * @param name the menu item name
     */
    public NewPSConnectionAction(AbstractAIFApplication app, Frame parent,
        String name)
    {
        // Adds no behaviour of its own: the inherited run builds its command from parent and
        // application using getCommandKey.
        super(app, parent, name);
    }

    /**
     * Create a new PS connection action.
     *
     * @param app the active application
     * @param name the menu item name
     */
    public NewPSConnectionAction(AbstractAIFUIApplication app, String name)
    {
        // Same as above; only the inherited run is used.
        super(app, name);
    }
}
