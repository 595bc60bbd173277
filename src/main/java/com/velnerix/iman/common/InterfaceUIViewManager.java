package com.velnerix.iman.common;

import com.velnerix.aif.AIFUIEvent;

/**
 * Receives UI update events.
 */
public interface InterfaceUIViewManager
{
    /**
     * Called with each UI update event; implementations decide how the view reacts.
     */
    public void receive(AIFUIEvent aifuievent);
}
