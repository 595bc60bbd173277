/*
 * Builds the process viewer's menu bar: the constructor creates Edit, View, Go and Actions menus
 * from registry keys and keeps the item instances in fields. When the application switches mode it
 * calls setModeOptions, which empties the Edit and View menus and re-adds those same instances in
 * a mode-specific order, creating cut, paste and the template menu only on the first design-mode
 * switch and removing the Actions menu in design mode. The audit entry is decided once from a site
 * preference and reused afterwards. addNotify applies command suppression once the bar joins a
 * component hierarchy.
 */
package com.velnerix.iman.workflow.processviewer;

import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.commands.audit.AuditMenu;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ProcessViewerApplicationMenuBar extends AIFUIApplicationMenuBar
{
	/**
	 * Each menu key is set as the menu's action command and used as the registry prefix for its
	 * ".NAME" text and ".MNEMONIC" character.
	 */
	public final static String FILE_MENU = "fileMenu";
	public final static String EDIT_MENU = "editMenu";
	public final static String MODE_MENU = "modeMenu";
	public final static String VIEW_MENU = "viewMenu";
	public final static String GO_MENU = "goMenu";
	public final static String ACTIONS_MENU = "actionsMenu";
	
	/**
	 * Action keys are passed to addMenuItem or addRadioButtonMenuItem; the two mode keys hold the
	 * same strings the application uses to find its mode toolbar buttons.
	 */
	public final static String COPY_ACTION = "copyAction";
	public final static String COPYPROCESS_ACTION = "copyProcessAction";
	public final static String USER_SETTINGS_ACTION = "userSettingAction";
	public final static String PREFERENCES_ACTION = "preferencesAction";	
	public final static String DESIGN_MODE_ACTION = "designModeAction";
	public final static String EXECUTE_MODE_ACTION = "executeModeAction";
	public final static String CUT_ACTION = "cutAction";
	public final static String PASTE_ACTION = "pasteAction";
	public final static String DELETE_ACTION = "deleteAction";
	public final static String TEMPLATE_MENU = "templateMenu";
	
	public final static String REFRESH_ACTION = "refreshAction";
	public final static String REFRESH_WINDOW_ACTION = "refreshWindowAction";
	public final static String EXPAND_ACTION = "expandAction";
	public final static String EXPAND_BELOW_ACTION = "expandBelowAction";
	public final static String TASK_PROPERTIES_ACTION = "taskPropertiesAction";
	public final static String PROPERTIES_ACTION = "propertiesAction";
	public final static String AUDIT_FILE_ACTION = "auditFileAction";
	public final static String ACCESS_ACTION = "accessAction";
	public final static String ORGANIZATION_ACTION = "organizationAction";
	
	public final static String GO_UP_ACTION = "goUpALevelAction";
	public final static String GO_DOWN_ACTION = "goDownALevelAction";
	public final static String GO_TOP_ACTION = "goTopLevelAction";
	public final static String ASSIGN_ACTION = "assignAction";
	
	public final static String START_ACTION = "startAction";
	public final static String COMPLETE_ACTION = "completeAction";
	public final static String SUSPEND_ACTION = "suspendAction";
	public final static String RESUME_ACTION = "resumeAction";
	public final static String SKIP_ACTION = "skipAction";
	public final static String UNDO_ACTION = "undoAction";
	public final static String PERFORM_ACTION = "performAction";
	public final static String STANDIN_ACTION = "standinAction";
	
	/**
	 * Registry key whose value is a comma-separated list of template item keys.
	 */
	public final static String TEMPLATE_KEY_NAMES_REG_KEY = "taskTemplateActionKeyNames";
	
	/**
	 * Kept so addAuditMenu can reach the session and addNotify can pass the application to the
	 * suppressor.
	 */
	private AbstractAIFUIApplication app;
	private Registry registry;
	
	/**
	 * These menus and items are created once and then re-added by setModeOptions after each
	 * removeAll; cut, paste and templateMenu stay null until the first design-mode switch, and at
	 * most one of auditMenu and auditFile is ever set.
	 */
	private JMenu actionsMenu = null;
	private JMenu editMenu = null;
	private JMenu viewMenu = null;
	private JMenuItem copy = null;
	private JMenuItem copyProcess = null;
	private JMenuItem delete = null;
	private JMenuItem userSetting = null;
	private JMenuItem options = null;
	private JMenu modeMenu = null;
	private JMenuItem cut = null;
	private JMenuItem paste = null;
	private JMenu templateMenu = null;
	private JMenuItem refresh = null;
	private JMenuItem refreshWindow = null;
	private JMenuItem expand = null;
	private JMenuItem expandBelow = null;
	private JMenuItem taskProperties = null;
	private JMenuItem properties = null;
    private JMenu auditMenu = null;
	private JMenuItem auditFile = null;
	private JMenuItem access = null;
	private JMenuItem organization = null;
	/**
	 * Suppression runs after super.addNotify; the cast requires the application given to the
	 * constructor to be an AbstractIMANApplication, otherwise it throws ClassCastException.
	 */
	public void addNotify() {
		super.addNotify();
		CommandSuppressionSuppressor.suppressCommands ((AbstractIMANApplication)app, this);
	}
	/**
	 * Order matters: registry must be set before the add methods read it, and app must be set
	 * before addViewMenu, whose addAuditMenu call reads the session from it.
	 */
	public ProcessViewerApplicationMenuBar(AbstractAIFUIApplication app)
	{
		super(app);
		if (registry==null)
		{
			registry=Registry.getRegistry(this);
		}
		this.app = app;
		addEditMenu();
		addViewMenu();
		addGoMenu();
		addActionsMenu();
	}
	/**
	 * Container.add with an index throws if the index exceeds the current child count, so Edit
	 * (1), View (2), Go (3) and Actions (4) must be added in that order.
	 */
	protected void addGoMenu()
	{
		JMenu goMenu=new JMenu(registry.getString(GO_MENU+".NAME"));//$NON-NLS-1$
		goMenu.setMnemonic(registry.getChar(GO_MENU+".MNEMONIC",'G'));//$NON-NLS-1$
		goMenu.setActionCommand(GO_MENU);
		addMenuItem(goMenu,GO_UP_ACTION);
		addMenuItem(goMenu,GO_DOWN_ACTION);
		addMenuItem(goMenu,GO_TOP_ACTION);
		add(goMenu,3);
	}
	/**
	 * Held in a field so setModeOptions can remove it in design mode and put it back at index 4.
	 */
	protected void addActionsMenu()
	{
		actionsMenu=new JMenu(registry.getString(ACTIONS_MENU+".NAME"));//$NON-NLS-1$
		actionsMenu.setMnemonic(registry.getChar(ACTIONS_MENU+".MNEMONIC",'A'));//$NON-NLS-1$
		actionsMenu.setActionCommand(ACTIONS_MENU);
		addMenuItem(actionsMenu,PERFORM_ACTION);
		addMenuItem(actionsMenu,ASSIGN_ACTION);
		addMenuItem(actionsMenu,START_ACTION);
		addMenuItem(actionsMenu,COMPLETE_ACTION);
		addMenuItem(actionsMenu,SUSPEND_ACTION);
		addMenuItem(actionsMenu,RESUME_ACTION);
		addMenuItem(actionsMenu,SKIP_ACTION);
		addMenuItem(actionsMenu,UNDO_ACTION);
		addMenuItem(actionsMenu,STANDIN_ACTION);
		add(actionsMenu,4);
	}

	/**
	 * Method to add the edit menu 
	 */
	protected void addEditMenu(){
		editMenu=new JMenu(registry.getString(EDIT_MENU+".NAME"));//$NON-NLS-1$
		editMenu.setMnemonic(registry.getChar(EDIT_MENU+".MNEMONIC",'E'));//$NON-NLS-1$
		editMenu.setActionCommand(EDIT_MENU);
		copy = addMenuItem(editMenu,COPY_ACTION);
		copyProcess = addMenuItem(editMenu,COPYPROCESS_ACTION);
		editMenu.addSeparator();
		delete = addMenuItem(editMenu,DELETE_ACTION);
		editMenu.addSeparator();
		userSetting = addMenuItem(editMenu,USER_SETTINGS_ACTION);
		options = addMenuItem(editMenu,PREFERENCES_ACTION);

	    boolean justOne = true;
		if (justOne != true)
		{
			return;
		}
		else
		{
			editMenu.addSeparator();
			modeMenu = new JMenu(registry.getString(MODE_MENU+".NAME")); //$NON-NLS-1$
			modeMenu.setMnemonic(registry.getChar(MODE_MENU+".MNEMONIC",'M')); //$NON-NLS-1$
			modeMenu.setActionCommand(MODE_MENU);
			editMenu.add(modeMenu);
			// The button group makes the two mode items exclusive; execute is preselected to match
			// the application's starting EXECUTE_MODE.
			ButtonGroup group=new ButtonGroup();
			JMenuItem executeRadioButton = addRadioButtonMenuItem(modeMenu,EXECUTE_MODE_ACTION);
			group.add(executeRadioButton);
			executeRadioButton.setSelected (true);
			JMenuItem designRadioButton = addRadioButtonMenuItem(modeMenu,DESIGN_MODE_ACTION);
			group.add(designRadioButton);
		}
		add(editMenu,1);
	}
	
	/**
	 * Method to add the view menu 
	 */
	protected void addViewMenu(){
		viewMenu = new JMenu(registry.getString(VIEW_MENU+".NAME"));//$NON-NLS-1$
		viewMenu.setMnemonic(registry.getChar(VIEW_MENU+".MNEMONIC",'V'));//$NON-NLS-1$
		viewMenu.setActionCommand(VIEW_MENU);
		refresh = addMenuItem(viewMenu,REFRESH_ACTION);
		refreshWindow = addMenuItem(viewMenu,REFRESH_WINDOW_ACTION);
		expand = addMenuItem(viewMenu,EXPAND_ACTION);
		expandBelow = addMenuItem(viewMenu,EXPAND_BELOW_ACTION);
		viewMenu.addSeparator();
		properties = addMenuItem(viewMenu,PROPERTIES_ACTION);
		taskProperties = addMenuItem(viewMenu,TASK_PROPERTIES_ACTION);
	    // Places the audit entry between task properties and access, the same position the execute
	    // branch of setModeOptions uses.
	    addAuditMenu();
		access = addMenuItem(viewMenu,ACCESS_ACTION);
		viewMenu.addSeparator();
		organization = addMenuItem(viewMenu,ORGANIZATION_ACTION);
		add(viewMenu,2);
	}
	/**
	 * Design mode shows cut, copy, copy process, paste, delete, the mode submenu and the template
	 * menu, drops refresh, user settings, preferences and audit, and removes the Actions menu; any
	 * other mode value restores the execute layout.
	 */
	public void setModeOptions (int mode) {
		if (mode == ProcessViewerApplication.DESIGN_MODE) {
			editMenu.removeAll();
			// Created on the first design-mode call and reused later, so repeated switches never
			// duplicate the item.
			if (cut==null) {
				cut = addMenuItem(editMenu,CUT_ACTION);
			} else {
				editMenu.add(cut);
			}
			editMenu.add(copy);
			editMenu.add(copyProcess);
			if (paste== null) {
				paste = addMenuItem(editMenu,PASTE_ACTION);
			} else {
				editMenu.add(paste);
			}
			editMenu.addSeparator();
			editMenu.add(delete);
			editMenu.addSeparator();
			editMenu.add(modeMenu);
			editMenu.addSeparator();
			// Built only once, so a later return to design mode shows the same template menu with
			// whatever selection it last had.
			if (templateMenu == null) {
				templateMenu = new JMenu(registry.getString(TEMPLATE_MENU+".NAME"));//$NON-NLS-1$
				templateMenu.setMnemonic(registry.getChar(TEMPLATE_MENU+".MNEMONIC",'T'));//$NON-NLS-1$
				templateMenu.setActionCommand(TEMPLATE_MENU);
				ButtonGroup group=new ButtonGroup();
				// Keys come from one comma-separated registry value; null means no template
				// entries. Keys without a NAME entry are skipped; the first entry added is
				// preselected.
				String keyNames[] = registry.getStringArray (TEMPLATE_KEY_NAMES_REG_KEY, ",");
				int nKeyNames = 0;
				if (keyNames != null)
				{
					nKeyNames = keyNames.length;
				}
				JMenuItem radioButton = null;
				
				for (int n = 0; n < nKeyNames; n++)
				{
					String nameValue = registry.getString(keyNames[n]+"."+"NAME", null);
					if (nameValue != null)
					{
						radioButton = null;
						radioButton = addRadioButtonMenuItem(templateMenu,keyNames[n]);
						if (radioButton != null)
						{
							group.add(radioButton);
							if (group.getButtonCount() == 1)
							{
								radioButton.setSelected (true);
							}
						}
					}
				}
			}
			editMenu.add(templateMenu);
			viewMenu.removeAll();
			viewMenu.add(expand);
			viewMenu.add(expandBelow);
			viewMenu.addSeparator();
			viewMenu.add(properties);
			viewMenu.add(taskProperties);
			viewMenu.add(access);
			viewMenu.addSeparator();
			viewMenu.add(organization);
			// Pairs with add(actionsMenu, 4) in the other branch; both branches must run their
			// steps so the bar ends in a consistent layout.
			remove (actionsMenu);
		} else {
			editMenu.removeAll();
			editMenu.add(copy);
			editMenu.addSeparator();
			editMenu.add(delete);
			editMenu.addSeparator();
			editMenu.add(userSetting);
			editMenu.add(options);
			editMenu.addSeparator();
			editMenu.add(modeMenu);
			viewMenu.removeAll();
			viewMenu.add(refresh);
			viewMenu.add(refreshWindow);
			viewMenu.add(expand);
			viewMenu.add(expandBelow);
			viewMenu.addSeparator();
			viewMenu.add(properties);
			viewMenu.add(taskProperties);
			// By now auditFile or auditMenu is set, so this only re-adds the existing entry
			// through the early returns.
			addAuditMenu();
			viewMenu.add(access);
			viewMenu.addSeparator();
			viewMenu.add(organization);
			add (actionsMenu, 4);
		}
	}
	/**
	 * The first call picks the entry; a failure reading the site preference counts as "OFF", and
	 * the comparison ignores case, so "on" also yields the full AuditMenu.
	 */
	private void addAuditMenu()
    {
    	
    	if (auditFile!=null)
    	{
    		viewMenu.add(auditFile);
    		return ;
    	}
		if(auditMenu!=null)
		{
			viewMenu.add(auditMenu);
			return;
		}
		IMANSession session=(IMANSession)app.getSession();
		String audit;
    	try
    	{
			audit=session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "IMAN_audit_manager");//$NON-NLS-1$
		} catch (Exception e)
		{
			audit="OFF";//$NON-NLS-1$
		}
		if(audit.equalsIgnoreCase("ON"))//$NON-NLS-1$
		{
			auditMenu=new AuditMenu(this,session);
			viewMenu.add(auditMenu);
			
		}else
		{
			auditFile =addMenuItem(viewMenu,AUDIT_FILE_ACTION);
			// Overrides the item's text with the "auditMenu.NAME" registry entry, so the plain
			// item carries the audit menu's label.
			auditFile.setText(registry.getString("auditMenu.NAME"));//$NON-NLS-1$
		}
		
    }
}
