/*
 * Builds a right-click menu for the table cell selected when the mouse event arrives. It adds only
 * the actions the table reports as allowed for that cell: setting flags, stopping or clearing
 * tracking, and destroying appearances. Each action calls back into the ApprSetTable with the row
 * and column captured at construction.
 */
package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
   Context menu offering the actions available for the selected table cell.
	*/
public class ApprSetSubPopup extends com.velnerix.util.iPopupMenu
{
	private Registry reg = Registry.getRegistry(this);
	private java.awt.Point  location = null;
	private int lastRow = -1;
	private int lastCol = -1;
	String 	selectedContext = null;

	ApprSetTable	parent = null;
	public	ApprSetSubPopup(java.awt.event.MouseEvent e)
	{
		addPopupHeader("Options");
		parent =  (ApprSetTable)e.getSource();
		// The point stays in table coordinates, unlike ApprSetSelectionPopup, which converts it to
		// screen coordinates.
		location = new java.awt.Point(e.getX(),e.getY());
		initialization();
	}

	private	void initialization()
	{
	
		JMenuItem item;
		if(parent != null)
		{
			lastRow = parent.getSelectedRow();
			lastCol = parent.getSelectedColumn();

			if(parent.canModifyFlags(lastRow, lastCol))
			{
				item = new JMenuItem( reg.getString("setFlags.TITLE"));
				item.addActionListener(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent event)
						{
							parent.setSelectedContext(lastRow, lastCol, location);
						}
					});
				add(item);
			}

			// Tracking can be stopped only when the cell's first flag is set, its root is not
			// saved and frozen, and it is not already marked for destroy. Without appearances, the
			// item is labelled as clearing instead.
			if(parent.getFlags(lastRow, lastCol)[0] != null && 
				!parent.rootSavedAndFrozen(lastRow, lastCol) &&
				!parent.isSetForDestroy(lastRow, lastCol))
			{
				item = new JMenuItem( reg.getString("stopTracking.TITLE"));
				if(!parent.hasApps(lastRow, lastCol))
					item.setText(reg.getString("clearTracking.TITLE"));
				item.addActionListener(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent event)
						{
							parent.stopTracking(lastRow, lastCol);
						}
					});
				add(item);
			}
			if(parent.hasApps(lastRow, lastCol) && !parent.isSetForDestroy(lastRow, lastCol))
			{
				item = new JMenuItem( reg.getString("destroy.TITLE"));
				item.addActionListener(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent event)
						{
							parent.destroyAppearances(lastRow, lastCol);
						}
					});
				add(item);
			}
				
		// Hides the menu after its items are added; this runs only inside the parent check.
		dispose();
		}
	}

	private void dispose() {
            setVisible(false);
}
}
