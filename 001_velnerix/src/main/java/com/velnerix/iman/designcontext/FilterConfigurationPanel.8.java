package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.search.PSESearchCriteria;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import java.awt.event.MouseAdapter;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;

/*
 * A component that allows a user to select appearances and activate filters in the design context application.
 */
public class FilterConfigurationPanel extends JPanel implements InterfaceDesignContext {

    private static Registry designContextRegistry;
    private static Registry pseRegistry;

    private AIFDesktop desktop;

    protected IMANSession session;
    private ProductContextRevisionRuleObject productContextRevisionRuleObject;
    private JComboBox proximityComboBox;

    private ZoneFilterPanel zoneFilterPanel;
    private AttributeFilterPanel attributeFilterPanel;

    // counts shown in the table labels
    private int workPartAppearanceListCount;
    private int installationAssemblyListCount;
    private int backgroundAppearanceListCount;
    private int backgroundAppearanceInstallationAssemblyListCount;

    private IMANTable targetAppearanceTable;
    private IMANTable targetAppearanceInstallationTable;
    protected IMANTable backgroundAppearanceTable;
    protected IMANTable backgroundAppearanceInstallationTable;

    /**
     * Stays null until a BOM window is assigned, and while it is null getFormPersistentComponent
     * returns null.
     */
    private IMANComponentBOMWindow currentBOMWindow =  null;
    
    /** Backing list of the target appearance table, kept in table order.
     *
     */
    protected Vector targetAppearanceBOMLines = new Vector();

    /** Backing list of the background appearance table, kept in table order.
     *
     */
    protected Vector backgroundAppearanceBOMLines = new Vector();

    /**
     * Unconfigurable BOMLines, counted in the background table label.
     */
    private Vector unconfigurableBOMlineVector = new Vector();

    // used to enable/disable synchronization of the components
    // of the table models
    private boolean propagateUpdates = false;

    private static boolean debug;
    protected DesignContextApplication app;
    protected FilterTabbedPanel filterTabbedPanel;
    private boolean screenRefreshed = false;
    private boolean targetPartSelectionProcessInProgress = false;

    private IMANComponentBOMLine[] EntityHandleBomLines;


    // Returns the box or plane zone data file of the top-level GDE line named str, or null.
    private IMANComponent getFormPersistentComponent(String str) {

        IMANComponent subCom = null;

        try {

            if(currentBOMWindow != null) {

                IMANComponentBOMLine[] children = null;
                IMANComponentBOMLine topBOMLine = currentBOMWindow.getTopBOMLine();


                if(topBOMLine != null) {

                    AIFComponentContext[] topLevelLines = topBOMLine.getChildren();
                    if(topLevelLines != null)
                        children = new IMANComponentBOMLine[topLevelLines.length];

                    for( int i = 0; ( topLevelLines != null && i < topLevelLines.length ); i++ )
                        children[i] = (IMANComponentBOMLine) topLevelLines[i].getComponent();
                }

                if(children != null && children.length > 0) {

                    Vector vv = new Vector();

                    // Only GDE lines are checked. If several lines match both the name and a zone
                    // type, the last one wins.
                    for(int i = 0; i < children.length; i++) {
                        if(children[i] instanceof  IMANComponentGDELine) {

                            IMANComponent component = children[i].getRelatedComponent("bl_line_object");
                            IMANComponent dataFileComponent =
                                    component.getReferenceProperty("data_file");

                            vv.add(component.toString());

                            // Type names are compared exactly, so only RDVBoxZone and RDVPlaneZone
                            // data files qualify.
                            if( (dataFileComponent.getType().compareTo("RDVBoxZone") == 0 ||
                                    dataFileComponent.getType().compareTo("RDVPlaneZone") == 0) &&
                                    component.getProperty("object_name").equals(str)) {
                                subCom = dataFileComponent;
                            }
                        }
                    }
                }

            } else
                subCom = null;

        } catch(Exception e) {

           // Any exception from the lookups ends in null instead of reaching the caller.
           subCom = null;
        }

        return subCom;
    }

