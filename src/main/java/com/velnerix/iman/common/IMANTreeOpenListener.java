/*
 * Callback invoked with an event naming the component to open.
 */
package com.velnerix.iman.common;

import java.util.EventListener;

public interface IMANTreeOpenListener extends java.util.EventListener {

	public void openTreeNode(IMANTreeOpenEvent evt);
}
