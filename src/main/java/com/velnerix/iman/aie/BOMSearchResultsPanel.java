package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.common.FindingList;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentContextListIterator;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.common.IMANInformationCenter;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTreeOpenEvent;
import com.velnerix.iman.common.IMANTreeOpenListener;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.common.findwithproperties.FindWithPropertiesPopupButton;
import com.velnerix.iman.explorer.common.AbstractOptionPanel;
import com.velnerix.iman.explorer.common.NavigatorPanel;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentContextList;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentTaskInBox;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PopupTriggerAdapter;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.TablePrinter;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iPopupMenu;
import com.velnerix.util.scrollpage.ScrollPagePane;
import com.velnerix.util.tabbedpane.Tab;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

// Panel showing search results in a tree and a properties table
public class BOMSearchResultsPanel extends JPanel implements InterfaceSignalOnClose, InterfaceAIFComponentEventListener, MouseListener, TreeSelectionListener, ListSelectionListener
{
	protected IMANSession session;                                              // access to Teamcenter
	protected Registry appReg;                                                  // defaults retrieval
	protected Frame parentFrame;                                                // used for dialogs
	protected IMANTree navigatorTree;                                           // navigator tree
	protected ScrollPagePane navigatorTreeScrollPane;
	protected IMANTree itemRevisionTree = null;                                 // item revision tree                                      
	protected IMANTable propertyTable;                                      // properties table
	protected JPanel treePanel;                                                 // left panel for find field and tree
	protected SplitPane splitPane;                                                // split pane to hold navigator tree and table
	protected JTextField findInDisplayText;                                     // to support find in display command
	protected JButton findInDisplayButton;                                      // command button - find in display                                   
	protected IMANComponent openComponent;                                    // to support open
	protected IMANComponent openedComponent;                                  // to track opened component
	/**
	 * Parallel arrays: values[i] belongs to names[i].
	 */
	protected String[] names;                                                   // storing query values
	protected String[] values;                                                  // storing query values
	protected JLabel tableLabelPart1;
	protected JLabel tableLabelPart2;                                           // after Properties label on table title
	protected IMANInformationCenter infoCenter;
	protected MRUButton mruButton;
	protected SearchCriteriaPanel criteriaPanel;										//panel for search criteria
	
	protected FindingList foundList;                                         // manages found item list
	protected JTabbedPane tabbedPane;                                                   // for supporting tabbed panels
	protected Icon panelIcon;                                                   // panel icon used for navigator panel displayed in the tree
	protected String panelTitle = null;                                         // panel title used for navigator panel
	
	protected static final String INBOX_STRING = "___inbox___"; // used for cookie
	protected static final String SLIDER_LOCATION = "SLIDER_LOCATION"; // cookie key suffix for the divider location

	protected static Cookie cookie = Cookie.getCookie("Navigator", true); // stores tab index and divider location per component

	public BOMSearchResultsPanel(Frame frame, IMANSession session, SearchCriteriaPanel panel)
	{
		this(frame, session);
		setSearchCriteriaPanel(panel);
	}

	public BOMSearchResultsPanel(Frame frame, IMANSession session, IMANComponent openComponent)
	{
		this(frame, session);
		this.openComponent = openComponent;
		String pathName = getComponentString(this.openComponent); // key for cookie
		// Restores the tab and divider saved by saveQuery under this component's key. The divider
		// keeps the default 0.25 unless a value above 0.01 was stored.
		tabbedPane.setSelectedIndex(cookie.getNumber(pathName));
		double sliderLocation = cookie.getDoubleNumber(pathName + "." + SLIDER_LOCATION);
		if (sliderLocation > 0.01) {
			splitPane.setDividerLocation(sliderLocation);
		}
	}

	public BOMSearchResultsPanel(Frame frame, IMANSession session, IMANComponent component, String[] names, String[] values)
	{
		this(frame, session, component);
		// Names and values are kept only for queries; nothing is opened here.
		if (component instanceof IMANComponentQuery) {
			this.names = names;
			this.values = values;
		}
	}

