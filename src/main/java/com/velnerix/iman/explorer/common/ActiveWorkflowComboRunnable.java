/*
 * Runs on the Swing event thread and loads whatever array SearchCriteriaPanel.comboLoad holds at
 * that moment into the active-workflow combo box.
 */
package com.velnerix.iman.explorer.common;

class ActiveWorkflowComboRunnable
  implements Runnable
{
  private final ActiveWorkflowComboBox comboBox;

  ActiveWorkflowComboRunnable(ActiveWorkflowComboBox currentComboBox)
  {
    this.comboBox = currentComboBox;
  }

  public void run()
  {
    this.comboBox.setItems(SearchCriteriaPanel.comboLoad);
  }
}
