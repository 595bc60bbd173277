/*
 * Builds the standard menu layout on top of the base menu bar. The constructor reads the
 * IMAN_audit_manager site preference, falling back to "OFF" on any failure. In fixed order it then
 * fills the File menu, inserts Edit at 1, View at 2 and Tools at 3, and adds Debug at 4 when
 * debugging is enabled. The audit switch picks between an AuditMenu and a plain audit submenu in
 * View, and decides whether Tools lists checkout history. Command suppression runs in addNotify,
 * once all menus exist and the bar is being attached.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.commands.audit.AuditMenu;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Abstract base class for standard IMAN menu bars. Provides default menus where
 * convenient.
 */
public abstract class AbstractIMANApplicationMenuBar extends
        AIFUIApplicationMenuBar
{
    /**
     * Hold the position of the save item in the file menu
     */
    private int saveIndex = 0;

    /**
     * Kept so addViewMenu can hand it to AuditMenu.
     */
    private IMANSession imansession;
    /**
     * Compared with equalsIgnoreCase("ON") in the View and Tools menus; any other value means off.
     */
    private String auditManagerSwitch;

    /**
     * Construct an AbstractIMANApplicationMenuBar.
     */
    public AbstractIMANApplicationMenuBar(AbstractAIFUIApplication app)
    {
        super(app);
        try {
        	imansession = (IMANSession)app.getSession();
			auditManagerSwitch = imansession.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,"IMAN_audit_manager");		
		} catch (Exception e) {
			auditManagerSwitch = "OFF";
		}
		
        // Order matters because each add(menu, index) assumes the menus before it are in place:
        // Edit at 1 must exist before View at 2 and Tools at 3.
        manipulateFileMenu();
        addEditMenu();
        addViewMenu();
        addToolsMenu();
        maybeAddDebugMenu(app.getKernel().getSessionManager()
                .getDefaultSession());
    }



    /**
     * Overridden addNotify to apply command suppression prefernce
     */
    public void addNotify()
    {
        super.addNotify();
        CommandSuppressionSuppressor.suppressCommands((AbstractIMANApplication)application,this);
    }


    /**
     * Returns the position of the save item in the file menu.
     * 
     * @return The position in the file menu where the save item was inserted.
     */
    public int getInsertPos()
    {
        return saveIndex;
    }


    /**
     * Set up the file menu.
     * */
    private void manipulateFileMenu()
    {
       int index = 0;

		JMenu fileMenu = findMenu("fileMenu");
        JMenu newMenu = new JMenu(registry.getString("fileNewMenu.NAME"));
        newMenu.setMnemonic(registry.getChar("fileNewMenu.MNEMONIC", 'N'));
        newMenu.setActionCommand("fileNewMenu");
        // The New submenu goes at position 0, ahead of the items the base File menu already holds.
        fileMenu.insert(newMenu, index++);

		// Modifier 2 is InputEvent.CTRL_MASK, so this binds Ctrl+T; the other items use Ctrl+B,
		// Ctrl+P, Ctrl+O and Ctrl+S.
		addMenuItem(newMenu, "newItemAction")
			.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, 2));
			addMenuItem(newMenu, "newBVRAction")
			.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, 2));
        addMenuItem(newMenu, "newProcessAction")
			.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, 2));

        addMenuItem(fileMenu, "openAction", index++)
			.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, 2));
        JMenuItem save = addMenuItem(fileMenu, "saveAction", index++);
        // New takes 0, Open 1, Save 2, so index is 3 here and saveIndex becomes 2.
        saveIndex = index-1;
        save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 2));
        addMenuItem(fileMenu, "printAction", index++);
        addMenuItem(fileMenu, "printAsAction", index++);
        // Print at 3 and Print As at 4, then a separator at 5 divides the new items from the base
        // File items.
        fileMenu.insertSeparator(index++);
    }


    /**
     * Set up the edit menu.
     */
    protected void addEditMenu()
    {
        JMenu editMenu = new JMenu(registry.getString("editMenu.NAME"));
        editMenu.setMnemonic(registry.getChar("editMenu.MNEMONIC", 'E'));
        editMenu.setActionCommand("editMenu");
        addMenuItem(editMenu, "cutAction")
			.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, 2));
        addMenuItem(editMenu, "copyAction")
			.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, 2));
        addMenuItem(editMenu, "pasteAction")
			.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, 2));

        addMenuItem(editMenu, "pasteAsAction");

		addMenuItem(editMenu, "userSettingAction");
        addMenuItem(editMenu, "preferencesAction");

        // Position 1 puts Edit directly after File.
        add(editMenu, 1);
    }


    /**
     * Set up the view menu.
     */
    protected void addViewMenu()
    {
        JMenu viewMenu = new JMenu(registry.getString("viewMenu.NAME"));
        viewMenu.setMnemonic(registry.getChar("viewMenu.MNEMONIC", 'V'));
        viewMenu.setActionCommand("viewMenu");

		addMenuItem(viewMenu, "expandBelowAction");
        viewMenu.addSeparator();
        addMenuItem(viewMenu, "propertiesAction");

		// With the switch on, the AuditMenu handles auditing; otherwise a plain submenu offers the
		// audit file and HTML report actions.
		if(auditManagerSwitch.equalsIgnoreCase("ON"))
		{
			viewMenu.add(new AuditMenu(this, imansession));
		}
		else
		{
			JMenu auditMenu = new JMenu(registry.getString("auditMenuExpand.NAME"));
			viewMenu.add(auditMenu);
			addMenuItem(auditMenu, "auditFileAction");
			addMenuItem(auditMenu, "viewHTMLReportAction");
		}

		add(viewMenu, 2);
    }


    /**
     * Add the tools menu with the check-in/check-out and ID display rule
     * submenus.
     */
    protected void addToolsMenu()
    {
        JMenu toolsMenu = new JMenu(registry.getString("toolsMenu.NAME"));
        toolsMenu.setMnemonic(registry.getChar("toolsMenu.MNEMONIC", 'T'));
        toolsMenu.setActionCommand("toolsMenu");

        JMenu ciCOMenu = new JMenu(registry.getString("cicoMenu.NAME"));
        ciCOMenu.setMnemonic(registry.getChar("cicoMenu.MNEMONIC", 'E'));
        ciCOMenu.setActionCommand("cicoMenu");

        toolsMenu.add(ciCOMenu);

        addMenuItem(ciCOMenu, "checkOutAction");
        addMenuItem(ciCOMenu, "checkInAction");
        addMenuItem(ciCOMenu, "cancelCheckOutAction");
        ciCOMenu.addSeparator();
        addMenuItem(ciCOMenu, "transferCheckOutAction");
		addMenuItem(ciCOMenu, "notifyListAction");
        ciCOMenu.addSeparator();
        // With the audit manager on, the checkout history item is left out of the
        // check-in/check-out submenu.
        if(auditManagerSwitch.equalsIgnoreCase("ON"))
		{
			// nothing to add
		}
		else
		{
            addMenuItem(ciCOMenu, "checkOutHistoryAction");
		}


		JMenu idDisplayRuleMenu = new JMenu(registry.getString("idDisplayRuleMenu.NAME"));
        idDisplayRuleMenu.setMnemonic(registry.getChar("idDisplayRuleMenu.MNEMONIC", 'D'));
        idDisplayRuleMenu.setActionCommand("idDisplayRuleMenu");

        toolsMenu.add(idDisplayRuleMenu);

        addMenuItem(idDisplayRuleMenu, "viewIdDisplayRuleAction");
		addMenuItem(idDisplayRuleMenu, "modifyIdDisplayRuleAction");
		addMenuItem(idDisplayRuleMenu, "createIdDisplayRuleAction");

		addMenuItem(toolsMenu, "ProcessAndChangeConfiguratorAction");

        // Position 3, after View at 2.
        add(toolsMenu, 3);
    }


    // Adds the debug menu when "sdlmagic" debugging or the IMAN_SDL_MAGIC setting is on
    private void maybeAddDebugMenu(AbstractAIFSession session)
    {
        // The debug flag wins; otherwise the registry value, then the all-scope preference if the
        // registry is empty and the session is an IMANSession. Any non-empty value adds the menu,
        // and a preference error is ignored.
        boolean add = Debug.isOn("sdlmagic");
        if (!add)
        {
            String sdlMagic = registry.getString("IMAN_SDL_MAGIC", "");
            if ((sdlMagic == null || sdlMagic.length() == 0)
                    && (session instanceof IMANSession))
            {
                try
                {
                    sdlMagic =
                            ((IMANSession) session).getPreferenceService().getString(
                                    IMANPreferenceService.IMAN_preference_all,
                                    "IMAN_SDL_MAGIC");
                } catch (IMANException e)
                {
                }
            }
            add = (sdlMagic != null && sdlMagic.length() > 0);
        }
        if (add)
            addDebugMenu();

    }


    /**
     * Adds the debug menu.
     */
    private void addDebugMenu()
    {
        JMenu debugMenu = new JMenu("Debug");
        addMenuItem(debugMenu, "debugAction");
        addMenuItem(debugMenu, "printObjectAction");
        addMenuItem(debugMenu, "profilingAction");
        addMenuItem(debugMenu, "SMTrackingAction");
        addMenuItem(debugMenu, "performanceAction");
        addMenuItem(debugMenu, "populateDatabaseAction");
        addMenuItem(debugMenu, "performanceMonitorAction");
        addMenuItem(debugMenu, "communicationsMonitorAction");
        addMenuItem(debugMenu, "communicationsProfilerAction");
        addMenuItem(debugMenu, "TcProjProtoAction");
        // Only the last item added, TcProjProtoAction, gets the blue text on a light grey
        // background.
        Component c = debugMenu.getMenuComponent(
                debugMenu.getMenuComponentCount() - 1);
        c.setForeground(Color.BLUE);
        c.setBackground(new Color(243, 243, 243));
        // Position 4, after Tools.
        add(debugMenu, 4);
    }
}