	public BOMSearchResultsPanel(
		Frame parentFrame,
		IMANSession session)
	{
		super(null);
		foundList = new FindingList();
		panelIcon = null;
		this.session = session;
		this.parentFrame = parentFrame;
		appReg = Registry.getRegistry(this);

		navigatorTree = new IMANTree(true, false);
		final ImageIcon userIcon = appReg.getImageIcon("User.ICON");
		navigatorTree.setCellRenderer(new IMANTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				// Row 0 is the root. A root without a component, such as the string roots built
				// for search results, or a pseudo folder, shows the panel icon when one is set.
				if (row == 0 && value instanceof AIFTreeNode) {
					InterfaceAIFComponent comp = ((AIFTreeNode) value).getComponent();
					if (comp == null || comp instanceof IMANComponentPseudoFolder) {
						if (getPanelIcon() != null) {
							setIcon(getPanelIcon());
						}
					}
				} else if (row == 1 && openComponent == getInboxComponent() && userIcon != null) {
					setIcon(userIcon);
				}
				return this;
			}
		});

		navigatorTree.registerSecondaryIconProperty("release_status_list");
		navigatorTree.registerThirdIconProperty("process_stage_list");
		navigatorTree.setCachingProperties(
			new String[] {
				"object_name",
				"job_name",
				"iconKey",
				"late_flag",
				"due_date",
				"viewed_by_me" });
		ExpansionRule expansionRule = navigatorTree.getExpansionRule();

		// Retrieve the type of EPMTask component for use by expansion rule
		IMANComponentType[] types = null;
		// EPMTask types let task nodes expand to their targets, references and status attachments,
		// in the tree and again in the table below.
		try {
			types = session.getTypeService().getTypes("EPMTask");
		} catch (IMANException e) {
			new MessageBox(e).setVisible(true);
			// On failure construction stops here, so the table, split pane and every other field
			// set below stay null.
			return;
		}
		for (int idx = 0; idx < types.length; idx++) {
			expansionRule.addRule(types[idx].getTypeName(), "root_target_attachments");
			expansionRule.addRule(types[idx].getTypeName(), "root_reference_attachments");
			expansionRule.addRule(types[idx].getTypeName(), "release_status_attachments");
		}

		// Setup up the tree open listener which actually occurs on double-click
		navigatorTree.addTreeOpenListener(new IMANTreeOpenListener() {
			public void openTreeNode(IMANTreeOpenEvent e) {
				IMANComponent compToOpen = e.getComponentToOpen();
				try {
					AbstractAIFCommand command = session.getOpenCommand(new Object[] { parentFrame, compToOpen });
					command.executeModeless();
				} catch (Exception exception) {
					MessageBox.post(parentFrame, exception);
				}
			}
		});

		// Read the open rules 
		String openTypes[] = appReg.getStringArray("explorer.OPEN", ",");
		if (openTypes != null) {
			for (int idx = 0; idx < openTypes.length; idx++) {
				navigatorTree.addOpenRule(openTypes[idx]);
			}
		}

		// Finish up setup of the navigator tree and tree scroll pane
		navigatorTree.addTreeSelectionListener(this);
		navigatorTree.addMouseListener(this);
		navigatorTreeScrollPane = new ScrollPagePane(navigatorTree);

		navigatorTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION); // single tree selction

		propertyTable = new IMANTable(session, COLUMN_SHOWN_KEY, COLUMN_SHOWN_WIDTH_KEY);

		propertyTable.getSelectionModel().addListSelectionListener(this);

		propertyTable.addMouseListener(this);
		addPopup();

		ExpansionRule expansionRule_1 = propertyTable.getExpansionRule();
		for (int i = 0; i < types.length; i++) {
			expansionRule_1.addRule(types[i].getTypeName(), "root_target_attachments");
			expansionRule_1.addRule(types[i].getTypeName(), "root_reference_attachments");
			expansionRule_1.addRule(types[i].getTypeName(), "release_status_attachments");
		}

		propertyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// These three listeners are removed again in closeSignaled.
		if (session != null) {
			session.addAIFComponentEventListener(navigatorTree);
			session.addAIFComponentEventListener(this);
			session.addAIFComponentEventListener(propertyTable);
		}
		// Find in display panel
		JPanel findInDisplayPanel = new JPanel();
		findInDisplayPanel.setLayout(new HorizontalLayout(2));
		findInDisplayPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		findInDisplayText = new JTextField(10);
		findInDisplayText.setToolTipText(appReg.getString("findInDisplayField.TIP"));
		// Enter runs the find directly on the event thread; the button below queues it on the
		// session.
		findInDisplayText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				processFindInDisplay(findInDisplayText.getText());
			}
		});
		findInDisplayText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int code = e.getKeyCode();
				// Down, Page Down and F3 step forward through the found nodes, while Up and Page
				// Up step back; a beep marks either end. Other keys fall through to the text
				// field.
				if (code == KeyEvent.VK_F3 || code == KeyEvent.VK_DOWN || code == KeyEvent.VK_PAGE_DOWN) {
					if (foundList.hasNext()) {
						navigatorTree.setSelectedNode(foundList.next());
					} else {
						Toolkit.getDefaultToolkit().beep(); // error sound
					}
					return;
				}
				if (code == KeyEvent.VK_PAGE_UP || code == KeyEvent.VK_UP) {
					if (foundList.hasPrevious()) {
						navigatorTree.setSelectedNode(foundList.previous());
					} else {
						Toolkit.getDefaultToolkit().beep(); // error sound
					}
					return;
				}
				// Home moves to the first found node only when not already there, and End to the
				// last only when a later one exists; otherwise they beep.
				if (code == KeyEvent.VK_HOME) {
					if (foundList.hasPrevious()) {
						navigatorTree.setSelectedNode(foundList.first());
					} else {
						Toolkit.getDefaultToolkit().beep(); // error sound
					}
					return;
				}
				if (code == KeyEvent.VK_END) {
					if (foundList.hasNext()) {
						navigatorTree.setSelectedNode(foundList.last());
					} else {
						Toolkit.getDefaultToolkit().beep(); // error sound
					}
					return;
				}
			}
		});

		findInDisplayButton = AbstractOptionPanel.createButton(appReg.getImageIcon("findInDisplay.ICON"), appReg.getString("findInDisplay"));
		findInDisplayButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				session.queueOperation(new AbstractAIFOperation() {
					public void executeOperation() throws Exception {
						processFindInDisplay(findInDisplayText.getText());
					}
				});
			}
		});

		// The paging buttons belong to the scroll pane. Their operations cast openedComponent to a
		// query, so they only work after a search has been opened. Directions -1, 1 and 0 select
		// previous, next and all.
		previousButton = navigatorTreeScrollPane.getPageUp();
		previousButton.setToolTipText(appReg.getString("previousButton.TIP"));
		previousButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				session.queueOperation(new AbstractAIFOperation(appReg.getString("loading.MSG")) {
					public void executeOperation() throws Exception {
						processSearch((IMANComponentQuery) openedComponent, names, values, -1);
					}
				});
			}
		});

		nextButton = navigatorTreeScrollPane.getPageDown();
		nextButton.setToolTipText(appReg.getString("nextButton.TIP"));
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				session.queueOperation(new AbstractAIFOperation(appReg.getString("loading.MSG")) {
					public void executeOperation() throws Exception {
						processSearch((IMANComponentQuery) openedComponent, names, values, 1);
					}
				});
			}
		});

		allButton = navigatorTreeScrollPane.getLoadAll();
		allButton.setToolTipText(appReg.getString("allButton.TIP"));
		allButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				session.queueOperation(new AbstractAIFOperation(appReg.getString("loading.MSG")) {
					public void executeOperation() throws Exception {
						processSearch((IMANComponentQuery) openedComponent, names, values, 0);
					}
				});
			}
		});

		findInDisplayPanel.add("right.nobind", findInDisplayButton);
		findInDisplayPanel.add("unbound.nobind", findInDisplayText);

		splitPane = new SplitPane(SplitPane.HORIZONTAL);
		treePanel = new JPanel(new BorderLayout());
		treePanel.setMinimumSize(new Dimension(0, 0)); // to allow zero weight in split pane
		treePanel.add(findInDisplayPanel, BorderLayout.SOUTH);
		treePanel.add(navigatorTreeScrollPane, BorderLayout.CENTER);
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setMinimumSize(new Dimension(0, 0)); // to allow zero weight in split pane

		//setup panel to hold properties table label
		JPanel tableLabelPanel = new JPanel(new HorizontalLayout(15, 5, 2, 2, 2));
		tableLabelPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		tableLabelPart1 = new JLabel(appReg.getString("tableLabel"));
		tableLabelPart2 = new JLabel();
		tableLabelPanel.add("left", tableLabelPart1);
		tableLabelPanel.add("left", tableLabelPart2);

		//setup panel to hold properties table & table label
		JPanel propertiesTablePanel = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));
		JPanel threshHoldManagerPanel = propertyTable.getThreshHoldManagerPanel();
		FindWithPropertiesPopupButton popup = new FindWithPropertiesPopupButton(propertyTable);

		//always adding table label to the upper part, no matter what display mode is
		threshHoldManagerPanel.add(tableLabelPanel, BorderLayout.NORTH);
		//add table, find button & threshHoldManager panel

		propertiesTablePanel.add("unbound", threshHoldManagerPanel);
		propertiesTablePanel.add("bottom.nobind.left", popup);

		tabbedPane.addTab(appReg.getString("propertiesTab"), appReg.getImageIcon("propertiesTab.ICON"), propertiesTablePanel, appReg.getString("propertiesTab.TIP", null));

		splitPane.setLeftComponent(treePanel);
		splitPane.setRightComponent(tabbedPane);
		splitPane.setDividerSize(2);
		// This is a proportional location; the component constructor and initializeDisplay may
		// override it later.
		splitPane.setDividerLocation(0.25);
		setLayout(new BorderLayout());
		add(BorderLayout.CENTER, splitPane);
	}

	/**
	 * Expands the structure tree one level below the parent
	 */
	public void expand() {
		TreePath[] structureTreePaths = navigatorTree.getSelectionPaths();
		TreePath[] itemRevisionPaths = null;

		// The navigator tree's selection wins; the item revision tree is used only when the
		// navigator has none.
		if (structureTreePaths != null) {
			navigatorTree.expand(structureTreePaths);
		} else if (itemRevisionTree != null) {
			itemRevisionPaths = itemRevisionTree.getSelectionPaths();
			if (itemRevisionPaths != null) {
				itemRevisionTree.expand(itemRevisionPaths);
			}
		}
	}

	/**
	 * Expands the components structure below the parent.
	 * The component will be expanded until all objects which
	 * exist in the tree are shown in the tree.
	 */
	public void expandBelow() {
		// Same priority as expand: navigator tree first, item revision tree only without a
		// navigator selection.
		TreePath[] structureTreePaths = navigatorTree.getSelectionPaths();
		TreePath[] itemRevisionPaths = null;

		if (structureTreePaths != null) {
			navigatorTree.expandBelow(structureTreePaths);
		} else if (itemRevisionTree != null) {
			itemRevisionPaths = itemRevisionTree.getSelectionPaths();
			if (itemRevisionPaths != null) {
				itemRevisionTree.expandBelow(itemRevisionPaths);
			}
		}
	}

