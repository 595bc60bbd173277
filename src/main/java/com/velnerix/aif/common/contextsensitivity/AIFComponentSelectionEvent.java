/*
 * Carries the application whose component selection changed, stored as the event source so that
 * listeners get it back already typed.
 */
package com.velnerix.aif.common.contextsensitivity;

import com.velnerix.aif.AbstractAIFUIApplication;

import java.util.EventObject;

public class AIFComponentSelectionEvent extends EventObject
{
    public AIFComponentSelectionEvent(AbstractAIFUIApplication application)
    {
        super(application);
    }
    
    public AbstractAIFUIApplication getApplication()
    {
        return (AbstractAIFUIApplication)getSource();
    }          
}
