/*
 * Shows a modal list of context headers for the table row that was selected when the mouse event
 * arrived, opened at the click point on screen. The list first holds the sorted headers of the
 * row's own contexts plus a trailing "more" entry. Choosing "more" appends the headers of table
 * columns the row does not use, followed by a "less" entry that rebuilds the short list. Picking
 * any other header passes it, with the view row and screen point, to the table's
 * setSelectedContext. The stillBuilding flag keeps the selection listener quiet while the list
 * model is being replaced.
 */
package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.util.Collections;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
	Popup dialog listing the contexts of the selected table row.
	*/
public class ApprSetSelectionPopup extends com.velnerix.aif.AbstractAIFDialog
{
	private Registry reg = Registry.getRegistry(this);
	/**
	 * Cached headers of unused contexts from getEmptyValues; they are rebuilt when the cache is
	 * empty or when the table's lastRow differs from this popup's.
	 */
	private Vector	empties = null;
	private java.awt.Point  location = null;
	/**
	 * lastRow is the table's selected view row and modelRow its index in the data model; both stay
	 * -1 when no row is selected.
	 */
	private int lastRow = -1;
	private int modelRow = -1;
	String 	selectedContext = null;

	ApprSetTable	parent = null;
	private DefaultListModel	myModel	= null;
	private JList 	myList = new JList();
	private JScrollPane  	scrollPane = new JScrollPane(myList);
	private JPanel 	panel =
		new JPanel();
	private boolean   stillBuilding  = false;
	/**
	 * Upper bound on visible list rows; longer lists scroll.
	 */
	final int MAXSHOWN = 10;
	/**
	 * Packs and shows the dialog at the stored screen location; the constructor builds the dialog
	 * but does not show it.
	 */
	public	void run()
	{
		this.pack();
		this.validate();
		this.setLocation(location);
		this.setVisible(true);
	}
	public ApprSetSelectionPopup(java.awt.event.MouseEvent e)
	{
		// The event source must be an ApprSetTable, or the casts throw ClassCastException; the
		// table's parent frame owns this modal dialog.
		super(((ApprSetTable)e.getSource()).parent, true);
		this.setTitle(reg.getString("ApprSet.contextSelection.TITLE"));
		parent =  (ApprSetTable)e.getSource();
		java.awt.Point tableP = parent.getLocationOnScreen();
		// Converts the click from table coordinates to screen coordinates: a table at (100, 200)
		// with a click at (30, 40) gives (130, 240).
		location = new java.awt.Point((int)(tableP.getX()+e.getX()),(int)(tableP.getY()+e.getY()));
		myList.addListSelectionListener(new listListener());
		myList.setCellRenderer(new myListCellRenderer());
		initialization();
		addMore();
		panel.add(scrollPane);
		this.getContentPane().add(panel);
	}

