/*
 * Menu bar for the app wizard application. It adds nothing to AIFUIApplicationMenuBar and only
 * passes the application on.
 */
package com.velnerix.aif.appwizard;

import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFUIApplication;

public class AppWizardApplicationMenuBar extends AIFUIApplicationMenuBar
{

  public AppWizardApplicationMenuBar(AbstractAIFUIApplication application)
  {
    super(application);
  }
}
