package com.velnerix.publish.viscomponents;

import com.eai.visweb.components.PrimaryViewerReadyEvent;
import com.eai.visweb.components.PrimaryViewerReadyListener;

import javax.swing.JPanel;

/**
 * This class is an subclass of ReparentablePortfolioViewer that implements
 * InterfaceFocusableVisViewer.
 */
public abstract class FocusManagingPortfolioViewer extends
                       ReparentablePortfolioViewer implements
                                                InterfaceFocusableVisViewer {
   // True means that the viewer is ready to be used.
   boolean viewerReady;
   /**
    * This field hides the viewerReady of ReparentablePortfolioViewer, and isViewerReady() reads
    * only this one. Each field is set by its own listener.
    */
   private PrimaryListener primaryViewerReadyListener =
           new PrimaryListener();


   /**
    * Constructor.
    */
   public FocusManagingPortfolioViewer() {
      super();
      // Registered through the overridable method, while the superclass registers its own listener
      // through super directly. Both listeners receive the event.
      addPrimaryViewerReadyListener(primaryViewerReadyListener);
   }

   /**
    * This is called when the viewer becomes displayable.  Calling this
    * notifies VisFocusManager.getInstance().visViewerAdded() for this viewer.
    */
   public void addNotify() {
      super.addNotify();
      // Runs after super.addNotify(), so the hierarchy listener is attached first. It runs again
      // on every re-add, and that updates the panel used for the border.
      VisFocusManager.getInstance().visViewerAdded(
         this, getContainingPanel());
   }

   /**
    * Must call this when the viewer is closed.
    */
   public void shutdown() {
      // Removed before super.shutdown(), so no ready event can set viewerReady again while
      // shutting down.
      removePrimaryViewerReadyListener(primaryViewerReadyListener);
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

   /////////////////////////////////////////////////////////////////////////
   //
   ////////////////////   Inner class PrimaryListener ///////////////////////
   //
   /////////////////////////////////////////////////////////////////////////

   private class PrimaryListener implements PrimaryViewerReadyListener {

      /**
       * This sets viewerReady.
       */
      public void PrimaryViewerReady(PrimaryViewerReadyEvent event) {
         // Events from any other viewer leave this viewer's flag unchanged.
         if(event.getSource() == FocusManagingPortfolioViewer.this) {
            viewerReady = true;
         }
      }

   } // PrimaryListener
}
