/*
 * Lists explorer tabs whose opened component is a query in a multi-select combo box, and turns the
 * chosen tabs into the panel's prior-search UIDs. loadSelectionItems keeps a blank first entry and
 * stores the list in the shared static comboLoad for QueryNavigatorComboRunnable to apply on the
 * event thread. updateSelectionAction gathers the found UID strings of each chosen tab into
 * panel.priorSrchTags and shows their count.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.iman.kernel.IMANComponentQuery;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

class QueryNavigatorComboBox extends SearchCriteriaPanel.isLoadedComboBox
{
  private final SearchCriteriaPanel panel;
  private final SearchCriteriaPanel.ICSClassQueryDialog dialog;

  QueryNavigatorComboBox(SearchCriteriaPanel.ICSClassQueryDialog dialog, SearchCriteriaPanel panel)
  {
    panel.super();
    this.dialog = dialog;
    this.panel = panel;
  }

  public void loadSelectionItems()
  {
    try
    {
      removeAllItems();
      this.panel.expTabPane = this.panel.expAppPanel.getTabPane();
      int tabCount = this.panel.expTabPane.getTabCount();
      List v = new ArrayList();

      v.add("               ");

      for (int i = 0; i < tabCount; i++) {
        NavigatorPanel navigatorPanel = (NavigatorPanel)this.panel.expTabPane.getTabAt(i).getPanel();

        // Only tabs holding a query are offered, unlike NavigatorPanelComboBox, which also accepts
        // folders.
        if (!(navigatorPanel.getOpenedComponent() instanceof IMANComponentQuery)) {
          continue;
        }
        v.add(navigatorPanel);
      }

      SearchCriteriaPanel.comboLoad = v.toArray();
      SwingUtilities.invokeLater(new QueryNavigatorComboRunnable(this));
    }
    catch (Exception localException)
    {
    }
  }

  public void updateSelectionAction()
  {
    Object[] selection = getSelectedItems();
    List vector = new ArrayList();

    for (int i = 0; i < selection.length; i++) {
      if ((selection[i] instanceof NavigatorPanel))
      {
        String[] queryTags = ((NavigatorPanel)selection[i]).getAllFoundUids();

        // A tab with no found UIDs adds nothing.
        if (!(queryTags.length > 0)) {
          continue;
        }
        for (int j = 0; j < queryTags.length; j++)
        {
          vector.add(queryTags[j]);
        }
      }

    }

    if (vector.size() > 0) {
      this.panel.priorSrchTags = new String[vector.size()];
      for (int i = 0; i < vector.size(); i++)
        this.panel.priorSrchTags[i] = ((String)vector.get(i));
      this.panel.priorSrchCntTxtFld.setText("    " + Integer.toString(this.panel.priorSrchTags.length)
        + " ..." + this.panel.appReg.getString("query.onlist"));
    }
    else {
      // With no UIDs, both priorSrchComps and priorSrchTags are set to null and the count shows 0.
      this.panel.priorSrchComps = null;
      this.panel.priorSrchTags = null;
      this.panel.priorSrchCntTxtFld.setText("    " + Integer.toString(0)
        + " ..." + this.panel.appReg.getString("query.onlist"));
    }
  }
}
