/*
 * Builds and runs the right-click menu for one tree node type, whose items depend on that type and
 * on admin mode. The constructor fixes the item list, show() binds the menu to the clicked node
 * and refreshes its header, check marks and Paste item, and actionPerformed dispatches on the
 * clicked item's text. Cut and Copy keep the pending action, source path and Paste item in static
 * fields, so a Paste set up in one popup can appear in a popup of another node type. show() must
 * run before any item fires, because actionPerformed acts on the node that show() stored.
 */
package com.velnerix.iman.classification.common.tree;

import com.velnerix.util.iPopupMenu;

import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * This class represents a PopupMenu for the different
 * types of nodes found in the tree.
 */
public class G4MTreePopup implements ActionListener
{

    /**
     * Constructor.
     * @param tree enclosing tree
     * @param popupType node type the menu is built for
     * @param adminMode whether admin menu items are added
     */
    public G4MTreePopup( G4MTree tree, String popupType, boolean adminMode )
    {
        m_tree = tree;
 
        m_adminMode = adminMode;

        // The menu must exist before addPopupHeader, which adds the header straight into
        // m_popupMenu.
        m_popupMenu = new iPopupMenu();

        // Add menu header
        addPopupHeader( popupType );

        // Add menu items
        if ( popupType.equals( "Group" ) )
        {
            // Expand and Collapse are added disabled for Group nodes, so Refresh is the only one
            // of these three that can fire here.
            addMenuItem( m_popupMenu, "Expand", false );
            addMenuItem( m_popupMenu, "Collapse", false );
            addMenuItem( m_popupMenu, "Refresh", true );

            if ( m_adminMode )
            {
                m_popupMenu.addSeparator();
                // "Add ..." texts match no branch in actionPerformed and are passed on unchanged
                // to the tree as node commands.
                addMenuItem( m_popupMenu, "Add Image", true );
                m_popupMenu.addSeparator();
                addMenuItem( m_popupMenu, "Add Group", true );
                addMenuItem( m_popupMenu, "Add Class", true );
                m_popupMenu.addSeparator();
                // "Cut Group" and "Copy Group" are caught by the "Cut " and "Copy " prefix tests
                // in actionPerformed, which record the node for a later Paste instead of firing a
                // command.
                addMenuItem( m_popupMenu, "Cut Group", true );
                addMenuItem( m_popupMenu, "Copy Group", true );
            }
        }
        else if ( popupType.equals( "Class" ) )
        {
            addMenuItem( m_popupMenu, "Select", true );
            addMenuItem( m_popupMenu, "Expand", false );
            addMenuItem( m_popupMenu, "Collapse", false );
            addMenuItem( m_popupMenu, "Refresh", true );

            if ( m_adminMode )
            {
                m_popupMenu.addSeparator();
                addMenuItem( m_popupMenu, "Add Image", true );
                m_popupMenu.addSeparator();
                addMenuItem( m_popupMenu, "Add Class", true );
                addMenuItem( m_popupMenu, "Add View", true );
                addMenuItem( m_popupMenu, "Add SubClass", true );
                m_popupMenu.addSeparator();
                addMenuItem( m_popupMenu, "Cut Class", true );
                addMenuItem( m_popupMenu, "Copy Class", true );
            }
        }
        else if ( popupType.equals( "StorageClass" ) )
        {
            addMenuItem( m_popupMenu, "Select", true );
            addMenuItem( m_popupMenu, "Expand", false );
            addMenuItem( m_popupMenu, "Collapse", false );
            addMenuItem( m_popupMenu, "Refresh", true );

            if ( m_adminMode )
            {
                m_popupMenu.addSeparator();
                addMenuItem( m_popupMenu, "Add Image", true );
                m_popupMenu.addSeparator();
                addMenuItem( m_popupMenu, "Add Class", true );
                addMenuItem( m_popupMenu, "Add View", true );
                m_popupMenu.addSeparator();
                addMenuItem( m_popupMenu, "Cut Class", true );
                addMenuItem( m_popupMenu, "Copy Class", true );
            }
        }
        else if ( popupType.equals( "SMLClass" ) )
        {
            addMenuItem( m_popupMenu, "Select", true );
            addMenuItem( m_popupMenu, "Expand", false );
            addMenuItem( m_popupMenu, "Collapse", false );
            addMenuItem( m_popupMenu, "Refresh", true );

            if ( m_adminMode )
            {
                m_popupMenu.addSeparator();
                addMenuItem( m_popupMenu, "Add Image", true );
                m_popupMenu.addSeparator();
                addMenuItem( m_popupMenu, "Add Class", true );
                addMenuItem( m_popupMenu, "Add SubClass", true );
                // This item exists only in the SMLClass menu and is forwarded as a node command
                // like the other admin items.
                addMenuItem( m_popupMenu, "Migrate SubClasses", true );
                m_popupMenu.addSeparator();
                addMenuItem( m_popupMenu, "Cut Class", true );
                addMenuItem( m_popupMenu, "Copy Class", true );
            }
        }
        else if ( popupType.equals( "View" ) || popupType.equals( "SubClass" ) )
        {
            // View and SubClass
            addMenuItem( m_popupMenu, "Select", true );

            if ( m_adminMode )
            {
                m_popupMenu.addSeparator();
                addMenuItem( m_popupMenu, "Add Image", true );
                m_popupMenu.addSeparator();
                // The text is built from the type, so a View gives "Cut View" and "Copy View",
                // which still match the prefix tests in actionPerformed.
                addMenuItem( m_popupMenu, "Cut " + popupType, true );
                addMenuItem( m_popupMenu, "Copy " + popupType, true );
            }
        }
        else if ( popupType.equals( "Root" ) || popupType.equals( "Module" ) )
        {
            // Root and Module
            addMenuItem( m_popupMenu, "Expand", true );
            addMenuItem( m_popupMenu, "Collapse", true );
            addMenuItem( m_popupMenu, "Refresh", true );

            if ( m_adminMode )
            {
                m_popupMenu.addSeparator();
                // Unlike in the other menus, Add Image is added disabled for Root and Module.
                addMenuItem( m_popupMenu, "Add Image", false );
                m_popupMenu.addSeparator();
                addMenuItem( m_popupMenu, "Add Group", true );
                addMenuItem( m_popupMenu, "Add Class", true );
            }

            // Both check states are read from the tree when this menu is built and again on each
            // show. Clicking flips the item's own check mark, and actionPerformed flips the tree
            // flag to match.
            m_popupMenu.addSeparator();

            // Add MenuItems
            addCheckBoxMenuItem( m_popupMenu, "Show Node Id's", true,
                    m_tree.showNodeId() );
            addCheckBoxMenuItem( m_popupMenu, "Show Instance Count", true,
                    m_tree.showInstanceCount() );
        }
    }

