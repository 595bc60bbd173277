/*
 * Lists the applications of the current desktop in a combo box and collects the target components
 * of the chosen ones. loadSelectionItems fills the static CCSearchCriteriaPanel.comboLoad array,
 * which the sibling combo boxes share, and queues ApplicationLoadRunnable to set it as the items
 * on the event dispatch thread. updateSelectionAction then turns the selection into the panel's
 * applnComps array and count text.
 */
package com.velnerix.cme.cc;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.SwingUtilities;

class ApplicationComboBox
	extends CCSearchCriteriaPanel.isLoadedComboBox
{
	private final CCSearchCriteriaPanel.ICSClassQueryDialog dialog;
	private final CCSearchCriteriaPanel panel;

	ApplicationComboBox
		(final CCSearchCriteriaPanel.ICSClassQueryDialog aDialog,
		 final CCSearchCriteriaPanel aPanel
		)
	{
		// isLoadedComboBox is an inner class of CCSearchCriteriaPanel, so its constructor needs an
		// enclosing instance, supplied here by aDialog.panel.
		aDialog.panel.super();
		panel = aPanel;
		dialog = aDialog;
	}

	public void loadSelectionItems() {
		final Vector apps = dialog.panel.session.getSessionManager().getKernel().getPortal().getDesktopManager().getCurrentDesktop().getApplications();
		removeAllItems();
		// One extra slot keeps index 0 for a blank entry, so three applications give a length-4
		// array with holders at 1 to 3.
		CCSearchCriteriaPanel.comboLoad = new Object [apps.size()+1];
		CCSearchCriteriaPanel.comboLoad[0] = "               ";
		for (int i = 0; i < apps.size(); i++)
		{
			AbstractAIFUIApplication iApp = (AbstractAIFUIApplication) apps.elementAt(i);
			CCSearchCriteriaPanel.ApplicationMenuHolder iHolder = dialog.panel.new ApplicationMenuHolder(iApp);
			CCSearchCriteriaPanel.comboLoad[i+1] = iHolder;
		}
		// setItems runs later on the event dispatch thread and reads whatever comboLoad holds at
		// that moment.
		SwingUtilities.invokeLater(new ApplicationLoadRunnable(this));

	}


	public void updateSelectionAction()
	{
		Object[] os = getSelectedItems();
		ArrayList<Object> updList = new ArrayList<Object>();

		for (int iS=0; iS<os.length; iS++)
		{
			if (os[iS] instanceof CCSearchCriteriaPanel.ApplicationMenuHolder)
			{
				// A null target array is skipped, so that application adds nothing.
				InterfaceAIFComponent[] tpArray = ((CCSearchCriteriaPanel.ApplicationMenuHolder)os[iS]).getApp().getTargetComponents();
				if (tpArray!=null)
					for (int iA=0; iA<tpArray.length; iA++)
						updList.add(tpArray[iA]);

			}
		}
		// With no targets, applnComps becomes null and the text shows 0. For example, 5 targets
		// show "    5 ..." plus the "query.onlist" registry string.
		if (updList.size() > 0)
		{
			dialog.panel.applnComps = new IMANComponent[updList.size()];
			for (int iAu=0; iAu<updList.size(); iAu++)
			{
				dialog.panel.applnComps[iAu] = (IMANComponent)updList.get(iAu);
			}
			dialog.panel.applicationCntTxtFld.setText("    "+Integer.toString(dialog.panel.applnComps.length)+" ..."+dialog.panel.appReg.getString("query.onlist"));
		}
		else
		{
			dialog.panel.applnComps=null;
			dialog.panel.applicationCntTxtFld.setText("    "+Integer.toString(0)+" ..."+dialog.panel.appReg.getString("query.onlist"));
		}
	}
}
