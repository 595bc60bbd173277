/*
 * Offers prior search result panels in a combo box and collects the components of their target
 * contexts. loadSelectionItems fills the shared comboLoad through the panel's updateComboLoad and
 * queues ReferencerLoadRunnable to set the items on the event dispatch thread.
 * updateSelectionAction stores the components in refersComps and shows their count.
 */
package com.velnerix.cme.cc;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

class ReferencerComboBox
	extends CCSearchCriteriaPanel.isLoadedComboBox
{
	private final CCSearchCriteriaPanel.ICSClassQueryDialog dialog;
	private final CCSearchCriteriaPanel panel;

	ReferencerComboBox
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
		// An exception from clearing or from updateComboLoad is discarded without a trace, and no
		// load is queued, so the box stays empty.
		try
		{
			removeAllItems();

			dialog.panel.updateComboLoad();
			
			SwingUtilities.invokeLater(new ReferencerLoadRunnable(this));
		}
		catch(Exception e)
		{}
	}

	public void updateSelectionAction()
	{
		Object[] os = getSelectedItems();

		ArrayList<Object> updList = new ArrayList<Object>();

		for (int iS=0; iS<os.length; iS++)
		{
			if (os[iS] instanceof AbstractCCSearchResultsPanel)
			{
				// Each entry is cast to AIFComponentContext and unwrapped with getComponent. A
				// null array from a panel adds nothing.
				Object[] obArray = ((AbstractCCSearchResultsPanel)os[iS]).getTargetContexts();

				if (obArray!=null)
					for (int iA=0; iA<obArray.length; iA++)
						updList.add(((AIFComponentContext)obArray[iA]).getComponent());

			}
		}
		// Two selected panels with 1 and 4 contexts give a 5-element refersComps and "    5 ..."
		// in the text. With none, refersComps is null and the text shows 0.
		if (updList.size() > 0)
		{
			dialog.panel.refersComps = new IMANComponent[updList.size()];
			for (int iAu=0; iAu< updList.size(); iAu++)
			{
				dialog.panel.refersComps[iAu] = (IMANComponent)updList.get(iAu);
			}
			dialog.panel.referencerCntTxtFld.setText("    "+Integer.toString(dialog.panel.refersComps.length)+" ..."+dialog.panel.appReg.getString("query.onlist"));

		}
		else
		{
			dialog.panel.refersComps=null;
			dialog.panel.referencerCntTxtFld.setText("    "+Integer.toString(0)+" ..."+dialog.panel.appReg.getString("query.onlist"));
		}
	}
}
