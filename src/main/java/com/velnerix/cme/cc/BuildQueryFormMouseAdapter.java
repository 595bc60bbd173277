package com.velnerix.cme.cc;

import javax.swing.SwingUtilities;

//	 Note:  To inherent a mouse listener it is cleaner to just extend the adapter class

class BuildQueryFormMouseAdapter extends java.awt.event.MouseAdapter
{
	final CCSearchCriteriaPanel.BuildQueryFormOperation operation;

	BuildQueryFormMouseAdapter (CCSearchCriteriaPanel.BuildQueryFormOperation operation) {
		this.operation = operation;
	}

	/**
	 * Any press, whatever the button or click count, schedules a redisplay; the event itself is
	 * not read.
	 */
	public void mousePressed
	(
		final java.awt.event.MouseEvent e
	) {
		//  Display the criteria later on the event dispatch thread.
		SwingUtilities.invokeLater(new DisplayCriteriaRunnable(this));
	}
}
