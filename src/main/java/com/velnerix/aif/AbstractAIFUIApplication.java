/*
 * Builds the Swing user interface of a desktop application from registry entries keyed by the
 * concrete class name. The constructor loads the menu bar and indexes its buttons by action
 * command, then loads the primary and optional secondary tool bars, runs the privilege hook, and
 * finally loads the panel. Actions are created from the registry on first request and cached per
 * command, and selection listeners are kept in a list and notified by fireSelectionEvent. For a
 * few named application classes, the menu bar, tool bar and panel loaders switch to express keys
 * when the LAUNCH_EXPRESS system property is true and the user is marked express. License and
 * preference checks go through the session's services, and most results are cached in static
 * fields so one check serves every instance.
 */
package com.velnerix.aif;

import com.velnerix.aif.common.actions.AIFDefaultAction;
import com.velnerix.aif.common.contextsensitivity.AIFComponentSelectionEvent;
import com.velnerix.aif.common.contextsensitivity.AIFComponentSelectionListener;
import com.velnerix.aif.common.contextsensitivity.AbstractAIFContextSensitivityHandler;
import com.velnerix.aif.kernel.AIFKernel;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.servicegateway.TcServiceGateway;
import com.velnerix.util.AIFImageIcon;
import com.velnerix.util.DebugUtilities;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Subclasses are configured through the registry from getRegistry, under keys made of their own
 * class name plus suffixes such as MENUBAR, TOOLBAR, PANEL, ICON and TYPE. As an ActionListener,
 * the class keeps menu items and tool bar buttons that share an action command in the same
 * selected state.
 */
public abstract class AbstractAIFUIApplication extends AbstractAIFApplication implements ActionListener {

	/**
	 * Cached result of checkScmClearcaseLicence, computed while scmClearCaseLicenseChecked is
	 * false; unlike the other license caches, these two are per-instance fields.
	 */
	private boolean scmClearCaseAllowed = false;
	private boolean scmClearCaseLicenseChecked = false;
	
	private AIFDesktop desktop;
	private JPanel appPanel;
	private JMenuBar menuBar;
	private JToolBar toolBar;
	private JToolBar secondaryToolBar;
	private ImageIcon icon;
	/**
	 * ActionListener per action command, filled lazily by both getAction variants; whichever
	 * variant first loads a command decides the listener that is cached for it.
	 */
	private Hashtable actions;
	/**
	 * Menu components whose registry entry "<command>.POPUP" is true, keyed by action command;
	 * rebuilt by refreshMenuBarActions.
	 */
	private Hashtable popupableMenuElements;
	/**
	 * Every menu button found with a non-null action command, keyed by that command; when two
	 * buttons share a command, the one visited later in the depth-first walk replaces the earlier.
	 */
	private Hashtable menuElementButtons;
	private AIFUIApplicationHeader applicationHeader;
	/**
	 * The constructor keeps NO_ACCESS as given and stores READ_ONLY for every other value.
	 */
	protected int accessibility = READ_ONLY;
	/**
	 * Listeners notified by fireSelectionEvent in the order added; addSelectionListener skips a
	 * listener already present.
	 */
	private Vector selectionListeners = new Vector();
	public static int READ_ONLY = 1;
	public static int NO_ACCESS = 2;
	/**
	 * Static and shared by getPVModuleLevel and checkPVModuleLevel, each of which writes it once
	 * under its own flag, so the value seen depends on which of the two has run.
	 */
	private static int licenseLevel = 0;
	private static boolean licenseChecked = false;
	private static boolean licenseStatusChecked = false;
	private static boolean rdvSearchAllowed = false;
	private static boolean searchLicenseChecked = false;

	/**
	 * Static cache for isIntentsEnabled; checkedEnableIntentsPref becomes true only after a
	 * successful preference read.
	 */
	private static boolean isIntentsEnabled = false;
	private static boolean checkedEnableIntentsPref = false;

