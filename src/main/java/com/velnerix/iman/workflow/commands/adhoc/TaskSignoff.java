package com.velnerix.iman.workflow.commands.adhoc;

import com.velnerix.iman.kernel.IMANComponentSignoff;
import com.velnerix.iman.kernel.IMANComponentTask;

/**
 * Pairs a task with one of its signoffs. Task types:
 * 1 = perform, 2 = acknowledge, 3 = notify.
 */
public class TaskSignoff {

    /**
     * A value of -1 means the type is not resolved yet; getType then derives it from the task.
     */
    private IMANComponentTask task;
    private IMANComponentSignoff signoff;
    private int type = -1;


	public TaskSignoff(IMANComponentTask task,
						IMANComponentSignoff signoff) {

		this.task = task;
		this.signoff = signoff;
	}

	public TaskSignoff(IMANComponentTask task,
						IMANComponentSignoff signoff,
						int type) {

		this(task,signoff);
		// Values outside 1 to 3 are ignored and leave the type at -1, so it is later derived from
		// the task.
		if(type == 1 ||
											type == 2 ||
											type == 3)
			this.type = type;
	}

	/**
	 * Any type name other than the acknowledge or notify ones, null included, gives 1. If reading
	 * the type throws, -1 is returned.
	 */
	public static int getTaskType(IMANComponentTask t) {


		int taskType = -1;
		String classType = null;

		try {
			classType = t.getTaskType();

			if(classType != null && classType.equalsIgnoreCase("EPMAcknowledgeTask"))
				taskType = 2;
	        else
	        if(classType != null && classType.equalsIgnoreCase("EPMNotifyTask"))
	            taskType = 3;
	        else
	            taskType = 1;
		} catch (Exception ex) {

		}
		return taskType;
	}

    public String toString() {

		// With no signoff the text is empty rather than null.
		String txt = "";

		if(signoff != null)
			txt = signoff.toString();
		return txt;
	}

	/**
	 * Gets the type of task (performable, ack. or notify)
	 * @return the task type
	 */
	public int getType() {
		// Resolved on first use and cached. It stays -1, and is asked for again, while the lookup
		// keeps failing.
		if(type == -1)
			type = getTaskType(task);
		return type;
	}

	/**
	 * Sets the type of task
	 * @param type The task type to set.
	 */
	public void setType(int type) {

		// An out-of-range value leaves the current type unchanged.
		if(type == 2 ||
			type == 3 ||
			type == 1)
			this.type = type;
	}

	/**
	 * Gets the task.
	 * @return Returns the task.
	 */
	public IMANComponentTask getTask() {
		return task;
	}

	/**
	 * Sets the task.
	 * @param task The task to set.
	 */
	public void setTask(IMANComponentTask task) {
		this.task = task;
		// Recomputed from the new task, replacing any type set explicitly before.
		type = getTaskType(task);
	}

	/**
	 * Sets the signoff.
	 * @param signoff The signoff to set.
	 */
	public void setSignoff(IMANComponentSignoff signoff) {
		this.signoff = signoff;
	}

	/**
	 * Gets the signoff.
	 * @return Returns the signoff.
	 */
	public IMANComponentSignoff getSignoff() {
		return signoff;
	}
}
