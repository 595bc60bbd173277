package com.velnerix.publish.viscomponents;

import com.eai.visweb.components.PrimaryViewerReadyListener;
import com.eai.visweb.components.ViewerFocusListener;

/**
 * This is an interface.  Any VISViewer that implements this interface can be
 * managed by VisFocusManager, which handles focus changes among all viewers
 * that implement this interface.
 */
public interface InterfaceFocusableVisViewer {

   /**
    * This returns true if this viewer is ready.  Return false if not.
    */
   public boolean isViewerReady();

   /**
    * This should get the super type's implementation to add the listener.
    * Necessary for focus tracking.
    */
   public void addViewerFocusListener(ViewerFocusListener listener);

   /**
    * This should directly be the super type's implementation to add the
    * listener.
    */
   public void addPrimaryViewerReadyListener(PrimaryViewerReadyListener listener);

   /**
    * This should directly be the super type's implementation to remove the
    * listener.
    */
   public void removePrimaryViewerReadyListener(PrimaryViewerReadyListener listener);
}