    /**
     * Show popupMenu.
     * @param treeNode node the menu is shown for
     * @param component invoking component
     * @param x x position
     * @param y y position
     */
    public void show( G4MTreeNode treeNode, Component component, int x, int y )
    {
        // Stored so that later clicks in actionPerformed act on this node; the same popup object
        // is reused for every node it is shown for.
        m_treeNode  = treeNode;

        // The header title set at construction is replaced here with node type and name joined by
        // two spaces, for example "Class  X".
        m_popupHeader.setText( m_treeNode.getNodeType() + "  " + m_treeNode.getNodeName() );

        // Paste is added or removed before the menu becomes visible, so its presence reflects the
        // pending Cut or Copy and the current selection.
        addAdditionalMenuItems();

        // Root and Module popups each own separate check boxes over the same tree flags, so a
        // toggle in one leaves the other stale until it is resynced here.
        Component[] items = m_popupMenu.getComponents();
        for ( int i = 0; i < items.length; i++ )
        {
            if ( items[i] instanceof JCheckBoxMenuItem )
            {
                JCheckBoxMenuItem checkBoxMI = (JCheckBoxMenuItem) items[i];
                if ( checkBoxMI.getText().equals( "Show Node Id's" ) )
                {
                    checkBoxMI.setSelected( m_tree.showNodeId() );
                }
                else if ( checkBoxMI.getText().equals( "Show Instance Count" ) )
                {
                    checkBoxMI.setSelected( m_tree.showInstanceCount() );
                }
            }
        }

        m_popupMenu.show( component, x, y );
    }

//  PRIVATE METHODS

