package com.velnerix.iman.workflow.commands.importtemplate;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This class is an AIF abstract operation for importing a process template.
 * 
 */


public class ImportTemplateOperation extends AbstractAIFOperation {

	private String processTemplateName;
	private IMANSession session;
	private Registry registry;
	private AIFDesktop desktop = null;
	/** Registry key for loading the abort message */
	public static final String ABORT_REG_KEY = "abort";
	/** Registry key for loading the import template message */
	private static final String IMPORT_TEMPLATE_MSG_REG_KEY = "ImportTemplateMessage";
	/** Registry key for loading the missing template name message */
	private static final String NO_NAME_MSG_REG_KEY = "noProcessTemplateNameMessage";

	/** Creates a process template import operation for the named template.
	 * 
	 * @param session IMANSession for the operations
	 * @param desktop Desktop for this operation
	 * @param processTemplateName Name of the importing process template
	 * @param TaskTemplateObj For TaskTemplate Object 
	 */
	public ImportTemplateOperation(IMANSession session, AIFDesktop desktop,
	        String processTemplateName, IMANComponentTaskTemplate TaskTemplateObj) {
		this.session = session;
		this.registry = Registry.getRegistry(this);
		this.processTemplateName = processTemplateName;
		this.desktop = desktop;

	}

	/** Creates a process template import operation without a template name. */
	public ImportTemplateOperation(IMANSession session, AIFDesktop desktop) {
		// processTemplateName stays null, so importTemplate only posts the missing-name status and
		// returns without error.
		this.session = session;
		this.registry = Registry.getRegistry(this);
		this.desktop = desktop;
	}

	/** Runs the import; on failure reports the error on the desktop, or on
	 * standard error when there is no desktop, and rethrows it.
	 * Overridden from <code>AbstractAIFOperation</code>.
	 * 
	 * @exception Exception Any exceptions that occur.
	 */
	@Override
    public void executeOperation() throws Exception {
		try {
			importTemplate();
		} catch (Exception e) {
			// A missing name appears as "null" in the message. The exception text comes after " -
			// ".
			String errorMsg = registry.getString("failToImport") + " " + this.processTemplateName + " - " + e.toString();
			// With no desktop the message goes to standard error instead of a dialog.
			if (desktop != null) new MessageBox(desktop, errorMsg, null, registry.getString("error.TITLE"), MessageBox.ERROR, true).setVisible(true);
			else {
				System.err.println(errorMsg);
			}
			// Rethrown so the caller still sees the failure after it has been reported.
			throw e;
		}
	}

	 

	/** Looks up the EPMTaskTemplate type for the named process template and updates the session status.
	 * 
	 * @exception IMANException Any kernel exception that occurs.
	 */
	public void importTemplate() throws IMANException {
		session.setStatus(registry.getString(IMPORT_TEMPLATE_MSG_REG_KEY) + " ...");
		//  note that the imports have been aborted if requested
		if (abortRequested) {
			session.setStatus(registry.getString(ABORT_REG_KEY)); // to let user know
			return;
		}

		// if no process template name was selected, report this problem and return
		if (processTemplateName == null || processTemplateName.length() == 0) {
			session.setStatus(registry.getString(NO_NAME_MSG_REG_KEY));
			return;
		}
		try {
			 // The returned type is not kept. Only a thrown IMANException marks failure, and ready
			 // status is set only when the lookup succeeds.
			 session.getTypeComponent("EPMTaskTemplate"); 
			
			session.setReadyStatus();
		} catch (IMANException ke) {
			// The status shows the kernel error before it is rethrown. executeOperation then
			// reports it again with the template name.
			session.setStatus(ke.toString());
			throw ke;
		}
	}
}
