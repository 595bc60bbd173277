package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMApplicationPanel;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.cme.mrm.MRMMainPanel;
import com.velnerix.iman.classification.common.G4MClassViewer;
import com.velnerix.iman.classification.common.G4MConstants;
import com.velnerix.iman.classification.common.G4MInstanceViewer;
import com.velnerix.iman.classification.common.G4MUserAppContext;
import com.velnerix.iman.classification.common.InterfaceG4MCursorListener;
import com.velnerix.iman.classification.common.InterfaceG4MInstanceListener;
import com.velnerix.iman.classification.common.InterfaceG4MViewListener;
import com.velnerix.iman.classification.common.form.G4MForm;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 *
 * <p>Title: InClassSubPanel</p>
 *
 * <p>Description: SubPanel that shows classification form,
 * view list, and instances within classes</p>
 */

public class InClassSubPanel extends AbstractSubPanel implements InterfaceG4MViewListener,
   InterfaceG4MCursorListener, InterfaceG4MInstanceListener
{

   /**
    * Constructor
    *
    * @param   app         AbstractCMEApplication
    * @param   name        name of this panel
    * @param   bomwindow   BOM Window
    */
   public InClassSubPanel(AbstractCMEApplication app, String name, IMANComponentBOMWindow bomwindow)
   {
      super(app, name, bomwindow);
      // This must be assigned before init(), which reads it.
      this.app = app;
      init();
   }

    public InClassSubPanel(AbstractCMEApplication theApp,
                         JTable aJTable,
                         String subPanelName,
                         IMANComponentBOMWindow aWindow)
    {
        this(theApp,subPanelName,aWindow);
    }

   /**
    * Initialization and configuration
    */
   private void init()
   {
      Debug.println("InClassSubPanel", "InClassSubPanel init...");

      // An exception here is printed and rethrown, so construction fails.
      try
      {
            // create the context
       m_context = new G4MUserAppContext(app, "ICM");
            m_context.addG4MViewListener(this);
            m_context.addG4MCursorListener(this);
            m_context.addG4MInstanceListener(this);

            // Starting as unclassified makes the first classified component set the form view in
            // updatePanel.
            m_lastCompWasClassified = false;

            // build the form
            m_form = new G4MForm(m_context, "ICM", 2);
            JScrollPane formScrollPane = new JScrollPane(m_form);

            // build the viewers and connect to the application
            if (app instanceof MRMApplication)
            {
           // Under MRM, both viewers are bound to the MRM main panel. Otherwise they get null, and
           // the instance viewer may listen to an AV browser instead.
           MRMMainPanel mainPanel = ( (MRMApplicationPanel)app.getApplicationPanel() ).getMainPanel();
                m_classViewer = new G4MClassViewer(m_context, mainPanel);
                m_instViewer = new G4MInstanceViewer(m_context, mainPanel);
            }
            else
            {
                m_classViewer = new G4MClassViewer(m_context, null);
                m_instViewer = new G4MInstanceViewer(m_context, null);

                // let the instance viewer listen to the selected AV browser
                if (app.getApplicationPanel () instanceof AbstractCMEApplicationPanel)
                {
                    // Only the panel selected at construction time is hooked up. A browser
                    // selected later is not connected here.
                    InterfaceCMEActivePanel activePanel = ( (AbstractCMEApplicationPanel)app.getApplicationPanel () ).getSelectedComponent ();
                    if (activePanel instanceof AVBrowser.ViewPane)
                    {
                        AVBrowser av = ( (AVBrowser.ViewPane)activePanel ).theBrowser ();
                        av.addAVChangeListener (m_instViewer);
                    }
                }
            }

            // right panel
            m_viewerSplitPane = new JSplitPane();
            m_viewerSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
            m_viewerSplitPane.setTopComponent(m_classViewer);
            m_viewerSplitPane.setBottomComponent(m_instViewer);
            // These fixed dividers (300 and 400 pixels) apply until addNotify replaces them with
            // 60% and 50% of the parent size.
            m_viewerSplitPane.setDividerLocation(300);

            // main panel
            m_mainSplitPane = new JSplitPane();
            m_mainSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            m_mainSplitPane.setLeftComponent(formScrollPane);
            m_mainSplitPane.setRightComponent(m_viewerSplitPane);
            m_mainSplitPane.setDividerLocation(400);

            // add to panel
            this.add(m_mainSplitPane);
      }
      catch (Exception e)
      {
         System.out.println("Exception in initializing InClassSubPanel");
         e.printStackTrace();
         throw new IllegalStateException("InClassSubPanel initialization failed", e);
      }
   }

   private void updatePanel(IMANComponent component)
   {
      IMANClassificationService classService = m_context.getClassificationService();

      // Under MRM, this method only records classification status and copies new mode. The form and
      // viewers are neither opened nor cleared here.
      if (app instanceof MRMApplication)
      {
      MRMContext context = ( (MRMApplication)app ).getRootContext();
       if (context != null)
       {
          // Only new mode is copied to the form. Any other mode leaves the form's mode as it was.
          if (context.getMode() == G4MConstants.MODE_NEW)
            m_form.setMode(G4MConstants.MODE_NEW);
       }
       try
       {
           // A null component or a failed lookup counts as unclassified.
           m_lastCompWasClassified = (component != null) && classService.isObjectClassified(component);
       }
       catch (IMANException ex)
       {
           m_lastCompWasClassified = false;
       }
      }
      else
      {
       try
          {
          // if the component is classified, open it in the context
          if (component != null && classService.isObjectClassified(component))
          {
                Debug.println("InClassSubPanel", "InClassSubPanel updatePanel... for " + component.toString());
             Debug.println("InClassSubPanel", "InClassSubPanel updatePanel: component != NULL AND isClassified == TRUE");
             // set the selected object in the g4m context
             m_context.openComponent(component, true);

             // tell the form to update
             m_form.repaint();

               // set the view if necessary
               if (m_lastCompWasClassified == false)
               {
                    // Set the view on the form
                  ICSView base = m_context.getBaseView("Form");
                    if (base != null)
               {
                      m_form.setView(base, m_form.getMode());
                   // set properties on the form
                        m_form.setProperties(m_context.getICSApplicationObject().getProperties());
                        // set view in class viewer
                        m_classViewer.viewChanged(base.getViewID(), true);
               }
            }
               // This is set after the view check above, so only a change from unclassified (or
               // null) to classified sets the base view and properties. Consecutive classified
               // components keep the current view.
               m_lastCompWasClassified = true;
          }
          else                // otherwise clear the panels
          {
               // Each null or unclassified component clears the ICS object, the form and both
               // viewers. The next classified component then sets the view again.
               Debug.println("InClassSubPanel", "InClassSubPanel updatePanel: component == null OR isClassified == FALSE");
               Debug.println("InClassSubPanel", "InClassSubPanel updatePanel: Clear Panel");
             m_context.getICSApplicationObject().clear();
             m_form.removeAll();
             m_form.repaint();
                m_instViewer.getG4MViewer().setNoViewDataFound();
                m_classViewer.getG4MViewer().setNoViewDataFound();
               m_lastCompWasClassified = false;
          }
          }
       catch (IMANException e)
          {
             e.printStackTrace();
             m_lastCompWasClassified = false;
          }
      }
   }

   /**
    * Process main panel root change
    *
    * @param   root  AIFComponentContext
    */
   public void processMainPanelRootChange(AIFComponentContext root)
   {
      Debug.println("InClassSubPanel", "InClassSubPanel processMainPanelRootChange...");

      updatePanel((IMANComponent) getSubjectComponent(root));
   }

   /**
    * Process main panel selection change
    *
    * @param   selection  AIFComponentContext[]
    */
   public void processMainPanelSelectionChange(AIFComponentContext[] selection)
   {
      Debug.println("InClassSubPanel", "InClassSubPanel processMainPanelSelectionChange...");

      // Callers must pass a non-empty selection. Only the first element is used.
      updatePanel((IMANComponent) getSubjectComponent(selection[0]));
   }

   /**
    * Update on visibility change
    *
    * @param   root       the root context
    * @param   selection  contexts to process
    * @param   visible    subpanel visibility
    */
   public void updateOnVisibilityChange(AIFComponentContext root, AIFComponentContext[] selection, boolean visible)
   {
      Debug.println("InClassSubPanel", "InClassSubPanel updateOnVisibilityChange...");

      // Only the first selected context is used, and only while the panel is visible.
      if (visible == true && selection != null)
      {
         updatePanel((IMANComponent) getSubjectComponent(selection[0]));
      }
   }

   /**
    * Close the panel
    */
   public void closePanel()
   {
      // The instance viewer is closed before the superclass closes the panel.
      Debug.println("InClassSubPanel", "InClassSubPanel closePanel...");

       // close the instance viewer
       getInstanceViewer().close();

        // allow super to close as well
        super.closePanel();
    }

   /**
    * Retrieve subject component from the context
    *
    */
    public InterfaceAIFComponent getSubjectComponent(AIFComponentContext aContext)
   {
      Debug.println("InClassSubPanel", "InClassSubPanel getSubjectComponent...");
       if (aContext == null)
       {
           return null;
       }

      try
      {
           InterfaceAIFComponent comp = aContext.getComponent();
           // determine the object type
           if (comp == null)
           {
               return null;
           }
           // For BOM lines, the item revision is tried first, then the item. If neither is
           // classified, the result is null and updatePanel clears the panel. Other components are
           // returned unchecked, and updatePanel tests their classification.
           if (comp instanceof IMANComponentBOMLine)
           {
               IMANComponentBOMLine bomline = (IMANComponentBOMLine)aContext.getComponent();
           IMANClassificationService service = m_context.getClassificationService();

              // try item rev, then item, else null
              IMANComponentItemRevision itemRev = bomline.getItemRevision();
           if (service.isObjectClassified(itemRev))
           {
             Debug.println("InClassSubPanel", "InClassSubPanel getSubjectComponent... item rev " + itemRev.toString());
              return itemRev;
           }
           else
           {
                IMANComponentItem item = bomline.getItem();
             if (service.isObjectClassified(item))
              {
                  Debug.println("InClassSubPanel", "InClassSubPanel getSubjectComponent... item " + item.toString());
                   return item;
             }
             else
             {
                   return null;
             }
           }
         }
           else
           {
             Debug.println("InClassSubPanel", "InClassSubPanel getSubjectComponent... (not a BOM line) " + comp.toString());
               return comp;
           }
       }
      catch(Exception e)
      {
        // The null returned here is treated by updatePanel as unclassified and clears the panel.
        System.out.println("Exception in getting subject component");
        return null;
      }
   }

   /**
    * Add notify handler
    */
    public void addNotify()
   {
      super.addNotify();

      // get parent size
      Dimension dim = this.getParent().getSize();
      // A parent not yet laid out reports zero size, and the fixed dividers from init() are kept.
      // For example, a 1000x600 parent puts the main divider at 600 and the viewer divider at 300.
      if (dim.getWidth() > 0 && dim.getHeight() > 0)
      {
           int x = (int)(dim.getWidth() * 0.60);
         m_mainSplitPane.setDividerLocation(x);
           int y = (int)(dim.getHeight() * 0.50);
         m_viewerSplitPane.setDividerLocation(y);
      }
   }

   /**
    * Return the form used by this subpanel
    *
    * @return G4MForm
    */
    public G4MForm getG4MForm()
   {
        return m_form;
   }

    /**
    * Return the instance viewer used by this subpanel
    *
    * @return  G4MInstanceViewer
    */
   public G4MInstanceViewer getInstanceViewer()
   {
        return m_instViewer;
   }

    /**
    * Return the class viewer used by this subpanel
    *
    * @return  G4MClassViewer
    */
   public G4MClassViewer getClassViewer()
   {
        return m_classViewer;
   }

    /**
    * Return the G4M context
    *
    * @return  G4MUserAppContext
    */
   public G4MUserAppContext getG4MContext()
   {
        return m_context;
   }

    /**
    * Set the component in the class viewer
    *
    * @param   component  JComponent
    */
   public void setClassViewer(JComponent component)
   {
      // Only the split pane changes. getClassViewer still returns the viewer built in init().
      m_viewerSplitPane.setTopComponent(component);
   }

    /**
    * Set the component in the instance viewer
    *
    * @param   component  JComponent
    */
   public void setInstanceViewer(JComponent component)
   {
      // Only the split pane changes. getInstanceViewer, closePanel and getAbstractViewer still use
      // the viewer built in init().
      m_viewerSplitPane.setBottomComponent(component);
    }

   public AbstractBOMTreeViewPanel getAbstractViewer()
   {
      // get the abstract viewer from the viewer instance
      return m_instViewer.getG4MViewer().getBOMLineViewer();
   }

   /**
    * InterfaceG4MViewListener method
    * Notify the form that the view has changed
    */
    public void viewChanged(String name)
   {
      Debug.println("InClassSubPanel", "InClassSubPanel viewChanged...");

      ICSView base = m_context.getBaseView("Form");
       // Under MRM, the form follows the view only while the main panel's getUpdateInClassSubPanel
       // flag is set. Other applications always follow when a base view exists.
       if (app instanceof MRMApplication)
       {
            MRMMainPanel mainPanel = ((MRMApplicationPanel) ((MRMApplication) app).getApplicationPanel()).getMainPanel();
            if (mainPanel.getUpdateInClassSubPanel() && base != null)
           m_form.setView(base, m_form.getMode());
        }
        else
            if (base != null)
           m_form.setView(base, m_form.getMode());
   }

   /**
    * InterfaceG4MCursorListener method
    * Notify the form that the properties have changed
    */
   public void cursorChanged()
   {
      Debug.println("InClassSubPanel", "InClassSubPanel cursorChanged...");

      // Under MRM, properties are pushed only while the main panel allows updates of this
      // sub-panel.
      if (app instanceof MRMApplication)
      {
           MRMMainPanel mainPanel = ((MRMApplicationPanel) ((MRMApplication) app).getApplicationPanel()).getMainPanel();
           if(mainPanel.getUpdateInClassSubPanel())
          m_form.setProperties(m_context.getICSApplicationObject().getProperties());
        }
      else
          m_form.setProperties(m_context.getICSApplicationObject().getProperties());
   }

   /**
    * InterfaceG4MInstanceListener method
    * Notify form that instance and properties have changed
    */
    public void instanceChanged(boolean forceClassView)
   {
      Debug.println("InClassSubPanel", "InClassSubPanel instanceChanged...");

      // Under MRM, the view is reset only when it differs from the base view, and only while
      // updates are allowed. Elsewhere the view is set on every instance change.
      if (app instanceof MRMApplication)
      {
           MRMMainPanel mainPanel = ((MRMApplicationPanel) ((MRMApplication) app).getApplicationPanel()).getMainPanel();
           if(mainPanel.getUpdateInClassSubPanel())
           {
               // Set the base view on the form if it differs, then update the properties.
               ICSView base = m_context.getBaseView("Form");
               int mode = m_form.getMode();
               if (!m_form.getView().equals(base))
                   m_form.setView (base, mode);
               m_form.setProperties(m_context.getICSApplicationObject().getProperties());
           }
        }
        else
        {
            // Same as above.
            m_form.setView (m_context.getBaseView("Form"), m_form.getMode());
            m_form.setProperties(m_context.getICSApplicationObject().getProperties());
        }
   }

   // local variables
   private AbstractCMEApplication app;
   private G4MForm m_form;
   private G4MClassViewer m_classViewer;
   private G4MInstanceViewer m_instViewer;
    private G4MUserAppContext m_context;

   // GUI component
   private JSplitPane m_mainSplitPane;
   private JSplitPane m_viewerSplitPane;
   private boolean m_lastCompWasClassified;
}