    /**
     * Add More MenuItems as needed ...
     */
    private void addAdditionalMenuItems()
    {
        // Add "Paste" MenuItem
        if ( m_adminMode && m_pasteMenuItem != null )
        {
            // The stored source path is tested against the tree's current selection, which is not
            // necessarily the node passed to show().
            int dropAction = G4MTreeDragAndDrop.testDropTarget( m_pasteSourcePath,
                    m_tree.getTree().getSelectionPath(), m_tree );

            // ACTION_COPY_OR_MOVE accepts either pending action; otherwise the drop action the
            // tree allows must match the pending Cut (MOVE) or Copy (COPY).
            if ( ( dropAction == DnDConstants.ACTION_COPY_OR_MOVE )
                    || ( dropAction == DnDConstants.ACTION_COPY && m_moveOrCopyAction.equals( COPY ) )
                    || ( dropAction == DnDConstants.ACTION_MOVE && m_moveOrCopyAction.equals( MOVE ) ) )
            {
                // The parent check keeps the item and its listener from being added twice, which
                // would make one click paste twice.
                if ( m_pasteMenuItem.getParent() != m_popupMenu )
                {
                    m_popupMenu.add( m_pasteMenuItem );
                    m_pasteMenuItem.addActionListener( this );
                }
            }
            else if ( m_pasteMenuItem.getParent() == m_popupMenu )
            {
                // When the target does not accept the pending action, the item is taken off this
                // menu and stops reporting to this popup.
                m_popupMenu.remove( m_pasteMenuItem );
                m_pasteMenuItem.removeActionListener( this );
            }
        }
    }

    /**
     * Create PopupMenu header (=title).
     * @param type
     */
    private void addPopupHeader( String type )
    {
        m_popupHeader = new JMenuItem( type );

        Font font = m_popupHeader.getFont();
        // The header uses the default menu font, italic and one point smaller.
        Font font2 = new Font( font.getName(), Font.ITALIC, font.getSize() - 1 );
        m_popupHeader.setFont( font2 );
        m_popupHeader.setForeground( SystemColor.activeCaptionText );
        m_popupHeader.setBackground( SystemColor.controlShadow );

        // The header gets no action listener, so clicking it does nothing; two separators follow
        // it.
        m_popupMenu.add( m_popupHeader );
        m_popupMenu.addSeparator();
        m_popupMenu.addSeparator();
    }

    /**
     * Add a menu item listened to by this popup.
     * @param popupMenu menu to add to
     * @param text item text
     * @param enable whether the item is enabled
     */
    private void addMenuItem(  JPopupMenu popupMenu, String text, boolean enable )
    {
        // add(String) creates the JMenuItem and returns it, so the listener and enabled state
        // apply to the item actually shown.
        JMenuItem menuItem = popupMenu.add( text );
        menuItem.addActionListener( this );
        menuItem.setEnabled( enable );
    }

    /**
     * Add a check box menu item listened to by this popup.
     * @param popupMenu menu to add to
     * @param text item text
     * @param enable whether the item is enabled
     * @param selected initial check state
     */
    private void addCheckBoxMenuItem( JPopupMenu popupMenu, String text, boolean enable,
            boolean selected )
    {
        // The initial check state is only a starting value; show() resets it from the tree each
        // time.
        JCheckBoxMenuItem checkBoxMI = new JCheckBoxMenuItem( text, selected );

        JMenuItem menuItem = popupMenu.add( checkBoxMI );
        menuItem.addActionListener( this );
        menuItem.setEnabled( enable );
    }
    
