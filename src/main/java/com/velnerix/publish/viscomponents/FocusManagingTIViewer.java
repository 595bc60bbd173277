package com.velnerix.publish.viscomponents;

import com.eai.visweb.components.PrimaryViewerReadyEvent;

import javax.swing.JPanel;

/**
 * This class is an subclass of ReparentableTIViewer that implements
 * InterfaceFocusableVisViewer.
 */
public abstract class FocusManagingTIViewer extends ReparentableTIViewer
                                               implements
                                                InterfaceFocusableVisViewer {
   // True means that the viewer is ready to be used.
   boolean viewerReady;

   /**
    * This is called when this viewer is ready.  It sets viewerReady.
    */
   public void PrimaryViewerReady(PrimaryViewerReadyEvent event) {
      // super goes first, so ReparentableTIViewer sets its own viewerReady and attaches the
      // hierarchy listener before this runs.
      super.PrimaryViewerReady(event);
      if(event.getSource() == this) {
         // This field hides the superclass field of the same name, and isViewerReady() returns
         // only this one.
         viewerReady = true;
      }
   }

   /**
    * This is called when the viewer becomes displayable.  Calling this
    * notifies VisFocusManager.getInstance().visViewerAdded() for this viewer.
    */
   public void addNotify() {
      super.addNotify();
      VisFocusManager.getInstance().visViewerAdded(
         this, getContainingPanel());
   }

   /**
    * Must call this when the viewer is closed.
    */
   public void shutdown() {
      // Cleared and reported to the manager before super.shutdown() detaches the viewer from its
      // parent.
      viewerReady = false;
      VisFocusManager.getInstance().visViewerClosed(this);
      super.shutdown();
   }

   /**
    * Required InterfaceFocusableVisViewer method.
    */
   public boolean isViewerReady() {
      return viewerReady;
   }

   /**
    * Returns the panel whose border shows this viewer's focus state.
    */
   public abstract JPanel getContainingPanel();
}
