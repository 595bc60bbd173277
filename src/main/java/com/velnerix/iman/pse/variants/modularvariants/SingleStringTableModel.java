package com.velnerix.iman.pse.variants.modularvariants;

import javax.swing.table.AbstractTableModel;

/**
 * single String table model.
 * It renders one single string in a table.
 */
public class SingleStringTableModel extends AbstractTableModel
{
	private String text = "";
	
	/**
	 * constructor with a string
	 * 
	 * @param text text for the table
	 */
	public SingleStringTableModel(String text)
	{
		super();
		this.text = text;
	}
	
	/**
	 * set the text of the model to text and fire a
	 * data changed event
	 * 
	 * @param text text for the table
	 */
	public void setText(String text)
	{
		this.text = text;
		// A full data change makes views reread the single cell.
		this.fireTableDataChanged();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getRowCount()
	{
		// Always one row and one column; every cell returns the same text whatever indices are
		// asked.
		return 1;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getColumnCount()
	{
		return 1;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getColumnName(int colNo)
	{
		return "MVL Constraints";
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isCellEditable(int rowNo, int colNo)
	{
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Object getValueAt(int rowNo, int colNo)
	{
		return text;
	}

}
