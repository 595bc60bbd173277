package com.velnerix.iman.workflow.commands.exporttemplate;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This operation exports a process template.
 */
public class ExportTemplateOperation extends AbstractAIFOperation
{
	//------------------------------------------------------------------------------
	//                              CONSTANTS
	//------------------------------------------------------------------------------
	
	/**
	 * This abort key is used when canceling an operation.
	 */
	public static final String ABORT_REG_KEY = "abort";

	/**
	 * Registry Key for the export template message.
	 */
	private static final String EXPORT_TEMPLATE_MSG_REG_KEY =
		"exportTemplateMessage";

	/**
	 * Registry Key for the no process template name message.
	 */
	private static final String NO_NAME_MSG_REG_KEY =
		"noProcessTemplateNameMessage";
		
	//------------------------------------------------------------------------------
	//                            INSTANCE VARIABLES
	//------------------------------------------------------------------------------
		
	/**
	 * Name of the process template to export.
	 */
	private String processTemplateName;
	
	/**
	 * The session for this operation
	 */
	private IMANSession session;
	
	private Registry registry;
	
	private AIFDesktop desktop = null;
	
	//------------------------------------------------------------------------------
	//                                CONSTRUCTOR(s)
	//------------------------------------------------------------------------------
	/**
	 * Initializes a new instance.
	 */
	public ExportTemplateOperation(IMANSession session, AIFDesktop desktop, String processTemplateName,
			IMANComponentTaskTemplate template)
	{
		this.session = session;
		registry = Registry.getRegistry(this);
		this.processTemplateName = processTemplateName;
		this.desktop = desktop;
	}
	
	/**
	 * This constructor leaves processTemplateName null, so exportTemplate stops at the no-name
	 * check.
	 */
	public ExportTemplateOperation(IMANSession session,  AIFDesktop desktop)
	{
		this.session = session;
		registry = Registry.getRegistry(this);
		this.desktop = desktop;
	}
	
	//------------------------------------------------------------------------------
	//                              PUBLIC METHODS
	//------------------------------------------------------------------------------
	
	/**
	 * Exports the process template, reporting any failure before
	 * rethrowing it.
	 *
	 * @return     Nothing
	 */
	public void executeOperation() throws Exception
	{
		// A failure is reported with the template name in a message box on the desktop, or on
		// stderr when there is no desktop. It is then rethrown so the caller still sees it.
		try {
			exportTemplate();
		}
		catch(Exception e) {
			String msg = registry.getString("failToExport") + " " + processTemplateName +
					" - " + e.toString();
			if ( desktop != null )
				(new MessageBox(desktop, msg,null,registry.getString(
						"error.TITLE"), MessageBox.ERROR, true)).setVisible(true);
			else
				System.err.println( msg );
			throw e;
		}
		return;
	}
	
	/**
	 * Looks up the process template type for the named template.
	 *
	 * @return Nothing.
	 * @exception IMANException thrown by the IMAN Subsystem
	 */
	public void exportTemplate() throws IMANException
	{
		// Set status bar message.
		session.setStatus(registry.getString(EXPORT_TEMPLATE_MSG_REG_KEY) + " ...");
		
		// Check for cancel event.
		if( abortRequested )
		{
			// abortRequested is checked once, before any work. Returning normally means
			// executeOperation treats a cancel as success.
			session.setStatus(registry.getString("abort"));
			return;
		}
		
		// No Process Template Name
		if( processTemplateName == null || processTemplateName.length() == 0 )
		{
			// A missing or empty name sets the status and returns without throwing.
			session.setStatus(registry.getString(NO_NAME_MSG_REG_KEY));
			return;
		}
		
		try {
			// Only the type lookup happens here. A failure puts the exception text in the status
			// bar and is rethrown to executeOperation, and the ready status is set only on
			// success.
			session.getTypeComponent("EPMTaskTemplate");
			session.setReadyStatus();
		}
		catch (IMANException iex) {
			session.setStatus(iex.toString());
			throw iex;
		}
	}
	
}
