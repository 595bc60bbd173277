/*
 * Application type for the wizard that only passes its desktop to AbstractAIFUIApplication and
 * throws whatever that constructor throws.
 */
package com.velnerix.aif.appwizard;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;

public class AppWizardApplication
    extends AbstractAIFUIApplication
{
    public AppWizardApplication(AIFDesktop desktop) throws Exception
    {
        super(desktop);
    }
}
