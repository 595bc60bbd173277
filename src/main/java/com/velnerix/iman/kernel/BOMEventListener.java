package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentEvent;

import java.util.EventListener;

/**
 * Events arrive as an array, so one call can deliver several BOM changes.
 */
public interface BOMEventListener extends EventListener {

	/**
	 * this method is called when BOM changes.
	 */
	public void processBOMEvents(AIFComponentEvent[] aevent);
}
