/*
 * Shows one business rule as a lazily loaded Swing tree whose root label and icon come from the
 * registry, keyed by the rule name. Subclasses build the nodes through getNewNode and fetch a
 * node's children in loadChildren. The tree runs loadChildren inside a LoadNodesOperation handed
 * to the session: once for the root when the tree is initialised, and again whenever an empty node
 * is expanded or a node is refreshed. Children are attached to the model on the Swing event
 * thread. The nested popup menu lets users sort children and move leaves, and both actions feed
 * back into the same model.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VectorHelper;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Base tree for the rule editors; model, session, registry and rule panel are shared state used by
 * every helper below.
 */
public abstract class AbstractRuleTree extends javax.swing.JTree
{
    // Static discrete value for moving operation
    public static final int UP      = 0;
    /**
     * Direction codes accepted by move(int): UP and DOWN shift by one position, TOP and BOTTOM
     * jump to the ends.
     */
    public static final int DOWN    = 1;
    public static final int BOTTOM  = 2;
    public static final int TOP     = 3;

    /**
     * Site preference holding type names for which type lookups also list subclasses; read by
     * getTypeComponents and getTypeComponent.
     */
    private static final String INCLUDESUBCLASS_PREF = "TYPE_DISPLAY_RULES_list_types_of_subclasses";


    // *********************** RULE NAME ***********************
    public static final String NAMING_RULE              = "namingRule";
    // Rule Name : Action Rule
    public static final String ACTION_RULE              = "actionRule";
    // Rule Name : Deep Copy Rule
    public static final String DEEP_COPY_RULE           = "deepCopyRule";
    // Name : Compound Rule
    public static final String COMPOUND_PROPERTY_RULE   = "compoundPropertyRule";
    // Rule Name : GRM Rule
    public static final String GRM_RULE                 = "GRMRule";
    // Rule Name : Type Display Rule
    public static final String TYPE_DISPLAY_RULE        = "typeDisplayRule";
    // Rule Name : ID Context Rule
    public static final String IDCONTEXT_RULE           = "idContextRule";
    // Rule Name : Property Rule
    public static final String PROPERTY_RULE            = "propertyRule";
    // Rule Name : Client Extension Rule
    public static final String EXTENSION_RULE           = "extensionRule";

    // GUI Parent Frame
    protected java.awt.Frame  parent     = null;

    /**
     * Created in initializeTree, so it stays null until that method runs; refresh() checks for
     * that case.
     */
    protected javax.swing.tree.DefaultTreeModel model;
    /**
     * Used to run the load operations, read preferences and resolve type components.
     */
    protected com.velnerix.iman.kernel.IMANSession session = null;

    /**
     * Registry key for the root label; with ".ICON" appended, it is also the key for the root
     * icon.
     */
    protected String ruleName;

    /**
     * Read-only flag reported by isReadOnly and set, together with the rule panel, by setReadOnly.
     */
    protected boolean bReadOnly = false;

    /**
     * Optional panel that receives the read-only flag and, for action rules, is revalidated after
     * a move.
     */
    protected AbstractRulePanel rulePanel = null;

    // For retrieving information from registry file
    protected com.velnerix.util.Registry r;

    /**
     * Constructor
     *
     * @param parent the parent frame
	 * @param session
     */
    public AbstractRuleTree(final java.awt.Frame parent, final com.velnerix.iman.kernel.IMANSession session, final String ruleName)
    {
        // The session and registry must be assigned before initializeTree, because building the
        // root reads the registry and queues a load on the session.
        this.session = session;
        this.parent = parent;

        // The registry is looked up for this instance, so subclasses get their own resource
        // strings and icons.
        r = com.velnerix.util.Registry.getRegistry(this);

        this.ruleName = ruleName;

        // Initialising here builds the model and queues the root load at once.
        this.initializeTree();
    }

	/**
	 * Constructor
	 *
	 * @param parent  the parent frame
	 * @param session the IMAN session
	 * @param ruleName the name of the rule
	 * @param bDelayInit whether or not to delay init of the tree
	 *
	 */
	public AbstractRuleTree(final java.awt.Frame parent, final com.velnerix.iman.kernel.IMANSession session, final String ruleName,
			 final boolean bDelayInit)
	{
		// Same setup as the three-argument constructor, but initialisation can be postponed.
		this.session = session;
		this.parent = parent;

		r = com.velnerix.util.Registry.getRegistry(this);

		this.ruleName = ruleName;

		// When initialisation is delayed, the caller must invoke initializeTree later; until then
		// model is null and the tree has no rule root.
		if(bDelayInit == false)
		{
			this.initializeTree();
		}
	}

