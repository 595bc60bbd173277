/*
 * Selects, in the browsing table of the active panel, each displayed node whose background has one
 * of the compare-result colors named by the action. The color set is built once in the constructor
 * from the text between Select and Action in the action name; unknown text gives an empty set, and
 * run then does nothing. Run checks that the active panel is a browsing panel whose tree table is
 * in MBOM compare mode, clears the selection and adds the matching nodes inside one group. A
 * failed check throws IMANException whose message is used as a registry key for the error text.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.CMEBOMCompare;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTable;

public class CMEBOMCompareSelectAction extends AbstractAIFAction
{
	AbstractCMEApplication theApp;

	/**
	 * Filled in the constructor and never changed afterwards; run matches node backgrounds against
	 * these colors.
	 */
	private Vector selectColors;
    private Registry registry = null;
    private static String actionNamePrefix = "Select";
    private static String actionNamePostfix = "Action";

	public CMEBOMCompareSelectAction(AbstractCMEApplication theApp, String action)
	{
		super(theApp, theApp.getDesktop(), action);
		this.theApp = theApp;
        registry = Registry.getRegistry(this);
        // getSelectColors reads actionName, so this call has to stay after the super call.
        selectColors = getSelectColors();
	}

	protected Vector getSelectColors() 
    {
        Vector answer = new Vector();
        // SelectUsedOnceAction gives UsedOnce (from index 6 up to the last Action); a name without
        // Action after the prefix makes substring throw.
        String actionStr = actionName.substring( actionNamePrefix.length(), actionName.lastIndexOf( actionNamePostfix ) );
		if(actionStr.equals("Unused"))
        {
            answer.add(CMEBOMCompare.getNoMatchColor());
        }
        else if(actionStr.equals("UsedOnce"))
        {
            answer.add(CMEBOMCompare.getSingleMatchColor());
        }
        else if(actionStr.equals("UsedOnceDiffRev"))
        {
            answer.add(CMEBOMCompare.getSingleMatchDiffRevColor());
        }
        else if(actionStr.equals("UsedMore"))
        {
            answer.add(CMEBOMCompare.getMultipleMatchColor());
        }
        else if(actionStr.equals("UsedMoreDiffRev"))
        {
            answer.add(CMEBOMCompare.getMultipleMatchDiffRevColor());
        }
        else if(actionStr.equals("UnderUsed"))
        {
            answer.add(CMEBOMCompare.getNoMatchColor());
        }
        else if(actionStr.equals("Used"))
        {
            answer.add(CMEBOMCompare.getSingleMatchColor());
            answer.add(CMEBOMCompare.getSingleMatchDiffRevColor());
        }
        else if(actionStr.equals("OverUsed"))
        {
            answer.add(CMEBOMCompare.getMultipleMatchColor());
            answer.add(CMEBOMCompare.getMultipleMatchDiffRevColor());
        }

		return answer;
	}

	public void run()
	{
        // An empty set comes from an unrecognized action name; returning here skips every panel
        // check.
        if(selectColors == null || selectColors.isEmpty())
            return;
		try
		{
			AbstractCMEApplicationPanel appPanel = (AbstractCMEApplicationPanel) theApp.getApplicationPanel();

			InterfaceCMEActivePanel activePanel = appPanel.getSelectedComponent();
			if(activePanel == null || !(activePanel instanceof InterfaceCMEBrowsingPanel))
				throw new IMANException("notInCompareMode");

			InterfaceCMEBrowsingPanel browsingPanel = (InterfaceCMEBrowsingPanel) activePanel;

			JTable table = browsingPanel.getBrowsingTable();
			if(table == null)
				throw new IMANException("notInCompareMode");

			// A browsing table of another type ends the run with no message, unlike the other
			// checks.
			if(!(table instanceof AbstractViewableTreeTable))
				return;
            
            AbstractViewableTreeTable tbl = (AbstractViewableTreeTable) table;
			if(!tbl.inMBOMCompareMode())
				throw new IMANException("notInCompareMode");

			ViewerSelectionModel viewerSelectionModel = tbl.getViewerSelectionModel();
			// Clearing first makes the final selection exactly the matching nodes rather than an
			// addition to the earlier selection.
			viewerSelectionModel.clearSelection();
			
			// Only the nodes that displayedChildren yields for the row-0 node are examined.
			Iterator displayedChildren = tbl.displayedChildren(tbl.getNodeForRow(0));
			
			viewerSelectionModel.startGroup();
			while(displayedChildren != null && displayedChildren.hasNext())
			{
				AbstractViewableNode	node = (AbstractViewableNode) displayedChildren.next();
				for(int ii=0; ii<selectColors.size(); ii++)
				{
					Color bgColor = (Color) selectColors.elementAt(ii);
					// Colors are compared by reference with ==, so a node matches only when the
					// table returns the same Color object that a CMEBOMCompare getter returned;
					// the break stops one node from being added twice.
					if(tbl.getBackground(node,false) == bgColor)
					{
						viewerSelectionModel.add(node);
						break;
					}
				}
			}
			viewerSelectionModel.endGroup();
		}
		catch(IMANException exception)
		{
            // Only IMANException is caught: its message plus .MESSAGE forms the registry key, as
            // in notInCompareMode.MESSAGE; any other exception propagates to the caller.
            if( registry != null )
            {
    			MessageBox.post(registry.getString(exception.getMessage() + ".MESSAGE"),
    							registry.getString("CMEbomCompareSelectAction.TITLE"),
    							MessageBox.ERROR);
            }
		}
	}
}
