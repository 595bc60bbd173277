/*
 * Offers a multi-select combo box of explorer tabs whose opened component is a query or a folder,
 * and turns the chosen tabs into the panel's referencer components. loadSelectionItems refreshes
 * panel.expTabPane, keeps a blank first entry plus each matching NavigatorPanel, and stores the
 * list in the shared static comboLoad for NavigatorPanelComboRunnable to apply on the event
 * thread. updateSelectionAction collects the component of every context in each chosen tab's
 * referencersPanel into panel.refersComps and shows the count.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentQuery;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

class NavigatorPanelComboBox extends SearchCriteriaPanel.isLoadedComboBox
{
  private final SearchCriteriaPanel panel;
  private final SearchCriteriaPanel.ICSClassQueryDialog dialog;

  NavigatorPanelComboBox(SearchCriteriaPanel.ICSClassQueryDialog dialog, SearchCriteriaPanel panel)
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
      // The tab pane is read again on every load, so tabs opened since the last load are included.
      this.panel.expTabPane = this.panel.expAppPanel.getTabPane();
      int tabCount = this.panel.expTabPane.getTabCount();
      List v = new ArrayList();

      v.add("               ");

      for (int i = 0; i < tabCount; i++) {
        NavigatorPanel navigatorPanel = (NavigatorPanel)this.panel.expTabPane.getTabAt(i).getPanel();

        // Tabs showing anything other than a query or a folder are left out of the list.
        if ((!(navigatorPanel.getOpenedComponent() instanceof IMANComponentQuery)) && (!(navigatorPanel.getOpenedComponent() instanceof IMANComponentFolder))) {
          continue;
        }
        v.add(navigatorPanel);
      }

      SearchCriteriaPanel.comboLoad = v.toArray();
      SwingUtilities.invokeLater(new NavigatorPanelComboRunnable(this));
    }
    catch (Exception localException)
    {
    }
  }

  public void updateSelectionAction()
  {
    Object[] selectedItems = getSelectedItems();
    List vector = new ArrayList();
    for (int i = 0; i < selectedItems.length; i++)
      if ((selectedItems[i] instanceof NavigatorPanel))
      {
        AIFComponentContext[] refers = ((NavigatorPanel)selectedItems[i]).referencersPanel.getAllContexts();

        // A tab with no referencer contexts adds nothing.
        if (refers == null)
          continue;
        for (int j = 0; j < refers.length; j++) {
          vector.add(refers[j].getComponent());
        }
      }

    // No collected components sets refersComps to null and shows a count of 0.
    if (vector.size() > 0) {
      this.panel.refersComps = new IMANComponent[vector.size()];
      for (int i = 0; i < vector.size(); i++)
        this.panel.refersComps[i] = ((IMANComponent)vector.get(i));
      this.panel.referencerCntTxtFld.setText("    " + Integer.toString(this.panel.refersComps.length)
        + " ..." + this.panel.appReg.getString("query.onlist"));
    } else {
      this.panel.refersComps = null;
      this.panel.referencerCntTxtFld.setText("    " + Integer.toString(0)
        + " ..." + this.panel.appReg.getString("query.onlist"));
    }
  }
}