    /**
     * Returns a new array copied from the backing list, in table order. It is never null and is
     * empty when the list is empty. Every element must be a BOMLine or the cast fails.
     */
    protected final IMANComponentBOMLine[] getAllBackgroundAppearances(){

        IMANComponentBOMLine[] allBackgroundBomlines = new IMANComponentBOMLine [backgroundAppearanceBOMLines.size()];

        if(backgroundAppearanceBOMLines.size() == 0)
            return new IMANComponentBOMLine[0];

        for(int i=0; i < backgroundAppearanceBOMLines.size(); i++){
            allBackgroundBomlines[i] = (IMANComponentBOMLine) backgroundAppearanceBOMLines.get(i);
        }
        return allBackgroundBomlines;
    }


    protected final IMANTable getBackgroundAppearanceTable(){
        return backgroundAppearanceTable;
    }

    protected final IMANTable getBackgroundAppearanceInstallationTable(){
        return backgroundAppearanceInstallationTable;
    }

    protected final IMANTable getTargetAppearanceTable(){
        return targetAppearanceTable;
    }

    /**
     * Returns a new array copied from the backing list, in table order. It is never null and is
     * empty when the list is empty.
     */
    public final IMANComponentBOMLine[] getAllTargetAppearances(){

        IMANComponentBOMLine[] allTargetBomlines = new IMANComponentBOMLine [targetAppearanceBOMLines.size()];

        if(targetAppearanceBOMLines.size() == 0)
            return new IMANComponentBOMLine[0];

        for(int i=0; i < targetAppearanceBOMLines.size(); i++){
            allTargetBomlines[i] = (IMANComponentBOMLine) targetAppearanceBOMLines.get(i);
        }

        return allTargetBomlines;
    }

    /**
     * Returns the target appearances followed by the background appearances.
     */
    protected final IMANComponentBOMLine[] getAllTargetAndBackgroundAppearances() {
        int backgroundLen = 0;
        int targetLen = 0;
        int i = 0;

        if (getAllBackgroundAppearances() != null)
            backgroundLen = getAllBackgroundAppearances().length;

        if (getAllTargetAppearances() != null)
            targetLen = getAllTargetAppearances().length;

        // Targets fill the indices from 0 up to targetLen, and background lines follow. For
        // example, 2 targets and 3 background lines give length 5, with the background at 2..4.
        IMANComponentBOMLine[] allBomlines =new IMANComponentBOMLine [targetLen+backgroundLen];
        
        IMANComponentBOMLine[] allTargetComps = getAllTargetAppearances();
        IMANComponentBOMLine[] allBgComps = getAllBackgroundAppearances();
        int allBomlinesCount = 0;
            
        // copy targetstable contents
        for (i=0; i < targetLen; i++) 
        { 
            allBomlines[i] = allTargetComps[i];
            
        }
        // copy background table contents
        for( ; i < backgroundLen+targetLen; i++) 
        { 
            allBomlines[i] = allBgComps[allBomlinesCount]; 
            allBomlinesCount++;
        }
        return allBomlines;

    }

    /**
     * Returns the selected rows of the target and background tables, targets first. Installation
     * tables are not included. Returns null, not an empty array, when nothing is selected or there
     * is no current panel.
     */
    public IMANComponentBOMLine[] getAllSelectedBomlines(){

        // The selection is read from the current panel of filterTabbedPanel, which need not be
        // this instance.
        FilterConfigurationPanel panel = (FilterConfigurationPanel)
                (filterTabbedPanel.getCurrentFilterConfPanel());

        IMANComponentBOMLine[] relatedBOMLine = null;

        if(panel == null)
            return null;

        if(panel != null)
        {

            if(panel.getBackgroundAppearanceTable().getSelectedRowCount() > 0 ||
                    panel.getTargetAppearanceTable().getSelectedRowCount() > 0)
            {

                // Sized from both selected row counts. For example, 2 selected targets and 1
                // selected background line give length 3, with the background line at index 2.
                relatedBOMLine = new IMANComponentBOMLine[panel.getBackgroundAppearanceTable().getSelectedRowCount() +
                        panel.getTargetAppearanceTable().getSelectedRowCount()];

                int i = 0;
                InterfaceAIFComponent[] comps = panel.getTargetAppearanceTable().getSelectedComponents();
                for( ; (comps != null) && (i < comps.length); i++ )
                    relatedBOMLine[i] = (IMANComponentBOMLine)comps[i];

                // Background selections are placed after the target selections, starting at the
                // index i reached above.
                comps = panel.getBackgroundAppearanceTable().getSelectedComponents();
                for( int k = 0; (comps != null) && ( k < comps.length ); k++ ) {
                    relatedBOMLine[i] = (IMANComponentBOMLine) comps[k];
                    i++;
                }

            }
            else
                relatedBOMLine = null;
        }
        return relatedBOMLine;
    }
	
