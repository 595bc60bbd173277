/*
 * Holds Activity rows in the vector itself and serves them as a four-column table model, where
 * every column of a row returns the same Activity object. sort() orders rows by resource, then
 * start time. Listeners are kept in a separate vector and are told of changes only when
 * fireTableModelListeners() is called, so callers must call it after changing rows.
 */
package com.velnerix.cme.util.gantt;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ActivityGanttModel extends Vector implements GanttModel
{

private Vector tableModelListeners = new Vector(32);
static Class stringClass;


public ActivityGanttModel(){
	super();
}

public double
getTotalTime() {
	return 0.0;
}

public void
addTableModelListener( TableModelListener l )
{
	tableModelListeners.add(l);
}

public void
fireTableModelListeners()
{
	int i,len;
	TableModelEvent tme;
	len = tableModelListeners.size();

	tme = new TableModelEvent(this);
	for (i=0;i<len;i++) {
		((TableModelListener)tableModelListeners.elementAt(i)).tableChanged(tme);
	}

}

public void
removeTableModelListener(TableModelListener l) {
	int i;
	int len = tableModelListeners.size();
	Object o;
	for (i=0;i<len;i++) {
		o = tableModelListeners.elementAt(i);
		if ( o == l ) {
			tableModelListeners.remove(i);
			break;
		}
	}

}

public Class
getColumnClass(int columnIndex) {
	// Resolves String once and caches it in the shared static field, so every column reports
	// String as its class.
	return stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
}

public int
getColumnCount() {
	return 4;
}

public String
getColumnName(int columnIndex) {
	return null;
}

public int
getRowCount() {
	return this.size();
}

public Object
getValueAt(int rowIndex, int columnIndex) {
	return (Activity)this.elementAt(rowIndex);
}

public boolean
isCellEditable(int rowIndex, int columnIndex) {
	// Only the bar column (index 2) is editable, and every other column is read-only.
	if ( columnIndex == ActivityGanttChart.BAR_COL )
		return true;

	return false;
}

public void
setValueAt(Object value, int rowIndex, int columnIndex) {
}

// sort in the following order:
// resource, activity start time.
public void sort(){
	Collections.sort( this, new ActivityCompare() );
}


public class
ActivityCompare implements Comparator
{
ActivityCompare(){}

public int
compare( Object o1, Object o2 )
{
	Activity op1 = (Activity)o1;
	Activity op2 = (Activity)o2;
	// Resource names are compared first, and equal names fall through to start time, so a start of
	// 3.0 sorts before 7.5.
	int compVal = op1.getResource().compareTo( op2.getResource() );
	if ( compVal != 0 )
		return compVal;

	if ( op1.getStartTime() > op2.getStartTime() )
		return 1;
	else if ( op1.getStartTime() < op2.getStartTime() )
		return -1;

	return 0;
}

public boolean equals( Object o ){
	return true;
}


}

static Class
classForName( String className ) {
try {
	return Class.forName( className );
} catch (ClassNotFoundException e) {
	// A missing class is rethrown as an Error, with the original exception attached as its cause.
	throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( e );
}}


}
