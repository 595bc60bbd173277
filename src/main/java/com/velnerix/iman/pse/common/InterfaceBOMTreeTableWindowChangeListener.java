package com.velnerix.iman.pse.common;

import com.velnerix.iman.kernel.IMANComponentBOMWindow;

/** 
 * Listens for when the bom_window changes in a bomtreetable
 */
public interface InterfaceBOMTreeTableWindowChangeListener
{
    /**
     * Called when a BOMTreeTable switches windows. The argument is the new window.
     */
    public void bomWindowChanged(IMANComponentBOMWindow bomWindow);
}
