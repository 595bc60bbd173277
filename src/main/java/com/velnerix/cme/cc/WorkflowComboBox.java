/*
 * Lists workflow processes returned by a saved query and collects the global attachments of their
 * root tasks. loadSelectionItems runs the query and fills the shared comboLoad array with a blank
 * first entry. It then queues WorkflowLoadRunnable to set the items on the event dispatch thread.
 * updateSelectionAction turns the selected processes into the panel's workflowComps array and
 * count text.
 */
package com.velnerix.cme.cc;

import com.velnerix.iman.kernel.IMANAttachmentScope;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

class WorkflowComboBox
	extends CCSearchCriteriaPanel.isLoadedComboBox
{
	private final CCSearchCriteriaPanel.ICSClassQueryDialog dialog;
	private final CCSearchCriteriaPanel panel;

	WorkflowComboBox
		(final CCSearchCriteriaPanel.ICSClassQueryDialog aDialog,
		 final CCSearchCriteriaPanel aPanel
		)
	{
		aDialog.panel.super();
		panel = aPanel;
		dialog = aDialog;
	}

	public void loadSelectionItems()
	{
		try
		{
			removeAllItems();

			// The query is found by name on the "ImanQuery" type component. If the lookup, the
			// cast or the run throws, the catch prints the trace and the cleared box stays empty.
			IMANComponentQuery aQuery = (IMANComponentQuery) ((IMANComponentQueryType) dialog.panel.session.getTypeComponent("ImanQuery")).find("__active_workflows");
			// The entry names and values are parallel arrays, here one criterion, "state", with
			// the value "4".
			IMANComponent[] array = aQuery.getExecuteResultsList(new String[]{new String("state")} , new String[]{new String("4")}).toIMANComponentArray();

			// Two results give a length-3 array, with the processes at indexes 1 and 2.
			CCSearchCriteriaPanel.comboLoad = new Object [array.length+1];
			CCSearchCriteriaPanel.comboLoad[0] = "               ";
			for (int i = 0; i < array.length; i++)
			{
				CCSearchCriteriaPanel.comboLoad[i+1] = array[i];
			}

			SwingUtilities.invokeLater(new WorkflowLoadRunnable(this));

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void updateSelectionAction() {
		Object[] os = getSelectedItems();
		ArrayList<Object> updList = new ArrayList<Object>();

		for (int iS=0; iS<os.length; iS++)
		{
			// Only IMANComponentProcess items count, so the blank string at index 0 is skipped if
			// selected.
			if (os[iS] instanceof IMANComponentProcess)
			{
				IMANComponentProcess process = (IMANComponentProcess)os[iS];
				try
				{
					// If reading a process's root task or its attachments throws, that process
					// adds nothing and the other selected processes are still collected.
					IMANComponent[] objArray = process.getRootTask().getAttachments(IMANAttachmentScope.GLOBAL, 1);
					for (int iA=0; iA<objArray.length; iA++)
						updList.add(objArray[iA]);

				}
				catch (Exception e)
				{ // ignored
				}
			}
		}
		// Attachments from every selected process are concatenated, so 2 and 3 attachments give a
		// count of 5. An empty result sets workflowComps to null and shows 0.
		if (updList.size() > 0)
		{
			dialog.panel.workflowComps = new IMANComponent[updList.size()];
			for (int iAu=0; iAu<updList.size(); iAu++)
			{
				dialog.panel.workflowComps[iAu] = (IMANComponent)updList.get(iAu);
			}
			dialog.panel.workflowCntTxtFld.setText("    "+Integer.toString(dialog.panel.workflowComps.length)+" ..."+dialog.panel.appReg.getString("query.onlist"));
		}
		else
		{
			dialog.panel.workflowComps=null;
			dialog.panel.workflowCntTxtFld.setText("    "+Integer.toString(0)+" ..."+dialog.panel.appReg.getString("query.onlist"));
		}
	}
}
