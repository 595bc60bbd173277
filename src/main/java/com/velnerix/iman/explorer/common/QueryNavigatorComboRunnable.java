/*
 * Runs on the event thread and sets the shared comboLoad array as the query-navigator combo box's
 * items.
 */
package com.velnerix.iman.explorer.common;

class QueryNavigatorComboRunnable
  implements Runnable
{
  private final QueryNavigatorComboBox comboBox;

  QueryNavigatorComboRunnable(QueryNavigatorComboBox currentComboBox)
  {
    this.comboBox = currentComboBox;
  }

  public void run()
  {
    this.comboBox.setItems(SearchCriteriaPanel.comboLoad);
  }
}
