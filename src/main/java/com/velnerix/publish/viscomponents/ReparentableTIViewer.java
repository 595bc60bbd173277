package com.velnerix.publish.viscomponents;

import com.eai.visweb.components.PrimaryViewerReadyEvent;
import com.eai.visweb.components.TIViewer;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * This class is an extension of TIViewer that handles being dropped
 * from one component hierarchy directly into another container that has not
 * been realized.
 * <p>
 * NOTE: Don't use setVisible() on an instance of this class; visibility
 * follows whether the parent is showing.
 */
public class ReparentableTIViewer extends TIViewer
                                implements HierarchyListener {

   // This listens to the hierarchy changes of whatever component this
   // viewer is in.
   Component hierarchyComponent;
   // If this is true, the viewer is actually removing itself.
   boolean shuttingDown;

   // Only accessed in this package.
   boolean viewerReady;

   /**
    * When this viewer becomes displayable, ensure the hierarchy listener
    * is registered on its current parent.
    */
   public void addNotify() {
      super.addNotify();
      setHierarchyListener();
   }

   /**
    * super.removeNotify() is only called while shutting down, so that
    * removing the viewer from one container to reparent it leaves it intact.
    */
   public void removeNotify() {
      // Reparenting removes the viewer from its old container, which calls this. Without the
      // guard, the viewer would be torn down mid-move.
      if(shuttingDown) {
         // Only call super.removeNotify() when shutting down, not when
         // the viewer is being reparented.
         super.removeNotify();
      }
   }

   /**
    * Removes the hierarchy listener, detaches from the parent and shuts
    * down the viewer.
    */
   public void shutdown() {
      // Removed first, so the removal below does not trigger setVisible().
      if(hierarchyComponent != null) {
         hierarchyComponent.removeHierarchyListener(this);
      }
      if(getParent() != null) {
         // Set before remove(), which is what calls removeNotify().
         shuttingDown = true;
         getParent().remove(this);
      }
      super.shutdown();
   }

   /**
    * This is called when this viewer is ready.  It marks the viewer as
    * ready and attaches the hierarchy listener.
    */
   public void PrimaryViewerReady(PrimaryViewerReadyEvent event) {
      // TIViewer's own handling runs first. Readiness comes through this override rather than a
      // separate listener.
      super.PrimaryViewerReady(event);
      if(event.getSource() == this) {
         viewerReady = true;
         setHierarchyListener();
      }
   }

   /**
    * When the component hierarchy the viewer's window is in changes, the
    * viewer's visibility follows whether the parent is showing.
    */
   public void hierarchyChanged(HierarchyEvent e) {
      if(getParent() != null) {
         // Any external setVisible() call is replaced on the next hierarchy change.
         setVisible(getParent().isShowing());
      }
   }

   // Ensure this hierarchy listener exists on the current parent.
   private void setHierarchyListener() {
      // Already listening to the current parent.
      if(getParent() == hierarchyComponent) {
         // Equal nulls return here too, so a viewer without a parent registers nothing.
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
         getParent().addHierarchyListener(this);
      }
   }
}
