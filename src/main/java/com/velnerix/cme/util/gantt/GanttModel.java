/*
 * Table model that can also report a total time and reorder its rows.
 */
package com.velnerix.cme.util.gantt;

import javax.swing.table.TableModel;

public interface GanttModel extends TableModel{

public double getTotalTime();
public void	sort();

}
