package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTableModel;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.iman.pse.search.PSESearchCriteria;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import java.awt.Cursor;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 *****************************************************
 * Description:  Class for creating the filter configuration
 *               panel in the DesignContextApplication
 *                  
 *****************************************************
 **/
public class FilterConfigurationPanel extends JPanel implements InterfaceDesignContext {

  
    private static Registry designContextRegistry = null;
    private AIFDesktop desktop;             // Desktop for the IMAN session
    protected IMANSession session;          // IMAN Session running this application
    private PSEApplication pseApp;
    private DesignContextApplicationPanel parentPanelDesignContextApplicationPanel;
    protected ContextConfigurationPanel previousPanelContextConfigurationPanel;
    private ProductContextRevisionRuleObject productContextRevisionRuleObject;
    private JLabel itemIDLabel;
    protected String idLabelStr;
    private JLabel targetAppearanceTableLabel;
    private JLabel targetAppearanceInstallationTableLabel;
    private JLabel backgroundAppearanceTableLabel;
    private JLabel backgroundAppearanceInstallationTableLabel;
    /**
     * Counts shown in the table labels. The two assembly counts are of distinct assemblies, not
     * rows.
     */
    private int workPartAppearanceListCount;
    private int installationAssemblyListCount;
    private int backgroundAppearanceListCount;
    private int backgroundAppearanceInstallationAssemblyListCount;

    private IMANTable targetAppearanceTable;                 // Table that displays target part appearances
    private IMANTable targetAppearanceInstallationTable;     // Table that displays installation assemblies for those target part
                                                             // appearances. The rows of this table correspond to those of the first
                                                             // table.
    Hashtable targetIAs;

    protected IMANTable backgroundAppearanceTable; // Table that displays background part appearances
    protected IMANTable backgroundAppearanceInstallationTable; // Table that displays installation assemblies for those background
                                                             // part appearances. The rows of this table correspond to those of the
                                                             // first table.
                                                            
    private Hashtable backgroundIAs;
   
    protected JButton backButton;
    private JButton updateButton;

    private IMANComponentBOMWindow currentBOMWindow = null;
    private IMANComponentItemRevision productItemRevision = null;
    /**
     * Filled on first use by applyRevisionRule(String).
     */
    protected IMANComponentRevisionRule[] allRevRules = null;
    protected String currentRevisionRule;

    protected Vector targetAppearanceBOMLines = new Vector();
    private Vector targetAppearanceInstallationBOMLines = new Vector();
    protected Vector backgroundAppearanceBOMLines = new Vector();

    private Vector backgroundAppearanceInstallationBOMLines = new Vector();

    /**
     * Keys from which rebuildBOMLines regenerates the matching BOM line vectors.
     */
    private Vector targetAppearanceInvariantKeys = new Vector();
    private Vector backgroundAppearanceInvariantKeys = new Vector();

    /**
     * Accumulates unconfigurable lines across rebuilds until a revision rule is applied.
     */
    private Vector unconfigurableBOMlineVector = new Vector();
    private boolean propagateUpdates = false;
    private boolean pseAppClosed = false;
    private static boolean debug = false;
    protected DesignContextApplication app;

    protected FilterTabbedPanel filterTabbedPanel;
    private boolean processCriteria = false;
    private boolean screenRefreshed = false;
    private boolean targetPartSelectionProcessInProgress = false;

   
    /**
     * Queued operation that applies a revision rule object under a wait cursor and a status
     * message.
     */
    private class ApplyRevisionRuleOperation extends AbstractAIFOperation {
        IMANComponentRevisionRule revRule;

        /**
         * Creates the operation for the given session and revision rule.
         *
         * @param  session - An IMANSession.
         * @param  revRule - an IMANComponentRevisionRule. 
         */
        public ApplyRevisionRuleOperation(IMANSession session, IMANComponentRevisionRule revRule) {
            // Constructing the operation replaces the panel's session with the one passed in, so
            // status text and later queued operations use that session.
            FilterConfigurationPanel.this.session = session;
            this.revRule = revRule;
        }

