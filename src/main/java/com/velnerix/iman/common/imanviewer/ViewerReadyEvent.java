package com.velnerix.iman.common.imanviewer;

/**
	An event for when the visualization viewer is ready.
*/
public class ViewerReadyEvent
{
	/**
		Simple constructor
	*/
	public ViewerReadyEvent()
	{
	}
}
