/*
 * List of PFT columns backed by a DefaultListModel with multiple selection, serving as a drag
 * source through PFTTransferSource. Export needs the editable flag and exactly one selected line.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import java.awt.Point;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * List of PFT columns.
 * 
 */
class ICAPFTColumnList	extends JList
						implements PFTTransferSource
{
	protected boolean	m_editable= false;

	public ICAPFTColumnList() {
		super( new DefaultListModel());
		setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	protected void setEditable( final boolean editable) { m_editable= editable; }

	public boolean canExport(Point p) { return  m_editable && oneLineIsSelected(); }

	public boolean isSelected(Point p) {
		// locationToIndex picks the nearest cell, or -1 for an empty list.
		return isSelectedIndex( locationToIndex( p));
	}

	public boolean oneLineIsSelected() {
		return !isSelectionEmpty() && getMaxSelectionIndex() == getMinSelectionIndex();
	}
}