	/*
         * Returns the selected BOM lines of the current panel, or all of its
         * target and background appearances when nothing is selected.
         */
    public IMANComponentBOMLine[] identifyClearanceDBTargets(){
		
        IMANComponentBOMLine[] clearanceDBTargets = null;
        
        IMANComponentBOMLine[] allSelectedBomlines = null;
	
	    FilterConfigurationPanel panel = (FilterConfigurationPanel)
                            (filterTabbedPanel.getCurrentFilterConfPanel());

        // Returns null when the tabbed panel has no current panel.
        if(panel != null)
        {
            allSelectedBomlines = panel.getAllSelectedBomlines();

            if((allSelectedBomlines != null) && (allSelectedBomlines.length > 0))
            {
                // Copies into a new array, so the result does not share the array returned by
                // getAllSelectedBomlines.
                clearanceDBTargets = new IMANComponentBOMLine[allSelectedBomlines.length];
                for(int k = 0; k < allSelectedBomlines.length; k++)
                {
                    clearanceDBTargets[k] = allSelectedBomlines[k];
                 }
            }
            else
            {
                clearanceDBTargets = panel.getAllTargetAndBackgroundAppearances();
            }
       }

        return clearanceDBTargets;
    }

    /**
     * After the sorted table was reordered, brings both backing lists into the new row order
     * and rebuilds the paired table in the same order.
     */
    private void appearanceTableChanged(TableModelEvent e, IMANTable sortedTable, IMANTable pairedTable,
            Vector sortedLines, Vector pairedLines, String errorKey, String errorDefault) {
        // Runs only for a change that spans several rows of a table with at least two rows, which
        // is how a reorder shows up. Single-row updates are ignored.
        if(propagateUpdates && sortedTable.getRowCount() >= 2 && e.getFirstRow() != e.getLastRow()) {
            // Cleared so that rebuilding the paired table below cannot re-enter these handlers. It
            // is set back to true at the end.
            propagateUpdates = false;

            // new row -> old index in the backing list, -1 if not found
            int[] order = new int[sortedTable.getRowCount()];
            for(int row = 0; row < sortedTable.getRowCount(); row++) {
                order[row] = -1;
                for(int k = 0; k < sortedLines.size(); k++) {
                    // Matching is by reference identity, not equals. A row with no matching entry
                    // keeps -1.
                    if((IMANComponentBOMLine) sortedTable.getRow(row).getComponent()
                            == (IMANComponentBOMLine) sortedLines.elementAt(k)) {
                        order[row] = k;
                        break;
                    }
                }
            }

            // The list is cloned so that entries overwritten in place are still read from the old
            // order. Rows marked -1 leave their slot unchanged.
            Vector sortedClone = (Vector) sortedLines.clone();
            for(int row = 0; row < order.length; row++) {
                if(order[row] != -1)
                    sortedLines.setElementAt(sortedClone.get(order[row]), row);
            }
            // The paired list is reordered with the same mapping, so both lists stay index-aligned
            // with the sorted table.
            Vector pairedClone = (Vector) pairedLines.clone();
            for(int row = 0; row < order.length; row++) {
                if(order[row] != -1)
                    pairedLines.setElementAt(pairedClone.get(order[row]), row);
            }

            // The paired table is emptied and sortColumn is called with a null column before the
            // rows are added back in backing-list order.
            pairedTable.removeAllRows();
            pairedTable.sortColumn(null, true);
            try {
                for(int row = 0; row < order.length; row++) {
                    IMANComponentBOMLine line = null;
                    if(order[row] != -1)
                        line = (IMANComponentBOMLine) pairedLines.get(row);
                    // An unmatched row, or a null entry in the paired list, becomes an empty row,
                    // so the row counts of the two tables stay equal.
                    if(line == null)
                        pairedTable.addEmptyRow();
                    else
                        pairedTable.addRow(line);
                }
            } catch(Exception ex) {
                RDVUtilities.dumpObject(ex);
                String message = designContextRegistry.getString(errorKey, errorDefault);
                String title = (new StringBuffer())
                        .append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE"))
                        .append(":").append(designContextRegistry.getString("filterConfigLabel.TITLE"))
                        .append(!debug ? "" : "[appearanceTableChanged()]").toString();
                // The message box is posted after the current event completes. Severity 3 is
                // passed through to MessageBox.post.
                SwingUtilities.invokeLater(new MessageBoxPoster(desktop, message, null, title, 3));
            }
            // Restored after the rebuild whether it succeeded or an Exception was caught.
            propagateUpdates = true;
        }
    }

