/*
 * Limits editing to the bar column, where an OPGanttComponent row is editable only if
 * isBarEditable() allows it and any other activity stays editable.
 */
package com.velnerix.cme.util.gantt;

public class OPGanttModel extends ActivityGanttModel
{

public
OPGanttModel(){
	super();
}

public boolean
isCellEditable(int rowIndex, int columnIndex) {
	if ( columnIndex == ActivityGanttChart.BAR_COL )
	{
		Activity op = (Activity) getValueAt( rowIndex, columnIndex );
		if ( op instanceof OPGanttComponent )
			return ((OPGanttComponent) op).isBarEditable();
		else
			return true;
	}

	return false;
}


}
