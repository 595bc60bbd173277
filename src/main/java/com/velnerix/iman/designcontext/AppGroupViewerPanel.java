/*
 * Shows an appearance group in three views: a tree of the items reached through the group's
 * MEAppearancePathNode secondaries, a property table for those items, and a tree table of the
 * group's search criteria. The constructor reads the search criteria. initializePanel then lays
 * out nested split panes and calls loadObjects. loadObjects takes the revision rule from the first
 * StructureContext primary and resolves each path node to its item under that rule. Tree selection
 * (valueChanged) refills the table either with the selected contexts or, when nothing or only the
 * root is selected, with every first-level item. A right click on the tree posts the component
 * popup menu for the current selection.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTableModel;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.designcontext.contextobject.SearchCriteriaTreeTable;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentSearchCriteria;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.IMANComponentPopupMenuManager;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

/**
 * Panel showing the items and the search criteria of an appearance group.
 */
public class AppGroupViewerPanel extends JPanel implements
		TreeSelectionListener 
{
	protected Registry reg = null;
	private IMANSession session = null;
	private IMANTree itemTree;
	private IMANTable itemPropertyTable;
	private JTreeTable scTreeTable = null;
	protected IMANComponentAppearanceGroup appGrp;
	private IMANComponentSearchCriteria rootCriteria;
	/**
	 * loadObjects creates this root; its children are the items the table shows by default.
	 */
	private IMANTreeNode topRootNode;

	public AppGroupViewerPanel(IMANComponentAppearanceGroup  agrp) throws CloneNotSupportedException 
	{
		// If getSearchCriteria fails, the error is shown in a message box and rootCriteria stays
		// null; it is still passed to SearchCriteriaTreeTable.
		reg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
		appGrp = agrp;
		setLayout(new BorderLayout());
		session = (IMANSession)appGrp.getSession();  
		try
		{
			rootCriteria = appGrp.getSearchCriteria();
		}
		catch(Exception ee)
		{
			MessageBox mb= new MessageBox(ee);

			mb.setModal(true);

			mb.setVisible(true);
		}
		initializePanel();	
	}
	protected void initializePanel() throws CloneNotSupportedException
	{		
	    JPanel pane1= new JPanel(new VerticalLayout());

		SplitPane splitPane= new SplitPane(1);

		JPanel topPanel= new JPanel(new VerticalLayout());

		JPanel bottompanel= new JPanel(new VerticalLayout());

		SplitPane horizontalSPane= new SplitPane(0);

		// create a tree and table for Appearance
		itemTree= new IMANTree();

		itemTree.setRootVisible(true);

		// add an mouse listener to the tree
		itemTree.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// The test uses exact equality, so a right click with a modifier key held, such as
				// Shift, does not open the menu.
				if(e.getModifiers() == MouseEvent.BUTTON3_MASK) // right mouse click
				{
					Point point= new Point(e.getX(), e.getY());

					// The menu is built for the tree's current selection, not for the node under
					// the pointer.
					AIFComponentContext context= itemTree.getSelectedContext();
			 
					IMANComponentPopupMenuManager.post((Component) e.getSource(), point, context);
				}
			}
		});
		  
		JScrollPane sp1= new JScrollPane(itemTree);

		itemTree.addTreeSelectionListener(this);
	 
		// get columnlist properties
		String[] columnlist= reg.getStringArray("ItemTreeColumnShow", ",");

		itemPropertyTable= new IMANTable(session, columnlist);

		itemPropertyTable.assignColumnRenderer();

		topPanel.add("unbound.bind", sp1);
	 
		JScrollPane sp2= new JScrollPane(itemPropertyTable);

		sp2.setBorder(BorderFactory.createLineBorder(Color.black));

	   
		bottompanel.add("unbound.bind", sp2);

	   
		horizontalSPane.setLeftComponent(topPanel);

		horizontalSPane.setRightComponent(bottompanel);

		horizontalSPane.setDividerLocation(.25);

		horizontalSPane.setBorder(BorderFactory.createTitledBorder(reg.getString("componentsStr", "Components")));

		// create a search criteria table.
		String[] sColumnlist= reg.getStringArray("SearchCriteriaColumnShow", ",");

		scTreeTable= new SearchCriteriaTreeTable(rootCriteria, sColumnlist, session);

		scTreeTable.setRootVisible(true);

		JScrollPane treeTableScrollPane= new JScrollPane(scTreeTable);

		treeTableScrollPane.setBorder(BorderFactory.createLineBorder(Color.black));

		// This call replaces the line border set just above, so only the titled border is shown.
		treeTableScrollPane.setBorder(BorderFactory.createTitledBorder(reg.getString("searchCriteriaStr", "Search Criteria")));

		horizontalSPane.setSize(horizontalSPane.getPreferredSize());

		treeTableScrollPane.setSize(treeTableScrollPane.getPreferredSize());

		splitPane.setTopComponent(horizontalSPane);

		splitPane.setBottomComponent(treeTableScrollPane);

		splitPane.setDividerLocation(.50);

		splitPane.setDividerSize(1);
	 
		pane1.add("unbound.bind", splitPane);
		
		add("Center", pane1);
	 
	   // Loading has to come after both the tree and the table exist, because it sets the tree
	   // root and fills the table.
	   this.loadObjects();

	   validate();

	   repaint();
	}
	private void loadObjects()
	{
		 DefaultTreeModel treeModel;

		 treeModel= (DefaultTreeModel) itemTree.getModel();
		
		 try
		 {
			// get primary items
			AIFComponentContext[] pcontexts= appGrp.getPrimary();

			IMANComponentRevisionRule appRevisionRule= null;

			IMANComponentStructureContext strctContext= null;

			IMANTreeNode node= null;

			IMANComponentConfigurationContext appConfContext= null;

			if( (pcontexts != null) && (pcontexts.length > 0))
			{
			 for( int p=0; p < pcontexts.length; p++)
			 {
				 // The loop stops at the first StructureContext. If there is none, appRevisionRule
				 // stays null and is passed as null to getPathNodeItem.
				 if( (pcontexts[p].getComponent().getType()).equals("StructureContext"))
				 {
					strctContext= (IMANComponentStructureContext) pcontexts[p].getComponent();

					// get the appearance configuration context on the structure context
					appConfContext = (IMANComponentConfigurationContext)strctContext.getReferenceProperty("configuration_context");

					// If the configuration_context reference is null, this call throws. The outer
					// catch then shows the error, and topRootNode is never created on this first
					// load.
					appRevisionRule = (IMANComponentRevisionRule)appConfContext.getReferenceProperty("revision_rule");

					break;
				 }
			 }
			}
			// create top root node
			this.topRootNode= new IMANTreeNode(reg.getString("itemsStr", "Items"));

			// The root is installed before the secondaries are scanned, so the tree shows the
			// "Items" node even when no path node resolves.
			itemTree.setRoot(topRootNode);

			itemTree.setRootVisible(true);
			// get secondary component on which appearance path node can be reside
			AIFComponentContext[] scontexts= appGrp.getSecondary();


			if( (scontexts != null) && (scontexts.length > 0))
			{
			 for(int p= 0; p < scontexts.length; p++)
			 {
				if( (scontexts[p].getComponent().getType()).equals("MEAppearancePathNode"))
				{
				   try
					{
					IMANComponentMEAppearancePathNode apathNode = (IMANComponentMEAppearancePathNode)scontexts[p].getComponent();
					// Each path node is resolved to its item under the revision rule found above;
					// a failure skips only that node.
					IMANComponentItem cItem = apathNode.getPathNodeItem(appRevisionRule);
					node= new IMANTreeNode(cItem);

					topRootNode.add(node);

					// The model is notified after every addition so that the visible tree keeps up
					// with the root's children.
					treeModel.nodeStructureChanged(topRootNode);
					}
					catch(Exception e1)
					{
						// path nodes whose item cannot be resolved are skipped
					}
				 }
			 }
			}
		 }
		 catch(Exception e2)
		 {
			MessageBox mb= new MessageBox(e2);

			mb.setModal(true);

			mb.setVisible(true);
		 }

		 // The root is null only when an exception was thrown before it was created; in that case
		 // the table is left empty.
		 if(topRootNode == null)
		 {
			return;
		 }
	   // The context of each first-level child is collected in child order. For example, three
	   // resolved path nodes give an array of three rows; with no children, the table is not
	   // touched.
	   int childCount = topRootNode.getChildCount();
	   AIFComponentContext [] componentContexts = new AIFComponentContext[childCount];
	   for( int i = 0; i<childCount; i++)
	   {
		   IMANTreeNode node1 = (IMANTreeNode)topRootNode.getChildAt(i);
		   componentContexts[i] = node1.getContextComponent();
	   }

		if( (componentContexts != null) && (componentContexts.length > 0))
		{
		 ((IMANTableModel) itemPropertyTable.getModel()).removeAllRows();

		 itemPropertyTable.addRows(componentContexts);

		 itemPropertyTable.validate();

		 itemPropertyTable.repaint();
		}
		 
	}
	/**
	 * Shows the properties of the selected items in the table.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		AIFComponentContext[] selectedNodes= itemTree.getSelectedContexts();

		try
		{
		 // A null selection leaves the table as it is.
		 if(selectedNodes == null)
		 {
			return;
		 }

		 int selectedNodeLen= selectedNodes.length;

		 // Selecting nothing, or selecting only the root, shows all first-level items. Selecting
		 // the root together with one item gives a length of 2 and takes the else branch, which
		 // fills the table from the selected contexts.
		 if( (selectedNodeLen == 0) || ( (selectedNodeLen == 1) && (((IMANTreeNode) itemTree.getSelectedNode()).isRoot()) ) ) // nodes are not selected or only Root node is selected then show all first level component

		 {
             // This rebuilds the same first-level list that loadObjects fills the table with at
             // start-up.
             int childCount = topRootNode.getChildCount();
             AIFComponentContext [] cComponentContexts = new AIFComponentContext[childCount];
             for( int i = 0; i<childCount; i++)
             {
               IMANTreeNode childnode = (IMANTreeNode)topRootNode.getChildAt(i);
               cComponentContexts[i] = childnode.getContextComponent();
             }
           if( (cComponentContexts != null) && (cComponentContexts.length > 0))
            {
             ((IMANTableModel)itemPropertyTable.getModel()).removeAllRows();

             itemPropertyTable.addRows(cComponentContexts);

             itemPropertyTable.validate();

             itemPropertyTable.repaint();
            }
		  }
		  else  //show only selected component properties 
		  {
			((IMANTableModel) itemPropertyTable.getModel()).removeAllRows();

			// The rows are cleared and replaced, so the table always reflects only the current
			// selection.
			itemPropertyTable.addRows(selectedNodes);

			itemPropertyTable.validate();

			itemPropertyTable.repaint();
		  }
	   }
	   catch(Exception exc)
	   { 
			// Any failure while refilling is shown in a modal box, and the table is left as it was
			// at that point.
			MessageBox mb= new MessageBox(exc);

			mb.setModal(true);

			mb.setVisible(true);
	   }
	}
}