/**
  *  Setups up panel for new component
  */
	public void initializeDisplay() {
		splitPane.setDividerLocation(0.3);
	}

/**
  *  Gets the selected AIFComponentContext object
  *
  *  @return selected context objects
  */
	public AIFComponentContext[] getTargetContexts() {
		// Selection priority is table, then item revision tree, then navigator tree. The result
		// can still be null.
		AIFComponentContext[] targetContexts = null;
		targetContexts = propertyTable.getSelectedContextObjects();
		if (targetContexts == null && itemRevisionTree != null) {
			targetContexts = itemRevisionTree.getSelectedContexts();
		}
		if (targetContexts == null) {
			targetContexts = navigatorTree.getSelectedContexts();
		}
		return targetContexts;
	}

/**
  *  Returns the first selected component
  *
  *  @return selected component
  */
	public IMANComponent getTargetComponent() {
		AIFComponentContext[] targetContexts = getTargetContexts();
		if (targetContexts != null && targetContexts.length > 0) {
			// Returns the first context holding an IMANComponent, or null.
			for (int i = 0; i < targetContexts.length; i++) {
				if (targetContexts[i].getComponent() instanceof IMANComponent)
					return (IMANComponent) targetContexts[i].getComponent();
			}
		}
		return null;
	}

/**
  * Opens the component
  *
  * @param component the component
  */
	public void open(InterfaceAIFComponent component) {
		// The cast comes first, so a component of another kind throws instead of reaching the
		// message below; only null posts it.
		IMANComponent imanComp = (IMANComponent) component;
		if (imanComp != null) {
			this.openComponent = imanComp;
			openComponent();
			initializeDisplay();
		} else {
			MessageBox.post(parentFrame, appReg.getString("invalidComponentType.MESSAGE"), appReg.getString("invalidComponentType.TITLE"), MessageBox.WARNING);
		}

	} // open

