/*
 * Builds the process designer menu bar in its constructor: it checks once whether the session user
 * is a system administrator, adds a New Process item to File, builds Edit, View, Tools and Go
 * menus, lets registered add-ons extend the bar and then applies browse mode. Each builder inserts
 * its menu at menuIndex and increments it, so the left-to-right order follows the call order. Only
 * administrators get the mode radio items, the template radio group, the clipboard and delete
 * items and the export, import and purge tools; processSetModeRequest enables or disables these
 * per mode and does nothing for other users. Command suppression is applied when the bar joins a
 * displayed hierarchy.
 */
package com.velnerix.iman.workflow.processdesigner;

import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.UIAddonHelper;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * App menu bar for Process Designer Application. Items that only a system
 * administrator may use are added only for such users.
 */

public class ProcessDesignerApplicationMenuBar extends AIFUIApplicationMenuBar 
{
	public static final String FILE_MENU = "fileMenu";

	public static final String EDIT_MENU = "editMenu";
	public static final String MODE_MENU = "modeMenu";
	public static final String TEMPLATE_MENU = "templateMenu";
	public static final String VIEW_MENU = "viewMenu";
	public static final String GO_MENU = "goMenu";
	public static final String TOOLS_MENU = "toolsMenu";

	public static final String NEW_PROCESS_ACTION = "newProcessTemplateAction";		// File->New->Process 
	public static final String BROWSE_ACTION = "browseAction";
	public static final String EDIT_ACTION = "editAction";

	public static final String CUT_ACTION = "cutAction";
	public static final String COPY_ACTION = "copyAction";
	public static final String PASTE_ACTION = "pasteAction";
	public static final String DELETE_ACTION = "deleteAction";

	public static final String TEMPLATE_FILTER_ACTION = "templateFilterAction";
	public static final String PURGE_TEMPLATE_ACTION = "purgeTemplateAction";
	public static final String USER_SETTINGS_ACTION = "userSettingAction";
	public static final String PREFERENCES_ACTION = "preferencesAction";

	public static final String REFRESH_WINDOW_ACTION = "refreshWindowAction";
	public static final String EXPAND_ACTION = "expandAction";
	public static final String EXPAND_BELOW_ACTION = "expandBelowAction";
	public static final String PROPERTIES_ACTION = "propertiesAction";
	public static final String TASK_PROPERTIES_ACTION = "taskPropertiesAction";
	public static final String ORGANIZATION_ACTION = "organizationAction";

	public static final String GO_UP_ACTION = "goUpALevelAction";
	public static final String GO_DOWN_ACTION = "goDownALevelAction";
	public static final String GO_TOP_ACTION = "goTopLevelAction";

	public static final String TOOLS_EXPORT_ACTION = "exportTemplateAction";
	public static final String TOOLS_IMPORT_ACTION = "importTemplateAction";

	public static final String TEMPLATE_KEY_NAMES_REG_KEY = "taskTemplateActionKeyNames";

	public static final String PROCESSDESG_MENUBAR_ADDON =
			 "com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplicationMenuBar.ADDON";

	/**
	 * Next insertion index on the bar, starting at 1; with the constructor's call order Edit lands
	 * at 1, View at 2, Tools at 3 and Go at 4.
	 */
	public int menuIndex = 1;
	/**
	 * Set once in the constructor from the session; if the check fails it stays false and no
	 * administrator items are built.
	 */
	public boolean isSA = false;

	private AbstractAIFUIApplication app;
	private Registry registry;

	/**
	 * These items, browse, edit and templateGroup are created only when isSA is true and stay null
	 * otherwise; processSetModeRequest reads them only under the same check.
	 */
	protected JMenuItem cut;
	protected JMenuItem copy;
	protected JMenuItem paste;
	protected JMenuItem delete;

	protected JMenuItem browse;
	protected JMenuItem edit;

	protected ButtonGroup templateGroup;