    /**
     * @param sess IMANSession
     */
    public AbstractRuleTree(final com.velnerix.iman.kernel.IMANSession sess, final String ruleName)
    {
        // No parent frame is given, so message boxes posted through this.parent have no owner
        // window.
        this(null, sess, ruleName);
    }


    /**
     * Builds the root node, model, renderer, selection mode and expansion listener, then queues
     * loading of the root's children.
     */
    protected void initializeTree()
    {
        // Retrieve root rule name from Registry
        final AbstractRuleTreeNode nRoot = getNewNode(r.getString(ruleName),
                   r.getImageIcon(ruleName + ".ICON"), null); //$NON-NLS-1$

        model = new javax.swing.tree.DefaultTreeModel(nRoot);
        this.setModel(model);
        // The renderer draws each rule node with its own icon instead of the default folder and
        // leaf icons.
        final javax.swing.tree.DefaultTreeCellRenderer renderer = new javax.swing.tree.DefaultTreeCellRenderer()
        {
            /**
             * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
             * java.lang.Object, boolean, boolean, boolean, int, boolean)
             */
            public java.awt.Component getTreeCellRendererComponent(final JTree tree, final Object value,
              final boolean sel, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus)
            {
                // The superclass sets up text, colours and default icons first; the node-specific
                // values then override them.
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

                if(value instanceof AbstractRuleTreeNode)
                {
                    this.setIcon(((AbstractRuleTreeNode) value).getIcon());
                }
                if(value instanceof CompoundPropertyTreeNode)
                {
                    // Compound property nodes are drawn disabled while they report read-only.
                    this.setEnabled( !((CompoundPropertyTreeNode) value ).isReadyOnly());
                }
                return this;
            }

        };

        this.setCellRenderer(renderer);
        // Single selection is needed because move() and getSelectedNode work on exactly one
        // selected path.
        this.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.addTreeWillExpandListener(new javax.swing.event.TreeWillExpandListener()
        {
            public void treeWillCollapse(javax.swing.event.TreeExpansionEvent event)
                    throws javax.swing.tree.ExpandVetoException
            {
            }

            // Expansion either reloads a node that already has children or loads a node that is
            // still empty, so children are fetched on demand.
            public void treeWillExpand(javax.swing.event.TreeExpansionEvent event)
                    throws javax.swing.tree.ExpandVetoException
            {
                final Object compo = event.getPath().getLastPathComponent();

                if(compo instanceof AbstractRuleTreeNode)
                {
                    final AbstractRuleTreeNode node = (AbstractRuleTreeNode) compo;

                    if(node.getLevel() >= 0)
                    {
                        if(node.getChildCount() > 0)
                        {
                        	// A node with existing children goes through refresh, which either
                        	// reloads it or walks down to its children.
                        	refresh(node);
                        }
                        else
                        {
                        	// A node with no children yet has them loaded through
                        	// session.performOperation; the root load, by contrast, is queued.
                        	LoadNodesOperation loadOperation = new LoadNodesOperation(node);

                    		  try
                    		  {
                    			  session.performOperation(loadOperation);
                    		  }
                    		  catch(Exception e)
                    		  {
                    			  // A failed load is reported in a message box and does not veto
                    			  // the expansion.
                    			  MessageBox.post(e, e.getMessage());
                    		  }
                        }
                    }
                }
            }



        });

        // In order to load the rule component from data service
        LoadNodesOperation operation = new LoadNodesOperation(nRoot);
        // The root's children are fetched through the session queue, not in the constructor's own
        // call.
        session.queueOperation(operation);
    }

