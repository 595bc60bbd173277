/*
 * When the action fires, it queues a QueryDetailOperation on the panel's session. The operation
 * uses the panel field to build the query detail dialog.
 */
package com.velnerix.iman.explorer.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QueryDetailActionListener implements ActionListener
{

  final SearchCriteriaPanel panel;

  QueryDetailActionListener(SearchCriteriaPanel thePanel)
  {
    this.panel = thePanel;
  }

  public void actionPerformed(ActionEvent event) {
    this.panel.session.queueOperation(new QueryDetailOperation(this));
  }
}