	public ProcessDesignerApplicationMenuBar(AbstractAIFUIApplication paramAbstractAIFUIApplication)
	{		
		super(paramAbstractAIFUIApplication);

		if(registry == null)
		{
			registry = Registry.getRegistry(this);
		}

		app = paramAbstractAIFUIApplication;

		// Must run before the menu builders, since each one branches on isSA.
		isSA = getSAStatus();

		manipulateFileMenu();

		addEditMenu();
		addViewMenu();
		addToolsMenu();

		addGoMenu();					

		// Add-ons run after the built-in menus exist and before the initial mode is applied.
		UIAddonHelper.addOn(this, paramAbstractAIFUIApplication, PROCESSDESG_MENUBAR_ADDON);

		// Called directly rather than through setMode, so browse mode takes effect while the
		// constructor runs instead of later on the event queue.
		processSetModeRequest(ProcessDesignerApplication.BROWSE_MODE);
	}

	public void addNotify()
	{
		super.addNotify();
		// Runs after super.addNotify each time the bar is added to a displayed hierarchy, so it
		// acts on menus that are already built.
		CommandSuppressionSuppressor.suppressCommands((AbstractIMANApplication) app, this);
	}

	private void manipulateFileMenu()
	{
		JMenu fileMenu = findMenu(FILE_MENU);		
		// where counts up from 0, so the New Process item becomes the first File entry with a
		// separator directly below it.
		int    where = 0;

		if(isSA)
		{
			addMenuItem(fileMenu, NEW_PROCESS_ACTION, where++);
			fileMenu.insertSeparator(where++);
		}
	}


	private boolean getSAStatus()
	{
		try
		{
			return( ((IMANSession) app.getSession()).isUserSystemAdmin());
		}
		catch (IMANException ex)
		{
			// A failing check shows the error and treats the user as not an administrator.
			new MessageBox(ex).setVisible(true);
			return(false);
		}
	}


	protected void addEditMenu()
	{
		JMenu editMenu = new JMenu ( registry.getString("editMenu.NAME"));
		editMenu.setMnemonic( registry.getChar("editMenu.MNEMONIC", 'E'));
		editMenu.setActionCommand( EDIT_MENU );

		if(isSA)
		{
			JMenu modeMenu = new JMenu ( registry.getString("modeMenu.NAME"));
			modeMenu.setMnemonic( registry.getChar("modeMenu.MNEMONIC", 'M'));
			modeMenu.setActionCommand( MODE_MENU );
			editMenu.add(modeMenu);

			ButtonGroup modeGroup = new ButtonGroup();

			browse = addRadioButtonMenuItem(modeMenu, BROWSE_ACTION);		
			modeGroup.add(browse);
			browse.setSelected(true);

			edit = addRadioButtonMenuItem(modeMenu, EDIT_ACTION);
			modeGroup.add(edit);

			editMenu.addSeparator();

			// Let the registry define the menu elements.
			JMenu templateMenu = new JMenu ( registry.getString("templateMenu.NAME"));			
			templateMenu.setMnemonic( registry.getChar("templateMenu.MNEMONIC", 'T'));
			templateMenu.setActionCommand( TEMPLATE_MENU );
			editMenu.add(templateMenu);

			templateGroup = new ButtonGroup();

			JMenuItem taskMenu;
			// The registry supplies a comma-separated list of template action keys, and a null
			// list gives no items. A key is used only if the registry also defines its NAME
			// string, and a null item from addRadioButtonMenuItem is skipped. For example, with
			// keys a,b,c where only b and c have names, b becomes the first button and is
			// selected, and c is added unselected.
			String[] taskKeyNames = (registry.getStringArray(TEMPLATE_KEY_NAMES_REG_KEY, ","));
			int count = (taskKeyNames != null) ? taskKeyNames.length : 0;
			for(int taskIdx = 0; taskIdx < count; taskIdx++)
			{
                taskMenu = null;
				String key = taskKeyNames[taskIdx] + "." + "NAME";
				if(registry.getString(key, null) != null)
				{
					taskMenu = addRadioButtonMenuItem(templateMenu, taskKeyNames[taskIdx]);
					if(taskMenu != null)
					{			
						templateGroup.add(taskMenu);

						// Set default template selection
						if(templateGroup.getButtonCount() == 1)
							taskMenu.setSelected(true);
					}
				}
			}

			editMenu.addSeparator();

			addMenuItem(editMenu, TEMPLATE_FILTER_ACTION);

			editMenu.addSeparator();

			cut = addMenuItem(editMenu, CUT_ACTION);
			copy = addMenuItem(editMenu, COPY_ACTION);
			paste = addMenuItem(editMenu, PASTE_ACTION);

			editMenu.addSeparator();
	
			delete = addMenuItem(editMenu, DELETE_ACTION);

			editMenu.addSeparator();
		}

		addMenuItem(editMenu, USER_SETTINGS_ACTION);
		addMenuItem(editMenu, PREFERENCES_ACTION);

		add(editMenu, menuIndex++);
	}


