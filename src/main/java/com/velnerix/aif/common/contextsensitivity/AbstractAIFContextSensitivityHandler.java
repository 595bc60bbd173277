/*
 * Base handler that keeps the component whose enabled state subclasses switch on selection events.
 * Its own callback does nothing.
 */
package com.velnerix.aif.common.contextsensitivity;

import java.awt.Component;

public class AbstractAIFContextSensitivityHandler implements AIFComponentSelectionListener
{
    private Component c;        

    public AbstractAIFContextSensitivityHandler(Component c)
    {
        this.c = c;
    }
    
    public void componentSelected(AIFComponentSelectionEvent e)
    {
        
    }

    public Component getComponent()
    {
        return c;
    }
}
