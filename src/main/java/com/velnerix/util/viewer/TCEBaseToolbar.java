/*
 * Manages a toolbar that pairs each checkbox item of a right-click popup menu with a panel and a
 * toolbar, and shows or hides that toolbar by adding it to or removing it from the panel when the
 * item toggles. Where a toolbar goes is an orientation code kept in a cookie: 1 North, 2 West, 3
 * South, 4 East. toolbarCookieRestoreSequence re-adds the saved toolbars, so the cookie must be
 * set before it runs. The file also drives the markup buttons: their state merges local flags with
 * what SaveLayers2D reports, and clicks fire property change events named after the action.
 */
package com.velnerix.util.viewer;

import com.eai.visweb.components.PrimaryViewer;
import com.eai.visweb.components.SaveLayers2D;
import com.eai.visweb.components.StateChangeListener;
import com.velnerix.util.Cookie;
import com.velnerix.util.MessageBox;
import com.velnerix.util.iPopupMenu;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class TCEBaseToolbar extends TCEToolbar
{
	/**
	 * Keys are the JMenuItems from addVisToolbarAndMenuItem, and each value is an ArrayList
	 * holding the panel at index 0 and the toolbar at index 1. Hashtable enumeration order is
	 * unspecified, so loops that stop at the first text match depend on it when two items share a
	 * label.
	 */
	protected Hashtable		hashTable = null;
	protected iPopupMenu		menu = null;
	protected MenuMouseAdapter	menuMouseAdapter = null;

	protected Cookie			toolbarCookie = null;
	protected ToolbarDockLayout	toolbarLayout = null;
	/**
	 * Static, so it is shared by every instance; once cleared it stays false for the rest of the
	 * JVM.
	 */
	private   static boolean	isNewSession = true;

	// Markup toolbar controls.
        protected SaveLayers2D	savelayers2d	= null;
        /**
         * The buttons stay null until addMarkupButtons or add2dMarkupButtons runs. The flags start
         * false, so MarkupButtonSetVisible hides the buttons until the matching enable method is
         * called.
         */
        protected JButton             SaveLyrBtn      = null;
        protected JButton	OpenFileBtn	= null;
        protected JButton     OpenFile2dBtn   = null;
        protected boolean	saveLayerEnabled = false;
        protected boolean	openFileEnabled = false;
        protected boolean	openFile2dEnabled = false;
        protected boolean	mkButtonEnable = false;

	protected PropertyChangeSupport	propertySupport = null;
	protected MarkupButtonStateListener 	stateListener = null;
	protected MarkupButtonActionListener markupButtonListener = null;

	/**
	 * The popup menu, mouse adapter and table are created before initializeToolbarBase. That
	 * method creates markupButtonListener, which the add*MarkupButtons methods attach later.
	 */
	public TCEBaseToolbar (int toolBarLevel, PrimaryViewer primaryviewer)
	{
		super(toolBarLevel);
		this.menu = new iPopupMenu();
		menuMouseAdapter = new MenuMouseAdapter(this.menu);
		this.hashTable = new Hashtable();

		initializeToolbarBase(primaryviewer);
	}

	void initializeToolbarBase(PrimaryViewer primaryviewer)
	{
                savelayers2d = new SaveLayers2D();
		savelayers2d.setPrimaryViewer(primaryviewer);
		stateListener = new MarkupButtonStateListener();
		 // Registering here means every SaveLayers2D state change re-runs
		 // MarkupButtonStateListener, which recomputes the buttons' enabled and visible state.
		 savelayers2d.addStateChangeListener(stateListener);

		propertySupport = new PropertyChangeSupport(this);
		markupButtonListener = new MarkupButtonActionListener();
	}

	// toolbar property change listeners...
	public void fireToolbarPropertyChangeEvent(String ev)
	{
		// Both the old and new values are null, so PropertyChangeSupport never drops the event as
		// unchanged; listeners tell events apart only by property name.
		PropertyChangeEvent pEvent = new PropertyChangeEvent(this, ev, null, null);
		propertySupport.firePropertyChange(pEvent);
	}

	public void addButtonPropertyChangeListener(PropertyChangeListener listener)
	{
		// Listeners go to this class's own propertySupport and not to the component's built-in
		// support, so only these listeners receive fireToolbarPropertyChangeEvent.
		if(propertySupport != null)	
			propertySupport.addPropertyChangeListener(listener);
	}

	/**
	 * A listener may sit in either support, so it is removed from both.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
       		if(propertySupport != null)
	    		propertySupport.removePropertyChangeListener(listener);
		super.removePropertyChangeListener(listener);
	}

	/**
	 * The base class returns a JCheckBoxMenuItem, which toggles its selection before firing the
	 * action. The handler then reads the new selection to decide between showing and hiding.
	 */
	protected final JMenuItem addMenuItem(String key) 
	{
		JMenuItem menuItem = super.addMenuItem(key);
		menuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					Object source = e.getSource();
					showHideVisToolbarAndMenuItem(source);
				}
			});
		menu.add(menuItem);
		if(Debug.isOn("ViewerToolbar"))
			Debug.println(" added MenuItem  "+menuItem.getText());
		return menuItem;
	}

	/**
	 * The toolbar starts hidden and its item unselected, so nothing shows until the user clicks
	 * the item or the cookie restore selects it. Adding the mouse adapter lets a right-click on
	 * the toolbar open the same popup. The result is always true.
	 */
	public boolean addVisToolbarAndMenuItem(JPanel jpanel, JToolBar toolbar, String key)
	{
		boolean ret = false;
		toolbar.invalidate();
		jpanel.validate();
		toolbar.addMouseListener(menuMouseAdapter);
		JMenuItem menuItem = addMenuItem(key);
		ArrayList list = new ArrayList();
		hashTable.put(menuItem, list);
		list.add(0, jpanel);
		list.add(1, toolbar);
		menuItem.setEnabled(true);
		toolbar.setVisible(false);
		menuItem.setSelected(false);
		ret = true;
		if(Debug.isOn("ViewerToolbar"))
			Debug.println("added Toolbar "+toolbar.getName()+" and showing with MenuItem  "+menuItem.getText());
		return ret;
	}

	public void setTCEMenuItemSelected(boolean state)
	{
		for(Enumeration e = this.hashTable.keys(); e.hasMoreElements();)
		{
			JMenuItem actMenuItem = (JMenuItem) e.nextElement();
			actMenuItem.setSelected(state);
			if(Debug.isOn("ViewerToolbar"))
				Debug.println("setTCEMenuItemSelected "+actMenuItem.getText()+" is "+actMenuItem.isSelected());
		}
	}

	/**
	 * The item is matched by its registry display text, so itemKey must resolve to the same string
	 * used when the item was created.
	 */
	public void showHideVisToolbarAndMenuItem(boolean selected,String itemKey)
	{
		String itemText = registry.getString(itemKey);
		for(Enumeration e = this.hashTable.keys(); e.hasMoreElements();) 
		{
			JMenuItem actMenuItem = (JMenuItem)e.nextElement();
			if(actMenuItem.getText().equals(itemText)) 
			{
				actMenuItem.setSelected(selected);
				showHideVisToolbarAndMenuItem(actMenuItem);
				break;
			}
		}
	}

	public void showHideVisToolbarAndMenuItem(boolean selected,JMenuItem menuItem)
	{
		for(Enumeration e = this.hashTable.keys(); e.hasMoreElements();) {
			JMenuItem actMenuItem = (JMenuItem)e.nextElement();
			if(actMenuItem == menuItem) {
				actMenuItem.setSelected(selected);
				showHideVisToolbarAndMenuItem(actMenuItem);
				break;
			}
		}
	}

	/**
	 * object must be a menu item registered through addVisToolbarAndMenuItem; a selected item
	 * re-adds its toolbar at the orientation stored in the cookie.
	 */
	public void showHideVisToolbarAndMenuItem(Object object)
	{
		ArrayList list = (ArrayList)this.hashTable.get(object);
		JMenuItem menuItem = (JMenuItem)object;
		JPanel jPanel = (JPanel)list.get(0);
		JToolBar tcetoolbar = (JToolBar)list.get(1);
		if(menuItem.isSelected()) {
			menuItem.setEnabled(true);
			addToolbarToPanel(jPanel, tcetoolbar);
			tcetoolbar.setVisible(true);
			if(Debug.isOn("ViewerToolbar"))
				Debug.println("Showing Toolbar "+tcetoolbar.getName()+" and MenuItem  "+menuItem.getText());
		}
		else
		{
			// Hiding depends on how many children the panel has. With more than 2 the toolbar is
			// removed. With exactly 2, the first such call in the JVM only clears isNewSession and
			// removes nothing. After that, any call with 2 or fewer children goes to the
			// last-toolbar branch.
			int componentCount = jPanel.getComponentCount();
			if(componentCount > 2){
				jPanel.remove(tcetoolbar);
                        	tcetoolbar.setVisible(false);
				if(Debug.isOn("ViewerToolbar"))
					Debug.println("Hiding Toolbar "+tcetoolbar.getName()+" and MenuItem  "+menuItem.getText()+"from the panel");
			}
			else if(componentCount <= 2 && isNewSession){ 
				// check if atleast there is a area toolbar 
				// set seesion to false, so that in next call user can hide the last toolbar
				if(componentCount == 2) isNewSession = false;
			}
			else { // last toolbar : don't hide
				// setselected to true and run action
				menuItem.doClick();
				MessageBox.post(registry.getString("lastTBar.MSG"),
					registry.getString("lastTbar.TITLE"),MessageBox.ERROR);

			}
		}
	}

	/**
	 * The popup listener is attached to the button so that right-clicking the button also opens
	 * the toolbar menu.
	 */
	protected JButton addToolBarButtonWithMenu(String key) 
	{
		JButton button = addToolBarButton(key);
		button.addMouseListener(menuMouseAdapter);
		return button;
	}

	/**
	 * This only ever enables items; nothing here disables them again.
	 */
	public void updateVISMenuItemsState()
	{
		if(hashTable != null) {
			for(Enumeration e = this.hashTable.keys(); e.hasMoreElements();) {
				JMenuItem menuItem = (JMenuItem)e.nextElement();
				if(menuItem != null)
					menuItem.setEnabled(true);
			}
		}
	}

	/**
	 * Returns null when no item's text matches the registry string for toolbarKey, or when the
	 * stored list lacks a JToolBar at index 1.
	 */
	public JToolBar getToolBarByKey(String toolbarKey)
	{

		if(hashTable != null) {
			for(Enumeration e = this.hashTable.keys(); e.hasMoreElements();) {
				JMenuItem menuItem = (JMenuItem)e.nextElement();
				if(menuItem.getText().equals(registry.getString(toolbarKey))) {
					Object value = hashTable.get(menuItem);
					if(value != null && value instanceof ArrayList) {
						ArrayList list = (ArrayList)value;
						if(list.size() > 1) {
							Object toobarObject = list.get(1);
                                                	if(toobarObject != null && (toobarObject instanceof JToolBar))
								return (JToolBar)toobarObject;
						}
					}

				}
			}
		}
		return null;
	}

	/**
	 * The button is marked pressed in SaveLayers2D before listeners are told, so listeners that
	 * query it see the pressed state.
	 */
	protected void savelayers_actionPerformed()
	{
		savelayers2d.setToolbarButtonPressed(
			SaveLayers2D.SAVE_LAYERS,true);
		fireToolbarPropertyChangeEvent(SaveLayers2D.SAVE_LAYERS);
	}

	protected void openFile_actionPerformed()
	{
		savelayers2d.setToolbarButtonPressed(
                        SaveLayers2D.OPEN_FILE,true);
                fireToolbarPropertyChangeEvent(SaveLayers2D.OPEN_FILE);
	}

        /**
         * The event name here is a literal and not a SaveLayers2D constant; OpenFile2dBtn clicks
         * are routed to this method.
         */
        protected void createMarkup_actionPerformed()
        {
		fireToolbarPropertyChangeEvent("CREATE_MARKUP_DATA_SET");
        }

        /**
         * Enabled and visible are set together, and the flag is recorded so that
         * MarkupButtonsEnable and MarkupButtonSetVisible can reapply it later. If the button is
         * null, the flag is left unchanged.
         */
        public void enableSaveLayerButton(boolean enable)
        {
                if(SaveLyrBtn != null)
                {
                        SaveLyrBtn.setEnabled(enable);
			saveLayerEnabled = enable;
			SaveLyrBtn.setVisible(enable);
			this.repaint();
		}
	}

	public void enableOpenFileButton(boolean enable)
	{
		if(OpenFileBtn != null)
		{
			OpenFileBtn.setEnabled(enable);
			openFileEnabled = enable;
			OpenFileBtn.setVisible(enable);
			this.repaint();
		}
	}

	public void enableOpenFile2dButton(boolean enable)
	{
		if(OpenFile2dBtn != null)
		{
			OpenFile2dBtn.setEnabled(enable);
			openFile2dEnabled = enable;
			OpenFile2dBtn.setVisible(enable);
			this.repaint();
		}
	}


	/**
	 * OpenFileBtn and OpenFile2dBtn share the command "Open File". MarkupButtonActionListener
	 * dispatches by source identity, so they still reach different handlers.
	 */
	protected void addMarkupButtons()
	{
                SaveLyrBtn = addToolBarButtonWithMenu("btnsavelayers3d");
		SaveLyrBtn.addActionListener(markupButtonListener);
		SaveLyrBtn.setActionCommand("Save Layers");
		OpenFileBtn = addToolBarButtonWithMenu("btnopenfile3d");
		OpenFileBtn.addActionListener(markupButtonListener);
		OpenFileBtn.setActionCommand("Open File");
                OpenFile2dBtn = addToolBarButtonWithMenu("btnopenfile");
                OpenFile2dBtn.addActionListener(markupButtonListener);
                OpenFile2dBtn.setActionCommand("Open File");
	}
	 /**
	  * The 2D variant uses different registry keys and does not assign OpenFile2dBtn.
	  */
	 protected void add2dMarkupButtons()
        {
                SaveLyrBtn = addToolBarButtonWithMenu("btnsavelayers");
                SaveLyrBtn.addActionListener(markupButtonListener);
                SaveLyrBtn.setActionCommand("Save Layers");
                OpenFileBtn = addToolBarButtonWithMenu("btnopenfile");
                OpenFileBtn.addActionListener(markupButtonListener);
                OpenFileBtn.setActionCommand("Open File");
        }


	/**
	 * Only SaveLyrBtn and OpenFileBtn are updated; OpenFile2dBtn's enabled state is left as it is.
	 */
	protected void MarkupButtonsEnable()
	{
		if(SaveLyrBtn != null)
			SaveLyrBtn.setEnabled(saveLayerEnabled);
		if(OpenFileBtn != null)
			OpenFileBtn.setEnabled(openFileEnabled);
	}
	/**
	 * A button shows only when both its enable flag and the visible argument are true.
	 */
	protected void MarkupButtonSetVisible(boolean visible)
	{
		if(SaveLyrBtn != null)
			SaveLyrBtn.setVisible(saveLayerEnabled && visible);
		if(OpenFileBtn != null)
			OpenFileBtn.setVisible(openFileEnabled && visible);
		if(OpenFile2dBtn != null)
			OpenFile2dBtn.setVisible(openFile2dEnabled && visible);
	}