	public AbstractAIFUIApplication(AIFDesktop desktop, int accessibility)
	        throws Exception {

		// The desktop must be non-null: its desktop manager supplies the AIF object passed to the
		// superclass before anything else runs.
		super(desktop.getDesktopManager().getAIF());

		this.desktop = desktop;
		// Only NO_ACCESS is kept as passed; any other value, such as 0 or 5, becomes READ_ONLY.
		if (accessibility == NO_ACCESS) {
			this.accessibility = accessibility;
		} else {
			this.accessibility = READ_ONLY;
		}
		
		// Reads the icon path from "<class>.ICON", falling back to the bundled 32-pixel default
		// image, then scales the result to 16 by 16.
		icon = AIFImageIcon.getImageIcon(this.desktop, getRegistry().getString(getClass().getName() + "." + "ICON",
				"images/defaultapplication_32.png"));
		icon = ImageUtilities.resize(icon,16,16);

		// The three maps are created before any loader runs, because parseMenuBarActions writes
		// into the two menu maps right after the menu bar is loaded.
		this.actions = new Hashtable();

		this.popupableMenuElements = new Hashtable();

		this.menuElementButtons = new Hashtable();

		AbstractAIFSession session = this.getSession();

		// Only for an IMANSession: the type names listed under "<class>.TYPE" in the "portal"
		// registry are initialised up front; with no such list, nothing is preloaded.
		if (session instanceof IMANSession) {

			String[] types = Registry.getRegistry("portal").getStringArray(
			        getClass().getName() + '.' + "TYPE", null, null);

			if (types != null) {
				((IMANSession) session).getTypeService()
				        .initTypeInfoByNames(types);
			}
		}

		// The header is created before the bars and panel, so code they run during construction
		// can already use setHeaderName and setHeaderIcon.
		applicationHeader = new AIFUIApplicationHeader(this);

		long t1 = System.currentTimeMillis();

		//Debug timing
		if (Debug.isOn("applicationtime")) {
			// With the applicationtime debug flag on, prints the service call summary before menu
			// loading; the timing lines below print elapsed time measured from t1.
			TcServiceGateway.printCorbaCallSummary(0);
			System.out
			        .println("Menu starting time = " + new java.util.Date());
			TcServiceGateway.corbaTimeTable = null; //reset for toolbar

		}

		// The order matters: the menu bar must exist before it is indexed, and loadPanel runs
		// last, after the privilege check.
		this.menuBar = loadMenuBar();

		//Debug timing
		if (Debug.isOn("applicationtime")) {
			System.out.println("Menu loading time =  "
			        + DebugUtilities.getFormatedTime(System
			                .currentTimeMillis()
			                - t1)
			        + "; stop at " + new java.util.Date());
		}

		// loadMenuBar must return a non-null menu bar, since its sub-elements are walked here to
		// fill menuElementButtons and popupableMenuElements.
		parseMenuBarActions(this.menuBar.getSubElements());

		//Debug timing
		if (Debug.isOn("applicationtime")) {
			System.out
			        .println("Tool bar loading at " + new java.util.Date());
			t1 = System.currentTimeMillis();
		}

		this.toolBar = loadToolBar();

		//Debug timing
		if (Debug.isOn("applicationtime")) {
			System.out.println("Toolbar loading time =  "
			        + DebugUtilities.getFormatedTime(System
			                .currentTimeMillis()
			                - t1)
			        + "; stop at " + new java.util.Date());
			t1 = System.currentTimeMillis();

		}

		this.secondaryToolBar = loadSecondaryToolBar();

		//Debug timing
		if (Debug.isOn("applicationtime")) {
			System.out.println("Second Toolbar loading time =  "
			        + DebugUtilities.getFormatedTime(System
			                .currentTimeMillis()
			                - t1)
			        + "; stop at " + new java.util.Date());
			t1 = System.currentTimeMillis();
		}

		checkApplicationPriviledge();

		//Debug timing
		if (Debug.isOn("applicationtime")) {
			System.out.println("Appliation checking time =  "
			        + DebugUtilities.getFormatedTime(System
			                .currentTimeMillis()
			                - t1)
			        + "; stop at " + new java.util.Date());
			t1 = System.currentTimeMillis();

		}

		// A subclass's panel loader can rely on the menu bar, tool bars, header, action maps and
		// privilege check all being in place by this point.
		this.appPanel = loadPanel();

		//Debug timing
		if (Debug.isOn("applicationtime")) {
			System.out.println("Application panel loading time =  "
			        + DebugUtilities.getFormatedTime(System
			                .currentTimeMillis()
			                - t1)
			        + "; stop at " + new java.util.Date());
		}

	}

	/**
	 * Same as the two-argument constructor with READ_ONLY access.
	 */
	public AbstractAIFUIApplication(AIFDesktop desktop)
	        throws Exception {
		this(desktop, READ_ONLY);
	}
	
	/**
	 * A method to perform application privilege. This is called in the constructor just
	 * before the panel is loaded/constructed. it calls <code>initializeApplicationPriviledge</code>
	 *
	 */
	public void checkApplicationPriviledge() throws Exception {
		initializeApplicationPriviledge();
	}
	
	/**
	 * Designed this method this way to make it possible to overwirte it by any application
	 * for doing any checking and validating on application priviledge. So if this method is overwriten, then 
	 * the <code>checkApplicationPriviledge</code> method should be reviewed, because it is throwing Exception.
	 *
	 */
	public void initializeApplicationPriviledge() {}

	/**
	 * Returns the application menu bar.
	 * 
	 * @return a JMenuBar object.
	 */
	public JMenuBar getApplicationMenuBar() {
		return this.menuBar;
	}

	/**
	 * Returns the application tool bar.
	 * 
	 * @return a JToolBar object.
	 */
	public JToolBar getApplicationToolBar() {
		return this.toolBar;
	}

