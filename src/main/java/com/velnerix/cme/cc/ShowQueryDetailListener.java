/*
 * Answers an action by queueing a ShowQueryDetailOperation on the panel's session instead of
 * building the dialog here.
 */
package com.velnerix.cme.cc;

class ShowQueryDetailListener implements java.awt.event.ActionListener
{
	final CCSearchCriteriaPanel panel;

	ShowQueryDetailListener(final CCSearchCriteriaPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed
		(final java.awt.event.ActionEvent e)
	{
		//	queue the operation on the session
		panel.session.queueOperation(new ShowQueryDetailOperation(this));
	}
}
