/*
 * Shows the access manager rules of the active classification hierarchy object in an
 * InClassRuleTree with move-up and move-down buttons beside it, and edits the selected rule's
 * access list in a NamedACLPanel below. The constructor registers the panel as an instance and
 * mode listener on the G4M context. instanceChanged detaches the panel, re-attaches it to the
 * hierarchy details UI, resets the tree and recomputes m_userMayModify. modeChanged combines the
 * flag that instanceChanged last set with the context mode to decide read-only. Tree selection
 * drives m_selectedNode, which the rule hooks for the base class read.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.accessmanager.AbstractAMRulePanel;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MConstants;
import com.velnerix.iman.classification.common.InterfaceG4MInstanceListener;
import com.velnerix.iman.classification.common.InterfaceG4MModeListener;
import com.velnerix.iman.classification.icadmin.AbstractICAdminSubContext;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.classification.ics.ICSAdminHierarchyObject;
import com.velnerix.iman.common.acl.NamedACLPanel;
import com.velnerix.iman.common.amrule.AMRuleTreeNode;
import com.velnerix.iman.kernel.IMANComponentAMTree;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AIFImageIcon;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

//---                                                                                     
//---  Class: InClassRulePanel
//---  Description: This panel displays the access manager rules of the active hierarchy object and allows
//---                the rules to be reordered and their access control lists to be edited.

public class InClassRulePanel extends AbstractAMRulePanel implements InterfaceG4MInstanceListener, InterfaceG4MModeListener, InterfaceTreeModelListener
	{
	protected InClassRuleTree m_tree;
	protected ICAdminContext m_context;
	/**
	 * Set only in instanceChanged and read by modeChanged, so the read-only decision follows the
	 * last hierarchy object shown.
	 */
	protected boolean m_userMayModify = false;
	protected JButton m_moveUpButton;
	protected JButton m_moveDownButton;
	/**
	 * These statics are shared by every instance and filled once by the static initializer below.
	 */
	protected static Border m_border;
	protected static ImageIcon m_moveUpIcon;
	protected static ImageIcon m_moveDownIcon;
	protected static String m_moveUpMessage;
	protected static String m_moveDownMessage;
	protected static Dimension m_preferredButtonSize;
    static 
		{
		// The lowered bevel is the outer border, and the empty border adds padding inside it: 2
		// pixels top, 5 left, 2 bottom and 2 right.
		EmptyBorder l_spaceBorder = new EmptyBorder( 2, 5, 2, 2 );
		Border l_bevelBorder = BorderFactory.createBevelBorder( BevelBorder.LOWERED );
		m_border = new CompoundBorder( l_bevelBorder, l_spaceBorder );

		// Icons and status texts come from the access manager registry; each icon falls back to a
		// bundled default image when its key yields null.
		Registry l_registry = Registry.getRegistry( "com.velnerix.iman.accessmanager.accessmanager" );
		m_moveUpIcon = l_registry.getImageIcon( "moveUpAMRuleTreeAction.ICON" );
		if ( m_moveUpIcon == null )
			{
			m_moveUpIcon = AIFImageIcon.getImageIcon( InClassRulePanel.class.getName(), "images/defaultaction.gif" );
			}
		m_moveDownIcon = l_registry.getImageIcon( "moveDownAMRuleTreeAction.ICON" );
		if ( m_moveDownIcon == null )
			{
			m_moveDownIcon = AIFImageIcon.getImageIcon( InClassRulePanel.class.getName(), "images/defaultaction.gif" );
			}
		// The fallback value is the key itself with a prefix, so a missing entry shows up visibly
		// as text.
		m_moveUpMessage = l_registry.getString( "moveUp.MESSAGE", "!!!moveUp.MESSAGE" );
		m_moveDownMessage = l_registry.getString( "moveDown.MESSAGE", "!!!moveDown.MESSAGE" );

		// square buttons
		m_preferredButtonSize = new JButton( m_moveUpIcon ).getPreferredSize();
		// Forces the size square using the icon button's height; for example, a preferred size of
		// 28x22 becomes 22x22.
		m_preferredButtonSize.width = m_preferredButtonSize.height;
		}

    public InClassRulePanel( ICAdminContext p_context )
        {
        super( p_context.getContext().getSession() );
		m_context = p_context;
		AbstractG4MContext context = m_context.getContext();
		context.addG4MInstanceListener( this );
		context.addG4MModeListener( this );
		initialize();
		// The panel starts read-only with the INCLASS privileges enabled, and stays so until
		// modeChanged clears the flag.
		namedACLPanel.setPrivilegesEnabled( G4MConstants.INCLASS_PRIVILEGES, true );
		setReadOnlyFlag( true );
		}
    /**
     * The ACL panel is created before the main panel; the tree and buttons go north, the ACL table
     * center and the base class button panel south.
     */
    protected void initialize()
        {
        selectedRule = null;
        m_selectedNode = null;
        r = Registry.getRegistry(this);
        createNamedACLPanel();
        createMainPanel();
        setLayout( new BorderLayout(2,2) );
        setBorder( new EmptyBorder(2,2,2,2) ); 
        add(mainPanel,BorderLayout.NORTH);
        add(namedACLPanel,BorderLayout.CENTER);
        add( createButtonPanel(), BorderLayout.SOUTH);
        }
    public void removeTreeListener( IMANSession p_session )
		{
		p_session.removeAIFComponentEventListener( m_tree );
		}
	/**
	 * Removing the panel from its parent lets instanceChanged add it again to whichever holder
	 * belongs to the newly active object.
	 */
	protected void clear()
		{
		m_tree.removeAll();
        selectedRule = null;
        Container l_parent = getParent();
        if ( null != l_parent )
			{
            l_parent.remove( this );
			}
		}
	// <editor-fold desc="Interface Implementations">

	public void instanceChanged( boolean p_changeInProgress )
		{
		// clear runs first, so if the active sub-context is not a hierarchy context or its UI is
		// not ICAHierarchyDetails, the panel stays detached.
		clear();
		AbstractICAdminSubContext l_activeContext = m_context.getActiveSubContext();
		if ( l_activeContext instanceof ICAHierarchyContext )
			{
			ICAHierarchyContext l_hierarchyContext = (ICAHierarchyContext) l_activeContext;
			JPanel l_uiPanel = l_hierarchyContext.getActiveUI();
			if ( l_uiPanel instanceof ICAHierarchyDetails )
				{
				ICAHierarchyDetails l_hierarchyDetailsUI = (ICAHierarchyDetails) l_uiPanel;
                Container l_container = l_hierarchyDetailsUI.getAMPanelHolder();
				l_container.add( this, BorderLayout.CENTER );
				m_tree.reset();

				AbstrcatICSAdminObject l_icsAdminObject = l_hierarchyContext.getActiveObject();
				if ( l_icsAdminObject instanceof ICSAdminHierarchyObject )
					{
					ICSAdminHierarchyObject l_icsAdminHierarchyObject = (ICSAdminHierarchyObject) l_icsAdminObject;
					// Bit 8 of the access flags decides the flag; for example, flags 12 give 12 &
					// 8 = 8 and so true, while flags 4 give 0 and so false. If the active object
					// is not an ICSAdminHierarchyObject, the flag keeps its previous value.
					if ( l_icsAdminHierarchyObject.isAMObject() )
						{
						// This is granted only for AM hierarchy objects; any other object
						// clears it.
						m_userMayModify = ( 0 != ( l_icsAdminHierarchyObject.getAccessFlags() & 8 ) );
						}
					else
						{
						m_userMayModify = false;
						}
					}
				l_hierarchyDetailsUI.enableAccessControl();
				}
			}
		}

	public void modeChanged()
		{
		int l_mode = m_context.getMode();
		// The panel is editable only when the user may modify and the mode is 4 or 8; for example,
		// with the flag true, mode 4 gives false (editable) and mode 2 gives true (read-only).
		setReadOnlyFlag( ( ! m_userMayModify || ( l_mode != 4 && l_mode != 8 ) ) );
		}

	// </editor-fold>

	protected void setAsReadOnly( boolean p_isReadOnly )
		{
		// Only disabling happens here; valueChanged re-enables the buttons according to the
		// selected node's position among its siblings.
		if ( p_isReadOnly )
			{
			m_moveUpButton.setEnabled( false );
			m_moveDownButton.setEnabled( false );
			}
		super.setAsReadOnly( p_isReadOnly );
		}

	protected void createNamedACLPanel()
        {
		// The anonymous ACL panel treats every row as removable. Before saving, it fetches the AM
		// tree, and any IMANException from that fetch or from the save returns false.
		namedACLPanel = new NamedACLPanel( session )
			{
			public boolean isRowRemovable(int row)
				{
				return true;
				}
			public boolean saveAccessChanges()
				{
				boolean l_returnStatus;
				try
					{
					session.getIMANAccessControlService().getAMTree();
					l_returnStatus = super.saveAccessChanges();
					}
				catch (IMANException e)
					{
					l_returnStatus = false;
					}
				return l_returnStatus;
				}
			};
        namedACLPanel.setTableViewportSize(-1,0);
        }

	protected void createMainPanel()
		{
		m_tree = new InClassRuleTree( m_context, this );
		m_tree.setBorder( m_border );

		m_moveUpButton = new JButton( m_moveUpIcon );
		// The handler does nothing when no rule is selected. It shows a status message during the
		// move and reports any exception in a message box on the enclosing frame.
		m_moveUpButton.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent actionEvent)
				{
				IMANComponentAMTree l_amTree = getSelectedRule();
				if ( null != l_amTree )
					{
					try
						{
						IMANSession l_session = m_context.getContext().getSession();
						l_session.setStatus( m_moveUpMessage );
						l_amTree.moveUp();
						l_session.setReadyStatus();
						}
					catch ( Exception e )
						{
						MessageBox.post( (Frame) SwingUtilities.getAncestorOfClass( Frame.class, InClassRulePanel.this ), e );
						}
					}
				}
			} );
		m_moveDownButton = new JButton( m_moveDownIcon );
		m_moveDownButton.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent actionEvent)
				{
				IMANComponentAMTree l_amTree = getSelectedRule();
				if ( null != l_amTree )
					{
					try
						{
						IMANSession l_session = m_context.getContext().getSession();
						l_session.setStatus( m_moveDownMessage );
						l_amTree.moveDown();
						l_session.setReadyStatus();
						}
					catch ( Exception e )
						{
						MessageBox.post( (Frame) SwingUtilities.getAncestorOfClass( Frame.class, InClassRulePanel.this ), e );
						}
					}
				}
			} );
		// Both buttons share the square size computed in the static initializer.
		m_moveUpButton.setPreferredSize( m_preferredButtonSize );
		m_moveDownButton.setPreferredSize( m_preferredButtonSize );

		JPanel l_buttons = new JPanel();
		l_buttons.setLayout( new BoxLayout( l_buttons, BoxLayout.Y_AXIS ) );
		l_buttons.add( m_moveUpButton );
		l_buttons.add( m_moveDownButton );

		JPanel l_treePanel = new JPanel( new BorderLayout( 2, 2 ) );
		l_treePanel.add( m_tree, BorderLayout.CENTER );
		l_treePanel.add( l_buttons, BorderLayout.EAST );

		mainPanel = new JPanel(new BorderLayout());
		mainPanel.add( l_treePanel, BorderLayout.WEST );

		// Selection changes arrive in valueChanged, which updates m_selectedNode, the ACL shown
		// and the button states.
		m_tree.addTreeSelectionListener(this);
		}

	/**
	 * Returns null unless the active sub-context is a hierarchy context.
	 */
	protected AbstrcatICSAdminObject getActiveObject()
		{
		AbstrcatICSAdminObject l_icsAdminObject = null;
		AbstractICAdminSubContext l_activeContext = m_context.getActiveSubContext();
		if ( l_activeContext instanceof ICAHierarchyContext )
			{
			l_icsAdminObject = ((ICAHierarchyContext)l_activeContext).getActiveObject();
			}
		return l_icsAdminObject;
		}

	/**
	 * A top-level rule node acts as its own parent; any deeper node yields its tree parent, and no
	 * selection yields null.
	 */
	protected AMRuleTreeNode getParentNode()
		{
		AMRuleTreeNode l_parentNode = null;

		if ( null != m_selectedNode )
			{
			if ( m_tree.isRootRuleNode(m_selectedNode) )
				{
				l_parentNode = m_selectedNode;
				}
			else
				{
				l_parentNode = (AMRuleTreeNode) m_selectedNode.getParent();
				}
			}
		return l_parentNode;
		}

	/**
	 * Looks up the AM rule argument for the root type of the parent node; any exception, such as a
	 * failed cast when the active object is not a hierarchy object, yields null.
	 */
	protected String getValue()
		{
		String l_value = null;
		try
			 {
			 l_value = ((ICSAdminHierarchyObject)getActiveObject()).getAMRuleArgument(m_tree.getRootType(getParentNode()));
			 }
		catch(Exception e)
			 {
			 }
		return l_value;
		}

	// <editor-fold desc="TreeModelListener">

    public void treeNodesChanged(final TreeModelEvent event)
    	{
		// A changed node re-runs the selection logic so that the ACL and buttons refresh;
		// valueChanged ignores its event argument.
		valueChanged( null );
    	}

    public void treeNodesInserted(final TreeModelEvent event)
    	{
    	}

    public void treeNodesRemoved(final TreeModelEvent event)
    	{
    	}

    public void treeStructureChanged(final TreeModelEvent event)
    	{
    	}

	// </editor-fold>

	public boolean okToChangeSelection()
		{
		// Returns whatever recordAccessChanges reports about the pending ACL edits.
		return namedACLPanel.recordAccessChanges();
		}

    /**
     * Tracing the cases: the root itself (no parent) clears the selection. A top-level rule under
     * the root skips the walk, keeps both move buttons disabled and compares its own index under
     * the root. A deeper node walks up to its top-level ancestor, and when writable enables the
     * moves by its sibling index; for example, index 0 of 3 enables only down, and index 2 of 3
     * enables only up.
     */
    public void valueChanged(final TreeSelectionEvent tse)
		{
		TreePath l_path = m_tree.getSelectionPath();
		IMANComponentAMTree l_ruleToShow = null;
		boolean l_enableMoveUp = false;
		boolean l_enableMoveDown = false;
		if ( null == l_path )
			{
			m_selectedNode = null;
			}
		else
			{
			m_selectedNode = (AMRuleTreeNode) l_path.getLastPathComponent();
			AMRuleTreeNode l_parentNode = (AMRuleTreeNode) m_selectedNode.getParent();
			if ( null == l_parentNode )
				{
				m_selectedNode = null;
				}
			else
				{
				l_ruleToShow = (IMANComponentAMTree) m_selectedNode.getUserObject();
				AMRuleTreeNode l_temp = l_parentNode;
				AMRuleTreeNode l_node = m_selectedNode;
				if ( ! l_parentNode.isRoot() )
					{
					// walk up to the top level rule node below the root
					do
						{
						l_node = l_temp;
						l_temp = (AMRuleTreeNode) l_temp.getParent();
						}
					while ( ! l_temp.isRoot() );

					if ( ! readOnlyFlag )
						{
						int l_index = l_parentNode.getIndex( m_selectedNode );
						if ( 0 != l_index )
							{
							l_enableMoveUp = true;
							}
						if ( l_index < l_parentNode.getChildCount() - 1 )
							{
							l_enableMoveDown = true;
							}
						}
					}
				// Write privileges are enabled only when the selected node's top-level ancestor is
				// the root's first child.
				namedACLPanel.setSpecialPrivilegesEnabled( G4MConstants.WRITE_PRIVILEGES, ( 0 == l_temp.getIndex( l_node ) ) );
				}
			}
		setComponent( l_ruleToShow );
		m_moveUpButton.setEnabled( l_enableMoveUp );
		m_moveDownButton.setEnabled( l_enableMoveDown );
		}

    /**
     * A top-level rule node is initialized and supplies its own rule; a deeper node supplies its
     * parent's rule.
     */
    protected IMANComponentAMTree getParentRule()
        {
		IMANComponentAMTree l_amRule = null;
        if (null != m_selectedNode)
			{
            if (m_tree.isRootRuleNode(m_selectedNode))
				{
				m_tree.initializeRule(m_selectedNode);
                l_amRule = (IMANComponentAMTree) m_selectedNode.getUserObject();
				}
            else
				{
                AMRuleTreeNode parentNode = (AMRuleTreeNode) m_selectedNode.getParent();
                l_amRule = (IMANComponentAMTree) parentNode.getUserObject();
				}
           }
		return l_amRule;
		}

    /**
     * Returns the selected node's own rule unless it is a top-level rule node, and null in that
     * case or when nothing is selected.
     */
    protected IMANComponentAMTree getPreviousRule()
        {
		IMANComponentAMTree l_amRule = null;
        if ((null != m_selectedNode) && ! m_tree.isRootRuleNode(m_selectedNode))
			{
           l_amRule = (IMANComponentAMTree) m_selectedNode.getUserObject();
			}
		return l_amRule;
		}

	protected String getCondition()
        {
		return "Has Attribute";
		}

	/**
	 * Top-level rule nodes are neither modifiable nor deletable; every other node is both.
	 */
	protected boolean isModifiable()
		{
		return ( ! m_tree.isRootRuleNode( m_selectedNode ) );
		}

	protected boolean isDeletable()
		{
		return isModifiable();
		}
	}
