/*
 * Concrete menu bar that adds nothing to AIFUIApplicationMenuBar; it only passes the owning
 * application to the superclass.
 */
package com.velnerix.cme.defapp;

import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFUIApplication;

public class DefaultAIFUIApplicationMenuBar extends AIFUIApplicationMenuBar {

  public DefaultAIFUIApplicationMenuBar(AbstractAIFUIApplication application) {
    super(application);
  }

}
