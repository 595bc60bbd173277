package com.velnerix.publish.commandmgt;

import com.velnerix.publish.common.WrappedFlowLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.iToolBar;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;

/**
  *	Manages a panel of Toolbars:
  *		- Manages visibility
  *		- Provides a popup menu to manipulate toolbar visibility
  *		- Provides a JMenu containing visibility manipulation items
  */
public class AbstractToolBarPanel extends JPanel {

	//	Base of the cookie key for persisting the visibility of toolbars.  The
	//	toolbar name gets appended.
	private String cookieKeyPrefix;

	protected VisPublishCommandManager manager;

	//	The toolbars
	private Vector toolBars;

	//	Visibility toggling popup menu
	private JPopupMenu popupMenu;
	private JRadioButtonMenuItem hideAllPopupItem;
	private JRadioButtonMenuItem showAllPopupItem;

	//	Visibility toggling Menu Bar menu
	private JMenu menuBarMenu;
	private JRadioButtonMenuItem hideAllMenubarItem;
	private JRadioButtonMenuItem showAllMenubarItem;

	//	All resources pertaining to this package are in this reg
	protected Registry reg;

	//	Handles actions in the menu/popup
	private MenuItemHandler menuItemHandler;

	//	Used when constructor is called; the same as the Flowlayout vgap for
	//	the JPanel.
	private static int VGAP = 2;

	/**
	  *	Constructs a panel that can manage a set of toolbars
	  */
	public AbstractToolBarPanel(VisPublishCommandManager manager,
		String cookieKeyPrefix) {

		// VGAP is static because it is read in the super call, before any instance field exists.
		// The vgap drops to 0 later, when every toolbar is hidden.
		super(new WrappedFlowLayout(FlowLayout.LEFT, 5, VGAP));

		this.manager = manager;
		this.reg = Registry.getRegistry(this);
		// Example: prefix "Main" and toolbar "Standard" give the key
		// "Main.ToolbarVisible.Standard".
		this.cookieKeyPrefix = cookieKeyPrefix + "."
			+ "ToolbarVisible" + ".";
		this.addMouseListener(new PopupHandler());
		this.menuItemHandler = new MenuItemHandler();

		this.setToolTipText(this.reg.getString("toolBar.TOOL_TIP"));
	}

	/**
	  *	Adds a toolbar with a name specified by the reference arg
	  *
	  *	@param reference used to look up the name of the toolbar
	  */
	public JToolBar addToolBar(String reference) {

		String toolbarName = this.reg.getString(reference);
		iToolBar toolBar = new iToolBar(toolbarName);

		//	Keep track of toolbars
		if (toolBars == null) {
			this.toolBars = new Vector();
		}
		// Every toolbar is tracked, whether shown or not. List order fixes the order of the toggle
		// items in both menus.
		this.toolBars.addElement(toolBar);

		//	If it has not previously been turned off, make it visible
		try {
			Cookie cookie = Cookie.getCookie("TCPublishing", true);
			String key = this.cookieKeyPrefix + toolbarName;
			String turnedOff = cookie.getString(key);
			// Only a stored "false" hides the toolbar; a missing key or any other value shows it.
			// If the cookie access throws, the toolbar stays hidden but is still listed.
			if (!(Boolean.toString(false).equals(turnedOff))) {
				this.add(toolBar);
			}
			cookie.close();
		} catch (Exception ignore) {}

		return toolBar;
	}

	/**
	  *	A JMenu that lists the managed toolbars with a radio button (check box
	  *	style). These can be toggled to hide or show their respective toolbars.
	  *	Also included are Hide All and Show All items.
	  */
	public JMenu getMenuBarMenus() {

		// The menu is built once. Toolbars added afterwards get no item here, and later state
		// changes go through updateToggles.
		if (this.menuBarMenu != null) return this.menuBarMenu;

		String menuLabel = this.reg.getString("toolBar.NAME");
		this.menuBarMenu = new JMenu(menuLabel);

		//	Only add menu items if there are any toolbars
		if (this.toolBars != null) {
			for (int loop = 0; loop < this.toolBars.size(); loop++) {
				JToolBar toolBar = (JToolBar)this.toolBars.elementAt(loop);
				JRadioButtonMenuItem radioMenuItem = new
					JRadioButtonMenuItem(toolBar.getName());
				this.menuBarMenu.add(radioMenuItem);
				radioMenuItem.addActionListener(this.menuItemHandler);
			}
		}

		// Unlike the popup, this menu always gets the separator and the Hide All and Show All
		// items, even with no toolbars.
		this.menuBarMenu.add(new Separator());

		//	The global menu items
		String labelName = this.reg.getString("hideAll");
		this.hideAllMenubarItem = new JRadioButtonMenuItem(labelName);
		this.menuBarMenu.add(this.hideAllMenubarItem);
		this.hideAllMenubarItem.addActionListener(this.menuItemHandler);
		labelName = this.reg.getString("showAll");
		this.showAllMenubarItem = new JRadioButtonMenuItem(labelName);
		this.menuBarMenu.add(this.showAllMenubarItem);
		this.showAllMenubarItem.addActionListener(this.menuItemHandler);

		//	Establish initial toggle states from the current visibility
		this.updateToggles();

		return this.menuBarMenu;
	}

