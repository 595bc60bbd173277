/*
 * Shows a Swing panel that lists opened structure map item revisions as leaf nodes under one fixed
 * root of an IMANTree, with a toolbar for open-by-name search, close and close-all. openSMIR adds
 * one node per revision and attaches an SMBTreeNodeInfo as its client data. The close paths read
 * that data to ask whether to save modified revisions, then release resources and remove the
 * nodes. A mouse listener installed on every nested component fires a CAEPanelEvent to the
 * registered CAEPanelListeners on any press. The tree is added as a session component-event
 * listener when the panel is built, and close() removes it again.
 */
package com.velnerix.iman.smb.common;

import com.velnerix.aif.common.AIFTree;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.common.CAEPanelEvent;
import com.velnerix.iman.caese.common.CAEPanelListener;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.common.openbyname.OpenByNamePanel;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.PSEOpenByNamePanel;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.smb.actions.SaveAllIRAction;
import com.velnerix.iman.smb.commands.SaveCommand;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.scrollpage.ScrollPagePane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class represents SMIRPanel Panel
 * 
 */
public class SMIRPanel extends JPanel
{
	/**
	 * Session object for communication with IMAN.
	 */
	private AbstractAIFSession session = null;

	/**
	 * Handle to Registry object.
	 */
	private Registry registry = null;

	/**
	 * Handle to SMIR Tree.
	 */
	private IMANTree smTree = null;

	/**
	 * Handle to the root node.
	 */
	private IMANTreeNode rootTreeNode = null;

	/**
	 * Panel Listener.
	 */
	private Vector panelListeners = new Vector();

	/**
	 * App.
	 */
	private SMBApplication theApp = null;

	private JButton closeAllButton;
	private JButton closeButton;
	private OpenByNameButton openbynameButton;
	private OpenByNamePanel openByNamePanel;

	/**
	 * Constructor:
	 * 
	 * @param app
	 */
	public SMIRPanel(AbstractIMANApplication app)
	{
		super(new VerticalLayout(2, 2, 2, 2, 2));
		// The application passed in must be an SMBApplication, or this cast throws
		// ClassCastException before any field is set.
		theApp = (SMBApplication) app;
		session = app.getSession();
		registry = app.getRegistry();
		initializePanel();
		// The listener is not stored. Its constructor attaches it to this panel and to every
		// component already inside it, so it must run after initializePanel has built the tree and
		// toolbar. Components added later are picked up through componentAdded.
		new MainPanelSelectionListener();
	}