/**
  * Opens the BOMSearchResultsPanel from query or a folder
  *
  * @param com opened query/folder
  * @param names system column names
  * @param values column value matching names above
  */
	public void open(IMANComponentQuery com, String[] names, String[] values) {
		// Only records the query and criteria and updates the tab. The search runs when
		// openComponent() is next called.
		if (com != null) {
			openComponent = com;

			Tab tab = iTabbedPane.getComponentTab(this);
			if (tab != null) {
				tab.setText(toString());
				tab.setIcon(getPanelIcon());
			}
			this.names = names;
			this.values = values;
			initializeDisplay();
		}
	}

	/**
	 * Loads the data from the component to the BOMSearchResultsPanel
	 */
	public synchronized void openComponent() {
		// Acts only when the component to show differs from the one shown. refresh() and
		// setSearchCriteriaPanel clear openedComponent to force a reload.
		if (openComponent != null && openComponent != openedComponent) {
			openedComponent = openComponent;

			if (openComponent instanceof IMANComponentQuery) {
				session.queueOperation(
					new AbstractAIFOperation(appReg.getString("search.MSG") + openComponent) {
						public void executeOperation() throws Exception {
							//always search and return to the first page
							resultsIterator = null;
							// A placeholder root is shown while the search runs.
							IMANTreeNode root = new IMANTreeNode(startMessage);
							navigatorTree.setRoot(root);
							navigatorTree.validate();
							navigatorTree.repaint();
							processSearch((IMANComponentQuery) openComponent, names, values, 1);

							setToolTip(); //set up tooltip for the tab

							Tab tab = iTabbedPane.getComponentTab(BOMSearchResultsPanel.this);
							if (tab != null) {
								tab.setIcon(getPanelIcon());
							}
						}
					});
			} else {
				navigatorTree.clearSelection();
				// The inbox is shown as the user's inbox, two levels deep. If that fails, the
				// component itself is shown.
				if (openedComponent == getInboxComponent()) {
					try {
						IMANComponentUser user = openedComponent.getIMANSession().getUser();

						navigatorTree.setRoot(user.getUserInBox());
						navigatorTree.expandToLevel(2);
					} catch (Exception e) {
						setRoot(openedComponent);
					}
				} else {
					setRoot(openedComponent);
				}
				Tab tab = iTabbedPane.getComponentTab(this);
				if (tab != null)
					tab.setIcon(getPanelIcon());
			}
		}
	}

	/**
	 * Create tooltip string, and set it for it's tab
	 */
	public void setToolTip() {
		Tab tab = iTabbedPane.getComponentTab(this);
		if (tab != null)
			tab.setToolTipText(getToolTip());
	}

	/**
	 * Nothing to release on close
	 */
	public void close() {
	}

	/**
	 * The cookie is static and shared by every panel. Failures on close are ignored.
	 */
	public static void closeCookie()
	{
		try
		{
			cookie.close();
		}
		catch(java.lang.Exception e)
		{
			//do nothing here
		}
	}
	
	public static Cookie getCookie()
	{
		return cookie;
	}	
	/**
	 * Save the query in Query Panel
	 */
	public boolean saveQuery() {
		// The selected tab index and divider location are read back by the constructor that takes
		// a component.
		if (openComponent != null) {
			String pathName = getComponentString(openComponent); // key for cookie
			cookie.setString(pathName, tabbedPane.getSelectedIndex()); // save selected table
			cookie.setString(pathName + "." + SLIDER_LOCATION, Double.toString(splitPane.getDividerLocation()));
		}
		// write out user saved queries
		boolean saveQueryPanel = openComponent instanceof IMANComponentQuery;
		if (saveQueryPanel) {
			iTabbedPane pane = iTabbedPane.getTabbedPane(this);
			// Each query panel gets a preference slot numbered by how many query panels sit before
			// it in the tabbed pane. Example: tabs [home, query, this] give "<userid>_query_1".
			// The panel must sit in an iTabbedPane, and every earlier tab must be a
			// NavigatorPanel.
			int queryIndex = 0;
			int mruIndex = pane.indexOfComponent(this) - 1; // index of query panel + minus 1
			NavigatorPanel queryPanel;
			// search for number of QueryPanels
			for (int i = mruIndex; i >= 0; i--) {
				queryPanel = (NavigatorPanel) pane.getComponentAt(i);
				if (queryPanel.getComponentToOpen() instanceof IMANComponentQuery) {
					queryIndex++;
				}
			}

			try {
				// store the query in the user preferences
				String userid = session.getUser().getUserId();
				String tag = userid + "_query_" + queryIndex;
				String namesTag = tag + "_names";
				String valuesTag = tag + "_values";
				// The slot holds the query's string form and the panel title. Names and values go
				// to the parallel "_names" and "_values" slots.
				String[] nameValues = { session.componentToString(openComponent), toString()};

				IMANPreferenceService psrv = session.getPreferenceService();
				psrv.setStringArray(IMANPreferenceService.IMAN_preference_user, tag, nameValues);
				psrv.setStringArray(IMANPreferenceService.IMAN_preference_user, namesTag, names);
				psrv.setStringArray(IMANPreferenceService.IMAN_preference_user, valuesTag, values);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// True only for query panels, the only ones written to preferences.
		return saveQueryPanel;
	}

	/**
	 * Builds the cookie key for a component; the inbox uses a fixed key.
	 */
	private String getComponentString(IMANComponent component) {
		if (component == null)
			return null;

		// Task inboxes share one fixed key. The same key is used when componentToString throws.
		String tabName = INBOX_STRING;
		if (!(component instanceof IMANComponentTaskInBox)) {
			try {
				tabName = component.getIMANSession().componentToString(component);
			} catch (Exception e) {
			}

		}
		return tabName;
	}

	/**
	 * Removes event listeners and closes themself
	 * Only applies when BOMSearchResultsPanel Panel
	 * closes itself, not when a tab closes
	 */
	public void closeSignaled() {
		if (session != null) {
			session.removeAIFComponentEventListener(navigatorTree);
			if (itemRevisionTree != null) {
				session.removeAIFComponentEventListener(itemRevisionTree);
			}
			session.removeAIFComponentEventListener(propertyTable);
			session.removeAIFComponentEventListener(this);
		}
	}

	public void refresh()
	{
		// Hidden panels are not reloaded.
		if(isVisible())
		{
			openedComponent = null;
			openComponent();
		}
	}

	/**
	 * Implements the <code>InterfaceAIFComponentEventListener</code> so
	 * the application auto-refreshes when an object changes.
	 *
	 * @param events list of <code>AIFComponentEvent</code> objects
	 */
	public void processComponentEvents(AIFComponentEvent[] events) {
		Tab tab;
		iTabbedPane tabPane;
		for (int i = 0; i < events.length; i++) {
			InterfaceAIFComponent component = events[i].getComponent();
			if (events[i] instanceof AIFComponentDeleteEvent) {
				// Only deletion of the component this panel shows matters. The panel then drops
				// its listeners and removes its own tab.
				if (openComponent == component) { // object deleted, then close self and tab
					closeSignaled();
					tab = iTabbedPane.getComponentTab(this);
					tabPane = iTabbedPane.getTabbedPane(this);
					if (tab != null && tabPane != null) {
						tabPane.remove(tab);
					}
				}
			}
		}
	}

/**
  * Sets AIFComponentContext to treeTable root 
  *
  * @param component the component get displayed
  */
	protected void setRoot(AIFComponentContext component) {
		// Tree and table roots are set together in one queued session operation.
		if (component != null) {
			final AIFComponentContext finalContext = component;
			AbstractAIFOperation operation = new AbstractAIFOperation(appReg.getString("openString") + " " + finalContext.getComponent()) {
				public void executeOperation() throws Exception {
					navigatorTree.setRoot(finalContext);
					propertyTable.setRoot(finalContext);
				}
			};
			session.queueOperation(operation);
		}
	} // setRoot

/**
  * Sets IMANComponent to treeTable root 
  *
  * @param component the component get displayed
  */
	protected void setRoot(IMANComponent component) {
		if (component != null) {
			// The context has no parent and an empty relation name.
			AIFComponentContext context = new AIFComponentContext(null, (InterfaceAIFComponent) component, "");
			setRoot(context);
		}
	} // setRoot

/**
  *  Adding PropertiesTable Popup Trigger
  */
	protected void addPopup() {
		propertyTable.addMouseListener(new PopupTriggerAdapter() {
			protected void processPopupEvent(MouseEvent mouseevent) {
				IMANTable table = (IMANTable) mouseevent.getSource();
				// A right-click selects the row under the pointer, or clears the selection when it
				// falls outside all rows, before the menu is shown.
				int row = table.rowAtPoint(new Point(mouseevent.getX(), mouseevent.getY()));
				if (row != -1) {
					table.setRowSelectionInterval(row, row);
				} else {
					table.clearSelection();
				}
				// Set up the handlers for the popup menu items.
				iPopupMenu popupMenu = new iPopupMenu();
				popupMenu.addPopupHeader(appReg.getString("TreeActions.TEXT"));
				popupMenu.add(new JMenuItem("Paste")); // to show paste is supported
				popupMenu.show(mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
			} // processPopupEvent
		});
	} // addPopup

/**
  *  Handles find in display command button actions
  */
	protected void processFindInDisplay(String findText) {
		// foundList is replaced even when nothing matches, so the arrow keys then have nothing to
		// step through.
		TreeNode[] nodes = navigatorTree.findNodes(navigatorTree.getRootNode(), findText);
		foundList.setFound(nodes);

		if (nodes != null) {
			navigatorTree.setSelectedNode(foundList.first());
		} else {
			String title = appReg.getString("findInDisplay.NodeNotFound.TITLE");
			String message = appReg.getString("findInDisplay.NodeNotFound.MESSAGE");
			MessageBox.post(parentFrame, message, title, MessageBox.INFORMATION);
		}
	} // processFindInDisplay

/**
  * Prints the contents of this BOMSearchResultsPanel
  *
  * @param toPrinter flag to send directly to printer
  * @param parent the parent frame
  */
	public void print(boolean toPrinter, Frame parent) {
		if (toPrinter) {
			// The print command is looked up by name in the shared actions registry.
			AbstractAIFCommand command = (AbstractAIFCommand) Registry.getRegistry("com.velnerix.iman.common.actions.actions").newInstanceFor("printCommand", new Object[] { parent, propertyTable });
			command.executeModeless();
		} else {
			TablePrinter.print(propertyTable);
		}
	} // Print

/**
  *  Handles a <code>TreeSelectionEvent</code> by updating the
  *  properties table and its label for the selection.
  *
  *  @param event event to process
  */
	public void valueChanged(TreeSelectionEvent event) {
		try {
			// The selection is read on the event thread; only the table update is queued.
			AIFComponentContext[] contexts = navigatorTree.getSelectedContexts();
			if (contexts == null && itemRevisionTree != null) {
				contexts = itemRevisionTree.getSelectedContexts();
			}

			final AIFComponentContext[] contexts1 = contexts;
			final int nodeCount = navigatorTree.getSelectionCount();
			if (nodeCount >= 0) {
				AbstractAIFOperation treeSelection = new AbstractAIFOperation() {
					public void executeOperation() throws Exception {
						// Two or more selected nodes are listed as rows, and one node becomes the
						// table root. The root of a search, selected alone, lists every result
						// under it. Anything else clears the table.
						if (contexts1 != null && contexts1.length >= 2) {
							tableLabelPart1.setText(appReg.getString("tableLabel"));
							tableLabelPart2.setText("");
							tableLabelPart2.setIcon(null);
							propertyTable.clearRoot();
							propertyTable.addRows(contexts1);
						} else if (contexts1 != null && contexts1.length == 1 && contexts1[0].getComponent() != null) {
							tableLabelPart1.setText(appReg.getString("tableLabelOneSelection"));
							tableLabelPart2.setText(contexts1[0].getComponent().toString());
							tableLabelPart2.setIcon(IMANTypeRenderer.getIcon(contexts1[0].getComponent(), false));
							propertyTable.setRoot(contexts1[0]);
						} else if (navigatorTree.isRowSelected(0) && navigatorTree.getSelectionCount() == 1 && openComponent instanceof IMANComponentQuery) {
							propertyTable.removeAllRows();
							IMANTreeNode root = (IMANTreeNode) navigatorTree.getRootNode();
							tableLabelPart1.setText(appReg.getString("tableLabel"));
							tableLabelPart2.setText(root.toString());
							tableLabelPart2.setIcon(getPanelIcon());

							int count = root.getChildCount();
							if (count > 0) {
								Vector contextVector = new Vector();
								for (int pk = 0; pk < count; pk++) {
									IMANTreeNode child = (IMANTreeNode) root.getChildAt(pk);
									AIFComponentContext context = child.getContextComponent();
									// Only children that carry a context are listed.
									if (context != null) {
										contextVector.add(context);
									}
								}
								if (!contextVector.isEmpty()) {
									AIFComponentContext[] contexts = new AIFComponentContext[contextVector.size()];
									contextVector.copyInto(contexts);
									propertyTable.addRows(contexts);
								}
							}
						} else {
							tableLabelPart1.setText(appReg.getString("tableLabel"));
							tableLabelPart2.setText("");
							tableLabelPart2.setIcon(null);
							propertyTable.clearRoot();
						}
					}
				};
				session.queueOperation(treeSelection);
			} // nodeCount >= 0
		} catch (Exception ex) {

		}
	} // valuesChanged

/**
  * Handles the list selection events
  *
  */

	public void valueChanged(ListSelectionEvent event) {
		if (!event.getValueIsAdjusting()) {
			InterfaceAIFComponent[] targets = propertyTable.getSelectedComponents();
			try {
				InterfaceAIFComponent[] components = null;
				if (targets == null || targets.length < 1) {
					AIFComponentContext[] targetContexts = navigatorTree.getSelectedContexts();
					// for structure tree tab
					if (targetContexts == null && itemRevisionTree != null) {
						targetContexts = itemRevisionTree.getSelectedContexts();
					}
					components = new InterfaceAIFComponent[targetContexts.length];
					for (int i = 0; i < targetContexts.length; i++) {
						components[i] = targetContexts[i].getComponent();
					}
				} else {
					components = targets;
				}

			} catch (Exception exception) {
			}
		}
	} // valueChanged
	
	/** Handle mouse presses on the tree and table
     * single click: post the selected component to the information center
     * double click on a non-editable table cell: open the component */
	public void mousePressed(MouseEvent evt) {
		// Every exception is swallowed, including those from a missing info center, an empty table
		// selection or a node whose component is not an IMANComponent. setInfoCenter must run
		// first for clicks to have any effect.
		try {
			int modifier = evt.getModifiers();
			int clicksCount = evt.getClickCount();

			// Clicking one tree clears the other tree's selection, so at most one tree holds a
			// selection.
			if (clicksCount == 1 && evt.getSource() == navigatorTree) {
				TreePath path = navigatorTree.getSelectionPath();
				// With no selection, whatever getTargetComponent finds is posted.
				if (path == null) {
					infoCenter.setComponent(getTargetComponent());
					return;
				}
				IMANTreeNode node = (IMANTreeNode) path.getLastPathComponent();
				IMANComponent component = (IMANComponent) node.getComponent();
				if (itemRevisionTree != null) {
					itemRevisionTree.getSelectionModel().clearSelection();
				}
				infoCenter.setComponent(component);
			} else if (clicksCount == 1 && evt.getSource() == itemRevisionTree) {
				TreePath path = itemRevisionTree.getSelectionPath();
				if (path == null) {
					infoCenter.setComponent(getTargetComponent());
					return;
				}
				IMANTreeNode node = (IMANTreeNode) path.getLastPathComponent();
				IMANComponent component = (IMANComponent) node.getComponent();
				navigatorTree.getSelectionModel().clearSelection();
				infoCenter.setComponent(component);
			} else if (clicksCount == 1 && evt.getSource() == propertyTable) {
				if (modifier == InputEvent.BUTTON3_MASK)
					return; // ignore right click since the listener is a popup
				InterfaceAIFComponent[] components = propertyTable.getSelectedComponents();
				if (components != null) {
					IMANComponent component = (IMANComponent) components[0];
					infoCenter.setComponent(component);
				} else {
					infoCenter.setComponent(getTargetComponent());
				}
				
			} else if (clicksCount >= 2 && evt.getSource() == propertyTable ) {
				InterfaceAIFComponent[] components = propertyTable.getSelectedComponents();
                Point p = evt.getPoint();				
				int row = propertyTable.rowAtPoint(p);
				int col = propertyTable.columnAtPoint(p);
				IMANComponent component = (IMANComponent) components[0];
				if(row >= 0 && col >=0)
				{
					 if(propertyTable.isCellEditable(row,col)==false)
					 {
						 session.getOpenCommand(new Object[] { parentFrame, component}).executeModeless();	    
					 }
				}
				infoCenter.setComponent(component);
			}
		} catch (Exception e) {
			//presume user clicks outside of the tree
		}
	}
	
	public void mouseClicked(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}

/**
  *  Sets the InfoCenter for the Navigator Panel
  *
  *  @param infoCenter info center to use
  */

	public void setInfoCenter(IMANInformationCenter infoCenter) {
		// Null is ignored, so an info center once set cannot be cleared.
		if (infoCenter != null) {
			this.infoCenter = infoCenter;
		}
	} // setInfoCenter

    public void setSearchCriteriaPanel(SearchCriteriaPanel cPanel)
    {
		if (cPanel != null) 
		{
			criteriaPanel = cPanel;
			// The query and the criteria entries are copied from the panel. openedComponent is
			// cleared so openComponent() runs the search now.
			openComponent = criteriaPanel.getQuery();
			openedComponent = null; //no open before
			
			// remember input values, used to compare and decide whether open needed
			Vector nameVector = new Vector();
			Vector valVector = new Vector();
			cPanel.getEntryValues(nameVector, valVector);
			names = (String[])nameVector.toArray(new String[nameVector.size()]); // store column names
			values = (String[])valVector.toArray(new String[valVector.size()]);	// store column values
			openComponent();
		}
    }
    
    public SearchCriteriaPanel getSearchCriteriaPanel() {
    	// An existing criteria panel is refilled with the stored names and values; otherwise a new
    	// one is built. Non-query panels return null.
    	if(openComponent instanceof IMANComponentQuery) {
			if(criteriaPanel != null)
    			criteriaPanel.initializeCriteria(names, values);
    		else{
    			criteriaPanel = new SearchCriteriaPanel((IMANComponentQuery)openComponent, names, values);
    		}
    		return criteriaPanel;
    	}
    	return null;
    }
    
    /**
	 * Executes the query of this panel in advance, without error messages.
	 * 
	 * @return true if executed, but not necessary having valid data returned
	 */

	public boolean preLoad() {
		// Non-query panels count as loaded.
		IMANComponentQuery query = (getComponentToOpen() instanceof IMANComponentQuery) ?
			(IMANComponentQuery) getComponentToOpen() : null;
		if(query != null)
		{
			return isValidSearchResult(query, names, values, false);
		}
		else // not search component type
		{
			return true;
		}
	}
	
    /**
     * Null until a search succeeds. Setting it back to null makes the next call run the query
     * again.
     */
    protected AIFComponentContextListIterator resultsIterator = null;

    /**
     * Set up the component retrieved with query
     * @param query
     * @param names
     * @param values
     * @param displayErrorMsg
     * @return true if executed, but not necessary having valid data returned
     */

	public boolean isValidSearchResult(
		final IMANComponentQuery query,
		String[] names,
		String[] values,
		final boolean displayErrorMsg) {
		boolean isValid = true;
		IMANComponentContextList results = null;
		IMANComponentQuery queryComponent = null;
		// The query runs only while resultsIterator is null. Paging and load-all reuse the same
		// result list, so a caller that needs fresh results must null resultsIterator first, as
		// openComponent() does.
		if (resultsIterator == null) { // need not execute query each time
			try {
				// A criteria panel, when set, takes priority over the query, names and values
				// passed in.
				if (criteriaPanel != null) {
					queryComponent = criteriaPanel.getQuery();
					results = criteriaPanel.executeSearch();
				} else {
					queryComponent = query;
					results = query.getExecuteResultsList(names, values);
				}
			} catch (IMANException ex) {
				if (displayErrorMsg) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							MessageBox.post(parentFrame, appReg.getString("illegalCondition"), appReg.getString("search.TITLE"), MessageBox.ERROR);
						}
					});
				}
				return false;
			}

			// With no results, the tree and table are reset on the event thread, because this
			// method is reached from queued operations off that thread. resultsIterator stays
			// null, so the next call runs the query again.
			if (results == null || results.getListCount() <= 0) { // no results
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						String resultSet = "0" + " " + appReg.getString("rootNodeName");
						IMANTreeNode root = new IMANTreeNode(getComponentToOpen() + "  " + resultSet);
						navigatorTree.setRoot(root);
						propertyTable.clear();

						if (displayErrorMsg) {
							MessageBox.post(parentFrame, resultSet + ".", appReg.getString("search.TITLE"), MessageBox.INFORMATION);
						}
					}
				});
				isValid = false;
			} else {
				if (queryComponent != null) { // modify property table based on active query
					changePropertyTableDisplay(queryComponent);
				}
				//set page size in navigation
				resultsIterator = results.getIterator();
				resultsIterator.setPageSize(getLoadLimitPreference());

				//check maximum sites preference to have a valid loading
				if (this.getTotalLimitPreference() > 0 && results.getListCount() > getTotalLimitPreference()) {
					MessageBox.post(
						parentFrame,
						results.getListCount() + " " + appReg.getString("search.siteLimitMSG1") + " \n" + appReg.getString("search.siteLimitMSG2") + " " + totalLimitPreference +"\n" + totalLimitPreference + " " + appReg.getString("search.siteLimitMSG3"),
						appReg.getString("search.siteLimitMSG4"),
						appReg.getString("search.TITLE"),
						MessageBox.INFORMATION);
				}
			} //end of else.
		}
		// The result only reflects whether an iterator exists. It is false after a failed or empty
		// search, and true whenever results were loaded earlier, without checking them again.
		isValid = (resultsIterator != null); //BOM Viewer panel must hold search iterator
		return isValid;
	}
	
    public void changePropertyTableDisplay(IMANComponentQuery query)
    {
		try 
		{
		    // Column preferences are chosen per query class. Both properties must be non-null, as
		    // only IMANException is caught here.
		    String className = query.getProperty(IMANComponentQuery.PROP_QUERY_CLASS);
		    String queryFlag = query.getProperty(IMANComponentQuery.PROP_QUERY_FLAG);
		    if(className.equals("PublicationRecord"))
		    {
		    	className = "PublishedObject";                
		    }
		    else
		    {
			    // Queries with flag 8 or 32 key their columns by query name: at most its first 31
			    // characters, then "_", with dots turned into underscores. Example: "BOM.Find"
			    // becomes "BOM_Find_", read from "BOM_Find_ColumnPreferences" and
			    // "BOM_Find_ColumnWidthPreferences".
			    if (queryFlag.equals("8") || queryFlag.equals("32")) 
			    {
				    String queryName = query.getProperty("query_name");                                     
				    StringBuffer sBuffer = new StringBuffer();
				    if(queryName.length() < 32)
				    {
				    	sBuffer.append(queryName).append("_");
				    }
				    else
				    {
				    	sBuffer.append(queryName.substring(0,31)).append("_");
				    }
				    className = sBuffer.toString();
				    className = className.replace('.', '_');
			    }     
				else if(IMANICSClass.trimICSClassName(className) != null)
				{
					// All ICS classes share the "icm0" preferences.
					className="icm0";
				}
		    }
		    IMANComponentType type = session.getTypeService().getTypeComponent(className);
		    
		    String typeColShow = className + "ColumnPreferences";
		    String typeColWidth = className + "ColumnWidthPreferences";
		    String[] props = new String[] { typeColShow,typeColWidth};
		    
		    // The table switches from the inbox column keys it was built with to the per-class
		    // preference names.
		    propertyTable.getTablePreferences().setTablePreferences(props);        
		    propertyTable.loadColumnPreferenceValue(session, props[0], props[1], type);
		    
		    propertyTable.assignColumnRenderer(); //refresh renderers for the new columns
		}
		catch (IMANException ie) 
		{
		    MessageBox.post(ie);
		}
    }    
    
    /**
     * Loads a page of search results into the tree and the table
     * @param direction -1 previous page, 1 next page, 0 all
     */
    
	private void processSearch(IMANComponentQuery query, String[] names, String[] values, int direction) {
		// Runs the query if needed. On failure or an empty result the messages are already posted
		// and nothing more is done.
		if (!isValidSearchResult(query, names, values, true)) {
			return;
		}

		navigatorTreeScrollPane.setUpDownVisible(true);
		AIFComponentContext[] componentContexts = null;
		final String startMessage;
		if (resultsIterator != null) {
			// Load all fetches at most the total limit when one is set, then disables all three
			// paging buttons.
			if (direction == 0) { //load all action
				if (this.getTotalLimitPreference() > 0) {
					componentContexts = resultsIterator.toArray(getTotalLimitPreference());
				} else {
					componentContexts = resultsIterator.toArray();
				}

				previousButton.setEnabled(false);
				nextButton.setEnabled(false);
				allButton.setEnabled(false);
			} else
			{
				// The number of rows already under the root is passed to the iterator so it can
				// tell where the next page starts.
				int uploadedSize = navigatorTree.getRootNode().getChildCount();

				if (direction == -1) {
					if (resultsIterator.hasPrevious())
						componentContexts = resultsIterator.previousPage();
				} else if (direction == 1) {
					if (resultsIterator.hasNextPage(uploadedSize)) {
						if (this.getTotalLimitPreference() > 0) {
							componentContexts = resultsIterator.nexPage(uploadedSize, this.getTotalLimitPreference());
						} else {
							componentContexts = resultsIterator.nexPage(uploadedSize);
						}
					}
				}
				previousButton.setEnabled(resultsIterator.hasPrevious());
				if (componentContexts != null) {
					if (this.getTotalLimitPreference() > 0) {
						nextButton.setEnabled(resultsIterator.hasNextPage(componentContexts.length, getTotalLimitPreference()));
					} else {
						nextButton.setEnabled(resultsIterator.hasNextPage(componentContexts.length));
					}
				}
				allButton.setEnabled(previousButton.isEnabled() || nextButton.isEnabled());
			}

			// When no page exists in the requested direction, the current tree and table are left
			// as they are.
			if (componentContexts == null)
				return;
			startMessage = getSearchRootName((direction == 0), componentContexts);
		} else
		{
			startMessage = "0" + " " + appReg.getString("rootNodeName");
		}

		final AIFComponentContext[] refreshContexts = componentContexts;
		final IMANTreeNode rootNode = new IMANTreeNode(startMessage);
		navigatorTree.setRoot(rootNode);
		propertyTable.removeAllRows();

		if (componentContexts == null) { // found nothing
			return;
		} else { // have items to be loaded
			// Nodes and rows are added on the event thread. Nodes go straight into rootNode rather
			// than through the model, so nodeStructureChanged must follow or the tree will not
			// show them.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					DefaultTreeModel model = (DefaultTreeModel) navigatorTree.getModel();
					try {
						for (int i = 0; i < refreshContexts.length; i++) {
							IMANTreeNode addedNode = new IMANTreeNode(refreshContexts[i]);
							rootNode.add(addedNode);
							propertyTable.addRow(refreshContexts[i]);
						}
						model.nodeStructureChanged(rootNode);
					} catch (Exception ee) {
					}
				}
			});
		}
	}
	
	/**
	 * Builds the root label "<component>( first ~ last / total )". The first index is the
	 * iterator's nextIndex() plus one, or 1 when refresh is true; a negative index counts as 0.
	 * Example: nextIndex() 30, 30 contexts and 95 results give "31 ~ 60 / 95"; refresh with 95
	 * contexts gives "1 ~ 95 / 95".
	 */
	protected String getSearchRootName(final boolean refresh, final Object[] searchContexts) {
		int startIndex = 0;
		String startText = "";
		if (resultsIterator != null) {
			String rootTxt = resultsIterator.getListCount() + " " + appReg.getString("rootNodeName");
			if (!refresh) {
				startIndex = resultsIterator.nextIndex();
				if (startIndex < 0)
					startIndex = 0;
			}
			startIndex++;

			int length = 0;
			// With no contexts, the count of rows already under the root is used. An empty string
			// is returned when no search has run.
			if (searchContexts != null) {
				length = searchContexts.length;
			} else {
				IMANTreeNode root = (IMANTreeNode) navigatorTree.getRootNode();
				length = root.getChildCount();
			}

			rootTxt = startIndex + " ~ " + (startIndex + length - 1) + " / " + resultsIterator.getListCount();
			startText = getComponentToOpen() + "( " + rootTxt + " )";
		}
		return startText;
	}
	
	/**
	 * The scroll pane's page up, page down and load-all buttons, taken over in the constructor.
	 */
	protected JButton previousButton;
	protected JButton nextButton;
	protected JButton allButton;
		
	/** get all uploaded objects currently  */
	
	public Vector getCurrentLoadingObjects() {
		// Every child must carry a context, as the rows added by processSearch do.
		IMANTreeNode root = (IMANTreeNode) navigatorTree.getRootNode();
		Vector loadingObjects = new Vector();
		IMANTreeNode child;
		for (Enumeration children = root.children(); children.hasMoreElements();) {
			child = (IMANTreeNode) children.nextElement();
			AIFComponentContext context = child.getContextComponent();
			if (context.getComponent() != null)
				loadingObjects.add(context.getComponent());
		}
		return loadingObjects;
	}
	
	/** Updates the opened component state after a right mouse click.
	 */
    public void rightMouseClick(boolean pressedOnTab) 
    {
		// A click on the tab with no search loaded marks the query as opened, so openComponent()
		// will not run it. A click elsewhere with no search loaded clears it, so the next open
		// does.
		if (pressedOnTab) // when mouseclick on tab, but not loading query, treat it as query only
		{
			if (resultsIterator == null && openComponent != openedComponent)
			{
				openedComponent = openComponent;
			}
		} 
		else
		{
			if (resultsIterator == null) // not loading query
				openedComponent = null;
		}	
    }	
	
    /** Returns the components found by the query or loaded below the opened component
     *  
     */
    
    public Vector getAllFoundObjects() 
    {
		Vector vector = new Vector();
		// For a query, all results come from the iterator. The result is null, not an empty list,
		// when the search has not run.
		if (openComponent instanceof IMANComponentQuery) 
		{
			if (resultsIterator == null)
				return null;
			AIFComponentContext[] componentContexts = resultsIterator.toArray();
			for (int i = 0; i < componentContexts.length; i++) {
				InterfaceAIFComponent component = componentContexts[i].getComponent();
				if (component != null)
					vector.add(component);
			}
		} else if (openComponent != null) {
			// Otherwise, the root's direct children are returned if loaded, or else the children
			// read from the component.
			if (this.isLoaded()) {
				TreeNode root = navigatorTree.getRootNode();
				if (root != null) {
					for (int i = 0, n = root.getChildCount(); i < n; i++) {
						IMANTreeNode child = (IMANTreeNode) root.getChildAt(i);
						vector.add(child.getComponent());
					}
				}
			} else {
				try {
					AIFComponentContext[] components = openComponent.getChildren();
					if (components != null) {
						for (int i = 0; i < components.length; i++) {
							vector.add(components[i].getComponent());
						}
					}
				} catch (Exception ex) {
				}
			}
		}
		return vector;
    }
	
	/**
     * Sets the New Search Panel's Icon
     * 
     * @param panelIcon
     *           The Search panel's Icon
     */   
	public void setPanelIcon(Icon panelIcon) {
		this.panelIcon = panelIcon;
	}

	/**
	 * Sets the BOMSearchResultsPanel's Title
     * 
     * Check tab if there is, if yes, will update its title;
     * set own title. 
	 * 
	 * @param panelTitle
	 *            The BOMSearchResultsPanel's title
	 */
	public void setName(String panelTitle) {
		this.panelTitle = panelTitle;
		Tab tab = iTabbedPane.getComponentTab(this);
		if (tab != null) {
			tab.setText(panelTitle);
		}
	}