    /**
     * Add children under parentNode and expand the parent node
     *
     * @param parentNode AbstractRuleTreeNode
     * @param objects Object[]
     * @param icon javax.swing.ImageIcon
     * @return AbstractRuleTreeNode[]
     */
    protected AbstractRuleTreeNode[] addChildrenTo(final AbstractRuleTreeNode parentNode, final Object[] objects, final ImageIcon icon, final String[] keyNames)
    {
        // If the parent is null or the object array is null or empty, nothing is scheduled and the
        // method returns null.
        if(parentNode != null && objects != null && objects.length > 0)
        {
            final int length = objects.length;
            ImageIcon icon2;


            String prefix = null;
            // Children of the root (level 0) get a null prefix; deeper children get their parent's
            // key name as prefix.
            if (parentNode.getLevel() >= 1)
            {
                prefix = parentNode.getKeyName();
            }

            final AbstractRuleTreeNode[] childNodes = new AbstractRuleTreeNode[length];

            for(int i = 0; i < length; i++)
            {
                if( icon == null )
                {
                    // With no shared icon, each child's icon key is its key name, or else its
                    // object's string, plus ".ICON"; for example, key name "foo" gives "foo.ICON".
                    // keyNames must be at least as long as objects.
                    icon2 = r.getImageIcon((keyNames == null ? objects[i]: keyNames[i]) +
                                                      ".ICON"); //$NON-NLS-1$
                }
                else
                {
                   icon2 = icon;
                }
                // The node is built now, off the model; it is attached only in the deferred block
                // below.
                childNodes[i] = getNewNode(objects[i], icon2, prefix);

                if( keyNames != null )
                    childNodes[i].setKeyName( keyNames[i] );
            }

            // Attaching is deferred to the Swing event thread, so the returned nodes are not yet
            // in the tree when this method returns.
            SwingUtilities.invokeLater(new Runnable()
            {
                /**
                 * @see java.lang.Runnable#run()
                 */
                public void run()
                {
                    for(int i = 0; i < childNodes.length; i++)
                    {
                        parentNode.add(childNodes[i]);
                    }
                    // A single structure-change event after all the adds refreshes the parent's
                    // subtree once, not once per child.
                    model.nodeStructureChanged(parentNode);
                    // The parent is expanded so that the newly loaded children are visible.
                    expandPath(parentNode.getTreePath());
                }
            });

            return childNodes;
        }
        return null;
    }

    protected abstract AbstractRuleTreeNode getNewNode(Object genericObject, ImageIcon icon, String prefix);

    /**
     * Expand appropriate node
     *
     * @param node AbstractRuleTreeNode
     */
    public void expandNode(final AbstractRuleTreeNode node)
    {
        // Expansion runs on the event thread, so this method can be called from a loading
        // operation.
        SwingUtilities.invokeLater(new Runnable()
        {
            /**
             * @see java.lang.Runnable#run()
             */
            public void run()
            {
                final TreePath tp = getPathForNode(node);
                // Only a collapsed path is expanded; an already expanded node is left unchanged.
                if(isCollapsed(tp))
                {
                    expandPath(tp);
                }
            }
        });
    }


    public void expandAllForNode( final TreeNode expandingNode )
    {
      try
      {
		// invokeAndWait blocks the caller until the whole subtree has been expanded. Any exception
		// from the wait is swallowed.
		SwingUtilities.invokeAndWait( new Runnable()
	      {
	         public void run()
	         {
	            // The Vector is used as a FIFO queue: the head is taken and its children are
	            // appended, so the subtree is expanded breadth first.
	            java.util.Vector allNodes = new java.util.Vector();
	            allNodes.add( expandingNode );

	            AbstractRuleTreeNode rulenode = null;
	            TreePath tp = null;
	            int nchildren = 0;
	            int i;

	            while( !allNodes.isEmpty() )
	            {
	               rulenode = (AbstractRuleTreeNode)allNodes.firstElement();

	               if( rulenode != null )
	               {
			           tp = getPathForNode( rulenode );

		               if( isCollapsed( tp ) )
		               {
			               // Each collapsed node on the way is expanded, from the given node down
			               // to its deepest descendants.
			               expandPath( tp );
		               }
		           }

	               allNodes.remove( rulenode );

	               nchildren = rulenode.getChildCount();

	               for( i = 0; i < nchildren; i++ )
	               {
	                  allNodes.add( rulenode.getChildAt(i) );
	               }
	            }
	         }
	      });
       }
       catch( Exception e )
       {
       }
    }



    /**
     * Get path for node
     *
     * @param node AbstractRuleTreeNode
     * @return TreePath
     */
    public TreePath getPathForNode(final AbstractRuleTreeNode node)
    {
        // Builds the path from the node's own ancestor chain, so the node must already be attached
        // to reach the root.
        return (node == null) ? null : new TreePath(node.getPath());
    }

    /**
     *
     * @param node AbstractRuleTreeNode
     */
    public void removeTreeNode(final AbstractRuleTreeNode node)
    {
        final AbstractRuleTreeNode parent = (AbstractRuleTreeNode) node.getParent();
        if(parent != null)
        {
            // The index is taken before removal, because the removal event must report where the
            // child used to be.
            final int index = parent.getIndex(node);
            parent.remove(node);
            // The node was removed directly from the parent, so the model is told by hand through
            // nodesWereRemoved.
            model.nodesWereRemoved(parent, new int[] { index } , new Object[] { node });
	          // Selection moves to the parent so that it does not point at the removed node.
	          setSelectionPath( getPathForNode( parent ) );
        }
    }


