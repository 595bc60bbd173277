/*
 * Toolbar for the default application whose single button is bound to the action named exitAction.
 */
package com.velnerix.cme.defapp;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;

public class DefaultAIFUIApplicationToolBar extends AbstractAIFUIApplicationToolBar {

  public DefaultAIFUIApplicationToolBar(AbstractAIFUIApplication application) {
    super(application);
    addToolBarButton("exitAction");
  }

}
