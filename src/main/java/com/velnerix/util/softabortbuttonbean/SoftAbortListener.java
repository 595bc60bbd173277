package com.velnerix.util.softabortbuttonbean;

import java.util.EventListener;

// Interface SoftAbortListener - specifies methods for classes
//   implementing listeners for soft abort events
public interface SoftAbortListener extends EventListener 
{
    /**
     * Called once per button click, in the order listeners were added.
     */
    public abstract void softAbortRequested( SoftAbortEvent e );
}
