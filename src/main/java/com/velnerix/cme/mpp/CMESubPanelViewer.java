/*
 * Shows a viewer panel for whatever component is selected in the main panel. The constructors
 * build one IMANViewerPanel and add it to this panel. A selection change, or this panel becoming
 * visible, passes the first selected context through getSubjectComponent and hands the result to
 * the viewer. getSubjectComponent maps IMANComponentAppGroupBOPLine to its "bl_me_appgroup"
 * reference, and maps BOM lines and cfg attachment lines to their underlying component. Detach
 * decisions are delegated to whatever view panel the viewer currently holds. Closing runs the
 * superclass close before signalling the viewer.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceUndetachableSubPanel;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.publish.common.InterfaceHasCustomDetachAction;
import com.velnerix.publish.common.InterfaceHideableDetachedWindowManager;
import com.velnerix.util.viewer.AbstractViewPanel;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 *
 * <p>Title: CMESubPanelViewer</p>
 *
 * <p>Description: SubPanel that wraps a viewer panel. The SubPanel is used
 * such that it can be enabled and embedded within the multiple-panel panel.
 *
 */


 public class CMESubPanelViewer extends AbstractSubPanel implements InterfaceUndetachableSubPanel
 {

    /* viewer panel */
    private IMANViewerPanel viewerPanel = null;


    /**
     *   Constructor
     *
     *   @param   app
     *   @param   subPanelName
     *   @param   bomwindow
    **/
   public CMESubPanelViewer(AbstractCMEApplication app, String subPanelName, IMANComponentBOMWindow bomwindow)
   {
      // constructViewer reads theApp, which this class does not declare itself, so it has to run
      // after super.
      super(app, subPanelName, bomwindow);
      constructViewer();
   }

   

   /**
       Constructor
   */
   public CMESubPanelViewer(AbstractCMEApplication app, JTable imanJTable, String subPanelName, IMANComponentBOMWindow bomwindow)
   {
      super(app, subPanelName, bomwindow);
      constructViewer();
   }

   // ------------------------------------------------------------
  
   public void processMainPanelRootChange(AIFComponentContext root)
   {

   }

   // ------------------------------------------------------------
   // process main panel selection change
   // ------------------------------------------------------------
   public void processMainPanelSelectionChange(AIFComponentContext[] selection)
   {
      // A null or empty selection leaves the viewer showing its previous component, and only the
      // first selected context is used.
      if ( selection != null && selection.length > 0 )
      {
         viewerPanel.setComponent( getSubjectComponent (selection[0]) );
      }
   }


   // ------------------------------------------------------------
   // update on visibility change
   // ------------------------------------------------------------
   public void updateOnVisibilityChange( AIFComponentContext root,
      AIFComponentContext[] selection, boolean visible )
   {
      // Becoming hidden does not clear the viewer; only becoming visible with a non-empty
      // selection refreshes it.
      if ( selection != null && selection.length > 0 && visible == true )
      {
         viewerPanel.setComponent( getSubjectComponent (selection[0]) );
      }
   }

    // ------------------------------------------------------------
    // get the subject component
    // -----------------------------------------------------------
    public InterfaceAIFComponent getSubjectComponent(AIFComponentContext aContext)
    {
    try
       {
          if ( aContext == null)
             return null;
          IMANComponent comp = (IMANComponent )aContext.getComponent();
          // This test comes first, so an app group line with a non-null "bl_me_appgroup" reference
          // yields that reference; if the reference is null, the line falls through to the checks
          // below.
          if (comp instanceof IMANComponentAppGroupBOPLine)
          {
             IMANComponent attachedCompObject = comp.getReferenceProperty("bl_me_appgroup");
             if (attachedCompObject != null)
                return attachedCompObject;
          }
          if ( comp instanceof IMANComponentBOMLine )
             return ( (IMANComponentBOMLine ) comp).getUnderlyingComponent();
        if ( comp instanceof IMANComponentCfgAttachmentLine )
            return ( (IMANComponentCfgAttachmentLine) comp).getUnderlyingComponent();
          else
             return comp;
       }
    catch(IMANException e)
       {
       // A failed property read or underlying lookup yields null, and the callers pass that null
       // straight to the viewer.
       return null;
       }
   }


   // ------------------------------------------------------------
   // close panel
   // ------------------------------------------------------------
   public void closePanel()
   {
      super.closePanel();
      // The superclass close runs first, and the viewer is signalled afterwards.
      viewerPanel.closeSignaled();
   }

   // ------------------------------------------------------------
   // construct the viewer panel
   // ------------------------------------------------------------
   private void constructViewer()
   {
      // The null guard makes repeated calls no-ops, so each instance adds exactly one viewer.
      if ( viewerPanel == null )
      {
         viewerPanel = new IMANViewerPanel(theApp);
         add(viewerPanel);
      }
   }

   // ------------------------------------------------------------
   // is this panel detachable by re-parenting the panel ?
   // -----------------------------------------------------------
   public boolean isDetachableByReparent()
   {
      // With no viewer yet, the panel counts as detachable by reparenting.
      if ( viewerPanel == null )
          return true;
      JPanel viewPanel = viewerPanel.getViewPanel();

      // Only a view panel that extends AbstractViewPanel can refuse reparenting; any other kind of
      // panel counts as detachable.
      if ( !(viewPanel instanceof AbstractViewPanel) )
         return true;

      return ((AbstractViewPanel )viewPanel).isDetachableByReparent();
   }

   // ------------------------------------------------------------
   // get the custom detach action of the view panel, if it has one
   // -----------------------------------------------------------
   public AbstractAIFAction getDetachAction(InterfaceHideableDetachedWindowManager mngr)
   {
      // Unlike isDetachableByReparent, this has no viewer null check, because it relies on the
      // constructor having built the viewer.
      JPanel viewPanel = viewerPanel.getViewPanel();

      // A null result means the view panel supplies no custom detach action.
      if ( viewPanel instanceof InterfaceHasCustomDetachAction )
         return ((InterfaceHasCustomDetachAction ) viewPanel).getDetachAction( mngr );
      else
         return null;
   }

 }
