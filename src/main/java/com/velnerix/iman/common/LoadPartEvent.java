/*
 * Carries a component and a boolean status to load-part listeners; the component also serves as
 * the event source.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.util.EventObject;

public class LoadPartEvent extends EventObject
{
	protected InterfaceAIFComponent comp;
	protected boolean status;

	public LoadPartEvent(InterfaceAIFComponent comp, boolean status) {
		super(comp);
		this.comp = comp;
		this.status = status;
	}

	public InterfaceAIFComponent getComponent() {
		return comp;
	}

	public boolean getStatus() {
		return status;
	}
}
