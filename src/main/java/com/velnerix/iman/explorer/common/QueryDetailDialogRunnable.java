/*
 * Makes a query detail dialog visible, and is started on its own thread by QueryDetailOperation.
 */
package com.velnerix.iman.explorer.common;

class QueryDetailDialogRunnable
  implements Runnable
{
  private final SearchCriteriaPanel.QueryDetailDialog dialog;
  private final QueryDetailOperation operation;

  QueryDetailDialogRunnable(QueryDetailOperation theOperation, SearchCriteriaPanel.QueryDetailDialog theDialog)
  {
    this.operation = theOperation;
    this.dialog = theDialog;
  }

  public void run() {
    this.dialog.setVisible(true);
  }
}
