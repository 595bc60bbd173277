package com.velnerix.iman.common.openevent;

import com.velnerix.iman.kernel.IMANComponent;

import java.util.EventObject;

/**
 * This class represents an application event that is fired when a component
 * has to be opened.
 */
public class ApplicationOpenComponentEvent extends EventObject
{

    
    /**
     * Creates a new instance of ApplicationOpenComponentEvent
     */
    public ApplicationOpenComponentEvent( Object source, IMANComponent targetObject)
    {
        // EventObject throws IllegalArgumentException when the source is null, so callers must
        // pass a non-null source.
        super( source);
        this.targetObject = targetObject;
    }

    private final IMANComponent targetObject;

    /**
     * Returns the component that has to be opened.
     */
    public IMANComponent getTargetObject()
    {
        return targetObject;
    }

    

}