    /**
     * Action Listener.
     * @param e 
     */
    public void actionPerformed( ActionEvent e )
    {
        // Dispatch is by item text, so the texts used when building the menu must match the
        // strings tested below exactly.
        JMenuItem menuItem = ((JMenuItem) e.getSource());

        if (menuItem.getText().equals("Expand"))
        {
            if ( m_tree.isEnabled() )
            {
                // The path is rebuilt from the node stored by show(), not taken from the tree's
                // selection.
                TreePath path = new TreePath( m_treeNode.getPath() );
                m_tree.getTree().expandPath( path );
            }
        }
        else if (menuItem.getText().equals("Collapse"))
        {
            if ( m_tree.isEnabled() )
            {
                TreePath path = new TreePath( m_treeNode.getPath() );
                m_tree.getTree().collapsePath( path );
            }
        }
        else if (menuItem.getText().equals("Refresh"))
        {
            if ( m_tree.isEnabled() )
            {
                // The second argument is false only for the root node.
                m_treeNode.refresh( true, !m_treeNode.isRoot() );
            }
        }
        else if (menuItem.getText().equals("Show Node Id's"))
        {
            if ( m_tree.isEnabled() )
            {
                // The tree flag is flipped first so that the refresh that follows redraws with the
                // new setting.
                m_tree.toggleShowNodeId();
                m_treeNode.refresh( true );
            }
        }
        else if (menuItem.getText().equals("Show Instance Count"))
        {
            if ( m_tree.isEnabled() )
            {
                m_tree.toggleShowInstanceCount();
                m_treeNode.refresh( true );
            }
        }
        else if ( menuItem.getText().equals( "Show Node specific Icons" ) )
        {
            if ( m_tree.isEnabled() )
            {
                m_tree.toggleUseNodeSpecificIcons();
                m_treeNode.refresh( true );
            }
        }
        // Cut
        else if (menuItem.getText().startsWith("Cut "))
        {
            if ( m_tree.isEnabled() )
            {
                m_tree.setNodeToPaste( m_treeNode );
                // The source path comes from the tree's selection, while the node to paste comes
                // from show().
                m_pasteSourcePath = m_tree.getTree().getSelectionPath();

                if (m_pasteMenuItem != null)
                {
                    // A Paste item left over from an earlier Cut/Copy is taken off the menu that
                    // holds it before a new one replaces it.
                    if (m_pasteMenuItem.getParent() != null)
                    {
                        // The Paste item is static and may sit in another popup's menu, so it is
                        // removed from whatever parent holds it.
                        m_pasteMenuItem.getParent().remove(m_pasteMenuItem);
                    }
                }
                // The new item is only created here; addAdditionalMenuItems puts it on a menu at
                // the next show().
                m_pasteMenuItem = new JMenuItem( "Paste " + m_treeNode.getNodeType() );

                // MOVE is the command string that Paste later fires.
                m_moveOrCopyAction = MOVE;
            }
        }
        // Copy
        else if (menuItem.getText().startsWith("Copy "))
        {
            if ( m_tree.isEnabled() )
            {
                m_tree.setNodeToPaste(m_treeNode);
                m_pasteSourcePath = m_tree.getTree().getSelectionPath();

                if (m_pasteMenuItem != null)
                {
                    if (m_pasteMenuItem.getParent() != null)
                    {
                        m_pasteMenuItem.getParent().remove(m_pasteMenuItem);
                    }
                }
                m_pasteMenuItem = new JMenuItem("Paste " + m_treeNode.getNodeType());

                m_moveOrCopyAction = COPY;
            }
        }
        // Paste
        else if (menuItem.getText().startsWith("Paste "))
        {
            // An empty action means no Cut or Copy is pending, so a stale Paste click does
            // nothing.
            if ( m_tree.isEnabled() && ! m_moveOrCopyAction.equals("") )
            {
                // The pending MOVE or COPY string is fired as the command, with the node the menu
                // was shown for as the target.
                m_tree.fireNodeCommand(m_moveOrCopyAction, m_treeNode.getNodeType(),
                        m_treeNode.getNodeName());

                // Clearing the shared state drops the Paste item from every popup, because
                // addAdditionalMenuItems only runs while m_pasteMenuItem is non-null.
                m_moveOrCopyAction = "";
                m_popupMenu.remove(m_pasteMenuItem);
                m_pasteSourcePath = null;

                m_pasteMenuItem = null;
            }
        }
        // Other commands are fired as node commands of the tree
        else
        {
            // Remaining texts such as "Select" or "Add Class" go to the tree unchanged as commands
            // for the current node.
            m_tree.fireNodeCommand(menuItem.getText(), m_treeNode.getNodeType(),
                    m_treeNode.getNodeName());
        }
    }

//  PRIVATE DATA

    /** PopupMenu */
    private iPopupMenu    m_popupMenu   = null;
    /**
     * Decides whether the admin items and the Paste item are offered.
     */
    private boolean       m_adminMode   = false;
    /** PopupMenu's header. */
    private JMenuItem     m_popupHeader = null;

    /** Parent node for which the PopupMenu was invoked. */
    private G4MTreeNode  m_treeNode;
    /** Enclosing G4MTree. */
    private G4MTree      m_tree;

    /** Supported commands of popup Menu */
    private static final String MOVE = "CutAndPaste";
    private static final String COPY = "CopyAndPaste";
    /**
     * Shared by all popups: empty when nothing is pending, otherwise MOVE or COPY.
     */
    private static String m_moveOrCopyAction = "";

    /** Paste MenuItem, shared by all popups. */
    private static JMenuItem m_pasteMenuItem = null;
    /**
     * Selection path saved at Cut or Copy, used by addAdditionalMenuItems to test whether the
     * current selection can accept the paste.
     */
    private static TreePath  m_pasteSourcePath;
}