    /**
     * Like appearanceTableChanged, but for the installation assembly tables, which may hold
     * empty rows and the same BOMLine more than once.
     */
    private void installationAssemblyTableChanged(TableModelEvent e, IMANTable sortedTable, IMANTable pairedTable,
            Vector sortedLines, Vector pairedLines, String errorKey, String errorDefault) {
        // Same guard as appearanceTableChanged. Empty rows and repeated BOMLines are handled
        // below.
        if(propagateUpdates && sortedTable.getRowCount() >= 2 && e.getFirstRow() != e.getLastRow()) {
            propagateUpdates = false;

            // new row -> old index in the backing list; each old index is used once
            int[] order = new int[sortedTable.getRowCount()];
            for(int row = 0; row < sortedTable.getRowCount(); row++) {
                order[row] = -1;
                // A null row is matched to a null backing entry that no earlier row has taken yet.
                if(sortedTable.getRow(row) != null) {
                    for(int k = 0; k < sortedLines.size(); k++) {
                        if((IMANComponentBOMLine) sortedTable.getRow(row).getComponent()
                                == (IMANComponentBOMLine) sortedLines.elementAt(k)) {
                            boolean alreadyUsed = false;
                            // Scans all earlier rows for each candidate, so the cost grows with
                            // the square of the row count.
                            for(int prev = 0; prev < row; prev++) {
                                if(order[prev] == k) {
                                    alreadyUsed = true;
                                    break;
                                }
                            }
                            if(!alreadyUsed) {
                                order[row] = k;
                                break;
                            }
                        }
                    }
                } else {
                    for(int k = 0; k < sortedLines.size(); k++) {
                        if((IMANComponentBOMLine) sortedLines.get(k) == null) {
                            boolean alreadyUsed = false;
                            for(int prev = 0; prev < row; prev++) {
                                if(order[prev] == k) {
                                    alreadyUsed = true;
                                    break;
                                }
                            }
                            if(!alreadyUsed) {
                                order[row] = k;
                                break;
                            }
                        }
                    }
                }
            }

            // Every entry of order is used as an index here, so each row must have matched a
            // distinct index. Both lists end up as permutations of their old contents.
            Vector pairedClone = (Vector) pairedLines.clone();
            for(int row = 0; row < order.length; row++) {
                pairedLines.setElementAt(pairedClone.get(order[row]), row);
            }
            Vector sortedClone = (Vector) sortedLines.clone();
            for(int row = 0; row < order.length; row++) {
                sortedLines.setElementAt(sortedClone.get(order[row]), row);
            }

            pairedTable.removeAllRows();
            pairedTable.sortColumn(null, true);
            try {
                for(int row = 0; row < order.length; row++) {
                    // Entries are added as they are, including null entries of the paired list.
                    pairedTable.addRow(pairedLines.get(row));
                }
            } catch(Exception ex) {
                RDVUtilities.dumpObject(ex);
                String message = designContextRegistry.getString(errorKey, errorDefault);
                String title = (new StringBuffer())
                        .append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE"))
                        .append(":").append(designContextRegistry.getString("filterConfigLabel.TITLE"))
                        .append(!debug ? "" : "[installationAssemblyTableChanged()]").toString();
                SwingUtilities.invokeLater(new MessageBoxPoster(desktop, message, null, title, 3));
            }
            propagateUpdates = true;
        }
    }

