package com.velnerix.iman.classification.common.tree;

import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 *	<em>G4MTreeMouseListener</em> Mouse listener for iMAN ICS Tree
 */
class G4MTreeMouseListener extends MouseAdapter {

	private G4MTree   m_tree;   // G4M Tree
    private Hashtable m_popupMenues;

	public G4MTreeMouseListener(G4MTree tree) {
		m_tree = tree;
        m_popupMenues = new Hashtable();
	}

	public void mouseClicked(MouseEvent event) {

		// Clicks are ignored while view selection is disabled. Below, the modifiers must equal
		// BUTTON1_MASK exactly, so a click with Shift or Ctrl held does not count.
		if ( !m_tree.getViewSelectionEnabled() ) return;

		// Check if the left mouse button has been pressed and the clickcount 
		// is equal 2 which is interpreted as double click.
		if( event.getModifiers() == InputEvent.BUTTON1_MASK ) {

			JTree tree = (JTree) event.getComponent();

			// get node for location
			TreePath locationPath = tree.getPathForLocation( event.getX(), event.getY() );
			// no node is selected
			if( locationPath == null ) return;

			// get the corresponding node
			G4MTreeNode selectedNode = (G4MTreeNode) locationPath.getLastPathComponent();

			// a double mouse click notifies change listeners
			if ( event.getClickCount() == 2 && selectedNode.doubleClickSelects() )
                m_tree.fireNodeSelected( selectedNode.getNodeType(), selectedNode.getNodeName() );

		}
	}


	public void mousePressed(MouseEvent event) {

		// Check if the right mouse button has been pressed
        if( event.getModifiers() == InputEvent.BUTTON3_MASK ) {
			// The right button uses the same exact comparison, so any held modifier key suppresses
			// the popup.
			JTree tree = (JTree) event.getComponent();
		
			// get node for location
            TreePath locationPath = tree.getPathForLocation( event.getX(), event.getY() );
			// no node is selected
			if( locationPath == null ) return;

			// get the corresponding node
            G4MTreeNode selectedNode = (G4MTreeNode) locationPath.getLastPathComponent();
            String key = selectedNode.getNodeType();
            if (key.equals("Class"))
            {
				
                // A Class with at least one child of subtype SubClass gets the SMLClass popup
                // instead of the Class popup.
                ICSHierarchyNodeDescriptor childNodes[] = 
                    m_tree.getTreeUser().getChildren(selectedNode.getNodeName(), 4);
                final String SubClass = "SubClass";
                for (int i = 0; childNodes != null && i < childNodes.length; i++)
                {
                    if (childNodes[i].getSubType().equals(SubClass))
                    {
                        key = "SMLClass";
                        break;
                    }
                }
            }
            // Popups are cached per key and built once. The admin flag is read only when a popup
            // is first created.
            G4MTreePopup popup = (G4MTreePopup) m_popupMenues.get(key);
            if (popup == null)
            {
                popup = new G4MTreePopup(m_tree, key, m_tree.getTreeUser().isAdminApp());
                if (popup != null)
                {
                    m_popupMenues.put(key, popup);
                }
            }
			
            // The popup is looked up and cached even when getShowPopupMenu() is false. Only
            // showing it is suppressed.
            if ((popup != null) && m_tree.getShowPopupMenu())			
                popup.show( selectedNode, event.getComponent(), event.getX(), event.getY() );
		}
	}
}
