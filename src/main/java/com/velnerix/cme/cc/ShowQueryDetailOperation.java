/*
 * When the session runs it, builds a QueryDetailDialog for the panel's currentQuery and
 * adhocQueryClauses, parented to the panel's frame, and shows it from a new thread.
 */
package com.velnerix.cme.cc;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;

class ShowQueryDetailOperation	extends AbstractAIFOperation {
	private final ShowQueryDetailListener listener;

	ShowQueryDetailOperation(final ShowQueryDetailListener listener) {
		this.listener = listener;
	}

	public void executeOperation() throws Exception {
		CCSearchCriteriaPanel.QueryDetailDialog qDetD = listener.panel.new QueryDetailDialog(AbstractAIFDialog.getParentFrame(listener.panel), listener.panel.currentQuery, listener.panel.adhocQueryClauses);
		// The operation returns once the thread starts and does not wait for the dialog to close.
		Thread queryDetail = new Thread(new ShowQueryDetailRunnable(this, qDetD));
		queryDetail.start();
		return;
	}
}
