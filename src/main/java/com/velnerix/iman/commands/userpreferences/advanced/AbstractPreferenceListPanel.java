package com.velnerix.iman.commands.userpreferences.advanced;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PreferenceObject;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PageBar;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iButton;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is a panel which shows a searchable list of preferences on the
 * left side and the preference operation panels on the right side.
 */
public abstract class AbstractPreferenceListPanel extends JPanel
{
	// The registry for this class
	private Registry registry = null;
	
	// If this is opaque or not
	private boolean isOpaque = false;
	
	// The current IMANSession and preferences service
	private IMANSession session = null;
	private IMANPreferenceService prefService = null;
	
	// The current list of loaded preferences
	private PreferenceObject []preferenceObjects = null;
	
	// Currently selected preferences
	protected JList preferencesList = null;
	
	// The list model for preferences
	protected DefaultListModel listModel = null;
	
	// Search attributes
	protected iButton searchButton = null;
	protected iButton loadAllButton = null;
	protected iTextField searchTextField = null;
	protected PreferencesSearchOptionsPanel optionsPanel = null;
	
	// The list panel and search 
	protected JPanel searchPanel = null;
	protected JPanel listPanel = null;
	
	// Status label
	protected JLabel statusLabel = null;
	
	// Panels for the setting operations
	private Hashtable panels = null;
	
	/**
	 * Constructor for an AbstractPreferenceListPanel object
	 * @param session The IMAN session
	 */
	public AbstractPreferenceListPanel(IMANSession session)
	{
		// Load the resource bundle
		this.registry = Registry.getRegistry("com.velnerix.iman.commands.userpreferences.advanced.advanced");
		// Opacity is read before initializePanel because every child component takes its opacity
		// from isOpaqueMode() when it is created. setOpaqueMode later changes only this panel
		// itself.
		this.isOpaque = this.registry.getBoolean("preferencesUI.OPACITY", false);
		this.panels = new Hashtable();
		// The session and registry must be set before initializePanel, because the operation
		// panels built there read them back through getIMANSession and getRegistry in their own
		// constructors.
		this.session = session;

		// Get a reference to the IMANPreferenceService
		try
		{
			// A failure here only leaves prefService null. loadPreferences and refreshPreferences
			// fetch it again before they use it.
			this.prefService = this.session.getPreferenceService();
		}
		catch(IMANException ie)
		{
			if(Debug.isOn("prefsindb"))
			{
				ie.printStackTrace();
			}
		}
		
		// Create the preferences list  panel
		this.initializePanel();
	}

	/**
	 * This method is called when the user clicks the search button.
	 */
	public abstract void performSearch();

	/**
	 * Get a handle to the currently selected preferences from the list.
	 * @return Get a list of the currently selected preferences from the list. 
	 */
	public PreferenceObject []getSelectedPreferences()
	{
		PreferenceObject  []selectedPreferences = null;
		
		// JList returns an empty array, not null, when nothing is selected, so callers then get an
		// empty array rather than null.
		Object []objects = this.preferencesList.getSelectedValues();
		if(objects != null)
		{
			selectedPreferences = new PreferenceObject[objects.length];
			for(int i=0; i<objects.length; i++)
			{
				selectedPreferences[i] = (PreferenceObject)objects[i];
			}
		}
		
		return selectedPreferences;
	}	

	/**
	 * Get a handle to the IMANSession for operations that need it.
	 * @return The IMANSession which logged in to Teamcenter.
	 */
	public IMANSession getIMANSession()
	{
		return this.session;
	}	

	/**
	 * Get a handle to the Registry for operations that need it.
	 * @return The Registry which is the resource bundle for the program.
	 */
	public Registry getRegistry()
	{
		return this.registry;
	}

	/**
	 * If this object is rendered opaque.
	 * @return T/F if this object is rendered opaque.
	 */
	public boolean isOpaqueMode()
	{
		return this.isOpaque;
	}

