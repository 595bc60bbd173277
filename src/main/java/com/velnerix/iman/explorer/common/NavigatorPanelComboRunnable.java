/*
 * Runs on the event thread and sets the shared comboLoad array as the navigator combo box's items.
 */
package com.velnerix.iman.explorer.common;

class NavigatorPanelComboRunnable
  implements Runnable
{
  private final NavigatorPanelComboBox comboBox;

  NavigatorPanelComboRunnable(NavigatorPanelComboBox currentComboBox)
  {
    this.comboBox = currentComboBox;
  }

  public void run()
  {
    this.comboBox.setItems(SearchCriteriaPanel.comboLoad);
  }
}
