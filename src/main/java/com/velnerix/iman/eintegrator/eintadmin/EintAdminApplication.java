package com.velnerix.iman.eintegrator.eintadmin;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.iman.eintegrator.eintom.eIntegratorApplicationPanel;
import com.velnerix.iman.kernel.SessionChangedEvent;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * Application container for Admin Application
 * defines the main application GUI components.
 */
public class EintAdminApplication extends AbstractIMANAdminApplication

{
	/*
	 * ============================================================ Fields
	 * ============================================================
	 */

	protected EintAdminApplicationPanel panel =
		(EintAdminApplicationPanel)getApplicationPanel();

	/*
	 * ============================================================ Constructors
	 * ============================================================
	 */

	public EintAdminApplication(AIFDesktop d) throws Exception
	{
		// Once super() returns, the field initializer has set panel, so the DBA flag can be pushed
		// to it on the next line.
		super(d, AbstractAIFUIApplication.READ_ONLY);
		panel.setIsDBA(isDBAPrivileged());
	}

	/*
	 * ============================================================ Methods
	 * ============================================================
	 */

	/** Provide initialization for application. */
	public void initialize()
	{
		panel.initialize();
	}

	/** Initialize the application display frame. */
	public void initializeDisplay()
	{
		// Re-read the panel so this field refers to whatever panel was last registered through
		// setApplicationPanel.
		panel = (EintAdminApplicationPanel)getApplicationPanel();

		panel.initializeDisplay();
	}

	/**
	 * Allow the application to prepare for shutdown.
	 **/
	public boolean close() throws Exception
	{
		// This local shadows the panel field; it is the object-mapping panel, and its ODBC
		// connection is closed before the base close runs.
		eIntegratorApplicationPanel panel = geteIntegratorApplicationPanel();

		if (panel != null)
			panel.closeODBCConnection();

		return super.close();

	}

	/**
	 * @return the eintegrator application panel
	 */
	public eIntegratorApplicationPanel geteIntegratorApplicationPanel()
	{
		return panel.geteIntegratorApplicationPanel();
	}

	/**
	 * Respond to the <CODE>SessionChangedEvent</CODE> and refresh the
	 * DBA privilege flag of the panel.
	 *
	 * @param aiFSessionChangedEvent
	 *            The <CODE>SessionChangedEvent</CODE> to be handled
	 * @see SessionChangedEvent
	 */
	public void sessionChanged(SessionChangedEvent aiFSessionChangedEvent)
	{
		super.sessionChanged(aiFSessionChangedEvent);

		// Runs after the base handler so the privilege check reflects the new session; the panel
		// forwards the flag only if it changed.
		panel.setIsDBA(isDBAPrivileged());
	}

	/**
	 * Set the menu bar for this application
	 * 
	 * @param menu
	 *            The new application menu bar
	 */
	public void setApplicationMenuBar(JMenuBar menu)
	{
		super.setApplicationMenuBar(menu);
		// The object-mapping panel gets the same menu bar; the null check covers the case where
		// that panel has not been built yet.
		eIntegratorApplicationPanel eIntPanel = geteIntegratorApplicationPanel();

		if (eIntPanel != null)
			eIntPanel.setApplicationMenuBar(menu);
	}

	/**
	 * Set the toolbar for this application
	 * 
	 * @param toolbar
	 *            The new application tool bar
	 */
	public void setApplicationToolBar(JToolBar toolbar)
	{
		super.setApplicationToolBar(toolbar);

		// As with the menu bar, the toolbar is forwarded only when the object-mapping panel
		// exists.
		eIntegratorApplicationPanel eIntPanel = geteIntegratorApplicationPanel();

		if (eIntPanel != null)
			eIntPanel.setApplicationToolBar(toolbar);
	}

}
