package com.velnerix.iman.commands.relations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.commands.paste.PasteOperation;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The <code>RelationsDialog</code> class provides methods to construct
 * objects that allow various relations tasks to be included in a dialog.
 * The dialog is shown only when the specified component has at least one
 * secondary object.
 * 
*/
public class RelationsDialog extends AbstractAIFDialog implements InterfaceAIFComponentEventListener
{
    private Frame                   parent;
    private AbstractAIFSession      session;
    private IMANComponent           component;
    private JTree                   tree;
    private DefaultMutableTreeNode  rootNode;
    /**
     * Read by run(); it becomes true only after secondaries were fetched and at least one exists.
     */
    private boolean                 showDlgFlag = false;
    private JButton                 closeButton;
    private JButton                 removeButton;
    private JButton                 addButton;
    private JScrollPane             scrollerForTree;
    private Registry                appReg;
    private AIFComponentContext[]   secondaryComponents = null;

    private TreeSelectionModel      selectionModel;
    private DefaultMutableTreeNode  selectedNode;
    private Transferable            content;
    private IMANComponent[]         clipboardComponents;

    /**
     * Node depth from the root: 0 holds the displayed component, 1 a relation name String, 2 a
     * secondary component.
     */
    private final int TREE_LEVEL_root         = 0;
    private final int TREE_LEVEL_relationType = 1;
    private final int TREE_LEVEL_component    = 2;

    /**
     * Constructs a <code>RelationsDialog</code> with the specified parent
     * and component.
     *
     * @param parent    The parent Frame of this dialog
     * @param root      The given root component
     */
    public RelationsDialog(Frame parent, IMANComponent root)
    {
        // The dialog is modal, so the caller blocks until it is closed.
        super(parent,true);
        this.parent = parent;
        this.session = root.getSession();
        this.component = root;
        initializeDialog();
    }

