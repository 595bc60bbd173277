package com.velnerix.iman.pse.treetable;

/**
 * Callback with no arguments, so an implementation must already hold the node it concerns.
 */
public interface LoadedChildrenListener
{

   /**
    * Called after the children of a node have been loaded.
    */
   void performAfterChildrenAreLoaded();
}