	/**
	  *	Updates the toggle states of the radio button menu/popup menu items
	  */
	private void updateToggles() {
		// Building a menu only reads visibility and never writes the cookie.
		this.updateToggles(false);
	}

	/**
	  *	Updates the toggle states of the radio button menu/popup menu items
	  *
	  *	@param writeToPersistentStore indicates whether the visibility of the
	  *	toolbar should be persisted.
	  */
	private void updateToggles(boolean writeToPersistentStore) {

		// With no toolbars the popup's Hide All and Show All items were never created, so
		// returning here also avoids touching them.
		if (this.toolBars == null) return;

		//	Both fields indicate the visibility of the toolbars as a whole (so
		//	it can be determined whether "Hide All" and "Show All" should be
		//	selected in the menu/popup menu).  The former is true if any of the
		//	toolbars are visible, and the latter is false if any of the
		//	toolbars is hidden.
		boolean atLeastOneToolbarIsShowing = false;
		boolean allToolbarsAreShowing = true;

		//	Look at each toolbar in the collection; its toggle item sits at the
		//	same index in the popup/menu (they are arranged in the order they
		//	were added).
		for (int loop = 0; loop < this.toolBars.size(); loop++) {

			JToolBar toolBar = (JToolBar)this.toolBars.elementAt(loop);

			//	The presence of a parent indicates visibility
			boolean isToolBarShowing = (toolBar.getParent() != null);

			if (this.popupMenu != null) {
				// The cast relies on the toolbar toggles filling the first indexes of both menus,
				// ahead of the separator, in list order.
				JRadioButtonMenuItem popupToggle = (JRadioButtonMenuItem)
					this.popupMenu.getComponent(loop);
				popupToggle.setSelected(isToolBarShowing);
			}

			if (this.menuBarMenu != null) {
				JRadioButtonMenuItem menubarToggle = (JRadioButtonMenuItem)
					this.menuBarMenu.getItem(loop);
				menubarToggle.setSelected(isToolBarShowing);
			}

			if (writeToPersistentStore) {
				try {
					Cookie cookie = Cookie.getCookie("TCPublishing", true);
					String key = this.cookieKeyPrefix + toolBar.getName();
					// On each change this stores "true" or "false" for every toolbar, not only the
					// one that changed.
					cookie.setString(key, Boolean.toString(isToolBarShowing));
					cookie.close();
				} catch (Exception ignore) {}
			}

			//	Update the flags
			if (isToolBarShowing) {
				atLeastOneToolbarIsShowing = true;
			} else {
				allToolbarsAreShowing = false;
			}
		}

		//	Now set the "Hide All and "Show All" components
		if (this.popupMenu != null) {
			// Hide All is selected only when nothing shows, and Show All only when everything
			// shows. In a mixed state neither is selected.
			this.hideAllPopupItem.setSelected(!atLeastOneToolbarIsShowing);
			this.showAllPopupItem.setSelected(allToolbarsAreShowing);
		}

		if (this.menuBarMenu != null) {
			this.hideAllMenubarItem.setSelected(!atLeastOneToolbarIsShowing);
			this.showAllMenubarItem.setSelected(allToolbarsAreShowing);
		}
	}

