/*
 * Mutable holder that bundles a named variant expression with a table description: row and column
 * counts, a row data Vector, and column headers given both as components and as strings. The
 * no-argument constructor leaves the references null and the counts zero. The full constructor and
 * the setters store values without checking them against each other, so the counts need not match
 * the sizes of rowData or of the header arrays.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;

import java.util.Vector;

public class NVEXOData
{
	private IMANComponentNamedVariantExpression nve = null;
	private int noOfRows = 0;
	private Vector rowData = null;
	private int noOfColumns = 0;
	private IMANComponent[] colHeaderComps = null;
	private String[] colHeaderStrs = null;
	
	public NVEXOData()
	{
	}
	
	//Constructor
	public NVEXOData(IMANComponentNamedVariantExpression nve,
					 int noOfRows, Vector rowData, int noOfColumns,
					 IMANComponent[] colHeaderComps, String[] colHeaderStrs)
	{
		// Only the references are stored, so later changes to the passed Vector or arrays show up
		// through the getters.
		this.nve = nve;
		this.noOfRows = noOfRows;
		this.rowData = rowData;
		this.noOfColumns = noOfColumns;
		this.colHeaderComps = colHeaderComps;
		this.colHeaderStrs = colHeaderStrs;
	}
	
	public void setNVE(IMANComponentNamedVariantExpression nve)
	{
		this.nve = nve;
	}
	
	public IMANComponentNamedVariantExpression getNVE()
	{
		return nve;
	}
	
	public void setNumberOfRows(int noOfRows)
	{
		this.noOfRows = noOfRows;
	}
	
	public int getNumberOfRows()
	{
		return noOfRows;
	}
	
	public void setRowData(Vector rowData)
	{
		this.rowData = rowData;
	}
	
	public Vector getRowData()
	{
		return rowData;
	}
	
	public void setNumberOfColumns(int noOfColumns)
	{
		this.noOfColumns = noOfColumns;
	}
	
	public int getNumberOfColumns()
	{
		return noOfColumns;
	}
	
	public void setColumnHeaderComponents(IMANComponent[] colHeaderComps)
	{
		this.colHeaderComps = colHeaderComps;
	}
	
	public IMANComponent[] getColumnHeaderComponents()
	{
		return colHeaderComps;
	}
	
	public void setColumnHeaderStrings(String[] colHeaderStrs)
	{
		this.colHeaderStrs = colHeaderStrs;
	}
	
	public String[] getColumnHeaderStrings()
	{
		return colHeaderStrs;
	}
}
