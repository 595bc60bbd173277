package com.velnerix.publish.viscomponents;

import com.eai.visweb.components.PrimaryViewerReadyEvent;
import com.eai.visweb.components.PrimaryViewerReadyListener;
import com.eai.visweb.components.ViewerFocusEvent;
import com.eai.visweb.components.ViewerFocusListener;

import java.awt.Color;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * The single instance keeps one ViewerData per viewer and tracks the active viewer. It listens for
 * focus through one ready viewer and recolors the containing panels' borders.
 */
public class VisFocusManager implements PrimaryViewerReadyListener,
                                        ViewerFocusListener {

   /**
    * Created eagerly, so getInstance() never returns null.
    */
   private static VisFocusManager singleton = new VisFocusManager();

   /**
    * Holds ViewerData entries, matched to their viewer by identity (==).
    */
   private Vector viewerDatas = new Vector();

   // This is the last viewer that received the ViewerFocus event.  This could be
   // null.
   private InterfaceFocusableVisViewer activeViewer;

   /**
    * Created on the first add. Null means no listener has ever been added.
    */
   private Vector viewFocusListeners;
   /**
    * Set once and never cleared, so focus events arrive only through the first viewer that became
    * ready.
    */
   private boolean registeredAsFocusListener;

   // Guards registering as a focus listener.
   private Object focusRegisterSyncObj = new Object();

   /**
    * Constructor.  Doesn't do anything.
    */
   private VisFocusManager() {
   }

   /**
    * This returns the single instance of this VisFocusManager.
    */
   public static VisFocusManager getInstance() {
      return singleton;
   }

   /**
    * Get the container panel that the viewer's window is in.
    */
   public JPanel getContainingPanel(InterfaceFocusableVisViewer viewer) {
      ViewerData viewerData = getViewerData(viewer);
      if(viewerData == null) {
         return null;
      }
      return viewerData.getContainingPanel();
   }

   /**
    * This should get called from viewer.addNotify(), which should call
    * super.addNotify().
    */
   public void visViewerAdded(InterfaceFocusableVisViewer viewer, JPanel panel) {
      // A null viewer is ignored and gets no data.
      if(viewer == null) {
         return;
      }
      ViewerData viewerData = getViewerData(viewer);
      if(viewerData == null) {
         // First time this viewer is seen.
         viewerData = new ViewerData(viewer);
         viewerDatas.add(viewerData);
      }
      // Updated on every add, so after reparenting the border goes to the new panel. A null panel
      // makes border updates skip this viewer.
      viewerData.setContainingPanel(panel);

      // This unsynchronized check only saves work. registerAsFocusListener() checks again under
      // the lock.
      if(!registeredAsFocusListener) {
         // In case the viewer is already ready.
         if(viewer.isViewerReady()) {
            registerAsFocusListener(viewer);
         } else {
            // PrimaryViewerReady() completes the registration once this viewer becomes ready.
            viewer.addPrimaryViewerReadyListener(this);
         }
      }
   }

   /**
    * This must get called from the viewer's shutdown() method.
    */
   public void visViewerClosed(InterfaceFocusableVisViewer viewer) {
      if(viewer == null) {
         return;
      }
      ViewerData viewerData = getViewerData(viewer);
      if(viewerData != null) {
         // Unknown viewers are ignored, so calling this twice is harmless.
         viewerDatas.remove(viewerData);
         viewer.removePrimaryViewerReadyListener(this);
      }
   }

   /**
    * This adds a focus listener, if it's not already there.  The focus
    * listener will be called on all future view focus changes.
    */
   public void addVisViewFocusListener(InterfaceVisViewerFocusListener visViewFocusListener) {
      if(viewFocusListeners == null) {
         viewFocusListeners = new Vector();
      }
      // Duplicates are judged by equals(), so adding a listener twice still notifies it once.
      if(!viewFocusListeners.contains(visViewFocusListener)) {
         viewFocusListeners.add(visViewFocusListener);
      }
   }

   /**
    * This removes an existing focus listener, if it exists in this manager.
    */
   public void removeVisViewFocusListener(InterfaceVisViewerFocusListener visViewFocusListener) {
      if(viewFocusListeners != null && viewFocusListeners.contains(visViewFocusListener)) {
         viewFocusListeners.remove(visViewFocusListener);
      }
   }

   // This fires the preEvent.  The vis item is the item that is going to have
   // focus.  The old one is the activeViewer.
   private void firePreEvent(InterfaceFocusableVisViewer visViewer) {
      if(viewFocusListeners != null) {
         // Iterates a copy, so a listener may add or remove listeners during dispatch. A throwing
         // listener is printed, and the rest are still notified.
         Vector currVector = new Vector(viewFocusListeners);
         for(int i=0; i<currVector.size(); i++) {
            try {
               ((InterfaceVisViewerFocusListener)currVector.elementAt(i))
                       .goingToSetFocus(visViewer);
            } catch(Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   // This fires the postEvent.  visViewer is the viewer that is getting
   // focus.
   private void firePostEvent(InterfaceFocusableVisViewer visViewer) {
      if(viewFocusListeners != null) {
         // Same snapshot rule as firePreEvent().
         Vector currVector = (Vector)viewFocusListeners.clone();
         for(int i=0; i<currVector.size(); i++) {
            try {
               ((InterfaceVisViewerFocusListener)currVector.elementAt(i))
                       .doneSettingFocus(visViewer);
            } catch(Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Registers this manager as a focus listener once a viewer is ready.
    */
   public void PrimaryViewerReady(PrimaryViewerReadyEvent event) {
      // Events from sources that are not focusable viewers are ignored.
      if(event.getSource() instanceof InterfaceFocusableVisViewer) {
         registerAsFocusListener((InterfaceFocusableVisViewer)event.getSource());
      }
   }

   /**
    * Updates the active viewer and the panel borders when the focused viewer
    * changes.
    */
   public void ViewerFocus(ViewerFocusEvent event) {
      // A source that is not a focusable viewer counts as null, meaning focus has left every
      // viewer.
      InterfaceFocusableVisViewer viewer = null;
      if(event.getSource() instanceof InterfaceFocusableVisViewer) {
         viewer = (InterfaceFocusableVisViewer)event.getSource();
      }
      // Also true when both are null, so repeated focus loss fires nothing.
      if(activeViewer == viewer) {
         // Don't fire a focus event because the visual focus isn't really
         // moving.
         return;
      }

      // This fires an event to all registered listeners before the border is changed.
      firePreEvent(viewer);
      // Both events fire before either border is queued, so listeners always run before the
      // borders are repainted.
      firePostEvent(viewer);

      // Border updates run on the event thread; a viewer without data is
      // skipped.
      if(activeViewer != null) {
         // Queued in order: the old viewer turns white before the new one turns black.
         SwingUtilities.invokeLater(new BorderChangeRunnable(activeViewer, false));
      }
      if(viewer != null) {
         SwingUtilities.invokeLater(new BorderChangeRunnable(viewer, true));
      }

      // Updated only after the runnables are built, so the old viewer's data is looked up first.
      activeViewer = viewer;
   }

   // Registers this manager as a focus listener only once.
   private void registerAsFocusListener(InterfaceFocusableVisViewer viewer) {
      // The lock makes the check-and-set atomic, so two ready viewers cannot both add this manager
      // as a focus listener.
      synchronized(focusRegisterSyncObj) {
         if(!registeredAsFocusListener) {
            registeredAsFocusListener = true;
            viewer.addViewerFocusListener(this);
         }
      }
   }

   // This retrieves the viewer data.
   private ViewerData getViewerData(InterfaceFocusableVisViewer viewer) {
      // Searches a snapshot, so a concurrent add or remove cannot break the loop. Returns null
      // when the viewer is unknown.
      Vector currVector = (Vector)viewerDatas.clone();
      for(int i=0; i<currVector.size(); i++) {
         ViewerData viewerData = (ViewerData)currVector.elementAt(i);
         if(viewerData.getViewer() == viewer) {
            return viewerData;
         }
      }
      return null;
   }

   /////////////////////////////////////////////////////////////////////////
   //
   ///////////////////   Inner class BorderChangeRunnable  //////////////////////
   //
   /////////////////////////////////////////////////////////////////////////

   /**
    * This sets the proper border on a container panel.  Currently this
    * is black for active viewer, and white for not-active.
    */
   private class BorderChangeRunnable implements Runnable {
      private ViewerData viewerData;
      private boolean activate;

      public BorderChangeRunnable(InterfaceFocusableVisViewer viewer, boolean activate) {
         // Looked up when the runnable is built, not when it runs. An unregistered viewer gives
         // null, and run() then does nothing.
         this.viewerData = getViewerData(viewer);
         this.activate = activate;
      }

      public void run() {
         if(viewerData == null || viewerData.getContainingPanel() == null) {
            return;
         }
         // The border is black for the active viewer and white otherwise, using the default
         // 1-pixel line.
         Border lineBorder = BorderFactory.createLineBorder(activate ? Color.black : Color.white);
         viewerData.getContainingPanel().setBorder(lineBorder);
      }
   } // BorderChangeRunnable ///////////////////////////////////////////////

   /////////////////////////////////////////////////////////////////////////
   //
   ///////////////////   Inner class ViewerData  //////////////////////
   //
   /////////////////////////////////////////////////////////////////////////

   private class ViewerData {
      private InterfaceFocusableVisViewer viewer;
      private JPanel containingPanel;

      public ViewerData(InterfaceFocusableVisViewer viewer) {
         this.viewer = viewer;
      }

      public InterfaceFocusableVisViewer getViewer() {
         return viewer;
      }

      public void setContainingPanel(JPanel parent) {
         this.containingPanel = parent;
      }

      public JPanel getContainingPanel() {
         return containingPanel;
      }

   } // ViewerData //////////////////////////////////////////////////////

}
