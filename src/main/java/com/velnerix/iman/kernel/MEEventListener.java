/*
 * Callback interface that receives a batch of component events.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentEvent;

import java.util.EventListener;

public interface MEEventListener extends EventListener
{
    void processMEEvents(AIFComponentEvent[] eventArray);
}
