package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Point;

/**
 * The IMANComponentTaskTemplate class represents an instance of
 * a definition of a task in a process template (i.e., a workflow process)
 * definition.  The IMANComponentTaskTemplate is a component with a
 * definition object stored in the database.
 */
public class IMANComponentTaskTemplate
	extends IMANComponent {

	//
	// ------------- Static Fields
	//

	//
	// Action Handler Types ----------------------
	//
	/** The action handler type. */
	public final static int ACTION_HANDLER_TYPE = 1;
	/** The rule handler type. */
	public final static int RULE_HANDLER_TYPE = 2;
	//
	// Action types ------------------------------
	//
	/** The task start phase. */
	public final static int START_ACTION = 2;
	/** The task completion phase. */
	public final static int COMPLETE_ACTION = 4;
	/** Marker for the PERFORM action. */
	public final static int PERFORM_ACTION = 100;
	/** The process template type. */
	public final static int PROCESS_TEMPLATE_TYPE = 0;
	/** The task template type. */
	public final static int TASK_TEMPLATE_TYPE = 1;
	/** The process and task template type. */
	public final static int PROCESS_AND_TASK_TEMPLATE_TYPE = 2;
	/** The process template name. */
	public final static String PROCESS_TEMPLATE_NAME = "Process";
	/** The task template name. */
	public final static String TASK_TEMPLATE_NAME = "Task";
	/** The type name. */
	public final static String TYPE_NAME = "EPMTaskTemplate";
	/** The do task type name. */
	public final static String DO_TASK_TYPE_NAME = "EPMDoTaskTemplate";
	/** The obsolete stage. */
	public final static String OBSOLETE_STAGE = "0";
	/** The under construction stage. */
	public final static String UNDER_CONSTRUCTION_STAGE = "1";
	/** The available stage. */
	public final static String AVAILABLE_STAGE = "2";
	/** The under construction stage. */
	public final static int UC_STAGE = 1;
	/** The available stage. */
	public final static int AV_STAGE = 2;

	/** prefix for new task name */
	private final static String NEW_TASK_PREFIX_REG_KEY =
		"newTaskNamePrefix";

	/** The property name for the name. */
	public static final String PROP_OBJECT_NAME =
		"object_name";

	/** The property name for the root task definition. */
	public static final String PROP_ROOTTASK_DEFINITION =
		"root_task_template";
	/** The property name for the subtask definition. */
	public static final String PROP_SUBTASK_DEFINITION =
		"subtask_template";
	/** The property name for the process definition. */
	public static final String PROP_PROCESS_DEFINITION =
		"process_template";
	/** The property name for the task definition description. */
	public static final String PROP_OBJECT_DESCRIPTION =
		"object_desc";
	/** The property name for the parent task definition. */
	public static final String PROP_PARENTTASK_DEFINITION =
		"parent_task_template1";
	/** The property name for the successors. */
	public static final String PROP_SUCCESSORS =
		"successors";
	/** The property name for the predecessors. */
	public static final String PROP_PREDECESSORS =
		"predecessors";
	/** The property name for the complete predecessors. */
	public static final String PROP_COMPLETE_PREDECESSORS =
		"complete_predecessors";
	/** The property name for the node location. */
	public static final String PROP_NODE_LOCATION =
		"location1";
	/** The property name for the node location start. */
	public static final String PROP_NODE_LOCATION_START =
		"start_node_location";
	/** THe property name for the node location complete. */
	public static final String PROP_NODE_LOCATION_COMPLETE =
		"complete_node_location";
	/** The property name for the start successors. */
	public static final String PROP_START_SUCCESSORS =
		"start_successors";
	/** The property name for the actions. */
	public static final String PROP_ACTIONS =
		"actions";
	/** The property name for the icon key. */
	public static final String PROP_ICON_KEY =
		"icon_key";
	/** The property name for the task type. */
	public static final String PROP_TASK_TYPE =
		"task_type";
	/** The property name for the task duration. */
	public static final String PROP_OBJECT_DURATION =
		"the_task_duration";
	/** The property name for the duration. */
	public static final String PROP_OBJECT_task_DURATION =
		"task_duration";
	/** The property name for the task receipants. */
	public static final String PROP_OBJECT_RECIPIENTS =
		"recipients";
	/** The property name for the named ACL. */
	public static final String 	PROP_NAMED_ACL =
		"named_acl";
	/** The property name for template classsification. */
	public static final String PROP_TEMPLATE_CLASSIFICATION =
		"template_classification";
	/** The property name for the template stage. */
	public static final String	PROP_STAGE =
		"template_stage";
	/** The property name for the based on. */
	public static final String	PROP_BASED_ON =
		"based_on";
	/** The property name for has sub task template. */
	public static final String PROP_HAS_SUBTASK_TEMPLATE =
		"has_subtask_template";

	/* The property name for to show in process stage list */
	public static final String PROP_SHOW_IN_PROCESS_STAGE = "show_in_process_stage_list";

	/** The String Invalid Property For Task Template */
	public static final String INVALID_PROPERTY_FOR_TEMPLATE =
		"Invalid property for task template";

	//
	// --------- Instance Variables ----------
	//
	/** The stage. */
	protected int stage = 0;

	//
	// --------- Concrete Methods  -------------
	//

	/**
	 * The getStage method returns the stage.
	 *
	 * @return int
	 */
	public int getStage() {
		return stage;
	}

	/**
	 * The toString method gets the string representation of the component.
	 *
	 * @return the string representation of the component.
	 */
	public String toString() {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.toString");
			Journal.endParameter();
		}
		// An unloaded component yields null instead of a name.
		if (!isLoaded()) {
			return null;
		}
		String taskTemplateName = null;
		try {
			taskTemplateName = getProperty("object_name");
		}
		catch (IMANException exc) {
			Debug.println("EPM", "Error geting Task Definition name");
			// A failure reading object_name is logged and turned into an empty string, so a loaded
			// component's toString does not throw on that error.
			taskTemplateName = "";
			Debug.printStackTrace(exc);
		}
		if (Journal.assertActive()) {
			Journal.returnValue("taskTemplateName", taskTemplateName);
			Journal.endMethod();
		}
		return taskTemplateName;
	}

	/**
	 * The getName method retrieves the name of the component object.
	 *
	 * @return the component name.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public String getName() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getName");
			Journal.endParameter();
		}
		String componentName = getProperty("object_name");
		if (Journal.assertActive()) {
			Journal.returnValue("componentName", componentName);
			Journal.endMethod();
		}
		return componentName;
	}

	/**
	 * The setName method sets some value to the name of the
	 * component object.
	 *
	 * @param newName the new component object name
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public void setName(String newName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.setName");
			Journal.parameterIn(newName);
			Journal.endParameter();
		}

		if (newName == null) {
			// Null is stored as an empty string, so object_name is never set to null from here.
			newName = "";
		}
		setProperty("object_name", newName);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * The getClassification method retrieves the template_classification
	 * of the component object.
	 *
	 * @return the component classification.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public String getClassification() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getClassification");
			Journal.endParameter();
		}
		String componentClassification = getProperty("template_classification");
		if (Journal.assertActive()) {
			Journal.returnValue("componentClassification", componentClassification);
			Journal.endMethod();
		}
		return componentClassification;
	}

	/**
	* Generate a name for a new subtask that is not used by any existing subtask.
	*/
	public String generateNewSubtaskName(String name) throws IMANException {
				
		// get prefix for new subtask
		Registry reg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
		// The prefix comes from the kernel registry under newTaskNamePrefix, and a single space
		// joins it to the given name.
		String strPrefix = reg.getString(NEW_TASK_PREFIX_REG_KEY, null); 
		// prepend the prefix to the name
		String tempName = strPrefix + " " + name;
		
		// truncate name if too long and add room for size of index
		String newName;
		// The base is cut to 29 characters and a space is appended, so it is never longer than 30
		// characters before the index digits. A 40-character prefix plus name keeps only its first
		// 29 characters, and with index 1 the result is 31 characters long.
		if (tempName.length() > 29) {
			newName = tempName.substring(0, 29) + " ";
		} else {
			newName = tempName + " ";
		}

		// if there is a subtask with this name, need to try again
		IMANComponentTaskTemplate[] existingSubtasks = getSubtaskDefinitions();
		boolean foundDup;
		int index = 1;
		String testName = null;
		do {
			foundDup = false;
			// Indexes start at 1 and rise by one per clash. With subtasks "New Review 1" and "New
			// Review 2", the result is "New Review 3". The loop ends because the list is finite.
			testName = newName + (index++);
			for (int i = 0; i < existingSubtasks.length; i++) {
				// The check ignores case, so an existing "new review 1" also counts as a clash.
				if (existingSubtasks[i].toString().equalsIgnoreCase(testName)) {
					foundDup = true;
					break;
				}
			}
		} while (foundDup);

		return testName;
	}
	
	
	/**
	 * The getInstructions method retrieves the "Instruction"
	 * (i.e., object_desc) of the component object.
	 *
	 * @return the component instructions.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public String getInstructions() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getInstructions");
			Journal.endParameter();
		}
		String description = getProperty("object_desc");
		if (Journal.assertActive()) {
			Journal.returnValue("description", description);
			Journal.endMethod();
		}
		return description;
	}

	/**
	 * The setInstructions method sets some value to the Instructions
	 * (i.e., object_desc) of the component object.
	 *
	 * @param newDescription the new Instructions.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public void setInstructions(String newDescription) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.setInstructions");
			Journal.parameterIn(newDescription);
			Journal.endParameter();
		}
		if (newDescription == null) {
			// Null is stored as an empty string, so object_desc is never set to null from here.
			newDescription = "";
		}
		setProperty("object_desc", newDescription);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * The getProcessDefinition method retrieves the proess definition from the
	 * component object.
	 *
	 * @return the process definition.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public IMANComponentTaskTemplate getProcessDefinition() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getProcessDefinition");
			Journal.endParameter();
		}
		IMANComponent[] relatedTaskDefnition = getRelatedComponents("process_template");
		// Only the first related component is used. An empty relation gives null, and a related
		// component that is not a task template throws ClassCastException.
		IMANComponentTaskTemplate processTemplate = relatedTaskDefnition.length > 0
			? (IMANComponentTaskTemplate) relatedTaskDefnition[0]
			: null;
		if (Journal.assertActive()) {
			Journal.returnValue("ProcessTemplate", processTemplate);
			Journal.endMethod();
		}
		return processTemplate;
	}

	/**
	 * The removeTaskTemplate method removes the task definition through
	 * its component type.
	 *
	 * @exception IMANException
	 * a serious error
	 *
	 */
	public void removeTaskTemplate() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.removeTaskTemplate");
			Journal.endParameter();
		}
		// Template operations go through componentType, which must be an
		// IMANComponentTaskTemplateType or this cast throws ClassCastException.
		IMANComponentTaskTemplateType ictdt =
			(IMANComponentTaskTemplateType) componentType;
		ictdt.removeTaskTemplate(this);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * The addChildren method adds the taskTemplates directly below the current
	 * process or taskTemplate.
	 *
	 * @exception IMANException
	 * a serious error
	 *
	 * @param taskTemplateInputValue the taskTemplates to add
	 */
	public void addChildren(IMANComponentTaskTemplate[] taskTemplateInputValue) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.addChildren");
			Journal.parameterIn(taskTemplateInputValue);
			Journal.endParameter();
		}
		// The copy gives an array whose runtime type is IMANComponent[], which is what add
		// receives. A null argument throws NullPointerException at length, and an empty one is
		// passed on empty.
		IMANComponent[] inputValue = new IMANComponent[taskTemplateInputValue.length];
		for (int i = 0; i < taskTemplateInputValue.length; i++) {
			inputValue[i] = (IMANComponent) taskTemplateInputValue[i];
		}
		add("subtask_template", inputValue);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Remove subtask template(s) from the current task definition.
	 */
	public void removeSubtaskTemplates(IMANComponentTaskTemplate[] templates) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.removeSubtaskTemplates");
			Journal.parameterIn(templates);
			Journal.endParameter();
		}
		// Same copy into an IMANComponent[] as in addChildren, here handed to remove on
		// subtask_template.
		IMANComponent[] comps = new IMANComponent[templates.length];
		for (int i=0; i<templates.length; i++) {
			comps[i] = templates[i];
		}
		remove("subtask_template", comps);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Get the parent component for this TDef.
	 *
	 */
	public IMANComponent getParent() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getParent");
			Journal.endParameter();
		}
		IMANComponent[] comps = getRelatedComponents(PROP_PARENTTASK_DEFINITION);
		// The first related parent, or null when there is none. dump treats null as meaning a root
		// task definition.
		IMANComponent parent = comps.length > 0 ? comps[0] : null;
		if (Journal.assertActive()) {
			Journal.returnValue("Component", parent);
			Journal.endMethod();
		}
		return parent;
	}

	/**
	 * Get the component this component was based on.
	 */
	public IMANComponent getBasedOn() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getBasedOn");
			Journal.endParameter();
		}
		IMANComponent[] comps = getRelatedComponents(PROP_BASED_ON);
		// The first related based_on component, or null when there is none.
		IMANComponent basedOn = comps.length > 0 ? comps[0] : null;
		if (Journal.assertActive()) {
			Journal.returnValue("Component", basedOn);
			Journal.endMethod();
		}
		return basedOn;
	}

	/**
	 * The getRoot method retrieves the root task definition from the component
	 * object.
	 *
	 * @return the root task definition.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public IMANComponentTaskTemplate getRoot() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getRoot");
			Journal.endParameter();
		}
		IMANComponent[] relatedTaskDefnition = getRelatedComponents("root_task_template");
		// As with the process definition, only the first related component is returned, or null
		// when the relation is empty.
		IMANComponentTaskTemplate root = relatedTaskDefnition.length > 0
			? (IMANComponentTaskTemplate) relatedTaskDefnition[0]
			: null;
		if (Journal.assertActive()) {
			Journal.returnValue("TaskTemplate", root);
			Journal.endMethod();
		}
		return root;
	}

	/**
	 * The getPredecessors method retrieves the predecessors from the component
	 * object.
	 *
	 * @return array of predecessors.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public IMANComponentTaskTemplate[] getPredecessors() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getPredecessors");
			Journal.endParameter();
		}
		IMANComponent[] comps = getRelatedComponents(PROP_PREDECESSORS);
		IMANComponentTaskTemplate[] inputValue = new IMANComponentTaskTemplate[comps.length];
		// Every related component is cast. One that is not a task template throws
		// ClassCastException. An empty relation gives an empty array, never null.
		for (int i = 0; i < inputValue.length; i++) {
			inputValue[i] = (IMANComponentTaskTemplate) comps[i];
		}
		if (Journal.assertActive()) {
			Journal.returnValueArray("ictds", inputValue);
			Journal.endMethod();
		}
		return inputValue;
	}

	/**
	 * Add a list of predecessors to the current task template.
	 * @param predTaskTemplateInputValue array of task templates to set as predecessors
	 */
	public void addPredecessors(IMANComponentTaskTemplate[] predTaskTemplateInputValue)
		throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.addPredecessors");
			Journal.parameterIn(predTaskTemplateInputValue);
			Journal.endParameter();
		}
		// Same copy into an IMANComponent[] as in addChildren, handed to add on predecessors.
		IMANComponent[] predInputValue = new IMANComponent[predTaskTemplateInputValue.length];
		for (int i = 0; i < predTaskTemplateInputValue.length; i++) {
			predInputValue[i] = (IMANComponent) predTaskTemplateInputValue[i];
		}
		add("predecessors", predInputValue);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Remove a list of predecessors from the current task template.
	 * @param predTaskTemplateInputValue array of task templates in list
	 *	of predecessors (of current task template) to be removed.
	 */
	public void removePredecessors(IMANComponentTaskTemplate[] predTaskTemplateInputValue)
		throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.removePredecessors");
			Journal.parameterIn(predTaskTemplateInputValue);
			Journal.endParameter();
		}
		IMANComponent[] predInputValue = new IMANComponent[predTaskTemplateInputValue.length];
		for (int i = 0; i < predTaskTemplateInputValue.length; i++) {
			predInputValue[i] = (IMANComponent) predTaskTemplateInputValue[i];
		}

		remove("predecessors", predInputValue);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * The getCompletePredecessors method retrieves the complete predecessors
	 * from the component object.
	 *
	 * @return the complete predecessors.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public IMANComponentTaskTemplate[] getCompletePredecessors()
		throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getCompletePredecessors");
			Journal.endParameter();
		}
		IMANComponent[] comps = getRelatedComponents(PROP_COMPLETE_PREDECESSORS);
		IMANComponentTaskTemplate[] inputValue = new IMANComponentTaskTemplate[comps.length];
		for (int i = 0; i < inputValue.length; i++) {
			inputValue[i] = (IMANComponentTaskTemplate) comps[i];
		}
		if (Journal.assertActive()) {
			Journal.returnValueArray("ictds", inputValue);
			Journal.endMethod();
		}
		return inputValue;
	}

	/**
	 * Add a list of complete-predecessors to the current task template.
	 * @param predTDefs array of task templates to set as complete-predecessors
	 */
	public void addCompletePredecessors(IMANComponentTaskTemplate[] predTDefs) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.addCompletePredecessors");
			Journal.parameterIn(predTDefs);
			Journal.endParameter();
		}
		// Same copy into an IMANComponent[] as in addChildren, handed to add on
		// complete_predecessors.
		IMANComponent[] comps = new IMANComponent[predTDefs.length];
		for (int i=0; i<predTDefs.length; i++) {
			comps[i] = predTDefs[i];
		}
		add(PROP_COMPLETE_PREDECESSORS, comps);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Remove a list of complete predecessors from the current taskDef.
	 */
	public void removeCompletePredecessors(IMANComponentTaskTemplate[] predTDefs) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.removeCompletePredecessors");
			Journal.parameterIn(predTDefs);
			Journal.endParameter();
		}
		IMANComponent[] comps = new IMANComponent[predTDefs.length];
		for (int i=0; i<predTDefs.length; i++) {
			comps[i] = predTDefs[i];
		}
		remove(PROP_COMPLETE_PREDECESSORS, comps);
		if (Journal.assertActive()) {
			Journal.endMethod();

		}
	}

	/**
	 * The getSuccessors method retrieves the successors from the component
	 * object.
	 *
	 * @return array of successors.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public IMANComponentTaskTemplate[] getSuccessors() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getSuccessors");
			Journal.endParameter();
		}
		IMANComponent[] comps = getRelatedComponents(PROP_SUCCESSORS);
		IMANComponentTaskTemplate[] successors = new IMANComponentTaskTemplate[comps.length];
		for (int i = 0; i < successors.length; i++) {
			successors[i] = (IMANComponentTaskTemplate) comps[i];
		}

		if (Journal.assertActive()) {
			Journal.returnValueArray("ictds", successors);
			Journal.endMethod();
		}
		return successors;
	}

	/**
	 * Add a list of successors to the current task template.
	 * @param successorTDefs array of task templates to set as successors
	 */
	public void addSuccessors(IMANComponentTaskTemplate[] successorTDefs)
		throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.addSuccessors");
			Journal.parameterIn(successorTDefs);
			Journal.endParameter();
		}
		// Same copy into an IMANComponent[] as in addChildren, handed to add on successors.
		IMANComponent[] comps = new IMANComponent[successorTDefs.length];
		for (int i = 0; i < successorTDefs.length; i++) {
			comps[i] = successorTDefs[i];
		}
		add(PROP_SUCCESSORS, comps);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}
	/**
	 * Get a array of this component's action handler(s).
	 */
	public IMANComponentActionHandler[] getActionHandlers(int action) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getActionHandlers");
			Journal.parameterIn(action);
			Journal.endParameter();
		}
		IMANComponentTaskTemplateType ictdt = (IMANComponentTaskTemplateType)componentType;
		// The action code selects which phase's handlers come back. START_ACTION and
		// COMPLETE_ACTION are the phase codes defined in this class.
		IMANComponentActionHandler[] handlers = ictdt.getActionHandlers(this, action);
		if (Journal.assertActive()) {
			Journal.returnValueArray("ActionHandler", handlers);
			Journal.endMethod();
		}
		return handlers;
	}
    /**
     * Add an action handler for the given action.
     */
	public void addActionHandler(int action, IMANComponentActionHandler newHandler)
		throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.addActionHandler");
			Journal.parameterIn(action);
			Journal.parameterIn(newHandler);
			Journal.endParameter();
		}
		IMANComponentTaskTemplateType ictdt = (IMANComponentTaskTemplateType)componentType;
		ictdt.addActionHandler(this, action, newHandler);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}
	/**
	 * Get a array of this component's rule(s).
	 */
	public IMANComponentRule[] getRules(int action) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getRules");
			Journal.parameterIn(action);
			Journal.endParameter();
		}
		IMANComponentTaskTemplateType ictdt = (IMANComponentTaskTemplateType)componentType;
		IMANComponentRule[] rules = ictdt.getRules(this, action);
		if (Journal.assertActive()) {
			Journal.returnValueArray("rule", rules);
			Journal.endMethod();
		}
		return rules;
	}
    /**
     * Add a rule to the given task definition for the given action.
     */
	public void addRule(int action, IMANComponentRule newRule)
		throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.addRule");
			Journal.parameterIn(action);
			Journal.parameterIn(newRule);
			Journal.endParameter();
		}
		IMANComponentTaskTemplateType ictdt = (IMANComponentTaskTemplateType)componentType;
		ictdt.addRule(this, action, newRule);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}
	/**
     * Remove the given actionHandler.
	 * @param action the action of the handler to be removed.
	 * @param handler the action handler to be removed.
	 * @param removeHandlerDef whether the handler definition is removed as well.
	 */
	public void removeActionHandler(int action, IMANComponentActionHandler handler, boolean removeHandlerDef)
		throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.removeRule");
			Journal.parameterIn(action);
			Journal.parameterIn(handler);
			Journal.parameterIn(removeHandlerDef);
			Journal.endParameter();
		}
		IMANComponentTaskTemplateType ictdt = (IMANComponentTaskTemplateType)componentType;
		ictdt.removeActionHandler(this, action, handler, removeHandlerDef);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}

	}
    /**
     * Remove the given rulehandler from the given rule.
     */
	public void removeRuleHandler(IMANComponentRule rule, IMANComponentRuleHandler handler, boolean removeHandlerDef)
		throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.removeRule");
			Journal.parameterIn(rule);
			Journal.parameterIn(handler);
			Journal.parameterIn(removeHandlerDef);
			Journal.endParameter();
		}
		IMANComponentTaskTemplateType ictdt = (IMANComponentTaskTemplateType)componentType;
		ictdt.removeRuleHandler(this, rule, handler, removeHandlerDef);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
     * Remove the given rule from its task definition.
     */
	public void removeRule(IMANComponentRule rule)
		throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.removeRule");
			Journal.parameterIn(rule);
			Journal.endParameter();
		}
		IMANComponentTaskTemplateType ictdt = (IMANComponentTaskTemplateType)componentType;
		ictdt.removeRule(this, rule);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}
	/**
	 * Get the actions property.
	 */
	public int[] getActions() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getActions");
			Journal.endParameter();
		}

		IMANProperty actionsProp = getIMANProperty(PROP_ACTIONS);
		// Action codes come straight from the actions property as ints, in the same code space as
		// START_ACTION, COMPLETE_ACTION and PERFORM_ACTION.
		int[] actions = actionsProp.getIntValueArray();
		if (Journal.assertActive()) {
			Journal.returnValueArray("action", actions);
			Journal.endMethod();
		}
		return actions;
	}

	/**
	 * The getSubtaskDefinitions method retrieves the subtask definitions from
	 * the component object.
	 *
	 * @return array of subtask definitions.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public IMANComponentTaskTemplate[] getSubtaskDefinitions() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getSubtaskDefinitions");
			Journal.endParameter();
		}
		IMANComponent[] childTaskComponents = getRelatedComponents("subtask_template");
		IMANComponentTaskTemplate[] newChildTaskComponents = new IMANComponentTaskTemplate[childTaskComponents.length];

		int totalComponentChildren = childTaskComponents.length;
		for (int i = 0; i < totalComponentChildren; i++) {
			// Same cast-per-element rule as getPredecessors. An empty relation gives an empty
			// array.
			newChildTaskComponents[i] = (IMANComponentTaskTemplate) childTaskComponents[i];

		}

		if (Journal.assertActive()) {
			Journal.returnValueArray("childrenComponents", newChildTaskComponents);
			Journal.endMethod();
		}
		return newChildTaskComponents;
	}

	/**
	 * The getLocation method retrieves the location of the component object
	 * on the screen.
	 *
	 * @return the location of the component object on the screen.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public Point getLocation() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getLocation");
			Journal.endParameter();
		}
		Point location = stringToPoint(getProperty(PROP_NODE_LOCATION));
		if (Journal.assertActive()) {
			Journal.returnValue("location", location);
			Journal.endMethod();
		}
		return location;
	}

	/**
	 * The getStartNodeLocation method retrieves the node location of the
	 * component object (Start Node) in the screen.
	 *
	 * @return the node location of the component object (Start Node) on screen.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public Point getStartNodeLocation() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getStartNodeLocation");
			Journal.endParameter();
		}
		Point location = stringToPoint(
			getProperty(PROP_NODE_LOCATION_START));
		if (Journal.assertActive()) {
			Journal.returnValue("location", location);
			Journal.endMethod();
		}
		return location;
	}

	/**
	 * The getCompleteNodeLocation method retrieves the node location of the
	 * component object (End Node) in the screen.
	 *
	 * @return the node location of the component object (End Node) on screen.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public Point getCompleteNodeLocation() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getCompleteNodeLocation");
			Journal.endParameter();
		}
		Point location = stringToPoint(
			getProperty(PROP_NODE_LOCATION_COMPLETE));
		if (Journal.assertActive()) {
			Journal.returnValue("location", location);
			Journal.endMethod();
		}
		return location;
	}

	/**
	 * The setLocation method sets some location to the location
	 * of the component object.
	 *
	 * @param point the new location.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public void setLocation(Point point) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.setLocation");
			Journal.parameterIn(point);
			Journal.endParameter();
		}

		String newValue = null;

		/*  If point is null, put -1 into x and -1 into y */
		if (point == null) {
			// A null point is stored as "-1, -1" so the value always keeps the "x, y" form that
			// stringToPoint reads back. Point(10, 20) is written as "10, 20".
			newValue = "-1, -1";
		}
		else {
			newValue = Integer.toString(point.x).concat(", ");
			newValue = newValue.concat(Integer.toString(point.y));
		}
		setProperty(PROP_NODE_LOCATION, newValue);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * The setStartNodeLocation method sets some location to the node
	 * location of the component object (Start Node).
	 *
	 * @param point the new location.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public void setStartNodeLocation(Point point) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.setStartNodeLocation");
			Journal.parameterIn(point);
			Journal.endParameter();
		}

		String newValue = null;

		/*  If point is null, put -1 into x and -1 into y */
		if (point == null) {
			// Same "x, y" format and null handling as setLocation. stringToPoint depends on it
			// when reading the start node location.
			newValue = "-1, -1";
		}
		else {
			newValue = Integer.toString(point.x).concat(", ");
			newValue = newValue.concat(Integer.toString(point.y));
		}
		setProperty(PROP_NODE_LOCATION_START, newValue);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * The setCompleteNodeLocation method sets some location to the node
	 * location of the component object (End Node).
	 *
	 * @param point the new location.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public void setCompleteNodeLocation(Point point) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.setCompleteNodeLocation");
			Journal.parameterIn(point);
			Journal.endParameter();
		}

		String newValue = null;

		/*  If point is null, put -1 into x and -1 into y */
		if (point == null) {
			// Same "x, y" format and null handling as setLocation. stringToPoint depends on it
			// when reading the complete node location.
			newValue = "-1, -1";
		}
		else {
			newValue = Integer.toString(point.x).concat(", ");
			newValue = newValue.concat(Integer.toString(point.y));
		}
		setProperty(PROP_NODE_LOCATION_COMPLETE, newValue);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Return the IMANComponent for an action or rule handler previously added
	 * to this task definition.
	 *
	 * @param ahtype the type of handler to search for.
	 * @param action the action of the handler.
	 * @param tdefName name of the handler to find.
	 */
	public IMANComponent getHandler(IMANHandlerType ahtype, int action, String tdefName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getHandler");
			Journal.parameterIn(ahtype);
			Journal.parameterIn(action);
			Journal.parameterIn(tdefName);
			Journal.endParameter();
		}

		IMANComponent comp;
		IMANComponentTaskTemplateType ictdt = (IMANComponentTaskTemplateType) componentType;
		// The lookup is by handler type, action code and handler name, and the component type
		// resolves all three.
		comp = ictdt.getHandler(this, ahtype, action, tdefName);

		if (Journal.assertActive()) {
			Journal.returnValue("IMANComponent", comp);
			Journal.endMethod();
		}
		return comp;
	}
	/**
	 * Override of the copy command.
	 * <br>
	 * A copy of the task definition is made through the component type.
	 *
	 * @param superCDO the parent object
	 */
	public IMANComponent copy(IMANComponent superCDO) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.copy");
			Journal.parameterIn(superCDO);
			Journal.endParameter();
		}
		IMANComponentTaskTemplateType ictdt = (IMANComponentTaskTemplateType) componentType;
		IMANComponent newTDef = null;
		// The type copies from superCDO and not from this object. The log line names superCDO as
		// the source and appears only when the copy is non-null and epm debugging is on.
		newTDef = ictdt.copy(superCDO);
		// log
		if (newTDef != null && Debug.isOn("epm")) {
			Debug.println("Created a new taskdefinition [" + newTDef.toString()
				+ "] from taskdefinition [" + superCDO.toString() + "]");
		}
		if (Journal.assertActive()) {
			Journal.returnValue("newTaskTemplate", newTDef);
			Journal.endMethod();
		}
		return newTDef;
	}

	/**
	 * Override of the modify command.
	 * <br>
	 * A new task template is created from this one through the component type.
	 *
	 * @param onlyRoot passed on to the component type's modify.
	 */
	public IMANComponent modify(boolean onlyRoot)
		throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.modify");
			Journal.parameterIn(onlyRoot);
			Journal.endParameter();
		}

		IMANComponentTaskTemplateType ictdt = (IMANComponentTaskTemplateType) componentType;
		// The type builds the new template from this one, and onlyRoot is passed through
		// unchanged.
		IMANComponent newTDef = ictdt.modify(this, onlyRoot);
		// log
		if (newTDef != null && Debug.isOn("epm")) {
			Debug.println("Modified to create a new tasktemplate ["
				+ newTDef.toString()
				+ "] from taskdefinition [" + toString() + "]");
		}
		if (Journal.assertActive()) {
			Journal.returnValue("newTaskTemplate", newTDef);
			Journal.endMethod();
		}
		return newTDef;
	}

	/**
	 * The getIconKey method gets the iconkey from the component object.
	 *
	 * @return the icon key.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public String getIconKey() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getIconKey");
			Journal.endParameter();
		}

		String iconKey = getProperty(PROP_ICON_KEY);
		if (Journal.assertActive()) {
			Journal.returnValue("iconKey", iconKey);
			Journal.endMethod();
		}
		return iconKey;
	}

	/**
	 * The setIconKey method sets the icon key to the component object.
	 *
	 * @param newIconKey the iconkey.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public void setIconKey(String newIconKey) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.setIconKey");
			Journal.parameterIn(newIconKey);
			Journal.endParameter();
		}

		if (newIconKey == null) {
			// Null is stored as an empty string, so icon_key is never set to null from here.
			newIconKey = "";
		}
		setProperty(PROP_ICON_KEY, newIconKey);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * The getStartSuccessors method retrieves the start successors from the
	 * component object.
	 *
	 * @return the start successors.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public IMANComponentTaskTemplate[] getStartSuccessors() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getStartSuccessors");
			Journal.endParameter();
		}
		IMANComponent[] comps = getRelatedComponents(PROP_START_SUCCESSORS);
		IMANComponentTaskTemplate[] inputValue = new IMANComponentTaskTemplate[comps.length];
		for (int i = 0; i < inputValue.length; i++) {
			inputValue[i] = (IMANComponentTaskTemplate) comps[i];
		}
		if (Journal.assertActive()) {
			Journal.returnValueArray("ictds", inputValue);
			Journal.endMethod();
		}
		return inputValue;
	}

	/**
	 * Set the duration(day, hour, minute) property for this Task template.
	 */
	public void setDuration(String[] durStr)
		throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTask.setDuration");
			Journal.parameterArrayIn(durStr);
			Journal.endParameter();
		}
		if (Debug.isOn("epm")) {
			Debug.println("Setting prop [" + PROP_OBJECT_DURATION + "] for IMANComponentTaskTemplate "
				+ getUid() + " [" + toString() + "]");

			// The logging handles a null array separately so that it does not fail on length.
			if (durStr != null) {
				Debug.println(" duration string array length: " + durStr.length);
				for (int i = 0; i < durStr.length; i++) {
					Debug.print("[" + durStr[i] + "] ");
				}
				Debug.println("");
			}
			else {
				Debug.println(" duration string array is NULL");
			}
		}
		// The array goes to the_task_duration as given, null included. The logging above only runs
		// when epm debugging is on.
		getIMANProperty(PROP_OBJECT_DURATION).setStringValueArray(durStr);

		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Get the duration(day, hour, minute) property for this task template.
	 */
	public String[] getDuration()
		throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTask.getDuration");
			Journal.endParameter();
		}
		String[] durationStr = null;
		// The value may be null, and the debug block below checks for that before reading its
		// length.
		durationStr = getIMANProperty(PROP_OBJECT_DURATION).getStringValueArray();

		if (Debug.isOn("epm")) {
			Debug.println("Getting prop [" + PROP_OBJECT_DURATION + "] for IMANComponentTaskTemplate "
				+ getUid() + " [" + toString() + "]");
			if (durationStr != null) {
				Debug.println(" duration string array length: " + durationStr.length);
				for (int i = 0; i < durationStr.length; i++) {
					Debug.print("[" + durationStr[i] + "] ");
				}
				Debug.println("");
			}
			else {
				Debug.println(" duration string array is NULL");
			}
		}
		if (Journal.assertActive()) {
			Journal.returnValueArray("durationStr", durationStr);
			Journal.endMethod();
		}
		return durationStr;
	}

	/**
	 * The setRecipients method sets recipients of the component object.
	 *
	 * @param recipients the object's recipients.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public void setRecipients(IMANComponent[] recipients)
		throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.setRecipients");
			Journal.parameterArrayIn(recipients);
			Journal.endParameter();
		}
		// A null list is passed on as an empty array.
		if (recipients == null)
			recipients = new IMANComponent[0];

		setRelated(PROP_OBJECT_RECIPIENTS, recipients);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * The getRecipients method retrieves the component object's recipients.
	 *
	 * @return the recipients of the component.
	 *
	 * @exception IMANException
	 * a serious error
	 */
	public IMANComponent[] getRecipients()
		throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getRecipients");
			Journal.endParameter();
		}
		IMANComponent[] comps = this.getRelatedComponents(PROP_OBJECT_RECIPIENTS);
		if (Journal.assertActive()) {
			Journal.returnValueArray("receivers", comps);
			Journal.endMethod();
		}
		return comps;
	}

	/**
	 * For debugging:
	 * dump actions, handlers, rules, properties of this object
	 * and all of its children.
	 */
	public void dump()
		throws IMANException {
		// Does nothing unless the EPMDUMP debug switch is on. Errors while printing this node are
		// logged and swallowed. The subtask recursion at the end sits outside that catch, so a
		// failure reading subtasks there leaves this method.
		if (Debug.isOn("EPMDUMP")) {
			String tdType = null;
			IMANComponentTaskTemplate parentTdef = null;
			try {
				Debug.println("Begin--Task Definition Name: ["
					+ getName()
					+ "], uid "
					+ getUid()
					+ " ----------------");
				Debug.println("    Description: " + getInstructions());
				tdType = getType();
				Debug.println("    toString(): [" + toString() + "]");
				Debug.println("    getType():  [" + tdType + "]");
				Debug.println("    getProperty(" + PROP_TASK_TYPE + ") = ["
					+ getProperty(PROP_TASK_TYPE) + "]");

				// getParent yields null for a root, and that case is reported as a root task
				// definition.
				parentTdef = (IMANComponentTaskTemplate) getParent();
				if (parentTdef == null) {
					Debug.println("    This is a root task definition");
				}
				else {
					Debug.println("    Parent: [" + parentTdef.getName() + "]");
				}

				// Each child context is cast to String and each child component to IMANComponent.
				// Any other kind throws ClassCastException, which the catch below logs.
				AIFComponentContext[] children = getChildren();
				int totalChildren = children.length;

				Debug.println("    getChildren():  "
					+ totalChildren + " children");

				for (int ii = 0; ii < totalChildren; ii++) {
					String parent_aifcontext =
						(String) children[ii].getContext();
					IMANComponent component =
						(IMANComponent) children[ii].getComponent();
					Debug.println("          Child uid "
						+ component.getUid()
						+ ", [" + component.toString()
						+ "], IMAN type [" + component.getType()
						+ "], AIFcontext [" + parent_aifcontext + "]");
				}

				// get any children
				IMANComponentTaskTemplate[] ictds = getSubtaskDefinitions();
				int totalComponentChildren = 0;
				if (ictds != null) {
					totalComponentChildren = ictds.length;
				}
				Debug.println("    getSubtaskDefinitions(): "
					+ totalComponentChildren + " child task definitions");
				for (int ii = 0; ii < totalComponentChildren; ii++) {
					{
						IMANComponentTaskTemplate ictd = ictds[ii];
						Debug.println("       ->  [" + ictd.getName() + "], task type is '" + ictd.getType() + "'");
					}
				}
				// get any predecessors
				ictds = getPredecessors();
				int totalPreds = 0;
				if (ictds != null)
					totalPreds = ictds.length;
				Debug.println("    getPredecessors(): "
					+ totalPreds + " predecessors");
				int jj = 0;
				for (jj = 0; jj < totalPreds; jj++) {
					IMANComponentTaskTemplate ictd = ictds[jj];
					Debug.println("       ->  [" + ictd.getName() + "]");
				}
				// get any complete predecessors
				ictds = getCompletePredecessors();
				totalPreds = 0;
				if (ictds != null)
					totalPreds = ictds.length;
				Debug.println("    getCompletePredecessors(): "
					+ totalPreds + " predecessors");
				jj = 0;
				for (jj = 0; jj < totalPreds; jj++) {
					IMANComponentTaskTemplate ictd = ictds[jj];
					Debug.println("       ->  [" + ictd.getName() + "]");
				}

				// get any successors
				ictds = getSuccessors();
				int totalSuccess = 0;
				if (ictds != null)
					totalSuccess = ictds.length;
				Debug.println("    getSuccessors(): "
					+ totalSuccess + " successors");
				for (jj = 0; jj < totalSuccess; jj++) {
					IMANComponentTaskTemplate ictd = ictds[jj];
					Debug.println("       ->  [" + ictd.getName() + "]");
				}

				// get any startsuccessors
				ictds = getStartSuccessors();
				int totalSSucc = 0;
				if (ictds != null)
					totalSSucc = ictds.length;
				Debug.println("    getStartSuccessors(): "
					+ totalSSucc + " successors");
				for (jj = 0; jj < totalSSucc; jj++) {
					IMANComponentTaskTemplate ictd = ictds[jj];
					Debug.println("       ->  [" + ictd.getName() + "]");
				}

				// get any required action handlers & rules
				IMANComponentRule[] rules = null;
				IMANComponentActionHandler[] handlers = null;
				int hk = 0;
				int tms = 0;
				// Action codes 1 through 9 are probed. PERFORM_ACTION (100) lies outside this
				// range and is never dumped.
				for (int aIx = 1; aIx < 10; aIx++) {
					try {
						// the START action is skipped
						if (aIx == START_ACTION) {
							continue;
						}

						// Rules and handlers sit in separate try blocks, so a failure on one does
						// not stop the other or the next action code.
						rules = getRules(aIx);
						tms = (rules == null ? 0 : rules.length);
						if (tms > 0) {
							Debug.println("    ==> " + tms + " rules for action " + aIx);
							for (jj = 0; jj < tms; jj++) {
								IMANComponentRule equ = rules[jj];
								Debug.println("       ->  '" + equ.getName() + "'");
							}

							for (hk = 0; hk < tms; hk++) {
								IMANComponentRule equ = rules[hk];
								equ.dump();
							}
						}
					}
					catch (IMANException exc) {
						Debug.println("*** Caught exception '"
							+ exc.toString() + "' from IMANComponentTaskTemplate.dump()");
						Debug.printStackTrace(exc);
					}
					try {
						handlers = getActionHandlers(aIx);
						tms = (handlers == null ? 0 : handlers.length);
						if (tms > 0) {
							Debug.println("    ==> " + tms + " action handlers for action " + aIx);

							for (jj = 0; jj < tms; jj++) {
								IMANComponentActionHandler equ = handlers[jj];
								Debug.println("       ->  '" + equ.getName() + "'");
							}
							for (hk = 0; hk < tms; hk++) {
								IMANComponentActionHandler equ = handlers[hk];
								equ.dump();

							}
						}
					}
					catch (IMANException exc) {
						Debug.println("*** Caught exception '"
							+ exc.toString() + "' from IMANComponentTaskTemplate.dump()");
						Debug.printStackTrace(exc);
					}
				}

				// get location
				Point lc = getLocation();
				Debug.println("    getLocation(): ");
				Debug.print("        (x, Y) = (" + lc.x + ", " + lc.y + ")");
				lc = getStartNodeLocation();
				Debug.print("  (xs, ys) = (" + lc.x + ", " + lc.y + ")");
				lc = getCompleteNodeLocation();
				Debug.println("  (xc, yc) = (" + lc.x + ", " + lc.y + ")");
				Debug.println("End--" 
						+ " TaskTemplate [" + toString() 
						+ "], uid " + getUid() + "  -----------------\n");
				
			}
			catch (IMANException ime) {
				Debug.println("*** caught exception [" + ime.toString()
					+ "] int task definition dump();");
				Debug.printStackTrace(ime);
			}

			// recurse down the hierarchy
			IMANComponentTaskTemplate[] children = getSubtaskDefinitions();
			int totalComponentChildren = (children == null ? 0 : children.length);
			for (int ii = 0; ii < totalComponentChildren; ii++) {
				children[ii].dump();
			}
		}
	}

	/**
	 * Turns a stored location string back into a Point. Only the exact separator ", " is accepted,
	 * so the three location setters and this parser must change together.
	 */
	private Point stringToPoint(String pointAsString) {
		Point point = null;
		String newValue = pointAsString;
		int totalSize = newValue.length();
		// Parses the "x, y" form the location setters write, splitting on a comma followed by a
		// space. For "120, 45" the comma is at index 3, so x comes from "120" and y from index 5
		// to the end, "45". A value without ", " makes this -1, and the substring below then
		// throws StringIndexOutOfBoundsException. A part that is not an integer throws
		// NumberFormatException, and a null argument throws NullPointerException at length().
		int commaPosition = newValue.indexOf(", ");
		Integer newX = new Integer(newValue.substring(0, commaPosition));
		// The y part starts two characters past the comma to skip both the comma and the space.
		// "-1, -1", which is stored for a null point, reads back as (-1, -1) and not as null.
		Integer newY = new Integer(newValue.substring(commaPosition + 2, totalSize));
		point = new Point(newX.intValue(), newY.intValue());
		return point;
	}
	/**
	 * Check if a task template is locked by the current user.
	 */
	public boolean isLockedByMe() {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.isLockedByMe");
			Journal.endParameter();
		}
		// The lock check is decided by the static type method. This object only journals the
		// result.
		boolean verdict = IMANComponentTaskTemplateType.isLockedByMe(this);
		if (Journal.assertActive()) {
			Journal.returnValue("Verdict", verdict);
			Journal.endMethod();
		}
		return verdict;
	}

	/**
	 * Gets property show_in_process_stage_list
	 * 
	 * @return the logical value of the property
	 * @throws IMANException if the property is not available
	 */
	public boolean isToShowInProcessStageList() throws IMANException{
		
		if (Journal.assertActive()) {
		Journal.startMethod("IMANComponentTaskTemplate.isToShowInProcessStageList");
		Journal.endParameter();
		}
		boolean is_to_show = false;
	
		IMANProperty imanProp = getIMANProperty(PROP_SHOW_IN_PROCESS_STAGE);
		
    	// A missing property object is turned into an IMANException carrying
    	// INVALID_PROPERTY_FOR_TEMPLATE and not into a false result.
    	if(imanProp != null)
    	    is_to_show = imanProp.getLogicalValue();
    	else
    		throw new IMANException(INVALID_PROPERTY_FOR_TEMPLATE);
	
		if (Journal.assertActive()) {
			Journal.returnValue("is_to_show_in_process_stage_list", is_to_show);
			Journal.endMethod();
		}
	   return is_to_show ;
	}
	
	/**
	 * The getNamedACL method retrieves the Named ACL
	 * (i.e., named_acl)
	 *
	 * @return the component named acl.
	 *
	 * @exception IMANException
	 * a serious error
	 */

	public String getNamedACL() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.getNamedACL");
			Journal.endParameter();
		}

		String namedACL = getProperty(IMANComponentTaskTemplate.PROP_NAMED_ACL);

		if (Journal.assertActive()) {
			Journal.returnValue(PROP_NAMED_ACL, namedACL);
			Journal.endMethod();
		}
		return namedACL;
	}
	
	/**
	 * The hasSubtaskTemplate method will return true or false
	 * depending on the hasSubtaskTemplate property
	 */
	public boolean hasSubtaskTemplate() throws IMANException {
		
		String hasSubtaskTemplateStr = null;
		String logicalTrueLabel = null;
		boolean hasSubtaskTemplate = false;		
		
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentTaskTemplate.hasSubtaskTemplate");
			Journal.endParameter();
		}

		try
		{
			// getProperty gives a string, so the has_subtask_template value is compared with the
			// text service's label for logical true and not with a boolean.
			logicalTrueLabel = session.getTextService().getTextValue("gk_logical_true_label");  
		}
		catch (Exception ex)
		{			
			// Any failure in the label lookup leaves the label null. The method then returns false
			// without reading the property.
			logicalTrueLabel = null;
		}

		if(logicalTrueLabel != null)
		{
		    hasSubtaskTemplateStr = "";
	    
		    hasSubtaskTemplateStr = getProperty(IMANComponentTaskTemplate.PROP_HAS_SUBTASK_TEMPLATE);

		    // The match is exact and case-sensitive. Any other value, including an empty one,
		    // yields false.
		    if( hasSubtaskTemplateStr.equals(logicalTrueLabel))
			{
				hasSubtaskTemplate = true;				
			}
			else
			{
				hasSubtaskTemplate = false;				
			}		    
	    }
	    
		if (Journal.assertActive()) {
			Journal.returnValue(PROP_HAS_SUBTASK_TEMPLATE, hasSubtaskTemplate);
			Journal.endMethod();
		}
		return hasSubtaskTemplate;
	}
	
}
