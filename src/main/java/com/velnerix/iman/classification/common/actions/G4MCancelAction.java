package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;

/**
 * G4MCancelAction class implements the default behavior for the cancel action.
 */
public class G4MCancelAction extends AbstractG4MAction
{
/**
 * Constructor for class G4MCancelAction.
 * @param context reference to AbstractG4MContext.
 * @param actionName name of the action.
 * @param actionSpec spec of the action type.
 */
public G4MCancelAction( AbstractG4MContext context, String actionName, String actionSpec)
{
  // There is no run override, so cancel runs the command that the base class looks up by this
  // action's name.
  super( context, actionName, actionSpec);
}
}
