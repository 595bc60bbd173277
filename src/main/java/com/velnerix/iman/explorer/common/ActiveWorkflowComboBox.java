/*
 * Fills a multi-select combo box with the process objects returned by the saved query
 * "__active_workflows", and turns the user's choice into the panel's list of workflow targets.
 * loadSelectionItems writes a blank entry and then the query results into the shared static
 * SearchCriteriaPanel.comboLoad, and ActiveWorkflowComboRunnable later copies that array into the
 * box on the Swing event thread. updateSelectionAction gathers the attachments of each selected
 * process's root task into panel.workflowComps and shows their count.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.iman.kernel.IMANAttachmentScope;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

class ActiveWorkflowComboBox extends SearchCriteriaPanel.isLoadedComboBox
{
  private final SearchCriteriaPanel panel;
  private final SearchCriteriaPanel.ICSClassQueryDialog dialog;

  ActiveWorkflowComboBox(SearchCriteriaPanel.ICSClassQueryDialog dialog, SearchCriteriaPanel panel)
  {
    // The base combo box is an inner class of SearchCriteriaPanel, so it must be bound to this
    // panel instance.
    panel.super();
    this.dialog = dialog;
    this.panel = panel;
  }

  public void loadSelectionItems()
  {
    try
    {
      removeAllItems();
      IMANComponentQueryType qType = 
        (IMANComponentQueryType)this.panel.session
        .getTypeComponent("ImanQuery");
      IMANComponentQuery myQuery = (IMANComponentQuery)qType.find(
        "__active_workflows");
      // The names and values arrays are matched by position, so the query gets one entry: "state"
      // set to "4".
      IMANComponent[] workList = 
        myQuery.getExecuteResultsList(
        new String[] { "state" }, 
        new String[] { "4" }).toIMANComponentArray();
      // There is one slot more than the results because index 0 holds the blank entry; three
      // workflows give four items, at indexes 1 to 3.
      SearchCriteriaPanel.comboLoad = new Object[workList.length + 1];
      SearchCriteriaPanel.comboLoad[0] = "               ";
      for (int i = 0; i < workList.length; i++) {
        SearchCriteriaPanel.comboLoad[(1 + i)] = workList[i];
      }
      // comboLoad must be filled before this call, since the runnable reads it only when the event
      // thread runs it.
      SwingUtilities.invokeLater(new ActiveWorkflowComboRunnable(this));
    } catch (Exception localException) {
    }
  }

  public void updateSelectionAction() {
    Object[] selections = getSelectedItems();
    List vector = new ArrayList();

    for (int i = 0; i < selections.length; i++) {
      if ((selections[i] instanceof IMANComponentProcess))
      {
        IMANComponentProcess workFlow = (IMANComponentProcess)selections[i];
        try {
          // If reading one process's attachments throws, only that process adds nothing.
          IMANComponent[] refTargets = workFlow.getRootTask()
            .getAttachments(IMANAttachmentScope.GLOBAL, 1);
          for (int j = 0; j < refTargets.length; j++)
          {
            vector.add(refTargets[j]);
          }
        }
        catch (Exception localException)
        {
        }
      }
    }

    // An empty result sets the field to null, not to an empty array, and the count shows 0.
    if (vector.size() > 0) {
      this.panel.workflowComps = new IMANComponent[vector.size()];
      for (int i = 0; i < vector.size(); i++)
        this.panel.workflowComps[i] = ((IMANComponent)vector.get(i));
      this.panel.workflowCntTxtFld.setText("    " + Integer.toString(this.panel.workflowComps.length)
        + " ..." + this.panel.appReg.getString("query.onlist"));
    }
    else {
      this.panel.workflowComps = null;
      this.panel.workflowCntTxtFld.setText("    " + Integer.toString(0)
        + " ..." + this.panel.appReg.getString("query.onlist"));
    }
  }
}
