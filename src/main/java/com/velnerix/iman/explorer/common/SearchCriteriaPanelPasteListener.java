/*
 * When the paste menu item fires, passes the component that opened the panel's paste popup menu to
 * pasteText, with false as the second argument.
 */
package com.velnerix.iman.explorer.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchCriteriaPanelPasteListener implements ActionListener
{
  private final SearchCriteriaPanel panel;

  SearchCriteriaPanelPasteListener(SearchCriteriaPanel dialog)
  {
    this.panel = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    this.panel.pasteText(this.panel.pasteMenu.getInvoker(), false);
  }
}
