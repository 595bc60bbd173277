package com.velnerix.cme.cc;

//	 Calls displayCriteria on the panel that owns the mouse adapter's operation.
	
class DisplayCriteriaRunnable implements Runnable
{
	private final BuildQueryFormMouseAdapter listener;

	DisplayCriteriaRunnable
		( BuildQueryFormMouseAdapter aListener
		)
	{
		listener = aListener;
	}
	
	public void run ()
	{
		// Reaches the panel through the adapter's operation, so no separate panel reference is
		// needed.
		listener.operation.panel.displayCriteria();
		return;
	}
}