	/*
	 * Get a handle to the currently loaded preferences.
	 */
	public PreferenceObject []getPreferenceObjects()
	{
		return this.preferenceObjects;
	}	

	/*
	 * Set the opaque mode of this panel.
	 */
	public void setOpaqueMode(boolean enabled)
	{
		this.isOpaque = enabled;
		this.setOpaque(this.isOpaque);
		
	}	
	
	/**
	 * This method loads the specific requested preference.
	 * @param data The preference to load, or null to clear.
	 */
	public void load(PreferenceObject data)
	{
		// Setting the selection fires the list listener, which calls load again with the first
		// selected value. This check stops that second call from reselecting, so the chain ends
		// after one round.
		if(this.preferencesList.getSelectedValue() != data)
		{
			this.preferencesList.setSelectedValue(data, true);
		}
		
		// Every registered operations panel is told to show data, in Hashtable order, which is not
		// fixed. A null value clears them.
		Enumeration panelNames = this.panels.keys();
		while(panelNames.hasMoreElements())
		{
			String name = (String) panelNames.nextElement();
			AbstractPreferenceOperationsPanel panel = this.getPanel(name);
			panel.load(data);
		}
	}	
	
	/*
	 * Remove preferences from the list.
	 */
	public void remove(PreferenceObject prefObj)
	{
		// Does nothing when the object is not in the model. Otherwise the operation panels are
		// cleared through load(null).
		if(this.listModel.contains(prefObj))
		{
			this.listModel.removeElement(prefObj);
			this.preferencesList.validate();
			this.preferencesList.repaint();
			this.load(null);
		}
	}	
	
	/**
	 * This method loads all preferences from the preference service
	 * in a queued operation, if they are not loaded yet.
	 */
	public void loadPreferences()
	{
		// This runs only while nothing is loaded. reloadPreferences and refreshPreferences set the
		// array to null first to force a new load.
		if(this.preferenceObjects == null)
		{
			AbstractAIFOperation operation = new AbstractAIFOperation(this.registry.getString("loadingPreferences.MESSAGE"))
			{
				// This runs on the session's operation queue, not the caller's thread, so
				// loadPreferences returns before the data arrives.
				public void executeOperation()
				{
					try
					{
						// Set the wait cursor
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

						if(prefService == null)
						{
							prefService = session.getPreferenceService();
						}
						
						// Get all the preferences
						preferenceObjects = prefService.askAllPreferences();
						
						// Restore the default cursor
						setCursor(Cursor.getDefaultCursor());
						
						// This is reached only after a successful load. On an IMANException the
						// array stays null, so the next call to loadPreferences tries again.
						afterLoadPreferences();
					}
					catch(IMANException ie)
					{
						setCursor(Cursor.getDefaultCursor());
						if(Debug.isOn("prefsindb"))
						{
							ie.printStackTrace();
						}
					}
				}
			};
	
			// Execute this operation in another thread
			this.session.queueOperation(operation);
		}
	}	

	/**
	 * This method clears the loaded preferences and loads them again.
	 */
	public void reloadPreferences()
	{
		// set the preferences to null and reload
		this.preferenceObjects = null;
		// Clearing the UI first means the list shows the no-preferences message until the queued
		// load finishes.
		this.setData(this.preferenceObjects);
		this.loadPreferences();
	}

	/**
	 * This method refreshes the preference service and loads
	 * the preferences again.
	 */
	public void refreshPreferences()
	{
		// set the preferences to null and reload
		this.preferenceObjects = null;
		this.setData(this.preferenceObjects);
		
		// Unlike loadPreferences, the service refresh runs on the calling thread, and its errors
		// are shown to the user.
		try
		{
			// Set the wait cursor
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Get a reference to the preferences service
			if(this.prefService == null)
			{
				this.prefService = this.session.getPreferenceService();
			}
			
			// Refresh the preferences
			this.prefService.refresh();
			
			// Restore the default cursor
			this.setCursor(Cursor.getDefaultCursor());
			
			// Reload the preferences
			this.loadPreferences();
		}
		catch(IMANException ie)
		{
			// If the refresh fails, loadPreferences is not called, so the list stays empty until
			// another reload.
			this.setCursor(Cursor.getDefaultCursor());
			if(Debug.isOn("prefsindb"))
			{
				ie.printStackTrace();
			}
			MessageBox.post(ie);
		}
	}
	
