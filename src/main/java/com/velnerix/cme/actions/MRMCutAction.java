/*
 * Adds no behaviour of its own: both constructors pass their arguments straight to MPPcutAction,
 * which supplies everything else.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.Frame;

public class MRMCutAction extends MPPcutAction {

  public MRMCutAction(AbstractAIFApplication app, Frame frame, String actionName) {
    super(app, frame, actionName);
  }

  public MRMCutAction(AbstractAIFUIApplication app, String actionName) {
    super(app, actionName);
  }

}
