package com.velnerix.cme.mpp.pad;

import com.velnerix.iman.common.table.AbstractIMANTableCellRenderer;
import com.velnerix.iman.kernel.IMANComponent;

import javax.swing.Icon;

/**
 * Renders the part UPC/FNA information. When the cell value is empty, the value is
 * looked up through the table for the component of the row being rendered.
*/
public class PADPartUPC_FNARenderer extends AbstractIMANTableCellRenderer
{
	private IMANComponent mMyComp = null;
	private PADAvailablePartsTable mTable = null;
	
	public PADPartUPC_FNARenderer(PADAvailablePartsTable pTable)
	{
		mTable = pTable;
	}
	/**
	 * Stores the row's component so the next getDisplayText call can use it for the lookup.
	 */
	protected Icon getDisplayIcon(IMANComponent pComp, Object pValue)
	{
		mMyComp = pComp;
		return null;
	}

	protected String getDisplayText(Object pValue)
	{
		// Empty or single-space values are replaced by the table's UPC/FNA lookup for the stored
		// component. pValue must not be null, since toString is called on it first.
		if ( ("".equals(pValue.toString())) || (pValue.toString() == null) ||
			(" ".equals(pValue.toString())) )
			if (mMyComp != null)
				return mTable.getPartUPC_FNA(mMyComp);
			else
				return pValue.toString();
		else
			return pValue.toString();
	}

	protected void initiateIcons()
	{

	}

}
