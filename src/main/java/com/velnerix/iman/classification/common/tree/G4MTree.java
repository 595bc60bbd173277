package com.velnerix.iman.classification.common.tree;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.AbstractG4MPanel;
import com.velnerix.iman.classification.common.G4MButton;
import com.velnerix.iman.classification.common.InterfaceG4MInstanceListener;
import com.velnerix.iman.classification.common.InterfaceG4MInstanceModifiedListener;
import com.velnerix.iman.classification.common.InterfaceG4MModeListener;
import com.velnerix.iman.classification.common.InterfaceG4MViewListener;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class G4MTree extends AbstractG4MPanel
  implements	TreeWillExpandListener, TreeSelectionListener,
              InterfaceG4MViewListener, InterfaceG4MModeListener,
              InterfaceG4MInstanceListener, InterfaceG4MInstanceModifiedListener
{
  private InterfaceG4MTreeUser     m_treeUser;
  private G4MTreeModel             m_treeModel;
  private G4MTreeNode              m_rootNode;
  private String                   m_rootNodeId;
  private String                   m_rootNodeLabel;
  private G4MAutoScrollingJTree    m_jTree;
  private JPanel                   m_rootPanel;
  private G4MTreeMouseListener     m_mouseListener;
  private G4MTreePopupListener     m_popupListener;
  private boolean                  m_isEnabled;
  /**
   * Null until the first setActiveTreePath. getSelectedNode returns null while it is null.
   */
  private TreePath                 m_activeTreePath;
  private EventListenerList        m_g4mTreeListenerList;
  private EventListenerList        m_g4mNodeClick2ListenerList;
  private JPanel                   m_findPanel;
  private JTextField               m_findTextField;
  private G4MTreeSearchPopupButton m_searchPopupButton;
  private G4MButton                m_findNext;
  private G4MButton                m_findPrev;
  private Hashtable                m_icons;
  private boolean                  m_useNodeSpecificIcons;
  private boolean                  m_showNodeId;
  private boolean                  m_showInstanceCount;
  private boolean                  m_showPopupMenu;
  private boolean                  m_findPanelVisible = true;
  private boolean                  m_viewSelectionEnabled = true;
  private boolean                  m_viewOnly;
  /**
   * Shared by all trees, so a node marked in one tree can be pasted in another.
   */
  private static G4MTreeNode       m_nodeToPaste = null;
  private String[]                 m_reducedClassList = null;

  /**
   * Create a default g4m tree built with class hierachy of context
  * 
   * @param treeUser  the treeUser for the tree
   */
  public G4MTree( InterfaceG4MTreeUser treeUser )
  {
    this( treeUser, false, true, true, true, null);
  }


  /**
   * Create a default g4m tree built with class hierachy of context
  * 
   * @param treeUser                the treeUser for the tree
   * @param viewOnly                if this flag is true then the find panel
   *                                is not added to the tree.
   * @param addListeners            the listeners has to be added?
   */
  public G4MTree( InterfaceG4MTreeUser treeUser,
                  boolean viewOnly,
                  boolean addListeners )
  {
    this( treeUser, viewOnly, addListeners, true, true, null );
  }

  
  /**
   * Create a default g4m tree built with class hierachy of context
  * 
   * @param treeUser                the treeUser for the tree
   * @param addListeners            the listeners has to be added?
   * @param enableDragAndDrop       the DragAndDrop has to be enabled
   * @param showFindPanel           the FindPanel has to be shown
   * @param rootNodeDescriptor      if not null then this root node has to be loaded
   */
  public G4MTree( InterfaceG4MTreeUser treeUser,
                  boolean addListeners,
                  boolean enableDragAndDrop,
                  boolean showFindPanel,
                  ICSHierarchyNodeDescriptor rootNodeDescriptor )
  {
    this( treeUser, false, addListeners, enableDragAndDrop, showFindPanel, rootNodeDescriptor);
  }
  
  /**
   * Create a default g4m tree built with class hierachy of context.
  * 
   * @param treeUser                the treeUser for the tree
   * @param viewOnly                if this flag is true then the find panel
   *                                is not added to the tree.
   * @param addListeners            the listeners has to be added?
   * @param enableDragAndDrop       the DragAndDrop has to be enabled
   * @param showFindPanel           the FindPanel has to be shown
   * @param rootNodeDescriptor      if not null then this root node has to be loaded
   */
  public G4MTree( InterfaceG4MTreeUser treeUser,
		          boolean viewOnly,
                  boolean addListeners,
                  boolean enableDragAndDrop,
                  boolean showFindPanel,
                  ICSHierarchyNodeDescriptor rootNodeDescriptor )
  {
    // The cast picks the superclass constructor that takes a context. This tree starts with no
    // context of its own.
    super( (AbstractG4MContext)null );

    m_treeUser = treeUser;
    m_viewOnly = viewOnly;
    // Needs m_treeUser to be set already, since the icons are read from its registry.
    createDefaultIcons();
    Registry registry = m_treeUser.getRegistry();
    m_rootNodeId    = registry.getString( "g4mTree.root", "ICM" );
    m_rootNodeLabel = registry.getString( "g4mTree.LABEL", "Classification Root" );
    m_showNodeId = registry.getBoolean( "g4mTree.showNodeId", false );
    m_showInstanceCount = registry.getBoolean( "g4mTree.showInstanceCount", true );
    m_showPopupMenu = registry.getBoolean( "g4mTree.showPopupMenu", true );
    m_useNodeSpecificIcons = registry.getBoolean( "g4mTree.useNodeSpecificIcons", false );

    // Any exception during construction is only printed. The tree can then be left partly built,
    // and m_isEnabled stays false because it is set only at the end of this block.
    try
    {
      initRootNode( rootNodeDescriptor );

      m_treeModel = new G4MTreeModel( m_treeUser, m_rootNode );
      // in the admin application the selection must not change and the active node
      // must not be hidden while in modes 4 and 8
      if( !m_treeUser.isAdminApp() )
        m_jTree = new G4MAutoScrollingJTree( m_treeModel );
      else
      {
        m_jTree = new G4MAutoScrollingJTree( m_treeModel )
        {
          // In modes 4 and 8 every selection change is refused with a message. This includes the
          // programmatic selection made by selectActiveTreePath, so setActiveTreePath cannot move
          // the selection in those modes either.
          public void setSelectionPath( TreePath path )
          {
            switch( m_treeUser.getMode() )
            {
            case 4:
            case 8:
              displayErrorMessage("NoChangeOfSelectionInEditMode");
              break;
            default:
              super.setSelectionPath(path);
            }
          }

          public void collapsePath( TreePath path )
          {
            switch( m_treeUser.getMode() )
            {
            case 4:
            case 8:
              // In modes 4 and 8, collapsing a proper ancestor of the selection is refused because
              // it would hide the selected node. Collapsing the selected path itself, or an
              // unrelated path, falls through to the default case.
              TreePath selpath = getSelectionPath();
              if( null != selpath
                && null != path
                && !path.equals( selpath )
                && path.isDescendant( selpath ) )
              {
                displayErrorMessage("NoHidingOfActiveObjectInEditMode");
                break;
              }
              // otherwise the path may be collapsed
            default:
              super.collapsePath(path);
            }
          }

          protected void displayErrorMessage( String resourceSuffix )
          {
            Registry treeReg = m_treeUser.getRegistry();
            String msg = treeReg.getString( resourceSuffix, "!!!"+resourceSuffix );
            Registry utilReg = Registry.getRegistry("com.velnerix.util.util");
            String title = utilReg.getString( "information.TITLE", "!!!information.TITLE" );
            // The enclosing Frame, if there is one, becomes the parent of the message box. The
            // Frame class object is cached in a static field after the first lookup.
            Frame frameParent = (Frame)SwingUtilities.getAncestorOfClass( frameClass == null ? (frameClass = classForName("java.awt.Frame")) : frameClass, this );
            MessageBox.post( frameParent, msg, title, MessageBox.INFORMATION );
          }
        };
      }
      m_jTree.setCellRenderer( new G4MTreeNodeRenderer( this ) );
      m_jTree.addTreeWillExpandListener( this );
      if( !m_treeUser.isAdminApp() )
      {
        // restore the active node when the tree permanently loses the focus
        m_jTree.addFocusListener( new FocusAdapter()
        {
          public void focusLost( FocusEvent e )
          {
            // Temporary focus losses are ignored. On a permanent loss the restore listeners are
            // handed the active node, not whatever node is selected at that moment.
            if( !e.isTemporary()
              && null != m_activeTreePath )
            {
              fireNodeClick2Event( (G4MTreeNode) m_activeTreePath.getLastPathComponent(), true);
            }
          }
        });
      }
      // Single selection means valueChanged only ever deals with one path.
      m_jTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
      m_jTree.addTreeSelectionListener( this );

      m_mouseListener = new G4MTreeMouseListener( this );
      m_jTree.addMouseListener( m_mouseListener );

      m_popupListener = new G4MTreePopupListener( this );
      m_jTree.addMouseListener( m_popupListener );

      // A row height of 0 lets the renderer size each row on its own.
      m_jTree.setRowHeight( 0 );
      buildTreePane( showFindPanel );
      // A placeholder child keeps the root from being a leaf, so the user can expand it and
      // treeWillExpand can ask the model to expand the root.
      m_treeModel.insertNodeInto( new G4MTreeNode( this, "Dummy", "...", "..." ), m_rootNode, 0 );
      if( addListeners )
      {
        m_treeUser.addG4MViewListener( this );
        m_treeUser.addG4MInstanceListener( this );
        m_treeUser.addG4MInstanceModifiedListener( this );
      }

      // A tree user that is also a tree listener is registered automatically, with no separate
      // call needed.
      if( m_treeUser instanceof InterfaceG4MTreeListener )
        addG4MTreeListener( (InterfaceG4MTreeListener)m_treeUser);
      if( m_treeUser instanceof AbstractG4MContext )
        ((AbstractG4MContext) m_treeUser).setTree( this );

      if( m_treeUser.isAdminApp() )
      {
        Debug.println("G4M", "G4MTree: addModeListener and DragAndDropListener" );
        // Mode changes are received only in the admin application, so modeChanged never disables
        // the tree elsewhere.
        m_treeUser.addG4MModeListener( this );
        if( enableDragAndDrop )
          G4MTreeDragAndDrop.addDragAndDropListener( this );
      }
      m_isEnabled = true;

      // The tree must be registered with the ToolTipManager for its renderer's tooltips to be
      // shown.
      ToolTipManager.sharedInstance().registerComponent( m_jTree );

    }
    catch( Exception e )
    {
      System.err.println( "G4MTree::G4MTree() "+e );
    }
  }

  private void createDefaultIcons()
  {
    // Icons are keyed by node type, with the open-folder variant stored under the type name plus
    // "Open". An icon that is missing or cannot be loaded is simply left out of the table.
    String[] nodeTypes = { "Root",
                           "Module",
                           "Group",
                           "Class",
                           "AbstractClass",
                           "StorageClass",
                           "View",
                           "SubClass",
                           "Attribute" };

    Registry  registry = m_treeUser.getRegistry();
    m_icons = new Hashtable();

    for (int i = 0; i < nodeTypes.length; i++)
    {
      try
      {
        ImageIcon icon = registry.getImageIcon( "g4mTree." + nodeTypes[i]+ "Node.ICON" );
        if (icon != null)
        {
          m_icons.put(nodeTypes[i], icon);
        };
      }
      catch( Exception e )
      {
      }

      try
      {
        ImageIcon icon = registry.getImageIcon( "g4mTree." + nodeTypes[i]+ "Node.OPEN_ICON" );
        if (icon != null)
        {
          m_icons.put(nodeTypes[i]+"Open", icon);
        };
      }
      catch( Exception e )
      {
      }
    }
  }

  private void buildTreePane( boolean showFindPanel ) throws IMANException
  {
	this.setLayout( new BorderLayout() );

    this.add( BorderLayout.CENTER, new JScrollPane( m_jTree ) );
	if( showFindPanel )
	{
		m_findTextField = new JTextField( 20 );
		Registry registry = m_treeUser.getRegistry();
		m_findPrev = new G4MButton( registry, "g4mTreePrevButton", true, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_searchPopupButton.prev();
			}
		});
		m_findNext = new G4MButton( registry, "g4mTreeNextButton", true, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_searchPopupButton.next();
			}
		});

		try
		{
			m_searchPopupButton = new G4MTreeSearchPopupButton( this );
			m_searchPopupButton.setPageButton( m_findPrev, m_findNext );
			m_searchPopupButton.setQuickSearchTextField( m_findTextField );
		}
		catch( Exception e )
		{
			System.out.println("G4MTreeSearchPopupButton( this ) throws "+e );
		}

		m_findPanel = new JPanel();
		m_findPanel.setLayout( new HorizontalLayout( 2 ) );
		m_findPanel.setBorder( BorderFactory.createLoweredBevelBorder() );
		m_findPanel.add("right.nobind", m_findNext.getButton() );
		m_findPanel.add("right.nobind", m_findPrev.getButton() );
		if( m_searchPopupButton != null )
		  m_findPanel.add("right.nobind", m_searchPopupButton );
		m_findPanel.add("unbound.nobind", m_findTextField );
		// the find panel is not added to the tree in view only mode
		if (!isViewOnly())
			this.add( BorderLayout.SOUTH, m_findPanel );
	}
  }

  public G4MTreeNode getRootNode()
  {
    return m_rootNode;
  }

  /**
   * Get selected tree node
   * @return   the selected tree node
  */
  public G4MTreeNode getSelectedNode()
  {
    if( m_activeTreePath == null )
      return null;

    return (G4MTreeNode)m_activeTreePath.getLastPathComponent();
  }

  public void reset()
  {
    // top level refresh of root node, do not precondition refresh
    m_rootNode.refresh( false );
  }

  /**
   *  Refreshes the respective node with the passed object class
   *  @param  objectId  class to be refreshed
   *  @param  refreshAll  do we wish to refresh lower branches too
   */
  public void refresh( String objectId, boolean refreshAll, boolean canExpand )
  {
    // An id with no node in the model is ignored.
    G4MTreeNode node = findNode( objectId );
    if( node != null )
      node.refresh( refreshAll );
  }

  /**
   *  @return   the Icon Hashtable for this tree.
   */
  public Hashtable getIcons()
  {
    return m_icons;
  }

  /**
   * If true the selected nodes are rendered with the respective node specific Icon.
   *
   * @return  if true the selected nodes are rendered with the respective node specific Icon.
   */
  boolean useNodeSpecificIcons()
  {
    return m_useNodeSpecificIcons;
  }

  /**
   * Toggles the.Use of useNodeSpecificIcons flag
   * @return   the state of the use of useNodeSpecific Icon flag after the toggle
   */
  public boolean toggleUseNodeSpecificIcons()
  {
    m_useNodeSpecificIcons = !m_useNodeSpecificIcons;
    return m_useNodeSpecificIcons;
  }

  /**
   * If true the tree is shown in view only mode otherwise the view is editable
   *
   * @return  true if the tree is shown in view only mode.
   */
  public boolean isViewOnly()
  {
    return m_viewOnly;
  }
  
  /**
   * Sets whether the tree is shown in view only mode.
   */
  public void setViewOnly(boolean viewOnly)
  {
	  m_viewOnly = viewOnly;
  }

  /**
   * If true the node id is shown in the label otherwise no id is shown
   */
  public void setShowNodeId( boolean showNodeId )
  {
    m_showNodeId = showNodeId;
  }

  /**
   * If false then no node id is shown in the node label.
   *
   * @return  if true the node id is shown in the node label.
   */
  public boolean showNodeId()
  {
    return m_showNodeId;
  }

  /**
   * Toggles the showNodeId flag
   * @return   the state of the showNodeId flag after the toggle
   */
  public boolean toggleShowNodeId()
  {
    m_showNodeId = !m_showNodeId;
    return m_showNodeId;
  }

  /**
   * If true the find panel is shown at the south border of the tree otherwise not
   */
  public void setFindPanelVisible( boolean findPanelVisible )
  {
    m_findPanelVisible = findPanelVisible;
    if( m_findPanel != null )
      m_findPanel.setVisible( findPanelVisible );
  }

  /**
   * If false then the findpanel is not shown.
   *
   * @return  if true the findpanel is shown.
   */
  public boolean getFindPanelVisible()
  {
    return m_findPanelVisible;
  }

  /**
   * Sets whether the program may select a class node in the tree.
   */
  public void setViewSelectionEnabled( boolean viewSelectionEnabled )
  {
    m_viewSelectionEnabled = viewSelectionEnabled;
  }

  /**
   * If false then program can't select a class node in the tree.
   *
   * @return  if true the program can select a class node in the tree.
   */
  public boolean getViewSelectionEnabled()
  {
    return m_viewSelectionEnabled;
  }

  /**
   * If true the popup menu is shown otherwise not
   */
  public void setShowPopupMenu( boolean showPopupMenu )
  {
    m_showPopupMenu = showPopupMenu;
  }

  /**
   * If false then no popup menu is shown.
   *
   * @return  if true the popup menu is shown to the desired nodes.
   */
  public boolean getShowPopupMenu()
  {
    return m_showPopupMenu;
  }

  /**
   * If true the instance count is shown in the label otherwise no count is shown
   */
  public void setshowInstanceCount( boolean showInstanceCount )
  {
    m_showInstanceCount = showInstanceCount;
  }

  /**
   * If false then no instance count is shown in the node label.
   *
   * @return  if true the instance count is shown in the node label.
   */
  public boolean showInstanceCount()
  {
    return m_showInstanceCount;
  }

  /**
   * Toggles the showInstanceCount flag
   * @return   the state of the showInstanceCount flag after the toggle
   */
  public boolean toggleShowInstanceCount()
  {
    m_showInstanceCount = !m_showInstanceCount;
    return m_showInstanceCount;
  }

  public G4MAutoScrollingJTree getTree()
  {
    return m_jTree;
  }

  /**
   * Get the root panel that containes the tree view
   * @return the tree panel
   */
  public JPanel getRootPanel()
  {
    return m_rootPanel;
  }

  public InterfaceG4MTreeUser getTreeUser()
  {
    return m_treeUser;
  }


  public void setTreeUser( InterfaceG4MTreeUser user )
  {
    m_treeUser = user;
  }

  public void treeWillExpand( TreeExpansionEvent event ) throws ExpandVetoException
  {
    m_treeUser.getContext().setBusy( "g4mTree.Expand" );
    // Each bit is cleared with XOR, which works only because 7 has all three bits set to begin
    // with. Bit 1 follows the instance-count display and bit 4 is kept only in the admin
    // application. For example, with no instance count outside the admin app the flags are 7 ^ 1 ^
    // 4 = 2.
    int expandFlags = 7;
    if( !showInstanceCount() )
      expandFlags ^= 1;
    if( !m_treeUser.isAdminApp() )
      expandFlags ^= 4;
    m_treeModel.expand( (G4MTreeNode) event.getPath().getLastPathComponent(), expandFlags );
    m_treeUser.getContext().setIdle(null);
  }


  public void treeWillCollapse( TreeExpansionEvent event ) throws ExpandVetoException
  {
  }


  /**
   * Tree listeners are notified before the click-2 listeners.
   */
  public void valueChanged( TreeSelectionEvent e )
  {
    // a selection only taken away (a collapse, a refresh of a deleted node) clicks no node
    if( e.getNewLeadSelectionPath() == null )
      return;
    G4MTreeNode node = (G4MTreeNode) e.getNewLeadSelectionPath().getLastPathComponent();
    fireNodeClicked(node.getNodeType(), node.getNodeName());
    fireNodeClick2Event( node, false );
  }


  public void instanceChanged(boolean flush)
  {
	// Ensures that the m_activeTreePath is selected !
	selectActiveTreePath();
  }

  /**
   * Only type 1 (+1) and type 3 (-1) change the counts along the active path. Any other type is
   * ignored.
   */
  public void instanceModified( int instanceId, int modificationType )
  {
    int instanceDeltaCount = 0;

    switch( modificationType )
    {
    case 1:
      instanceDeltaCount = 1;
      break;
    case 3:
      instanceDeltaCount = -1;
    }

    if( 0 != instanceDeltaCount )
    {
      final int delta = instanceDeltaCount;
      // The count update is queued to run later on the event dispatch thread rather than inside
      // this notification.
      SwingUtilities.invokeLater( new Runnable()
      {
        public void run()
        {
          updateInstanceCountOfActiveTreePath( delta );
        }
      });
    }
  }

  public void viewChanged( String viewId )
  {
    Debug.println( "G4M", "G4MTree.viewChanged( "+viewId+" )" );

    G4MTreeNode activeNode   = (G4MTreeNode)m_jTree.getLastSelectedPathComponent();
    // A null view id or the bare "::" leaves the tree unchanged.
    if( viewId != null && !viewId.equals("::") )
    {
      // If the view is already selected, that selection only becomes the active path. Otherwise
      // the tree is expanded down to the class.
      if( activeNode != null && activeNode.getNodeName().equals( viewId ) )
      {
        setActiveTreePath( m_jTree.getSelectionPath() );
      }
      else
      {
        expandToClass( viewId, false );
      }
      selectActiveTreePath();
    }
  }

  public void expandToClass( String className )
  {
    expandToClass( className, false );
  }

  /**
   * The parent list is walked from the outermost entry down. Entries before the configured root id
   * are skipped. After that, each entry is looked up as a child of the previous one and the path
   * grows by one node, and before each expansion the model is given the name of the next entry.
   * For example, with parents {"SAM","ICM","A","B"}, root "ICM" and class "C", the active path
   * becomes ICM/A/B/C.
   */
  public void expandToClass( String className, boolean sendEvents )
  {
    Debug.println( "G4M", "G4MTree.expandToClass( "+className+", "+sendEvents+" ) root="+m_rootNodeId );

    try
    {
      if( className != null )
      {
        if( !className.equals("::") )
        {
          String parents[]   = m_treeUser.getParents( className );
          if( parents != null )
          {
            boolean rootFound = false;
            G4MTreeNode activeNode = m_rootNode;
            TreePath path = new TreePath( activeNode );
            for( int i=0; i<parents.length; i++ )
            {
              if( !rootFound )
              {
                if( m_rootNodeId.equals(parents[i]) )
                {
                  rootFound = true;
                  if( i+1 < parents.length )
                    m_treeModel.setExpandOnly( parents[i+1] );
                  // JTree.expandPath does nothing for a leaf, so a root that still looks like a
                  // leaf is expanded through the model directly.
                  if( m_treeModel.isLeaf( path.getLastPathComponent() ) )
                    m_treeModel.expand( m_rootNode, 7 );
                  else
                    m_jTree.expandPath(path);
                }
              }
              else
              {
                activeNode = m_treeModel.findChildNode( activeNode, parents[i] );
                if( activeNode != null )
                  path = path.pathByAddingChild( activeNode );
                else
                {
                  Debug.println( "G4M", "expandToClass() node = null for parent["+i+"]="+parents[i] );
                }
                if( i+1 < parents.length )
                  m_treeModel.setExpandOnly( parents[i+1] );
                else if( i+1 == parents.length )
                  m_treeModel.setExpandOnly( className );

                m_jTree.expandPath(path);
              }
            }
            if( rootFound )
            {
              activeNode = m_treeModel.findChildNode( activeNode, className );

              if( activeNode != null )
                setActiveTreePath( path.pathByAddingChild( activeNode ) );
              else if( className.indexOf( "::" ) != -1 )
                setActiveTreePath( path );
            }
            else
            {
              Debug.println( "G4M", "expandToClass() root not found" );
            }
            if( sendEvents && activeNode != null )
            {
              fireNodeClicked( activeNode.getNodeType(), activeNode.getNodeName() );
              fireNodeClick2Event( activeNode, false );
            }
          }
          else if( className.equals("SAM") )
          {
            setActiveTreePath( new TreePath( m_rootNode ) );
            if( sendEvents )
            {
              fireNodeClicked( m_rootNode.getNodeType(), m_rootNode.getNodeName() );
              fireNodeClick2Event( m_rootNode, false );
            }
          }
        }
      }
    }
    catch( Exception e )
    {
      // Any failure is reported to the user in a message box and in the debug log, and is not
      // rethrown.
      MessageBox.post( "expandToClass( "+className+" )", "" + e, "G4MTree", MessageBox.ERROR );
      Debug.println( "G4M", "expandToClass( "+className+" ) "+e );
    }
  }


  /**
   * Clears the active-path mark on every node of the old path, then marks every node of the new
   * path except the root. The path must be non-null and hold only G4MTreeNode elements.
   */
  public void setActiveTreePath( TreePath path )
  {
    if( m_activeTreePath != null )
    {
      Object[] noPath = m_activeTreePath.getPath();
      for( int i=0; i<noPath.length; i++ )
        ((G4MTreeNode)noPath[i]).setActivePathMember( false );
    }
    Object[] yesPath = path.getPath();
    for( int i=0; i<yesPath.length; i++ )
      ((G4MTreeNode)yesPath[i]).setActivePathMember( !((DefaultMutableTreeNode)yesPath[i]).isRoot() );
    m_activeTreePath = path;
    m_jTree.makeVisible( m_activeTreePath );
    m_jTree.scrollPathToVisible( m_activeTreePath );
	selectActiveTreePath();
    validate();
    repaint();
  }

  /*
   * Selects the m_activeTreePath.
   */
  private void selectActiveTreePath()
  {
	if( m_activeTreePath != null )
	{
		m_jTree.setSelectionPath( m_activeTreePath );
	}
  }


  /**
   * Only records the flag. The Swing enabled state of the component is not changed here.
   */
  public void setEnabled( boolean enabled )
  {
    Debug.println( "G4M", "G4mTree.setEnabled( "+enabled+" ) was "+m_isEnabled );
    m_isEnabled = enabled;
  }


  public boolean isEnabled()
  {
    return m_isEnabled;
  }

  /**
   * This method is invoked by clients to obtain a node of the tree.
   * @param id unique identifier to find
   * @return found node else null
   */
  public G4MTreeNode findNode( String id )
  {
    return m_treeModel.findNode( id );
  }

  public void addG4MNodeClick2Listener( InterfaceG4MNodeClick2Listener l )
  {
    if( m_g4mNodeClick2ListenerList == null )
      m_g4mNodeClick2ListenerList = new EventListenerList();
    m_g4mNodeClick2ListenerList.add( nodeClick2ListenerClass == null ? (nodeClick2ListenerClass = classForName("com.velnerix.iman.classification.common.tree.InterfaceG4MNodeClick2Listener")) : nodeClick2ListenerClass, l );
  }


  public void removeG4MNodeClick2Listener( InterfaceG4MTreeListener l )
  {
    if( m_g4mNodeClick2ListenerList != null )
      m_g4mNodeClick2ListenerList.remove( nodeClick2ListenerClass == null ? (nodeClick2ListenerClass = classForName("com.velnerix.iman.classification.common.tree.InterfaceG4MNodeClick2Listener")) : nodeClick2ListenerClass, l );
  }


  public void addG4MTreeListener( InterfaceG4MTreeListener l )
  {
    if( m_g4mTreeListenerList == null )
      m_g4mTreeListenerList = new EventListenerList();
    m_g4mTreeListenerList.add( treeListenerClass == null ? (treeListenerClass = classForName("com.velnerix.iman.classification.common.tree.InterfaceG4MTreeListener")) : treeListenerClass, l );
  }

  public void removeG4MTreeListener( InterfaceG4MTreeListener l )
  {
    if( m_g4mTreeListenerList != null )
      m_g4mTreeListenerList.remove( treeListenerClass == null ? (treeListenerClass = classForName("com.velnerix.iman.classification.common.tree.InterfaceG4MTreeListener")) : treeListenerClass, l );
  }

  /**
   * Runs the listeners at once when already on the event dispatch thread, and otherwise queues
   * them there.
   */
  protected void fireNodeClick2Event( G4MTreeNode clickedNode, boolean restore )
  {
    class NodeClick2Runner implements Runnable
    {
      G4MTreeNode node;
      boolean     restore;
      public NodeClick2Runner( G4MTreeNode node, boolean restore )
      {
        this.node = node;
        this.restore = restore;
      }
      public void run()
      {
        if( m_g4mNodeClick2ListenerList != null )
        {
          Object[] listeners = m_g4mNodeClick2ListenerList.getListenerList();

          // EventListenerList stores pairs of (class, listener). Walking from the end in steps of
          // two notifies the most recently added listener first.
          for( int i = listeners.length-2; i>=0; i-=2 )
          {
            if( listeners[i] == (nodeClick2ListenerClass == null ? (nodeClick2ListenerClass = classForName("com.velnerix.iman.classification.common.tree.InterfaceG4MNodeClick2Listener")) : nodeClick2ListenerClass) )
            {
              try
              {
                if( restore )
                  ((InterfaceG4MNodeClick2Listener) listeners[i+1]).restore( node );
                else
                  ((InterfaceG4MNodeClick2Listener) listeners[i+1]).nodeClicked( node );
              }
              catch( Exception e )
              {
              }
            }
          }
        }
      }
    }
    NodeClick2Runner nodeClick2Runner = new NodeClick2Runner( clickedNode, restore );

    if ( SwingUtilities.isEventDispatchThread() )
    {
		nodeClick2Runner.run();
	}
	else
	{
    	SwingUtilities.invokeLater( nodeClick2Runner );
	}
  }

  protected void fireNodeClicked(final String nodeType, final String nodeName)
  {
    if( m_g4mTreeListenerList != null )
    {
      Object[] listeners = m_g4mTreeListenerList.getListenerList();

      for( int i = listeners.length-2; i>=0; i-=2 )
      {
        if( listeners[i] == (treeListenerClass == null ? (treeListenerClass = classForName("com.velnerix.iman.classification.common.tree.InterfaceG4MTreeListener")) : treeListenerClass) )
        {
          final InterfaceG4MTreeListener itl = (InterfaceG4MTreeListener) listeners[i+1];

          try
          {
            Utilities.invokeNow(new Runnable()
            {
              public void run()
              {
                itl.nodeClicked( nodeType, nodeName );
              }
            });
          }
          catch( Exception e )
          {
          }
        }
      }
    }
  }

  protected void fireNodeSelected(final String nodeType, final String nodeName)
  {
    if( m_g4mTreeListenerList != null )
    {
      Object[] listeners = m_g4mTreeListenerList.getListenerList();
      for( int i = listeners.length-2; i>=0; i-=2 )
      {
        if( listeners[i] == (treeListenerClass == null ? (treeListenerClass = classForName("com.velnerix.iman.classification.common.tree.InterfaceG4MTreeListener")) : treeListenerClass) )
        {
          final InterfaceG4MTreeListener itl = (InterfaceG4MTreeListener) listeners[i+1];

          try
          {
            Utilities.invokeNow(new Runnable()
            {
              public void run()
              {
                itl.nodeSelected( nodeType, nodeName );
              }
            });
          }
          catch( Exception e )
          {
          }
        }
      }
    }
  }

  public void fireNodeCommand(final String command, final String nodeType, final String nodeName)
  {
    if( m_g4mTreeListenerList != null )
    {
      Object[] listeners = m_g4mTreeListenerList.getListenerList();
      for( int i = listeners.length-2; i>=0; i-=2 )
      {
        if( listeners[i] == (treeListenerClass == null ? (treeListenerClass = classForName("com.velnerix.iman.classification.common.tree.InterfaceG4MTreeListener")) : treeListenerClass) )
        {
          final InterfaceG4MTreeListener itl = (InterfaceG4MTreeListener) listeners[i+1];

          try
          {
            Utilities.invokeNow(new Runnable()
            {
              public void run()
              {
                itl.nodeCommand( command, nodeType, nodeName );
              }
            });
          }
          catch( Exception e )
          {
          }
        }
      }
    }
  }


  public void modeChanged()
  {
    switch( m_treeUser.getMode() )
    {
    // Modes 4 and 8 disable the tree, and every other mode enables it.
    case 4:
    case 8:
    {
      setEnabled(false);
    }
    break;
    default:
      setEnabled(true);
    }
  }

  public void setReducedClassList(String[] reducedClassList)
  {
	m_reducedClassList = reducedClassList;
	m_treeModel.setReducedClassList(m_reducedClassList);
  }

  public String[] getReducedClassList()
  {
	return m_reducedClassList;
  }

  /**
   * A given descriptor wins. Otherwise a configured root of "SAM" gets a synthetic "Root" node,
   * and in all other cases the child with id "ICM" under "SAM" becomes the root. In that last case
   * its id and label replace the registry values and its subtype is set to "Root".
   */
  private void initRootNode( ICSHierarchyNodeDescriptor rootNodeDescriptor )
  {
    if( rootNodeDescriptor != null )
    {
      m_rootNodeId = rootNodeDescriptor.getId();
      m_rootNodeLabel = rootNodeDescriptor.getName();
      m_rootNode = new G4MTreeNode( this, rootNodeDescriptor );
    }
    else if( m_rootNodeId.equals( "SAM" ) )
    {
      m_rootNode = new G4MTreeNode( this, "Root", m_rootNodeId, m_rootNodeId+" "+m_rootNodeLabel );
    }
    else
    {
      ICSHierarchyNodeDescriptor sam[] = m_treeUser.getChildren( "SAM", 0 );
      if( null != sam )
      {
        for( int j=0; j< sam.length; j++ )
        {
          if( sam[j].getId().equals( "ICM" ) )
          {
            m_rootNodeId = sam[j].getId();
            m_rootNodeLabel = sam[j].getName();
            sam[j].setSubType( "Root" );
            m_rootNode = new G4MTreeNode( this, sam[j] );
            break;
          }
        }
      }
    }
  }

  /**
   * The field is static, so the node to paste is shared by every G4MTree instance, even though it
   * is written through this.
   */
  public void setNodeToPaste(G4MTreeNode nodeToPaste)
  {
    this.m_nodeToPaste = nodeToPaste;
  }

  public G4MTreeNode getNodeToPaste()
  {
    return m_nodeToPaste;
  }

  public void updateInstanceCountOfActiveTreePath( int delta )
  {
    // Requires an active tree path. Starting at the active node, the delta is added to every
    // ancestor's descriptor count, stopping at the "Root" node or at the first node without a
    // descriptor. With delta +1 on a class three levels below the root, three counts each rise by
    // one.
    G4MTreeNode activeNode = (G4MTreeNode)m_activeTreePath.getLastPathComponent();
    G4MTreeNode lastNode = activeNode;
    ICSHierarchyNodeDescriptor descr;
    while( activeNode != null
      && (descr = activeNode.getICSDescriptor()) != null
      && !activeNode.getNodeType().equals("Root") )
    {
      int oldCount = descr.getInstanceCount();
      int newCount = oldCount + delta;
      descr.setInstanceCount( newCount );
      activeNode.setNodeLabel();
      lastNode = activeNode;
      activeNode = (G4MTreeNode)lastNode.getParent();
    }
    ((G4MTreeModel)m_jTree.getModel()).reload( lastNode );
  }

  /**
   * A missing class is turned into NoClassDefFoundError with the original exception as its cause.
   * initCause returns Throwable, which is why the cast is needed.
   */
  static Class classForName( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch( ClassNotFoundException e )
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
  
  /**
   * These fields start null and are filled on the first lookup of each class name.
   */
  static Class frameClass;
  static Class nodeClick2ListenerClass;
  static Class treeListenerClass;
}
