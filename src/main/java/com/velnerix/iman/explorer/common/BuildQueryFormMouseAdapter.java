/*
 * A mouse press on the attached component schedules the panel's displayCriteria call on the Swing
 * event thread. The call goes through DisplayCriteriaRunnable, which reaches the panel through the
 * stored operation.
 */
package com.velnerix.iman.explorer.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class BuildQueryFormMouseAdapter extends MouseAdapter
{

  /**
   * DisplayCriteriaRunnable reads this field to reach the panel.
   */
  final SearchCriteriaPanel.BuildQueryFormOperation operation;

  BuildQueryFormMouseAdapter(SearchCriteriaPanel.BuildQueryFormOperation theOperation)
  {
    this.operation = theOperation;
  }

  public void mousePressed(MouseEvent me) { SwingUtilities.invokeLater(new DisplayCriteriaRunnable(this)); }
}
