/*
 * Keeps the application's menu bar and toolbar in step with the active holder panel, its
 * attachment data sub panels, and one session preference. The constructor registers this object as
 * a listener on each titled panel, installs the default elements and runs the preference check.
 * Holder and data panel events then add or remove a panel's custom elements and enable or disable
 * items looked up by action string. Each toggle element has a check box menu item and a toolbar
 * toggle button, and stateChanged copies the selection from one to the other. Session changes
 * queue a recheck of the preference, which adds or removes the open-in-UG entry.
 */
package com.velnerix.iman.caese;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.caese.common.CAEDataPanelEvent;
import com.velnerix.iman.caese.common.CAEDataPanelListener;
import com.velnerix.iman.caese.common.CAEPanelEvent;
import com.velnerix.iman.caese.common.CAEPanelListener;
import com.velnerix.iman.caese.common.CAESEConstants;
import com.velnerix.iman.caese.common.CAESEMenuBarToolBarElement;
import com.velnerix.iman.caese.dataPanel.AbstractDataPanelSubPanel;
import com.velnerix.iman.caese.dataPanel.DataPanel;
import com.velnerix.iman.caese.mainPanels.AbstractHolderPanel;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SessionChangedEvent;
import com.velnerix.iman.kernel.SessionChangedListener;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CAESEMenuBarToolBarController implements CAEPanelListener, ChangeListener, SessionChangedListener,
		CAEDataPanelListener {

	private CAESEApplication theApp;
	private CAESEAppMenuBar menubar;
	private CAESEAppToolBar toolbar;
	/**
	 * Set on the first checkMenuPrefs call so that this object is added as a session listener only
	 * once.
	 */
	private boolean listenerInitialized;
	/**
	 * Last preference value that was acted on; it starts false, so a false preference at startup
	 * adds nothing.
	 */
	private boolean needOpenInUG;

	public CAESEMenuBarToolBarController(CAESEApplication theApp, CAESEAppMenuBar menubar, CAESEAppToolBar toolbar) {

		this.theApp = theApp;
		this.menubar = menubar;
		this.toolbar = toolbar;
		registerWithPanels();
		addCommonMenuAndTools();
		// checkMenuPrefs always runs here because it is the if condition, so the session listener
		// is registered during construction even when the preference has not changed.
		if (checkMenuPrefs())
			updateSessionBasedButtons();
	}

	private void registerWithPanels() {
		for (int i = 0; i < CAESEConstants.PANEL_TITLES.length; i++) {

			((CAESEApplicationPanel) theApp.getApplicationPanel()).getPanel(CAESEConstants.PANEL_TITLES[i])
					.addCAEPanelEventListeners(this);
		}

	}

	private void registerWithDataPanel(AbstractHolderPanel panel) {

		// Sub panels are looked up by title, and this runs on each "Data Panel Activated" event
		// rather than at construction.
		panel.getDataPanel().getPanelManager().getDataPanel("Attachments").addCAEDataPanelEventListeners(this);
		panel.getDataPanel().getPanelManager().getDataPanel("Target References").addCAEDataPanelEventListeners(this);

	}

	private void addCommonMenuAndTools() {
		addMenuAndTool(((CAESEApplicationPanel) theApp.getApplicationPanel()).getDefaultMenuBarToolBarElements());

	}

	protected void addMenuAndTool(CAESEMenuBarToolBarElement[] elements) {
		for (int i = 0; i < elements.length; i++) {
			CAESEMenuBarToolBarElement element = elements[i];

			menubar.addMenuBarElement(element);
			if (element.isTool()) {
				AbstractButton button = toolbar.addToolBarButton(element);
				if (element.isToggle()) {
					JMenuItem box = menubar.findMenuItem(element.getAction());

					box.addChangeListener(this);
					button.addChangeListener(this);

				}
			}
		}
	}

	/**
	 * Removes the menu entry and, for tools, the toolbar button of each element; the change
	 * listeners added in addMenuAndTool are not detached here.
	 */
	protected void removeMenuAndTool(CAESEMenuBarToolBarElement[] elements) {
		for (int i = 0; i < elements.length; i++) {
			CAESEMenuBarToolBarElement element = elements[i];

			menubar.removeMenuBarElement(element);
			if (element.isTool()) {
				toolbar.removeToolBarButton(element);
			}
			if (element.isTool() && element.isToggle()) {

			}
		}
	}

	protected void initToolBarMenuBar() {

		((CAESEApplicationPanel) theApp.getApplicationPanel()).getDefaultMenuBarToolBarElements();

	}

	/**
	 * Events are dispatched by exact string comparison; the source must be an AbstractHolderPanel
	 * or the cast throws, and an unknown event type is ignored.
	 */
	public void caePanelActionPerformed(CAEPanelEvent event) {
		AbstractHolderPanel panel = (AbstractHolderPanel) event.getSource();
		String eventType = event.getEventType();

		if (eventType.equals("Current Panel Activated")) {
			ProcessPanelActivated(panel, event);
		}
		if (eventType.equals("Current Panel InActivated")) {
			ProcessPanelInActivated(panel);
		}
		if (eventType.equals("Data Panel Activated")) {
			ProcessDataPanelActivated(panel);
		}
		if (eventType.equals("Data Panel InActivated")) {
			ProcessDataPanelInActivated(panel, event);
		}
		if (eventType.equals("Root Changed")) {
			ProcessRootChanged(panel);
		}
		if (eventType.equals("Table Modified")) {
			ProcessPanelTableModified(panel, event);
		}
		if (eventType.equals("tree selection changed")) {
			ProcessPanelTreeSelectionChanged(panel, event);
		}
	}

	public void caeDataPanelActionPerformed(CAEDataPanelEvent event) {
		AbstractDataPanelSubPanel panel = (AbstractDataPanelSubPanel) event.getSource();
		String eventType = event.getEventType();

		if (eventType.equals("Attachments Panel In Scope")) {
			ProcessAttachmentsPanelInScope(panel, event);
		}
		if (eventType.equals("Attachments Panel Activated")) {
			ProcessAttachmentsPanelActivated(panel);
		}
		if (eventType.equals("Attachments Panel Inactivated")) {
			ProcessAttachmentsPanelInactivated(panel);
		}
		// Target References events reuse the in-scope handling, so they also disable the active
		// holder panel.
		if (eventType.equals("Target References Panel Activated/Inactivated")) {
			ProcessAttachmentsPanelInScope(panel, event);
		}

	}

	private void ProcessAttachmentsPanelActivated(AbstractDataPanelSubPanel panel) {
		CAESEMenuBarToolBarElement[] menuAndToolBarElements = panel.getCustomMenuAndToolBarElements();
		if (menuAndToolBarElements != null)
			addMenuAndTool(menuAndToolBarElements);

	}

	private void ProcessAttachmentsPanelInactivated(AbstractDataPanelSubPanel panel) {
		CAESEMenuBarToolBarElement[] menuAndToolBarElements = panel.getCustomMenuAndToolBarElements();
		if (menuAndToolBarElements != null)
			removeMenuAndTool(menuAndToolBarElements);

	}

	/**
	 * Brings the sub panel into scope and disables the active holder panel, then enables the
	 * activating actions before disabling the inactivating ones; an action in both lists ends up
	 * disabled. Both collections must be ArrayLists because of the casts.
	 */
	private void ProcessAttachmentsPanelInScope(AbstractDataPanelSubPanel panel, CAEDataPanelEvent event) {
		panel.enablePanel(true);
		panel.setScope(true);
		theApp.getActivePanel().enablePanel(false);
		java.util.Collection activating = panel.getActivatingMenuAndToolBarItems(event);

		for (int i = 0; i < activating.size(); i++) {
			ActivateMenuAndToolBarItems((String) ((ArrayList) activating).get(i));

		}
		java.util.Collection inactivating = panel.getInactivatingMenuAndToolBarItems(event);

		for (int i = 0; i < inactivating.size(); i++) {
			InactivateMenuAndToolBarItems((String) ((ArrayList) inactivating).get(i));

		}

	}

	/**
	 * Applies the panel's activating and then inactivating action lists for this event, so
	 * inactivation wins when an action is in both.
	 */
	private void ProcessPanelTreeSelectionChanged(AbstractHolderPanel panel, CAEPanelEvent event) {
		java.util.Collection activating = panel.getActivatingMenuAndToolBarItems(event);

		for (int i = 0; i < activating.size(); i++) {
			ActivateMenuAndToolBarItems((String) ((ArrayList) activating).get(i));

		}
		java.util.Collection inactivating = panel.getInactivatingMenuAndToolBarItems(event);

		for (int i = 0; i < inactivating.size(); i++) {
			InactivateMenuAndToolBarItems((String) ((ArrayList) inactivating).get(i));

		}

	}

	/**
	 * An action with no menu item or no toolbar button is skipped for that widget, so an action
	 * that exists in only one place is still handled.
	 */
	private void ActivateMenuAndToolBarItems(String action) {
		// Enable the item in the menu
		JMenuItem item = menubar.findMenuItem(action);

		if (item != null) {
			item.setEnabled(true);
		}
		// Enable the item in the toolbar
		AbstractButton button = toolbar.findButton(action);

		if (button != null) {
			button.setEnabled(true);

		}

	}

	private void InactivateMenuAndToolBarItems(String action) {
		// Disable the item in the menu
		JMenuItem item = menubar.findMenuItem(action);
		if (item != null) {
			item.setEnabled(false);
		}
		// Disable the item in the toolbar
		AbstractButton button = toolbar.findButton(action);

		if (button != null) {
			button.setEnabled(false);
		}
	}

	/**
	 * Same enable-then-disable sequence as for tree selection, driven by the lists the panel
	 * returns for a table change.
	 */
	private void ProcessPanelTableModified(AbstractHolderPanel panel, CAEPanelEvent event) {
		java.util.Collection activating = panel.getActivatingMenuAndToolBarItems(event);

		for (int i = 0; i < activating.size(); i++) {
			ActivateMenuAndToolBarItems((String) ((ArrayList) activating).get(i));

		}
		java.util.Collection inactivating = panel.getInactivatingMenuAndToolBarItems(event);

		for (int i = 0; i < inactivating.size(); i++) {
			InactivateMenuAndToolBarItems((String) ((ArrayList) inactivating).get(i));

		}

	}

	private void ProcessRootChanged(AbstractHolderPanel panel) {

	}

	/**
	 * Undoes the in-scope state: the holder panel is enabled again and the active data sub panel
	 * is disabled and taken out of scope. A non-null data panel is assumed to have an active sub
	 * panel.
	 */
	private void ProcessDataPanelInActivated(AbstractHolderPanel panel, CAEPanelEvent event) {
		panel.enablePanel(true);
		DataPanel datapanel = panel.getDataPanel();

		if (datapanel != null) {
			// disable the active data sub panel and take it out of scope
			datapanel.getActiveDataSubPanel().enablePanel(false);
			datapanel.getActiveDataSubPanel().setScope(false);
		}
		java.util.Collection activating = panel.getActivatingMenuAndToolBarItems(event);

		for (int i = 0; i < activating.size(); i++) {
			ActivateMenuAndToolBarItems((String) ((ArrayList) activating).get(i));

		}
		java.util.Collection inactivating = panel.getInactivatingMenuAndToolBarItems(event);

		for (int i = 0; i < inactivating.size(); i++) {
			InactivateMenuAndToolBarItems((String) ((ArrayList) inactivating).get(i));

		}

	}

	private void ProcessDataPanelActivated(AbstractHolderPanel panel) {
		registerWithDataPanel(panel);

	}

	/**
	 * Records which custom toggles are checked before removing the panel's elements, so that
	 * makeTogglePositive can restore them when the panel is activated again.
	 */
	private void ProcessPanelInActivated(AbstractHolderPanel panel) {
		CAESEMenuBarToolBarElement[] menuAndToolBarElements = panel.getCustomMenuAndToolBarElements();
		ArrayList positiveToggles = new ArrayList();

		if (menuAndToolBarElements != null) {
			for (int i = 0; i < menuAndToolBarElements.length; i++) {

				CAESEMenuBarToolBarElement element = menuAndToolBarElements[i];
				if (element.isToggle()) {

					// The cast requires each toggle's menu item to be a JCheckBoxMenuItem and to
					// be present, or getState fails.
					JCheckBoxMenuItem box = (JCheckBoxMenuItem) menubar.findMenuItem(element.getAction());

					if (box.getState())
						positiveToggles.add(element);

				}

			}
			panel.addTooglePositive(positiveToggles);
			// Runs only after the states are read, because the states come from the menu items
			// that this call removes.
			removeMenuAndTool(menuAndToolBarElements);
		}

	}

	/**
	 * Adds the panel's custom elements, disables its inactivating actions (its activating list is
	 * not consulted here), restores saved toggles, and then sets both dataPanelToggle widgets from
	 * the panel's data panel status.
	 */
	private void ProcessPanelActivated(AbstractHolderPanel panel, CAEPanelEvent event) {
		CAESEMenuBarToolBarElement[] menuAndToolBarElements = panel.getCustomMenuAndToolBarElements();
		if (menuAndToolBarElements != null)
			addMenuAndTool(menuAndToolBarElements);
		// Disable the inactivating items
		java.util.Collection activating = panel.getInactivatingMenuAndToolBarItems(event);

		for (int i = 0; i < activating.size(); i++) {
			InactivateMenuAndToolBarItems((String) ((ArrayList) activating).get(i));

		}
		// Toggle appropriate items
		makeTogglePositive(panel);
		// Both "dataPanelToggle" widgets must exist and be of the cast types, or the setters below
		// fail.
		JToggleButton tbutton = (JToggleButton) toolbar.findButton("dataPanelToggle");

		// Toggle datapanel menu
		JCheckBoxMenuItem toggle = (JCheckBoxMenuItem) menubar.findMenuItem("dataPanelToggle");

		tbutton.setSelected(panel.getDataPanelStatus());
		toggle.setState(panel.getDataPanelStatus());

	}

	private void makeTogglePositive(AbstractHolderPanel panel) {
		// Only selects entries; toggles missing from the saved list keep whatever state they
		// already have.
		ArrayList list = panel.getTogglePositive();
		for (int i = 0; i < list.size(); i++) {
			CAESEMenuBarToolBarElement element = (CAESEMenuBarToolBarElement) list.get(i);
			JToggleButton button = (JToggleButton) toolbar.findButton(element.getAction());
			JCheckBoxMenuItem menu = (JCheckBoxMenuItem) menubar.findMenuItem(element.getAction());

			if (button != null)
				button.setSelected(true);
			if (menu != null)
				menu.setState(true);

		}

	}

	/**
	 * A JCheckBoxMenuItem is not a JToggleButton, so only one branch runs for each source. Setting
	 * the partner to a value it already holds does not fire another change in Swing's default
	 * button model, so the two widgets do not keep echoing each other.
	 */
	public void stateChanged(ChangeEvent event) {

		AbstractButton button = (AbstractButton) event.getSource();

		String action = button.getActionCommand();
		JToggleButton tbutton;
		if (button instanceof JCheckBoxMenuItem) {
			JCheckBoxMenuItem item = (JCheckBoxMenuItem) button;

			// Assumes every toggle menu item has a matching toolbar toggle button with the same
			// action command.
			tbutton = (JToggleButton) toolbar.findButton(action);
			tbutton.setSelected(item.isSelected());
		}
		if (button instanceof JToggleButton) {
			JToggleButton item = (JToggleButton) button;

			JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) menubar.findMenuItem(action);
			menuItem.setState(item.isSelected());
		}

	}

	public void sessionChanged(SessionChangedEvent event) {
		// The check runs later as an operation on the session's queue, not directly inside the
		// listener callback.
		AbstractAIFOperation operation = new AbstractAIFOperation() {
			public void executeOperation() {

				if (CAESEMenuBarToolBarController.this.checkMenuPrefs())
					CAESEMenuBarToolBarController.this.updateSessionBasedButtons();

			}

		};
		theApp.getSession().queueOperation(operation);
	}

	/**
	 * Returns true only when the preference differs from needOpenInUG. Example: needOpenInUG is
	 * false and the preference reads true, so it is stored and true is returned; the next event
	 * still reads true and returns false.
	 */
	private boolean checkMenuPrefs() {
		IMANSession session = (IMANSession) theApp.getSession();
		if (!listenerInitialized) {
			listenerInitialized = true;
			session.addSessionChangeListener(this);
		}

		IMANPreferenceService pref_srv = null;
		// If fetching the preference service throws, the method returns false and leaves
		// needOpenInUG unchanged.
		try {
			pref_srv = session.getPreferenceService();

		} catch (Exception ex) {
			// No preference service available
			return false;
		}

		boolean show_open_in_ug = false;
		// A null service is treated as the preference being false.
		if (pref_srv != null)
			show_open_in_ug = pref_srv.isTrue(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_ug_button",
					"true");
		if (show_open_in_ug == needOpenInUG) {
			return false;
		}
		needOpenInUG = show_open_in_ug;

		return true;
	}

	/**
	 * Adds the open-in-UG entry when it is missing and removes it when it is present; since
	 * callers act only on a changed preference, the entry appears and disappears as the preference
	 * flips.
	 */
	private void updateSessionBasedButtons() {
		if (menubar.findMenuItem("openInUGAction") == null)
		{
			addMenuAndTool(new CAESEMenuBarToolBarElement[] { new CAESEMenuBarToolBarElement("fileMenu",
					"", "openInUGAction", true, false, 1,
					3) });
			

			JMenuItem menuItem = menubar.findMenuItem("openInUGAction");
			AbstractButton button = toolbar.findButton("openInUGAction");

			// The new entry is enabled only when there is an active panel, the tree table has a
			// root node and the BOM window reports that it can interoperate with UG; in every
			// other case both widgets start disabled.
			if (this.theApp.getActivePanel() != null && theApp.getAbstractViewableTreeTable().getRootNode() != null) {
				if(theApp.getBOMWindow().canInteroperateWithUG())
				{
					menuItem.setEnabled(true);
					button.setEnabled(true);
				}
				else
				{
					menuItem.setEnabled(false);
					button.setEnabled(false);					
				}
			}
			else {
				menuItem.setEnabled(false);
				button.setEnabled(false);
			}
		} else {
			removeMenuAndTool(new CAESEMenuBarToolBarElement[] { new CAESEMenuBarToolBarElement("fileMenu",
					"", "openInUGAction", true, false, 1,
					-1) });

		}
	}
}