	/**
	 * This method is called when the user clicks the load all button.
	 */
	protected void loadAllPreferences()
	{
	}
	
	/**
	 * This method is called after the preferences are loaded from the session
	 */
	protected void afterLoadPreferences()
	{
	}
	
	/**
	 * This method searches the list of loaded preferences for match.
	 */
	public PreferenceObject []searchPreferences(String searchValue, String searchAttribute, int searchType, int searchCondition)
	{
		// Returns null, not an empty array, when nothing is loaded or nothing matches. Matches
		// keep the order of the loaded array.
		PreferenceObject  []foundPreferences = null;
		
		Vector tempVector = new Vector();
		
		for(int i=0; this.preferenceObjects != null && i<this.preferenceObjects.length; i++)
		{
			if(this.preferenceObjects[i].search(searchValue, searchAttribute, searchType, searchCondition))
			{
				tempVector.addElement(this.preferenceObjects[i]);
			}
		}
		
		if(tempVector.size() > 0)
		{
			foundPreferences = new PreferenceObject[tempVector.size()];
			foundPreferences = (PreferenceObject [])tempVector.toArray(foundPreferences);
		}
		
		return foundPreferences;
	}	

	public Border createTitledBorder(String title)
	{
		return new TitledBorder(BorderFactory.createEtchedBorder(), title);
	}

	public Border createTitledOvalBorder(String title)
	{
		// Rounds each corner with a quarter arc that is 4 pixels each way; see OvalBorder.
		return new TitledBorder(new OvalBorder(4, 4), title);
	}

	/**
	 * This method set the requested preferences on the UI.
	 * @param data The array of preferences to set.
	 */
	protected void setData(PreferenceObject []data)
	{
		// The operation panels are cleared before the list contents change.
		this.load(null);
		this.listModel.clear();
		
		// Put the preferences in the list model
		if(data != null && data.length > 0)
		{
			for(int i=0; i<data.length; i++)
			{
				this.listModel.addElement(data[i]);
			}
			// For 12 preferences the label reads "12 " followed by the registry text.
			String message = data.length + " " + this.registry.getString("preferencesFound.MESSAGE");
			this.statusLabel.setText(message);
		}
		else
		{
			String message = this.registry.getString("noPreferencesFound.MESSAGE");
			this.statusLabel.setText(message);
		}

		this.preferencesList.validate();
		this.statusLabel.validate();
	}
	
	/**
	 * This method initializes and lays out the user interface
	 * for this panel.
	 */
	private void initializePanel()
	{
		// Create the split panel
		JSplitPane splitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPanel.setOpaque(this.isOpaqueMode());
		splitPanel.setDividerSize(5);
		splitPanel.setOneTouchExpandable(true);
		splitPanel.setContinuousLayout(true);
		
		// Create the list panel which contains the list of customizable preferences
		JPanel listPanel = this.createListPanel();
		splitPanel.setLeftComponent(listPanel);
		
		// Create the panel which contains the advanced user options
		JPanel adsPage = this.createAdvancedOptionsPanel();
		splitPanel.setRightComponent(adsPage);

		this.setLayout(new VerticalLayout(2,2,2,2,2));
		this.setOpaque(this.isOpaqueMode());
		this.add("unbound", splitPanel);

	}	

