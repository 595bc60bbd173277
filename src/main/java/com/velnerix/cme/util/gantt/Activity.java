/*
 * Describes a scheduled item that the chart classes sort by resource and start time, color by
 * related group, and draw as a bar sized by duration.
 */
package com.velnerix.cme.util.gantt;

public interface Activity {

public double   getStartTime();
public double   getParentStartTime();
public double   getMinimumStartTime();
public double   getDuration();

public String getID();
public String getDescription();
public String getActivityType();
public String getResource();

public Activity getRelatedGroup();

public Activity[] getPredecessors();

public void     setDuration( double dur );
public void     setStartTime( double start );
public boolean  isLeaf();

}