	private	void initialization()
	{
		// Starts a fresh model on every call, which removeEmpties relies on to drop the appended
		// unused contexts.
		myModel = new DefaultListModel();
		int shown = MAXSHOWN;
		if(parent != null)
		{
			lastRow = parent.getSelectedRow();
			if(lastRow > -1)
			{
				// The view row is mapped through the sort model because myData is in model order.
				modelRow = parent.dataModel.sortModel.getModelRow(lastRow);
				Vector holdings  = ((EndItemViewData)parent.dataModel.myData.get(modelRow)).contextDatas;
				
			Vector	vs	= getValues(holdings);
			shown = vs.size();
			for (java.util.Iterator i = vs.iterator(); i.hasNext();)
			{
				myModel.addElement(i.next());
			}
				
			}
		}
		// Set before setModel so that the listener ignores events raised while the model is
		// swapped.
		stillBuilding = true;
		myList.setModel(myModel);
		// Visible rows are capped at MAXSHOWN, otherwise one extra row is left for the marker
		// appended later: 3 contexts show 4 rows, and 12 show 10. With no selected row, shown
		// stays at MAXSHOWN and 10 rows are shown.
		if(shown > MAXSHOWN)
			myList.setVisibleRowCount(MAXSHOWN);
		else
			myList.setVisibleRowCount(shown+1);
		this.pack();
		this.validate();
		stillBuilding = false;
	}
	private	void addEmpties()
	{
		if(parent == null || modelRow < 0) return;
		Vector	vs	= getEmptyValues(((EndItemViewData)parent.dataModel.myData.get(modelRow)),parent.dataModel.columns);
		Collections.sort(vs);
		for (java.util.Iterator i = vs.iterator(); i.hasNext();)
			myModel.addElement(i.next());
	}
	/**
	 * Drops the trailing "less" marker, rebuilds the row's own headers only if unused contexts had
	 * been listed, and then appends "more" again.
	 */
	private	void makeLess()
	{
		Object	s = null;
		if (myModel.getSize() > 0)
		{
			if(((String)myModel.getElementAt(myModel.getSize()-1)).equals(reg.getString("ApprSet.less.MSG")))
				myModel.removeElementAt(myModel.getSize()-1);
			removeEmpties();
			addMore();
			int shown = myModel.getSize();
			if(shown > MAXSHOWN)
				myList.setVisibleRowCount(MAXSHOWN);
			else
				myList.setVisibleRowCount(shown+1);
			this.pack();
			this.validate();
		}
	}
	/**
	 * Replaces the trailing "more" marker with the sorted unused-context headers and a closing
	 * "less" marker, then resizes the dialog.
	 */
	private	void makeMore()
	{
		Object	s = null;
		if (myModel.getSize() > 0)
		{
			if(((String)myModel.getElementAt(myModel.getSize()-1)).equals(reg.getString("ApprSet.more.MSG")))
				myModel.removeElementAt(myModel.getSize()-1);
			addEmpties();
			addLess();
		}
			int shown = myModel.getSize();
			if(shown > MAXSHOWN)
				myList.setVisibleRowCount(MAXSHOWN);
			else
				myList.setVisibleRowCount(shown+1);
			this.pack();
			this.validate();
	}
	private	void addMore()
	{
		Object	s = null;
		if (myModel.getSize() > 0)
		{
			if(((String)myModel.getElementAt(myModel.getSize()-1)).equals(reg.getString("ApprSet.less.MSG")))
				myModel.removeElementAt(myModel.getSize()-1);
		}
		s = reg.getString("ApprSet.more.MSG");
		myModel.addElement(s);
	}
	private	void addLess()
	{
		Object	s = null;
		if (myModel.getSize() > 0)
		{
			if(((String)myModel.getElementAt(myModel.getSize()-1)).equals(reg.getString("ApprSet.more.MSG")))
				myModel.removeElementAt(myModel.getSize()-1);
		}
		s = reg.getString("ApprSet.less.MSG");
		myModel.addElement(s);
	}
	private	Vector getValues(Vector as)
	{
		Vector vs = new Vector();
		if ( (as != null) && (as.size() > 0))
		{
			for (java.util.Iterator i = as.iterator(); i.hasNext();)
			{
				ContextData s = (ContextData)(i.next());
				vs.add(s.header);
			}
		}
		Collections.sort(vs);
		return vs;
	}
	/**
	 * A column context counts as unused when the row does not already hold it (by equals) and none
	 * of its rule entries names, through "end_item", an end item other than the row's item.
	 * Contexts with no rule are left out. An IMANException stops the scan of that rule and keeps
	 * the result reached so far.
	 */
	private	Vector getEmptyValues(EndItemViewData row, Vector columns)
	{
		if(empties == null ||
			empties.size() <= 0 ||
			lastRow != parent.lastRow)
		{
			empties = new Vector();
			if ( (row != null) && (columns.size() > 0))
			{
				for (java.util.Iterator i = columns.iterator(); i.hasNext();)
				{
					ContextData s = (ContextData)(i.next());
					if(row.contextDatas!= null && 
						row.contextDatas.size()!= 0 &&
						row.contextDatas.contains(s))
						continue;
					IMANComponentRevisionRule rule = s.rule;
					if(rule == null) continue;
					boolean notUsed = true;
					try
					{
						RevisionRuleEntry[] rre  = rule.getEntries();
						for (int j = 0; j < rre.length; j++)
						{
							IMANComponent endItem = rre[j].getIMANComponent().getReferenceProperty("end_item");
							if(endItem != null &&
								endItem != row.item)
							{
								notUsed = false;
								break;
							}
						}
					}
					catch (IMANException e)
					{
					  
					}
					if(notUsed)
					{
							empties.add((Object)s.header);
					}
				}
			}
		}
		return(empties);
	}
	private	void removeEmpties()
	{
		if(empties == null ||	empties.size() == 0)
			return;
		myModel.removeAllElements();
		initialization();
	}
	private class listListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			if(stillBuilding == true) return;
			if (!e.getValueIsAdjusting())
			{
				// Markers are recognised by comparing the value with registry text, so a context
				// header equal to a marker text would be treated as that marker. Empty strings are
				// ignored.
				if((myList.getSelectedValue() != null) && (((String)myList.getSelectedValue()).length() > 0))
				{
					if(myList.getSelectedValue().equals(reg.getString("ApprSet.more.MSG")))
						makeMore();
					else if(myList.getSelectedValue().equals(reg.getString("ApprSet.less.MSG")))
						makeLess();
					else
						parent.setSelectedContext(lastRow, (String)myList.getSelectedValue(), location);
				}
			}
		}
	}
	private class myListCellRenderer extends DefaultListCellRenderer
	{
		/**
		 * Colours are set explicitly from the list in both states. Markers get their own tooltips,
		 * and every other value gets the getContext.TEXT prefix, a space and the header.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (isSelected)
			{
				this.setBackground(list.getSelectionBackground());
				this.setForeground(list.getSelectionForeground());
			}
			else
			{
				this.setBackground(list.getBackground());
				this.setForeground(list.getForeground());
			}

			if (value instanceof Icon)
			{
				setIcon((Icon)value);
			}
			else if (value != null)
			{
				if(value.equals(reg.getString("ApprSet.more.MSG")))
					setToolTipText(reg.getString("More.TEXT"));
				else if(value.equals(reg.getString("ApprSet.less.MSG")))
					setToolTipText(reg.getString("Less.TEXT"));
				else
					setToolTipText(new StringBuffer().append(reg.getString("getContext.TEXT")).append(" ").append(value.toString()).toString());
				setText(value.toString());

			}
			else
			{
				setText("");
			}
			return this;
		}
	}
}