    private void initializeDialog()
    {
        // Get the resource bundle.
        appReg = Registry.getRegistry(this);
        setTitle(appReg.getString("command.TITLE"));

        try
        {
            // Secondaries are read here only to decide whether to build the dialog; loadTree reads
            // them again when it fills the tree.
            secondaryComponents = component.getSecondary();
        }
        catch (IMANException ex)
        {
            MessageBox mb = new MessageBox(parent, ex);
            mb.setModal(true);
            mb.setVisible(true);
            showDlgFlag = false;
            return;
        }

        // With no secondaries the dialog is never built: no tree, no buttons and no session
        // listener. showDlgFlag stays false, so run() does not show it.
        if (secondaryComponents == null || secondaryComponents.length == 0)
        {
            showDlgFlag = false;
            MessageBox mb = new MessageBox( parent,
                        appReg.getString("noRelatingObjectsFound.MESSAGE"),
                        appReg.getString("noObjectsFound.TITLE"),
                        MessageBox.WARNING);
            mb.setModal(true);
            mb.setVisible(true);
            return;
        }
        showDlgFlag = true;

        // The primary panels.
        JPanel panelTop = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(panelTop);

        JPanel relationsPanel = new JPanel(new VerticalLayout());
        JPanel buttonsPanel = new JPanel(new ButtonLayout());

        // The expandable tree that displays the objects that exist within the 
        // specfied component.
        constructTree();
        scrollerForTree = new JScrollPane(tree);

        // Create the right side vertical button panel.
        JPanel treeEditButtonsPanel = new JPanel(new VerticalLayout());
        removeButton = new JButton(appReg.getImageIcon("removeButton.ICON"));
        removeButton.setEnabled(false);
        removeButton.setFocusPainted(false);
        removeButton.setMargin(new Insets(0,0,0,0));
        removeButton.addActionListener(new ActionListener()
		{
            public void actionPerformed(ActionEvent e)
			{
                removeOperation();
            }
        });

        addButton = new JButton(appReg.getImageIcon("addButton.ICON"));
        addButton.setFocusPainted(false);
        addButton.setEnabled(false);
        addButton.setMargin(new Insets(0,0,0,0));
        addButton.addActionListener(new ActionListener()
		{
            public void actionPerformed(ActionEvent e)
			{
                // The add button's action depends on the selected level. A relation node pastes
                // under that relation, the root opens the relation list, and a component node does
                // nothing; the selection listener keeps the button disabled there.
                if (selectedNode.getLevel() == TREE_LEVEL_relationType)
				{
                    addOperation();
                }
				else if (selectedNode.getLevel() == TREE_LEVEL_root)
                {
                    addRelationOperation();
                }
            }
        });

        treeEditButtonsPanel.add("top.nobind.center.center", addButton);
        treeEditButtonsPanel.add("top.nobind.center.center", removeButton);
        HorizontalLayout hzLayout = new HorizontalLayout();
        JPanel treePanel=new JPanel(hzLayout);
        treePanel.add("unbound", scrollerForTree);
        treePanel.add("right.nobind.right.top", treeEditButtonsPanel);
        // Add heading label for the tree.
        relationsPanel.add("top.bind.top.center", new JLabel(appReg.getString("relations"))); 
        relationsPanel.add("unbound", treePanel);

        // The close button.
        closeButton = new JButton(appReg.getString("close"));            
        closeButton.setMnemonic((appReg.getString("close.MNEMONIC")).charAt(0));
        closeButton.addActionListener(new ActionListener()
		{
            public void actionPerformed(ActionEvent e)
			{
                // Remove AIF component listener.
                session.removeAIFComponentEventListener(RelationsDialog.this);
                disposeDialog();
            }
        });
        buttonsPanel.add(closeButton);

        // Display top panel.
        panelTop.add("top.nobind.left", new JLabel(appReg.getImageIcon("ImanRelation.ICON"),SwingConstants.CENTER));
        panelTop.add("top.bind", new Separator());
        panelTop.add("unbound", relationsPanel);
        panelTop.add("bottom.bind.center.center", buttonsPanel);
        panelTop.add("bottom.bind", new Separator());        

        pack();
        centerToScreen(1.1, 1.0, 0.29, 0.29);

        // Ensure the default focus.
        closeButton.requestFocus();

        // Load the root with data.
        loadTree();

        // Add AIF Component event listener
        session.addAIFComponentEventListener(this);
        
    }

    /**
    * Run method for this dialog.
    */
    public void run()
    {
        // Shows the dialog only when initializeDialog found secondaries; otherwise the message box
        // already told the user.
        setVisible(showDlgFlag);
    }

