package com.velnerix.iman.ecmanagement;

import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.ecmanagement.common.ColorData;
import com.velnerix.iman.ecmanagement.common.columnsProperties;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.Registry;

import java.util.Vector;

import javax.swing.table.TableColumn;

/**
 * Class that represents the table used by this viewer to
 * represent the structure
 *
 */
public class ECMTable extends IMANTable
{
	// Columns to be displayed if they are present
    public Vector columnsToDisplay;
    // Data of the table
    public Vector compData;
	// Name of the columns
	public String[] columnsNames;
	public Registry registry;

	
	/**
	 * Constructor for the ECM table.
	 */
	public ECMTable(Vector columnsToDisplay)
	{
		super();
		
		bSorted = false;
		
		this.columnsToDisplay = columnsToDisplay;
		
		registry = Registry.getRegistry(this);
		
		// Set the ECM table's model.
		columnsNames = getECMColumnsName();
		// The model is built from the column titles. compData is the model's own row vector, so
		// rows added by addECMRow show up in the table without being copied. setECMEditor must run
		// after setModel because it loops over the model's columns.
		ECMTableModel theECMTableModel = new ECMTableModel(columnsNames);
		setModel(theECMTableModel);
		compData = theECMTableModel.getData();		
		setECMEditor();
	}
	
	public String[] getECMColumnsName()
	{
		// Gives one title per columnsToDisplay entry, in the same order. Every entry must be a
		// columnsProperties.
		String titles[] = new String[columnsToDisplay.size()];
		for(int i=0; i< columnsToDisplay.size(); i++)
		{
			titles[i] = ((columnsProperties)(columnsToDisplay.elementAt(i))).m_title;
		}
		return titles;
	}

	public void addECMRow(IMANComponent imanComponent) throws Exception
	{
		if(imanComponent != null)
		{
			Object o = null;
			ECMTableLine theECMTableLine = new ECMTableLine(imanComponent,columnsNames,columnsToDisplay);
			compData.addElement(theECMTableLine);
		}
	}
	
	public Vector getInitialProperties()
	{
		Vector res = new Vector();
		for(int i=0;i<columnsToDisplay.size();i++)
		{
			if(((columnsProperties)(columnsToDisplay.elementAt(i))).m_ReadWrite)
			{
				// Reads row 0 only, so at least one row must be loaded. The result holds one
				// string per read-write column, with "" for an empty value.
				String cellText = ((ColorData)(dataModel.getValueAt(0,i))).m_data.toString();
				if((cellText != null)&&(!cellText.equals("")))
				{
					res.addElement(cellText);
				}
				else
				{
					res.addElement("");
				}
			}
		}
		
		return res;
	}
	
	public boolean isCellEditable(int row, int column) 
	{
		// Editability depends only on the column's m_ReadWrite flag; the row is ignored.
		return (((columnsProperties)(columnsToDisplay.elementAt(column))).m_ReadWrite);
	}


	/**
	 * Clears the table
	 */
	public void clear()
	{
		// Unlike rowsRemoveAll, this also drops the selection first and then revalidates and
		// repaints.
		this.clearSelection();
		dataModel.removeAllRows();
		validate();
		repaint();
	}
	
	/**
	 * Removes all lines from the table
	 */
	public void rowsRemoveAll()
	{
		dataModel.removeAllRows();
	}
		
	/**
	 * Sets the cell renderer and preferred width of each column of the table.
	 */
	public void setECMEditor() 
	{
		// Set the cell renderer to the ECM table.
		for (int i = 0; i < dataModel.getColumnCount(); i++) 
		{
			ECMTableCellRenderer renderer = new ECMTableCellRenderer();

			String colName = (String) getColumnID(i);
			
			// force our cell renderer
			TableColumn tc = getColumn(colName);
		
			// Titles shorter than 7 characters get 80; longer ones get 11 per character, so a
			// 10-character title is 110 wide.
			if (colName.length() < 7)
				tc.setPreferredWidth(80);
			else
				tc.setPreferredWidth((colName.length() * 11));
			
			tc.setCellRenderer(renderer);
		}
	}
}
