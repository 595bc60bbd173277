/*
 * Lets a caller ask, by operation number, whether an operation is enabled or pressed, reach its
 * viewer, and refresh non-Vis menus.
 */
package com.velnerix.publish.commandmgt.common;

import com.velnerix.publish.viscomponents.InterfaceFocusableVisViewer;

public interface InterfaceVisViewerCommandManagee
{
	public boolean isOperationEnabled( int operationNo );
	public boolean isOperationPressed( int operationNo );
	public InterfaceFocusableVisViewer getViewer();
	public void updateNonVisMenus();
}