    private void constructTree()
    {
        // Construct the tree and its model.
        rootNode = new DefaultMutableTreeNode(component);
        tree = new JTree(); 
        tree.setModel(new DefaultTreeModel(rootNode));
        tree.setCellRenderer(new RelationTreeCellRenderer());

        selectionModel = tree.getSelectionModel();
        // Single selection keeps selectedNode the only node the add and remove actions act on.
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Listen on the tree selection model for tree events.
        tree.addTreeSelectionListener(new TreeSelectionListener()
		{
            public void valueChanged(TreeSelectionEvent event)
			{
                selectedNode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
                if (selectedNode != null)
				{
                    // Enabling rules: add is enabled on the root and on relation nodes, and remove
                    // only on component nodes. A cleared selection leaves both buttons as they
                    // were.
                    if (selectedNode.getLevel() == TREE_LEVEL_relationType)
					{
                        addButton.setEnabled(true);
                        removeButton.setEnabled(false);
                    }
					else if ((selectedNode.getLevel() == TREE_LEVEL_component))
					{
                        removeButton.setEnabled(true);
                        addButton.setEnabled(false);
                    }
					else
					{
                        removeButton.setEnabled(false);
                        addButton.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
	 * Expands all the nodes below the specified tree node. 
     * @param   node         The tree node that is in the path of expandable nodes.
     */
    public void expandAllBelow(DefaultMutableTreeNode node)
	{
        // Only nodes with children are expanded; leaves are skipped. The recursion depth equals
        // the tree depth, three levels here.
        int count = node.getChildCount();
        if (count > 0)
		{
            tree.expandPath(getTreePath(node));
            for(int i=0; i<count; i++)
			{
                expandAllBelow((DefaultMutableTreeNode)node.getChildAt(i));
            }
        }
    }

    /**
     * Gets the tree path of the specified tree node. 
     *
     * @param   node    The tree node whose path is in question
     *
     * @return The TreePath object for the specified node.
     */
    private TreePath getTreePath(DefaultMutableTreeNode node)
	{
        TreeNode[] nodes = node.getPath();
        return new TreePath(nodes);
    }

    /**
     * Finds the specified relation type, and returns the tree node that corresponds to that type. 
     * If the relation type is not already in the tree, <em>null</em> is returned.
     *
     * @param   relationType    The name of the relation type to look for. 
     * @return The DefaultMutableTreeNode corresponding to the relation type specified by <code>relationType</code>, 
     * or <em>null</em> if no nodes exist for the relation type specified.
     */
    public DefaultMutableTreeNode findRelationTypeNode(String relationType)
	{

        int countRelationTypes = rootNode.getChildCount();
        if (countRelationTypes == 0) return null;

        for (int i=0; i<countRelationTypes; i++)
		{
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)rootNode.getChildAt(i);
            // The match ignores case and the first match wins. Relations named "Abc" and "ABC"
            // therefore share one node, labelled with whichever name arrived first. The cast to
            // String holds because every child of the root is a relation node built from a String
            // in loadTree.
            if (relationType.equalsIgnoreCase((String)child.getUserObject()))
                return child;
        }
        return null;

    }


    private void removeOperation()
	{
        AbstractAIFOperation removeOp = new AbstractAIFOperation(appReg.getString("removing"))
		{
            public void executeOperation()
			{
                // The tree is not edited here. It is rebuilt by processComponentEvents when a
                // change event for the displayed component arrives. The wait cursor is reset on
                // both the failure and the success path.
                tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                IMANComponent  _root = (IMANComponent)rootNode.getUserObject();
                IMANComponent  subcomp = (IMANComponent)selectedNode.getUserObject();
                // The relation name is the parent node's label, i.e. the name as shown in the
                // tree, including any _rev suffix added in loadTree.
                String relationType = ((DefaultMutableTreeNode)selectedNode.getParent()).toString();

                try
				{
                    _root.remove(relationType, subcomp);
                }
				catch (IMANException ex)
				{
                    tree.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    MessageBox.post(ex);
                    return;
                }
                tree.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        };

        // Queue the operation.
        session.queueOperation(removeOp);
    }

    private void addOperation()
	{
        // Returns true if the clipboard contains any objects.
        if (!checkClipBoard())
		{
            MessageBox.post(parent, appReg.getString("clipboardEmpty"), appReg.getString("warning.TITLE"), MessageBox.WARNING);
            return;
        }

        // Get the list of components from the clipboard.
        setClipboardComponents();
        // Nothing is pasted when the clipboard held no IMANComponent.
        if (clipboardComponents == null || clipboardComponents.length <= 0)  return;

        // Paste the components from the clipboard as specified
        // relationship type.
        AbstractAIFOperation addOp = new AbstractAIFOperation()
		{
            public void executeOperation()
			{

                // The relation name is the selected node's label as shown in the tree, including
                // any _rev suffix added in loadTree.
                String relationType = (String)selectedNode.getUserObject();

                AbstractAIFUIApplication app = ((AIFDesktop) parent).getCurrentApplication();
                // Pasting stops at the first failure; components pasted before it stay attached.
                for (int i=0; i<clipboardComponents.length; i++)
				{
                    PasteOperation paste = new PasteOperation(app, component, clipboardComponents[i], relationType);
                    try
					{
                        session.performOperation(paste);
                    }
					catch (Exception e)
					{
                        MessageBox.post(e);
                        return;
                    }
                }
            }
        };

        // Queue the operation.
        session.queueOperation(addOp);
    }

    private void addRelationOperation()
	{
        // Returns true if the clipboard contains any objects.
        if (!checkClipBoard())
		{
            MessageBox.post(parent, appReg.getString("clipboardEmpty"), appReg.getString("warning.TITLE"), MessageBox.WARNING);
            return;
        }

        // Get the list of components from the clipboard.
        setClipboardComponents();
        RelationListDialog dlg = new RelationListDialog(parent, (IMANSession)session, clipboardComponents, component);
        dlg.pack();
        UIUtilities.centerToScreen(dlg,1.5,1.0);
        dlg.setVisible(true);
    }


    /**
	 * Determines whether the clipboard has objects ready to be pasted in.
     *
     * @return true if the clipboard has objects ready to be pasted in, otherwise false.
     */
    public boolean checkClipBoard()
	{
        // Only checks that the clipboard has contents, not what they are. It stores them in
        // content, which setClipboardComponents reads, so it must be called first.
        content = AIFPortal.getClipboard().getContents(this);
        return content != null;
    }

    private void setClipboardComponents()
	{
        Vector clipboardObjects = new Vector();

        // Only IMANComponent entries are kept. If the transfer fails, clipboardComponents keeps
        // its previous value; if no entry qualifies, it becomes empty.
        if (content != null)
		{
            // The clipboard contents are requested as a java.util.Vector. The class object is
            // loaded on first use and cached in the static vectorClass, so later calls reuse it.
            DataFlavor vectorFlavor = new DataFlavor(vectorClass == null ? (vectorClass = loadClass("java.util.Vector")) : vectorClass, "AIF Vector");

            try
			{
                clipboardObjects = (Vector) content.getTransferData(vectorFlavor);
            }
			catch (Exception ex)
			{
                MessageBox mb = new MessageBox(ex);
                mb.setModal(true);
                mb.setVisible(true);
                return;
            }

            int numberOfObjects = clipboardObjects.size();
            Vector componentList = new Vector();
            for (int i=0; i < numberOfObjects; i++)
			{
                Object transDataObj = clipboardObjects.elementAt(i);
                if (transDataObj instanceof IMANComponent)
                    componentList.addElement(transDataObj);
            }

            if (!componentList.isEmpty())
			{
                clipboardComponents = (IMANComponent[]) componentList.toArray(
                        new IMANComponent[componentList.size()]);
            }
            else
            {
                clipboardComponents = new IMANComponent[0];
            }
        }
    }

    /**
     * InterfaceAIFComponentEventListener class Implementation.
     */
    public void processComponentEvents(AIFComponentEvent[] events)
	{
        boolean changed = false;
        for(int i=0;i<events.length; i++)
		{
            if (events[i] instanceof AIFComponentChangeEvent)
			{
                IMANComponent otherComp = (IMANComponent) events[i].getComponent();
                // Reload the tree when the displayed component changes.
                if (otherComp == component)
				{
                    changed = true;
                    break;
                }
            }
        }
        if (changed)
		{
            // loadTree builds a new JTree and model through constructTree, so the old tree is
            // taken out of the scroll pane before the new one is added to the viewport.
            scrollerForTree.remove(tree);
            selectedNode = null;
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
            loadTree();
        }

    }

    private void loadTree()
	{
        String busyMessage = appReg.getString("loadingData");
        AbstractAIFOperation loadOp = new AbstractAIFOperation(busyMessage)
		{
            public void executeOperation()
			{

                // Get the secondaries for this object
                try
				{
                    secondaryComponents = component.getSecondary();
                }
				catch (IMANException ex)
				{
                    MessageBox mb = new MessageBox(parent, ex);
                    mb.setModal(true);
                    mb.setVisible(true);
                    return;
                }

                constructTree();

                scrollerForTree.getViewport().add(tree);
                scrollerForTree.validate();
                scrollerForTree.repaint();

                // Turn on the wait cursor and populate the tree.
                tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // master is true when the component's type name contains "Revision". For such a
                // component, the relation IMAN_master_form is shown as IMAN_master_form_rev, so a
                // revision's master form appears under its own relation label.
                boolean master = component.getType().indexOf("Revision") != -1;
				// Walk the relations and place the nodes in the tree.
                for( int i=0; i<secondaryComponents.length; i++)
				{
                    IMANComponent subComp   = (IMANComponent)secondaryComponents[i].getComponent();
                    String relationName     = secondaryComponents[i].getContext().toString();

                    if(!secondaryComponents[i].toString().equals(""))
					{
                        // Check for master form relation and revision, and if so, rename the relation
                        // by appending _rev to the relation name.
                        if(master == true && relationName.equals("IMAN_master_form"))
                        {
                            relationName =relationName.concat("_rev");
                        }
                    
                        // Create a new DefaultMutableNode with the relation name.
                        DefaultMutableTreeNode relationToNode = new DefaultMutableTreeNode(relationName);
                        // Create a new DefaultMutableNode with the user's data object (the subcomp).
                        DefaultMutableTreeNode toNode = new DefaultMutableTreeNode(subComp);

                        // Look for relationships in the tree that match the relation name for this node. And if the relation
                        // name does not exist it creates new node 
                        DefaultMutableTreeNode node = findRelationTypeNode(relationName);
                        if(node == null)
						{
                            // Insert new relation
                            ((DefaultTreeModel)tree.getModel()).insertNodeInto(relationToNode, rootNode, rootNode.getChildCount()); 
                            // Insert the subcomponent beneath the new relation node.
                            ((DefaultTreeModel)tree.getModel()).insertNodeInto(toNode, relationToNode, 0);
                        }
						else
						{
                            // Insert the subcomp beneath the existing parent.
                            ((DefaultTreeModel)tree.getModel()).insertNodeInto(toNode, node, node.getChildCount());
                        }
                    }
                }

                // Expansion is done after all nodes are inserted, so every relation opens to show
                // its components.
                tree.setRootVisible(true);
                expandAllBelow(rootNode);
                tree.validate();
                tree.repaint();
                tree.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // Clears the busy status set by the operation's message once the tree is filled.
                session.setReadyStatus();
            }
        };
        session.queueOperation(loadOp);
    }

    /**
	 * The RelationTreeCellRenderer is the class that provides the ability to render 
     * items in a tree.  It provides a renderer component with which we can override the display of the objects in the tree.  
     */
    private class RelationTreeCellRenderer extends DefaultTreeCellRenderer
	{ 

        /**
         * Constructs a RelationTreeCellRenderer object
         */
        public RelationTreeCellRenderer()
		{
        }

        /**
		 * Returns the component used to draw the cell. This method determines the text and image that should appear in a given-rendered cell.
         * This method is called by the JTree to get the information it needs to display a cell.
		 *
         * @param tree          JTree that is asking the TreeCellRenderer to paint 
         * @param value         Value of the Cell to be rendered
         * @param selected      True if the Cell to be rendered is currently selected, otherwise False
         * @param expanded      True if the Cell to be rendered is expanded, otherwise False
         * @param leaf          True if the Cell to be rendered is leaf, otherwise False 
         * @param row			 Row that contains the Cell to be rendered
         * @param hasFocus      True if the Cell to be rendered has cell focus 
		 *
         * @return The component used to draw the cell.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
            // The superclass call sets selection colours and state first; only the text and icon
            // are overridden below.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
             DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			 int level = 0;
             if ((node != null || value != null))
			 {
                 String nodeText = node.toString();
                 setText(nodeText);
                 // Relation nodes hold a String and get the relation icon. The root and component
                 // nodes hold an IMANComponent and get the icon of its type.
                 if (node.getLevel() == TREE_LEVEL_relationType)
				 {
                     setIcon(appReg.getImageIcon("ImanRelation.ICON"));
                 }
				 else
				 {
                     IMANComponent imanComponent = (IMANComponent)node.getUserObject();
                     setIcon(IMANTypeRenderer.getIcon(imanComponent, false));
                 }
             }
             return this;
        }
    } // end class RelationTreeCellRenderer


    static Class vectorClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the original
     * exception as its cause, so callers need no checked handling.
     */
    static Class loadClass(String className){
        Class loadedClass;
        try {
            loadedClass = Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
        return loadedClass;
    }
}
