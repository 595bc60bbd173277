/*
 * On each selection event, enables its component when the application reports target contexts, and
 * disables it otherwise.
 */
package com.velnerix.aif.common.contextsensitivity;

import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.Component;

public class RequiredSelectionHandler extends AbstractAIFContextSensitivityHandler 
    implements AIFComponentSelectionListener
{
    public RequiredSelectionHandler(Component c)
    {
        super(c);
    }
    
    public void componentSelected(AIFComponentSelectionEvent e)
    {
        AbstractAIFUIApplication uiApplication = e.getApplication();
        Component c = getComponent();
        
        // Only null counts as no selection here, so any non-null value enables the component.
        if (uiApplication.getTargetContexts() != null)
        {
            c.setEnabled(true);
        }
        else
        {
            c.setEnabled(false);
        }
    }
}
