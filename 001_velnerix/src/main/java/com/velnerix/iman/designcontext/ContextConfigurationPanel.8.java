package com.velnerix.iman.designcontext;
import com.velnerix.aif.AIFApplicationCloseListener;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentEvent;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentListener;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import java.awt.Cursor;
import java.util.Vector;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that lists the WorkPart appearances and installation assemblies of the selected context
 * configuration, and hands the chosen BOM lines on to the FilterConfigurationPanel when Next is
 * pressed. It also listens for opened components, application closes and BOM events.
 */
public class ContextConfigurationPanel extends JPanel implements
                                                      InterfaceDesignContext,
                                                      ApplicationOpenComponentListener,
                                                      AIFApplicationCloseListener,
                                                      BOMEventListener
{
    
    private Registry designContextRegistry;
    private Registry pseRegistry;
    private DesignContextApplication designContextApp;
    private IMANSession session;
    private RDVUtilities rdvUtil = null;
    private boolean debug;
    private JLabel itemIDLabel;
    private JLabel workPartAppearanceListLabel;
    private JLabel installationAssemblyListLabel;
    private int workPartAppearanceListCount;
    private AIFDesktop desktop;
    private boolean pseApplicationClosed;
    private boolean pseApplicationClosedMessageDisplayed;
    private IMANPreferenceService prefService = null;
    protected BOMPanel bomPanel;
    protected PSEApplication pseApplication = null;
    /**
     * Element i belongs to row i of partAppearanceTable, because selected row indices are used
     * directly as indexes into this Vector.
     */
    protected Vector partAppearanceBOMLines = new Vector();
    protected IMANTable partAppearanceTable;
    protected Vector selectedPartAppearanceBOMLines = new Vector();
    protected Vector selectedIABOMLines = new Vector();
    /**
     * Element i belongs to row i of partAppearanceInstallationTable, for the same reason as
     * partAppearanceBOMLines.
     */
    protected Vector partAppearanceInstallationBOMLines = new Vector();
    protected IMANTable partAppearanceInstallationTable;
    protected DesignContextApplicationPanel parentPanelDesignContextApplicationPanel;
    protected FilterConfigurationPanel nextPanelFilterConfigurationPanel;
    protected ProductContextRevisionRuleObject selectedProductContextRevRuleObject = null;
    
    
    private class UpdateTableOperation extends AbstractAIFOperation
    {
        /**
         * @param session IMANSession
         */
        public UpdateTableOperation(IMANSession session)
        {
            // This writes the panel's own session field, so any later operation uses the session
            // passed to the most recently built operation.
            ContextConfigurationPanel.this.session = session;   // object variable
        }
        
        public void executeOperation()
        {
            // Sets the status text around updateTables() and shows the wait cursor while it runs.
            setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
            session.setStatus(designContextRegistry.getString("configuringWorkPartAppearancesStatus", "Applying revision rule and variant rule to configure WorkPart appearances..."));
            
            updateTables();
            
            session.setReadyStatus();
            setCursor( Cursor.getDefaultCursor() );
        }
        
    }
    
    private class UpdateScreenOperation extends AbstractAIFOperation
    {
        /**
         * @param session IMANSession
         */
        public UpdateScreenOperation(IMANSession session)
        {
            ContextConfigurationPanel.this.session = session;   // object variable
        }
        
        public void executeOperation()
        {
            setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
            updateScreen();
            setCursor( Cursor.getDefaultCursor() );
        }
        
    }
    
    
    private class NextButtonOperation extends AbstractAIFOperation
    {
        /**
         * @param session IMANSession
         */
        public NextButtonOperation(IMANSession session)
        {
            ContextConfigurationPanel.this.session = session;   // object variable
        }
        
        public void executeOperation()
        {
            setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
            session.setStatus(designContextRegistry.getString("loadFilterConfigurationPanelStatus", "Loading Filter Configuration Panel..."));
            // This is cleared before any check, so it stays false even when one of the checks
            // below ends the operation early.
            designContextApp.appPanel.finishOperationInProgress = false;
            
            
            //  The PortalDesignContextAllowNoWorkParts preference decides whether the user may continue
            //  when the configuration has no WorkPart appearances.  By default an error dialog is shown
            //  and the user can NOT continue.
            if ( rdvUtil.getPreferenceString("PortalDesignContextAllowNoWorkParts", "0").equals("0") )
            {
                // Only the value "0", which is also the default, blocks an empty configuration.
                // Any other value lets it continue with no WorkPart appearances.
                if ( partAppearanceTable.getRowCount() == 0 )
                {
                    String msg = designContextRegistry.getString("noWorkPartAppearancesMsg", "Unable to proceed. Configuration contains no WorkPart appearances.");
                    MessageBox.post(desktop, msg, (designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application") + ":" + designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration")) + (!debug ? "" : "[" + getClass() + ".executeOperation()]"), 3);
                    // The early return skips the cursor reset at the end, so the cursor is
                    // restored here.
                    setCursor( Cursor.getDefaultCursor() );
                    return;
                }
            }
            
            
            
            //  Populate the selectedPartAppearanceBOMLines Vector with only those selected in the
            //  Part Appearance JTable.  If none are selected assume the entire list.
            
            selectedPartAppearanceBOMLines.removeAllElements();
            int rowCount = partAppearanceTable.getSelectedRowCount();
            
            if ( rowCount == 0 )
                selectedPartAppearanceBOMLines.addAll(partAppearanceBOMLines);
            else
            {
                // Row indices are used as indexes into partAppearanceBOMLines. This only holds
                // while the table rows are in the same order as the Vector.
                int[] rowIndices = partAppearanceTable.getSelectedRows();
                for ( int i=0 ; i<rowCount ; i++ )
                {
                    int rowIndex = rowIndices[i];
                    selectedPartAppearanceBOMLines.add(partAppearanceBOMLines.get(rowIndex));
                }
            }
            
            
            //  Check if the selections that the SCO was previously set to match with the current selections
            if ( parentPanelDesignContextApplicationPanel.scObject != null
                    && parentPanelDesignContextApplicationPanel.scoIsValid )
            {
                boolean scoInvalid = false;
                
                Vector selectedBOMLinesInSecondScreen = designContextApp.scRetrievedContents.getSelectedBOMLinesInSecondScreen();
                // A null or empty earlier selection is treated as a match, so the SCO is then left
                // as it is.
                if ( selectedBOMLinesInSecondScreen != null && selectedBOMLinesInSecondScreen.size() > 0 )
                {
                    
                    // Once the sizes are equal, a one-way containment check is enough to catch a
                    // different selection.
                    if ( selectedBOMLinesInSecondScreen.size() != selectedPartAppearanceBOMLines.size() )
                        scoInvalid = true;
                    
                    if ( !scoInvalid )
                    {
                        for ( int i=0 ; i<selectedPartAppearanceBOMLines.size() ; i++ )
                        {
                            if ( !selectedBOMLinesInSecondScreen.contains(selectedPartAppearanceBOMLines.elementAt(i)) )
                            {
                                scoInvalid = true;
                                break;  // break out of for loop.
                            }
                        }
                    }
                    
                    //  Ask the user whether to continue although the SCO no longer matches.
                    if ( scoInvalid )
                    {
                        boolean continuing = parentPanelDesignContextApplicationPanel.confirmSCOInvalid();
                        // If the user declines, the operation stops before the filter panel is
                        // touched.
                        if ( !continuing ) return;
                    }
                }
            }
            
            
            //  Reset the existing FilterConfigurationPanel of the selected configuration, unless the
            //  preference forces a new one, none exists yet or the SCO is valid; then instantiate a new one.
            nextPanelFilterConfigurationPanel = selectedProductContextRevRuleObject.getFilterConfigurationPanel();
            // The cached panel can be reused only when the preference reads as false. Any other
            // setting forces a new panel to be built.
            boolean alwaysResetFilterConfigurationPanel = !prefService.isFalse(0, "PortalDesignContextAlwaysResetFilterConfigurationPanel");
            if ( alwaysResetFilterConfigurationPanel == false && nextPanelFilterConfigurationPanel != null && !parentPanelDesignContextApplicationPanel.scoIsValid)
            {
                nextPanelFilterConfigurationPanel.resetFilterConfigurationPanel(selectedPartAppearanceBOMLines, pseApplication);
                
                // topPanel is removed and added back under the same "top.bind" constraint, so it
                // is placed again after the reset.
                nextPanelFilterConfigurationPanel.remove(nextPanelFilterConfigurationPanel.topPanel);
                
                nextPanelFilterConfigurationPanel.add("top.bind", nextPanelFilterConfigurationPanel.topPanel);
            }
            else
            {
                nextPanelFilterConfigurationPanel = new FilterConfigurationPanel(
                                                            designContextApp,
                                                            parentPanelDesignContextApplicationPanel,
                                                            ContextConfigurationPanel.this,
                                                            selectedPartAppearanceBOMLines,
                                                            selectedProductContextRevRuleObject,
                                                            itemIDLabel.getText(),
                                                            pseApplication,
                                                            null);
                // The new panel is cached on the selected rule object, so a later Next with that
                // configuration can reuse it.
                selectedProductContextRevRuleObject.setFilterConfigurationPanel(nextPanelFilterConfigurationPanel);
            }
            
            // SCO evaluation is started only when an SCO is loaded and still valid. It is started
            // before the panel is shown.
            if ( designContextApp.appPanel.scObject != null && parentPanelDesignContextApplicationPanel.scoIsValid )
            {
                designContextApp.filterConfigurationPanel.startSCOEvaluationOperation(session);
            }
            
            
            //  Display the next FilterConfigurationPanel
            showFilterConfigurationPanel();
            
            setCursor( Cursor.getDefaultCursor() );
            session.setReadyStatus();
        }
        
    }
    
    
    private class SetTargetOperation extends AbstractAIFOperation
    {
        private IMANSession session;
        
        /**
         * @param session IMANSession
         */
        public SetTargetOperation(IMANSession session)
        {
            // Unlike most operations here, this one keeps its own session and does not overwrite
            // the panel's field.
            this.session = session;
        }
        
        public void executeOperation()
        {
            setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
            
            int[] installationTableSelectedRows = null;
            int[] bomTableSelectedRows = partAppearanceTable.getSelectedRows();

            installationTableSelectedRows = partAppearanceInstallationTable.getSelectedRows();
            // This counts the rows selected in both tables. A line selected in both tables is
            // counted twice here, although duplicates are dropped further down.
            int selected = bomTableSelectedRows.length + installationTableSelectedRows.length;
            
            String selectedText;
            if ( 0 == selected )
            {
                // With nothing selected, the status reports the whole WorkPart appearance list.
                // For example, 7 appearances and no selection gives "7 ".
                selectedText = workPartAppearanceListCount + " ";
            }
            else
            {
                selectedText = selected + " ";
            }
            String text = selectedText + pseRegistry.getString("selectedBomLines");
            session.setStatus(text);
            
            selectedPartAppearanceBOMLines.removeAllElements();
            selectedIABOMLines.removeAllElements();
            
            if ( selected > 0 )
            {
                for (int i = 0 ; i < bomTableSelectedRows.length ; i++)
                {
                    selectedPartAppearanceBOMLines.add(partAppearanceBOMLines.get(bomTableSelectedRows[i]));
                }
                
                for (int i = 0 ; i < installationTableSelectedRows.length ; i++)
                {
                    Object obj = partAppearanceInstallationBOMLines.get(installationTableSelectedRows[i]);
                    // Null entries and lines already collected are skipped, so each installation
                    // BOM line appears at most once.
                    if ( null != obj && !selectedIABOMLines.contains(obj) )
                    {
                        selectedIABOMLines.add(obj);
                    }
                }
                
                //  First populate the allSelectedBOMLines vector with the selected IA BOMLines
                //  and then add the selected WorkPart appearance BOMLines that are not yet in it.
                
                Vector allSelectedBOMLines = (Vector)selectedIABOMLines.clone();
                // IA lines come first, then WorkPart lines that are not already present, taken
                // from the last selected one back to the first. For example, IA [A,B] and selected
                // parts [C,A,D] give [A,B,D,C].
                for ( int i = selectedPartAppearanceBOMLines.size()-1 ; i >= 0 ; i-- )
                {
                    Object o = selectedPartAppearanceBOMLines.get(i);
                    if ( !allSelectedBOMLines.contains(o) )
                        allSelectedBOMLines.add(o);
                }
                
                // toArray with a typed array throws ArrayStoreException if any element is not an
                // IMANComponentBOMLine.
                IMANComponentBOMLine[] targetOccs = (IMANComponentBOMLine[])allSelectedBOMLines.toArray(new IMANComponentBOMLine[allSelectedBOMLines.size()]);
                designContextApp.setTargetComponents(targetOccs);
                
                setRemoveAndReplaceButton(targetOccs);
            }
            else if (partAppearanceTable.getRowCount() > 0)
            {
                IMANComponentBOMLine[] targetOccs = (IMANComponentBOMLine[])partAppearanceBOMLines.toArray( new IMANComponentBOMLine[partAppearanceBOMLines.size()] );
                designContextApp.setTargetComponents(targetOccs);

                //  With nothing selected, disable the Remove, Replace and Update Variant Configuration
                //  menu items and tool bar buttons.
                DesignContextApplicationMenuBar menuBar = (DesignContextApplicationMenuBar)designContextApp.getApplicationMenuBar();
                menuBar.getRemoveMenuItem().setEnabled(false);
                menuBar.getReplaceMenuItem().setEnabled(false);
                menuBar.getUpdateVCMenuItem().setEnabled(false);
                DesignContextApplicationToolBar tb =  (DesignContextApplicationToolBar)designContextApp.getApplicationToolBar();
                tb.getRemoveButton().setEnabled(false);
                tb.getReplaceButton().setEnabled(false);
                tb.getUpdateVarConOnOccsButton().setEnabled(false);
                tb.updateDesignContextToolBar();
            }
            
            installationAssemblyListLabel.setText(getInstallationAssemblyListLabelText());
            workPartAppearanceListLabel.setText(getWorkPartAppearanceListLabelText());
            
            session.setReadyStatus();
            setCursor( Cursor.getDefaultCursor() );
        }
        
    }
    
    
    private class StartOpenedComponentOperation extends AbstractAIFOperation
    {
        private ApplicationOpenComponentEvent event;
        
        /**
         * @param session IMANSession
         * @param event ApplicationOpenComponentEvent
         */
        public StartOpenedComponentOperation(IMANSession session, ApplicationOpenComponentEvent event)
        {
            ContextConfigurationPanel.this.session = session;   // object variable
            this.event = event;
        }
        
        public void executeOperation()
        {
            // Only PSEApplication sources are handled. Opening one clears both closed flags, so
            // the closed message can be shown again later.
            if ( event.getSource() instanceof PSEApplication )
            {
                
                pseApplicationClosed = false;
                pseApplicationClosedMessageDisplayed = false;
                
                try
                {
                    BOMPanel bomPanel = ((PSEApplication)event.getSource()).getBOMPanel();
                    
                    if ( bomPanel != null )
                    {
                        IMANComponentBOMWindow bomWindow = bomPanel.getBOMWindow();
                        
                        if ( bomWindow != null )
                        {
                            
                            //  Update the BOM when the top BOMLine is the selected context's ItemRevision.
                            IMANComponentBOMLine topBOMLine = bomWindow.getTopBOMLine();
                            if ( topBOMLine != null )
                            {
                                // The BOM is updated only when the PSE window shows the
                                // ItemRevision of the selected context.
                                if ( topBOMLine.getItemRevision().equals(selectedProductContextRevRuleObject.getItemRevision()) )
                                {
                                    UpdateBOMOperation ubOperation = new UpdateBOMOperation(session);
                                    // The update is queued and not run directly, so it runs after
                                    // this operation.
                                    session.queueOperation(ubOperation);
                                }
                            }
                        }
                    }
                }
                catch (IMANException ie)
                {
                    // On an IMANException the exception is dumped and no BOM update is queued.
                    RDVUtilities.dumpObject(ie);
                }
            }
        }
        
    }
    
    
    /**
     * Runs updateBOM() under the wait cursor.
     */
    private class UpdateBOMOperation extends AbstractAIFOperation
    {
        /**
         * @param session IMANSession
         */
        public UpdateBOMOperation(IMANSession session)
        {
            ContextConfigurationPanel.this.session = session;   // object variable
        }
        
        public void executeOperation()
        {
            setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
            updateBOM();
            setCursor( Cursor.getDefaultCursor() );
        }
        
    }
    
    
    private class ShowUnconfiguredItemsAction extends AbstractAIFOperation
    {
        
        private IMANSession session;
        
        /**
         * @param session IMANSession
         */
        public ShowUnconfiguredItemsAction(IMANSession session)
        {
            // Keeps its own session and does not overwrite the panel's field.
            this.session = session;
        }
        
        public void executeOperation()
        {
            try
            {
                // The return comes before the cursor and status are changed, so there is nothing
                // to restore.
                if ( selectedProductContextRevRuleObject == null )
                {
                    //  Nothing to update until a ProductContextRevisionRuleObject is selected.
                    return;
                }
                
                boolean boolPostMsg = false;
                
                
                
                setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
                session.setStatus(designContextRegistry.getString("updatingTablesForUnconfVariants", "Updating Tables for unconfigured variants..."));
                
                boolean boolShowUnConfiguredOccs = false;
                boolean boolShowUnConfiguredVars = false;
                
                boolean boolShowUnConfiguredItems = false;
                
                // The occurrence setting is read from the BOM window. The variant setting is read
                // from the PSE menu item and stays false when no PSE application is set.
                boolShowUnConfiguredOccs = selectedProductContextRevRuleObject.getBOMPanel().getBOMWindow().showsUnconfiguredOccs();
                if ( pseApplication != null )
                {
                    boolShowUnConfiguredVars = pseApplication.getMenuItem("showUnconfiguredItemsAction").isSelected();
                }
                
                JCheckBoxMenuItem menuItem = ((DesignContextApplicationMenuBar)designContextApp.getApplicationMenuBar()).getVariantsCheckBoxMenuItem();
                boolShowUnConfiguredItems = menuItem.getState();
                
                menuItem = ((DesignContextApplicationMenuBar)designContextApp.getApplicationMenuBar()).getOccsCheckBoxMenuItem();
                boolean boolOldShowUnConfiguredOccs = menuItem.getState();
                
                //  Sync up the menu items and the underlying BOM
                if ( boolShowUnConfiguredVars != boolShowUnConfiguredItems )
                {
                    menuItem = ((DesignContextApplicationMenuBar)designContextApp.getApplicationMenuBar()).getVariantsCheckBoxMenuItem();
                    menuItem.setState(boolShowUnConfiguredVars);
                    boolShowUnConfiguredItems = boolShowUnConfiguredVars;
                }
                if ( boolShowUnConfiguredOccs != boolOldShowUnConfiguredOccs )
                {
                    menuItem = ((DesignContextApplicationMenuBar)designContextApp.getApplicationMenuBar()).getOccsCheckBoxMenuItem();
                    menuItem.setState(boolShowUnConfiguredOccs);
                    boolOldShowUnConfiguredOccs = boolShowUnConfiguredOccs;
                }
                
                IMANComponentBOMLine[] allUnConfiguredBOMLineArray = selectedProductContextRevRuleObject.getUnConfiguredBOMLineArray();
                
                Vector unConfiguredOccVector = new Vector();
                
                //  Indexes of the lines that stay unconfigured; they are walked from the last one
                //  back, in step with the array.
                int[] unConfIndexes = DesignContextApplication.getIndexesOfUnconfiguredBOMLines(allUnConfiguredBOMLineArray, boolShowUnConfiguredOccs, boolShowUnConfiguredVars);
                int j = -1;
                int k = unConfIndexes.length;
                // With no indexes, j stays -1 and never matches, so every line is treated as
                // configured.
                if ( --k >= 0 )
                {
                    j = unConfIndexes[k];
                }
                
                
                // Example: indexes [1,4] and 6 lines. Lines 4 and 1 are removed from the list, and
                // lines 5, 3, 2 and 0 are added if they are missing.
                for ( int i = allUnConfiguredBOMLineArray.length-1 ; i >= 0 ; i-- )
                {
                    if ( i == j )
                    {
                        if ( --k >= 0 )
                        {
                            j = unConfIndexes[k];
                        }
                        boolean boolRemoved = partAppearanceBOMLines.contains(allUnConfiguredBOMLineArray[i]);
                        
                        if ( boolRemoved )
                        {
                            boolPostMsg = true;
                            
                            // Only lines that were actually in the list are reported as no longer
                            // configured.
                            partAppearanceBOMLines.removeElement(allUnConfiguredBOMLineArray[i]);
                            unConfiguredOccVector.add(allUnConfiguredBOMLineArray[i]);
                        }
                    }
                    else
                    {
                        if ( !partAppearanceBOMLines.contains(allUnConfiguredBOMLineArray[i]) )
                        {
                            // New lines are added to the end, which changes the order of
                            // partAppearanceBOMLines relative to the table rows until the tables
                            // are updated.
                            partAppearanceBOMLines.add(allUnConfiguredBOMLineArray[i]);
                            boolPostMsg = true;
                        }
                    }
                }
                
                
                // Additions also trigger the table update, but the message is posted only when
                // something was removed.
                if ( boolPostMsg )
                {
                    IMANComponentBOMLine[] unConfiguredBOMLineArray = (IMANComponentBOMLine[])unConfiguredOccVector.toArray( new IMANComponentBOMLine[unConfiguredOccVector.size()] );
                    
                    if ( unConfiguredBOMLineArray != null && unConfiguredBOMLineArray.length > 0 )
                    {
                        String info = "";
                        for ( int i = 0 ; i < unConfiguredBOMLineArray.length ; i++ )
                            info = info + unConfiguredBOMLineArray[i] + "\n";
                        
                        String string = designContextRegistry.getString("unConfiguredBOMLinesMsg", "BOMLines are not configured...");
                        MessageBox.post(desktop, unConfiguredBOMLineArray.length + " " + string, info, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application") + ":" + designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration"), 1);
                    }
                    
                    // The tables are refreshed so that the rows once again match the changed
                    // partAppearanceBOMLines.
                    startUpdateTableOperation(session);

                }
                
                session.setReadyStatus();
                setCursor( Cursor.getDefaultCursor() );
            }
            catch (Exception exception)
            {
                // Any exception ends the operation without a message.
                return;
            }
            
        }
        
    }
    
    
}