	/**
	 * Returns the application secondary tool bar.
	 * 
	 * @return a JToolBar object.
	 */
	public JToolBar getApplicationSecondaryToolBar() {
		return this.secondaryToolBar;
	}

	/**
	 * Returns the application display panel.
	 * 
	 * @return a JPanel object.
	 */
	public JPanel getApplicationPanel() {
		return this.appPanel;
	}

	/**
	 * Only replaces the stored reference; close and updateLookAndFeel act on whichever panel is
	 * stored when they run.
	 */
	public void setApplicationPanel(JPanel applicationPanel) {
		this.appPanel = applicationPanel;
	}

	/**
	 * Response to the Application to Initialize the Display after the
	 * ApplicationMenuBar and ApplicationPanel are installed. Children must
	 * override this method to whatever to initialize and populate the
	 * ApplicationPanel. The default action is to do nothing.
	 */
	public void initializeDisplay() {
	}

	/**
	 * Shall we need for server during close
	 * 
	 * @return boolean
	 */
	public boolean needsServerDuringClose() {
		return false;
	}

	/**
	 * Closes the application, its panel and its menu bar.
	 * 
	 * @exception java.lang.Exception
	 *            - from super class
	 * @return boolean - the result of the super class close.
	 * @see AbstractAIFApplication#close()
	 */
	public boolean close() throws Exception {
		// The panel is signalled first, then the menu bar is closed only if it is an
		// AIFUIApplicationMenuBar, and the superclass result decides the return value.
		com.velnerix.util.SignalOnClose.close(getApplicationPanel());
		if (menuBar instanceof AIFUIApplicationMenuBar) {
			((AIFUIApplicationMenuBar) menuBar).close();
		}
		return super.close();
	}

	/**
	 * Returns the kernel of this application's desktop.
	 * 
	 * @return the kernel.
	 */
	public AIFKernel getKernel() {
		return desktop.getKernel();
	}

	/**
	 * One event object is shared by all listeners, called in registration order; the method is
	 * synchronized on this application.
	 */
	public synchronized void fireSelectionEvent() {
		AIFComponentSelectionEvent event = new AIFComponentSelectionEvent(this);
		for (int i = 0; i < selectionListeners.size(); i++) {
			((AIFComponentSelectionListener) selectionListeners.get(i))
			        .componentSelected(event);
		}
	}

