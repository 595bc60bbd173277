package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.designcontext.contextobject.StructureContextRetrievedContents;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.JPanel;

/**
* The DesignContextApplicationPanel class is the container for the
* key juncture panel (BorderLayout.CENTER) and acts
* as the host panel for the Design Context Definition application.
*
* The class also provides several methods for managing interaction
* between constituent panels.
*
*/
public class DesignContextApplicationPanel extends JPanel implements InterfaceDesignContext
{

    /**
     * The design context registry
     */
    private Registry designContextRegistry;

    /**
     * The design context application instance.
     */
    private DesignContextApplication app;

    /**
     * The first screen panel.
     */
    private ContextDefinitionPanel contextDefinitionPanel;


    /**
     * The Variant Rule from the component that was either
     * copied (from AIFNavigator) or sent (from AIFShuttle).
     */
    protected IMANComponent pastedOrSentVariantRule;


    /**
     * The Revision Rule from the component that was either
     * copied (from AIFNavigator) or sent (from AIFShuttle).
     */
    protected IMANComponentRevisionRule pastedOrSentRevisionRule;

    /**
     * Saved Structure Context Object(s)
     */
    protected Vector savedSCOs = new Vector();

    /**
     * Current Structure Context Object
     */
    protected IMANComponentStructureContext scObject;

    /**
     * Structure Context Object Valid/Invalid flag for finish button
     */

    public boolean scoIsValid = false;


    /**
     * True while we are in the midst of processing a finish operation.
     */
    protected boolean finishOperationInProgress = false;

    //=========================================================================
    /**
     * True if debug has been set.
     */
    private boolean debug;

    private AIFDesktop desktop;

    /**
     * Utility methods from RDVUtilities
     */
    protected RDVUtilities rdvUtil = null;
    private IMANComponent[] relatedComponents = null;

    private Vector AdhocVector=new Vector();
    private boolean adhocVariantObjGenerated=false;
    boolean foundDataset=false;
    /**
     * The Constructor.
     *
     * @param app the DesignContextApplication instance.
     */
    public DesignContextApplicationPanel(DesignContextApplication app) throws Exception
    {
        //-- Get self reference.
        this.app = app;

        desktop = app.getDesktop();

        //-- Use border layout.
        setLayout(new BorderLayout());

        //-- Initialize.
        designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");

        // The sign is ignored: 3 or -3 enables all five channels, 2 or -2 drops Debug, 1 or -1
        // keeps Error, DesignContext and Warn, and any other value enables nothing here.
        switch (designContextRegistry.getInt("designContextDebug", 0))
        {
        case (3):
        case (-3):
            Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
            break;

        case (2):
        case (-2):
            Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
            break;

        case (1):
        case (-1):
            Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
            break;

        default:
        }

        // debug only decides whether the class name is appended to the error dialog titles.
        debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
        try
        {
            //-- Define the first screen.
            contextDefinitionPanel = new ContextDefinitionPanel(this.app,this);
        } catch (Exception iae)
        {
            // These strings only label the wrapped exception that is dumped below.
            String victimPrivateMethod = "DesignContextApplicaitonPanel: Constructor: ";
            String victimMethodPrivateMessage = "ContextDefinitionPanel construction failed:";

            IMANException ime = DesignContextApplication.getNewIMANException(
                        iae, new String[] {
                            victimPrivateMethod, victimMethodPrivateMessage});

            RDVUtilities.dumpObject(ime);

            String publicMsg = designContextRegistry.getString("failedWhileInstantiatingTheFirstScreen",
                         "Failed while instantiating First Screen");
            String errorTitle = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")).append(":")
                                .append(designContextRegistry.getString("dsnctxtAppPanelLabel.TITLE")).append
                                (!debug?"":new StringBuffer().append("[").append(this.getClass()).append(".Cosnstructor]").toString()).toString();

            MessageBox.post(desktop, publicMsg, errorTitle, MessageBox.ERROR);

            // The exception is rethrown after the dialog, so construction aborts and no panel
            // without a first screen is returned.
            throw ime;
        }

        //-- Add first screen panel.
        add(contextDefinitionPanel);
        repaint();
        // Both rules start out unset; only the setters below change them.
        pastedOrSentVariantRule = null;
        pastedOrSentRevisionRule = null;
    }

