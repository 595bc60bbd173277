/*
 * Builds the admin window's content as two tabs: a data source tab, where a tree of data sources
 * sits beside a detail area, and an object mapping tab holding an eIntegratorApplicationPanel.
 * Selecting a tree node swaps the detail area between a data source editor and an authentication
 * editor through loadNodePanel. Switching tabs tells the mapping panel whether it is showing. The
 * DBA flag set by EintAdminApplication is kept here and passed down to the three child panels
 * whenever it changes.
 */
package com.velnerix.iman.eintegrator.eintadmin;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.eintegrator.eintom.eIntegratorApplicationPanel;
import com.velnerix.iman.kernel.IMANComponentExternalDataSource;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Application container for Admin Application
 * defines the main application GUI components.
 */
public class EintAdminApplicationPanel extends JPanel
{
	/*
	 * ============================================================ Fields
	 * ============================================================
	 */
	private EintAdminApplication app;
	private IMANSession session;
	private Registry reg;

	private DataSourceTree dsTree;
	private JPanel mainPanel;
	private DataSourceAdminPanel dsAdminPanel = null;
	private AuthenticationAdminPanel authAdminPanel = null;

	// main tab pages
	private JPanel definingDataSourcePanel = null;
	private eIntegratorApplicationPanel definingObjectMappingPanel = null;

	/**
	 * Starts true, so a first setIsDBA(true) changes nothing. Only a false value, or a later
	 * change, reaches the child panels.
	 */
	private boolean isDBA = true;

	/*
	 * ============================================================ Constructors
	 * ============================================================
	 */

	/**
	 * Constructs application panel
	 */
	public EintAdminApplicationPanel(EintAdminApplication app)
	{
		super(true);

		this.app = app;

		reg = Registry.getRegistry(this);
		session = (IMANSession)this.app.getSession();

		initializePanel();
	}

	/**
	 * Initialize the panel.
	 */
	private void initializePanel()
	{
		setLayout(new BorderLayout());

		JTabbedPane appPane = new JTabbedPane(JTabbedPane.TOP);
		appPane.setVisible(true);

		definingDataSourcePanel = constructDefiningDataSourcePanel();
		// Built after the data source tab. Building that tab already selects the root node and
		// loads the detail area.
		definingObjectMappingPanel = new eIntegratorApplicationPanel(app);

		// add the tab to the tab pane
		appPane.addTab(
			reg.getString("definingDataSourceTab.NAME", "Data Source"),
			reg.getImageIcon("definingDataSourceTab.ICON"),
			definingDataSourcePanel,
			reg.getString("definingDataSourceTab.TIP"));

		appPane.addTab(
			reg.getString("definingObjectMappingTab.NAME", "Object Mapping"),
			reg.getImageIcon("definingObjectMappingTab.ICON"),
			definingObjectMappingPanel,
			reg.getString("definingObjectMappingTab.TIP"));

		appPane.addChangeListener(new ChangeListener()
		{

			public void stateChanged(ChangeEvent e)
			{
				// Index 1 is the object mapping tab, the second one added. Picking it passes true
				// to madeVisible; picking the data source tab (index 0) passes false.
				int index = ((JTabbedPane)e.getSource()).getSelectedIndex();

				// object mapping
				definingObjectMappingPanel.madeVisible(index == 1);
			}
		});

		add("Center", appPane);

		app.getDesktop().setIdle(null);
		// Registers this panel with the application. EintAdminApplication reads it back through
		// getApplicationPanel and casts it to this class.
		app.setApplicationPanel(this);
	}