	/**
	 * Looks up "<command>.SENSITIVITY_HANDLER"; with no such key nothing happens. Otherwise the
	 * handler is built with the component and added once. Creation failures are printed and
	 * swallowed, and a null handler is ignored.
	 */
	public void registerSelectionListener(String commmand, Registry registry,
	        Component component) {

		if (registry.getString(commmand + "." + "SENSITIVITY_HANDLER",
		        null) != null) {
			try {
				AbstractAIFContextSensitivityHandler handler = (AbstractAIFContextSensitivityHandler) registry
				        .newInstanceForEx(commmand + "." + "SENSITIVITY_HANDLER", component);

				if (handler != null) {
					addSelectionListener(handler);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Depth-first walk of the menu tree. A JMenu's sub-element is its popup menu, whose
	 * sub-elements are the items, so for a menu "file" holding an item "open", both commands are
	 * recorded. Elements that are not buttons, or have a null command, are only descended into.
	 */
	private void parseMenuBarActions(MenuElement[] menuElements) {

		if (menuElements != null) {
			for (int i = 0; i < menuElements.length; i++) {

				if (menuElements[i].getComponent() instanceof AbstractButton) {

					String actionCommand = ((AbstractButton) menuElements[i]
					        .getComponent()).getActionCommand();

					if (actionCommand != null) {
						menuElementButtons.put(actionCommand,
						        menuElements[i].getComponent());

						if (actionPopupAble(actionCommand)) {
							popupableMenuElements.put(actionCommand,
							        menuElements[i].getComponent());
						}

					}
				}
				parseMenuBarActions(menuElements[i].getSubElements());
			}
		}

	}

	/**
	 * Fresh maps replace the old ones before reparsing, so commands no longer in the current menu
	 * bar disappear; call this after swapping the menu bar with setApplicationMenuBar.
	 */
	protected void refreshMenuBarActions() {
		this.popupableMenuElements = new Hashtable();
		this.menuElementButtons = new Hashtable();
		parseMenuBarActions(menuBar.getSubElements());
	}

	public AbstractButton getMenuButton(String actionCommand) {
		return (AbstractButton) this.menuElementButtons.get(actionCommand);
	}

	/**
	 * Reads the boolean "<command>.POPUP" from this application's registry, defaulting to false
	 * when the key is absent.
	 */
	protected boolean actionPopupAble(String actionCommand) {
		return getRegistry().getBoolean(actionCommand + "." + "POPUP", false);
	}

	/**
	 * Returns only a JMenu; a plain menu item under this command gives null.
	 */
	public JMenu getMenu(String actionCommand) {
		AbstractButton button = getMenuButton(actionCommand);

		if (button != null && button instanceof JMenu) {
			return (JMenu) button;
		} else {
			return null;
		}
	}

	/**
	 * JMenu extends JMenuItem, so a menu registered under this command is returned here too.
	 */
	public JMenuItem getMenuItem(String actionCommand) {
		AbstractButton button = getMenuButton(actionCommand);

		if (button != null && button instanceof JMenuItem) {
			return (JMenuItem) button;
		} else {
			return null;
		}
	}

	/**
	 * Searches only the primary tool bar and returns the first button whose command equals the
	 * argument, or null. Separators are skipped and every other component is cast to
	 * AbstractButton, so the bar must hold only buttons and separators.
	 */
	public AbstractButton getToolBarItem(String actionCommand) {
		Component[] components = this.toolBar.getComponents();

		int nComponents = components.length;

		for (int i = 0; i < nComponents; i++) {
			if (components[i] instanceof JSeparator) {
				continue;
			} else if (((AbstractButton) components[i]).getActionCommand() != null
			        && ((AbstractButton) components[i])
			                .getActionCommand().equals(actionCommand)) {
				return (AbstractButton) components[i];

			}
		}

		return null;
	}

	/**
	 * Copies the source button's selected state to the same-command menu item and tool bar button.
	 * For example, selecting a toggle tool bar button "showTree" also selects the menu item
	 * "showTree". Events from non-buttons, or buttons with no command, are ignored.
	 */
	public void actionPerformed(ActionEvent event) {

		Object source = event.getSource();

		String actionCommand = null;

		AbstractButton button = null;

		if (source instanceof AbstractButton) {

			button = (AbstractButton) source;

			actionCommand = ((AbstractButton) source).getActionCommand();

			if (actionCommand == null) {
				return;
			}

		} else {
			return;
		}

		//
		// Toggle the menu if there much be two of the same command in the menu
		//

		JMenuItem menuItem = getMenuItem(actionCommand);

		if (menuItem != null && menuItem.isSelected() != button.isSelected()) {
			menuItem.setSelected(button.isSelected());
		}

		//
		// Toggle the tool bar selected state if there should be two of the
		// same command in the tool bar
		//

		if (!(this.toolBar instanceof AbstractAIFUIApplicationToolBar)) {
			// Menu syncing has already happened by this point; tool bar syncing needs findButton,
			// which only AbstractAIFUIApplicationToolBar provides.
			return;
		}

		AbstractButton toolBarButton = ((AbstractAIFUIApplicationToolBar) this.toolBar)
		        .findButton(actionCommand);

		if (toolBarButton != null && toolBarButton.isSelected() != button.isSelected()) {
			toolBarButton.setSelected(button.isSelected());
		}
	}

	/**
	 * The action is run with a null event, so actions triggered this way must not read their event
	 * argument.
	 */
	public void performAction(String actionCommand) {

		ActionListener action = getAction(actionCommand);

		if (action != null) {
			action.actionPerformed(null);
		}
	}

	public void addSelectionListener(AIFComponentSelectionListener listener) {
		if (!selectionListeners.contains(listener)) {
			selectionListeners.add(listener);
		}
	}

	public void removeSelectionListener(AIFComponentSelectionListener listener) {
		if (selectionListeners.contains(listener)) {
			selectionListeners.remove(listener);
		}
	}

	/**
	 * Builds the class registered under the command with the arguments (this, command). When the
	 * registry yields null, an AIFDefaultAction is used instead, so this method returns non-null.
	 */
	private ActionListener loadAction(String actionCommand) {
		ActionListener action = (ActionListener) getRegistry()
		        .newInstanceFor(actionCommand,
		                new Object[] { this, actionCommand });

		if (action == null) {
			action = new AIFDefaultAction(this, actionCommand);
		}

		return action;
	}

	/**
	 * Uses the given registry with the arguments (this, registry, command) and has no default, so
	 * the result may be null; getAction with a registry handles that case.
	 */
	private ActionListener loadAction(String actionCommand,
	        Registry actionRegistry) {
		return (ActionListener) actionRegistry
		        .newInstanceFor(actionCommand,
		                new Object[] {
		                        this, actionRegistry, actionCommand });
	}

	/**
	 * Key choice, for example for a class Foo: "Foo.MENUBAR". For the three classes named below,
	 * it becomes "Foo.EXPRESSMENUBAR" when LAUNCH_EXPRESS is "true" and the user is express. If
	 * the chosen key has no registry string, "<DESKTOP_DEFAULT_APPLICATION>.MENUBAR" is used.
	 */
	protected JMenuBar loadMenuBar() throws Exception {

		Registry registry = getRegistry();

		String registryValue = getClass().getName() + '.' + "MENUBAR";

		String commandKey = "";

		//By default launch will launch Thick-- feed this key based on the flag LAUNCH_EXPRESS

		String isExpress = System.getProperty("LAUNCH_EXPRESS");
		// Matching is on the exact runtime class name, so subclasses of these applications do not
		// take the express path.
		if (getClass().getName().equals(
		        "com.velnerix.iman.explorer.ExplorerApplication")
		        || getClass().getName().equals(
		                "com.velnerix.iman.pse.PSEApplication")
		        || getClass().getName().equals(
		                "com.velnerix.cme.pmp.PMPApplication")) {
			if (isExpress != null && isExpress.equalsIgnoreCase("true")) {
				try {
					// A session that is not an IMANSession raises ClassCastException here; the
					// catch below prints it and the non-express key is kept.
					IMANSession imanSession = (IMANSession) getSession();

					if (imanSession != null) {
						ExpressPreferenceCheck expressPref = ExpressPreferenceCheck
						        .getInstance();
						// The preference is read only while the shared singleton says not express,
						// so once it is set true it stays true for the tool bar and panel loaders
						// too.
						if (!expressPref.isExpressUser()) {
							if (imanSession.getPreferenceService().isTrue(
							        IMANPreferenceService.IMAN_preference_all,
							        "TC_launch_express_ui"))
								expressPref.setExpressUser(true);
							else
								expressPref.setExpressUser(false);
						}
						if (ExpressPreferenceCheck.getInstance()
						        .isExpressUser()) {
							commandKey = getClass().getName() + '.'
							        + "EXPRESSMENUBAR";
							registryValue = commandKey;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// When an express key was chosen but has no entry, the fallback is the default
		// application's plain MENUBAR key, not this class's own MENUBAR key.
		if (registry.getString(registryValue, null) == null) {
			String defaultApplication = registry
			        .getString("DESKTOP_DEFAULT_APPLICATION");

			registryValue = defaultApplication + '.' + "MENUBAR";

		}

		// The registry builds the menu bar with this application as its argument; restricted-mode
		// reconfiguration applies only to AIFUIApplicationMenuBar instances.
		JMenuBar menuBar = (JMenuBar) registry.newInstanceForEx(
		        registryValue, this);

		if (menuBar instanceof AIFUIApplicationMenuBar) {
			((AIFUIApplicationMenuBar) menuBar)
			        .reconfigureIfInRestrictedMode();
		}

		return menuBar;
	}

	/**
	 * Same key scheme as loadMenuBar, with PANEL and EXPRESSPANEL. Here the express list has four
	 * classes, adding MRMApplication. reloadPanel calls this again after construction.
	 */
	protected JPanel loadPanel() throws Exception {

		Registry registry = getRegistry();

		String registryValue = getClass().getName() + '.' + "PANEL";

		String commandKey = "";

		//By default launch will launch Thick-- feed this key based on the flag LAUNCH_EXPRESS

		String isExpress = System.getProperty("LAUNCH_EXPRESS");
		// Exact class-name match, as in loadMenuBar, but this list also includes MRMApplication,
		// so only the panel of that class can switch to express.
		if (getClass().getName().equals(
		        "com.velnerix.iman.explorer.ExplorerApplication")
		        || getClass().getName().equals(
		                "com.velnerix.iman.pse.PSEApplication")
				|| getClass().getName().equals("com.velnerix.cme.pmp.PMPApplication")
				|| getClass().getName().equals("com.velnerix.cme.mrm.MRMApplication")) {
			if (isExpress != null && isExpress.equalsIgnoreCase("true")) {
				try {

					IMANSession imanSession = (IMANSession) getSession();
					if (imanSession != null) {
						ExpressPreferenceCheck expressPref = ExpressPreferenceCheck
						        .getInstance();
						if (!expressPref.isExpressUser()) {
							if (imanSession
							        .getPreferenceService()
							        .isTrue(
							                IMANPreferenceService.IMAN_preference_all,
							                "TC_launch_express_ui"))
								expressPref
								        .setExpressUser(true);
						else
								expressPref.setExpressUser(false);
						}
						if(ExpressPreferenceCheck.getInstance().isExpressUser()){
							commandKey = getClass().getName() + '.'
							        + "EXPRESSPANEL";
							registryValue = commandKey;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (registry.getString(registryValue, null) == null) {
			String defaultApplication = registry
			        .getString("DESKTOP_DEFAULT_APPLICATION");

			registryValue = defaultApplication + '.' + "PANEL";

		}

		return (JPanel) registry.newInstanceForEx(
		        registryValue, this);
	}

	/**
	 * Same key scheme as loadMenuBar, with TOOLBAR and EXPRESSTOOLBAR, and the same three classes.
	 */
	protected JToolBar loadToolBar() throws Exception {

		Registry registry = getRegistry();

		String registryValue = getClass().getName() + '.' + "TOOLBAR";

		String commandKey = "";

		//By default launch will launch Thick-- feed this key based on the flag LAUNCH_EXPRESS

		String isExpress = System.getProperty("LAUNCH_EXPRESS");
		if (getClass().getName().equals(
		        "com.velnerix.iman.explorer.ExplorerApplication")
		        || getClass().getName().equals(
		                "com.velnerix.iman.pse.PSEApplication")
		        || getClass().getName().equals(
		                "com.velnerix.cme.pmp.PMPApplication")) {
		    if (isExpress != null && isExpress.equalsIgnoreCase("true")) {
                try {
                    IMANSession imanSession = (IMANSession) getSession();
                    if (imanSession != null) {
                        ExpressPreferenceCheck expressPref = ExpressPreferenceCheck
                                .getInstance();
                        if (!expressPref.isExpressUser()) {
                            if (imanSession
                                    .getPreferenceService()
                                    .isTrue(
                                            IMANPreferenceService.IMAN_preference_all,
                                            "TC_launch_express_ui"))
                                expressPref
                                        .setExpressUser(true);
                            else
                                expressPref.setExpressUser(false);
                        }
                        if(ExpressPreferenceCheck.getInstance().isExpressUser()){
                            commandKey = getClass().getName() + '.'
                                    + "EXPRESSTOOLBAR";
                            registryValue = commandKey;
                        }
            
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		}

		if (registry.getString(registryValue, null) == null) {
			String defaultApplication = registry
			        .getString("DESKTOP_DEFAULT_APPLICATION");

			registryValue = defaultApplication + '.' + "TOOLBAR";

		}

		JToolBar toolBar = (JToolBar) registry.newInstanceForEx(
		        registryValue, this);

		// buildCustomToolBar runs before reconfigureIfInRestrictedMode, so buttons a subclass adds
		// are also subject to the restricted-mode reconfiguration.
		if (toolBar instanceof AbstractAIFUIApplicationToolBar) {
			this.buildCustomToolBar((AbstractAIFUIApplicationToolBar) toolBar);
			((AbstractAIFUIApplicationToolBar) toolBar)
			        .reconfigureIfInRestrictedMode();
		}

		return (toolBar);
	}

	/**
	 * No express variant and no default-application fallback: without a "<class>.SECONDARYTOOLBAR"
	 * entry this returns null, so getApplicationSecondaryToolBar may return null.
	 */
	protected JToolBar loadSecondaryToolBar() throws Exception {

		JToolBar toolBar = null;

		Registry registry = getRegistry();

		String registryValue = getClass().getName() + '.' + "SECONDARYTOOLBAR";

        if (registry.getString(registryValue, null) != null) {
			toolBar = (JToolBar) registry.newInstanceForEx(
			        registryValue, this);
		}

		return (toolBar);
	}

	/**
	 * The first request loads and caches the action; later requests for the same command return
	 * the cached instance.
	 */
	public ActionListener getAction(String actionCommand) {

		ActionListener action = (ActionListener) this.actions
		        .get(actionCommand);

		if (action == null) {
			action = loadAction(actionCommand);
			if (action != null) {
				this.actions.put(actionCommand, action);
			}
		}
		return action;
	}

	/**
	 * The cache is checked first, so a listener loaded earlier by either variant wins. If the
	 * given registry yields nothing, this falls back to the one-argument getAction, which caches
	 * an AIFDefaultAction for the command.
	 */
	public ActionListener getAction(String actionCommand, Registry actionRegistry) {

		ActionListener action = (ActionListener) this.actions
		        .get(actionCommand);

		if (action == null) {
			action = loadAction(actionCommand, actionRegistry);
			if (action != null) {
				this.actions.put(actionCommand, action);
			}
		}
		if (action == null) {
			return getAction(actionCommand);
		} else {
			return action;
		}
	}

	public AIFDesktop getDesktop() {
		return desktop;
	}

	/**
	 * Refreshes the panel, menu bar and primary tool bar, skipping any that are null; the
	 * secondary tool bar is not included.
	 */
	public void updateLookAndFeel() {
		JPanel panel = getApplicationPanel();
		JMenuBar menuBar = getApplicationMenuBar();
		JToolBar toolBar = getApplicationToolBar();

		if (panel != null) {
			SwingUtilities.updateComponentTreeUI(panel);
		}

		if (menuBar != null) {
			SwingUtilities.updateComponentTreeUI(menuBar);
		}

		if (toolBar != null) {
			SwingUtilities.updateComponentTreeUI(toolBar);
		}
	}

	public void toggleToolBarDisplayCommand() {
		desktop.toggleToolBarDisplay();
	}

    public javax.swing.ImageIcon getIcon() {
        return icon;
    }

	public AIFUIApplicationHeader getApplicationHeader() {
		return applicationHeader;
	}

	/**
	 * When a header already exists with a different name, the new header is renamed to the old
	 * name, so replacing the header keeps the displayed name.
	 */
	public void setApplicationHeader(
	        AIFUIApplicationHeader applicationHeader) {
		if (this.applicationHeader != null
		        && !this.applicationHeader.getHeaderName().equals(
		                applicationHeader.getHeaderName())) {
			applicationHeader.setName(this.applicationHeader.getHeaderName());
		}
		this.applicationHeader = applicationHeader;
	}

	/**
	 * The header is created in the constructor, so this can be called from subclass code that runs
	 * afterwards.
	 */
	public void setHeaderName(String headerName) {
		applicationHeader.setName(headerName);
	}

	public void setHeaderIcon(Icon icon) {
		applicationHeader.setIcon(icon);
	}

	/**
	 * Reloads the application panel and posts the application on the desktop
	 * again.
	 * 
	 * @return the new panel, or null if loading failed
	 */
	public JPanel reloadPanel() {
		// The new panel is returned but not stored as the application panel; callers pass it to
		// setApplicationPanel if they want that. On any failure the stack trace is printed and
		// null is returned.
		JPanel newPanel = null;

		try {
			newPanel = loadPanel();
			desktop.postApplication(this.getClass().getName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (newPanel);
	}

	public void expand() {

	}

	public void expandBelow() {

	}

	public void collapseBelow() {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Prints application specific value.
	 */
	public void print(boolean preview) {
		// The base class only posts an error box when printing is unsupported; subclasses override
		// both this and isPrintSupported to print.
		if (!isPrintSupported()) {
			Registry reg = Registry.getRegistry("com.velnerix.aif.aif");
			MessageBox.post(this.getDesktop(), reg.getString("noPrint.MSG"),
			        reg.getString("noPrint.TITLE"), MessageBox.ERROR);
		}

	}

	/**
	 * Return true if print is supported for application
	 */
	public boolean isPrintSupported() {
		return false;
	}

	public void setApplicationMenuBar(JMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	public void setApplicationToolBar(JToolBar toolBar) {
		this.toolBar = toolBar;
	}

	
	public void selectComponents(InterfaceAIFComponent[] cmps) throws Exception {
		
	}
	
	/**
	 * This method is used to add any custom buttons to the existing toolbar. The default
	 * implementation of this method is no op.
	 * @param toolBar
	 */
	public void buildCustomToolBar(AbstractAIFUIApplicationToolBar toolBar) {
		
	}
	/**
	 * Checks once whether the user holds either of the RDV search licenses.
	 * @return true if either license module is available.
	 */
	public final boolean checkRDVSearchLicense() {
		// The non-short-circuit OR queries both modules on the first call; the result is static,
		// so one check serves every instance.
		if (!searchLicenseChecked) {
			rdvSearchAllowed = checkModule(689) | checkModule(670);
			searchLicenseChecked = true;
		}
		return rdvSearchAllowed;
	}
	
	/**
	 * Checks once whether the user holds the "int_clearcase_scm" license.
	 * @return scmClearCaseAllowed
	 */	
	public final boolean checkScmClearcaseLicence() {
		// Computed once per instance and then reused from scmClearCaseAllowed.
		if (!scmClearCaseLicenseChecked) {
			scmClearCaseAllowed = checkModule("int_clearcase_scm")| 
							  checkModule("int_clearcase_scm");
			scmClearCaseLicenseChecked = true;
		}
		return scmClearCaseAllowed;
	}

	/**
	 * Maps the PortalViewer_License_Level registry value to a license feature
	 * number, 0 if none is configured.
	 */
	private final int getFeatureNumber() {
		// Maps "Viewer" to 624, "Professional" to 625 and "Advanced" to 623. An empty or missing
		// value logs a message with console output suppressed and leaves debug output on; any
		// other value returns 0 silently.
		int featNumber = 0;

		Registry reg = Registry.getRegistry(this);

		String license = null;
		if (license == null) {
			license = reg.getString("PortalViewer_License_Level", "");
		}

		if (license.equals("Viewer")) {
			featNumber = 624;
		} else if (license.equals("Professional")) {
			featNumber = 625;
		} else if (license.equals("Advanced")) {
			featNumber = 623;
		} else if (license.equals("")) {
			if (Debug.isOff())
				Debug.on();
			Debug.consoleOff();
			Debug
			        .println("------ User does not have any available Portal Visualization licenses ------");
			Debug.consoleOn();
		}
		return featNumber;
	}

	/**
	 * Checks out the configured feature with enterModule and returns its number only if the
	 * checkout succeeds, otherwise 0. licenseChecked is set even on failure, so no retry follows.
	 */
	private final int getPVModuleNumber() {
		boolean res = false;

		int featNumber = getFeatureNumber();

		if (featNumber != 0) {
			res = enterModule(featNumber);
		}

		licenseChecked = true;

		if (res)
			return featNumber;
		else {
			return 0;
		}

	}

	/**
	 * The first call from any instance decides the cached level, because licenseChecked and
	 * licenseLevel are static.
	 */
	public final int getPVModuleLevel() {
		if (licenseChecked == false) {
			licenseLevel = getPVModuleNumber();
		}

		return licenseLevel;
	}

	/**
	 * Returns the configured feature number without checking out a license, cached under its own
	 * static flag but written into the same licenseLevel.
	 */
	public final int checkPVModuleLevel() {
		if (licenseStatusChecked == false) {
			licenseLevel = getFeatureNumber();
			licenseStatusChecked = true;
		}
		return licenseLevel;
	}

	/**
	 * Walks up from the component to the nearest enclosing AIFDesktop and returns that desktop's
	 * current application, or null when the component is not inside one.
	 */
	public static AbstractAIFUIApplication getCurrentApplication(
	        java.awt.Component component) {
		Class desktopClass = null;

		try {
			desktopClass = Class
			        .forName("com.velnerix.aif.AIFDesktop");
		} catch (Exception e) {
		}

		if (desktopClass == null) {
			return null;
		}

		AbstractAIFUIApplication result = null;

		AIFDesktop aifd = (AIFDesktop) SwingUtilities
		        .getAncestorOfClass(desktopClass, component);
		if (aifd != null) {
			result = aifd.getCurrentApplication();
		}

		return result;
	}

	/**
	 * Check module
	 * 
	 * @param mod
	 *                the <CODE>int</CODE> module feature to be granted
	 *                access.
	 * @return <CODE>true</CODE> if access granted.
	 */
	protected final boolean checkModule(int mod) {
		// A failing check (IMANException) returns false and logs the module with console output
		// suppressed, then restores the debug state it found. A session that is not an IMANSession
		// is not caught here.
		boolean flexFee = false;

		try {
			flexFee = ((IMANSession) getSession())
			        .getFlexLMService().checkModule(mod);
		} catch (IMANException e) {
			int DebugFlag = 0;
			if (Debug.isOff()) {
				Debug.on();
				DebugFlag = 1;
			}
			Debug.consoleOff();
			Debug
			        .println("------ User does not have license number : "
			                + mod + " ------");
			Debug.consoleOn();
			if (DebugFlag != 0)
				Debug.off();
		}

		return (flexFee);
	}

	/**
	 * Check module
	 * 
	 * @param mod
	 *                the <CODE>String</CODE> module feature to be granted
	 *                access.
	 * @return <CODE>true</CODE> if access granted.
	 */
	protected final boolean checkModule(String mod) {
		// String-keyed twin of checkModule(int), with the same logging and the same restoring of
		// debug state.
		boolean flexFee = false;

		try {
			flexFee = ((IMANSession) getSession())
			        .getFlexLMService().checkModule(mod);
		} catch (IMANException e) {
			int DebugFlag = 0;
			if (Debug.isOff()) {
				Debug.on();
				DebugFlag = 1;
			}
			Debug.consoleOff();
			Debug
			        .println("------ User does not have license number : "
			                + mod + " ------");
			Debug.consoleOn();
			if (DebugFlag != 0)
				Debug.off();
		}

		return (flexFee);
	}

	/**
	 * Allocate module
	 * 
	 * @param mod
	 *                the <CODE>int</CODE> module feature to be checked out.
	 * @return <CODE>true</CODE> if the license was checked out.
	 */
	protected final boolean enterModule(int mod) {
		// Returns false and logs on IMANException; unlike checkModule, it leaves debug output
		// switched on if it had to turn it on.
		boolean flexNode = false;
		try {
			flexNode = ((IMANSession) getSession())
			        .getFlexLMService().enterModule(mod);
		} catch (IMANException e) {
			if (Debug.isOff())
				Debug.on();
			Debug.consoleOff();
			Debug
			        .println("------ Unable to check out license number : "
			                + mod + " ------");
			Debug.consoleOn();
		}
		return (flexNode);
	}

	/**
	 * Deallocate module
	 * 
	 * @param mod
	 *                the <CODE>int</CODE> module feature to be checked in.
	 * @return <CODE>true</CODE> if the license was checked in.
	 */
	protected final boolean leaveModule(int mod) {
		// Checks the module back in; failures return false and are logged like enterModule.
		boolean flexNode = false;
		try {
			flexNode = ((IMANSession) getSession())
			        .getFlexLMService().leaveModule(mod);
		} catch (IMANException e) {
			if (Debug.isOff())
				Debug.on();
			Debug.consoleOff();
			Debug
			        .println("------ Unable to check in license number : "
			                + mod + " ------");
			Debug.consoleOn();
		}
		return (flexNode);
	}
	
	public boolean isIntentsEnabled() {
		
		// The flag is set only after a successful read, so an IMANException leaves the cached
		// value false and the read is tried again on the next call.
		if(!checkedEnableIntentsPref){
			try {
				isIntentsEnabled = ((IMANSession) getSession()).getPreferenceService().isTrue(IMANPreferenceService.IMAN_preference_site, "EnableIntents");
				checkedEnableIntentsPref = true;
			} catch (IMANException e) {
			}
		}
		
		return isIntentsEnabled;
	}
	
}
