/*
 * Tool bar for the app wizard application. It adds nothing to DefaultAIFUIApplicationToolBar and
 * only passes the application on.
 */
package com.velnerix.aif.appwizard;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.DefaultAIFUIApplicationToolBar;

public class AppWizardApplicationToolBar extends DefaultAIFUIApplicationToolBar
{

  public AppWizardApplicationToolBar(AbstractAIFUIApplication application)
  {
    super(application);
  }
}
