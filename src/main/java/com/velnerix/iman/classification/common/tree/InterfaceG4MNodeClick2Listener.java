package com.velnerix.iman.classification.common.tree;

import java.util.EventListener;

/**
 * This interface must be implemented by all those who wish to listen to
 * a tree's click2 nodeClicked events.
 */
public interface InterfaceG4MNodeClick2Listener extends EventListener
{
    /**
     * Receives the tree node itself rather than its type and name.
     */
    public void nodeClicked( G4MTreeNode node );
    public void restore( G4MTreeNode node );
}
