/*
 * Activity that can say whether its chart bar may be edited.
 */
package com.velnerix.cme.util.gantt;

public interface OPGanttComponent extends Activity
{
	public boolean isBarEditable();
}
