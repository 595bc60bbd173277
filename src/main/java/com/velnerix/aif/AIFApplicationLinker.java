package com.velnerix.aif;

import com.velnerix.aif.kernel.InterfaceAIFComponent;

/**
 * The AIFApplicationLinker is a helper class that implements logic to
 * map objects to AIF components.
 */
public class AIFApplicationLinker
{
    private InterfaceAIFComponent proposedComponent = null;


    /**
     * Assigns the proposed target component for mapping
     *
     * @param proposedComponent the component to map
     */
    public void setProposedComponent(InterfaceAIFComponent proposedComponent)
    {
        this.proposedComponent = proposedComponent;
    }


    /**
     * Retrieves the proposed component instance
     *
     * @return the proposed component object reference if one has been assigned
     */
    public InterfaceAIFComponent getProposedComponent()
    {
        return proposedComponent;
    }


    /**
     * Maps the object to the proposed component.
     *
     * @param object the object to map
     * @return the proposed component, or null if none has been assigned
     */
    public InterfaceAIFComponent mutate(Object object)
    {
        // The object argument is never read: the result depends only on the proposed component.
        InterfaceAIFComponent component = proposedComponent;

        // With no proposed component the result is null, whatever object is passed.
        if(proposedComponent == null)
            return null;

        return component;
    }


    /**
     * Maps the object to the given component.
     * The proposed component is set prior to mapping the object value
     * 
     * @param component the new proposed component value
     * @param object the object to map
     */
    public InterfaceAIFComponent mutate(InterfaceAIFComponent component, Object object)
    {
        // This replaces the proposed component for all later calls, not just this one, so
        // mutate(object) afterwards returns this component too.
        setProposedComponent(component);
        return mutate(object);
    }

}