	/**
	 * Initialize the panel.
	 */
	private void initializePanel()
	{
		// The session-backed tree passes the two boolean flags straight to IMANTree.
		smTree = new IMANTree(session, true, true)
		{
			protected Object[] getChildren(AIFTreeNode node)
			{
				// Only the root (level 0) gets children from the superclass. Any deeper node
				// returns null, so an opened revision is never expanded into its own children; the
				// isLeaf override in openSMIR hides the expand handle to match.
				if(node.getLevel() == 0)
				{
					return super.getChildren(node);
				}
				return null;
			}
		};
		// The root wraps a plain string label rather than a component. Its children are the
		// revision nodes added by openSMIR.
		this.rootTreeNode = new IMANTreeNode("Structure Map Item Revisions");
		smTree.setRoot(rootTreeNode);
		// The tree is registered so it receives session component events. close() unregisters it;
		// a panel dropped without close() stays registered.
		session.addAIFComponentEventListener(smTree);
		// Create a scroll pane for AIFTree.
		ScrollPagePane treeScrollPane = new ScrollPagePane(smTree);

		JPanel panel = new JPanel(new HorizontalLayout());
		JTextField tf = new JTextField(10);
		AIFTree.FindInDisplayPanel findInDisplayPanel = smTree.getFindInDisplayPanel(false, false);
		// Only the find field of the find-in-display panel is kept visible; its clear button is
		// hidden.
		findInDisplayPanel.getClearButton().setVisible(false);
		if(this.openByNamePanel == null)
		{
			// The search panel queries objects of type StructureMapRevision by their object_name.
			openByNamePanel = new PSEOpenByNamePanel((IMANSession) session, "StructureMapRevision", new String[] { "object_name" });
		}
		openbynameButton = new OpenByNameButton((IMANSession) session, openByNamePanel);

		// Allow tearoff abilities
		openbynameButton.allowTearoff(true);
		// Set the search results table
		openbynameButton.setTableColumn(new String[] { "object_string" }, "Item");
		openbynameButton.setTableColumnWidths(new String[] { "20", "20" });
		openbynameButton.setSuggestedVerticalAlignment(SwingConstants.CENTER);
		openbynameButton.setSuggestedHorizontalAlignment(SwingConstants.CENTER);

		openbynameButton.addSelectComponentListener(new SelectComponentListener()
		{
		    public void processSelectComponent(SelectComponentEvent event)
		    {
		        try {
		        	 // If there is no ItemRevision type, the selection is ignored. Any failure in
		        	 // the lookup or the open is printed and shown to the user.
		        	 IMANComponentItemRevisionType itemRevisionType = (IMANComponentItemRevisionType)(((IMANSession)session).getTypeComponent("ItemRevision"));
			        if (itemRevisionType != null)
			        {
			        	
			        	// The search result is mapped back to a revision through its item_id and
			        	// item_revision_id properties, then handed to the application to open. Any
			        	// exception here lands in the catch below.
			        	IMANComponentItemRevision itemRev = itemRevisionType.findRevision(event.getComponent().getProperty("item_id"), event.getComponent().getProperty("item_revision_id"));
			        	theApp.open(itemRev);
			        	 
			        } 
		        }catch (Exception e)
		        {
		        	e.printStackTrace();
		        	MessageBox.post(theApp.getDesktop(), e);
		        }
		    }
		});


		// Icons and tooltips come from registry keys, so a missing key shows up as a missing icon
		// or tooltip.
		closeAllButton = new JButton(registry.getImageIcon("CloseAllSMIRAction.ICON"));
		closeAllButton.setToolTipText(registry.getString("CloseAll.TOOLTIP"));
		closeAllButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				closeAllSMIR();
			}
		});
		closeButton = new JButton(registry.getImageIcon("CloseSMIRAction.ICON"));
		closeButton.setToolTipText(registry.getString("Close.TOOLTIP"));
		closeButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				closeSMIR();
			}
		});
		// All three buttons get zero insets so the icons sit tight in the toolbar row.
		openbynameButton.setMargin(new Insets(0, 0, 0, 0));
		closeAllButton.setMargin(new Insets(0, 0, 0, 0));
		closeButton.setMargin(new Insets(0, 0, 0, 0));
		JPanel sampleCellPanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
		sampleCellPanel.add("right.nobind", closeButton);
		sampleCellPanel.add("right.nobind", closeAllButton);
		sampleCellPanel.add("right.nobind", openbynameButton);
		panel.add("left.bind", findInDisplayPanel);
		panel.add("right.nobind", sampleCellPanel);

		// add the panel to panel containing the filter Panel and the scroll pane for tree panel.
		add("bottom.bind.center.center", panel);
		add("unbound", treeScrollPane);

	}

	/**
	 * Add TreeSelection Listener
	 * 
	 * @param tsl
	 */
	public void addTreeSelectionListener(TreeSelectionListener tsl)
	{
		smTree.addTreeSelectionListener(tsl);
	}

	/**
	 * removeTreeSelectionListener
	 * 
	 * @param tsl
	 */
	public void removeTreeSelectionListener(TreeSelectionListener tsl)
	{
		smTree.removeTreeSelectionListener(tsl);
	}

	/**
	 * Returns the selection
	 * 
	 * @return InterfaceAIFComponent[]
	 */
	public InterfaceAIFComponent[] getSelected()
	{
		return smTree.getSelectedComponents();
	}

	/**
	 * Get the Root.
	 * 
	 * @return IMANTreeNode
	 */
	public IMANTreeNode getRootTreeNode()
	{
		return rootTreeNode;
	}

	/**
	 * Gets the handle to the tree
	 * 
	 * @return com.velnerix.iman.common.IMANTree
	 */
	public IMANTree getTree()
	{
		return smTree;
	}

	/**
	 * closeAllNodes
	 */
	private void closeAllNodes()
	{

		// The flag is true as soon as at least one child node's SMBTreeNodeInfo reports
		// isModified.
		boolean modifiedNodesPresent = areUnModifiedNodesPresent();
		if(modifiedNodesPresent)
		{
			//There is one or more modified node
			//save all the SMIR and delete any objects associated with the smir.
			int result = ConfirmationDialog.post(theApp.getDesktop(), registry.getString("unsavedChangesExist"), registry.getString("saveUnsavedChangesQuestion"), false);

			//User chose to save all the SMIR.
			if(result == ConfirmationDialog.YES)
			{
				// Saving covers every revision in one action. Any answer other than YES skips the
				// save, and cleanup still runs below, so unsaved changes are dropped.
				SaveAllIRAction allSMIRAction = new SaveAllIRAction(theApp, "saveAllIRAction");
				allSMIRAction.run();
			}
		}

		//Release the resources
		this.performCleanUp();

	}

	/**
	 * Closes all nodes, offering to save modified ones first.
	 * 
	 * @return always true
	 */
	public boolean close()
	{
		// closeAllNodes releases every node's resources but leaves the nodes in the tree. Only
		// closeAllSMIR goes on to remove them.
		closeAllNodes();
		session.removeAIFComponentEventListener(smTree);
		return true;
	}

	/**
	 * Checks whether any node in the panel is modified.
	 * 
	 * @return
	 */
	private boolean areUnModifiedNodesPresent()
	{

		// Every child must carry SMBTreeNodeInfo client data, as openSMIR sets it; any other
		// client data makes the cast throw ClassCastException.
		Object[] allNodesArr = smTree.getRootNode().getChildNodes();
		boolean status = false;

		if(allNodesArr != null)
		{
			for(int i = 0; i < allNodesArr.length; i++)
			{

				// The loop returns at the first modified node. With three nodes where only the
				// second is modified, it checks two and returns true.
				if(((SMBTreeNodeInfo) ((AIFTreeNode) allNodesArr[i]).getClientData()).isModified())
					return true;
			}
		}

		return status;
	}

	public void performCleanUp()
	{
		// Resources of every child are released, but the nodes stay in the tree. A second call
		// releases them again.
		Object[] allNodesArr = smTree.getRootNode().getChildNodes();
		if(allNodesArr != null)
		{
			for(int i = 0; i < allNodesArr.length; i++)
			{

				((SMBTreeNodeInfo) ((AIFTreeNode) allNodesArr[i]).getClientData()).releaseResources();

			}
		}

	}

	/**
	 * Null is ignored. Duplicates are kept, so a listener added twice is notified twice per event.
	 */
	public void addCAEPanelEventListeners(CAEPanelListener listener)
	{
		if(listener != null)
		{
			panelListeners.add(listener);
		}
	}

	public void removeCAEPanelEventListeners(CAEPanelListener listener)
	{
		if(listener != null)
		{
			// Vector.remove drops only the first matching entry, so a listener added twice needs
			// two removals.
			panelListeners.remove(listener);
		}
	}

	/**
	 * The same fixed action names are returned whatever the event holds.
	 */
	public Collection getActivatingMenuAndToolBarItems(CAEPanelEvent e)
	{
		Collection actions = new ArrayList();
		actions.add("newCAEItemAction");
		actions.add("newProcessAction");
		return actions;
	}

	public Collection getInactivatingMenuAndToolBarItems(CAEPanelEvent e)
	{
		Collection actions = new ArrayList();
		actions.add("newFolderAction");
		actions.add("newDatasetAction");
		actions.add("newFormAction");
		actions.add("newURLAction");
		actions.add("propertiesAction");
		return actions;
	}

	/**
	 * Listeners are notified in the order they were added. An exception from one stops delivery to
	 * the rest.
	 */
	protected void fireEvent(CAEPanelEvent e)
	{
		Enumeration enumVar = panelListeners.elements();
		while(enumVar.hasMoreElements())
		{
			CAEPanelListener listener = (CAEPanelListener) enumVar.nextElement();
			listener.caePanelActionPerformed(e);
		}
	}

	/**
	 * A revision is matched against existing nodes with equals. If it is already open, nothing
	 * changes and the pdbDs argument is not used.
	 */
	public void openSMIR(IMANComponentStructureMapItemRevision smir, IMANComponentDataset pdbDs) throws Exception
	{

		IMANTreeNode root = (IMANTreeNode) smTree.getRootNode();
		Object[] allChildArr = root.getChildNodes();
		boolean irExists = false;
		if(allChildArr != null)
		{
			for(int i = 0; i < allChildArr.length; i++)
			{
				IMANTreeNode node = (IMANTreeNode) allChildArr[i];
				if(node.getComponent().equals(smir))
				{
					irExists = true;
					break;
				}
			}

		}
		if(!irExists)
		{
			// isLeaf returning true removes the expand handle. This matches the tree's getChildren
			// override, which gives non-root nodes no children.
			IMANTreeNode smTreeNode = new IMANTreeNode(smir)
			{
				public boolean isLeaf()
				{
					return true;				
				}

			};

			// The client data ties together the dataset, the node and the application. The close,
			// cleanup and modified checks all cast getClientData to this type.
			SMBTreeNodeInfo smirTreeNodeInfo = new SMBTreeNodeInfo(pdbDs, smTreeNode, theApp);
			smTreeNode.setClientData(smirTreeNodeInfo);

			((DefaultTreeModel) (smTree.getModel())).insertNodeInto(smTreeNode, root, root.getChildCount());
			// The new node is scrolled into view so the user sees the revision just opened.
			smTree.scrollPathToVisible(new TreePath(smTreeNode.getPath()));

		}

	}

	public void closeAllSMIR()
	{
		//All modified SMIR should be saved.
		closeAllNodes();
		// The children are copied into a list first, because removing nodes while enumerating them
		// would change the child list being walked.
		Enumeration enumVar = rootTreeNode.children();
		DefaultTreeModel model = (DefaultTreeModel) smTree.getModel();
		ArrayList lst = new ArrayList();
		while(enumVar.hasMoreElements())
		{
			lst.add(enumVar.nextElement());
		}
		Iterator iter = lst.iterator();
		while(iter.hasNext())
		{

			Object node = iter.next();
			if(node instanceof IMANTreeNode)
				model.removeNodeFromParent((IMANTreeNode) node);
		}
	}

	public void closeSMIR()
	{
		//Release the resources
		if(smTree.getSelectedNode() != null && smTree.getSelectedNode().getComponent() instanceof IMANComponentStructureMapItemRevision)
		{
			// The selection has already been checked to wrap a structure map item revision, so its
			// client data is an SMBTreeNodeInfo set by openSMIR.
			SMBTreeNodeInfo nodeToClose = (SMBTreeNodeInfo) (smTree.getSelectedNode()).getClientData();
			if(nodeToClose.isModified())
			{
				int result = ConfirmationDialog.post(theApp.getDesktop(), registry.getString("unsavedChangesExist"), registry.getString("saveUnsavedChangesQuestion"), false);

				//User chose to save the SMIR
				if(result == ConfirmationDialog.YES)
				{
					// SaveCommand is only constructed here with the revision and its node info;
					// the object is not kept or called further.
					new SaveCommand(theApp, (IMANComponentStructureMapItemRevision) smTree.getSelectedNode().getComponent(), nodeToClose);
				}
			}
			// Resources are released whatever the user answered, and the node is then removed from
			// the tree.
			nodeToClose.releaseResources();
			//Remove the information.
			((DefaultTreeModel) (smTree.getModel())).removeNodeFromParent(smTree.getSelectedNode());

		}
		else
		{

			// This is shown when nothing is selected or the selection is not a revision, for
			// example the string-labelled root.
			MessageBox.post(theApp.getDesktop(), theApp.getRegistry().getString("NoElementSelectedToRemove.ERROR"), theApp.getRegistry().getString("NoElementSelectedToRemove.ERRORTITLE"), MessageBox.ERROR);

		}

	}

	/**
	 * Close the SMIR information and delete properties if they
	 * are created.
	 * @param smbNode
	 * @param rev
	 */
	public void closeSMIR(SMBTreeNodeInfo smbNode,InterfaceAIFComponent rev)
	{
		// The node is found by equals on its component, as in openSMIR. The SMBTreeNodeInfo
		// released at the end is the one the caller passes in, not the found node's client data.
		DefaultTreeModel model = (DefaultTreeModel)smTree.getModel();
		IMANTreeNode root = (IMANTreeNode)smTree.getRootNode();
		Object[] allChildArr = root.getChildNodes();
		IMANTreeNode nodeToDelete=null;
		if(allChildArr != null)
		{
			for(int i = 0; i < allChildArr.length; i++)
			{
				IMANTreeNode node = (IMANTreeNode) allChildArr[i];
				if(node.getComponent().equals(rev))
				{
					nodeToDelete=node;
					break;
				}
			}

		}
		model.removeNodeFromParent(nodeToDelete);
		smbNode.releaseResources();
	}
	
	/**
	 * A single instance listens for mouse presses on every component of the panel and keeps itself
	 * installed as containers gain or lose children.
	 */
	private class MainPanelSelectionListener extends MouseAdapter implements ContainerListener
	{

		public MainPanelSelectionListener()
		{
			recursivelyAddListeners(SMIRPanel.this);

		}

		public void remove()
		{
			recursivelyRemoveListeners(SMIRPanel.this);

		}

		public void componentAdded(ContainerEvent e)
		{
			// A newly added child and all its descendants get the listeners, so presses inside it
			// still reach mousePressed.
			recursivelyAddListeners(e.getChild());

		}

		public void componentRemoved(ContainerEvent e)
		{
			// A removed child and all its descendants lose the listeners, so they stop reporting
			// presses for this panel.
			recursivelyRemoveListeners(e.getChild());

		}

		public void mousePressed(MouseEvent e)
		{
			// A press anywhere in the panel fires an event carrying the text "Data Panel
			// InActivated".
			CAEPanelEvent cpae = new CAEPanelEvent(SMIRPanel.this, "Data Panel InActivated");
			fireEvent(cpae);
		}

		private final void recursivelyAddListeners(Component comp)
		{

			// Every component gets the mouse listener. Containers also get the container listener,
			// and their children are handled recursively, so the whole subtree is covered.
			comp.addMouseListener(this);

			if(comp instanceof Container)
			{

				((Container) comp).addContainerListener(this);
				Component[] comps = ((Container) comp).getComponents();

				for(int i = 0; i < comps.length; i++)
					recursivelyAddListeners(comps[i]);

			}

		}

		private final void recursivelyRemoveListeners(Component comp)
		{

			// This mirrors the add walk: it removes the mouse listener from every component and
			// the container listener from every container in the subtree.
			comp.removeMouseListener(this);

			if(comp instanceof Container)
			{

				((Container) comp).removeContainerListener(this);
				Component[] comps = ((Container) comp).getComponents();

				for(int i = 0; i < comps.length; i++)
					recursivelyRemoveListeners(comps[i]);

			}

		}

	}

}