    /**
     * Returns the stored array itself, which may be null.
     */
    public IMANComponentBOMLine[] getEntityHandles() {
        return EntityHandleBomLines;
    }

    public ProductContextRevisionRuleObject getProductContextRevisionRuleObject() {
        return productContextRevisionRuleObject;
    }

    public AttributeFilterPanel getAttributeFilterPanel() {
        return attributeFilterPanel;
    }

    public ZoneFilterPanel getZoneFilterPanel() {
        return zoneFilterPanel;
    }

    public JComboBox getProximityComboBox() {
        return proximityComboBox;
    }

    public IMANComponentBOMWindow getCurrentBOMWindow() {
        return currentBOMWindow;
    }

    /**
     * Produces text such as "12 <label> (3 <selected>), 2 <unconfigured>, 1 <unconfigurable>".
     * Each part in parentheses or after a comma appears only when its count is above 0.
     */
    private String getBackgroundAppearanceTableLabelText() {
        String text = (new StringBuffer()).append(backgroundAppearanceListCount).append(" ")
                .append(designContextRegistry.getString("backgroundPartListLabel.TITLE")).toString();
        int selectedRowCount = backgroundAppearanceTable.getSelectedRowCount();
        if(0 < selectedRowCount) {
            text = (new StringBuffer()).append(text).append(" (").append(selectedRowCount).append(" ")
                    .append(pseRegistry.getString("selectedBomLines")).append(")").toString();
        }
        // Requires productContextRevisionRuleObject and its search engine to be set, since the
        // unconfigured lines are read on every call.
        int unconfiguredCount = productContextRevisionRuleObject.getSearchEngine().getUnconfiguredBOMLines().length;
        if(0 < unconfiguredCount) {
            text = (new StringBuffer()).append(text).append(", ").append(unconfiguredCount).append(" ")
                    .append(designContextRegistry.getString("unConfiguredBOMLinesMsg")).toString();
        }
        if(0 < unconfigurableBOMlineVector.size()) {
            text = (new StringBuffer()).append(text).append(", ").append(unconfigurableBOMlineVector.size()).append(" ")
                    .append(designContextRegistry.getString("unConfigurableBOMLinesMsg")).toString();
        }
        return text;
    }

    private String getBackgroundAppearanceInstallationTableLabelText() {
        String text = (new StringBuffer()).append(backgroundAppearanceInstallationAssemblyListCount).append(" ")
                .append(designContextRegistry.getString("backgroundPartInstallationAssemblyListLabel.TITLE")).toString();
        int selectedRowCount = backgroundAppearanceInstallationTable.getSelectedRowCount();
        if(0 < selectedRowCount) {
            text = (new StringBuffer()).append(text).append(" (").append(selectedRowCount).append(" ")
                    .append(pseRegistry.getString("selectedBomLines")).append(")").toString();
        }
        return text;
    }

    private String getTargetAppearanceTableLabelText() {
        String text = (new StringBuffer()).append(workPartAppearanceListCount).append(" ")
                .append(designContextRegistry.getString("targetPartAppearanceListLabel.TITLE")).toString();
        int selectedRowCount = targetAppearanceTable.getSelectedRowCount();
        if(0 < selectedRowCount) {
            text = (new StringBuffer()).append(text).append(" (").append(selectedRowCount).append(" ")
                    .append(pseRegistry.getString("selectedBomLines")).append(")").toString();
        }
        return text;
    }

