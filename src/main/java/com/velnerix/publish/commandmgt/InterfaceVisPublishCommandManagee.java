package com.velnerix.publish.commandmgt;

import com.velnerix.publish.commandmgt.common.InterfaceVisViewerCommandManagee;

/**
  *	Defines the interface that a class must support to be managed by
  *	<code>VisPublishCommandManager</code>.
  */
public interface InterfaceVisPublishCommandManagee
	extends InterfaceVisViewerCommandManagee {

	/**
	 * Both methods take an int constant naming the command; performCustomCommand also returns a
	 * boolean.
	 */
	public void invokeOperation    (int constant);
	public boolean performCustomCommand(int constant);
}