    public void modifyNode(AbstractRuleTreeNode node, Object genericObject, ImageIcon icon, String keyName )
    {
        if(node != null && genericObject != null)
        {
            node.setUserObject(genericObject);
            node.setIcon(icon);
            node.setKeyName(keyName);
            // Listeners are notified so that the renderer repaints the new label and icon.
            model.nodeChanged(node);
        }
    }


    /**
     * Add a node under parent
     *
     * @param parent AbstractRuleTreeNode
     * @param genericObject Object
     * @param icon javax.swing.ImageIcon
     */
    public void addNode(AbstractRuleTreeNode parent, Object genericObject, ImageIcon icon, String keyName )
    {
        addAndReturnNode(parent,genericObject,icon, keyName);
    }


    /**
     * Add a node under parent
     *
     * @param parent AbstractRuleTreeNode
     * @param genericObject Object
     * @param icon javax.swing.ImageIcon
     */
    public AbstractRuleTreeNode addAndReturnNode(AbstractRuleTreeNode parent, Object genericObject, ImageIcon icon, String keyName )
    {
      AbstractRuleTreeNode modifiedNode = null;

      if(parent != null && genericObject != null)
      {
		// keyName is passed in the prefix position of getNewNode.
		modifiedNode = getNewNode(genericObject, icon, keyName);

		// Inserting at getChildCount() appends the node as the last child and fires the insert
		// event through the model.
		model.insertNodeInto(modifiedNode, parent, parent.getChildCount());

		// The parent is expanded so that the new child becomes visible.
		if(isExpanded(parent.getTreePath()) == false)
		{
                	expandPath(parent.getTreePath());
		}
       }

       return modifiedNode;
    }

    public AbstractRuleTreeNode getSelectedNode()
    {
        TreePath tp = getSelectionPath();
        AbstractRuleTreeNode node = null;
        if(tp != null)
        {
            // Assumes every node in the tree is an AbstractRuleTreeNode; the cast fails for any
            // other node type.
            node = (AbstractRuleTreeNode) tp.getLastPathComponent();
        }
        return node;
    }

    /**
     * Set the selected node
     *
     * @param node AbstractRuleTreeNode
     */
    public void setSelectedNode(DefaultMutableTreeNode node)
    {
        if( node != null )
        {
            // Selects the node's full path from the root; a null node leaves the selection
            // unchanged.
            setSelectionPath(new TreePath(node.getPath()));
        }
    }


    /**
     * Retrieve the tree node at the mouse pointer position
     *
     * @param pt java.awt.Point
     * @return AbstractRuleTreeNode
     */
    public AbstractRuleTreeNode getNodeForPoint(final java.awt.Point pt)
    {
        com.velnerix.iman.businessrules.common.AbstractRuleTreeNode node = null;
        // getPathForLocation returns null when no row lies under the point, and the method then
        // returns null.
        final TreePath tp = this.getPathForLocation(pt.x, pt.y);
        if(tp != null)
        {
            node = (com.velnerix.iman.businessrules.common.AbstractRuleTreeNode) tp.getLastPathComponent();
        }
        return node;
    }

    /**
     * Retrieve the rectangle of the node bound for the position of mouse pointer
     *
     * @param pt java.awt.Point
     * @return java.awt.Rectangle
     */
	public java.awt.Rectangle getNodeBoundForPoint(final java.awt.Point pt)
    {
        java.awt.Rectangle rec = null;
        // Unlike getNodeForPoint, this looks up the row, so the bounds cover the whole row at that
        // point.
        final int row = getRowForLocation(pt.x, pt.y);
        // row less than zero means no rows are found
        if(row >= 0)
        {
            rec = getRowBounds(row);
        }
        return rec;
    }

    public boolean isPreferenceSettingTrue(final String preference, final String value)
    {
        // Gives false when there is no session, when the preference lookup fails, or when either
        // string is null.
        boolean bIsPreferenceTrue = false;
        if( session != null )
        {
            try
            {
                // Reads the preference from all scopes and compares it ignoring case; for example,
                // a stored "TRUE" matches the value "true".
                final String strValue = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, preference);

                if( strValue != null && value != null && strValue.equalsIgnoreCase( value ))
                {
                    bIsPreferenceTrue = true;
                }
            }
            catch (IMANException e)
            {
                // A preference error is shown to the user, and the method then returns false.
                MessageBox.post(this.parent, e);
            }
        }

