package com.velnerix.publish.viscomponents;

import com.eai.visweb.components.PortfolioViewer;
import com.eai.visweb.components.PrimaryViewerReadyEvent;
import com.eai.visweb.components.PrimaryViewerReadyListener;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * This class is an extension of PortfolioViewer that handles being dropped
 * from one component hierarchy directly into another container that has not
 * been realized.
 * <p>
 * NOTE: Don't use setVisible() on an instance of this class; visibility
 * follows whether the parent is showing.
 */
public class ReparentablePortfolioViewer extends PortfolioViewer
                                implements HierarchyListener {

   /**
    * A separate listener object, so shutdown can remove exactly this registration.
    */
   private ViewerListener viewerListener = new ViewerListener();

   // This listens to the hierarchy changes of whatever component this
   // viewer is in.
   Component hierarchyComponent;
   // If this is true, the viewer is actually removing itself.
   boolean shuttingDown;

   // Only accessed in this package.
   boolean viewerReady;

   /**
    * Constructor.  Adds the primary viewer ready listener.
    */
   public ReparentablePortfolioViewer() {
      super();
      // Uses the super class' implementation of addPrimaryViewerReadyListener
      // directly, bypassing any overrides.
      super.addPrimaryViewerReadyListener(viewerListener);
   }

   /**
    * When this viewer becomes displayable, ensure the hierarchy listener
    * is registered on its current parent.
    */
   public void addNotify() {
      super.addNotify();
      // When the viewer is dropped into a new container, it moves its hierarchy listener to the
      // new parent.
      setHierarchyListener();
   }

   /**
    * removeNotify() also runs when a displayable parent removes this viewer during reparenting.
    * Skipping super there keeps the viewer's resources for the new parent. Only shutdown() sets
    * shuttingDown, and only when a parent exists.
    */
   public void removeNotify() {
      if(shuttingDown) {
         // Only call super.removeNotify() when shutting down, not when
         // the viewer is being reparented.
         super.removeNotify();
      }
   }

   /**
    * Removes listeners, detaches from the parent and shuts down the viewer.
    */
   public void shutdown() {
      // Detached first, so the hierarchy change caused by the removal below does not call
      // setVisible().
      if(hierarchyComponent != null) {
         hierarchyComponent.removeHierarchyListener(this);
      }
      removePrimaryViewerReadyListener(viewerListener);
      if(getParent() != null) {
         // Must be set before remove(), because remove() is what calls removeNotify().
         shuttingDown = true;
         getParent().remove(this);
      }
      super.shutdown();
   }

   /**
    * When the component hierarchy the viewer's window is in changes, the
    * viewer's visibility follows whether the parent is showing.
    */
   public void hierarchyChanged(HierarchyEvent e) {
      if(getParent() != null) {
         // Visibility is overwritten here on every hierarchy change, which is why setVisible()
         // must not be used from outside.
         setVisible(getParent().isShowing());
      }
   }

   // Ensure this hierarchy listener exists on the current parent.
   private void setHierarchyListener() {
      // Already listening to the current parent.
      if(getParent() == hierarchyComponent) {
         // Also returns when both are null, so nothing is registered until a parent exists.
         return;
      }

      // Remove the hierarchy listener from the source of the last
      // hierarchy changed events.
      if(hierarchyComponent != null) {
         hierarchyComponent.removeHierarchyListener(this);
      }

      // The new component that is listening to the hierarchy changes is
      // the parent of this item.
      hierarchyComponent = getParent();
      // Add the hierarchyListener now that the parent is known.
      if(getParent() != null) {
         // Registered on the parent, not on this viewer, so the viewer hears when the parent gains
         // or loses its showing state.
         getParent().addHierarchyListener(this);
      }
   }

   /////////////////////////////////////////////////////////////////////////
   //
   ////////////////////   Inner class ViewerListener  ///////////////////////
   //
   /////////////////////////////////////////////////////////////////////////


   private class ViewerListener implements PrimaryViewerReadyListener {

      /**
       * Marks the viewer as ready and attaches the hierarchy listener.
       */
      public void PrimaryViewerReady(PrimaryViewerReadyEvent event) {
         if(event.getSource() == ReparentablePortfolioViewer.this) {
            viewerReady = true;
            // Checks the parent again once the viewer is ready, in case the parent changed before
            // readiness.
            setHierarchyListener();
         }
      }
   } // end ViewerListener inner class //////////////////////////////////////
}
