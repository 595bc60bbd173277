package com.velnerix.cme.util.gantt;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

// Display an Operation gantt chart.  That is a gantt chart where the
// first column contains the activity ID and the second column contains
// the activity description.

public class
OPGanttChart extends ActivityGanttChart
{

/**
 * Index 0 is the resource column in the parent, so the name column takes its place.
 */
protected static final int NAME_COL          = 0;

public
OPGanttChart( GanttModel model )
{
	super( model );

	TableColumn column = getColumnModel().getColumn( NAME_COL );
	column.setIdentifier( "name" );
	column.setHeaderValue( "Name" );
	// Only column 0 gets this renderer. The description and bar columns keep the parent renderer.
	column.setCellRenderer( new GanttCellRenderer() );
}


public class
GanttCellRenderer extends ActivityGanttChart.GanttCellRenderer
{

public GanttCellRenderer(){
	super();
}

/**
 * Unlike the resource column, repeated names are not blanked here.
 */
public Component
getTableCellRendererComponent( JTable table, Object val,
boolean isSelected, boolean hasFocus, int row, int column )
{
	Activity op      = null;

	String  name    = "";

	op = (Activity)val;

	name = op.getID();
	switch ( column )
	{
		case NAME_COL:
			label.setText( name );
			return label;

		case DESC_COL:
			label.setText( op.getDescription() );
			return label;

		// Header reordering is off and this renderer is set on column 0 only, so as installed,
		// only the NAME_COL case is reached.
		case BAR_COL :
			slider.setSize( (int)(op.getDuration()/ActivityGanttChart.scale), 16 );

			// check if we have a group already assigned a color
			Activity groupOp = op.getRelatedGroup();
			int index = groups.indexOf( groupOp );
			if ( index == -1 )         // group not found, add.
			{
				groups.add( groupOp );
				index = groups.size()-1;
			}

			// give each group a color
			if ( index >= colorMap.length )
				index = 0;

			slider.setBackground( colorMap[index] );

			slider.setLocation( (int)(op.getStartTime()/ActivityGanttChart.scale), 0 );

			labelSlider.setText( name );
			return this;
	}

	return this;
}

}	// GanttCellRenderer

}