//
// Listener for state change of the markup buttons
//
	class MarkupButtonStateListener implements StateChangeListener
	{
        	/**
        	 * Each button is enabled and shown only if its local flag allows it and SaveLayers2D
        	 * reports that button enabled. OpenFile2dBtn is not updated here.
        	 */
        	public void stateChanged(EventObject e)
		{
			if(e.getSource() == savelayers2d)
			{
				OpenFileBtn.setEnabled(
					(openFileEnabled &&
					savelayers2d.isToolbarButtonEnabled(
					SaveLayers2D.OPEN_FILE)));

				SaveLyrBtn.setEnabled(
					(saveLayerEnabled &&
					savelayers2d.isToolbarButtonEnabled(
					SaveLayers2D.SAVE_LAYERS)));
				OpenFileBtn.setVisible(
					(openFileEnabled &&
					savelayers2d.isToolbarButtonEnabled(
					SaveLayers2D.OPEN_FILE)));

				SaveLyrBtn.setVisible(
					(saveLayerEnabled &&
					 savelayers2d.isToolbarButtonEnabled(
					 SaveLayers2D.SAVE_LAYERS)));
			}
		}
	}

//
// Listener for action events for markup buttons
//
	class MarkupButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			Object source = e.getSource();

			if(source == OpenFileBtn)
				openFile_actionPerformed();
			else if(source == SaveLyrBtn)
				savelayers_actionPerformed();
			else if(source == OpenFile2dBtn)
				createMarkup_actionPerformed();
		}
	}

	/**
	 * Undoes the state and action listener registrations; the popup mouse adapter stays on the
	 * toolbars and buttons.
	 */
	public void removeListeners()
	{

		if(savelayers2d != null && stateListener != null)
                        savelayers2d.removeStateChangeListener(stateListener);

		if(SaveLyrBtn != null && markupButtonListener != null)
                        SaveLyrBtn.removeActionListener(markupButtonListener);
		if(OpenFileBtn != null && markupButtonListener != null)
                        OpenFileBtn.removeActionListener(markupButtonListener);
		if(OpenFile2dBtn != null && markupButtonListener != null)
                        OpenFile2dBtn.removeActionListener(markupButtonListener);
	}
	public void shutdown()
	{
        	if(savelayers2d != null)
            		savelayers2d.shutdown();
	}

        public void setVisToolbarMenuEnable(boolean state,String itemKey){

                String itemText = registry.getString(itemKey);
                for(Enumeration e = hashTable.keys(); e.hasMoreElements();) {
                        JMenuItem actMenuItem = (JMenuItem)e.nextElement();
                        if(actMenuItem.getText().equals(itemText)) {
                                actMenuItem.setEnabled(state);
                                break;
                        }
                }
        }
        /**
         * The passed item is enabled or disabled only if it is one of the registered keys.
         */
        public void setVisToolbarMenuEnable(boolean state,JMenuItem menuItem){

                for(Enumeration e = hashTable.keys(); e.hasMoreElements();) {
                        JMenuItem actMenuItem = (JMenuItem)e.nextElement();
                        if(actMenuItem == menuItem) {
                                menuItem.setEnabled(state);
                                break;
                        }
                }
        }
	/**
	 * Only the panel's direct children are scanned.
	 */
	private boolean doesToolbarExistInPanel(JPanel panel, JToolBar toolbar)
	{
		boolean state = false;
		for(int i = 0; i < panel.getComponentCount(); i++)
		{
			Component comp = panel.getComponent(i);
			if(comp instanceof JToolBar)
				if(comp.equals(toolbar)) {
					state = true;
					break;
				}
		}
		return state;
	}

	/**
	 * Orientation codes map as follows: 1 is North and horizontal, 2 West and vertical, 3 South
	 * and horizontal, 4 East and vertical. Any other code adds nothing. The constraint strings are
	 * BorderLayout region names, so the panel's layout must accept them.
	 */
	private void addToolbarToPanel(JPanel panel, JToolBar toolbar)
	{
		int defaultOrientation = 1; 
		int i = getToolbarCookieOrientation(toolbar);		
			
		if(doesToolbarExistInPanel(panel, toolbar))
			return;

		if(i == 1)	{
			toolbar.setOrientation(JToolBar.HORIZONTAL);
			panel.add(toolbar, "North");
		}
		else if(i == 2)	{
			toolbar.setOrientation(JToolBar.VERTICAL);
			panel.add(toolbar, "West");
		}
		else if(i == 3)	{
			toolbar.setOrientation(JToolBar.HORIZONTAL);
			panel.add(toolbar, "South");
		}
		else if(i == 4)	{
			toolbar.setOrientation(JToolBar.VERTICAL);
			panel.add(toolbar, "East");
		}
		return;
	}

	protected void setToolbarLayout(ToolbarDockLayout toolbarLayout) {
		this.toolbarLayout = toolbarLayout;
	}

	/**
	 * setToolbarLayout must have been called first, since toolbarLayout starts null.
	 */
	private void saveToolbarInCookie(boolean state) {
		toolbarLayout.setCookieSaveState(state);
	}

	public void interceptSaveCookie(boolean state)
	{
		toolbarLayout.interceptSaveCookie(state);
	}
	public void setToolbarCookieFileName(Cookie f) {
		toolbarCookie = f;
	}

	/**
	 * The key is the toolbar's class name plus ".Orientation", so toolbars of the same class share
	 * one setting.
	 */
	private void setToolbarCookieOrientation(JToolBar toolbar, int orientation) {
		if(toolbarCookie != null)
			toolbarCookie.setString((toolbar.getClass().getName() + ".Orientation")
				      , Integer.toString(orientation));
	}

	/**
	 * Returns 1 (North) when there is no cookie or no entry. A non-numeric entry makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private int getToolbarCookieOrientation(JToolBar jToolBar)
	{
		int orientation = 1;
		String value1, value2;
		if(toolbarCookie != null) {
			value1 = (jToolBar.getClass().getName());
			if(value1 != null) {
				value2 = (value1 + ".Orientation");
				if(value2 != null) {
					value2 = toolbarCookie.getString(value1 + ".Orientation");
					if(value2 != null) {
						orientation = Integer.parseInt(value2);
					}
				}
			}
		}
		return orientation;
	}

	/**
	 * Any failure, including a null cookie, is printed and not rethrown.
	 */
	private void closeToolbarCookieFile() {
		try {
			toolbarCookie.close();
		} catch (Exception ec) {
			ec.printStackTrace();
		}
	}

	/**
	 * The array follows Hashtable enumeration order, which is unspecified.
	 */
	public JMenuItem[] getToolBarMenuItemNames() {
		Vector keys = new Vector();
		for(Enumeration e = this.hashTable.keys(); e.hasMoreElements();)
			keys.addElement((JMenuItem)e.nextElement());
		return (JMenuItem[])keys.toArray(new JMenuItem[keys.size()]);
	}

	/**
	 * Regions are read in the order North, West, South, East, so index i+1 equals
	 * addToolbarToPanel's code. For example, a class name listed under "West" is saved as
	 * orientation 2 and then docked vertically at West. The key and value enumerations are stepped
	 * together to pair each item with its list. toolbarCookie must be non-null.
	 */
	public void toolbarCookieRestoreSequence() {
		Object obj = null;
		String[] orientation = new String[4];
		String[] toolbarNames;
		ArrayList list;
		JMenuItem menuItem;
		JPanel panel;
		JToolBar tcetoolbar;
		orientation[0] = "North"; orientation[1] = "West";
                orientation[2] = "South"; orientation[3] = "East";
		for(int i = 0; i < orientation.length; i++) {
			toolbarNames = null;
			toolbarNames = toolbarCookie.getStringArray(orientation[i]);
			if(toolbarNames != null) {
				for(int j = 0; j < toolbarNames.length; j++) {
					for(Enumeration e = this.hashTable.keys(), f = this.hashTable.elements(); e.hasMoreElements();) {
						menuItem = (JMenuItem)e.nextElement();
						list = (ArrayList)f.nextElement();
						panel = (JPanel)list.get(0);
						tcetoolbar = (JToolBar)list.get(1);
						if(toolbarNames[j].equals(tcetoolbar.getClass().getName())) {
							setToolbarCookieOrientation(tcetoolbar, (i+1));
							closeToolbarCookieFile();
							addToolbarToPanel(panel, tcetoolbar);
							menuItem.setSelected(true);
						}
					}
					menuItem = null; panel = null; tcetoolbar = null;
				}
			}
			toolbarNames = null;
		}
		saveToolbarInCookie(false);
	}

	/**
	 * Opens the shared popup menu at the pointer when the right button is released over any
	 * component this adapter is attached to.
	 */
	protected class MenuMouseAdapter extends MouseAdapter {
		iPopupMenu menu;

		public MenuMouseAdapter(iPopupMenu pMenu)
		{
			menu = pMenu;
		}

		public void mouseReleased(MouseEvent e)
		{
			if(SwingUtilities.isRightMouseButton(e))
			{
				if(menu == null)
					return;
				// Lightweight popups are switched off before showing, which forces a heavyweight
				// popup window.
				if(menu.isLightWeightPopupEnabled()) 
					menu.setLightWeightPopupEnabled(false);
				menu.show((Component)e.getSource(), e.getX(), e.getY());
			}
		}
	}

}
