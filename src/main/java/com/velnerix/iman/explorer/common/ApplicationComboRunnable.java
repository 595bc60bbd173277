/*
 * Runs on the event thread and sets the shared comboLoad array, filled by ApplicationComboBox, as
 * the application combo box's items.
 */
package com.velnerix.iman.explorer.common;

class ApplicationComboRunnable
  implements Runnable
{
  private final ApplicationComboBox comboBox;

  ApplicationComboRunnable(ApplicationComboBox currentComboBox)
  {
    this.comboBox = currentComboBox;
  }

  public void run()
  {
    this.comboBox.setItems(SearchCriteriaPanel.comboLoad);
  }
}
