package com.velnerix.iman.classification.common.tree;

import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.util.PopupTriggerAdapter;

import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Listens for popupTriggerEvents on tree and calls
 * appropriate popup menus foreach type of G4MTreeNode.
 */
class G4MTreePopupListener extends PopupTriggerAdapter
{
    /**
     * Constructor.
     */
    public G4MTreePopupListener( G4MTree tree )
    {
        m_tree = tree;

        // Hashtable for reusing popupMenus
        m_popupMenues = new Hashtable();
    }

    /**
     * Called by super PopupTriggerAdapter as soon as popup trigger event occurs.
     * @param e 
     */
    protected void processPopupEvent( MouseEvent e )
    {
        // No popup appears while view selection is disabled in the tree.
        if ( ! m_tree.getViewSelectionEnabled() )
        {
            return;
        }

        G4MTreeNode treeNode;
        TreePath path;
        
        // Retrieve associated treeNode
        path = ((JTree) e.getComponent()).getPathForLocation( e.getX(), e.getY() );

        // Null when the click is not on a row; then nothing is shown.
        if ( path != null )
        {
            treeNode = (G4MTreeNode) path.getLastPathComponent();
            
            String nodeType = treeNode.getNodeType();
            // Class children are fetched on every popup trigger. A single SubClass child is enough
            // to switch the node to the SMLClass menu.
            if ( nodeType.equals( "Class" ) )
            {
                // A class with SubClass children gets the SML class menu
                ICSHierarchyNodeDescriptor[] children =
                        m_tree.getTreeUser().getChildren( treeNode.getNodeName(), 4 );
                for ( int i = 0; children != null && i <children.length; i++ )
                {
                    if ( children[i].getSubType().equals( "SubClass" ) )
                    {
                        nodeType = "SMLClass";
                        break;
                    }
                }
            }

            // Retrieve popupMenu for selected nodeType
            G4MTreePopup popup = (G4MTreePopup) m_popupMenues.get( nodeType );
            // One popup per resolved node type. The admin flag is read only when that type's popup
            // is first built.
            if ( popup == null )
            {
                popup = new G4MTreePopup( m_tree, nodeType,
                        m_tree.getTreeUser().isAdminApp() );
                
                if ( popup != null )
                {
                    m_popupMenues.put( nodeType, popup );
                }
            }

            // Show popup menu
            if ( popup != null && m_tree.getShowPopupMenu() )
			{
               popup.show( treeNode, e.getComponent(), e.getX(), e.getY() );
			}
        }
    }


//  PRIVATE DATA

    private G4MTree m_tree;
    private Hashtable m_popupMenues;       // One instance for each type of G4MTreeNode
}