	/**
	  *	Gets the manager's visibility-toggling popup menu for the toolbar panel
	  */
	private JPopupMenu getPopup() {

		if (this.popupMenu != null) return this.popupMenu;

		// The popup is made heavyweight so it can draw over heavyweight components.
		this.popupMenu = new JPopupMenu();

		//	Use a heavyweight popup
		this.popupMenu.setLightWeightPopupEnabled(false);

		//	Only add menu items if there are any toolbars
		if (this.toolBars != null) {
			for (int loop = 0; loop < this.toolBars.size(); loop++) {
				JToolBar toolBar = (JToolBar)this.toolBars.elementAt(loop);
				JRadioButtonMenuItem menuItem = new
					JRadioButtonMenuItem(toolBar.getName());
				this.popupMenu.add(menuItem);
				menuItem.addActionListener(this.menuItemHandler);
			}

			this.popupMenu.add(new Separator());

			//	The global menu items
			String labelName = this.reg.getString("hideAll");
			this.hideAllPopupItem = new JRadioButtonMenuItem(labelName);
			this.popupMenu.add(this.hideAllPopupItem);
			this.hideAllPopupItem.addActionListener(this.menuItemHandler);
			labelName = this.reg.getString("showAll");
			this.showAllPopupItem = new JRadioButtonMenuItem(labelName);
			this.popupMenu.add(this.showAllPopupItem);
			this.showAllPopupItem.addActionListener(this.menuItemHandler);
		}

		//	Establish initial toggle states from the current visibility
		this.updateToggles();

		return this.popupMenu;
	}

	/**
	  *	Interprets the menu popup-related commands
	  */
	private class MenuItemHandler implements ActionListener {

		/**
		  *	Interprets the menu popup-related commands
		  */
		public void actionPerformed(ActionEvent event) {

			// A menu item's action command defaults to its label. It is matched against toolbar
			// names first, then against the Hide All and Show All labels.
			String command = event.getActionCommand();

			//	Go through each toolbar...
			boolean toolbarIsShowing = false;
			for (int loop = 0; loop < AbstractToolBarPanel.this.toolBars.size();
				loop++) {

				JToolBar toolBar = (JToolBar)AbstractToolBarPanel.this
					.toolBars.elementAt(loop);

				//	Add/Remove the respective toolbars
				if (command.equals(toolBar.getName())) {
					// Visibility means membership in this panel. Re-adding puts the toolbar at the
					// end of the panel, so panel order can differ from list order.
					if (toolBar.getParent() != null) {
						//	Is showing; set to hide
						AbstractToolBarPanel.this.remove(toolBar);
					} else {
						//	Is hidden; set to visible
						AbstractToolBarPanel.this.add(toolBar);
					}

				//	Remove ALL
				} else if (command
					.equals(AbstractToolBarPanel.this.reg.getString("hideAll"))){

					// Removing a toolbar that is not in the panel does nothing.
					AbstractToolBarPanel.this.remove(toolBar);

				//	Display ALL
				} else if (command
					.equals(AbstractToolBarPanel.this.reg.getString("showAll"))){

					// Adding a toolbar that is already present moves it to the end, so Show All
					// restores list order.
					AbstractToolBarPanel.this.add(toolBar);
				}

				//	Update whether the toolbar panel is showing
				if (toolBar.getParent() != null) toolbarIsShowing = true;
			}

			//	Tell components to show based on component visibility
			if (toolbarIsShowing) {
				//	One toolbar is visible; assume VGAP
				((FlowLayout)AbstractToolBarPanel.this.getLayout())
					.setVgap(AbstractToolBarPanel.VGAP);
			} else {
				//	No toolbar is visible; assume VGAP=0
				((FlowLayout)AbstractToolBarPanel.this.getLayout()).setVgap(0);
			}

			//	Each time a change has occurred, make sure the toggle items are
			//	set their new states; "true" indicates that these changes
			//	should also be persisted.
			AbstractToolBarPanel.this.updateToggles(true);

			// The new layout only appears after a layout pass and a repaint, following the add or
			// remove.
			AbstractToolBarPanel.this.validate();
			AbstractToolBarPanel.this.repaint();
		}
	}

	/**
	  *	When a mouse event occurred on the toolbar panel, check for the popup
	  *	trigger
	  */
	private class PopupHandler implements MouseListener {
		/**
		 * The popup trigger fires on press on some platforms and on release on others, so both are
		 * checked.
		 */
		public void mousePressed  (MouseEvent event) {checkPopup(event);}
		public void mouseClicked  (MouseEvent event) {checkPopup(event);}
		public void mouseEntered  (MouseEvent event) {}
		public void mouseExited   (MouseEvent event) {}
		public void mouseReleased (MouseEvent event) {checkPopup(event);}

		private void checkPopup(MouseEvent event) {

			if (event.isPopupTrigger()) {
				//	Display the manager's popup menu at the click point
				JPopupMenu popup = (AbstractToolBarPanel.this.getPopup());
				popup.show(AbstractToolBarPanel.this, event.getX(), event.getY());
			}
		}
	}
}