        return bIsPreferenceTrue;
    }


    /**
     * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
     */
    public String getToolTipText(final java.awt.event.MouseEvent event)
    {
        // Tooltips appear only over leaf action-rule nodes; every other node gets null, which
        // shows no tooltip.
        String toolTip = null;
        final AbstractRuleTreeNode node = getNodeForPoint(event.getPoint());
        if(node instanceof ActionRuleTreeNode)
        {
            if(node.isLeaf())
            {
                final ActionRuleTreeNode anode = (ActionRuleTreeNode) node;
                com.velnerix.iman.kernel.TypeCannedMethod method = anode.getCannedMethod();
                // The description comes from the registry key built from the canned method name
                // plus ".DESC".
                String description = (method == null) ? null : r.getString(method.getMethodName() + ".DESC"); //$NON-NLS-1$
                if( description != null )
                {
                    // The description is wrapped as HTML so that the tooltip can show formatted
                    // text.
                    toolTip = com.velnerix.util.HTMLViewerPanel.getHTMLFormatText(description);
                }
            }
        }
        return toolTip;
    }

    /**
     * Should be override by derived classes to implement their own load children
     *
     * @param node AbstractRuleTreeNode
     */
    protected abstract void loadChildren(AbstractRuleTreeNode node);

    /**
     *
     * @param typeName
     * @return IMANComponentType[]
     */
    protected IMANComponentType[] getTypeComponents(final String typeName)
    {
        // Returns null when typeName is null, when nothing is found, or when a lookup throws.
        IMANComponentType[] types = null;
        if(typeName != null)
        {
            try
            {
                final com.velnerix.iman.kernel.IMANComponentType typeComp = session.getTypeComponent(typeName);
                com.velnerix.iman.kernel.IMANComponent[] comps = null;


                boolean issubclass = false;
                // If typeName appears in the site preference list, the lookup below also returns
                // subclass types.
                String[] subclassTypes =  session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_site, INCLUDESUBCLASS_PREF );
                if( subclassTypes != null && subclassTypes.length > 0 )
                {
                    if( VectorHelper.toVector( subclassTypes ).indexOf( typeName ) >= 0 )
                       issubclass = true;
                }

                com.velnerix.iman.kernel.TypeInfo typeinfo = typeComp
                        .getImanTypes(typeName, issubclass );


                if( typeinfo != null )
                {
                // The type info turns its type UIDs into components, and each one is cast to
                // IMANComponentType below.
                comps = typeinfo.getComponents(typeinfo.getTypeUids(), typeinfo.getTypeTypeUids());
                }

                if(comps != null && comps.length > 0)
                {
                    types = new IMANComponentType[comps.length];
                    for(int i = 0; i < comps.length; i++)
                    {
                        types[i] = (IMANComponentType) comps[i];
                    }
                }
            }
            catch (Exception e)
            {
                MessageBox.post(this.parent, e);
            }
        }
        return types;
    }




    /**
     * Resolves one type component by name, honouring the same subclass preference as
     * getTypeComponents.
     */
    protected IMANComponentType getTypeComponent(final String typeName)
    {
        IMANComponentType type = null;
        if(typeName != null)
        {
            try
            {
                final com.velnerix.iman.kernel.IMANComponentType typeComp = session.getTypeComponent(typeName);
                com.velnerix.iman.kernel.IMANComponent comp = null;

                boolean issubclass = false;
                String[] subclassTypes =  session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_site, INCLUDESUBCLASS_PREF );
                if( subclassTypes != null && subclassTypes.length > 0 )
                {
                    if( VectorHelper.toVector( subclassTypes ).indexOf( typeName ) >= 0 )
                       issubclass = true;
                }



                final com.velnerix.iman.kernel.TypeInfo typeinfo = typeComp
                        .getImanTypes(typeName, issubclass);
                if(typeinfo != null)
                {
                    comp = typeinfo.getTypeComponentFromName(typeName);
                }

                if(comp != null)
                {
                    type = (IMANComponentType) comp;
                }
                else
                {
                    // When the type info yields no component for the name, the session's own type
                    // component is returned.
                    type = typeComp;
                }
            }
            catch (Exception e)
            {
                // Errors are shown in a message box, and the method returns whatever type was
                // resolved before the failure, usually null.
                MessageBox.post(this.parent, e);
            }
        }
        return type;
    }

    /**
     * Returns the names of a node's child types, sorted alphabetically, or null on a null parent
     * or any failure.
     */
    protected Object[] getChildTypeComponents(final com.velnerix.iman.businessrules.common.AbstractRuleTreeNode parent)
    {
        Object[] objects = null;
        if(parent != null)
        {
            try
            {
				// The node's component is used if present; otherwise a String user object is
				// resolved to a type by name.
				IMANComponentType iComp = (IMANComponentType) parent.getIMANComponent();
				if (iComp == null
					&& parent.getUserObject() instanceof String)
				{
					iComp = session.getTypeComponent((String) parent.getUserObject());
				}

				// Child type names come from the type service under the "child_types" key of the
				// parent type's string form.
				String[] ctypes = session.getTypeService().getChildTypeNames(iComp.toString(),
					"child_types");

				// Perform the sort for the array if require for the sorted index
				Comparator compar = new Comparator() {

					  /**
					  * Compare the two object alphabetically by comparing
					  * any string representation of their values
					  *
					  * @param Val1 java.lang.Object
					  * @param Val2 java.lang.Object
					  * @return int
					  */
					  public int compare( Object Val1, Object Val2 )
					  {
					    try
						{
							// Comparison is by string form; if it throws, 0 is returned and the
							// two values count as equal.
							return Val1.toString().compareTo( Val2.toString().toString() );
						}
						catch( Exception e )
						{
							return 0;
						}
					  }
				};

				// A TreeSet both sorts and removes duplicates: names that compare equal, such as
				// two "Item" entries, are kept once.
				TreeSet typesSet = new TreeSet( compar );
				for (int i = 0; i < ctypes.length; i++)
				{
					typesSet.add(ctypes[i]);
				}

				// The sorted names are copied into a new array sized to the set
				ctypes = (String[]) typesSet.toArray(new String[typesSet.size()]);

				objects = ctypes;
            }
            catch (Exception e)
            {
				// Failures are only logged, and the method then returns null.
				com.velnerix.util.log.Debug.printStackTrace(e);
            }
        }
        return objects;
    }

    /**
     * Refresh the child components of the given parent node
     *
     * @param parent AbstractRuleTreeNode
     */
    protected void refreshComponents( AbstractRuleTreeNode parent )
    {
        AbstractRuleTreeNode child = null;
        IMANComponent iComp;
        // The child count is read once, before the loop.
        for(int i = 0, n = parent.getChildCount(); i < n; i++)
        {
            child = (AbstractRuleTreeNode) parent.getChildAt(i);
            // Leaves have their components refreshed; inner nodes are handled by recursion, so
            // every leaf in the subtree is reached.
            if( child.isLeaf() )
            {
                iComp = child.getIMANComponent();
                try
                {
                    iComp.refresh();
                }
                catch (IMANException e)
                {
                    // A failed refresh is printed, and the remaining children are still processed.
                    e.printStackTrace();
                }
            }
            else
            {
                refreshComponents(child);
            }
        }
    }

    /**
     * Sorts a node's children while keeping its expansion state and the user's selection.
     */
    public void sortChildren(final com.velnerix.iman.businessrules.common.AbstractRuleTreeNode node)
    {
        if(node != null)
        {
            final TreePath parentPath = new TreePath(node.getPath());
            // The state is captured before the structure change, because nodeStructureChanged
            // collapses the node's subtree.
            final boolean isExpanded = isExpanded(parentPath);
            final com.velnerix.iman.businessrules.common.AbstractRuleTreeNode lastSelectedNode = getSelectedNode();

          // Selection is cleared so that it does not point into a subtree that is being
          // restructured.
          clearSelection();

            node.sortChildren();

            model.nodeStructureChanged(node);

            if(isExpanded)
            {
                // The node is re-expanded only if it was open before the sort.
                expandPath(parentPath);
            }
            // The earlier selection is restored; its path is rebuilt from the node, so it stays
            // valid after the sort.
            setSelectedNode(lastSelectedNode);
        }
    }

    /**
     * AbstractRuleTree#move(int)
     *
     * @param type int
     */
    public void move( int type )
    {
		// Moves the tree's selected node, not necessarily the node that was clicked, among its
		// siblings.
		AbstractRuleTreeNode selectedNode = getSelectedNode();

        if(selectedNode != null && selectedNode.getParent() != null)
        {
			AbstractRuleTreeNode parent = (AbstractRuleTreeNode)selectedNode.getParent();

            // The index comes from the node class's own lookup; a negative result means the node
            // was not found, and nothing moves.
            final int selectedIndex = parent.indexOfChildren(selectedNode);
            if(selectedIndex < 0)
            {
                return;
            }

            // The first child cannot move UP or to the TOP, so the call does nothing.
            if( (selectedIndex == 0 ) && ( type == UP ||  type == TOP ) )
            {
                return;
            }

            // The last child cannot move DOWN or to the BOTTOM.
            if( selectedIndex >= parent.getChildCount()-1 && ( type == DOWN || type == BOTTOM ) )
            {
                return;
            }


            // Example with five children and the selected node at index 2: UP gives 1, DOWN gives
            // 3, TOP gives 0, BOTTOM gives 4.
            int destIndex = selectedIndex;

            if( type == UP )
            {
               destIndex = selectedIndex - 1;
            }
            else if( type == DOWN )
            {
               destIndex = selectedIndex + 1;
            }
            else if( type == TOP )
            {
               destIndex = 0;
            }
            else if( type == BOTTOM )
            {
               destIndex = parent.getChildCount()-1;
            }
            else return;


            destIndex = (destIndex < 0) ? 0 : destIndex;
            // The destination is clamped to the last index of the full list; after removal that
            // index equals the new child count, so BOTTOM (4 among the 4 remaining children)
            // appends at the end.
            destIndex = (destIndex >= parent.getChildCount()-1) ? parent.getChildCount()-1 : destIndex;


            // Selection is cleared first so that the removal does not leave a dangling selected
            // path.
            clearSelection();

            parent.remove(selectedNode);
            // Removal is done directly on the parent, then announced with the old index before the
            // node is reinserted through the model.
            model.nodesWereRemoved(parent,  new int[] { selectedIndex }, new Object[] { selectedNode });
            model.insertNodeInto(selectedNode, parent, destIndex );

            // The moved node is selected again at its new position.
            setSelectedNode(selectedNode);

            // Action rule nodes recompute their execution sequence after the move, and an action
            // rule panel revalidates so that the change can be applied.
            if(selectedNode instanceof ActionRuleTreeNode)
            {
                ((ActionRuleTreeNode)selectedNode).setExecuteSequence();
                if(this.rulePanel instanceof ActionRulePanel)
                {
                    ((ActionRulePanel)this.rulePanel).validateApply();
                }
            }
        }
    }

    /**
     * Context menu for rule trees: a reorder item for depth-four nodes and four move items for
     * leaves.
     */
    public class RuleTreePopupMenu extends AbstractIMANComponentPopupMenu
    {
        protected JMenuItem moveUp = null;
        protected JMenuItem moveDown = null;
        protected JMenuItem moveTop = null;
        protected JMenuItem moveBottom = null;

        protected JMenuItem reorder = null;

        /**
         * Set in show(); the item handlers act on this tree.
         */
        protected AbstractRuleTree tree;
        /**
         * The node under the mouse when the menu opened; reorder sorts its children.
         */
        protected AbstractRuleTreeNode currentClickedNode;
        protected Registry r;

        public RuleTreePopupMenu()
        {
            // A registry separate from the tree's is looked up for the menu's own labels and
            // icons.
            r = com.velnerix.util.Registry.getRegistry(this);

            this.addPopupHeader(r.getString("ruleTreePopup.POPUP_TITLE")); //$NON-NLS-1$

            this.reorder = new JMenuItem(r.getString("reorder"), r.getImageIcon("reorder.ICON")); //$NON-NLS-1$
            this.reorder.addActionListener(new ActionListener()
            {
                /**
                 * Invoked when an action occurs.
                 */
                public void actionPerformed(ActionEvent e)
                {
                    // Reorder does nothing if the menu has never been shown on a rule tree.
                    if (tree == null)
                    {
                        return;
                    }
                    tree.sortChildren(currentClickedNode);
                }
            });

            this.moveUp = new JMenuItem(r.getString("moveUp"), r.getImageIcon("moveUp.ICON")); //$NON-NLS-1$
            this.moveUp.addActionListener(new ActionListener()
            {
                /**
                 * Invoked when an action occurs.
                 */
                public void actionPerformed(ActionEvent e)
                {
                    // Moves act on the tree's current selection through move().
                    tree.move( UP );
                }
            });

            this.moveDown = new JMenuItem(r.getString("moveDown"), r.getImageIcon("moveDown.ICON")); //$NON-NLS-1$
            this.moveDown.addActionListener(new ActionListener()
            {
                /**
                 * Invoked when an action occurs.
                 */
                public void actionPerformed(ActionEvent e)
                {
                    tree.move( DOWN );
                }
            });

            this.moveTop = new JMenuItem(r.getString("moveTop"), r.getImageIcon("moveTop.ICON")); //$NON-NLS-1$
            this.moveTop.addActionListener(new ActionListener()
            {
                /**
                 * Invoked when an action occurs.
                 */
                public void actionPerformed(ActionEvent e)
                {
                    tree.move( TOP );
                }
            });

            this.moveBottom = new JMenuItem(r.getString("moveBottom"), r.getImageIcon("moveBottom.ICON")); //$NON-NLS-1$
            this.moveBottom.addActionListener(new ActionListener()
            {
                /**
                 * Invoked when an action occurs.
                 */
                public void actionPerformed(ActionEvent e)
                {
                    tree.move( BOTTOM );
                }
            });

            this.add(this.reorder);

            this.add(this.moveUp);
            this.add(this.moveDown);
            this.add(this.moveTop);
            this.add(this.moveBottom);
        }

        /**
         * The menu opens only over a rule tree, for nodes that are depth-four or are leaves.
         */
        public void show(Component invoker, int x, int y)
        {
            if(invoker instanceof AbstractRuleTree)
            {
                this.tree = (AbstractRuleTree) invoker;
                // Retrieve the current click item which is called after mouse pressed
                this.currentClickedNode = this.tree.getNodeForPoint(new Point(x, y));

                // A configured leaf node with a canned method, or a depth-four node, shows the menu
                if(currentClickedNode != null && (currentClickedNode.isLeaf() == true || currentClickedNode.getLevel() == 4))
                {
                    // No menu appears for leaves without a configured canned method.
                    if(currentClickedNode.isLeaf() == true && (currentClickedNode.getCannedMethod() == null || currentClickedNode.getCannedMethod().isConfigured() == false))
                    {
                        // Leaves without a configured canned method get no menu at all.
                        return;
                    }
                    else
                    {
                      // Item visibility and enablement are set for the clicked node before the
                      // menu is shown.
                      this.validateMenus();
                      super.show(invoker, x, y);
                    }
                }
            }
        }

        public void validateMenus()
        {
            final boolean isLeaf = currentClickedNode.isLeaf();

            // Move items are visible only for leaves.
            this.moveUp.setVisible(isLeaf);
            this.moveDown.setVisible(isLeaf);
            this.moveTop.setVisible(isLeaf);
            this.moveBottom.setVisible(isLeaf);

            if(currentClickedNode.getParent() != null && isLeaf)
            {
               AbstractRuleTreeNode parent = (AbstractRuleTreeNode)currentClickedNode.getParent();

               int index = parent.indexOfChildren(currentClickedNode);
               int nSibling = parent.getChildCount();

                // Enablement follows the leaf's position: for example, index 0 of 3 siblings
                // disables up and top but enables down and bottom.
                this.moveUp.setEnabled(index > 0);
                this.moveTop.setEnabled(index > 0);
                this.moveDown.setEnabled(index < nSibling - 1);
                this.moveBottom.setEnabled(index < nSibling - 1);
            }

            // Reorder is visible only for depth-four nodes, which the popup check also admits.
            this.reorder.setVisible(currentClickedNode.getLevel() == 4);
        }
    }

    /**
     * Subclasses return the component that hosts the rule user interface.
     */
    public abstract Component getRulesUIComponent();

    /**
     * Default save does nothing; subclasses that persist rules override it.
     */
    public void save()
    {
    }

    public void refresh()
    {
        // Selection is cleared because refreshing removes nodes that may have been selected.
        clearSelection();
        if(model != null)
        {
            refresh((AbstractRuleTreeNode)model.getRoot());
        }
    }

    /**
    * @return true if the tree is read only
    */
    public boolean isReadOnly()
    {
         return bReadOnly;
    }

    /**
    * @param bflag whether the tree and its rule panel are read only
    */
    public void setReadOnly( boolean bflag )
    {
		// The flag is also passed to the rule panel when one is present.
		bReadOnly = bflag;
		if( rulePanel != null )
		{
			rulePanel.setReadOnly(bflag);
		}
	}


    /**
     * Nodes that accept a refresh are emptied and reloaded; other nodes pass the refresh on to
     * each child, so reloads happen at the highest valid level.
     */
    private void refresh(final AbstractRuleTreeNode node)
    {
        if(node.isValidRefresh() == true)
        {
            node.removeAllChildren();
            // The model is told right away that the node is empty, before the reload is queued.
            model.nodeStructureChanged(node);


            LoadNodesOperation operation = new LoadNodesOperation(node);
            session.queueOperation(operation);
        }
        else
        {
            int n = node.getChildCount();
            for(int i = 0; i < n; i++)
            {
                refresh((AbstractRuleTreeNode)node.getChildAt(i));
            }
        }
    }



    /**
    * Job to load the children of the given node
    *
    */
    private class  LoadNodesOperation extends AbstractAIFOperation
    {
        /**
         * The node whose children this operation loads.
         */
        private AbstractRuleTreeNode parentNode;

        public LoadNodesOperation(AbstractRuleTreeNode node)
        {
            parentNode = node;
            // The start message combines the registry's loading text with the node's string form.
            setStartMessage(AbstractRuleTree.this.r.getString("loadingChildren") + " " + parentNode); //$NON-NLS-1$ //$NON-NLS-2$
        }

        /**
        * @see com.velnerix.aif.AbstractAIFOperation#executeOperation()
        */
        public void executeOperation()
        {
            // Delegates to the subclass's loadChildren for the node given at construction.
            loadChildren( parentNode);
        }
    }
}