    private String getTargetAppearanceInstallationTableLabelText() {
        String text = (new StringBuffer()).append(installationAssemblyListCount).append(" ")
                .append(designContextRegistry.getString("targetPartInstallationAssemblyListLabel.TITLE")).toString();
        int selectedRowCount = targetAppearanceInstallationTable.getSelectedRowCount();
        if(0 < selectedRowCount) {
            text = (new StringBuffer()).append(text).append(" (").append(selectedRowCount).append(" ")
                    .append(pseRegistry.getString("selectedBomLines")).append(")").toString();
        }
        return text;
    }

    /**
     * Posts a message box for a message or an exception.
     */
    private class MessageBoxPoster implements Runnable {
        private Exception ex;
        private AIFDesktop desktop;
        private String message;
        private String details;
        private String title;
        private int severity;

        /** Non-exception constructor.*/
        public MessageBoxPoster(AIFDesktop desktop, String message, String details, String title, int severity) {
            this.desktop=desktop;
            this.message=message;
            this.details=details;
            this.title=title;
            this.severity=severity;
            this.ex=null;
        }
        /** Exception constructor.*/
        public MessageBoxPoster(AIFDesktop desktop, Exception ex) {
            this.desktop=desktop;
            this.message=null;
            this.details=null;
            // The exception path ignores message, details, title and severity, so title is left
            // null here.
            this.severity=-1;
            this.ex=ex;
        }
        /**
         * Picks the MessageBox.post overload according to whether an exception, a desktop and
         * details are present.
         */
        public void run() {
            if (null != ex) {
                if (null != desktop)
                    MessageBox.post(desktop, ex);
                else
                    MessageBox.post(ex);
            } else {
                if (null != desktop) {
                    if (null != details)
                        MessageBox.post(desktop, message, details, title, severity);
                    else
                        MessageBox.post(desktop, message, title, severity);
                } else {
                    if (null != details)
                        MessageBox.post(message, details, title, severity);
                    else
                        MessageBox.post(message, title, severity);
                }
            }
        }
    }

    /**
     * Listens for selections in the appearance tables, updates the target components
     * and, when enabled, synchronizes the PSE selection.
     */
    private class BOMLineTableSelectionListener extends MouseAdapter implements ListSelectionListener {        
        public void valueChanged(ListSelectionEvent e) {
            // Only the final selection is handled, not the intermediate events of a drag.
            if(e.getValueIsAdjusting()) {
                return;
            }

            // The target components are not updated during a screen refresh or while a target part
            // selection is already running.
            if (!screenRefreshed && !targetPartSelectionProcessInProgress) {
                startSetTargetComponentsOperation(session);
            }
            // PSE synchronization depends only on the application preference and also runs during
            // a refresh.
            if (app.syncDCPSEPref) {
                startPSESelectionOperation(session);
            }
        }
    }

    /**
     * Represents the filter object used for searching, filtering and representing relevancy.
     */
    private class SearchCriteriaFilter {
        /**
         * Starts with an empty criteria object, so getCriteria never returns null before
         * setCriteria.
         */
        private PSESearchCriteria criteria = new PSESearchCriteria();
        /**
         * The Vector setters keep the caller's Vector by reference, while the array setters store
         * a clone.
         */
        private Vector selectedTargetBOMLines;
        private Vector unselectedTargetBOMLines;
        private Vector selectedBackgroundBOMLines;
        private Vector unselectedBackgroundBOMLines;
        /**
         * Each array is null until its setter runs. After that it is never null, because a null
         * argument is stored as an empty array.
         */
        private IMANComponentMEAppearancePathNode[] selectedTargetMEAppPathNodes = null;
        private IMANComponentMEAppearancePathNode[] unselectedTargetMEAppPathNodes = null;
        private IMANComponentMEAppearancePathNode[] selectedBgMEAppPathNodes = null;
        private IMANComponentMEAppearancePathNode[] unselectedBgMEAppPathNodes = null;

