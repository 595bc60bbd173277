package com.velnerix.iman.common.genericselection;

import com.velnerix.aif.kernel.InterfaceAIFComponent;

/**
 * Event for selecting a component. We can get the selected component from this.
 *
 */
public class SelectComponentEvent {
    protected InterfaceAIFComponent comp;

    /**
     * Constructor for SelectComponentEvent. We construct this class with a pointer to
     * the actual selected component.
     * @param comp -> InterfaceAIFComponent - our selected component
     */
    public SelectComponentEvent(InterfaceAIFComponent comp) {
        // The reference is stored as passed, with no null check, so getComponent returns that same
        // object or null.
        this.comp = comp;
    }

    /**
     * Return our selected component.
     * @return - selected component as InterfaceAIFComponent
     */
    public InterfaceAIFComponent getComponent() {
        return (comp);
    }

}