	/**
	 * Constructs the defining data source panel
	 */
	public JPanel constructDefiningDataSourcePanel()
	{
		JPanel panel = new JPanel(new BorderLayout());

		SplitPane splitPane = new SplitPane(SplitPane.HORIZONTAL);

		dsTree = new DataSourceTree(session);
		// The tree is added as a listener for the session's component events.
		session.addAIFComponentEventListener(dsTree);

		DefaultTreeSelectionModel selectionModel =
			new DefaultTreeSelectionModel();
		// With single selection, the new lead path is the only selected node, which the selection
		// listener below relies on.
		selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		dsTree.setSelectionModel(selectionModel);

		JPanel tempPanel = new JPanel(new BorderLayout());

		tempPanel.add("Center", new JScrollPane(dsTree));

		JPanel tempPanel2 =
			new JPanel(new VerticalLayout(2, 2, 2, 2, 2));

		mainPanel = new JPanel(new VerticalLayout());

		// Both editors are created once and share the tree and desktop. loadNodePanel only swaps
		// which one sits in mainPanel.
		dsAdminPanel = new DataSourceAdminPanel(session, dsTree, app.getDesktop());
		authAdminPanel = new AuthenticationAdminPanel(session,dsTree,app.getDesktop());
		tempPanel2.add("unbound.bind", mainPanel);

		splitPane.setLeftComponent(tempPanel);
		splitPane.setRightComponent(tempPanel2);
		// the data source panel is wider than the window (its URL field has 128 columns): without a
		// divider location the split pane gives the tree its minimum width
		splitPane.setDividerLocation(.25);

		panel.add("Center", splitPane);

		// listen for tree selection
		dsTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent event)
			{
				TreePath path = event.getNewLeadSelectionPath();

				// A null lead path, as when the selection is cleared, leaves the detail area
				// unchanged.
				if (path != null)
				{
					IMANTreeNode node =
						(IMANTreeNode)path.getLastPathComponent();
					loadNodePanel(node);
				}
			}
		});

		// select root node as default tree selection
		TreeNode[] nodes = ((IMANTreeNode)dsTree.getRootNode()).getPath();
		TreePath selectionPath = new TreePath(nodes);
		// The listener is already attached, so selecting the root here runs it at once. The tab
		// then opens with the data source editor loaded with null. mainPanel and both editors must
		// exist before this line.
		dsTree.addSelectionPath(selectionPath);

		return panel;
	}

	/**
	 * loads and displays the node panel for the specified node
	 * 
	 * @param node
	 *            The selected node
	 */
	public void loadNodePanel(IMANTreeNode node)
	{
		// Clearing first ensures only one editor is shown after each call.
		mainPanel.removeAll();
		if (node.isRoot())
		{
			dsAdminPanel.loadData(null);
			mainPanel.add("unbound.bind", dsAdminPanel);
			mainPanel.validate();
			mainPanel.repaint();
		}
		else
		{
			InterfaceAIFComponent comp = node.getComponent();
			// A data source node loads that data source into the data source editor. Any other
			// non-root node shows the authentication editor.
			if (comp instanceof IMANComponentExternalDataSource)
			{
				dsAdminPanel.loadData((IMANComponentExternalDataSource)comp);
				mainPanel.add("unbound.bind", dsAdminPanel);
			}
			else
			{
				authAdminPanel.loadData();
				mainPanel.add("unbound.bind", authAdminPanel);
			}
			// validate and repaint are needed because the children of a container already on
			// screen were changed.
			mainPanel.validate();
			mainPanel.repaint();
		}
	}

	/** Provide initialization for application. */
	public void initialize()
	{
	}

	/** Initialize the application display frame. */
	public void initializeDisplay()
	{
	}

	/**
	 * @return the eintegrator application panel
	 */
	public eIntegratorApplicationPanel geteIntegratorApplicationPanel()
	{
		return definingObjectMappingPanel;
	}

	/**
	 * sets the is dba flag
	 * 
	 * @param isDBA
	 *            true if the user is dba
	 */
	public void setIsDBA(boolean isDBA)
	{
		// Acts only when the value changes. Each child panel is skipped while it is still null.
		if(this.isDBA != isDBA)
		{
			this.isDBA = isDBA;
			if(dsAdminPanel != null)
				dsAdminPanel.setIsDBA(isDBA);
			if(authAdminPanel != null)
				authAdminPanel.setIsDBA(isDBA);

			if(definingObjectMappingPanel != null)
				definingObjectMappingPanel.setIsDBA(isDBA);
		}
	}
}
