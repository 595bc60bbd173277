package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * Interface to task inBox component of the data model.  Use it just like
 * any other type of <strong>IMANComponent</strong>.
 *
 * @see com.velnerix.iman.kernel.IMANComponent
 */
public class IMANComponentTaskInBox extends IMANComponent {
    /**
     * Message of the exception thrown by isNewTasks when the inbox has no new_tasks_flag property.
     */
    public static final String
            INVALID_PROPERTY_FOR_INBOX = "Invalid property for the Inbox";

    /**
     * Property name for owning resource
     *
     * @see com.velnerix.iman.kernel.IMANProperty
     */
    public static final String PROP_OWNING_RESOURCE = "owner";
    /**
     * The registry key for task inBox type.
     *
     * @see com.velnerix.iman.kernel.IMANRegistry
     */
    public static final String INBOX_REG_KEY = "inbox";
    /**
     * Property name of the flag telling whether the inbox has new tasks.
     */
    public static final String PROP_NEW_TASKS = "new_tasks_flag";

    /**
     * Get resource who owns this task's inBox.
     *
     * @return IMANComponent of owning resource.
     * @throws IMANException if any internal error occurs
     */

    public IMANComponent getOwningResource() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentTaskInBox.getOwningResource");
            Journal.endParameter();
        }

        // May be null when the inbox has no owner. The null is returned unchanged, and only the
        // debug branch below checks for it.
        IMANComponent resource = getRelatedComponent(PROP_OWNING_RESOURCE);

        if (Debug.isOn("task")) {
            if (resource != null) {
                Debug.println("Got owning resource [" + resource.toString() +
                        "] of task inbox [" + toString() + "]");
            } else {
                Debug.println("??? No owning resource for task inBox [" + toString() + "]");
            }
        }

        if (Journal.assertActive()) {
            Journal.returnValue("OwningResource", resource);
            Journal.endMethod();
        }
        return resource;
    }

    /**
     * Get the children of this inBox, i.e. the tasks to perform and the
     * tasks to review.
     *
     * @return Array of AIFComponentContext instances.
     * @throws IMANException if any internal error occurs
     */
    public AIFComponentContext[] getChildren() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentTaskInBox.getChildren");
            Journal.endParameter();
        }

        AIFComponentContext[] taskContexts;

        // --------------------------------------------------
        // BEGIN: Reset 'children' debug option.
        // --------------------------------------------------
        boolean isDebugOn = true;
        // When "task" debug is on but "children" is off, "children" is switched on just for the
        // super.getChildren call so that its output is printed too.
        if (!Debug.isOn("children")) {

            // --------------------------------------------------
            // Children debug is off;
            // turn it on temporarily.
            // --------------------------------------------------
            isDebugOn = false;
            if (Debug.isOn("task")) {
                Debug.on("children");
            }
        }
        // ---------------------------
        // END: Reset 'children' debug option.
        // ---------------------------

        taskContexts = super.getChildren();

        // ---------------------------------------------------------------------
        // # Debug
        // ---------------------------------------------------------------------
        if (Debug.isOn("task")) {

            // ---------------------------------------------------------------------
            // # Debug : Reset children debug back to the original setting.
            // ---------------------------------------------------------------------
            if (!isDebugOn) {
                // Turns "children" off again only when this method switched it on, leaving any
                // setting made by the caller untouched.
                Debug.off("children");
            }
            // The count covers tasks to perform and tasks to review together.
            Debug.println("Got " + taskContexts.length + " tasks-to-perform " +
                    "and tasks-to-review in task inbox [" + toString() + "]");

        }

        if (Journal.assertActive()) {
            Journal.returnValueArray("tasks", taskContexts);
            Journal.endMethod();
        }
        return taskContexts;
    }
    // endmethod - getChildren

    /**
     * Get an indicator of whether tasks in the inbox are newly received.
     *
     * @return boolean indicating if tasks in the inbox are new.
     * @throws IMANException <code>IMANException</code> if the stored property has not
     *                       been defined.
     */

    public boolean isNewTasks() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentTask.isNewTasks");
            Journal.endParameter();
        }

        // A missing property raises IMANException rather than returning false, so callers cannot
        // treat "no flag" as "no new tasks".
        IMANProperty property = getIMANProperty(PROP_NEW_TASKS);
        if (property != null) {
            boolean hasNewTasks = property.getLogicalValue();
            if (Journal.assertActive()) {
                Journal.returnValue("is_new_tasks", hasNewTasks);
                Journal.endMethod();
            }
            return hasNewTasks;
        } else {
            throw new IMANException(INVALID_PROPERTY_FOR_INBOX);
        }
    }
}
