package com.velnerix.iman.common.imanviewer;

import java.util.EventObject;

/**
	An event for selection change of a viewable object.
*/
public class ViewSelectionEvent extends EventObject
{
	private Viewable viewable;
	/**
	 * True means the viewable joined the selection, false means it left.
	 */
	private boolean added;

	/**
		@param source   The source of the selection event
		@param viewable The selected viewable
		@param added    True if viewable now added to selection
	*/
	public ViewSelectionEvent(Object source, Viewable viewable, boolean added)
	{
		super(source);
		this.viewable = viewable;
		this.added = added;
	}

	/**
		@return The viewable selected or unselected
	*/
	public Viewable getViewable()
	{
		return viewable;
	}

	/**
		@return True if the viewable is now selected
	*/
	public boolean isAdded()
	{
		return this.added;
	}
}
