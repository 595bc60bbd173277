/*
 * Shows a form for the component selected in the main panel, with the subpanel name used as the
 * form type. Root changes, selection changes and visibility all go through updateFormPanel. On its
 * first call, updateFormPanel creates the FormPanel, registers this object as an active panel and
 * as a session component listener, and then processes the resolved component. refresh,
 * getTargetContexts, enablePanel and getComponentToListenTo use the form panel without a null
 * check, so they need updateFormPanel to have run first. Change events on the main BOM window's
 * revision rule or unconfigured-changes flag cause the current component to be processed again,
 * and closePanel removes the listener only if the form panel was created.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.cmeform.FormPanel;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JComponent;
import javax.swing.JPanel;

 /**
 *
 *
 * <p>Title: Subpanel which displays form in MPP</p>
 *
 */

 public class FormSubPanel extends AbstractSubPanel implements InterfaceCMEActivePanel, InterfaceAIFComponentEventListener
 {

   private AbstractCMEApplication theApplication;
   private String theFormType;
   /**
    * Stays null until the first updateFormPanel call creates it.
    */
   private FormPanel theFormPanel;
   private boolean activeStatus;
   /**
    * Holds the last component handed to the form; it is used to skip reprocessing and is reused
    * when configuration events arrive.
    */
   private IMANComponent currentComponent = null;

    /**
     *   Constructor
     *
     *   @param   theApp
     *   @param   subPanelName
     *   @param   bomwindow
    **/
  public FormSubPanel(AbstractCMEApplication theApp, String subPanelName, IMANComponentBOMWindow bomwindow)
  {
        super(theApp, subPanelName, bomwindow);
        activeStatus = false;

        theApplication = theApp;
        // The subpanel name is passed on as the form type to FormPanel and is shown in the
        // missing-form message.
        theFormType = subPanelName;

   }

   public void processMainPanelRootChange(AIFComponentContext root)
   {
      updateFormPanel(root);
   }

   public void processMainPanelSelectionChange(AIFComponentContext[] selection)
   {
      // Only the first selected context is shown.
      updateFormPanel(selection[0]);
   }

   public void updateOnVisibilityChange(AIFComponentContext root,
      AIFComponentContext[] selection, boolean visible)
   {
      // Hiding the panel leaves the form as it is.
      if ( visible == true )
         updateFormPanel(selection[0]);
   }

   /*
    *    Creates the form panel on first use and shows the form of the
    *    subject component, or an error message if the form type is not defined
    */
    public void updateFormPanel(AIFComponentContext theCtx)
    {
      // The subject is resolved before the form panel exists, so a failed lookup still reaches the
      // creation step with a null component.
      IMANComponent theComponent = (IMANComponent)getSubjectComponent(theCtx);

       if ( theFormPanel == null )
       {
           // Creation and both registrations happen together only once; closePanel tests the same
           // field before removing the listener.
           theFormPanel = new FormPanel(theApplication,theFormType, mainPanelBomWindow);
           theApplication.registerActivePanel(this);
           theApplication.getSession().addAIFComponentEventListener(this);

          add(theFormPanel);
      }

      // Without form attributes, the panel is emptied and marked undefined, so
      // getComponentToListenTo then returns a blank JPanel. The message box appears on every
      // update for as long as the form attributes are missing.
      if (theFormPanel.getFormAttributes() == null)
      {
         theFormPanel.setFormTypeDefined(false);
         theFormPanel.removeAll();
         theFormPanel.revalidate();
         theFormPanel.repaint();
         Registry r = Registry.getRegistry("com.velnerix.cme.common.cmeform.cmeform");
         // The text is the form type followed by the "no.form.type" string from the cmeform
         // registry.
         MessageBox msg = new MessageBox(theFormType+": "+r.getString("no.form.type"), "", 0);
         msg.setVisible(true);
      }
      else
      {


        // This is a reference comparison: reselecting the same object skips processing, while
        // moving from a component to a null subject calls processing(null).
        if( currentComponent != theComponent)
        {
            currentComponent  = theComponent;
           theFormPanel.processing(theComponent);

        }

      }
   }

   /**
    * BOM lines resolve to their item revision; item revisions, items and folders pass through
    * unchanged, and every other type gives null. A null context throws inside the try, so it also
    * yields null.
    */
   public InterfaceAIFComponent getSubjectComponent(AIFComponentContext aContext)
   {
      try
      {
         InterfaceAIFComponent comp = aContext.getComponent();

         if(comp instanceof IMANComponentBOMLine)
         return ( ( IMANComponentBOMLine ) aContext.getComponent()).getItemRevision();

         else if(comp instanceof IMANComponentItemRevision)
            return comp;

         else if(comp instanceof IMANComponentItem)
            return comp;


        else if(comp instanceof IMANComponentFolder)
            return comp;

            else return null;
       }

    catch(Exception e)
       {
         System.out.println("Exception in ActivitiesSubPanel::updateOnVisibilityChange");
         return null;
       }

   }

   public void refresh()
   {

      theFormPanel.updateDisplay();

   }

   public AIFComponentContext[] getTargetContexts()
   {
        return theFormPanel.getSelectedContexts();
   }

   // ------------------------------------------------------------
   // get the table component within the viewer
   // ------------------------------------------------------------
   public IMANTreeTable getTreeTable()
   {
      return null;
   }

   // ------------------------------------------------------------
   // expand below
   // ------------------------------------------------------------
   public void expandBelow()
   {

   }

   public JComponent getComponentToListenTo()
   {

        // Returns a fresh empty JPanel on each call while the form type is undefined.
        if(theFormPanel.getFormTypeDefined())
            return theFormPanel;
        return new JPanel();

   }

   // ------------------------------------------------------------
   // Get custom elements for this panel to place on
   // the menu bar.
   //
   // Return (element,group,ai id) for each defined element
   // return a null array if no elements desired
   // ------------------------------------------------------------
   public CustomMenuElement[] getCustomMenuBarElements()
   {
      // Four menu entries are defined: cut, copy and delete in the edit menu, and a refresh entry
      // in the view menu with no group.
      CustomMenuElement tableViewMenuBar[] = {  new CustomMenuElement("editMenu","CutCopyPasteGrp","cutAction"),
                                 new CustomMenuElement("editMenu","CutCopyPasteGrp","copyAction"),
                                 new CustomMenuElement("editMenu","DeleteRemoveGrp","deleteAction"),
                                 new CustomMenuElement("viewMenu",null ,"refreshWindowAction")};
        return tableViewMenuBar;
  }

  // ------------------------------------------------------------
  // Get custom elements for this panel to place on
  // the tool bar.
  //
  // Return (element,group,ai id) for each defined element
  // return a null array if no elements desired
  // ------------------------------------------------------------
  public CustomToolBarElement[] getCustomToolBarElements()
  {
    return null;
   }

   // ------------------------------------------------------------
   // enable panel according to enableTableEditing value
   // ------------------------------------------------------------
   public void enablePanel(boolean enableTableEditing)
   {
      // The editing flag is forwarded as the form's table-selection setting before the form is
      // laid out and repainted again.
      theFormPanel.setTableSelection( enableTableEditing );

      theFormPanel.validate();
      theFormPanel.repaint();

   }

   public boolean getPanelActiveStatus()
   {
      return activeStatus;
   }
   public void setPanelActiveStatus(boolean active)
   {
      activeStatus = active;
   }


   public int getActionStatus(String actionID)
   {
       return 3;
   }

    public void closePanel()
   {
      // Both the form close and the listener removal happen only if updateFormPanel ever created
      // the form panel, and the superclass close runs in either case.
      if ( theFormPanel != null )
      {
          theFormPanel.closePanel();
         theApplication.getSession().removeAIFComponentEventListener(this);
      }
        super.closePanel();

   }
   public FormPanel getFormPanel()
   {
      return theFormPanel;
   }

   public void processComponentEvents(AIFComponentEvent[] theEvents)
   {

        boolean needUpdate = false;
      // The outer loop stops at the first matching event. Event strings {"name","revision_rule"}
      // on the main BOM window set needUpdate at k=1, and the break ends that scan.
      for(int i = 0; i < theEvents.length && !needUpdate; i++)
        {
            if ( theEvents[i] instanceof AIFComponentChangeEvent
             && ( IMANComponent )theEvents[i].getComponent()== mainPanelBomWindow )
         {
            String[] changedProperties = theEvents[i].getEventStrings();
            for (int k = 0; k < changedProperties.length; k++)
            {
               if (  changedProperties[k].equals("revision_rule")
                  || changedProperties[k].equals("show_unconfigured_changes"))
               {
                  needUpdate = true;
                  break;
               }
            }
         }
      }
      if ( needUpdate && theFormPanel != null )
      {
         // This calls processing directly and so skips updateFormPanel's identity check, which
         // means the same current component is processed again.
         theFormPanel.processing(currentComponent);
      }
   }


 }
