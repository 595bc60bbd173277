/*
 * Adapts a workflow process object whose component type name is EPMJob. Getters read the
 * object_desc property or take related components through the root_task, process_definition and
 * audit_file_tag properties. Workflow actions, the lock, save and unlock steps for the process
 * definition, and the signoff report are forwarded to the IMANComponentProcessType held in
 * componentType. Each public method except delete and dump is wrapped in Journal start and end
 * calls. dump writes the process, its root task and optionally that task's definition to the debug
 * log.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * Component Adapter For Process Object

 */

public class IMANComponentProcess extends IMANComponent {

	/**
	 * Name of component type
	 */
	public final static String TYPE_NAME = "EPMJob";

    /**
     * Name of description property
     */
	public final static String PROP_OBJECT_DESCRIPTION = "object_desc";

    /**
     * Name of root task property
     */
	public final static String PROP_ROOT_TASK = "root_task";

    /**
     * Name of process definition property
     */
    public final static String PROP_PROCESS_DEFINITION = "process_definition";

    /**
     * Name of process audit log property
     */
    public final static String PROP_AUDIT_FILE = "audit_file_tag";

	/**
	 * Get process name
	 */
	public String getName() {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentProcess.getName");
			Journal.endParameter();
		}
		// The name comes from the inherited toString, not from a property, so getName never throws
		// IMANException.
		String name = toString();
		if (Journal.assertActive()) {
			Journal.returnValue("Name", name);
			Journal.endMethod();
		}
		return name;
	}

	/**
	 * Get process instruction
	 */
	public String getInstructions() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentProcess.getInstructions");
			Journal.endParameter();
		}
		// The instructions are stored in the object_desc property.
		String description = getProperty(PROP_OBJECT_DESCRIPTION);
		if (Journal.assertActive()) {
			Journal.returnValue("Description", description);
			Journal.endMethod();
		}
		return description;
	}

	/**
	 * Set process instructions
	 */
	public void setInstructions(String instructions) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentProcess.setInstructions");
			Journal.parameterIn(instructions);
			Journal.endParameter();
		}
		// Null is stored as an empty string, so clearing the instructions writes "" rather than
		// passing null to setProperty.
		if (instructions == null) {
			instructions = "";
		}
		setProperty(PROP_OBJECT_DESCRIPTION, instructions);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Get a process root task
	 */
	public IMANComponentTask getRootTask() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentProcess.getRootTask");
			Journal.endParameter();
		}
		// Only the first related component is used, so extra entries are ignored. An empty array
		// yields null.
		IMANComponent[] rootTaskArray = getRelatedComponents(PROP_ROOT_TASK);
		IMANComponentTask rootTaskComponent = null;
		if (rootTaskArray.length > 0) {
			rootTaskComponent = (IMANComponentTask) rootTaskArray[0];
		}
		if (Journal.assertActive()) {
			Journal.returnValue("rootTaskComponent", rootTaskComponent);
			Journal.endMethod();
		}
		return rootTaskComponent;
	}

	/**
	 * Get a process definition
	 */
	public IMANComponentTaskTemplate getProcessDefinition() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentProcess.getProcessDefinition");
			Journal.endParameter();
		}

		IMANComponent[] imanComponentArray = getRelatedComponents(PROP_PROCESS_DEFINITION);
		IMANComponentTaskTemplate foundProcessTemplate = null;
		// Same first-element rule as getRootTask; null means no process definition is related.
		if (imanComponentArray.length > 0) {
			foundProcessTemplate = (IMANComponentTaskTemplate) imanComponentArray[0];
		}
		if (Journal.assertActive()) {
			Journal.returnValue("ProcessTemplate", foundProcessTemplate);
			Journal.endMethod();
		}
		return foundProcessTemplate;
	}

	/**
	 * Get a process audit file
	 */
	public IMANComponent getAuditFile() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentProcess.getAuditFile");
			Journal.endParameter();
		}

		// The audit file is read as a single related component, not as an array.
		IMANComponent auditFileComponent = getRelatedComponent(PROP_AUDIT_FILE);

		if (Journal.assertActive()) {
			Journal.returnValue("AuditFileComponent", auditFileComponent);
			Journal.endMethod();
		}
		return auditFileComponent;
	}

	/////////////////////////////////////////
	// Request implementastions object     //
	// method                              //
	/////////////////////////////////////////

	/**
	 * Perform ation on process
	 */
	public void performAction(int action, String template) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentProcess.performAction");
			Journal.parameterIn(action);
			Journal.parameterIn(template);
			Journal.endParameter();
		}
		((IMANComponentProcessType)componentType).performAction(this, action, template);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Lock a process definition
	 */
	public IMANComponentTaskTemplate lockProcessDefinition() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentProcess.lockProcessDefinition");
			Journal.endParameter();
		}
		// lockProcessDefinition, saveProcessDefinition and unlockProcessDefinition each forward
		// separately to the type. No call order between them is enforced in this class.
		IMANComponentTaskTemplate template = ((IMANComponentProcessType) componentType).lockProcessDefinition(this);
		if (Journal.assertActive()) {
			Journal.returnValue("IMANComponentTaskTemplate", template);
			Journal.endMethod();
		}
		return template;
	}

	/**
	 * Save a process definition
	 */
	public void saveProcessDefinition() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentProcess.saveProcessDefinition");
			Journal.endParameter();
		}
		((IMANComponentProcessType) componentType).saveProcessDefinition(this);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Unlock a process definition
	 */
	public void unlockProcessDefinition() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentProcess.unlockProcessDefinition");
			Journal.endParameter();
		}
		((IMANComponentProcessType) componentType).unlockProcessDefinition(this);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Delete the process
	 */
	public void delete() throws IMANException {
		// No logging performed on this method.
		componentType.delete(this);
	}