        public SearchCriteriaFilter() {
        }

        public void setCriteria(PSESearchCriteria sc) {
            criteria = sc;
        }

        public PSESearchCriteria getCriteria() {
            return criteria;
        }

        /* Selected and unselected workpart BOMLines ... */
        public void setselectedTargetBOMLines(Vector v) {
            selectedTargetBOMLines = v;
        }

        public Vector getSelectedTargetBOMLines() {
            return selectedTargetBOMLines;
        }

        public void setUnselectedTargetBOMLines(Vector v) {
            unselectedTargetBOMLines = v;
        }

        public Vector getUnselectedTargetBOMLines() {
            return unselectedTargetBOMLines;
        }

        /* Selected and unselected background BOMLines */
        public void setselectedBackgroundBOMLines(Vector v) {
            selectedBackgroundBOMLines = v;
        }

        public Vector getSelectedBackgroundBOMLines() {
            return selectedBackgroundBOMLines;
        }

        public void setUnselectedBackgroundBOMLines(Vector v) {
            unselectedBackgroundBOMLines = v;
        }

        public Vector getUnselectedBackgroundBOMLines() {
            return unselectedBackgroundBOMLines;
        }

        /* ME appearance path nodes */
        /* Stored as copies; null is stored as an empty array */
        public void setSelectedTargetMEAppPathNodes(IMANComponentMEAppearancePathNode[] nodes) throws CloneNotSupportedException {
            if (null != nodes) {
                // This is a shallow copy. Later changes to the caller's array are not seen here,
                // but the node objects are shared.
                selectedTargetMEAppPathNodes = (IMANComponentMEAppearancePathNode[])nodes.clone();
            } else {
                selectedTargetMEAppPathNodes = new IMANComponentMEAppearancePathNode[0];
            }
        }

        public IMANComponentMEAppearancePathNode[] getSelectedTargetMEAppPathNodes() {
            return selectedTargetMEAppPathNodes;
        }

        public void setUnselectedTargetMEAppPathNodes(IMANComponentMEAppearancePathNode[] nodes) throws CloneNotSupportedException {
            if (null != nodes) {
                unselectedTargetMEAppPathNodes = (IMANComponentMEAppearancePathNode[])nodes.clone();
            } else {
                unselectedTargetMEAppPathNodes = new IMANComponentMEAppearancePathNode[0];
            }
        }

        public IMANComponentMEAppearancePathNode[] getUnselectedTargetMEAppPathNodes() {
            return unselectedTargetMEAppPathNodes;
        }

        public void setSelectedBgMEAppPathNodes(IMANComponentMEAppearancePathNode[] nodes) throws CloneNotSupportedException {
            if (null != nodes) {
                selectedBgMEAppPathNodes = (IMANComponentMEAppearancePathNode[])nodes.clone();
            } else {
                selectedBgMEAppPathNodes = new IMANComponentMEAppearancePathNode[0];
            }
        }

        public IMANComponentMEAppearancePathNode[] getSelectedBgMEAppPathNodes() {
            return selectedBgMEAppPathNodes;
        }

        public void setUnselectedBgMEAppPathNodes(IMANComponentMEAppearancePathNode[] nodes) throws CloneNotSupportedException {
            if (null != nodes) {
                unselectedBgMEAppPathNodes = (IMANComponentMEAppearancePathNode[])nodes.clone();
            } else {
                unselectedBgMEAppPathNodes = new IMANComponentMEAppearancePathNode[0];
            }
        }

        public IMANComponentMEAppearancePathNode[] getUnselectedBgMEAppPathNodes() {
            return unselectedBgMEAppPathNodes;
        }
    }

    /**
     * SCO evaluation operation bound to a session.
     */
    private class SCOEvaluationOperation extends AbstractAIFOperation {
        /**
         * Shadows the session field of the outer panel, so this operation uses the session it was
         * constructed with.
         */
        private IMANSession session;

        public SCOEvaluationOperation(IMANSession session) {
            this.session=session;
        }
    }

}
