package com.velnerix.iman.common.imanviewer;

/**
	An interface for ViewerReadyEvent event listeners.
*/
public interface ViewerReadyListenerInterface
{
	/**
		This method is called when the viewer is ready
		@param evt   The ViewerReadyEvent object
	*/
	public void fireViewerReady(ViewerReadyEvent evt);
}
