package com.velnerix.iman.common.imanviewer;

import java.util.EventListener;

/**
	A listener representation to handle selection changes for the viewer.
*/
public interface ViewerSelectionListener extends EventListener
{
	/**
		Called when the selection has changed
	*/
	public void selectionChanged(ViewSelectionEvent event);
	
	/**
		Call at start of group selection changes
	*/
	public void groupSelectionStart();
	
	/**
		Call after group selection changes completed
	*/
	public void groupSelectionEnd();
}