	/**
	 * This method creates the search panel UI on the left side of the panel.
	 */
	private JPanel createListPanel()
	{
		// create the search panel
		if(this.searchPanel == null)
		{
			// Each of these widget groups is built only once, but the refresh button and the outer
			// panel below are new on every call.
			this.searchPanel = new JPanel(new HorizontalLayout(2, 0,0,0,0));
			this.searchPanel.setOpaque(this.isOpaqueMode());

			// Create the filter field
			FilterDocument filter = new FilterDocument(32);
	
			// Create the text field
			this.searchTextField = new iTextField(filter, "", 15, -1, false, null);

			// Action for searching
			this.searchButton = new iButton(this.registry.getImageIcon("find.ICON"));
			this.searchButton.setOpaque(this.isOpaqueMode());
			this.searchButton.setMargin(new Insets(0,0,0,0));
			this.searchButton.setToolTipText(this.registry.getString("searchButton.TOOLTIP"));
			this.searchButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					performSearch();
				}
			});

			// Action for load all
			this.loadAllButton = new iButton(this.registry.getImageIcon("loadAll.ICON"));
			this.loadAllButton.setOpaque(this.isOpaqueMode());
			this.loadAllButton.setMargin(new Insets(0,0,0,0));
			this.loadAllButton.setToolTipText(this.registry.getString("loadAllButton.TOOLTIP"));
			this.loadAllButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					loadAllPreferences();
				}
			});

			// Add the find button to the panel
			this.searchPanel.add("right.bind", this.loadAllButton);
			this.searchPanel.add("right.bind", this.searchButton);
			this.searchPanel.add("unbound.bind", this.searchTextField);
		}
		
		// Create the search options panel
		if(this.optionsPanel == null)
		{
			this.optionsPanel = new PreferencesSearchOptionsPanel(this);
		}

		// Create a panel which contains the list
		if(this.listPanel == null)
		{
			// Create the list model
			this.listModel = new DefaultListModel();

			// Create the list object
			this.preferencesList = new JList(this.listModel);
			// When several preferences are selected, only the first is passed on. An empty
			// selection clears the operation panels.
			this.preferencesList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent evt)
				{
					PreferenceObject []selectedPreferences = getSelectedPreferences();
					if(selectedPreferences != null && selectedPreferences.length > 0)
					{
						load(selectedPreferences[0]);
					}
					else
					{
						load(null);
					}
				}
			});

			// Create a scroll pane to attach to the list
			JScrollPane pane = new JScrollPane(this.preferencesList);
			pane.setOpaque(this.isOpaqueMode());
			pane.getViewport().setOpaque(this.isOpaqueMode());
			
			// Create a panel for the label
			JPanel statusPanel = new JPanel(new HorizontalLayout(2,0,0,0,0));
			statusPanel.setOpaque(this.isOpaqueMode());
			this.statusLabel = new JLabel(" ");
			this.statusLabel.setOpaque(this.isOpaqueMode());
			statusPanel.add("unbound.bind", this.statusLabel);

			// create a panel to contain the scroll pane and the lebel
			this.listPanel = new JPanel(new VerticalLayout(5,2,2,2,2));
			this.listPanel.setPreferredSize(new Dimension(250, 100));
			this.listPanel.setBorder(this.createTitledOvalBorder(registry.getString("preferencesList.TITLE")));
			this.listPanel.setOpaque(this.isOpaqueMode());
			this.listPanel.add("bottom.bind", statusPanel);
			this.listPanel.add("unbound.bind", pane);
		}

				
		// Create a panel for the refresh button
		JPanel buttonPanel = new JPanel(new HorizontalLayout(0,0,0,0,0));
		buttonPanel.setOpaque(this.isOpaqueMode());

		// Refresh preferences button
		iButton refreshButton = new iButton(registry.getImageIcon("refresh.ICON"));
		refreshButton.setOpaque(this.isOpaqueMode());
		refreshButton.setMargin(new Insets(0,0,0,0));
		refreshButton.setToolTipText(registry.getString("refresh.TOOLTIP"));
		refreshButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				refreshPreferences();
			}
		});
		
		// The refresh button is enabled only for system administrators. If the check itself fails,
		// it stays disabled.
		try
		{
			// Check if we need to enable this button
			if(this.session.isUserSystemAdmin())
			{
				refreshButton.setEnabled(true);
			}
			else
			{
				refreshButton.setEnabled(false);
			}
		}
		catch(IMANException ie)
		{
			refreshButton.setEnabled(false);
		}
		
		// Add the compeonents to the button panel
		buttonPanel.add("right.bind", refreshButton);
		
		// Create the main search panel
		JPanel searchPanel = new JPanel(new VerticalLayout(2, 2,2,2,2));
		searchPanel.setOpaque(this.isOpaqueMode());
		searchPanel.add("bottom.bind", buttonPanel);
		searchPanel.add("top.bind", this.searchPanel);
		searchPanel.add("top.bind", this.optionsPanel);
		searchPanel.add("unbound.bind", this.listPanel);
		
		return searchPanel;
	}

	/**
	 * This method creates the operations panel UI on the right side of the panel.
	 */
	private JPanel createAdvancedOptionsPanel()
	{
		JPanel advancedOptions = new JPanel(new VerticalLayout(2,2,2,2,2));
		advancedOptions.setOpaque(this.isOpaqueMode());
		
		JPanel panel = new JPanel(new VerticalLayout(0,0,0,0,0));
		panel.setOpaque(this.isOpaqueMode());

		// Create a page bar for the operation panels
		PageBar pageBar = new PageBar();
		
		// Now create the operation panels listed in the registry
		String []actions = registry.getStringArray("preferenceOperations.LIST");
		// Each entry X in preferenceOperations.LIST names the registry keys X.KEY (map key),
		// X.PANEL (class name) and X.NAME (tab title). A missing list gives no panels.
		for(int i=0; actions != null && i<actions.length; i++)
		{
			String key = registry.getString(actions[i] + ".KEY");
			String panelClass = registry.getString(actions[i] + ".PANEL");
			
			try
			{
				String tabName = registry.getString(actions[i] + ".NAME");
				
				// The panel class needs a constructor that takes this list panel. Any failure
				// drops only this entry, and the stack trace is printed only under the prefsindb
				// debug flag.
				AbstractPreferenceOperationsPanel operationsPanel = (AbstractPreferenceOperationsPanel)Instancer.newInstanceEx(panelClass, new Object[]{this});
				// A repeated key replaces the earlier panel in the map, so load no longer reaches
				// that panel, though it stays in the page bar.
				this.addPanel(key, operationsPanel);
				panel.add("unbound", operationsPanel);
				
				// Add to the page bar
				pageBar.addPage(tabName, operationsPanel);
			}
			catch(Exception e)
			{
				if(Debug.isOn("prefsindb"))
				{
					e.printStackTrace();
				}
			}
		}
		
		advancedOptions.add("bottom.bind", pageBar);
		advancedOptions.add("bottom.bind", new Separator());
		advancedOptions.add("unbound.bind", panel);

		return advancedOptions;
	}

	/**
	 * This method gets the panel with the specified name.
	 */
	private AbstractPreferenceOperationsPanel getPanel(String name)
	{
		AbstractPreferenceOperationsPanel operationsPanel = null;
		
		// Returns null for an unknown name.
		if(this.panels.containsKey(name))
		{
			operationsPanel = (AbstractPreferenceOperationsPanel)this.panels.get(name);
		}
		
		return operationsPanel;
	}

	/**
	 * This method adds the panel with the specified name.
	 */
	private void addPanel(String name, AbstractPreferenceOperationsPanel panel)
	{
		this.panels.put(name, panel);
	}

	/**
	 * Creates an Oval Border for graphic use
	 */
	private class OvalBorder implements Border 
	{
		// Inset value for the left and right of orval border.
		protected int leftRightInsetValue = 6;

		// Inset value for the top and bottom of orval border.
		protected int topBottomInsetValue = 6;

		// Colors of non-shadow borders.
		protected Color nonShadowColor = Color.gray;
	
		// Colors of shadow borders.
		protected Color shadowColor = Color.gray;
	
		/**
		 * The default constructor for an object of this type.
		 */
		public OvalBorder() 
		{
			leftRightInsetValue = 6;
			topBottomInsetValue = 6;
		}
	
		/**
		 * The constructor for an object of this type.
		 * @param leftRightInsetValue the left and right inset
		 * @param topBottomInsetValue the top and bottom inset
		 */
		public OvalBorder(int leftRightInsetValue, int topBottomInsetValue) 
		{
			this.leftRightInsetValue = leftRightInsetValue;
			this.topBottomInsetValue = topBottomInsetValue;
		}
	
		/**
		 * The constructor for an object of this type.
		 * @param leftRightInsetValue the left and right inset
		 * @param topBottomInsetValue the top and bottom inset
		 * @param nonShadowColor the color of the top and left sides
		 * @param shadowColor the color of the bottom and right sides
		 */
		public OvalBorder(int leftRightInsetValue, int topBottomInsetValue, Color nonShadowColor, Color shadowColor) 
		{
			this.leftRightInsetValue = leftRightInsetValue;
			this.topBottomInsetValue = topBottomInsetValue;
			this.nonShadowColor = nonShadowColor;
			this.shadowColor = shadowColor;
		}
		
		/**
		 * Get the border Insets
		 * @param component The component .
		 * @return The interior insets.
		 */
		public Insets getBorderInsets(Component component) 
		{
			// With OvalBorder(4, 4) this gives Insets(4, 4, 4, 4), the room the rounded corners
			// need.
			return new Insets(topBottomInsetValue, leftRightInsetValue, topBottomInsetValue, leftRightInsetValue);
		}
		
		/**
		 * Is the border opaque
		 * @return the opaque value
		 */
		public boolean isBorderOpaque() 
		{
			return true;
		}
		
		/**
		 * paintBorder
		 * @param component The component which is being bordered.
		 * @param graphic The grapics context in which to paint.
		 * @param initialX The x position of the painted border.
		 * @param initialY The y position of the painted border.
		 * @param width The width of the rectangle.
		 * @param height The height of the rectangle.
		 */
		public void paintBorder(Component component, Graphics graphic, int initialX, int initialY, int width, int height) 
		{
			// Set the width and height lines
			width--;
			// Decrementing puts the right and bottom lines on the last pixel inside the area
			// rather than one past it.
			height--;
			
			// Draw the non-shadow lines
			graphic.setColor(this.nonShadowColor);
			// The non-shadow colour draws the left edge, top-left arc, top edge and top-right arc.
			// Each straight line stops one inset short of the corner, where an arc with a box of
			// twice the inset meets it.
			graphic.drawLine(initialX, initialY+height-this.topBottomInsetValue,	initialX, initialY+this.topBottomInsetValue);
			graphic.drawArc(initialX, initialY, 2*this.leftRightInsetValue, 2*this.topBottomInsetValue, 180, -90);
			graphic.drawLine(initialX+this.leftRightInsetValue, initialY,			initialX+width-this.leftRightInsetValue, initialY);
			graphic.drawArc(initialX+width-2*this.leftRightInsetValue, initialY, 2*this.leftRightInsetValue, 2*this.topBottomInsetValue, 90, -90);

			// Draw the shadow lines.
			graphic.setColor(this.shadowColor);
			// The shadow colour draws the right edge, bottom-right arc, bottom edge and
			// bottom-left arc, closing the outline. The negative extents sweep the arcs clockwise.
			graphic.drawLine(initialX+width,	initialY+this.topBottomInsetValue, 	initialX+width, initialY+height-this.topBottomInsetValue);
			graphic.drawArc(initialX+width-2*this.leftRightInsetValue, initialY+height-2*this.topBottomInsetValue, 2*this.leftRightInsetValue, 2*this.topBottomInsetValue, 0, -90);
			graphic.drawLine(initialX+this.leftRightInsetValue, initialY+height, initialX+width-this.leftRightInsetValue, initialY+height);
			graphic.drawArc(initialX, initialY+height-2*this.topBottomInsetValue, 2*this.leftRightInsetValue, 2*this.topBottomInsetValue, -90, -90);
		}
	}
}
