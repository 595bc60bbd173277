/*
 * Concrete application that adds nothing to AbstractAIFUIApplication; it only passes the desktop
 * to the superclass.
 */
package com.velnerix.cme.defapp;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;

public class DefaultAIFUIApplication extends AbstractAIFUIApplication {

  public DefaultAIFUIApplication(AIFDesktop desktop) throws Exception {
    super(desktop);
  }

}
