/*
 * Abstract text-field cell editor that starts editing on a double click and calls the subclass's
 * editCell when the field is pressed while its cell was selected. getTableCellEditorComponent
 * records the table, row, column and selection flag, so that a later mouse press knows which cell
 * to pass on.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.util.iTextField;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

public abstract class PADCellEditableEditor extends DefaultCellEditor implements MouseListener {
	
	protected JTable mTable;
	protected int mRow;
	protected int mColumn;
	
	boolean mIsSelected = false;
	
	public PADCellEditableEditor(iTextField txt)
	{
		super(txt);
		
		// this is used to edit element's cells by double click
		setClickCountToStart(2);  
		((iTextField)getComponent()).addMouseListener(this);
	}
	
	/**
	 * 
	 * @param isTypable - whether the text field is enabled and editable
	 */
	public void setIsTypable(boolean isTypable)
	{
		((iTextField)getComponent()).setEnabled(isTypable);
        ((iTextField)getComponent()).setEditable(isTypable);
	}
	
	public Component getTableCellEditorComponent(	JTable table,
													Object value,
													boolean isSelected,
													int row,
													int column) 
	{
		mTable = table;
		mRow = row;
		mColumn = column;
		mIsSelected = isSelected;

		return super.getTableCellEditorComponent(	table, 
													value, 
													isSelected, 
													row, 
													column); 
	}
	public void mouseClicked(MouseEvent e) {
									}

	
	public void mouseEntered(MouseEvent e) {
	    	    }

	public void mouseExited(MouseEvent e) {
	     }

	/**
	 * Uses the cell stored by the last getTableCellEditorComponent call; a press on an unselected
	 * cell does nothing.
	 */
	public void mousePressed(MouseEvent e) {
		if(mIsSelected)
		{
			editCell(mTable, mRow, mColumn);
		}
	     }

	public void mouseReleased(MouseEvent e) {
     }
	
	/**
	 * Called from mousePressed with the table, row and column captured when the editor was set up.
	 */
	protected abstract void editCell(JTable table, int row, int column);

}