	protected void addViewMenu()
	{
		JMenu viewMenu = new JMenu ( registry.getString("viewMenu.NAME"));
		viewMenu.setMnemonic( registry.getChar("viewMenu.MNEMONIC", 'V'));
		viewMenu.setActionCommand(VIEW_MENU);

		addMenuItem(viewMenu, REFRESH_WINDOW_ACTION);

		addMenuItem(viewMenu, EXPAND_ACTION);
		addMenuItem(viewMenu, EXPAND_BELOW_ACTION);

		viewMenu.addSeparator();

		addMenuItem(viewMenu, PROPERTIES_ACTION);
		addMenuItem(viewMenu, TASK_PROPERTIES_ACTION);

		viewMenu.addSeparator();

		addMenuItem(viewMenu, ORGANIZATION_ACTION);

		add(viewMenu, menuIndex++);
	}


	protected void addGoMenu()
	{
		JMenu goMenu = new JMenu ( registry.getString("goMenu.NAME"));
		goMenu.setMnemonic( registry.getChar("goMenu.MNEMONIC", 'G'));
		goMenu.setActionCommand(GO_MENU);

		addMenuItem(goMenu, GO_UP_ACTION);
		addMenuItem(goMenu, GO_DOWN_ACTION);
		addMenuItem(goMenu, GO_TOP_ACTION);

		add(goMenu, menuIndex++);
	}


	protected void addToolsMenu()
	{
		JMenu toolsMenu = new JMenu (registry.getString("toolsMenu.NAME")); 
		toolsMenu.setMnemonic( registry.getChar("toolsMenu.MNEMONIC", 'T'));
		toolsMenu.setActionCommand(TOOLS_MENU);

		// Export and import come before purge; all three appear only for administrators, so other
		// users get an empty Tools menu that is still added to the bar.
		if(isSA)
		{
			addMenuItem(toolsMenu, TOOLS_EXPORT_ACTION);
			addMenuItem(toolsMenu, TOOLS_IMPORT_ACTION);
		}

		if(isSA)
		{
			addMenuItem(toolsMenu, PURGE_TEMPLATE_ACTION);
		}

		add(toolsMenu, menuIndex++);
	}


	/**
	 * Mode changes from outside are queued with invokeLater so the menu items are changed on the
	 * Swing event thread; val is final so the runnable can read it.
	 */
	public void setMode(final int val)
	{	
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				processSetModeRequest(val);
			}
		});
	}


	private void processSetModeRequest(int mode)
	{
		if(isSA)
		{
			// BROWSE_MODE selects Browse and disables the editing items; any other value, such as
			// EDIT_MODE or EDIT_OFFLINE_MODE, selects Edit and enables them.
			boolean enabled = true;

			if(mode == ProcessDesignerApplication.BROWSE_MODE)
			{
				enabled = false;
				browse.setSelected(true);
			}
			else
			{
				edit.setSelected(true);
			}

			// Copy is not toggled, so it keeps whatever state it had in both modes; only cut,
			// paste, delete and the template buttons follow the mode.
			cut.setEnabled(enabled);
			paste.setEnabled(enabled);
			delete.setEnabled(enabled);

			Enumeration enum1 = templateGroup.getElements();
			if(enum1 != null)
			{
				AbstractButton button = null;
				while(enum1.hasMoreElements())
				{
					button = (AbstractButton) enum1.nextElement();
					button.setEnabled(enabled);
				}
			}

			// Revalidating and repainting make the new selection and enabled states show.
			revalidate();
			repaint();
		}
	}


	/**
	 * Returns null for non-administrators, since the group is created only for them.
	 */
	public ButtonGroup getTemplateTaskGroup()
	{
		return(templateGroup);
	}
}
