package com.velnerix.iman.workflow.common.taskproperties;

import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.JPanel;

/**
 * An abstract class that has all of the fields and methods common
 * to the task and default tasks properties panels.
 */
public abstract class AbstractTaskPropertiesPanel extends JPanel {

	protected boolean runtime = true;

	/**
	 * Static, so every panel shares one size object and a change made through any panel is seen by
	 * all of them.
	 */
	protected static Dimension    panelSize     = new Dimension();

	protected IMANComponentTask 		task      = null;
    protected IMANComponentTaskTemplate taskDef   = null;
    protected IMANSession               session   = null;

    protected boolean panelMode;
    
	protected boolean listenerAttached;
    protected boolean editable;
    
	/**
	 * Static, so switching it on enables the DEBUG output of every panel at once.
	 */
	protected static boolean debug = false;

    /**
     * Index positions 0 to 2 for the name, description and instructions entries.
     */
    final int OBJ_name     = 0;
    final int OBJ_desc     = 1;
    final int OBJ_instruct = 2;

	/**
	 * The action codes are not contiguous: there is no 3, and COMPLETE_ACTION jumps from 2 to 4.
	 */
	public static final int ASSIGN_ACTION   = 1;
	public static final int START_ACTION    = 2;
	public static final int COMPLETE_ACTION = 4;
	public static final int SKIP_ACTION     = 5;
	public static final int SUSPEND_ACTION  = 6;
	public static final int RESUME_ACTION   = 7;
	public static final int UNDO_ACTION     = 8;
	public static final int ABORT_ACTION    = 9;
	/**
	 * Holds the action codes in the order declared above, ending with 100, which has no named
	 * constant here.
	 */
	final int[] EPMActions = { ASSIGN_ACTION, START_ACTION, COMPLETE_ACTION,
							   SKIP_ACTION, SUSPEND_ACTION, RESUME_ACTION,
							   UNDO_ACTION, ABORT_ACTION, 100 };
 
    /**
     * Sets the task whose properties display in this object.
     *
     * @param task     The task to display in this node.
     */
	public abstract void setTask(IMANComponentTask task);

	/**
	 * Sets the definition of task whose properties display in this.
	 *
	 */
	public abstract void setTask(IMANComponentTaskTemplate taskDef);

	/**
	 * Returns the task that is being display in this object.
	 *
	 * @return the task that is being displayed in this object.
	 */
	public abstract IMANComponent getTask();

	/**
     * Sets the edit mode for this object.
     * A <code>true</code> value puts all objects in an editable state.
     *
     * @param        edit     A boolean denoting edit mode.
     */
	public abstract void setEdit(boolean edit);

	/**
     * Gets the edit mode for this object.
     *
     * @see          #setEdit
     */
	public boolean getEdit() {
		return editable;
	}

	/**
	 * Always returns false.
	 */
	protected static boolean updated() {
		return false;
	}

	/**
     *  Displays the debug prefix alone.
     */
    public void DEBUG() {
        if(debug)
            System.out.println("[TP] ");
	}

    /**
     *  Displays a string prepended with the debug prefix.
     */
    public void DEBUG(String message) {
        if(debug)
            System.out.println("[TP] " + message);
	}

	/**
     *  Displays each element of the array, quoted and prepended with the debug prefix.
     */
    public void DEBUG(Object[] o) {
        // Only when debug is on, a null array throws NullPointerException.
        if(debug) {
            for(int i=0;i<o.length;i++) {
                 System.out.println("[TP] \"" + o[i] + "\"");
            }
        }
	}

	/**
     *  Displays a <code>IMANTreeNode</code> prepended with the debug prefix.
     */
    public void DEBUG(IMANTreeNode node) {
        if(debug)
            System.out.println("[TP] " + node);
	}

	/**
     *  Displays the enumerated elements of the Enumeration prepended with the debug prefix.
     */
    public void DEBUG(Enumeration e) {
		// Only when debug is on, this drains the enumeration, so it has no elements left for the
		// caller afterwards.
		if (debug) {
			while(e.hasMoreElements()) {
            	System.out.println("[TP] \"" + e.nextElement() + "\"");
        	}
		}
	}

	public void DEBUG(IMANComponent o) {
		if (debug)
			System.out.println("[TP] " + o);
	}

	public void DEBUG(String message, IMANComponent o) {
		if (debug)
			System.out.println("[TP] " + message + o);
	}

	public void DEBUG(String prefix, boolean b) {
		if (debug) {
			System.out.println("[TP] " + prefix + b);
		}
	}

}
