/*
 * Shows a list of values as a tree in which a value node may carry a filter list of values whose
 * values become its children, and lets the user attach, detach, delete and save those filters. The
 * anonymous IMANTree subclass builds HierarchyObject children on demand from each node's list of
 * values. AddFilterButton's popup and CreateFilterDialog attach a chosen or newly created filter
 * to the selected node. TreeLevelSelection popups select or step through nodes by depth. Queued
 * load-all operations set fullyLoaded and reset the cached depth, and saveValues writes the
 * filters back through setLOVFilters.
 */
package com.velnerix.iman.listofvalues;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTree;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.common.FindingList;
import com.velnerix.aif.common.FindingPanel;
import com.velnerix.aif.common.InterfaceFinding;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceCondition;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.WildcardStringMatcher;
import com.velnerix.util.combobox.InterfaceComboPopup;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Implements InterfaceComboPopup; the selection, item, icon and type-ahead methods further down
 * answer in terms of the tree's value nodes and ignore nodes that carry a filter.
 */
public class LOVHierarchyPanel extends JPanel implements InterfaceComboPopup
{
	/**
	 * When true, the find and action panels are hidden, the filter buttons are disabled on
	 * selection, and setting a list of values does not start the automatic load-all.
	 */
	protected boolean readOnly = false;
	protected IMANTree hierarchyTree;
	protected AddFilterButton defineFilterButton;
        protected JButton cutFilterButton;
        protected JButton refreshButton;
        protected JButton deleteFilterButton;
        protected JPanel validationPanel;
	protected JPanel actionPanel;
	protected IMANSession session;
        protected JPanel findPanel;
        /**
         * List of values shown at the root; while null, the root icon comes from lovType, which
         * updateTree sets, instead of from this component's type.
         */
        protected IMANComponentListOfValues lovComp;
        /**
         * When true, HierarchyObject.toString asks the value info for names that include the
         * classification, and setClassificationSelection acts.
         */
        protected boolean displayingClassification = false;
        /**
         * Cached tree depth, where -1 means not yet computed; getDepth fills it, and it is reset
         * whenever the root changes or a load-all finishes.
         */
        protected int depth = -1;
        /**
         * Set only by the load-all operation and cleared when the root list of values changes;
         * while false, searching reloads the hierarchy first and getDepth loads all nodes.
         */
        protected boolean fullyLoaded = false;
	/**
	 * The constructor sets no list of values as root in this form; setLovComponent or updateTree
	 * supply the root content later.
	 */
	public LOVHierarchyPanel(IMANSession session, boolean readOnly)
	{
	  this(session, null, readOnly);
	}
        /**
         * The session is then taken from the list of values itself.
         */
        public LOVHierarchyPanel(IMANComponentListOfValues lov, boolean readOnly)
        {
          this(null, lov, readOnly);
        }
        /**
         * Arms the filter popup: only while this is true does closing the popup attach the
         * selected filter to the selected node. A double-click or OK in the create dialog sets it;
         * a single click and every popup close clear it.
         */
        protected boolean newAssociated = false;
	/**
	 * Constructor for LOV Hierarchy panel.
	 * @param session
	 * @param readOnly
	 */
	public LOVHierarchyPanel(IMANSession session, IMANComponentListOfValues lov, boolean readOnly)
	{
		// When no session is passed it is taken from lov; with both null the session stays null.
		this.session = session;
                fullyLoaded = false;
                if(this.session == null)
                  this.session = (lov!=null) ? lov.getIMANSession() : null;
		Registry r = Registry.getRegistry(this);
		hierarchyTree = new IMANTree(lov, this.session)
		{
                  // Builds one HierarchyObject per value of the node's list of values, each
                  // holding the value, the filter at the same index, the shared info and the
                  // list's type. Returns null for a node whose text contains "Loading ...", for a
                  // node with no list of values, and when reading the values fails.
                  public Object[] getChildren(AIFTreeNode node)
                  {
                    Object[] values = null;
                    HierarchyObject[] children = null;
                    if (node instanceof IMANTreeNode &&
                        node.toString() != null &&
                        node.toString().indexOf("Loading ...") < 0)
                    {
                      IMANComponentListOfValues lov = ( (IMANTreeNode) node).
                          getLOV();
                      if (lov != null)
                      {
                        ListOfValuesInfo info = null;
                        IMANComponentListOfValues[] filterLOVs = null;
                        int lovType = -1;
                        // Failures are swallowed, and whatever was read before the failure is
                        // kept. Example: if getListOfFilters throws, values is already set, so
                        // children are still built, with no filters and type -1.
                        try
                        {
                          info = lov.getListOfValues(false);
                          values = info.getListOfValues();
                          filterLOVs = info.getListOfFilters();
                          lovType = lov.getListOfValuesType();
                        }
                        catch (Exception e)
                        {
                        }
                        if (values != null)
                        {
                          children = new HierarchyObject[values.length];
                          for (int i = 0; i < values.length; i++)
                            children[i] = new HierarchyObject(values[i],
                                (filterLOVs==null)?null:filterLOVs[i], info,
                                lovType);
                        }
                      }
                    }
                    return children;
                }
                    public AIFTreeNode createNode(Object userObject,
                                                  Object parent)
                    {
                      return new IMANTreeNode(userObject, parent)
                      {
                        // A value node is a leaf only when it has no filter; the root, which holds
                        // the list of values itself, is never reported as a leaf.
                        public boolean isLeaf()
                        {
                          Object userObject = getUserObject();
                          if (userObject instanceof HierarchyObject)
                            return ( (HierarchyObject) userObject).getFilter() ==
                                null;
                          return false;
                        }

                        // The root yields its own list of values and a value node yields its
                        // filter, so getChildren expands a value node through the values of its
                        // filter.
                        public IMANComponentListOfValues getLOV()
                        {
                          Object userObject = getUserObject();
                          if (userObject instanceof IMANComponentListOfValues)
                            return (IMANComponentListOfValues) userObject;
                          if (userObject instanceof HierarchyObject)
                            return ( (HierarchyObject) userObject).getFilter();
                          return null;
                        }

                        // Value node icons follow the list-of-values type stored in the
                        // HierarchyObject; other nodes get null here.
                        public Icon getNodeIcon()
                        {
                          Object userObject = getUserObject();
                          if (userObject instanceof HierarchyObject)
                            return IMANTypeRenderer.getAttributeIcon( ( (
                                HierarchyObject) userObject).getType(),
                                                                     1);
                          return null;
                        }

                      };

                    }

                    // Before a partially loaded tree is searched, the performSearch hook runs and
                    // the hierarchy is reloaded, so nodes whose list info is already loaded get
                    // their children created and the inherited search can see them. After a
                    // load-all, the search goes straight to the inherited one.
                    public FindingList finding(String what)
                    {
                      if (Debug.isOn("lov"))
                        Debug.println("finding : fullyLoaded=" +
                                      (LOVHierarchyPanel.this.fullyLoaded ? "true" : "false") +
                                      " findingText=" + what);
                      if(!LOVHierarchyPanel.this.fullyLoaded)
                      {
                        performSearch(what);
                        reloadHiearchy(what);
                      }
                      FindingList list = super.finding(what);
                      if (Debug.isOn("lov"))
                        Debug.println("finding : FindingList=" +
                                      ( (list != null) ?
                                       Integer.toString(list.size()) : "0"));
                      return list;
                    }
                    // Whenever this call leaves a node selected, including the first hit chosen by
                    // initializeSelection, that node is passed to the afterNodeFound hook.
                    public void setSelectedNode(Object object)
                    {
                      super.setSelectedNode(object);
                      AIFTreeNode node = getSelectedNode();
                      if (Debug.isOn("lov"))
                        Debug.println("setSelectedNode : node=" + ( (node != null) ?
                            node.toString() : "null"));
                      if (node != null)
                        afterNodeFound(node);
                    }
                  };

                  // Sets button states from the selected node. Define filter is enabled only below
                  // the root on a node with no filter; cut and delete are enabled only below the
                  // root on a node that has one. All three are disabled in read-only mode. The
                  // button fields are assigned further down in this constructor; the listener
                  // reads them when an event arrives.
                  hierarchyTree.addTreeSelectionListener(new
                      TreeSelectionListener()
                    {
                      public void valueChanged(TreeSelectionEvent e)
                      {
                        AIFTreeNode node = hierarchyTree.getSelectedNode();
                        if (node instanceof IMANTreeNode)
                        {
                          final IMANTreeNode imanNode = (IMANTreeNode) node;
                          defineFilterButton.setEnabled(!readOnly &&
                                                        imanNode.getLevel() > 0 &&
                                                        imanNode.getLOV() == null);
                          cutFilterButton.setEnabled(!readOnly &&
                                                     imanNode.getLevel() > 0 &&
                                                     imanNode.getLOV() != null);
                          deleteFilterButton.setEnabled(!readOnly &&
                                                        imanNode.getLevel() > 0 &&
                                                        imanNode.getLOV() != null);
                        }
                      }
                    });

                  hierarchyTree.setTreeIcon(IMANTypeRenderer.lovIcon);
                  hierarchyTree.setCellRenderer(new IMANTreeCellRenderer()
                    {
                      /**
                       * Get the desired icon for the tree node.
                       */
                      protected Icon getNodeIcon(TreeNode node, boolean isNodeSelected, boolean nodeExpanded)
                      {
                        // Only the root of a tree whose lovComp is null gets the icon of the value
                        // type from getValueType; every other node keeps the renderer's icon.
                        Icon icon = super.getNodeIcon(node, isNodeSelected, nodeExpanded);
                        // Use the updated IMANComponentListOfValues icon, if any:
                        if(lovComp==null
                            && node instanceof AIFTreeNode
                            && ((AIFTreeNode)node).getLevel()==0)
                        {
                          icon = IMANTypeRenderer.getLOVIcon(getValueType());
                        }
                        return icon;
                      }
                    });

                // Starts disabled; the selection listener enables it.
                defineFilterButton = new AddFilterButton(this.session, r.getImageIcon("addFilter.ICON"));
                defineFilterButton.setToolTipText(r.getString("defineFilter.TIP"));
                defineFilterButton.setEnabled(false);

                cutFilterButton = UIUtilities.createButton("",r.getImageIcon("removeFilter.ICON"),r.getString("cutFilter.TIP"),false);
                // Cut detaches the filter only in the tree: the node becomes a leaf, and its
                // children are dropped through refreshNode and nodeStructureChanged. Nothing is
                // written back until saveValues. Afterwards a filter may be defined again, and
                // delete is disabled.
                cutFilterButton.addActionListener(new ActionListener()
                {
                  public void actionPerformed(ActionEvent e)
                  {
                    AIFTreeNode node = hierarchyTree.getSelectedNode();
                    if(node!=null)
                    {
                      Object userObject = node.getUserObject();
                      if(userObject instanceof HierarchyObject)
                      {
                        ((HierarchyObject)userObject).setFilter(null);
                        hierarchyTree.refreshNode(node, false);
                        ((DefaultTreeModel)hierarchyTree.getModel()).nodeStructureChanged(node);
                        defineFilterButton.setEnabled(true);
                        deleteFilterButton.setEnabled(false);
                      }
                    }
                  }
                });


		// Level picker without a condition: a double-clicked level selects every node on that
		// level at once.
		TreeLevelSelection treeSelectionButton = new TreeLevelSelection(r.getImageIcon("treeLook.ICON"), hierarchyTree);
		treeSelectionButton.setToolTipText(r.getString("selectLevel.TIP"));

                refreshButton = UIUtilities.createButton("",
                        r.getImageIcon("refresh.ICON"),
                        r.getString("refreshLOV.TIP"));
		// Refresh re-reads the selected node's filter list of values when it has one, ignoring
		// failures, and then refreshes the whole tree either way.
		refreshButton.addActionListener(new ActionListener()
		 {
		   public void actionPerformed(ActionEvent ev)
		   {
                    AIFTreeNode node = hierarchyTree.getSelectedNode();
                    if (node != null)
                    {
                      Object userObject = node.getUserObject();
                      if (userObject instanceof HierarchyObject &&
                          ( (HierarchyObject) userObject).getFilter() != null)
                      {
			try
			{
			  IMANComponentListOfValues lovFilter =  ((HierarchyObject) userObject).getFilter();
			  lovFilter.refresh();
			}
			catch(Exception exe)
			{
			  // Ignore exceptions
			}
                      }
                    }
                    hierarchyTree.refresh();
		  }
		});

                // Starts disabled; enabled by the selection listener or after a filter is
                // attached.
                deleteFilterButton = UIUtilities.createButton("",r.getImageIcon("delete.ICON"),r.getString("deleteFilter.TIP"),false);
                // Delete asks for confirmation and then, in an operation queued on the session,
                // removes the filter and detaches it from the node. Any exception in the operation
                // is shown in a message box over the panel's frame.
                deleteFilterButton.addActionListener(new ActionListener()
                {
                  public void actionPerformed(ActionEvent e)
                  {
                    AIFTreeNode node = hierarchyTree.getSelectedNode();
                    if(node!=null)
                    {
                      Object userObject = node.getUserObject();
                      if(userObject instanceof HierarchyObject)
                      {
                        // The filter read here only feeds the confirmation text; the queued
                        // operation reads the selection again when it runs.
                        final IMANComponentListOfValues lovFilter = ((HierarchyObject)userObject).getFilter();
                        Registry reg = Registry.getRegistry(LOVHierarchyPanel.this);
                        if(ConfirmationDialog.post(reg.getString("confirmDelete.TITLE"),reg.getString("confirmDelete.MESSAGE")+" "+
                            lovFilter.toString() + "?") == ConfirmationDialog.NO)
                          return;

                          session.queueOperation(new AbstractAIFOperation(reg.getString("deletingLOV"))
                          {
                            public void executeOperation()
                            {
                              try
                              {
                                // The node and its filter are taken from the tree selection at the
                                // time the operation executes.
                                AIFTreeNode node = hierarchyTree.getSelectedNode();
                                IMANComponentListOfValues lov = ((HierarchyObject)node.getUserObject()).getFilter();
                                IMANTreeNode parent = (IMANTreeNode)node.getParent();
                                IMANComponentListOfValues parentLov = null;
                                if(parent != null)
                                  parentLov = parent.getLOV();
                                // When the parent has a list of values, only that list's link to
                                // the filter is removed and the filter component remains; with no
                                // parent list, the filter component itself is deleted.
                                if(parentLov!=null)
                                  parentLov.removeValueFilter(lov);
                                else
                                  lov.delete();

                                ((HierarchyObject)node.getUserObject()).setFilter(null);
                                hierarchyTree.refreshNode(node, false);
                                ((DefaultTreeModel)hierarchyTree.getModel()).nodeStructureChanged(node);
                                defineFilterButton.setEnabled(true);
                                deleteFilterButton.setEnabled(false);

                              }
                              catch(Exception exe)
                              {
                                MessageBox.post(UIUtilities.getParentFrame(LOVHierarchyPanel.this), exe);
                              }
                            }
                          });
                      }
                    }

                  }
                });

		// The buttons are stacked to the right of the tree, and this whole column is hidden in
		// read-only mode.
		actionPanel = new JPanel(new VerticalLayout());
		actionPanel.add("top.bind", defineFilterButton);
		actionPanel.add("top.bind", cutFilterButton);
		actionPanel.add("top.bind", treeSelectionButton);
                actionPanel.add("top.bind", refreshButton);
                actionPanel.add("top.bind", deleteFilterButton);

		JPanel buttonsPanel = new JPanel(new HorizontalLayout());
		buttonsPanel.add("unbound", new JScrollPane(hierarchyTree));
		buttonsPanel.add("right.bind.right.top", actionPanel);

                  // Matches value nodes without a filter that are not on the deepest level
                  // reported by getDepth. Example: with depth 3, an unfiltered value on level 2
                  // matches, one on level 3 does not, and a filtered value never does. The first
                  // call to getDepth may load the whole tree.
                  InterfaceCondition validationCondition = new InterfaceCondition()
                    {
                      public boolean checkCondition(Object obj)
                      {
                        boolean condition = false;
                        if (obj instanceof AIFTreeNode)
                        {
                          AIFTreeNode node = (AIFTreeNode) obj;
                          if (node.getUserObject() instanceof HierarchyObject)
                          {
						  if (node.getLevel() != getDepth())
							  condition = ((HierarchyObject) node.getUserObject()).getFilter() == null;
						  else condition = false;
						}
                        }
                        return condition;
                      }

                    };
                  // This picker steps through its matches with the previous and next buttons and
                  // offers an all-levels entry; its button panel is what validationPanel shows.
                  TreeLevelSelection validateTreeSelectionButton = new TreeLevelSelection(r.
                      getImageIcon("validation.ICON"), hierarchyTree, validationCondition);
                  validateTreeSelectionButton.setToolTipText(r.
                      getString("validateTree.TIP"));
                  // The returned panel holds the status label, the step buttons and the picker
                  // button itself.
                  validationPanel = validateTreeSelectionButton.getButtonPanel();

                  findPanel = new JPanel(new HorizontalLayout());
                  // Text search field driven by the tree's finding override above.
                  JPanel textFindPanel = hierarchyTree.getFindInDisplayPanel(false, false);
                  findPanel.add("left.bind", textFindPanel);

        // Load-all is queued on the session instead of running in the listener. When it completes,
        // searches skip the reload and the cached depth is recomputed on next use.
        loadAllButton = UIUtilities.createButton("", r.getImageIcon("loadAll.ICON"), r.getString("loadHierarchy.TIP"));
        loadAllButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ev)
      {
        AbstractAIFOperation loadOperation = new AbstractAIFOperation(loadAllButton.getToolTipText())
        {
          public void executeOperation() throws Exception
          {
            hierarchyTree.loadAllNodes(hierarchyTree.getRootNode());
            fullyLoaded = true;
            depth = -1;
          }

        };
	session.queueOperation(loadOperation);
      }
    });
    findPanel.add("left.bind", loadAllButton);
    findPanel.add("right.bind", validationPanel);
		setLayout(new VerticalLayout());
		add("unbound", buttonsPanel);
		add("bottom.bind", findPanel);
		// Applied only after both panels exist, because it toggles findPanel and actionPanel.
		setReadOnly(readOnly);

                // A given list of values becomes the root, and an editable panel starts a load-all
                // straight away through the button.
                if (lov != null)
                {
                  this.lovComp = lov;
                  hierarchyTree.setRoot(this.lovComp);
                  if(!readOnly)
                    loadAllButton.doClick();
                }
	}

        /**
         * Public entry that reloads from the root through reloadHierarchy.
         */
        public void reloadHiearchy(String findingText)
        {
          reloadHierarchy((IMANTreeNode) hierarchyTree.getRootNode(), findingText);
        }

        /**
         * Walks the tree depth-first, creating children for each node whose list of values already
         * has its info loaded and descending into them. A node without a list of values, or whose
         * info is not loaded, ends the walk along that branch.
         */
        protected void reloadHierarchy(IMANTreeNode node, String findingText)
        {
          if (node == null)
            return;
          IMANComponentListOfValues lov = node.getLOV();
          if (lov != null && lov.isListOfValueInfoLoaded())
          {
            if (!node.isLoaded())
              hierarchyTree.processLoadChildren(node, false, true);
            int childCount = node.getChildCount();
            if (Debug.isOn("lov"))
              Debug.println("reloadHierarchy: =" + lov.toString() + " children=" +
                            Integer.toString(childCount));
            for (int i = 0; i < childCount; i++)
              reloadHierarchy((IMANTreeNode) node.getChildAt(i), findingText);
          }
        }

        /**
         * Hook given each node left selected by the tree's setSelectedNode; empty here.
         */
        protected void afterNodeFound(Object foundNode)
        {
        }


	/**
	 * Convenience method to add tree selection listener.
	 * @param tsl
	 */
	public void addTreeSelectionListener(TreeSelectionListener tsl)
	{
		// Listeners are attached to the inner tree, so events come from the tree rather than from
		// this panel.
		hierarchyTree.addTreeSelectionListener(tsl);
	}

        /**
         * Redirects mouse listeners to the tree instead of this panel.
         */
        public void addMouseListener(MouseListener mol)
        {
          hierarchyTree.addMouseListener(mol);
        }

        /**
         * Searches using value's text and selects the first hit. Returns false for null or empty
         * text, or when nothing is found.
         */
        public boolean initializeSelection(Object value)
        {
          boolean selected = false;
          if (hierarchyTree != null && value != null &&
              value.toString() != null && value.toString().length() > 0)
          {
            if (Debug.isOn("lov"))
              Debug.println("initializeSelection : object=" + value.toString());
            // Searching may first reload the hierarchy when the tree is not fully loaded.
            FindingList list = hierarchyTree.finding(value.toString());
            if (list != null && !list.isEmpty())
            {
              selected = true;
              hierarchyTree.setSelectedNode( list.elementAt(0));
            }
          }
          return selected;
        }

        public void setValidationPanelVisible(boolean visible)
        {
          findPanel.setVisible(true);
          // Visibility of the validation panel follows the argument.
          validationPanel.setVisible(visible);
        }

        /**
         * Includes filtered nodes and returns values rather than display names.
         */
        public Object getSelectedObject()
        {
          return getSelectedObject(true, false);
        }

        /**
         * Collects, for each selected value node, either its value or its display text.
         * includeFilter false skips nodes that carry a filter, and name true switches to text. One
         * match is returned as itself, several as an array (String[] when name is true, Object[]
         * otherwise), and none as null. Example: selected unfiltered values A and B with name
         * false give Object[]{A, B}; with only A selected the result is A.
         */
        public Object getSelectedObject(boolean includeFilter, boolean name)
        {
          AIFTreeNode[] selectedNodes = hierarchyTree.getSelectedNodes();
          java.util.List lovList = new ArrayList();
          Object selection = null;
          if (selectedNodes != null)
          {
            DefaultTreeCellRenderer viewer = (DefaultTreeCellRenderer) hierarchyTree.getCellRenderer();
            for (int i = 0; i < selectedNodes.length; i++)
            {
              AIFTreeNode node = selectedNodes[i];
              Object userObject = node.getUserObject();
              if (userObject instanceof HierarchyObject)
              {
                Object value = ( (HierarchyObject) userObject).getValue();
                boolean filtered = ( (HierarchyObject) userObject).getFilter() !=
                    null;
                if (value != null && (includeFilter || !filtered))
                {
                  if (!name)
                  {
                    lovList.add(value);
                  }
                  else
                  {
                    // Display text prefers the info's displayable value when the owning list of
                    // values shows descriptions. Otherwise, or when that gives null, the text the
                    // tree renderer would draw for the node is used.
                    ListOfValuesInfo info = ((HierarchyObject)userObject).getInfo();
                    String descValue = null;
                    if(info!=null)
                    {
                      IMANComponentListOfValues lov = info.askOwningLOV();
                      if(lov!=null && lov.isDescriptionShown())
                        descValue = info.getDisplayableValue(value);
                    }

                    if(descValue==null)
                    {
                      // The node is rendered unselected, collapsed, as a non-leaf at row 0 without
                      // focus, only to read the label text.
                      JLabel label = (JLabel) viewer.getTreeCellRendererComponent(hierarchyTree, node, false, false, false, 0, false);
                      descValue = label.getText();
                    }
                    lovList.add(descValue);
                  }
                }
              }
            }
          }
          if(!lovList.isEmpty())
          {
            if(lovList.size()==1)
              return lovList.get(0);
            else
              if(!name)
                selection = lovList.toArray();
              else
                selection = lovList.toArray(new String[lovList.size()]);
          }
          return selection;
        }

        /**
	 * Update the title, if any, of the root node and the value type.
	 * @param title
         * @param lov
         * @param items
	 */
        short lovType = 8;
        public void updateTree(String title, short lov, Object[] items)
        {
	 AIFTreeNode rootNode = hierarchyTree.getRootNode();
	 // A null or blank title leaves the root title unchanged.
	 if (title != null && title.trim().length()>0)
	 	rootNode.setTitle(title);
         // The stored type drives the root icon through getValueType whenever no lovComp is set.
         lovType = lov;
          // Refreshing the root makes the renderer pick up the new title and icon.
          hierarchyTree.refreshNode(rootNode, false);

        }

        /**
         * Prefers lovComp's own type. Falls back to the value last given to updateTree when there
         * is no component or when reading its type fails.
         */
        private short getValueType()
        {
          short type = lovType;
          try
          {
            if(lovComp!=null)
              type = lovComp.getListOfValuesType();
          }
          catch(Exception e)
          {
          }
          return type;
        }

	/**
	 * Set this panel read only.
	 * @param readOnly
	 */
	public void setReadOnly(boolean readOnly)
	{
		// Read-only hides both the search and validation row and the filter button column.
		this.readOnly = readOnly;
		findPanel.setVisible(!readOnly);
		actionPanel.setVisible(!readOnly);
	}

        public void setEnabled(boolean enabled)
        {
         // Enabling maps onto read-only mode, so setEnabled(false) hides the find and action
         // panels.
         setReadOnly(!enabled);
        }

        /**
         * Saves the filters attached in the tree: each list of values in the tree gets, for its
         * values, the filters their nodes hold, and a filter is saved in turn the same way.
         */
        public void saveValues(IMANComponentListOfValues lov) throws Exception
        {
          // Nothing is saved when lov is null or the tree has no root.
          AIFTreeNode root = hierarchyTree.getRootNode();
          if (lov != null && root != null)
            saveFilters(lov, root);
        }

        /**
         * Writes nodeLov's filters from the loaded children of node. For each child value holding
         * a filter, it records the value's index in nodeLov and the filter, saving that filter's
         * own subtree first. Example: children red, green and blue with only green filtered by F
         * give indices {index of green} and filters {F}. Children with no filters still write
         * empty arrays, which clears filters removed with cut.
         */
        private void saveFilters(IMANComponentListOfValues nodeLov, AIFTreeNode node) throws Exception
        {
          java.util.Vector indices = new java.util.Vector();
          java.util.Vector filters = new java.util.Vector();
          for (int i = 0; i < node.getChildCount(); i++)
          {
            AIFTreeNode child = (AIFTreeNode) node.getChildAt(i);
            if (child.getUserObject() instanceof HierarchyObject)
            {
              HierarchyObject h = (HierarchyObject) child.getUserObject();
              if (h.getFilter() != null)
              {
                indices.add(new Integer(nodeLov.getValueIndex(h.getValue())));
                filters.add(h.getFilter());
                saveFilters(h.getFilter(), child);
              }
            }
          }
          // A node without loaded children writes nothing, so a list of values whose branch was
          // never expanded keeps its stored filters.
          if (!filters.isEmpty() || node.getChildCount() > 0)
          {
            int[] idx = new int[indices.size()];
            for (int i = 0; i < idx.length; i++)
              idx[i] = ((Integer) indices.get(i)).intValue();
            // Positions in idx and in the filter array correspond one to one.
            nodeLov.setLOVFilters(idx, (IMANComponentListOfValues[]) filters.toArray(new IMANComponentListOfValues[filters.size()]));
          }
        }

        /**
         * Replaces the root: null gives a root node holding an empty string, and otherwise the
         * root is a node for the list of values. The loading state and cached depth are reset, and
         * an editable panel starts a load-all.
         */
        public void setLovComponent(IMANComponentListOfValues lovComp)
        {
          this.lovComp = lovComp;
          fullyLoaded = false;
          depth = -1;
          final IMANTree finalTree = hierarchyTree;
          AIFTreeNode rootNode = finalTree.createNode("");
          if(this.lovComp!=null)
            rootNode = finalTree.createNode(this.lovComp);
          finalTree.setRoot(rootNode);
          if(!readOnly)
            loadAllButton.doClick();
        }


        /**
         * Loads the tree from the root down to the given level, then selects all nodes on that
         * level.
         */
        public void setSelectedLevel(int level)
        {
          hierarchyTree.loadNode(hierarchyTree.getRootNode(), true, level);
          hierarchyTree.setSelectedNode(hierarchyTree.getLevelNodes(level));
        }

        public void displayClassification(boolean value)
        {
          this.displayingClassification = value;
        }


        /**
         * Selects every value whose classification equals filterText exactly. Does nothing when
         * classification display is off, and a null or blank text only clears the current
         * selection. The whole tree is loaded first, so every level is searched.
         */
        public void setClassificationSelection(String filterText)
        {
          if(!displayingClassification)
            return;
          hierarchyTree.clearSelection();
          if(filterText == null || filterText.trim().length() < 1)
            return;
          final String classificationType = filterText;
          hierarchyTree.loadNode(hierarchyTree.getRootNode(), true, -1); // Load ALL the tree

          InterfaceCondition condition = new InterfaceCondition()
          {
            public boolean checkCondition(Object node)
            {
              boolean condition = false;
              if(node instanceof AIFTreeNode)
              {
                Object userObject = ((AIFTreeNode)node).getUserObject();
                if(userObject instanceof HierarchyObject)
                {
                  String classification = ((HierarchyObject)userObject).getClassification();
                  if(classification!=null)
                    condition = classification.equals(classificationType);
                }
              }
              return condition;
            }
          };

          AIFTreeNode[] nodes = hierarchyTree.findNodesByCondition(condition);
          hierarchyTree.setSelectedNode(nodes);
        }

        /**
         * Modal dialog around a LOVPropertyPanel limited to filter types; the create button hands
         * it to a new Thread, so it runs off the calling thread.
         */
        public class CreateFilterDialog extends AbstractAIFDialog
        {
          protected LOVPropertyPanel propPanel;
          public CreateFilterDialog(Frame parent, IMANSession session)
          {
            // Falls back to the frame of the hierarchy panel when no parent is given.
            super((parent==null)?UIUtilities.getParentFrame(LOVHierarchyPanel.this):parent, true);
           propPanel = new LOVPropertyPanel(session, null, false, true);
           propPanel.setButtonPanelVisible(false); // It uses its own button panel
           propPanel.setFilterTypeOnly();

            Registry r = Registry.getRegistry(this);
            setTitle(r.getString("createFilter.TITLE"));
            JPanel cp = (JPanel)getContentPane();

            cp.setLayout(new VerticalLayout());
             JLabel header = new JLabel(r.getImageIcon("create.ICON"));
             cp.add("top.nobind.left.center", header);
             cp.add("top.bind", new Separator());
             cp.add("unbound", propPanel);
             cp.add("bottom.bind",this.getButtonPanel(false));
             cp.add("bottom.bind", new Separator());
          }

          /**
           * OK starts creating the filter, calls postUp on the filter button and arms
           * newAssociated. processComponentEvents selects the new list of values in the popup when
           * its create event arrives, and closing the popup then attaches it to the tree node.
           */
          protected void okApplyAction()
          {
  	    // Reset filterList when OK button is pressed
            defineFilterButton.filterList.clearSelection();
	    propPanel.startCreateOperation();
            defineFilterButton.postUp();
            newAssociated = true;
          }

          /**
           * OK is ready only when the property panel accepts its input.
           */
          protected boolean isReady()
          {
            return propPanel.isReadyToChange();
          }

        }

	/**
	 * Popup button listing the session's list-of-values components to pick a filter from. It
	 * follows create and delete events from the session to keep that list current, and answers the
	 * find panel's callbacks for the list.
	 */
	private class AddFilterButton extends AbstractPopupButton
			implements InterfaceAIFComponentEventListener,
			InterfaceFinding
	{
		protected JList filterList;
		protected Registry r;
		protected IMANSession session;
		protected JButton createButton;


		public AddFilterButton(IMANSession session, ImageIcon image)
		{
			super(image);
			this.setMargin(new Insets(0, 0, 0, 0));
			this.session = session;
			// Stays registered for component events until closeSignaled removes it.
			session.addAIFComponentEventListener(this);
			this.filterList = new JList(new DefaultListModel());
			this.filterList.setVisibleRowCount(6);
			this.r = Registry.getRegistry(this);
			createButton = UIUtilities.createButton(r.getString("createLOV"),
					r.getImageIcon("createLOV.ICON"),
					r.getString("createLOV.TIP"));
			// The mnemonic is the first character of the registry string.
			createButton.setMnemonic(r.getString("createLOV.MNEMONIC").charAt(0));
			ActionListener al = new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					new Thread(new CreateFilterDialog(null, AddFilterButton.this.session)).start();
				}
			};
			createButton.addActionListener(al);
			// A double-click arms newAssociated and closes the popup, so beforePopupWindowGoesDown
			// attaches the clicked filter. A single click disarms it, so closing after one click
			// attaches nothing.
			MouseAdapter mouseListener = new MouseAdapter()
			{
				public void mouseClicked(MouseEvent me)
				{
					if(me.getClickCount()>=2)
                                         {
					  newAssociated = true;
                                          postDown();
                                         }
                                        if(me.getClickCount()==1)
                                          newAssociated = false;
				}
			};
			this.filterList.addMouseListener(mouseListener);
		}

		/**
		 * Fills the list with every list-of-values component the session reports, skipping ones
		 * already present, then sorts it. The selection is cleared so nothing carries over from
		 * earlier use.
		 */
		public void initPopupWindow()
		{

			JPanel filterPanel = new JPanel(new VerticalLayout());

			filterPanel.add("unbound", new JScrollPane(filterList));
			JPanel buttonPanel = new JPanel(new HorizontalLayout());
			buttonPanel.add("right", createButton);
			FindingPanel findPanel = new FindingPanel(this, session, true);
			buttonPanel.add("unbound", findPanel);
			filterPanel.add("bottom.bind.left.bottom", buttonPanel);
			setPopupTitle(r.getString("selectFilter.TITLE"));
			getPanel().add("Center", filterPanel);
			IMANComponent comps[] = IMANComponentListOfValuesType.getLOVComponents(session);
			DefaultListModel model = (DefaultListModel) filterList.getModel();
			if (comps != null)
			{
				for (int i = 0; i < comps.length; i++)
					if (!model.contains(comps[i]))
					{
						model.addElement(comps[i]);
					}

			}
			Utilities.sortList(filterList, false, true);
                        filterList.clearSelection();
		}

                 /**
                  * On close, attaches the list selection as the selected node's filter only when
                  * newAssociated is set and both a value node and a filter are selected. It then
                  * loads the filter's values as children and swaps the button states. The list
                  * selection and the flag are cleared in every case.
                  */
                 public void beforePopupWindowGoesDown()
                 {
                   super.beforePopupWindowGoesDown();
                   AIFTreeNode selectedNode = hierarchyTree.getSelectedNode();
                   IMANComponentListOfValues selLOV = (IMANComponentListOfValues) filterList.getSelectedValue();
                   if(selectedNode != null && selLOV != null && selectedNode.getUserObject() instanceof HierarchyObject && newAssociated)
                   {
                     ((HierarchyObject)selectedNode.getUserObject()).setFilter(selLOV);
                     hierarchyTree.refreshNode(selectedNode, false);
                     hierarchyTree.processLoadChildren(selectedNode,false); // Load child because of the new Filter
                     ((DefaultTreeModel)hierarchyTree.getModel()).nodeStructureChanged(selectedNode);
                     cutFilterButton.setEnabled(true);
                     defineFilterButton.setEnabled(false);
                     deleteFilterButton.setEnabled(true);
                   }
                   filterList.clearSelection();
                   newAssociated = false;
                 }


		public void closeSignaled()
		{
			super.closeSignaled();
			session.removeAIFComponentEventListener(this);
		}




		/**
		 * Matches the lowercased pattern against each item's rendered text, also lowercased, with
		 * wildcard matching. Returns null for null text or when nothing matches, rather than an
		 * empty list.
		 */
		public FindingList finding(String findingText)
		{
          if(findingText == null)
            return null;
          FindingList list = new FindingList();
          DefaultListModel model = (DefaultListModel) filterList.getModel();
          int size = model.getSize();
          DefaultListCellRenderer render = (DefaultListCellRenderer) filterList.getCellRenderer();
          String textRenderer = null;
          JLabel renderedLabel = null;
          WildcardStringMatcher matcher = new WildcardStringMatcher(findingText.toLowerCase());
          for(int i = 0; i < size; i++)
          {
            Object item = model.get(i);
            renderedLabel = (JLabel)render.getListCellRendererComponent(filterList, item, i, false, false);
            textRenderer  = renderedLabel.getText();
            if(textRenderer != null)
            {
              textRenderer = textRenderer.toLowerCase();
              if(matcher.match(textRenderer))
                list.add(item);
            }
          }
          if(list.isEmpty())
            list = null;
          return list;

		}


		/**
		 * Selects the item the find panel reports and scrolls to it.
		 */
		public void objectFound(Object objectFound)
		{
			if (objectFound != null)
			{
				filterList.setSelectedValue(objectFound, true);
			}
		}

		/**
		 * A created list of values is added to the list and then, on the event thread, inserted at
		 * its sorted position if still absent; the list is resorted and the new entry selected. A
		 * deleted list of values is removed. Failures while adding or removing are printed only
		 * when lov debugging is on.
		 */
		public void processComponentEvents(AIFComponentEvent events[])
		{
			for (int i = 0; i < events.length; i++)
			{
				if (events[i] instanceof AIFComponentCreateEvent)
				{
					if (events[i].getComponent() instanceof IMANComponentListOfValues)
					{
                                                 final IMANComponentListOfValues lov = (IMANComponentListOfValues) events[i].getComponent();
                                                  try
						 {
						 	Utilities.addElements(filterList, new
						 			Object[]{events[i].getComponent()}, true, true);
						}
						catch (Exception Ex)
						{
						   if(Debug.isOn("lov"))
                                                     Ex.printStackTrace();
						}
						// Deferred to the event thread, so the insert, sort and selection run
						// after the add call above.
						SwingUtilities.invokeLater(new Runnable()
						{
    							public void run() {
        							DefaultListModel filterModel = (DefaultListModel) filterList.getModel();
							int ind = Utilities.getSortedIndex(filterList, lov, false, true);
							if (ind >= 0)
							{
								if (!filterModel.contains(lov))
									filterModel.insertElementAt(lov, ind);
								Utilities.sortList(filterList, true, true);
								filterList.setSelectedValue(lov, true);
							}
    						}
					});
				}
				}
				else if (events[i] instanceof AIFComponentDeleteEvent)
				{
					if (events[i].getComponent() instanceof IMANComponentListOfValues)
					try
					{
						Utilities.removeElements(filterList, new Object[]
								{events[i].getComponent()}, true);
					}
					catch (Exception Ex)
					{
						if(Debug.isOn("lov"))
                                                  Ex.printStackTrace();
					}
				}
			}
		}
	}
        /**
         * Assigned in the constructor. Clicking it queues the load-all operation, and the
         * constructor and setLovComponent also trigger it through doClick.
         */
        protected JButton loadAllButton;

	/**
	 * Popup button listing tree levels. Double-clicking a level either selects every matching node
	 * or loads the matches into foundList for stepping with the previous and next buttons, while
	 * the status label shows position and count.
	 */
	public static class TreeLevelSelection
			extends AbstractPopupButton
	{
		protected AIFTree tree;
		protected JList levelList;
		protected boolean showAllLevel;
		protected Registry reg;
		protected FindingList foundList = null;
		protected JButton nextButton;
                protected JButton previousButton;
                protected JLabel statusField;


		/**
		 * Selection mode without the all-levels entry and without an extra condition.
		 */
		public TreeLevelSelection(ImageIcon image, AIFTree tree)
		{
			this(image, tree, null, true, false);
		}

                /**
                 * Stepping mode with the all-levels entry, where condition narrows the level
                 * matches.
                 */
                public TreeLevelSelection(ImageIcon image, AIFTree tree, InterfaceCondition condition)
                {
                  this(image, tree, condition, false, true);
                }

		public TreeLevelSelection(ImageIcon image, AIFTree tree, final InterfaceCondition condition, final boolean showSelection, boolean showAllLevel)
		{
			super(image);
			setMargin(new Insets(0, 0, 0, 0));
			this.showAllLevel = showAllLevel;
			this.tree = tree;
			reg = Registry.getRegistry(this);
			levelList = new JList(new DefaultListModel());
                        foundList = new FindingList();
			levelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                        statusField = new JLabel("                               ");
			final String level = reg.getString("level", "Level");
			final String allLevel = reg.getString("allLevel", "All Levels");
                        nextButton = UIUtilities.createButton("",reg.getImageIcon("next.ICON"),reg.getString("nextFound.TIP"));
                        previousButton = UIUtilities.createButton("",reg.getImageIcon("previous.ICON"),reg.getString("previousFound.TIP"));
			// Level -1, all levels, matches every node except the root; any other level matches
			// nodes at exactly that depth. A given condition must hold as well. Example: choosing
			// 2 matches only grandchildren of the root.
			final InterfaceCondition newCondition = new InterfaceCondition()
			{
				public boolean checkCondition(Object obj)
				{
					boolean matched = false;
					if (obj instanceof AIFTreeNode)
					{
						AIFTreeNode node = (AIFTreeNode) obj;
						Object pl = levelList.getSelectedValue();
						if (pl instanceof Integer)
						{
							int desiredLevel = ( (Integer) pl).intValue();
							int nodeLevel = node.getLevel();
							matched = (desiredLevel < 0 && nodeLevel != 0) ||
									(nodeLevel == desiredLevel);
									if(matched && condition!=null)
										matched = condition.checkCondition(obj);
						}
					}
					return matched;
				}
			};

                        // Next and previous move through foundList and select the node reached.
                        // When there is no further match in that direction, the current node is
                        // selected if it is not already, and a beep sounds. The status label then
                        // shows the position over the count, followed by the level text or the
                        // all-levels text, and shows 0 when nothing was found.
                        ActionListener al = new ActionListener()
                        {
                          public void actionPerformed(ActionEvent ev)
                          {
                            String statusText = "";
                            if(ev.getSource()==nextButton && foundList.hasNext())
                            {
                               tree.setSelectedNode(foundList.next());
                            }
                            else
                            if(ev.getSource()==previousButton && foundList.hasPrevious())
                            {
                               tree.setSelectedNode(foundList.previous());
                            }
                            else
                            {
                              AIFTreeNode node = (AIFTreeNode)foundList.current();
				  if (node != null && !tree.isPathSelected(node.
                                                getTreePath()))
				      tree.setSelectedNode(node);
				    Toolkit.getDefaultToolkit().beep();
                            }
                            // The current index is zero-based, so the third of seven matches shows
                            // "3/7 ".
                            String indexText = Integer.toString(foundList.getCurrentIndex() + 1) + "/" + Integer.toString(foundList.size()) + " ";
                            if(foundList.size() <= 0)
                              statusText = "0 " + reg.getString("found");
                            else
                            {
                              statusText = indexText + reg.getString("found") + " " + reg.getString("for") + " ";
                              Object pl = levelList.getSelectedValue();
                              if (pl instanceof Integer)
                              {
                                int selectedLevel = ( (Integer) pl).intValue();
                                if(selectedLevel >= 0)
                                  statusText = statusText + level + " " + Integer.toString(selectedLevel);
                                else
                                  statusText = statusText + allLevel;
                              }
                            }
                            statusField.setText(statusText);
                          }
                        };
                        nextButton.addActionListener(al);
                        previousButton.addActionListener(al);

			levelList.setVisibleRowCount(5);
			DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer()
			{
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus)
				{
					super.getListCellRendererComponent(list, value, index, selected, hasFocus);
					if (value instanceof Integer)
					{
						int currentLevel = ( (Integer) value).intValue();
						if (currentLevel >= 0)
							setText(level + " " + Integer.toString(currentLevel));
						else setText(allLevel);
					}
					return this;
				}
			};
			levelList.setCellRenderer(defaultRenderer);
			levelList.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent me)
				{
					// Only double clicks act; the popup closes afterwards in either mode.
					if (me.getClickCount() != 2)
						return;
					tree.clearSelection();
                                        AIFTreeNode[] nodes = tree.findNodesByCondition(newCondition);
                                        if(showSelection)
                                        {
                                          tree.setSelectedNode(nodes);
                                        }
                                        else
                                        {
                                          foundList.setFound(nodes);
                                          // Index -1 makes the following next click land on the
                                          // first match, or beep when there is none.
                                          foundList.setCurrentIndex(-1);
                                          nextButton.doClick();
                                        }
                                        postDown();
				}
			});
		}


		public void initPopupWindow()
		{
			getPanel().add("Center", new JScrollPane(levelList));
			setPopupTitle(reg.getString("selectLevel.TITLE"));
		}

		/**
		 * Rebuilds the level list each time the popup opens, because the tree depth may have
		 * changed, then preselects the level of the selected node.
		 */
		public void postUp()
		{
			int maxLevel = tree.getTreeDepth();
			DefaultListModel model = (DefaultListModel) levelList.getModel();
			model.removeAllElements();
			if (showAllLevel)
			if (!model.contains(new Integer( -1)))
				model.addElement(new Integer( -1));
			// insertElementAt at i places each level before the all-levels entry, which therefore
			// ends up last. Example with depth 2: [-1], then [1, -1], then [1, 2, -1].
			for (int i = 0; i < maxLevel; i++)
			{
				Integer currentLevel = new Integer(i + 1);
				if (!model.contains(currentLevel))
					model.insertElementAt(currentLevel, i);
			}
			TreePath selectionPath = tree.getSelectionPath();
			int size = -1;
			// A selected path of root, child and grandchild has three elements and gives level 2.
			// No selection, or the root alone, gives -1, which is in the list only when
			// showAllLevel is set.
			if (selectionPath != null && selectionPath.getPathCount() > 1)
                        {
				size = selectionPath.getPathCount() - 1;
                        }
			Integer selectedLevel = new Integer(size);

			levelList.setSelectedValue(selectedLevel, true);
			super.postUp();
		}

                public JButton getNextButton()
                {
                  return nextButton;
                }


                /**
                 * Lays out the status label, the previous and next buttons and this popup button
                 * from left to right.
                 */
                public JPanel getButtonPanel()
                {
                  JPanel buttonPanel = new JPanel(new HorizontalLayout());
                  if(statusField != null)
                    buttonPanel.add("left", statusField);
                  if(previousButton != null)
                    buttonPanel.add("left", previousButton);
                  if(nextButton != null)
                    buttonPanel.add("left", nextButton);
                  buttonPanel.add("left", this);
                  return buttonPanel;
                }
	}

	/**
	 * User object of each node below the root. It holds a value from its parent's list, the filter
	 * list whose values become its children, the info the value was read from, and the list's
	 * type.
	 */
	public class HierarchyObject
	{
		protected Object value;
		protected IMANComponentListOfValues filter;
                protected ListOfValuesInfo info = null;
                /**
                 * Stays -1 when no type could be read.
                 */
                int type = -1;

                public HierarchyObject(Object value, IMANComponentListOfValues filter, int type)
                {
                  // Without info, toString falls back to the plain value text and
                  // getClassification returns null.
                  this(value, filter, null, type);
                }
                public HierarchyObject(Object value, IMANComponentListOfValues filter, ListOfValuesInfo info, int type)
		{
			this.value = value;
			this.filter = filter;
                        this.info = info;
                        this.type =type;
		}

		public IMANComponentListOfValues getFilter()
		{
			return filter;
		}

                /**
                 * Changes only the tree until saveValues writes the filters back.
                 */
                public void setFilter(IMANComponentListOfValues newFilter)
                {
                  filter = newFilter;
                }

		public Object getValue()
		{
			return value;
		}

                /**
                 * Looks up the classification through the value's index in info. Returns null when
                 * there is no info or value, when classifications cannot be read or are empty, or
                 * when the index lies beyond the array.
                 */
                public String getClassification()
                {
                  String classification = null;
                  if(info != null && value != null)
                  {
                    String classifications[] = null;
                    try
                    {
                      classifications = info.getValueClassifications();
                    }
                    catch(Exception e)
                    {
                    }
                    if(classifications == null || classifications.length == 0)
                      return classification;
                    int index = info.getValueIndex(value);
                    if(index < classifications.length)
                      classification = classifications[index];
                  }
                  return classification;
                }

                public int getType()
                {
                  return type;
                }

                /**
                 * Text shown for the node is the info's full name for the value, with
                 * classification when the panel displays classifications, or the plain value text
                 * without info. A filter appends " <filter>", as in "Red <Shades>".
                 */
                public String toString()
                {
                  String name = "";
                  if(info == null)
                  {
                    if(value != null)
                        name = value.toString();
                  }
                  else
                  name = info.getValueFullName(value, (!displayingClassification || LOVHierarchyPanel.this==null)?false:LOVHierarchyPanel.this.displayingClassification);

                  if(getFilter()!=null)
                    name += " <"+getFilter()+">";
                  return name;
                }


                        /**
                         * Equality goes by value only. Two objects holding the same value with
                         * different filters or info are equal, and two null values are equal.
                         */
                        public boolean equals(Object object)
                        {
                          boolean isEqual = false;
                          if(object instanceof HierarchyObject)
                          {
                            Object value = getValue();
                            Object otherValue = ((HierarchyObject)object).getValue();
                            if(value==null && value==otherValue)
                              isEqual = true;
                            else
                            if(value!=null && otherValue!=null)
                              isEqual = value.equals(otherValue);
                          }
                          return isEqual;
                        }
                        public ListOfValuesInfo getInfo()
                        {
                          return info;
                        }
        }

        /**
         * Hook run before the hierarchy reload when a partially loaded tree is searched; empty
         * here.
         */
        protected void performSearch(String findingText)
        {

        }
        /**
         * Computes the depth once and caches it. When the tree is not fully loaded, this first
         * loads every node directly on the calling thread.
         */
        public int getDepth()
        {
          if(depth < 0)
          {
            if(!fullyLoaded)
              hierarchyTree.loadAllNodes(hierarchyTree.getRootNode());
            depth = hierarchyTree.getTreeDepth();
          }
          return depth;
        }

        /**
         * Same effect as addMouseListener above.
         */
        public void addMouseListenerToTree(MouseListener listener)
       {
         hierarchyTree.addMouseListener(listener);
       }

        /**
         * Values of the selected unfiltered nodes, always as an array, or null when there are
         * none.
         */
        public Object[] getSelectedItems()
        {
          Object lovValues = null;
          Object[] selectedItems = null;
          lovValues = getSelectedObject(false, false);
          if(lovValues instanceof Object[])
            selectedItems = (Object[])lovValues;
          else
          if(lovValues != null)
            selectedItems = new Object[]{lovValues};
          return selectedItems;
        }


        /**
         * First of those values, or null.
         */
        public Object getSelectedItem()
        {
          Object result = null;
          Object [] items = getSelectedItems();
          if(items != null)
            result = items[0];
          return result;
        }

        /**
         * Display names of the selected unfiltered nodes, always as an array, or null when there
         * are none.
         */
        public String[] getSelectedNames()
        {
           String[]  stringObjs = null;
          Object lovValues = null;

          lovValues = getSelectedObject(false, true);

          if(lovValues instanceof String[])
            stringObjs =(String[]) lovValues;
          else if (lovValues instanceof String)
            stringObjs = new String[] { (String)lovValues };
          return stringObjs;

        }

        public String getSelectedName()
        {
          String result = null;
          String [] items = getSelectedNames();
          if(items != null)
            result = items[0];
          return result;
        }


        /**
         * Position of the first selected value within getItems' preorder list.
         */
        public int getSelectedIndex()
        {
          Object selectedItem = getSelectedItem();
          return Utilities.getIndex(getItems(), selectedItem);
        }

        /**
         * Counts the rows the tree currently shows, including any filtered nodes, so the count
         * depends on expansion rather than on getItems.
         */
        public int getItemCount()
        {
          int count = hierarchyTree.getRowCount();
          return count;
        }

        public void clearSelections()
        {
          hierarchyTree.clearSelection();
        }

        /**
         * Selects every unfiltered node whose value is contained in values.
         */
        public void setSelected(Object values[])
        {
          AIFTreeNode[] nodes = findNodesByValue(values);
          hierarchyTree.setSelectedNode(nodes);
        }

        /**
         * Selects the first node whose unfiltered value equals the given value. Nothing changes when none
         * does.
         */
        public void setSelectedObject(Object value)
        {
          AIFTreeNode node = findNodeByValue(value);
          if(Debug.isOn("lov"))
            Debug.println("setSelectedObject obj="+((value!=null)?value.toString():"null")+" node="+((node!=null)?node.toString():"null"));
          if(node != null)
            hierarchyTree.setSelectedNode(node);
        }

        public void setSelected(int index)
        {
          // An index outside getItems leads to selecting with a one-element array holding null.
          Object items[] = getItems();
          Object selected = null;
          if(items != null && index >= 0 && index < items.length)
            selected = items[index];
          setSelected(new Object[]{selected});
        }


        /**
         * Expands the node's path if it is collapsed, so the node itself is shown, then scrolls to
         * it.
         */
        public void scrollToVisible(Object value)
        {
          AIFTreeNode node = findNodeByValue(value);
          if(node != null)
          {
            TreePath path = node.getTreePath();
            if(hierarchyTree.isCollapsed(path))
              hierarchyTree.expandPath(path);
            hierarchyTree.scrollPathToVisible(path);
          }
        }
        /**
         * Type-ahead finds the first unfiltered value node whose displayed name starts with the
         * typed text, ignoring case, or whose value text equals it exactly, and returns that
         * node's name. The condition selects each node it matches while testing. Example: typing
         * "re" matches a node named "Red" and returns "Red"; with no match the result is "" when
         * getNodeName gives null.
         */
        public String matchText(StringBuffer typeAHead)
        {
          final StringBuffer matchTypeAHead = typeAHead;
          InterfaceCondition condition = new InterfaceCondition()
          {
            public boolean checkCondition(Object node)
            {
              boolean condition = false;
              if(node instanceof AIFTreeNode)
              {
                Object value = getNodeValue((AIFTreeNode)node);
                if(value!=null)
                {
                  String nameText = hierarchyTree.getNodeName((AIFTreeNode)node);
                  if(nameText!=null)
                  {
                    condition = nameText.toLowerCase().indexOf(matchTypeAHead.toString().toLowerCase()) == 0;
                  }
                  condition = condition || value.toString().equals(matchTypeAHead.toString());

                  if (condition) {
                	  hierarchyTree.setSelectedNode((AIFTreeNode)node);
                  }
                }
              }
              return condition;
            }
          };
          AIFTreeNode node = hierarchyTree.findNodeByCondition(condition);
          String name = hierarchyTree.getNodeName(node);
          if(name == null)
            name = "";
          return name;
        }

        /**
         * Icon of the first unfiltered node holding value; getNodeIcon receives null when no node
         * does.
         */
        public ImageIcon getObjectIcon(Object value)
        {
          ImageIcon icon = null;
          AIFTreeNode node = findNodeByValue(value);
          icon = hierarchyTree.getNodeIcon(node);
          return icon;
        }

        /**
         * Membership is tested with Utilities.contains against the whole array; nodes with a
         * filter and the root never match.
         */
        private AIFTreeNode[] findNodesByValue(final Object[] obj)
        {

          InterfaceCondition condition = new InterfaceCondition()
          {
            public boolean checkCondition(Object node)
            {
              boolean condition = false;
              if(node instanceof AIFTreeNode)
              {
                Object objValue = getNodeValue((AIFTreeNode)node);
                if(objValue!=null)
                  condition = Utilities.contains(objValue, obj);
              }
              return condition;
            }
          };

          return hierarchyTree.findNodesByCondition(condition);
        }

        private AIFTreeNode findNodeByValue(final Object obj)
        {
          InterfaceCondition condition = new InterfaceCondition()
          {
            public boolean checkCondition(Object node)
            {
              boolean condition = false;
              if(node instanceof AIFTreeNode)
              {
                Object objValue = getNodeValue((AIFTreeNode)node);
                if(objValue!=null)
                  condition = Utilities.isEqual(objValue, obj);
              }
              return condition;
            }
          };
          return hierarchyTree.findNodeByCondition(condition);
        }

        /**
         * Only a HierarchyObject without a filter has a value here. Filtered nodes and the root
         * yield null, so they are never counted, selected or matched by value.
         */
        private Object getNodeValue(AIFTreeNode node)
        {
          Object nodeObject = null;
          Object userObject = (node!=null)?node.getUserObject() : null;

          if(userObject instanceof HierarchyObject)
          {
            if( ((HierarchyObject)userObject).getFilter()==null)
              nodeObject = ((HierarchyObject)userObject).getValue();
          }
          return nodeObject;
        }



        /**
         * Values of all loaded unfiltered nodes in preorder from the root, or null when there are
         * none; branches that were never loaded contribute nothing.
         */
        public Object [] getItems()
        {
          Object elements[] = null;
          Enumeration dfsEnum = hierarchyTree.getRootNode().preorderEnumeration();
          java.util.List list = new ArrayList();
          Object value = null;
          AIFTreeNode currentNode = null;
          while(dfsEnum.hasMoreElements())
          {
            currentNode = (AIFTreeNode)dfsEnum.nextElement();
            value = getNodeValue(currentNode);
            if(value != null)
              list.add(value);
          }

          if(!list.isEmpty())
            elements = list.toArray();

          return elements;
        }

}
