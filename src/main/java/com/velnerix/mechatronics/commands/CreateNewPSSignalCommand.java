/*
 * Adds no behavior of its own: each of its three constructors hands its arguments unchanged to the
 * matching NewItemCommand constructor, so creating a PSSignal runs entirely through the inherited
 * new-item logic.
 */
package com.velnerix.mechatronics.commands;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newitem.NewItemCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

public class CreateNewPSSignalCommand extends NewItemCommand {

    public CreateNewPSSignalCommand(Frame frame, AbstractAIFApplication portal) {
        super(frame, portal);
    }

    public CreateNewPSSignalCommand(Frame frame, InterfaceAIFComponent[] targetObjects) {
        super(frame, targetObjects);
    }

    /**
     * Passes every explicit item-creation value, from session and type names to selection and
     * targets, straight to NewItemCommand in the same order.
     */
    public CreateNewPSSignalCommand(
            IMANSession session,
            String typeName,
            String itemId,
            String itemRevId,
            String operation,
            String legacyTypeName,
            IMANComponent selection,
            InterfaceAIFComponent[] targetObjects) {
        super(session, typeName, itemId, itemRevId, operation, legacyTypeName, selection, targetObjects);
    }
}