/**
  * Gets the opened IMANComponent
  *
  */
	public IMANComponent getOpenedComponent() {
		return openedComponent;
	} // getOpenedComponent

/**
  *  Gets component to open
  */
	public IMANComponent getComponentToOpen() {
		return openComponent;
	} // getComponentToOpen

/**
  *  Gets current session
  */
	public IMANSession getSession() {
		return session;
	}

	/**
	 *  Gets panel icon
	 */
	public Icon getPanelIcon() {
		return this.panelIcon;
	} // getPanelIcon

	/**
	 *  Gets panel title
	 */
	public String toString() {
		// With no title and no component this gives "null".
		return this.panelTitle == null ? openComponent + "" : panelTitle;
	} // toString

	/**
	 *  is QueryPanel
	 */
	public boolean isQueryPanel() {
		return getComponentToOpen() instanceof IMANComponentQuery;
	} // isQueryPanel

	public boolean isLoaded() {
		// Also true when both are null.
		return (getComponentToOpen() == getOpenedComponent());
	} // isLoaded

/**
  * Retrieves the home folder for the current <CODE>IMANSession</CODE>.
  *
  * @return the home folder for the current <CODE>IMANSession</CODE>
  */
	protected IMANComponent getHomeComponent() {
		IMANComponentFolder component = null;
		if (session != null) {
			try {
				component = session.getUser().getHomeFolder();
			} catch (Exception e) {

			}
		}
		return component;
	} // getHomeComponent

	/**
	 * Gets the HTML ToolTip for this panel
	 *
	 * @return the tooltip string
	 */
	public String getToolTip() {
		String toolTip = null;
		if (openComponent instanceof IMANComponentQuery) {
			String strStatus = appReg.getString("status");
			String headStr = "<P align=center><STRONG><EM><FONT size=3>" + openComponent + "</FONT></EM></STRONG><br>";
			String numberBoStr = null;
			if (isLoaded()) { //when search executed
				numberBoStr = headStr + "<STRONG><FONT size=2>" + strStatus + "&nbsp;" + (resultsIterator == null ? 0 : resultsIterator.getListCount()) + " " + appReg.getString("foundObjects") + "</FONT></STRONG>";
			} else {
				numberBoStr = headStr + "<STRONG><FONT size=2>" + strStatus + "&nbsp;" + appReg.getString("notExecuted") + "</FONT></STRONG>";
			}
			String content = numberBoStr + "<TABLE>";
			if (names != null && names.length > 0) {
				// Criteria are listed last to first. values must be at least as long as names.
				for (int i = names.length - 1; i >= 0; i--) {
					content = content + "<TR><TD><P align=right><FONT size=2>" + names[i] + "</FONT></P></TD>" + "<TD><FONT size=2>=</FONT></TD>" + "<TD><FONT size=2>" + values[i] + "</FONT></TD></TR>";
				}
			}
			toolTip = "<html><body>" + content + "</TABLE>" + "</P>" + "</body></html>";
		}
		return toolTip;

	} // getToolTip