    /**
     * This method is invoked (by the DesignContextApplication) to send (as in drag and drop) or copy/paste (as in copy from navigator)
     * a component.  A Structure Context Object is interpreted in a queued operation, a DirectModelAssembly dataset
     * is added together with its item revision and its variant map is generated, and any other component is
     * added together with its related components to the appropriate list boxes.
     *
     * @param  component the IMANComponent to add.
     * @return true if an error occurred, false otherwise.
     */
    public final boolean sendOrPasteComponent(IMANComponent component)
    {
        boolean duplicatesDetected = false;
        IMANSession session = (IMANSession) app.getSession();

          try {
            // Only a component that is both an IMANComponentStructureContext and of type
            // "StructureContext" takes this path; any other subtype falls through to the later
            // branches.
            if((component instanceof IMANComponentStructureContext) && component.getType().equals("StructureContext")){
                // The SCO is only queued here, so this method returns false before interpretation
                // runs; failures and duplicates inside the queued operation are never reported
                // through this return value.
                startProcessStructureContextObjectOperation((IMANSession)app.getSession(), component);
            }
            else if( (component instanceof IMANComponentDataset) && component.getType().equals("DirectModelAssembly")) {
                AIFComponentContext[] context2 = null;
                context2 = component.getPrimary();

                IMANComponent dataSetTopLine = null;
                // Takes the first primary that is an item revision. If there is none,
                // dataSetTopLine stays null, and null is both stored in AdhocVector and passed in
                // the array.
                for (int a = 0; a < context2.length; ++a)
                {
                      if(context2[a].getComponent() instanceof IMANComponentItemRevision) {
                             dataSetTopLine=(IMANComponent)(context2[a].getComponent());
                             break;
                      }
                }

                // A new vector is made on every dataset send, so AdhocSentItems always holds
                // exactly two entries for the latest one: index 0 is the dataset and index 1 its
                // item revision.
                AdhocVector=new Vector();
                foundDataset=true;
                AdhocVector.add(component);
                AdhocVector.add(dataSetTopLine);

                // Duplicate flags from every post-process call are ORed together, so one warning
                // covers all of them.
                duplicatesDetected |= contextDefinitionPanel.startexecutePostProcessForListBoxesOperation((IMANSession) app.getSession(), new IMANComponent[] {dataSetTopLine});
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                setControlToFirstScreen();

              //--code for getting configuration from the sent dataset
              try {
                   String configuration="";
                   session.setStatus("Reading the Variant Map object");
                   // Element 0 is the dataset added just above. The variant map is generated from
                   // it, not from the item revision.
                   configuration =  session.getRDVService().generateVariantMap((IMANComponent)AdhocVector.elementAt(0));
                   // This flag is set as soon as the call returns, even when the configuration
                   // comes back empty.
                   adhocVariantObjGenerated= true;

                   if (configuration.length() == 0)
                   {
                       MessageBox.post(desktop, designContextRegistry.getString("NoRevRuleInSentDataset"), new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")).append(":").append(designContextRegistry.getString("LaunchAdhocAction.TITLE")).toString(),MessageBox.ERROR);
                   }
              }
               catch(Exception e)
               {
                  // Only a failed variant map clears foundDataset; AdhocVector still holds the
                  // dataset and its revision.
                  foundDataset=false;
                  String victimPrivateMethod = "DesignContextApplicationPanel: generateVariantMap"; //$NON-NLS-1$
                  String victimMethodPrivateMessage = "Add Object failed"; //$NON-NLS-1$

                  IMANException ime = DesignContextApplication.getNewIMANException(
                                          e, new String[]{victimPrivateMethod, victimMethodPrivateMessage});
                  RDVUtilities.dumpObject(ime);
                  MessageBox.post(desktop, "The dataset does not have a unconfigured plmxml file as named reference", new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")).append(":")
                                  .append(designContextRegistry.getString("dsnctxtAppPanelLabel.TITLE")).append(!debug?"":new StringBuffer().append("[").append(this.getClass()).append(".Cosnstructor]").toString()).toString(), MessageBox.ERROR);

                  // Returning here skips the duplicate warning below, even if duplicates were
                  // already detected.
                  return true;
               }
            }           //endif
            else {
                 // Stored in the field because the queued SCO operation falls back to this array
                 // when its own list is empty.
                 relatedComponents = app.getRelatedObjectsInContext(component);

               duplicatesDetected |= contextDefinitionPanel.startexecutePostProcessForListBoxesOperation((IMANSession) app.getSession(), relatedComponents);
            }

        }
        catch (Exception e)
        {
            String victimPrivateMethod = "DesignContextApplicationPanel: sendOrPasteComponent: "; //$NON-NLS-1$
            String victimMethodPrivateMessage = "Add Object failed"; //$NON-NLS-1$

            IMANException ime = DesignContextApplication.getNewIMANException(
                                    e, new String[]{victimPrivateMethod, victimMethodPrivateMessage});
            RDVUtilities.dumpObject(ime);
            String publicMsg = designContextRegistry.getString("failedWhileAddingComponentsToDesignContextApplication",
                   "Failed while adding components to DesignContext Application");


            String errorTitle = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")).append(":")
                                .append(designContextRegistry.getString("dsnctxtAppPanelLabel.TITLE")).append(!debug?"":new StringBuffer().append("[").append(this.getClass()).append(".Cosnstructor]").toString()).toString();

            MessageBox.post(desktop, publicMsg, errorTitle, MessageBox.ERROR);

            return true;  //error
        }

        //-- If duplicates were detected, post a warning message.
        if (duplicatesDetected)
        {
           MessageBox.post(desktop, designContextRegistry.getString("componentsExistsMsg", "Duplicate component(s) found. Not adding them to list boxes."),
                                                    new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                                                                                                                     "DesignContext Application")).append(":").
                                                    append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).toString(),
                                                    MessageBox.INFORMATION);
        }
        return false;  //no error
    }

    //=========================================================================
    /**
     * Constitute a ProcessStructureContextObjectOperation and queue it on the session.
     *
     * @param imanSession the session to queue the operation on.
     * @param component the Structure Context Object to process.
     */
    public void startProcessStructureContextObjectOperation(IMANSession imanSession, IMANComponent component)
    {
        ProcessStructureContextObjectOperation operation = new ProcessStructureContextObjectOperation(imanSession, component);
        imanSession.queueOperation(operation);
    }

    //=========================================================================
    /**
     * The private inner class that wraps the ASC operation.
     */
    private class ProcessStructureContextObjectOperation extends AbstractAIFOperation
    {
        //========================================================================
        /**
         * The private member variables
         */
        IMANSession session = null;
        IMANComponent aComponent = null;


        //========================================================================
        /**
         * The Constructor.
         *
         * @param session the IMANSession.
         * @param aComponent the IMANComponent to process.
         */
        public ProcessStructureContextObjectOperation(IMANSession session, IMANComponent aComponent)
        {
            this.session = session;
            this.aComponent = aComponent;
        } // end Constructor

        //========================================================================
        /**
         * Execute the operation
         */
        public void executeOperation()
        {
            //-- Display the busy cursor.
            DesignContextApplicationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            //-- Set status message.
            session.setStatus(designContextRegistry.getString("populatingApplicationListBoxesFromSCOStatus", "Populating Application List Boxes from Structure Context Object"));


            Vector relatedComponents = new Vector();
           try
            {
              if((aComponent instanceof IMANComponentStructureContext) && aComponent.getType().equals("StructureContext"))
              {

                // The first screen is restored before the lists are cleared and refilled, so later
                // panels never show stale SCO data.
                setControlToFirstScreen();

                scObject = (IMANComponentStructureContext)aComponent;
                // A new contents object per SCO; every setter below also runs with null, so
                // nothing from an earlier SCO remains.
                app.scRetrievedContents = new StructureContextRetrievedContents();

                //-- Subset of "app.scRetrievedContents" needed only for gathering data and calling populateComponents
                Vector revisionRules = new Vector();
                Vector variantRules = new Vector();
                Vector productItemRevisions = new Vector();
                Vector datasets = new Vector();
                Vector targetApptGroups = new Vector();
                Vector backgroundApptGroups = new Vector();

                ((IMANSession)app.getSession()).getRDVService().
                    interpretStructureContextObject((IMANComponentStructureContext)aComponent,
                                                           revisionRules,
                                                           variantRules,
                                                           productItemRevisions,
                                                           datasets,
                                                           targetApptGroups,
                                                           backgroundApptGroups);


                // The SCO itself always comes first in the list, ahead of its rules, revisions,
                // datasets and groups.
                relatedComponents.addElement(aComponent);

                if(revisionRules != null && revisionRules.size() > 0)
                {
                    for(int ii=0; ii<revisionRules.size(); ii++)
                    {
                        relatedComponents.addElement(revisionRules.elementAt(ii));
                    }
                }

                if(variantRules != null && variantRules.size() > 0)
                {
                    for(int ii=0; ii<variantRules.size(); ii++)
                    {
                        relatedComponents.addElement(variantRules.elementAt(ii));
                    }
                }

                if(productItemRevisions != null && productItemRevisions.size() > 0)
                {
                    app.scRetrievedContents.
                        setProductItemRevision((IMANComponentItemRevision)productItemRevisions.elementAt(0));
                    for(int ii=0; ii<productItemRevisions.size(); ii++)
                    {
                        relatedComponents.addElement(productItemRevisions.elementAt(ii));
                    }
                }
                else
                {
                    app.scRetrievedContents.setProductItemRevision(null);
                }


                if(datasets != null && datasets.size() > 0)
                {
                    for(int ii=0; ii<datasets.size(); ii++)
                    {
                        relatedComponents.addElement(datasets.elementAt(ii));
                    }
                }



                if(targetApptGroups != null && targetApptGroups.size() > 0)
                {
                    int numToConvert = targetApptGroups.size();
                    // A typed array is passed so the result can be cast to
                    // IMANComponentAppearanceGroup[].
                    IMANComponentAppearanceGroup groups[] = (IMANComponentAppearanceGroup [])(targetApptGroups.toArray(new IMANComponentAppearanceGroup[numToConvert]));
                    app.scRetrievedContents.setTargetAppearanceGroups(groups);
                    for(int jj=0; jj<groups.length; jj++)
                    {
                        relatedComponents.addElement(groups[jj]);
                    }
                }
                else
                {
                    app.scRetrievedContents.setTargetAppearanceGroups(null);
                }

                if(backgroundApptGroups != null&& backgroundApptGroups.size() > 0)
                {
                    int numToConvert = backgroundApptGroups.size();
                    IMANComponentAppearanceGroup bgGroups[] = (IMANComponentAppearanceGroup [])(backgroundApptGroups.toArray(new IMANComponentAppearanceGroup[numToConvert]));
                    app.scRetrievedContents.setBackgroundAppearanceGroups(bgGroups);
                    for(int kk=0; kk<bgGroups.length; kk++)
                    {
                        relatedComponents.addElement(bgGroups[kk]);
                    }
                }
                else
                {
                    app.scRetrievedContents.setBackgroundAppearanceGroups(null);
                }
            }
          }
          catch(IMANException iae)
          {
              iae.printStackTrace();
              abandonInterpretation(iae);
              return;
          }
          catch(Exception exp)
          {
              exp.printStackTrace();
              abandonInterpretation(exp);
              return;
          }

            // A failed interpretation returns above, so Finish and Save As are enabled here only
            // for an interpreted SCO.
            if(scObject != null)
            {
                contextDefinitionPanel.finishButton.setEnabled(true);
                ((DesignContextApplicationMenuBar)app.getApplicationMenuBar()).getSaveAsRDVContextObjectMenuItem().setEnabled(true);
                scoIsValid = true;
            }

            // When the SCO yields nothing, the field keeps its previous array, so the list boxes
            // below are refilled with the components from the last send or paste.
            if( relatedComponents != null && relatedComponents.size() != 0)
            {
               DesignContextApplicationPanel.this.relatedComponents = (IMANComponent[])(relatedComponents.toArray(new IMANComponent[relatedComponents.size()]));
            }

           // The lists are cleared first, so the SCO replaces rather than adds to the earlier
           // contents. For the same reason, duplicates are not reported here.
           contextDefinitionPanel.clearAllLists();
           contextDefinitionPanel.startexecutePostProcessForListBoxesOperation((IMANSession) app.getSession(), DesignContextApplicationPanel.this.relatedComponents);
           DesignContextApplicationPanel.this.setCursor(Cursor.getDefaultCursor());
           session.setReadyStatus();

        }

        /**
         * Leaves the SCO unset and invalid after a failed interpretation, and shows the error.
         */
        private void abandonInterpretation(Exception cause)
        {
            scObject = null;
            scoIsValid = false;
            contextDefinitionPanel.finishButton.setEnabled(false);
            ((DesignContextApplicationMenuBar)app.getApplicationMenuBar()).getSaveAsRDVContextObjectMenuItem().setEnabled(false);
            DesignContextApplicationPanel.this.setCursor(Cursor.getDefaultCursor());
            session.setReadyStatus();
            MessageBox.post(cause);
        }
    } // end of ProcessStructureContextObjectOperation

    //==========================================================================
    /**
    * This method displays a one or more warning message, if invalid.
    *
    * returns true if user chooses to continue with SCO, false otherwise.
    */
    protected boolean confirmSCOInvalid()
    {
        int userResponse = ConfirmationDialog.post(app.getDesktop(), designContextRegistry.getString("structureContextObjectValidation"),
                                                   designContextRegistry.getString("validateStructureContextObjectQuestion"),
                                                   true);
        // Only a YES response continues with the SCO; any other response returns false and leaves
        // the flag and the button untouched.
        if( userResponse == ConfirmationDialog.YES)
        {
            this.scoIsValid = false;  //need flag,object may be nulled out on 'cleanup'
            contextDefinitionPanel.finishButton.setEnabled(false); // disable finish button to be consistent with revision rule checking logic

            return true;  // continue with SCO object
        }

        return false; // dont continue with SCO
    } //end confirmSCOInvalid

    /**
    * This method accesses the Revision Rule from the
    * component that was either copied (from AIFNavigator) or sent (from AIFShuttle)
    * and returns its reference.
    *
    * @return an IMANComponentRevisionRule reference.
    **/
    protected IMANComponentRevisionRule getPastedOrSentRevisionRule()
    {
        return pastedOrSentRevisionRule;
    }

    /**
    * This method sets the Revision Rule from the
    * component that was either copied (from AIFNavigator) or sent (from AIFShuttle).
    *
    * @param rr - the IMANComponentRevisionRule to set.
    **/
    protected void setPastedOrSentRevisionRule(IMANComponentRevisionRule rr)
    {
        pastedOrSentRevisionRule = rr;
    }

    /**
    * This method accesses  the Variant Rule from the
    * component that was either copied (from AIFNavigator) or sent (from AIFShuttle)
    * and returns its reference.
    *
    * @return an IMANComponent reference.
    **/
    protected IMANComponent getPastedOrSentVariantRule()
    {
        return pastedOrSentVariantRule;
    }

    /**
    * This method sets the Variant Rule from the
    * component that was either copied (from AIFNavigator) or sent (from AIFShuttle).
    *
    * @param VCs - the IMANComponent to set.
    **/
    protected void setPastedOrSentVariantRule(IMANComponent VCs)
    {
        pastedOrSentVariantRule = VCs;
    }

   /**
    * This method sets the current Structure Context Object Reference that is presently displayed
    * on the UI and built from either a drag and drop or a paste of an object on the Structure Context Object button
    *
    * @param sc the current Structure Context Object Reference
    **/
    public void setCurrentSCObject(IMANComponentStructureContext sc)
    {
        scObject = sc;
    }

    /**
    * This method accesses the current Structure Context Object Reference that is presently displayed
    * on the UI and built from either a drag and drop or a paste of an object on the Structure Context Object button
    *
    * @return the current Structure Context Object Reference.
    **/
    public IMANComponentStructureContext getCurrentSCObject()
    {
        return  scObject;
    }
     /**
      * The live vector is returned, not a copy; it holds the dataset at index 0 and its item
      * revision at index 1 after a dataset send.
      */
     public Vector AdhocSentItems()
      {
           return AdhocVector;
      }
      public boolean isAdhocVariantObjGenerated()
      {
            return adhocVariantObjGenerated;
      }


        public void setAdhocVariantObjGenerated(boolean flag)
        {
          adhocVariantObjGenerated=flag;
        }

      /**
       * True from a DirectModelAssembly send until a variant map generation fails; this class
       * never clears it otherwise.
       */
      public boolean isFoundDataset()
      {
         return foundDataset;
      }

      /**
       * Returns the host panel to the context definition screen from either later screen. It
       * clears that screen's UI and drops the app's references to the later panels.
       */
      private void setControlToFirstScreen()
      {

          JPanel currentPanel=app.getCurrentPanel();

          if(currentPanel instanceof  ContextConfigurationPanel)
          {
              remove(app.contextConfigurationPanel);
              app.contextDefinitionPanel.clearUI();
              this.add(app.contextDefinitionPanel);
              this.repaint();
              this.revalidate();
              // Later-screen references are nulled so they read as absent after returning to the
              // first screen.
              app.contextConfigurationPanel=null;
              app.contextDefinitionPanel.nextPanelContextConfigurationPanel=null;
              if(app.filterConfigurationPanel!=null)
                  app.filterConfigurationPanel=null;

          }
          if(currentPanel instanceof  FilterConfigurationPanel)
          {

            // For the filter screen, the tabbed panel is what gets removed, not the filter
            // configuration panel object.
            remove(app.filterConfigurationPanel.filterTabbedPanel);
            app.contextDefinitionPanel.clearUI();
            this.add(app.contextDefinitionPanel);
            this.repaint();
            this.revalidate();
            app.contextConfigurationPanel=null;
            app.contextDefinitionPanel.nextPanelContextConfigurationPanel=null;

            if(app.filterConfigurationPanel != null)
            {
               app.filterConfigurationPanel=null;
            }

          }


      }




}
