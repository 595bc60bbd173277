package com.velnerix.iman.common.genericselection;

import java.util.EventListener;

/**
 * Listener interface for a selected event on our GenericSelectionPanel
 *
 */
public interface SelectComponentListener extends EventListener {
    /**
     * Called when a selection event occurs on the panel. We pass into it a pointer
     * to the SelectComponentEvent that occurred.
     * @param evt - reference to the SelectComponentEvent that occurred.
     */
    public void processSelectComponent(SelectComponentEvent evt);

}
