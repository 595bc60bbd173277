/*
 * Builds the project administration panel: a project tree on the left and, on the right, tabs for
 * the project definition and its access-manager rules. Selecting a tree node loads that project
 * into the definition tab and chooses which AM rule tree the AM tab shows, found by searching
 * "AM_tree" nodes for the in-project rule whose argument is the project ID, or an empty argument
 * for the root. The cached rootProjectAMTree and projectAMTree are kept current from project
 * callbacks and session component events. The isSA, isPA and isPTA flags decide what the AM tab
 * shows and allows. The toolbar and menu bar come from the application and are rebound whenever it
 * supplies new ones. closeSignaled removes the listeners that initializePanel registers.
 */
package com.velnerix.iman.project;

import com.velnerix.aif.AIFUIApplicationHeader;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.accessmanager.AMTreeModifiedEvent;
import com.velnerix.iman.accessmanager.AMTreeModifiedListener;
import com.velnerix.iman.accessmanager.AccessManagerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponentAMTree;
import com.velnerix.iman.kernel.IMANComponentAMTreeType;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.RuleInfo;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ProjectAdminApplicationPanel extends JPanel
	implements AMTreeModifiedListener, InterfaceSignalOnClose,
	InterfaceAIFComponentEventListener {

	/**
	 * Tab positions; they must match the order of the addTab calls in
	 * constructDefiningProjectPanel, definition first and AM rules second.
	 */
	private static int PROJ_DATA_PANEL_INDEX = 0;
	private static int PROJ_AM_PANEL_INDEX = 1;

	private ProjectAdminApplication app;
	private IMANSession session;
	private Registry reg;
	private ProjectTreeBanner projTreeBanner;
	private SplitPane lrSplitPane;
	private JPanel leftPanel;
	private JPanel rightPanel;
	private ProjectTree projTree;

	/**
	 * project and projectID describe the selected non-root project; loadNodePanel sets both to
	 * null when the root is selected.
	 */
	private IMANComponentProject project = null;
	private String projectID = null;
	private ProjectDataPanel projDataPanel = null;
	private AccessManagerApplicationPanel amPanel = null;
	private int activePanelIndex = 0;

	/**
	 * rootProjectAMTree is the in-project rule node with an empty argument, found lazily;
	 * projectAMTree is the node whose argument equals projectID, or null when the project has
	 * none.
	 */
	private IMANComponentAMTree rootProjectAMTree = null;
	private IMANComponentAMTree projectAMTree = null;

	private ProjectAdminApplicationToolBar toolBar = null;
	private ProjectAdminApplicationMenuBar menuBar = null;
	private JToggleButton projTreeButton = null;

	/**
	 * isPA and isPTA are pushed in through setIsPA and setIsPTA; isSA is read once in the
	 * constructor; inProjectRuleName is the rule name every AM tree search and match uses.
	 */
	private boolean isPA = false;
	private boolean isPTA = false;
	private boolean isSA = false;
	private String inProjectRuleName = null;

	/**
	 * A failure reading the admin status or rule name is swallowed, leaving isSA false and
	 * inProjectRuleName null. initializePanel must run before getToolBar, which needs
	 * projTreeBanner and lrSplitPane.
	 */
	public ProjectAdminApplicationPanel(ProjectAdminApplication a)
		throws IMANException {
		super(true);
		app = a;
		reg = Registry.getRegistry(this);
		session = (IMANSession) app.getSession();
		try {
			isSA = session.isUserSystemAdmin();
			inProjectRuleName = session.getTextService().getTextValue("k_am_rule_in_project");
		} catch (Exception e) {}

		initializePanel();
		getMenuBar(false);
		getToolBar();
	}

	private void initializePanel() throws IMANException{
		setLayout(new BorderLayout());
		add("Center", constructDefiningProjectPanel());
		app.getDesktop().setIdle(null);

		//Select root node of project tree.
		TreeNode[] rootPath = projTree.getRootNode().getPath();
		TreePath rootSelection = new TreePath(rootPath);
		projTree.addSelectionPath(rootSelection);

		// These registrations are undone in closeSignaled.
		app.addAMTreeModifiedListener(this);
		session.addAIFComponentEventListener(this);
     	session.addAIFComponentEventListener(projTree);
	}

	private JComponent constructDefiningProjectPanel() throws IMANException {
		leftPanel = new JPanel(new BorderLayout());
		projTree = new ProjectTree(session);
		// Single selection means getLastSelectedPathComponent in the project callbacks always
		// refers to the one selected node.
		DefaultTreeSelectionModel m = new DefaultTreeSelectionModel();
		m.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		projTree.setSelectionModel(m);
		JScrollPane treePane = new JScrollPane(projTree);
		projTreeBanner = new ProjectTreeBanner(reg);
		JPanel leftRunPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		leftRunPanel.add("top.bind", projTreeBanner);
		leftRunPanel.add("unbound.bind.center.center", treePane);
		leftPanel.add("Center", leftRunPanel);

		rightPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		projDataPanel = new ProjectDataPanel(session, this, app.getDesktop());
		amPanel = new AccessManagerApplicationPanel(app);

		JTabbedPane tabPane = new JTabbedPane(JTabbedPane.TOP);
		tabPane.addTab(reg.getString("projectDefinitionTab.TITLE", "Definition"),
				reg.getImageIcon("projectDefinitionTab.ICON"),
				projDataPanel,
				reg.getString("projectDefinitionTab.TIP"));
		tabPane.addTab(reg.getString("projectAMPanelTab.TITLE", "AM Rules"),
				reg.getImageIcon("projectAMPanelTab.ICON"),
				amPanel,
				reg.getString("projectAMPanelTab.TIP"));
		// The AM menu and toolbar button are shown only on the AM rules tab; activePanelIndex is
		// also read by getToolBar, getMenuBar, expandBelow and getTargetContexts.
		tabPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent changeEvent) {
				JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
				activePanelIndex = sourceTabbedPane.getSelectedIndex();
				if(activePanelIndex == PROJ_DATA_PANEL_INDEX) {
					menuBar.setAMMenuVisible(false);
					toolBar.setAMButtonVisible(false);
				} else if(activePanelIndex == PROJ_AM_PANEL_INDEX) {
					menuBar.setAMMenuVisible(true);
					toolBar.setAMButtonVisible(true);
				}
			}
		});
		rightPanel.add("unbound.bind.center.center", tabPane);

		lrSplitPane = new SplitPane(SplitPane.HORIZONTAL);
		lrSplitPane.setLeftComponent(leftPanel);
		lrSplitPane.setRightComponent(rightPanel);

		//Listen for tree select
		projTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent tse) {
				TreePath selection = tse.getNewLeadSelectionPath();
				if (selection != null) {
					DefaultMutableTreeNode node =
						(DefaultMutableTreeNode) selection.getLastPathComponent();
					loadNodePanel(node);
				}
			}
		});
		return lrSplitPane;
	}

	/**
	 * Listeners are attached only when the application returns a different toolbar instance, so
	 * each toolbar gets them once; the PA flag is pushed on every call.
	 */
	private void getToolBar() {
		ProjectAdminApplicationToolBar toolbars =
			(ProjectAdminApplicationToolBar) app.getApplicationToolBar();
		if(toolbars != toolBar) {
			toolBar = toolbars;
			projTreeButton = toolBar.getProjectTreeButton();
			projTreeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					boolean selected = projTreeButton.isSelected();
					setProjectTreePanelVisible(selected);
				}
			});

			// The banner's close mark clicks the toggle button, so button state and tree
			// visibility change together through the button's action listener.
			projTreeBanner.setCloseListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					projTreeButton.doClick();
				}
			});

			// lrSplitPane is a direct child of this panel only while the tree is shown, so the
			// toggle is synced to that.
			if(lrSplitPane.getParent() == this) {
				if(!projTreeButton.isSelected())
					projTreeButton.setSelected(true);
			} else {
				if(projTreeButton.isSelected())
					projTreeButton.setSelected(false);
			}

			boolean amFlag = (activePanelIndex == PROJ_AM_PANEL_INDEX);
			toolBar.setAMButtonVisible(amFlag);
		}

		toolBar.setIsPA(isPA);
	}

	/**
	 * Rebinds only when the application returns a different menu bar; the AM menu is switched on
	 * for the new bar only when checkAMMenu is true and the AM tab is active.
	 */
	private void getMenuBar(boolean checkAMMenu) {
		ProjectAdminApplicationMenuBar bar =
			(ProjectAdminApplicationMenuBar) app.getApplicationMenuBar();
		if(bar != menuBar) {
			menuBar = bar;
			boolean amFlag = (activePanelIndex == PROJ_AM_PANEL_INDEX);
			if(checkAMMenu && amFlag)
				menuBar.setAMMenuVisible(amFlag);
		}
		menuBar.setIsPA(isPA);
	}

	/**
	 * The PA flag is passed to the definition tab, and the AM tab is made read-only whenever the
	 * user is not PA.
	 */
	public void setIsPA(boolean paFlag, boolean ptaFlag) {
		isPA = paFlag;
		isPTA = ptaFlag;
		getMenuBar(true);
		getToolBar();
		projDataPanel.setIsPA(isPA);
		amPanel.setReadOnlyFlag(!isPA);
	}

	/**
	 * The header changes only for a non-PA user whose PTA state actually flips: losing it appends
	 * the registry's read-only suffix to the title, gaining it restores the plain title.
	 */
	public void setIsPTA(boolean ptaFlag) {
		boolean wasPTA = isPTA;
		isPTA = ptaFlag;

		if(!isPA && wasPTA != isPTA) {
			if(!isPTA) {
				AIFUIApplicationHeader header = app.getApplicationHeader();
				String n = new StringBuffer().append(app.getTitle())
					.append(reg.getString("readOnlyApplicationAccess")).toString();
				header.setName(n);
			} else {
				AIFUIApplicationHeader header = app.getApplicationHeader();
				header.setName(app.getTitle());
			}
		}
	}
	/**
	 * The passed bar is used only for the identity check; getMenuBar fetches the current bar from
	 * the application.
	 */
	public void setApplicationMenuBar(JMenuBar menuBar) {
		if(menuBar != this.menuBar) {
			getMenuBar(true);
		}
	}

	/**
	 * As with the menu bar, the toolbar is fetched again from the application rather than taken
	 * from the argument.
	 */
	public void setApplicationToolBar(JToolBar toolBar) {
		if(this.toolBar != toolBar) {
			getToolBar();
		}
	}

	/**
	 * Hiding moves rightPanel straight into this panel, and a Swing component has one parent, so
	 * showing must put it back into the split pane first; validate and repaint apply the changed
	 * hierarchy.
	 */
	private void setProjectTreePanelVisible(boolean visible) {
		boolean currentPanelVisible = ((lrSplitPane.getParent() == this));
		if(currentPanelVisible == visible)
			return;
		if(visible) {
			lrSplitPane.setRightComponent(rightPanel);
			add("Center", lrSplitPane);
		} else {
			remove(lrSplitPane);
			add("Center", rightPanel);
		}
		validate();
		repaint();
	}

	/**
	 * The tree is made visible before the new project node is added.
	 */
	public void projectCreated(IMANComponentProject childProj) {
		if(!projTreeButton.isSelected())
			projTreeButton.doClick();
		projTree.addNode(childProj);
	}

	/**
	 * Acts only when the deleted project is the selected node, compared by identity; its
	 * in-project rule nodes are then removed by the given ID.
	 */
	public void projectDeleted(IMANComponentProject deletedProj, String projectId) {
		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode) projTree.getLastSelectedPathComponent();
		if(node == null || node.isRoot()) {
			return;
		} else {
			IMANComponentProject proj = (IMANComponentProject) node.getUserObject();
			if(proj == deletedProj) {
				projTree.removeNode(node);
				removeInProjectAMRuleTreeNodes(projectId);
			}
		}
	}

	/**
	 * nodeChanged is deferred to the event thread. oldProjectId must be non-null; when the ID
	 * changed, projectID follows it and matching rule nodes are rewritten to the new ID.
	 */
	public void projectModified(IMANComponentProject modifiedProj,
			final String oldProjectId, String newProjectId) {
		final DefaultMutableTreeNode node =
			(DefaultMutableTreeNode) projTree.getLastSelectedPathComponent();

		if(node == null || node.isRoot()) {
			return;
		} else {
			IMANComponentProject proj = (IMANComponentProject) node.getUserObject();
			if(proj == modifiedProj) {
				final DefaultTreeModel treeModel =
                    (DefaultTreeModel) projTree.getModel();
				Runnable r = new Runnable() {
					public void run() {
						if (node != null)
							treeModel.nodeChanged(node);
					}
				};
				javax.swing.SwingUtilities.invokeLater(r);
				if(!oldProjectId.equals(newProjectId)) {
					projectID = newProjectId;
					updateInProjectAMRuleTreeNodes(oldProjectId, newProjectId);
				}
			}
		}
	}

	/**
	 * The copy is added to the tree only when its parent project is the selected node.
	 */
	public void projectCopied(IMANComponentProject parent, IMANComponentProject child) {
		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode) projTree.getLastSelectedPathComponent();
		if(node == null || node.isRoot()) {
			return;
		} else {
			IMANComponentProject proj = (IMANComponentProject) node.getUserObject();
			if(proj == parent) {
				if(!projTreeButton.isSelected())
					projTreeButton.doClick();
				projTree.addNode(child);
			}
		}
	}

	public void clearOperation() {
		DefaultMutableTreeNode rootNode = projTree.getRootNode();
		TreePath selected = projTree.getSelectionPath();
		//If root node is already selected,
		//doing the selection again will be a no-op,
		//and the panel won't load data.
		//Therefore that case loads the panel directly.
		if(selected != null && rootNode == selected.getLastPathComponent())
			loadNodePanel(rootNode);
		else {
			TreeNode[] rootPath = rootNode.getPath();
			TreePath rootSelection = new TreePath(rootPath);
			projTree.addSelectionPath(rootSelection);
		}
	}

	/**
	 * For the root, project state is cleared and the root rule tree found once; otherwise
	 * project_id is read and the first matching node used, and any failure clears both. A non-SA
	 * user with a project tree sees it, otherwise the root tree is shown, so an SA selecting any
	 * project still sees the root tree.
	 */
	private void loadNodePanel(DefaultMutableTreeNode node) {
		if(node.isRoot()) {
			project = null;
			projectID = null;
			projectAMTree = null;
			if(rootProjectAMTree == null) {
				// An empty rule argument marks the root in-project rule node.
				IMANComponentAMTree[] amTrees = findInProjectAMRuleTreeNodes("");
				if((amTrees != null) && amTrees.length > 0)
					rootProjectAMTree = amTrees[0];
			}
		} else {
			project = (IMANComponentProject) node.getUserObject();
			try {
				projectID = project.getStringProperty("project_id");
				IMANComponentAMTree[] amTrees = findInProjectAMRuleTreeNodes(projectID);
				if((amTrees != null) && amTrees.length > 0)
					projectAMTree = amTrees[0];
				else
					projectAMTree = null;
			} catch (Exception e) {
				projectID = null;
				projectAMTree = null;
			}
		}

		projDataPanel.loadData(project);

		if(!isSA && (projectAMTree != null)) {
			amPanel.loadTree(projectAMTree);
		} else {
			amPanel.loadTree(rootProjectAMTree);
		}
	}

	/**
	 * Each node matching the old ID gets a new RuleInfo with the same rule name and ACL and the
	 * new ID; a failure is posted and ends the loop at that node.
	 */
	private void updateInProjectAMRuleTreeNodes(String oldProjectId, String newProjectId) {
		try {
			IMANComponentAMTree[] oldNodes =
				findInProjectAMRuleTreeNodes(oldProjectId);
			for(int i=0; (oldNodes != null) && (i < oldNodes.length); ++i) {
				RuleInfo oldRuleInfo = oldNodes[i].getRuleInfo();
				RuleInfo newRuleInfo = new RuleInfo(
					oldRuleInfo.getRuleName(),
					newProjectId,
					oldRuleInfo.getACL()
					);
				oldNodes[i].setRuleInfo(newRuleInfo);
			}
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}

	/**
	 * Every matched node is removed, and projectAMTree is cleared if it was one of them; a cached
	 * projectAMTree still carrying this rule name and ID is removed as well.
	 */
	private void removeInProjectAMRuleTreeNodes(String projectId) {
		try {
			IMANComponentAMTree[] oldNodes =
				findInProjectAMRuleTreeNodes(projectId);
			for(int i=0; (oldNodes != null) && (i < oldNodes.length); ++i) {
				if(projectAMTree == oldNodes[i])
					projectAMTree = null;
				oldNodes[i].remove();
			}
			if(projectAMTree != null) {
				RuleInfo ruleInfo = projectAMTree.getRuleInfo();
				if(ruleInfo.getRuleName().equals(inProjectRuleName) &&
					ruleInfo.getRuleArg().equals(projectId)) {
					projectAMTree.remove();
					projectAMTree = null;
				}
			}
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}

	/**
	 * Returns null after posting the error when the search fails, which is why every caller checks
	 * for null as well as length.
	 */
	private IMANComponentAMTree[] findInProjectAMRuleTreeNodes(String ruleArg) {
		IMANComponentAMTree[] amTrees = null;

		try {
			amTrees = ((IMANComponentAMTreeType) session.getTypeComponent("AM_tree"))
					.findNodes(null, inProjectRuleName, ruleArg);
		} catch (Exception e) {
			MessageBox.post(e);
		}

		return amTrees;
	}

	/**
	 * Same lazy lookup as the root branch of loadNodePanel, for callers outside this panel.
	 */
	public IMANComponentAMTree getAMRuleTreeRootObject() {
		if(rootProjectAMTree == null) {
			IMANComponentAMTree[] amTrees = findInProjectAMRuleTreeNodes("");
			if((amTrees != null) && amTrees.length > 0)
				rootProjectAMTree = amTrees[0];
		}
		return rootProjectAMTree;
	}

	/**
	 * An SA sees every node. For others only children of the root rule tree are filtered: a child
	 * shows if it is projectAMTree or, with a project selected, carries the in-project rule for
	 * projectID. With "P1" selected, a root child with argument "P2" is hidden; a rule-info
	 * failure also hides it.
	 */
	public boolean showAMRuleTreeNode(IMANComponentAMTree curNode,
			IMANComponentAMTree amTree) {
		boolean retValue = isSA;
		if(!isSA) {
			if(curNode == rootProjectAMTree) {
				retValue = (amTree == projectAMTree);
				if(!retValue && (project != null)) {
					try {
						RuleInfo ruleInfo = amTree.getRuleInfo();
						if(ruleInfo.getRuleName().equals(inProjectRuleName) &&
							ruleInfo.getRuleArg().equals(projectID)) {
							retValue = true;
						}
					} catch (IMANException ime) {}
				}
			} else
				retValue = true;
		}
		return retValue;
	}

	/**
	 * A non-SA user with no project selected gets false. Directly under the root tree, only the
	 * current project's in-project rule may be created, compared ignoring case; elsewhere the
	 * modify rule applies.
	 */
	public boolean enableRuleCreate(IMANComponentAMTree[] parentSelection,
			IMANComponentAMTree currentSelection, String ruleName, String ruleArg) {
		boolean enableCreate = isSA;
		if(!isSA && (project != null)) {
			if(currentSelection == rootProjectAMTree) {
				if(ruleName.equalsIgnoreCase(inProjectRuleName) &&
					ruleArg.equalsIgnoreCase(projectID)) {
					enableCreate = true;
				}
			} else
				enableCreate = isRuleModifiable(parentSelection, currentSelection);
		}
		return enableCreate;
	}

	/**
	 * A non-SA user may change the project's own tree or any node with projectAMTree among its
	 * parents; parentSelection must then be non-null.
	 */
	public boolean isRuleModifiable(IMANComponentAMTree[] parentSelection,
			IMANComponentAMTree currentSelection) {
		boolean isModifiable = isSA;
		//If currentSelection is the current project's rule,
		//then this selection is modifiable.
		if(!isSA) {
			if(currentSelection != projectAMTree) {
				for(int i=0; i < parentSelection.length; ++i) {
					if(parentSelection[i] == projectAMTree) {
						isModifiable = true;
						break;
					}
				}
			} else
				isModifiable = true;
		}
		return isModifiable;
	}

	/**
	 * Deleting follows exactly the same rule as modifying.
	 */
	public boolean isRuleDeletable(IMANComponentAMTree[] parentSelection,
			IMANComponentAMTree currentSelection) {
		return isRuleModifiable(parentSelection, currentSelection);
	}

	/**
	 * Gives the project tree 30 percent of the split pane's width.
	 */
	public void initializeDisplay() {
		lrSplitPane.setDividerLocation(0.30d);
		if(amPanel != null)
			amPanel.initializeDisplay();
	}

	public void expandBelow() {
		if(activePanelIndex == PROJ_AM_PANEL_INDEX)
			amPanel.expandBelow();
	}

	/**
	 * Reselects the root so both tabs reload, then refreshes the AM tab.
	 */
	public void refresh() {
		clearOperation();
		amPanel.refresh();
	}

	/**
	 * Contexts come from the AM tab while it is active, otherwise from the tree selection.
	 */
	public AIFComponentContext[] getTargetContexts() {
		if(activePanelIndex == PROJ_AM_PANEL_INDEX)
			return amPanel.getTargetContexts();
		else if(projTree != null)
			return projTree.getSelectedContexts();
		else
			return null;
	}

	public void closeSignaled() {
		app.removeAMTreeModifiedListener(this);
		session.removeAIFComponentEventListener(this);
		session.removeAIFComponentEventListener(projTree);
	}

	/**
	 * The title gets a "*" suffix while the event reports unsaved AM tree changes.
	 */
	public void treeModified(AMTreeModifiedEvent e) {
		AIFUIApplicationHeader header = app.getApplicationHeader();
		if(e.isTreeModified()) {
			StringBuffer sb = new StringBuffer().append(app.getTitle()).append("*");
			header.setName(sb.toString());
		} else {
			header.setName(app.getTitle());
		}
	}

	/**
	 * Only AM tree events count. Adding an in-project rule child sets the root cache for an empty
	 * argument or the project cache for one equal to projectID; a delete clears whichever cache
	 * matches; any other AM tree event marks an update. The AM tab is then reloaded only when the
	 * tree it should show changed; errors are posted.
	 */
	public void processComponentEvents(AIFComponentEvent[] events) {
        try {
			boolean updateInstanceField = false;
			IMANComponentAMTree prevProjectAMTree = projectAMTree;
			IMANComponentAMTree prevRootProjectAMTree = rootProjectAMTree;
			for(int i=0; i < events.length; ++i) {
				InterfaceAIFComponent component = events[i].getComponent();
				if(component instanceof IMANComponentAMTree) {
					if(events[i] instanceof AIFComponentAddChildEvent) {
	                    //Update private instance field
						IMANComponentAMTree child =
							(IMANComponentAMTree) ((AIFComponentAddChildEvent) events[i]).getAddedChild();
		                RuleInfo info = child.getRuleInfo();
						if(info.getRuleName().equals(inProjectRuleName)) {
							String ridValue = info.getRuleArg();
                            updateInstanceField = true;
							// The empty argument identifies the root node, matching
							// findInProjectAMRuleTreeNodes("").
							if(ridValue.length() == 0)
								rootProjectAMTree = child;
							else if((projectID != null) && ridValue.equals(projectID)) {
								projectAMTree = child;
							}
						}
					} else if(events[i] instanceof AIFComponentDeleteEvent) {
                    	//Update private instance field
                    	if(component == rootProjectAMTree)
							rootProjectAMTree = null;
						else if(component == projectAMTree)
							projectAMTree = null;
					} else {
						updateInstanceField = true;
					}
				}
			}

			//Reload AM Panel only if panel tree needs to be modified.
			if(!isSA) {
				// A changed project tree reloads the AM tab with it, or with the root tree when it
				// was deleted; a changed root matters only while no project tree exists.
				if(prevProjectAMTree != projectAMTree) {
					//If old project AM tree was deleted
					if(projectAMTree == null) {
						amPanel.loadTree(rootProjectAMTree);
					} else if(projectAMTree != null) {
						amPanel.loadTree(projectAMTree);
					}
				} else if(prevRootProjectAMTree != rootProjectAMTree) {
					if(projectAMTree == null)
						amPanel.loadTree(rootProjectAMTree);
				}
			} else { //Admin Rule tree user
				// isSA is always true in this branch, so the test reduces to a changed root tree
				// or a marked update.
				if((isSA && (prevRootProjectAMTree != rootProjectAMTree)) ||
						updateInstanceField) {
					amPanel.loadTree(rootProjectAMTree);
				}
			}
        } catch (Exception e) {
            MessageBox.post(e);
        }
	}

/********************** INNER CLASS ***********************/

	private class ProjectTreeBanner extends JComponent {

		/**
		 * closeRectangle is set only in paint, so the mouse handlers ignore events until the first
		 * paint; insideClose drives the hover box.
		 */
		private ImageIcon i = null;
		private String title;
		private ActionListener closeListener = null;
		private Rectangle closeRectangle;
		private boolean insideClose;
		//Title font, validated against the title text.
		private Font font = null;

	    /**
	     * Icon, title and font come from the registry, with defaults for the title, font name and
	     * size.
	     */
	    public ProjectTreeBanner(Registry parentRegistry) {
			super();
			i = parentRegistry.getImageIcon("projectTreeButton.ICON");
			title = parentRegistry.getString("projectTree.TITLE", "Projects");
			font =
				Utilities.validateFont(
						parentRegistry.getString("projectTreeBannerFont.NAME", "Dialog"),
						Font.PLAIN,
						parentRegistry.getInt("projectTreeBannerFont.SIZE", 12),
						title);

			// A press inside the close area fires the listener that getToolBar installs.
			addMouseListener(new MouseAdapter() {
	            public void mousePressed(MouseEvent me) {
					Point mousePoint = new Point(me.getX(), me.getY());
					if((closeRectangle == null) || (closeListener == null))
						return;
					if(closeRectangle.contains(mousePoint)) {
						closeListener.actionPerformed(
								new ActionEvent(
										this,
										ActionEvent.ACTION_FIRST,
										"Close Search Panel"
								)
						);
					}
	            }
	            public void mouseExited(MouseEvent me) {
					insideClose = false;
					repaint();
	            }
	        });

	        // Each move updates the hover flag and repaints, so the box follows the pointer.
	        addMouseMotionListener(new MouseMotionListener() {
	            public void mouseMoved(MouseEvent me) {
					if(closeRectangle == null)
						return;
					Point mousePoint = new Point(me.getX(), me.getY());
	                boolean contains = closeRectangle.contains(mousePoint);
	                if(contains) {
						insideClose = true;
						repaint();
					} else {
						insideClose = false;
						repaint();
					}
	            }

	            public void mouseDragged(MouseEvent me) {
	            }
	        });
	    }

		/**
		 * Size follows the icon, which must be non-null: a 16-pixel icon gives 46 by 28.
		 */
		public Dimension getPreferredSize() {
		    Dimension paneSize = super.getPreferredSize();
			paneSize.width =  i.getIconWidth() + 30;
			paneSize.height = i.getIconHeight() + 12;
			return paneSize;
	    }

		public void setCloseListener(ActionListener listener) {
			closeListener = listener;
		}

	    /**
	     * Fills a top-to-bottom gradient from dark gray to white, draws the icon and title, then
	     * an X near the top-right corner, boxed on hover with dark top and left edges and white
	     * bottom and right edges.
	     */
	    public void paint(Graphics g) {
			Color darkGray = Color.darkGray;
			Color c = Color.white;
			Graphics2D g2 = (Graphics2D) g;

			Dimension size = getSize();
			g2.setPaint(new GradientPaint(
					(size.width/2),
					0f,
					darkGray,
					(size.width/2),
					(size.height - 1),
					c));
			g2.fillRect(0, 0, size.width, size.height);

			// The icon sits 20 pixels from the right edge, centered vertically: width 200, height
			// 28 and a 16-pixel icon give 164 and 6.
			int ix = size.width - 20 - i.getIconWidth();
			int iy = (size.height - i.getIconHeight())/2;
			g2.drawImage(i.getImage(), ix, iy, i.getIconWidth(), i.getIconHeight(), this);

			g.setColor(c);
			if(font != null)
				g.setFont(font);
			g.drawString(title, 4, (size.height - 16));
			g2.drawLine((size.width - 5), 5, (size.width - 10), 10);
			g2.drawLine((size.width - 10), 5, (size.width - 5), 10);
			if(insideClose) {
				g.setColor(darkGray);
				g2.drawLine((size.width - 3), 3, (size.width - 12), 3);
				g2.drawLine((size.width - 12), 3, (size.width - 12), 12);
				g.setColor(c);
				g2.drawLine((size.width - 12), 12, (size.width - 3), 12);
				g2.drawLine((size.width - 3), 12, (size.width - 3), 3);
			}

			// The hit area is recomputed on each paint so it follows resizing; width 200 gives x
			// 190 to 200 and y 5 to 15, covering the X drawn from 190 to 195.
			closeRectangle = new Rectangle(size.width - 10, 5, 10, 10);

			// Children are painted after the custom drawing, so they appear above it.
			super.paint(g);
		}

	}

}
