package com.velnerix.mechatronics.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.actions.NewItemAction;

import java.awt.Frame;

/**
 * This class extends NewItemAction.
 * This action creates a new PSSignal.
 */
public		class	NewPSSignalAction    extends NewItemAction
{
/**
 * Constructs a NewPSSignalAction.
 *
 * @param parentApplication The application in which the action is working.
 * @param parentFrame The frame in which the action is working.
 * @param actionName The action name.
 */
public NewPSSignalAction(AbstractAIFApplication parentApplication, Frame parentFrame, String actionName)
{
    // Nothing is overridden in this class, so every step of creating the item is NewItemAction's
    // own.
    super(parentApplication, parentFrame, actionName) ;
}
/**
 * Constructs a NewPSSignalAction.
 * @param parentApplication The application in which the action is working.
 * @param actionName The action name.
 */
public NewPSSignalAction(AbstractAIFUIApplication parentApplication, String actionName)
{
    // This form takes a UI application and no frame, matching the NewItemAction constructor it
    // calls.
    super(parentApplication, actionName) ;
}
}
