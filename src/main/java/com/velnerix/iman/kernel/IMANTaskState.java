package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

/**
* This class contains all the possible values for a taskstate.
* <p>
* These values,
* which are defined within this class, are basically a set of
* constants which have string equivalents.
* This class is not instantiable in the usual way.  The user simply references
* the appropriate state constants directly.
*/
public final class IMANTaskState
{
  /**
   * The private constructor limits the instances to these seven. Their values are powers of two
   * from 1 to 128, but 64 is not used and the declaration order is not numeric order.
   */
  public static final IMANTaskState UNASSIGNED = new IMANTaskState("EPM_unassigned",1);
  public static final IMANTaskState PENDING   = new IMANTaskState("EPM_pending",2);
  public static final IMANTaskState STARTED   = new IMANTaskState("EPM_started",4);
  public static final IMANTaskState COMPLETED = new IMANTaskState("EPM_completed",8);
  public static final IMANTaskState SUSPENDED = new IMANTaskState("EPM_suspended",128);
  public static final IMANTaskState ABORTED   = new IMANTaskState("EPM_aborted",32);
  public static final IMANTaskState SKIPPED   = new IMANTaskState("EPM_skipped",16);
  private String taskState = null;
  /**
   * The value 1 is only a placeholder; the constructor always overwrites it.
   */
  private int taskStateValue = 1;
  private IMANTaskState(String name,int val)
  {
    // Both fields are set before the debug trace, so toString and getIntValue report real values
    // there. The trace runs once per constant when the class loads.
    taskStateValue = val;
    taskState = name;
		if ( Debug.isOn("taskstate") )
    {
			Debug.println("Constructed IMANTaskState "+
						"["+toString()+
						"], int value "+getIntValue());
    }
  }
  public final String toString() { return taskState; }
  public final int getIntValue() { return taskStateValue; }
}
