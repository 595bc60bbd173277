/*
 * Lists the applications of the current desktop in a multi-select combo box and turns the chosen
 * ones into the panel's component list. loadSelectionItems wraps each application in an
 * ApplicationMenuHolder after a blank entry at index 0, and stores the array in the shared static
 * comboLoad. ApplicationComboRunnable then sets the array as the box's items on the event thread.
 * updateSelectionAction collects the target components of every selected application into
 * panel.applnComps and writes the count to applicationCntTxtFld.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

class ApplicationComboBox extends SearchCriteriaPanel.isLoadedComboBox
{
  private final SearchCriteriaPanel panel;
  private final SearchCriteriaPanel.ICSClassQueryDialog dialog;

  ApplicationComboBox(SearchCriteriaPanel.ICSClassQueryDialog dialog, SearchCriteriaPanel panel)
  {
    panel.super();
    this.dialog = dialog;
    this.panel = panel;
  }

  public void loadSelectionItems()
  {
    Vector appInfo = this.panel.session.getSessionManager().getKernel()
      .getPortal().getDesktopManager().getCurrentDesktop().getApplications();

    AbstractAIFUIApplication currentApplication = null;

    removeAllItems();

    // The array has one slot for each application plus one; for two applications, the holders sit
    // at indexes 1 and 2.
    SearchCriteriaPanel.comboLoad = new Object[appInfo.size() + 1];
    SearchCriteriaPanel.comboLoad[0] = "               ";
    for (int i = 0; i < appInfo.size(); i++) {
      currentApplication = (AbstractAIFUIApplication)appInfo.elementAt(i);

      SearchCriteriaPanel.ApplicationMenuHolder holder = 
        this.panel.new ApplicationMenuHolder(
        currentApplication);
      SearchCriteriaPanel.comboLoad[(i + 1)] = holder;
    }

    SwingUtilities.invokeLater(new ApplicationComboRunnable(this));
  }

  public void updateSelectionAction()
  {
    Object[] selectionItems = getSelectedItems();
    List vector = new ArrayList();

    for (int i = 0; i < selectionItems.length; i++) {
      // The blank entry is not a holder, so it is skipped.
      if ((selectionItems[i] instanceof SearchCriteriaPanel.ApplicationMenuHolder))
      {
        SearchCriteriaPanel.ApplicationMenuHolder holder = 
          (SearchCriteriaPanel.ApplicationMenuHolder)selectionItems[i];
        InterfaceAIFComponent[] components = holder.getApp()
          .getTargetComponents();

        // An application with no target components contributes nothing.
        if (components == null)
        {
          continue;
        }
        for (int j = 0; j < components.length; j++) {
          vector.add(components[j]);
        }
      }
    }

    // With nothing collected, applnComps becomes null and the count text shows 0.
    if (vector.size() > 0) {
      this.panel.applnComps = new IMANComponent[vector.size()];
      for (int i = 0; i < vector.size(); i++)
        this.panel.applnComps[i] = ((IMANComponent)vector.get(i));
      this.panel.applicationCntTxtFld.setText("    " + Integer.toString(this.panel.applnComps.length)
        + " ..." + this.panel.appReg.getString("query.onlist"));
    }
    else {
      this.panel.applnComps = null;
      this.panel.applicationCntTxtFld.setText("    " + Integer.toString(0)
        + " ..." + this.panel.appReg.getString("query.onlist"));
    }
  }
}
