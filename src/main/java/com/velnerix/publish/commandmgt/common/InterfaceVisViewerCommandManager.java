/*
 * Exposes whether a viewer is ready, its managee, and a get/set pair for command states: the
 * getter returns a Vector, the setter takes an array.
 */
package com.velnerix.publish.commandmgt.common;

import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;

import java.util.Vector;

public interface InterfaceVisViewerCommandManager
{
	public boolean isViewerReady();
	public InterfaceVisPublishCommandManagee getManagee();
	public Vector getVisCommands();
	public void setVisCommands( VisCommandState[] cmds );
}
