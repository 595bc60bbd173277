package com.velnerix.iman.common;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;

import java.awt.Point;

/**
 * Defines the interface for drag and drop clients.
 */
public interface InterfaceIMANDnD
{
    /**
     * Gets the component at the specified location.
     * @param point The location which should be used to select the component.
     * @return The selected component.
     */
    public IMANComponent getComponentForLocation(Point point); 

    /**
     * Gets the selection of components.
     * @return The selection of components.
     */
    public InterfaceAIFComponent[] getSelectedComponents();
}