        /**
         * Method to start the ApplyRevisionRuleOperation.
         * Applies the stored revision rule.
         */
        public void executeOperation() {
        	// The wait cursor is reset below. applyRevisionRule catches its own exceptions, so the
        	// reset is reached after a failure too.
        	FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            FilterConfigurationPanel.this.session.setStatus(designContextRegistry.getString("startApplyingRevRule")
                    + revRule.toString());
            // Calls the overload taking a rule object, which always reconfigures the window and
            // queues the table update.
            applyRevisionRule(revRule);
            FilterConfigurationPanel.this.setCursor(Cursor.getDefaultCursor());
            FilterConfigurationPanel.this.session.setReadyStatus();
        }
    }

  
    /**
     * Rebuilds the target and background BOM lines from their invariant keys under the BOM panel's
     * revision rule. It then refreshes the four labels and reports lines that cannot be
     * configured.
     */
    private final void rebuildBOMLines() {
        Vector unconfigurableTargetBOMlineVector = new Vector();
        Vector unconfigurableBackgroundBOMlineVector = new Vector();
        Vector allunconfigurableBOMlineVector = new Vector();

        // Fills targetAppearanceBOMLines and collects the unconfigurable target lines into the
        // local vector.
        app.rebuildBOMLinesfromInvariantStrings(targetAppearanceInvariantKeys,
                targetAppearanceBOMLines,
                currentBOMWindow,
                productContextRevisionRuleObject.getBOMPanel().getRevisionRule(),
                unconfigurableTargetBOMlineVector,
                "matchTargetAppearancesStatus");

        if (debug) {
            Debug.println("rebuildBOMLines(): targetAppearanceInvariantKeys=" + targetAppearanceInvariantKeys + ", size="
                    + targetAppearanceInvariantKeys.size());

            for (int i = 0; i < targetAppearanceInvariantKeys.size(); i++) {
                Debug.println("targetAppearanceInvariantKeys(" + i + ")=" + targetAppearanceInvariantKeys.get(i));
            }

            Debug.println("rebuildBOMLines(): targetAppearanceBOMLines=" + targetAppearanceBOMLines + ", size="
                    + targetAppearanceBOMLines.size());

            for (int i = 0; i < targetAppearanceBOMLines.size(); i++) {
                Debug.println("targetAppearanceBOMLines(" + i + ")=" + targetAppearanceBOMLines.get(i));
            }

            Debug.println("rebuildBOMLines(): currentBOMWindow=" + currentBOMWindow);
            Debug.println("rebuildBOMLines(): RevRule=" + productContextRevisionRuleObject.getBOMPanel().getRevisionRule());
            Debug.println("rebuildBOMLines(): unconfigurableTargetBOMlineVector=" + unconfigurableTargetBOMlineVector
                    + ", size=" + unconfigurableTargetBOMlineVector.size());

            for (int i = 0; i < unconfigurableTargetBOMlineVector.size(); i++) {
                Debug.println("unconfigurableTargetBOMlineVector(" + i + ")=" + unconfigurableTargetBOMlineVector.get(i));
            }
        }

        app.rebuildBOMLinesfromInvariantStrings(backgroundAppearanceInvariantKeys,
                backgroundAppearanceBOMLines,
                currentBOMWindow,
                productContextRevisionRuleObject.getBOMPanel().getRevisionRule(),
                unconfigurableBackgroundBOMlineVector,
                "matchBackgroundAppearancesStatus");

        if (debug) {
            Debug.println("rebuildBOMLines(): backgroundAppearanceInvariantKeys=" + backgroundAppearanceInvariantKeys + ", size="
                    + backgroundAppearanceInvariantKeys.size());

            for (int i = 0; i < backgroundAppearanceInvariantKeys.size(); i++) {
                Debug.println("backgroundAppearanceInvariantKeys(" + i + ")=" + backgroundAppearanceInvariantKeys.get(i));
            }

            Debug.println("rebuildBOMLines(): backgroundAppearanceBOMLines=" + backgroundAppearanceBOMLines + ", size="
                    + backgroundAppearanceBOMLines.size());

            for (int i = 0; i < backgroundAppearanceBOMLines.size(); i++) {
                Debug.println("backgroundAppearanceBOMLines(" + i + ")=" + backgroundAppearanceBOMLines.get(i));
            }

            Debug.println("rebuildBOMLines(): currentBOMWindow=" + currentBOMWindow);
            Debug.println("rebuildBOMLines(): RevRule=" + productContextRevisionRuleObject.getBOMPanel().getRevisionRule());
            Debug.println("rebuildBOMLines(): unconfigurableBackgroundBOMlineVector=" + unconfigurableBackgroundBOMlineVector
                    + ", size=" + unconfigurableBackgroundBOMlineVector.size());

            for (int i = 0; i < unconfigurableBackgroundBOMlineVector.size(); i++) {
                Debug.println("unconfigurableBackgroundBOMlineVector(" + i + ")=" + unconfigurableBackgroundBOMlineVector.get(i));
            }
        }

        String unconfigurableBOMLinesStr = "";
        allunconfigurableBOMlineVector.addAll(unconfigurableTargetBOMlineVector);
        allunconfigurableBOMlineVector.addAll(unconfigurableBackgroundBOMlineVector);

        for (int i = 0; i < allunconfigurableBOMlineVector.size(); i++) {
            Object o = allunconfigurableBOMlineVector.get(i);

            // This vector keeps lines from earlier rebuilds and gains each new line only once.
            // Only applying a revision rule empties it.
            if (!unconfigurableBOMlineVector.contains(o)) {
                unconfigurableBOMlineVector.add(o);
            }
        }

        targetAppearanceTableLabel.setText(getTargetAppearanceTableLabelText());
        targetAppearanceInstallationTableLabel.setText(getTargetAppearanceInstallationTableLabelText());
        backgroundAppearanceTableLabel.setText(getBackgroundAppearanceTableLabelText());
        backgroundAppearanceInstallationTableLabel.setText(getBackgroundAppearanceInstallationTableLabelText());

        boolean prefExistsAndSilent = false;

        try {
            // The message is suppressed only when the preference is explicitly false. A failed
            // lookup leaves the flag false, so the message is shown.
            prefExistsAndSilent =
                    session.getPreferenceService().isFalse(0,
                    "PortalDesignContextPostUnconfigurableBOMLineMessageBox");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (debug) {
            Debug.println("PortalDesignContextPostUnconfigurableBOMLineMessageBox=>" + prefExistsAndSilent + "<");
        }

        if (!prefExistsAndSilent) {
            if (allunconfigurableBOMlineVector.size() > 0) {
                Vector allUnconfigIAs =
                        app.getInstallationAssemblies((IMANComponentBOMLine[]) allunconfigurableBOMlineVector.toArray(new IMANComponentBOMLine[allunconfigurableBOMlineVector.size()]));

                for (int i = 0; i < allunconfigurableBOMlineVector.size(); i++) {
                    Object o;

                    try {
                        // The assembly list may be shorter than the line list or hold nulls. A
                        // blank keeps each line in the text, as "line ( )".
                        o = allUnconfigIAs.elementAt(i);
                    } catch (Exception e) {
                        o = " ";
                    }

                    if (o == null) {
                        o = " ";
                    }

                    // Each unconfigurable line adds one text row of the form "line (assembly)"
                    // ending in a newline.
                    unconfigurableBOMLinesStr =
                            unconfigurableBOMLinesStr + allunconfigurableBOMlineVector.elementAt(i) + " (" + o + ")\n";
                }
            }

            if (allunconfigurableBOMlineVector.size() > 0) {
                StringBuffer msgBuff = new StringBuffer();
                // The count is taken from this rebuild's combined list, which can hold a line
                // twice if it is both a target and a background line.
                msgBuff.append(allunconfigurableBOMlineVector.size());
                msgBuff.append(" ");
                msgBuff.append(designContextRegistry.getString("unConfigurableBOMLinesMsg"));

                final String msgText = msgBuff.toString();
                final String msgShort = unconfigurableBOMLinesStr;
                StringBuffer sb = new StringBuffer();
                sb.append(designContextRegistry.getString(DesignContextApplication.class.getName() + ".TITLE"));
                sb.append(":");
                sb.append(designContextRegistry.getString("filterConfigLabel.TITLE"));

                final String msgTitle = sb.toString();

                // Posted through invokeLater so the dialog is shown on the event dispatch thread,
                // whatever thread rebuilds the lines.
                SwingUtilities.invokeLater(new MessageBoxPoster(desktop, msgText, msgShort, msgTitle, 1));
            }
        }

    }

    
    /**
     * Method for Applying a Revision Rule
     *
     * @param  currentRevisionRule.
     * @return  void
     */
    private final void applyRevisionRule(String currentRevisionRule) {
        try {
            if ((currentRevisionRule != null) && (currentRevisionRule.length() > 0)) {
                // The rule list is fetched once and then kept for the life of the panel, so a rule
                // that is not in this list is never matched by name.
                if (allRevRules == null) {
                    // Get All The Revision Rules List
                    allRevRules = RevisionRuleManager.instance(pseApp).listRules(null);
                }

                for (int i = 0; i < allRevRules.length; i++) {
                    // Rules are matched by their display string, and the first rule whose toString
                    // equals the name wins.
                    if (allRevRules[i].toString().equals(currentRevisionRule)) {
                        // When the matched name equals the current one, the window is not
                        // reconfigured, but the tables are still refreshed below.
                        // this.currentRevisionRule must be non-null here; otherwise the exception
                        // path posts the failure message.
                        if (!this.currentRevisionRule.equals(currentRevisionRule)) {
                            productContextRevisionRuleObject.setRevisionRule(allRevRules[i]);
                            app.filterConfigurationPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            productContextRevisionRuleObject.getBOMPanel().setRevisionRule(allRevRules[i]);
                            currentBOMWindow.setRevisionRule(allRevRules[i]);
                            currentBOMWindow.newIrfWhereConfigured(productItemRevision);
                            this.currentRevisionRule = currentRevisionRule;
                            itemIDLabel.setText(idLabelStr + " (" + this.currentRevisionRule + ")");
                        }

                        unconfigurableBOMlineVector.removeAllElements();
                        // Unlike the other overload, this updates the tables synchronously on the
                        // current thread.
                        updateTables(null);
                        backButton.setEnabled(true);
                        updateButton.setEnabled(true);

                        // The buttons were already enabled above, so returning skips only the
                        // repeat at the end.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            RDVUtilities.dumpObject(e);

            String msgText = designContextRegistry.getString("failedInApplyRevisionRuleMethod", "Failed while applying RevisionRule");
            StringBuffer sb = new StringBuffer();
            sb.append(designContextRegistry.getString(DesignContextApplication.class.getName() + ".TITLE"));
            sb.append(":");
            sb.append(designContextRegistry.getString("filterConfigLabel.TITLE"));
            sb.append((debug) ? ("[" + getClass() + ".applyRevisionRule()]") : "");

            final int msgType = 3;
            final String msgTitle = sb.toString();
            final String msgShort = null;

            SwingUtilities.invokeLater(new MessageBoxPoster(desktop, msgText, msgShort, msgTitle, msgType));
        }

        // Reached for a null or empty name, a name matching no rule, or after a failure. The
        // buttons are re-enabled in every case, but the tables keep their old rows.
        backButton.setEnabled(true);
        updateButton.setEnabled(true);
    }


    /**
     * Method to Start the Apply Revision Rule Operation
     *
     * @param  session - An IMANSession.
     * @param  revRule - An IMANComponentRevisionRule that you want to apply.
     * @return  void
     */
    protected void startApplyRevisionRuleOperation(IMANSession session, IMANComponentRevisionRule revRule) {
        session.queueOperation(new ApplyRevisionRuleOperation(session, revRule));
    }
 
   /**
    * Method to Apply a Revision Rule
    *
    * @param  revRule - An IMANComponentRevisionRule that you want to apply.
    * @return  void
    */
    private final void applyRevisionRule(IMANComponentRevisionRule revRule) {
        try {
            // Every holder of the rule is updated before the window is reconfigured for the
            // product revision. The name and label are recorded only after those steps succeed, so
            // a failure leaves them unchanged.
            productContextRevisionRuleObject.setRevisionRule(revRule);
            productContextRevisionRuleObject.getBOMPanel().setRevisionRule(revRule);
            currentBOMWindow.setRevisionRule(revRule);
            currentBOMWindow.newIrfWhereConfigured(productItemRevision);
            currentRevisionRule = revRule.toString();
            itemIDLabel.setText(idLabelStr + " (" + currentRevisionRule + ")");
            unconfigurableBOMlineVector.removeAllElements();
            // The table update is queued, so the buttons are enabled before the rows are
            // refreshed.
            startUpdateTableOperation(session, null);
            backButton.setEnabled(true);
            updateButton.setEnabled(true);
        } catch (Exception e) {
            RDVUtilities.dumpObject(e);

            String msgText = designContextRegistry.getString("failedInApplyRevisionRuleMethod", "Failed while applying RevisionRule");
            StringBuffer sb = new StringBuffer();
            sb.append(designContextRegistry.getString(DesignContextApplication.class.getName() + ".TITLE"));
            sb.append(":");
            sb.append(designContextRegistry.getString("filterConfigLabel.TITLE"));
            sb.append((debug) ? ("[" + getClass() + ".applyRevisionRule()]") : "");

            final int msgType = 3;
            final String msgTitle = sb.toString();
            final String msgShort = null;
            SwingUtilities.invokeLater(new MessageBoxPoster(desktop, msgText, msgShort, msgTitle, msgType));
            backButton.setEnabled(true);
            updateButton.setEnabled(true);
        }
    }

    /**
     * Shows the previous panel of the wizard, the
     * ContextConfigurationPanel, in place of the filter panel.
     */
    protected void showContextConfigurationPanel() {
       
    	// Drops the filter tabs from the parent before the previous panel is added in their place.
    	parentPanelDesignContextApplicationPanel.remove(filterTabbedPanel);

        DesignContextApplicationMenuBar  applicationMenuBar = (DesignContextApplicationMenuBar)app.getApplicationMenuBar();

// Enable Menu Items Required For Conext Configuration Panel
// Copy Menu Item
        applicationMenuBar.getCopyMenuItem().setEnabled(true);
// Bookmark Menu Item
        applicationMenuBar.getSaveBookmarkMenuItem().setVisible(true);
        applicationMenuBar.getSaveBookmarkMenuItem().setEnabled(false);
// Exprot Configuratred Structure Menu Item
        applicationMenuBar.getExportConfiguredStructureItem().setVisible(false);
        applicationMenuBar.getExportConfiguredStructureItem().setEnabled(false);
// Revision Rule Menu
        applicationMenuBar.getRevRuleMenu().setEnabled(true);
// Clearance Menu
        applicationMenuBar.getClearanceDBMenu().setEnabled(false);
// Occurrences Menu Item
        applicationMenuBar.getOccsCheckBoxMenuItem().setEnabled(true);
// Varaint Menu
        applicationMenuBar.getVariantsCheckBoxMenuItem().setEnabled(true);
        
// SaveAs RDV Context Menu
        if (app.appPanel.scObject == null)
            applicationMenuBar.getSaveAsRDVContextObjectMenuItem().setEnabled(false);
            
// New Menu       
        applicationMenuBar.getFileNewMenu().setEnabled(true);

// Disable additional menu items
        applicationMenuBar.getRemoveMenuItem().setEnabled(false);	
        applicationMenuBar.getReplaceMenuItem().setEnabled(false);	
        applicationMenuBar.getUpdateVCMenuItem().setEnabled(false);
        
// Tool Bar Buttons
        DesignContextApplicationToolBar tb = (DesignContextApplicationToolBar)app.getApplicationToolBar(); 
        tb.getRemoveButton().setEnabled(false);
        tb.getReplaceButton().setEnabled(false);
        tb.getUpdateVarConOnOccsButton().setEnabled(false);      
        tb.getCopyButton().setEnabled(true);
        tb.updateDesignContextToolBar();
        if (previousPanelContextConfigurationPanel != null) {
           // bindPanel is removed and re-added so it sits under the "top" constraint before this
           // panel is put back in the parent.
           previousPanelContextConfigurationPanel.remove(previousPanelContextConfigurationPanel.bindPanel);
           previousPanelContextConfigurationPanel.add("top", previousPanelContextConfigurationPanel.bindPanel);
           parentPanelDesignContextApplicationPanel.add(previousPanelContextConfigurationPanel);
           previousPanelContextConfigurationPanel.nextButton.setEnabled(true);
           // The panel was added to a container that is already laid out, so the layout is
           // recomputed.
           previousPanelContextConfigurationPanel.repaint();
           previousPanelContextConfigurationPanel.revalidate();
        }
        
       // The adhoc button may be absent. When present, it is enabled only if the context panel has
       // a variant rule.
       if ( tb.getAdhocButton()!= null ){
        	if (app.getContextConfigurationPanel().getVariantRule() != null) {
           	 tb.getAdhocButton().setEnabled(true);
         }else {  
               tb.getAdhocButton().setEnabled(false);
        }
       }       
    }
   
   
     /**
     * Method for updating the tables
     */
     protected final void updateTables(PSESearchCriteria criteria) {
        try {
            screenRefreshed = true;

            // propagateUpdates stays false while the rows are rebuilt. It is set back to true at
            // the end, on the early return and after a caught exception alike. screenRefreshed
            // brackets the same span.
            propagateUpdates = false;
            rebuildBOMLines();

            // If any table has not been built yet, the BOM lines are still rebuilt above, but no
            // rows are touched.
            if ((targetAppearanceTable == null) || (backgroundAppearanceTable == null) ||
                    (targetAppearanceInstallationTable == null) || (backgroundAppearanceInstallationTable == null)) {
                screenRefreshed = false;

                propagateUpdates = true;
                return;
            }

            // Sorting by no columns clears the column sorts before the
            // rows are rebuilt.
            ((IMANTableModel) targetAppearanceTable.getModel()).sortByColumns(null);
            ((IMANTableModel) backgroundAppearanceTable.getModel()).sortByColumns(null);
            ((IMANTableModel) targetAppearanceInstallationTable.getModel()).sortByColumns(null);
            ((IMANTableModel) backgroundAppearanceInstallationTable.getModel()).sortByColumns(null);

            // Counters restart from zero because every row is re-added below.
            workPartAppearanceListCount = 0;
            installationAssemblyListCount = 0;

            backgroundAppearanceListCount = 0;

            backgroundAppearanceInstallationAssemblyListCount = 0;

            targetAppearanceTable.removeAllRows();
            targetAppearanceInstallationBOMLines.removeAllElements();
            targetAppearanceInstallationTable.removeAllRows();
            targetIAs.clear();
           
            BOMTreeTable treeTable = productContextRevisionRuleObject.getBOMPanel().getTreeTable();
             
            IMANComponentBOMLine[] targetAppearenceBOMLines = (IMANComponentBOMLine[]) targetAppearanceBOMLines.toArray(new IMANComponentBOMLine[targetAppearanceBOMLines.size()]);
           
            // Tree synchronisation is best effort. Any failure is ignored so the tables are still
            // filled.
            if ( app.syncDCPSEPref ){
            	 try{
                 treeTable.showNodesForLines(targetAppearenceBOMLines, null, true, false);
            	 }catch(Exception ex){}
            }
            
            Vector targetInstallationAssemblies = app.getInstallationAssemblies(targetAppearenceBOMLines);

            for (int i = 0; i < targetAppearanceBOMLines.size(); i++) {           	
                IMANComponentBOMLine workpartAppearance = (IMANComponentBOMLine) targetAppearanceBOMLines.get(i);
                targetAppearanceTable.addRow(workpartAppearance);
                workPartAppearanceListCount++;

                // The installation assembly list is read by index, so it must hold one entry per
                // target appearance in the same order. A null entry becomes an empty row so the
                // two tables stay row-aligned.
                IMANComponentBOMLine installationAssembly = (IMANComponentBOMLine) targetInstallationAssemblies.elementAt(i);
                targetAppearanceInstallationBOMLines.add(installationAssembly);

                if (installationAssembly == null) {
                    targetAppearanceInstallationTable.addEmptyRow();
                } else {
                    // Rows repeat an assembly once per appearance, but the count is of distinct
                    // assemblies: three appearances under one assembly give three rows and a count
                    // of 1.
                    if (!targetIAs.containsKey(installationAssembly)) {
                        installationAssemblyListCount++;
                        targetIAs.put(installationAssembly, installationAssembly);
                    }
                    targetAppearanceInstallationTable.addRow(installationAssembly);
                }
            }
            backgroundAppearanceTable.removeAllRows();
            backgroundAppearanceInstallationBOMLines.removeAllElements();
            backgroundAppearanceInstallationTable.removeAllRows();
            backgroundIAs.clear();
            final IMANComponentBOMLine[] backgroundAppearenceBOMLines = (IMANComponentBOMLine[]) backgroundAppearanceBOMLines.toArray(new IMANComponentBOMLine[backgroundAppearanceBOMLines.size()]);
            
            if ( app.syncDCPSEPref ){
            	 try{
                 treeTable.showNodesForLines(backgroundAppearenceBOMLines, null, true, false);
            	 }catch(Exception ex){}
            }
            
            Vector backgroundInstallationAssemblies = app.getInstallationAssemblies(backgroundAppearenceBOMLines);

            // Background appearances go in with one call, unlike the per-row target loop above.
            backgroundAppearanceTable.addRows(backgroundAppearenceBOMLines);
            
            for (int i = 0; i < backgroundAppearanceBOMLines.size(); i++) {
                IMANComponentBOMLine backgroundAppearance = (IMANComponentBOMLine) backgroundAppearanceBOMLines.get(i);
                backgroundAppearanceListCount++;

                IMANComponentBOMLine installationAssembly =
                        (IMANComponentBOMLine) backgroundInstallationAssemblies.elementAt(i);

                backgroundAppearanceInstallationBOMLines.add(installationAssembly);

                // Null assemblies are still added to the vector, so the installation table gets
                // one row for every background appearance. Only distinct non-null assemblies are
                // counted.
                if ((installationAssembly != null) && !backgroundIAs.containsKey(installationAssembly)) {
                    backgroundAppearanceInstallationAssemblyListCount++;
                    backgroundIAs.put(installationAssembly, installationAssembly);
                }
            }

            final IMANComponentBOMLine[] backgroundInstallBOMLines =
                    (IMANComponentBOMLine[]) backgroundAppearanceInstallationBOMLines.toArray(new IMANComponentBOMLine[backgroundAppearanceInstallationBOMLines.size()]);

            backgroundAppearanceInstallationTable.addRows(backgroundInstallBOMLines);
            targetAppearanceTableLabel.setText(getTargetAppearanceTableLabelText());
            targetAppearanceInstallationTableLabel.setText(getTargetAppearanceInstallationTableLabelText());
            backgroundAppearanceTableLabel.setText(getBackgroundAppearanceTableLabelText());
            backgroundAppearanceInstallationTableLabel.setText(getBackgroundAppearanceInstallationTableLabelText());
            
            // No new target selection operation is started while one is already in progress.
            if(!targetPartSelectionProcessInProgress){ 
                startSetTargetComponentsOperation(session);
            }    
            
            if ( app.syncDCPSEPref ){ 
              startPSESelectionOperation(session);
            }
            app.setMRUState(true);
            // processCriteria is true only for the duration of updateMRUButton.
            processCriteria = true;
            updateMRUButton(criteria);
            processCriteria = false;
            setSelectedTargetBOMLines();
            setSelectedBackgroundBOMLines();
            pseAppClosed = false;
            
        } catch (Exception e) {
            RDVUtilities.dumpObject(e);

            String msgText = designContextRegistry.getString("failedInUpdateTablesMethod", "Failed in UpdateTablesMethod");
            StringBuffer sb = new StringBuffer();
            sb.append(designContextRegistry.getString(DesignContextApplication.class.getName() + ".TITLE"));
            sb.append(":");
            sb.append(designContextRegistry.getString("filterConfigLabel.TITLE"));
            sb.append((debug) ? ("[" + getClass() + ".updateTables()]") : "");

            final int msgType = 3;
            final String msgTitle = sb.toString();
            final String msgShort = null;

            SwingUtilities.invokeLater(new MessageBoxPoster(desktop, msgText, msgShort, msgTitle, msgType));
        }

        // Runs on every path except the early return, which resets the flags itself.
        propagateUpdates = true;
        screenRefreshed = false;
    }
}
