/*
 * Offers prior search result panels in a combo box and gathers the UIDs they found.
 * loadSelectionItems has the panel's updateComboLoad fill the shared comboLoad array and queues
 * PriorSearchLoadRunnable to set those items on the event dispatch thread. updateSelectionAction
 * writes the gathered UIDs to priorSrchTags and their count to priorSrchCntTxtFld.
 */
package com.velnerix.cme.cc;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

class PriorSearchComboBox
	extends CCSearchCriteriaPanel.isLoadedComboBox
{
	private final CCSearchCriteriaPanel.ICSClassQueryDialog dialog;
	private final CCSearchCriteriaPanel panel;

	PriorSearchComboBox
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

			dialog.panel.updateComboLoad();
			
			SwingUtilities.invokeLater(new PriorSearchLoadRunnable(this));
		}
		catch(Exception e)
		{
			// The box was already cleared, so a failure leaves it empty and no load is queued.
			e.printStackTrace();
		}
	}

	public void updateSelectionAction()
	{
		Object[] os = getSelectedItems();
		ArrayList<Object> updList = new ArrayList<Object>();

		// Only AbstractCCSearchResultsPanel items count, so any other selected entry is ignored.
		for (int iS=0; iS<os.length; iS++)
		{
			if (os[iS] instanceof AbstractCCSearchResultsPanel)
			{
				String[] obArray = ((AbstractCCSearchResultsPanel)os[iS]).getAllFoundUids();
				if (obArray.length > 0)
					for (int iA=0; iA<obArray.length; iA++)
						updList.add(obArray[iA]);
			}
		}
		// UIDs are appended in selection order, so panels with 2 and 3 UIDs give a 5-element
		// priorSrchTags.
		if (updList.size() > 0)
		{
			dialog.panel.priorSrchTags = new String[updList.size()];
			for (int iAu=0; iAu<updList.size(); iAu++)
			{
				dialog.panel.priorSrchTags[iAu] = (String)updList.get(iAu);
			}
			dialog.panel.priorSrchCntTxtFld.setText("    "+Integer.toString(dialog.panel.priorSrchTags.length)+" ..."+dialog.panel.appReg.getString("query.onlist"));
		}
		else
		{
			// With no UIDs, both priorSrchComps and priorSrchTags are reset before the count shows
			// 0.
			dialog.panel.priorSrchComps=null;
			dialog.panel.priorSrchTags=null;
			dialog.panel.priorSrchCntTxtFld.setText("    "+Integer.toString(0)+" ..."+dialog.panel.appReg.getString("query.onlist"));
		}
	}
}