/////////////////////////////////
// Dump                        //
/////////////////////////////////
		public void dump(){
		// Exceptions from getInstructions, getType or getRootTask jump to the outer catch, which
		// ends the dump early.
		try{	
			if (Debug.isOn("epmdump")){
				Debug.println("------------------------------------------------");
				Debug.println("====> Info. on  Process component...");
				Debug.println("    Process desc: '" + getInstructions() + "'");
				Debug.println("    toString(): '" + toString() + "'");
				Debug.println("    getType():  '" + getType() + "'");
				
				IMANComponentTask rootTask = getRootTask();
				
				if (rootTask != null) {
					// Errors while dumping the root task are caught here, so the definition dump
					// and the closing line still run.
					try {
						Debug.println("    Root task: '" + rootTask.getName() + "'");
						rootTask.dump();
					}catch(IMANException i){
						Debug.printStackTrace(i);
					}
	
					// The definition is dumped only when this second debug flag check passes as
					// well as epmdump.
					if (Debug.isOn("epmdumppd,epmpddump")){
						// getTaskDefinition sits outside the inner try, so its failure skips the
						// closing line and goes to the outer catch.
						IMANComponentTaskTemplate processDef = rootTask.getTaskDefinition();
						if (processDef != null) {
							try{
								Debug.println("========================================");
								Debug.println("    Root task definition: '" + processDef.getName() + "'");
								processDef.dump();
							}catch(IMANException i){
								Debug.printStackTrace(i);
							}
						}
					}
				}
				Debug.println("END OF Process [" + toString() + "]");
			}
		}catch(IMANException i){
			// The failure message is printed only under epmdump, but the stack trace is always
			// passed to Debug.
			if (Debug.isOn("epmdump")){
				Debug.println("*** caught exception [" + i.toString() + "] in process component dump();");
			}
			Debug.printStackTrace(i);
		}
	}
	
	/**
	 * Generate the Signoff report
	 */
	public String[] generateSignoffReport() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentProcess.generateSignoffReport");
			Journal.endParameter();
		}
		// The report is built entirely by the process type. Its return value is not recorded in
		// the journal, unlike the other getters.
		String[] signoffReport = ((IMANComponentProcessType)componentType).generateSignoffReport(this);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
		return signoffReport;
	}

}
