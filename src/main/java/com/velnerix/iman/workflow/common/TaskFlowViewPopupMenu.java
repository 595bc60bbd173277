/*
 * Builds the right-click menu for a task flow view. Its items are copy and delete process,
 * refresh, an audit entry, then navigation up, down and to the top level, in groups split by
 * separators. Each item is added by its action key, which the inherited menu resolves through the
 * registry it was built with. The form of the audit entry depends on a site preference. Once the
 * menu is attached to a component, command suppression is applied to it for the owning
 * application.
 */
package com.velnerix.iman.workflow.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIPopupMenu;
import com.velnerix.iman.commands.audit.AuditMenu;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * A popup menu for the FlowView
 */

public class TaskFlowViewPopupMenu extends AbstractAIFUIPopupMenu
{
	/**
	 * Action keys handed to addMenuItem; each must name an action the menu's registry can resolve.
	 */
	public static final String COPY_PROCESS_ACTION = "copyProcessAction";
	public static final String DELETE_PROCESS_ACTION = "deleteProcessAction";
	public static final String REFRESH_WINDOW_ACTION = "refreshWindowAction";
	public static final String AUDIT_ACTION = "auditAction";
	public static final String GO_UP_ACTION = "goUpALevelAction";
	public static final String GO_DOWN_ACTION = "goDownALevelAction";
	public static final String GO_TOP_ACTION = "goTopLevelAction";

	public TaskFlowViewPopupMenu(AbstractAIFUIApplication application)
	{
		super(application);
	}

	public TaskFlowViewPopupMenu(JPanel panel)
	{
		super(panel);
	}

	public TaskFlowViewPopupMenu(
		AbstractAIFUIApplication application,
		Registry reg)
	{
		super(application,reg);
	}

	public TaskFlowViewPopupMenu(JPanel panel, Registry reg)
	{
		super(panel,reg);
	}

	/**
	 * Called by the inherited menu to fill itself; the order of calls here is the order the items
	 * appear.
	 */
	protected void initialize()
	{
		addMenuItem(COPY_PROCESS_ACTION);
		addMenuItem(DELETE_PROCESS_ACTION);
		addSeparator();
		addMenuItem(REFRESH_WINDOW_ACTION);
		addAuditMenu();
		addSeparator();
		addMenuItem(GO_UP_ACTION);
		addMenuItem(GO_DOWN_ACTION);
		addMenuItem(GO_TOP_ACTION);
	}

	protected void addAuditMenu()
	{
		JMenu mnu = null;
		// The session is cast to an IMAN session so its preference service can be asked for the
		// site audit setting.
		IMANSession session = (IMANSession) this.application.getSession();
		String sData = null;
 		try
		{
			sData = session.getPreferenceService().getString(
				IMANPreferenceService.IMAN_preference_site,
				"IMAN_audit_manager");
		}
		catch (Exception e)
		{
			// fall back to the audit file action
			sData = "OFF";
		}
		// Only the text ON, in any letter case, gives the audit manager submenu; any other value,
		// or a failed lookup, which forces OFF, gives a single audit file item instead.
		if ( sData.equalsIgnoreCase("ON") )
		{
			mnu = new AuditMenu(this, session);
			add(mnu);
		}
		else
		{
			JMenuItem mi = addMenuItem("auditFileAction");
			// The single audit file item takes its displayed text from the registry key
			// auditMenu.NAME.
			mi.setText(this.registry.getString("auditMenu.NAME"));
		}
	}

	public void addNotify()
	{
		super.addNotify();
		try
		{
			// Suppression runs only after the superclass has attached the menu; it needs the
			// application to be an AbstractIMANApplication, and any exception here, a failed cast
			// included, leaves the menu as built.
			CommandSuppressionSuppressor.suppressCommands((AbstractIMANApplication)this.application, this);
		}
		catch (Exception e)
		{
			// suppression failures are ignored
		}
		// packed once the popup is shown: packing it while it is being added shows it anew without end
		javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { pack(); } });
	}
}