/**
  * Gets the status text for this BOMSearchResultsPanel
  *
  * @return the status text
  */
	protected String getStatusText() {
		String statusText = null;
		String opComp = "" + openComponent + "\n";
		String strStatus = appReg.getString("status");
		if (openComponent instanceof IMANComponentQuery) {
			if (isLoaded()) { //when search executed
				statusText = opComp + strStatus + "  " + (resultsIterator == null ? 0 : resultsIterator.getListCount()) + " " + appReg.getString("foundObjects");
			} else {
				statusText = opComp + strStatus + "  " + appReg.getString("notExecuted");
			}
			// Same reverse order and length rule as the tooltip.
			if (names != null && names.length > 0) {
				for (int i = names.length - 1; i >= 0; i--)
				{
					statusText = statusText + "\n" + names[i] + " = " + values[i];
				}
			}
		} else {
			statusText = opComp + strStatus + " : " + appReg.getString("notLoading");
		}

		return statusText;

	} // getStatusText

	/**
	* Retrieves the inbox for the current <CODE>IMANSession</CODE>.
	*
	* @return the inbox for the current session.
	*/
	protected IMANComponent getInboxComponent() {
		IMANComponent component = null;
		if (session != null) {
			try {
				component = session.getUser().getUserInBox();
			} catch (Exception e) {

			}
		}
		return component;
	} // getInboxComponent
	
	
	/**
	 * -1 means not yet read. Shared by all panels.
	 */
	public static int loadLimitPreference = -1;
	
	protected int getLoadLimitPreference() {
		if (loadLimitPreference < 0) {
			try {

				String pref = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_user, AbstractOptionPanel.SEARCH_LIMIT_PREF);
				if (pref != null) {
					loadLimitPreference = Integer.parseInt(pref);
				}
			} catch (Exception e) {
				//do nothing here
			}
		}
		// A zero, missing or unreadable preference gives a page size of 30. The cache is static,
		// so the first value read serves every panel. A missing or unparsable value is retried on
		// each call, while a stored 0 is kept and still yields 30.
		return loadLimitPreference > 0 ? loadLimitPreference : 30;
	}

	protected int totalLimitPreference = -1;
	
	/**
	 * Returns -1 when the preference is missing or unreadable, and callers treat any value of 0 or
	 * less as no total limit. Unlike the page size, this cache belongs to one panel.
	 */
	protected int getTotalLimitPreference() {
		if (totalLimitPreference < 0) {
			try {

				String pref = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "WSOM_find_set_total_limit");
				if (pref != null) {
					totalLimitPreference = Integer.parseInt(pref);
				}
			} catch (Exception e) {
				//do nothing here
			}
		}
		return totalLimitPreference;
	}
	
	protected int loadingThreshHold = -1;
	
	/**
	 * Reads the same preference as the page size, but falls back to 50 rather than 30 and never
	 * returns less than 1.
	 */
	protected int getLoadingThreshHold() {
		if (loadingThreshHold < 0) {
			try {

				String preference = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_user, AbstractOptionPanel.SEARCH_LIMIT_PREF);
				if (preference != null && preference.length() > 0) {
					loadingThreshHold = Integer.parseInt(preference);
				} else {
					loadingThreshHold = 50;
				}
			} catch (Exception e) {

				loadingThreshHold = 50;
			}
		}
		loadingThreshHold = loadingThreshHold > 0 ? loadingThreshHold : 50;
		return loadingThreshHold;
	}
	
	///////////////////////////////////////////////////////////////
	// Navigation Map
	///////////////////////////////////////////////////////////////
	protected final int PREVIOUS = -1;
	/**
	 * NEXT and ALL match the direction values processSearch takes; the listeners pass the
	 * literals.
	 */
	protected final int NEXT = 1;
	protected final int ALL = 0;	
	
	///////////////////////////////////////////////////////////////
	// Global Methods
	///////////////////////////////////////////////////////////////	
	
	/**
  	 * Generic method for changing the selected tab in a NavigatorPanel.
  	 * 
  	 * @param tabbedPane
  	 *            the Navigator JTabbedPane
  	 * @param tabToSelect
  	 *            the Component identifying the tab to select
  	 */

	public static void setTabbedPaneSelected(iTabbedPane tabbedPane, Component tabToSelect) {
		if (tabbedPane == null || tabToSelect == null)
			return;

		NavigatorPanel.setTabbedPaneSelected(tabbedPane, tabbedPane.indexOfComponent(tabToSelect));
	}

	/**
	 * Generic method for changing the selected tab in a NavigatorPanel.
	 * 
	 * @param tabbedPane
	 *            the JTabbedPane
	 * @param tabToSelect
	 *            the index of tab to select
	 */

	public static void setTabbedPaneSelected(iTabbedPane tabbedPane, int tabToSelect) {
		// An out-of-range index is ignored. The selected tab's component is made visible and all
		// others are hidden.
		if (tabbedPane == null || tabToSelect < 0) {
			return;
		}
		int count = tabbedPane.getTabCount();
		if (tabToSelect >= count)
			return;

		tabbedPane.setSelectedIndex(tabToSelect);
		for (int i = 0; i < count; i++) {
			Component component = tabbedPane.getComponentAt(i);
			boolean visible = (i == tabToSelect);
			component.setVisible(visible);
		}
	}
	/**
		 * Makes only the given component of the tabbed pane visible.
		 * 
		 * @param tabbedPane
		 *            the Navigator JTabbedPane
		 * @param tabToSelect
		 *            the Component identifying the tab to show
		 */

	public static void setTabbedPaneComponentVisible(JTabbedPane tabbedPane, Component tabToSelect) {
		int tabToSelectIndex = tabbedPane.indexOfComponent(tabToSelect);
		int count = tabbedPane.getTabCount();
		// A component not in the pane gives index -1, and nothing changes.
		if (tabToSelectIndex < 0 || tabToSelectIndex >= count) {
			return;
		}

		for (int i = 0; i < count; i++) {
			Component component = tabbedPane.getComponentAt(i);
			boolean visible = (i == tabToSelectIndex);
			component.setVisible(visible);
		}
	}
	
	
	/**
	 * Selects the tree nodes showing the given components
	 * 
	 * 
	 * @param targets
	 *            components to select
	 */
	public void selectComponents(InterfaceAIFComponent targets[]) throws Exception {
		if (targets != null && targets.length > 0) {
			// The selection is cleared first, so when no target is found nothing stays selected. A
			// component shown in several places gets all its nodes selected.
			navigatorTree.clearSelection();
			Vector paths = new Vector();
			for (int i = 0; i < targets.length; i++) {
				AIFTreeNode nodes[] = navigatorTree.findNodes(targets[i]);
				if (nodes != null) {
					for (int j = 0; j < nodes.length; j++) {
						paths.add(new TreePath(nodes[j].getPath()));
					}
				}

			}
			if (paths != null && paths.size() > 0) {
				TreePath[] objPaths;
				int size;
				size = paths.size();
				objPaths = new TreePath[size];
				for (int j = 0; j < size; j++) {
					objPaths[j] = (TreePath) paths.elementAt(j);
				}
				navigatorTree.setSelectionPaths(objPaths);
			}

		}
	}
	
	/**
	 * The column keys the table is built with; changePropertyTableDisplay replaces them for each
	 * query class.
	 */
	public static final String COLUMN_SHOWN_KEY = "InBoxColumnShow";
	public static final String COLUMN_SHOWN_WIDTH_KEY = "InBoxColumnWidths";
}
