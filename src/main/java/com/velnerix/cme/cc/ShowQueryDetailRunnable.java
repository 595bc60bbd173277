/*
 * Shows the QueryDetailDialog it was given by calling setVisible(true) on the thread that
 * ShowQueryDetailOperation starts.
 */
package com.velnerix.cme.cc;

class ShowQueryDetailRunnable implements Runnable {
	private final CCSearchCriteriaPanel.QueryDetailDialog dialog;
	private final ShowQueryDetailOperation operation;

	ShowQueryDetailRunnable(final ShowQueryDetailOperation operation	, final CCSearchCriteriaPanel.QueryDetailDialog dialog) {
		this.operation = operation;
		this.dialog = dialog;
	}
	
	public void run() {
		dialog.setVisible(true);
	}
}
