/*
 * Listener that receives a node's new boolean state, or a request to unload it.
 */
package com.velnerix.iman.pse.treetable;

import java.util.EventListener;

public interface StateChangeListener extends EventListener
{
   void stateChanged(TreeTableNode node, boolean newState);

   void unloadThisNode(TreeTableNode node);
}
