/*
 * Runs after QueryDetailActionListener queues it on the session. It builds a query detail dialog
 * from the panel's current query and ad hoc clauses, with the panel's parent frame as owner. It
 * then starts a new thread with QueryDetailDialogRunnable to show that dialog.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;

class QueryDetailOperation extends AbstractAIFOperation
{

  private final QueryDetailActionListener listener;

  QueryDetailOperation(QueryDetailActionListener theQueryDetailActionListener)
  {
    this.listener = theQueryDetailActionListener;
  }

  public void executeOperation() throws Exception {
    SearchCriteriaPanel.QueryDetailDialog dlg = this.listener.panel.new QueryDetailDialog(
      AbstractAIFDialog.getParentFrame(this.listener.panel), 
      this.listener.panel.currentQuery, this.listener.panel.adhocQueryClauses);
    Thread thread = new Thread(new QueryDetailDialogRunnable(this, dlg));

    thread.start();
  }
}
