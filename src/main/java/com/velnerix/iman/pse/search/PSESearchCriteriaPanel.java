/*
 * Builds a Swing panel that gathers product-structure search criteria and runs the search in the
 * background. The criteria are an item name or item-attribute query, classification classes with
 * attribute values, occurrence notes, and a spatial filter that is either a 3D box or a distance
 * around selected lines. Each "..." button lazily creates a dialog whose OK writes a read-only
 * summary into the panel and stores the criteria in panel fields. getSearchParameters packs those
 * fields into one parameter object, and fireSearchOperation queues the search and gives each
 * registered listener its own result retriever. The spatial dialog mirrors its box id, extents,
 * visibility and modified flag into the BOM line viewer, so the box outlives any one dialog. The
 * constructor leaves the panel disabled until the search engine has been initialised against the
 * tree root, and closeSignaled disposes the dialogs and unhooks the look-and-feel listener.
 */
package com.velnerix.iman.pse.search;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.common.findwithproperties.FindByTypePanel;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.ViewSelectionEvent;
import com.velnerix.iman.common.imanviewer.ViewerSelectionListener;
import com.velnerix.iman.explorer.banner.SearchBanner;
import com.velnerix.iman.explorer.common.AbstractOptionPanel;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.explorer.common.SearchPanel;
import com.velnerix.iman.find.OccurrenceNotesQuery;
import com.velnerix.iman.find.QueryFormPanel;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentAppearanceAttrDefinitionType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentSearchResult;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANQueryClause;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.JSpinBox;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.vecmath.Point3d;
import com.velnerix.util.vecmath.Vector3f;
import com.velnerix.util.viewer.JTViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Panel holding the PSE search criteria (item name or attributes, class,
 * occurrence notes and spatial filter).
 */
@SuppressWarnings("serial")
public class PSESearchCriteriaPanel extends JPanel
    implements PropertyChangeListener, InterfaceSignalOnClose {

    /**
     * Source of everything this panel reads from the host: the session, the tree table (root,
     * assembly units, selected lines, BOM window), the current configurable's revision rule, the
     * desktop frame and the abstract viewer.
     */
    AbstractBOMLineViewerApplication viewerApp;
    protected IMANSession         session;
    protected Registry            registry;
    /**
     * Works in two modes set by itemNameSearchMode: an editable field whose typed text is the item
     * name, or a read-only field showing the summary returned by the item attributes dialog.
     */
    protected JTextField          itemAttributesTextField = null;
    /**
     * Always read-only; shows the in-class summary built by setInClassAttributes, or is empty when
     * no class criterion is set.
     */
    protected JTextField          familyAttributesTextField = null;
    protected JTextField          occurrenceNotesTextField = null;
    protected JTextField          proximityFilterTextField = null;
        
    protected JButton             familyAttributesButton = null;
    protected JButton             itemAttributesButton = null;
    protected JButton             occurrenceNotesButton = null;
    protected JButton             proximityFilterButton = null;

    /**
     * When selected, getSearchParameters passes a null revision rule instead of the current
     * configurable's rule.
     */
    protected JCheckBox           allHistoryToggle = null;

    /**
     * Created on the first click of the item attributes button and reused after that; set back to
     * null when construction fails or when closeSignaled disposes it.
     */
    PSEItemAttributeDialog        itemAttributesDialog = null;
    PSEOccurrenceNotesDialog      occurrenceNotesDialog =null;
    
    protected JButton             searchButton;
    protected JButton             clearAllButton;
    
    protected PSEInClassAttributeDialog     inClassAttributeDialog = null;
    /**
     * One element per class chosen in the in-class dialog; null whenever no class criterion is
     * active. It travels to the search with inClassProperties.
     */
    protected PSESearchInClassElement[]     inClassViewNames = null;
    protected ICSProperty[]             inClassProperties = null;

    
    /**
     * Query that the item names and values belong to. In name mode it is the "__Item_Name_Query"
     * query found by name; after the item attributes dialog's OK it is whatever query that dialog
     * had selected.
     */
    protected IMANComponentQuery    savedQuery = null;
    /**
     * Parallel arrays: names[i] goes with values[i]. Both are null when there is no item
     * criterion, and in name mode they hold the single pair built from the typed name.
     */
    protected String[]          itemAttributeNames = null;
    protected String[]          itemAttributeValues = null;
    /**
     * Parallel name and value arrays from the occurrence notes dialog; null when no note was
     * filled in.
     */
    protected String[]          occurrenceNotesNames = null;
    protected String[]          occurrenceNotesValues = null;
    /**
     * Cache for getMappedAttributeNames: null until the first lookup, and after that never null,
     * an empty array standing for "no mapped attributes".
     */
    protected String[] definedMappedAttributes = null;

    /**
     * Exists only between the first spatial button click and the next clearAll or closeSignaled,
     * which dispose it and set this back to null.
     */
    protected PSESpatialCriteriaDialog    spatialDialog = null;
    protected JLabel itemAttributesLabel;
    protected JLabel familyAttributesLabel;
    protected JLabel occurrenceNotesLabel;
    protected JLabel proximityFilterLabel;

    /**
     * Unit label chosen once in the constructor from the assembly units; the spatial dialog shows
     * it next to the box and distance fields.
     */
    protected String unitsString;
    /**
     * Stays null until the constructor assigns it after building the UI; activatePanel treats a
     * null engine as "keep everything disabled".
     */
    protected PSESearchEngineInterface   searchEngine = null;

    protected SearchBanner banner;
    
    protected String[] conditionStrings = {">", "<","="};
    /**
     * True while the item field takes a typed name; false while it shows a read-only attribute
     * summary. setItemAttributes and clearAll switch it and move the Enter-key listener to match.
     */
    protected boolean itemNameSearchMode = true;
    
    /**
     * One shared instance is attached to every read-only summary field, so the caret shows only
     * while such a field has focus.
     */
    protected FocusListener nonEditableCaretListener = 
        new NonEditableFocusListener();
    /**
     * Attached to the item field only in name mode, so pressing Enter there clicks the search
     * button.
     */
    protected ActionListener searchListener;
    /**
     * Created on the first addPSESearchResultListener call; null means nobody listens and results
     * are dropped.
     */
    protected Vector searchResultListeners;
    /**
     * Set by the spatial dialog when it binds to the viewer; setVisible reads it to hide or
     * restore the 3D box along with the panel.
     */
    protected BOMLineViewer bomViewer = null;
    /**
     * True when the last spatial OK chose box mode while the box was visible in the viewer;
     * setVisible uses it to bring the box back when the panel reappears.
     */
    protected boolean is3DBoxField = false;
    /**
     * Label handed to the viewer every time the spatial dialog draws its box shape.
     */
    private final String boxName = "SpatialSearch";
//============================================================================//
    public PSESearchCriteriaPanel(AbstractBOMLineViewerApplication viewerApp) {
        super(new VerticalLayout(2, 0, 0, 2, 2));

        this.viewerApp = viewerApp;
        session = (IMANSession) viewerApp.getSession();
                
        registry = Registry.getRegistry(this);

        // Must run before any spatial dialog is built, because that dialog copies unitsString into
        // its labels when it is constructed.
        setUnitsString();
        buildUI();
        
        // The UI starts disabled because the search engine is not ready yet; with searchEngine
        // still null, activatePanel would keep it disabled whatever flag it got.
        activatePanel(false);
        searchEngine = new PSESearchAppearanceEngine();
        // Initialisation goes through the session's operation queue rather than the event thread.
        // The panel is re-enabled only when inititlaizePSESearch returns normally; if it throws,
        // the controls stay disabled.
        session.queueOperation(new AbstractAIFOperation(  registry.getString("initial_msg")) 
        {
            public void executeOperation() throws IMANException   {
                searchEngine.inititlaizePSESearch(viewerApp.getViewableTreeTable().getRoot());
                // Swing components may only be changed on the event thread, so re-enabling is
                // posted there from the queued operation.
                SwingUtilities.invokeLater(new Runnable(){
                    public void run() {
                        activatePanel(true);
                    }});
            }
        });

        // Registered for the lifetime of the panel so that look-and-feel changes reach the
        // dialogs, which are separate windows; closeSignaled removes it.
        UIManager.addPropertyChangeListener(this);
    }
    //============================================================================//
    private void setUnitsString() {
        // The doubles are compared exactly: 0.0254 selects the registry's inch label, 0.001 the
        // millimetre label, and any other value leaves the unit label empty.
        double units = viewerApp.getViewableTreeTable().getAssemblyUnits();
        if (units == 0.0254) {
            unitsString = registry.getString("inch");
        } else if (units == 0.001) {
            unitsString = registry.getString("millimetre");
        } else {
            unitsString = "";
        }        
    } 

    //============================================================================//
    private PSESearchOperationParameters getSearchParameters()
    {
        // Unless proximity mode is chosen in the spatial dialog, the distance stays -1 and the
        // target lines stay null.
        double  proximityDistance = -1;
        IMANComponentBOMLine[]  targetBOMLines = null;

        double[] boundingBox = null;

        // With no spatial dialog, no spatial criterion is sent at all. The two branches are
        // exclusive, so a box and a proximity target never travel together. Both dialog getters
        // return null after a reset, until OK is pressed again.
        if(spatialDialog != null)
        {
            if(spatialDialog.isBoundingBoxCriteria())
            {
                boundingBox = spatialDialog.getBoundingBox();
            }
            else
            {
                targetBOMLines = spatialDialog.getTargetLines();
                proximityDistance = spatialDialog.getProximityDistance();
            }
        }

        // In attribute mode this block is skipped, because setItemAttributes and the item dialog's
        // OK have already filled savedQuery and the name and value arrays.
        if(itemNameSearchMode)
        {  
            String itemName = itemAttributesTextField.getText();
            // A null or empty name clears the query and both arrays, so the item part takes no
            // part in the search.
            if (itemName != null && !itemName.equals("")) {
                itemAttributeNames = new  String []{"Name"};            
                itemAttributeValues = new  String []{itemName};
                // The query is compared by its string form and looked up again only when the saved
                // one is missing or differs, for example after the attribute dialog chose another
                // query.
                if (savedQuery == null || !savedQuery.toString().equals(
                        "__Item_Name_Query"))
                {
                    try {
                        IMANComponentQueryType qy =
                            (IMANComponentQueryType) session.getTypeComponent("ImanQuery");
                        savedQuery = (IMANComponentQuery) qy.find(
                           "__Item_Name_Query");
                        // A failed lookup is turned into an exception so that both failure kinds
                        // end in the same message box. savedQuery is then null, but the parameters
                        // are still built.
                        if (savedQuery == null) {
                            throw new IMANException(registry.getString("Query_not_found"));
                        }
                    } catch (IMANException e) {
                        MessageBox.post(e);                    // Display error message
                    }
                }
            } else { 
                // Clearing savedQuery here also drops any query left from attribute mode, because
                // name mode with an empty field means "no item criterion".
                savedQuery = null;
                itemAttributeNames = null;
                itemAttributeValues = null;
            }

        }

        // Every other criterion is passed as the current field values; null arrays mean that part
        // was never set or was cleared.
        PSESearchOperationParameters parameters = new PSESearchOperationParameters
        (
                        ((allHistoryToggle.isSelected()) 
                                        ? null 
                                        : viewerApp.getCurrentConfigurable().getRevisionRule()),
                        proximityDistance,
                        targetBOMLines,
                        savedQuery,
                        itemAttributeNames, 
                        itemAttributeValues, 
                        occurrenceNotesNames,
                        occurrenceNotesValues,
                        inClassViewNames,
                        inClassProperties,
                        boundingBox
        );

        return parameters;

    }

    //============================================================================//
    private void fireSearchOperation()
    {
        // Parameters are built on the event thread before queuing, so the background operation
        // works from this snapshot and not from fields that change later.
        final PSESearchOperationParameters       searchParameters = getSearchParameters();
        // When nothing is set, only an information box appears; nothing is queued and the panel
        // stays enabled.
        if(searchParameters.needToSearch() == false)
        {
            MessageBox.post( registry.getString("No_search_criteria_has_been_specified"),
                                            registry.getString("No_Search_Needed"),
                                            MessageBox.INFORMATION);
            return;                    
        }

        // Disabling the panel stops a second search from being started while one runs; every
        // outcome below re-enables it.
        activatePanel(false);

        // The search runs through the session's operation queue, shown with the registry's
        // progress message, so the event thread does not block on it.
        session.queueOperation(
                new AbstractAIFOperation( registry.getString("Performing_PSE_Search"))
                {
                    public void executeOperation() throws IMANException
                    {
                        try
                        {                            
                            // This call runs on the queue's thread; its result is handed back to
                            // the event thread before any Swing component is touched.
                            final IMANComponentSearchResult  searchResult = searchEngine.performSearch(searchParameters);
                            // Reading the BOM line count and notifying listeners both happen on
                            // the event thread, because listeners are expected to update Swing
                            // views.
                            SwingUtilities.invokeLater(new Runnable(){
                                public void run() 
                                {
                                    try {
                                        // Exceptions while reading the result are reported; the
                                        // finally block still re-enables the panel.
                                        if(searchResult.askBOMLineNumber() > 0)
                                            fireAddSearchResultComponents(searchResult);                 
                                        else
                                            MessageBox.post(  registry.getString("Search_returned_no_result"),
                                                                            registry.getString("No_Result"),
                                                                            MessageBox.INFORMATION);
                                    } catch (Exception e) {
                                        // errors while reading the result are reported
                                        MessageBox.post(getCurrentDesktop(), e);
                                    } finally {
                                        // The finally block re-enables the panel whether the
                                        // result was delivered, empty, or failed while being read.
                                        activatePanel(true);
                                    }
                                }});                                
                        } catch (final Exception e) {
                            // This path handles a failure inside performSearch itself: it reports
                            // the error and re-enables the panel, both on the event thread.
                            SwingUtilities.invokeLater(new Runnable(){
                                public void run()
                                {
                                    MessageBox.post(getCurrentDesktop(), e);
                                    activatePanel(true);
                                }});
                        } 
                    }
                });                        

    }

    //============================================================================//
    private void fireAddSearchResultComponents(IMANComponentSearchResult  searchResult)
    {
        // With no listener ever registered, the result is silently dropped.
        if(searchResultListeners != null)
        {
            // Iterating over an array copy lets a listener add or remove listeners during the
            // callback without disturbing this loop.
            PSESearchResultListener[] listeners =  (PSESearchResultListener[]) searchResultListeners.toArray(new PSESearchResultListener[0]);
            for(int i=0;i<listeners.length;i++)
            {
                // Each listener gets its own retriever built from the same search result, so
                // listeners do not share a retriever.
                PSESearchResultRetriever    retriever = PSESearchResultManager.createResultRetriever(searchResult);
                listeners[i].searchResultRetriever(retriever);
            }
        }
    }
    //============================================================================//
    public void addPSESearchResultListener(PSESearchResultListener listener)
    {
        // Duplicates are not filtered: a listener added twice receives two retrievers for each
        // search.
        if(searchResultListeners == null)
            searchResultListeners = new Vector();

        searchResultListeners.add(listener);        
    }
    //============================================================================//
    public void removePSESearchResultListener(PSESearchResultListener listener)
    {
        // Vector.remove drops only the first matching entry, so a listener added twice must be
        // removed twice.
        if(searchResultListeners != null)
            searchResultListeners.remove(listener);
    }

    //============================================================================//
    public void closeSignaled()
    {
        // The item dialog is disposed at once; the other modal dialogs are not disposed here.
        if (itemAttributesDialog != null)
        {
            itemAttributesDialog.disposeDialog();
            itemAttributesDialog = null;
        }

        // Unregistering stops later look-and-feel changes from touching dialogs that are being
        // disposed.
        UIManager.removePropertyChangeListener(this);
        if (spatialDialog != null)
        {
            // Spatial cleanup is posted to the event thread. The viewer selection listener is
            // detached before disposal so the viewer stops calling into the dialog.
            SwingUtilities.invokeLater(new Runnable()
                 {
                  public void run() 
                  {
                   spatialDialog.detachViewerSelectionListener();
                   spatialDialog.disposeDialog();
                   spatialDialog = null;
                   if (Debug.isOn ("PSESearchCriteriaPanel"))
                   System.out.println("Closing Spatial Dialog");
                  }
                 });
        }
    }

    //============================================================================//
    /**
     * When the L&F is changed, this is called.
     * Updates UI for each dialog.
     */
    public void propertyChange (PropertyChangeEvent pce)
    {
        // Only the look-and-feel property matters; the panel itself is refreshed by its own
        // container, so just the separate dialog windows are updated here.
        if (pce.getPropertyName().equals ("lookAndFeel"))
        {
             // Each dialog that exists gets its component tree refreshed on the event thread;
             // dialogs not yet created pick up the current look and feel when they are built.
             SwingUtilities.invokeLater(new Runnable()
            {
                public void run() 
                {
                    if (itemAttributesDialog != null) 
                    {
                        SwingUtilities.updateComponentTreeUI(
                                          itemAttributesDialog.getContentPane());
                    }
                    
                    if (inClassAttributeDialog != null) 
                    {
                        SwingUtilities.updateComponentTreeUI(
                                         inClassAttributeDialog.getContentPane());
                    }
                    if (occurrenceNotesDialog != null)
                    {
                        SwingUtilities.updateComponentTreeUI(
                                         occurrenceNotesDialog.getContentPane());
                    }
                    if(spatialDialog != null) 
                    {
                        SwingUtilities.updateComponentTreeUI(
                                                spatialDialog.getContentPane());
                    }
                }
             });
        }
    }
    
    /**
     * Returns the banner built in buildUI, which carries the registry icon and title.
     */
    public SearchBanner getBanner()
    {
        return banner;
    }
//============================================================================//
    private void buildUI()
    {
        JPanel  searchPanel = null;
        
        // A four-row grid: label, field and "..." button for item, in-class, occurrence notes and
        // spatial filter.
        searchPanel     = new JPanel(new GridBagLayout());
        itemAttributesLabel  = new JLabel();
        itemAttributesTextField     = new JTextField();
        itemAttributesButton = new JButton();

        familyAttributesLabel = new JLabel();
        familyAttributesTextField = new JTextField();
        familyAttributesButton = new JButton();

        occurrenceNotesLabel = new JLabel();
        occurrenceNotesTextField = new JTextField();
        occurrenceNotesButton = new JButton();

        proximityFilterLabel = new JLabel();
        proximityFilterTextField = new JTextField();
        proximityFilterButton = new JButton();

        allHistoryToggle = new JCheckBox();

        itemAttributesLabel.setText( registry.getString("Item_Name"));
        itemAttributesButton.setText( registry.getString("dot_dot_dot"));
        familyAttributesLabel.setText( registry.getString("in_Class"));
        familyAttributesButton.setText( registry.getString("dot_dot_dot"));
        occurrenceNotesLabel.setText( registry.getString("Occurrence_Notes"));
        occurrenceNotesButton.setText( registry.getString("dot_dot_dot"));
        proximityFilterLabel.setText( registry.getString("Spatial_Filter"));
        proximityFilterButton.setText( registry.getString("dot_dot_dot"));
        allHistoryToggle.setText( registry.getString("All_History"));
                
        // Search and clear-all are icon buttons with tooltips, both taken from the registry.
        searchButton = AbstractOptionPanel.createButton(  
                                      registry.getImageIcon("appearanceSearch.search.ICON"),
                                      registry.getString("appearanceSearch.search.TIP"));        

        clearAllButton = AbstractOptionPanel.createButton(  
                                      registry.getImageIcon("appearanceSearch.clearAll.ICON"),
                                      registry.getString("appearanceSearch.clearAll.TIP"));        
        
        // Only the item field accepts typing at first; the other three only display summaries
        // written by their dialogs.
        itemAttributesTextField.setEditable(true);
        familyAttributesTextField.setEditable(false);
        occurrenceNotesTextField.setEditable(false);
        proximityFilterTextField.setEditable(false);
        
        // Non-editable fields get the caret listener so a caret shows while they are focused.
        familyAttributesTextField.addFocusListener(nonEditableCaretListener);
        occurrenceNotesTextField.addFocusListener(nonEditableCaretListener);
        proximityFilterTextField.addFocusListener(nonEditableCaretListener);

        // Enter in the item name field is routed through the search button, so it goes down the
        // same path as a click.
        searchListener = new ItemNameSearchActionListener(searchButton);
        itemAttributesTextField.addActionListener(searchListener);

        // The first click builds the dialog, loads the saved query and records the empty form as
        // the state to restore. Later clicks re-apply the state saved at the last OK, so edits
        // dropped by cancel do not come back.
        itemAttributesButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    if(itemAttributesDialog == null) 
                    {
                        itemAttributesDialog =  new PSEItemAttributeDialog(viewerApp.getDesktop());                            
                        itemAttributesDialog.loadQuery();
                        itemAttributesDialog.saveCurrentState();
                    } 
                    else 
                    {
                        itemAttributesDialog.applyCurrentState();            
                    }
                    itemAttributesDialog.setVisible(true);
                } 
                catch (Exception e1) 
                {
                    // The reference is cleared on failure so the next click tries to build the
                    // dialog from scratch instead of reusing a broken one.
                    itemAttributesDialog = null;
                    MessageBox.post( registry.getString("Failed_to_build_item_attributes_dialog"),
                                                    e1,
                                                    registry.getString("Item_attribute_Failure"),
                                                    MessageBox.ERROR
                                                    );
                }
            }
        });

        // Works like the item button: build and snapshot on the first click, and restore the last
        // OK'd entries on every later click.
        occurrenceNotesButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // The modal dialog's setVisible blocks until OK or cancel hides it, so it is
                    // reused rather than rebuilt each time.
                    if(occurrenceNotesDialog == null) 
                    {
                        occurrenceNotesDialog =  new PSEOccurrenceNotesDialog(viewerApp.getDesktop());
                        occurrenceNotesDialog.saveCurrentState();
                    } 
                    else 
                    {
                        occurrenceNotesDialog.applyCurrentState();            
                    }
                    occurrenceNotesDialog.setVisible(true);
                } 
                catch (Exception e1) 
                {
                    occurrenceNotesDialog = null;
                    MessageBox.post( registry.getString("Failed_to_build_occurrence_notes_dialog"),
                                                    e1,
                                                    registry.getString("Occurrence_notes_failure"),
                                                    MessageBox.ERROR);
                }
            }
        });


        // The in-class dialog keeps its own form state between openings, so no save or apply step
        // is needed.
        familyAttributesButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    if(inClassAttributeDialog == null) 
                    {
                        inClassAttributeDialog =  new PSEInClassAttributeDialog(viewerApp.getDesktop());                            
                    } 
                    inClassAttributeDialog.setVisible(true);
                } 
                catch (Exception e1) 
                {
                    MessageBox.post( registry.getString("Failed_to_build_inClass_attribute_form_dialog"), 
                                                    e1,
                                                    registry.getString("InClass_failure"),
                                                    MessageBox.ERROR);
                }
            }
        });

        // The spatial dialog is not modal; while it is open the panel is disabled, and the
        // dialog's OK and cancel re-enable it through deactivateDialog.
        proximityFilterButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    if(spatialDialog == null) 
                    {
                        spatialDialog =  new PSESpatialCriteriaDialog(viewerApp.getDesktop());
                        spatialDialog.saveCurrentState();
                    } 

                    // Saved state is re-applied on every opening, including the first, where it
                    // restores the snapshot taken just above.
                    spatialDialog.applyCurrentState();
                    // Rebinds to the current viewer and recomputes the box fields from the
                    // viewer's stored box when a viewer exists, so the restored text mainly keeps
                    // the search type, coordinate type and distance.
                    spatialDialog.resetDialog(1);
                    spatialDialog.setVisible(true);
                    // The panel is disabled after the dialog is shown; if showing it throws, the
                    // catch leaves the panel enabled.
                    activatePanel(false);
                } 
                catch (Exception e1) 
                {
                    // The reference is cleared on failure so the next click builds a fresh spatial
                    // dialog.
                    spatialDialog = null;
                    MessageBox.post( registry.getString("Failed_to_build_spatial_attribute_selection_dialog"),
                                                    e1,
                                                    registry.getString("Spatial_attribute_failure"),
                                                    MessageBox.ERROR);
                }
            }
        });

        // The button is the single entry point for searching; Enter in the item field reaches it
        // through doClick.
        searchButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) 
            {
                fireSearchOperation();
            }
        });
        clearAllButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) 
            {
                clearAll();
            }
        });

        // Rows advance as follows: item on row 0, then row++ gives 1 and ++row gives 2 for
        // in-class, so grid row 1 stays empty; occurrence notes land on 3 and the spatial filter
        // on 4.
        int row = 0;
        searchPanel.add(itemAttributesLabel,    new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(0, 20, 0, 0), 0, 0));
        searchPanel.add(itemAttributesTextField,       new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
        searchPanel.add(itemAttributesButton,   new GridBagConstraints(2, row++, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 20), 0, 0));
        searchPanel.add(familyAttributesLabel, new GridBagConstraints(0, ++row,1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(0, 20, 0, 0), 0, 0));
        searchPanel.add(familyAttributesTextField,    new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
        searchPanel.add(familyAttributesButton,new GridBagConstraints(2, row++, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,       new Insets(0, 20, 0, 20), 0, 0));
        searchPanel.add(occurrenceNotesLabel,  new GridBagConstraints(0, row,   1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(0, 20, 0, 0), 0, 0));
        searchPanel.add(occurrenceNotesTextField,     new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
        searchPanel.add(occurrenceNotesButton, new GridBagConstraints(2, row++, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,       new Insets(0, 20, 0, 20), 0, 0));
        searchPanel.add(proximityFilterLabel,   new GridBagConstraints(0, row,   1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(0, 20, 0, 0), 0, 0));
        searchPanel.add(proximityFilterTextField,      new GridBagConstraints(1, row,   1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
        searchPanel.add(proximityFilterButton,  new GridBagConstraints(2, row++, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,       new Insets(0, 20, 0, 20), 0, 0));

        // Build Banner
        ImageIcon icon = registry.getImageIcon(
                          "searchPanelBanner.ICON");
        // "Search" is the title used when the registry has no entry for the banner title.
        String title  = registry.getString( "searchPanelBanner.TITLE",  "Search");
        banner = new SearchBanner( icon, title);        
        
        JPanel  buttonPanel = new JPanel(new HorizontalLayout(1, 2, 20, 0, 0));

        // All three controls are added with the layout's right-aligned, unbound constraint.
        buttonPanel.add("right.nobind", clearAllButton);
        buttonPanel.add("right.nobind", searchButton);
        buttonPanel.add("right.nobind", allHistoryToggle);

        // The banner and buttons are bound to the top, and the criteria grid takes the remaining
        // space.
        add("top.bind", banner);
        add("top.bind", buttonPanel);
        add("unbound", searchPanel);
        searchPanel.repaint();
    }
    
    //============================================================================//
    protected void clearAll()
    {
        // Resetting and then saving makes the next opening of the dialog restore the empty form
        // instead of the last OK'd entries.
        if(itemAttributesDialog != null) 
        {
            itemAttributesDialog.resetDialog();
            itemAttributesDialog.saveCurrentState();
        }
        // These steps put the item field back into name mode no matter which mode it was in.
        itemAttributesTextField.setText("");
        itemAttributesTextField.setEditable(true);
        itemAttributesTextField.removeFocusListener(nonEditableCaretListener);
        // Removing before adding leaves the Enter listener attached exactly once, whether or not
        // it was attached before.
        itemAttributesTextField.removeActionListener(searchListener);
        itemAttributesTextField.addActionListener(searchListener);
        itemAttributesLabel.setText(registry.getString("Item_Name"));
        itemNameSearchMode = true;
        itemAttributeNames = null;
        itemAttributeValues = null;
        
        // The in-class dialog keeps its state in its own form, so clearing that form is enough.
        if(inClassAttributeDialog != null) 
            inClassAttributeDialog.resetDialog();

        familyAttributesTextField.setText("");
        inClassViewNames = null;
        inClassProperties = null;
        

        // As with the item dialog, saving after the reset makes the cleared form the state
        // restored on the next opening.
        if(occurrenceNotesDialog != null) 
        {
            occurrenceNotesDialog.resetDialog();
            occurrenceNotesDialog.saveCurrentState();
        }

        occurrenceNotesTextField.setText("");
        occurrenceNotesNames = null;
        occurrenceNotesValues = null;
        // The spatial dialog is torn down completely. resetDialog(0) first hides the viewer box
        // and clears the viewer's stored extents and modified flag, so a new dialog recomputes a
        // fresh box.
        if(spatialDialog != null) 
        {
            // Reset 0 also sets resetState, so the dialog's getters would return no spatial
            // criteria.
            spatialDialog.resetDialog(0);
            spatialDialog.detachViewerSelectionListener();
            spatialDialog.disposeDialog();
            spatialDialog = null;
        }
        proximityFilterTextField.setText("");
        // Cleared so that setVisible no longer brings back a box after the spatial filter has been
        // removed.
        is3DBoxField=false;
    }
    //============================================================================//
    public boolean isActivated()
    {
        // The item label's enabled state stands for the whole panel, because activatePanel sets
        // every control from the same flag.
        return itemAttributesLabel.isEnabled();
    }
    //============================================================================//
    public void activatePanel(boolean isActivated)
    {
        // A null search engine forces the panel off, so nothing can be clicked before
        // initialisation has finished.
        isActivated = (isActivated && searchEngine != null);
        itemAttributesLabel.setEnabled(isActivated);
        itemAttributesTextField.setEnabled(isActivated);
        itemAttributesButton.setEnabled(isActivated);
        itemAttributesButton.setEnabled(isActivated);
        // When enabled, focus goes to the item field so the user can start typing a name at once.
        if (isActivated)
            itemAttributesTextField.requestFocus();

        familyAttributesLabel.setEnabled(isActivated);
        familyAttributesTextField.setEnabled(isActivated);
        familyAttributesButton.setEnabled(isActivated);

        familyAttributesLabel.setEnabled(isActivated);
        familyAttributesTextField.setEnabled(isActivated);
        familyAttributesButton.setEnabled(isActivated);

        // Occurrence notes are enabled only when the session defines at least one appearance
        // attribute; the first call here triggers and caches that lookup.
        occurrenceNotesLabel.setEnabled(isActivated && isMappedAttributeSearchAvailable());
        occurrenceNotesTextField.setEnabled(isActivated && isMappedAttributeSearchAvailable());
        occurrenceNotesButton.setEnabled(isActivated && isMappedAttributeSearchAvailable());

        // The && short-circuits, so the engine is asked about proximity support only when the
        // panel is active and the engine is therefore not null.
        boolean isProximityAvailable = isActivated && searchEngine.isProximitySearchAvailable();

        proximityFilterTextField.setEnabled(isProximityAvailable);
        proximityFilterButton.setEnabled(isProximityAvailable);
        proximityFilterLabel.setEnabled(isProximityAvailable);

        searchButton.setEnabled(isActivated);
        clearAllButton.setEnabled(isActivated);
    }    
    //============================================================================//
    protected PSESearchInClassElement[] getInClassViewNames()
    {
        return inClassViewNames;
    }
      //============================================================================//
    private void setInClassAttributes(Vector classNames, Vector classAttributes, Vector  attrNames, Vector attrValues)
    {
        // The class list comes from the in-class dialog's form and decides how the summary is
        // built.
        int             numElements = classNames.size();

        // With no class chosen, all in-class criteria are cleared, so the search ignores that
        // part.
        if(numElements <= 0)
        {
            familyAttributesTextField.setText("");
            inClassViewNames = null;
            inClassProperties = null;
            return;
        }

        // Each class is stored with its display string and its class name; the class name is what
        // the multi-class summary shows.
        inClassViewNames = new PSESearchInClassElement[numElements];
        try {
            for(int i = 0; i < numElements; i++)
            {
                IMANClass       inClass = (IMANClass)classNames.elementAt(i);
                inClassViewNames[i] = new PSESearchInClassElement(inClass.toString(), inClass.getClassName());
                
            }
        } catch (IMANException e) {
            // If any class name cannot be read, the whole in-class criterion is dropped instead of
            // keeping a partial list.
            MessageBox.post(e);
            familyAttributesTextField.setText("");
            inClassViewNames = null;
            inClassProperties = null;
            return;
        }

        // The attribute vector is copied into a typed array of the same length for the search
        // parameters.
        inClassProperties = new ICSProperty[classAttributes.size()];
        inClassProperties = (ICSProperty[])classAttributes.toArray(inClassProperties);
        String summary = "";
        
        // With one class and at least one property, the summary lists attribute name and value
        // pairs, for example names [Width, Color] and values [10, red] give "Width 10; Color
        // red;".
        if(numElements == 1 && inClassProperties.length > 0)
         {
            int numAttr = attrNames.size();    
            for(int i = 0; i < numAttr; i++)
            {
                summary+=( attrNames.elementAt(i)+" "+attrValues.elementAt(i)+ ";");
                if( i<numAttr-1 )
                    summary+=" ";
            }
         }
        else
        {
            
            // Otherwise the class names are joined with "; ", for example classes A and B give "A;
            // B". A single class without properties just shows its class name.
            for(int i = 0; i < numElements; i++)
            {
                summary+=inClassViewNames[i].getClassName();
                if(i != numElements-1)
                    summary+="; ";
            }
        }

        familyAttributesTextField.setText(summary);
    }
    //============================================================================//
    private String formatNameValueString(IMANQueryClause[] clauses, Vector names, Vector values)
    {
        // Builds the text shown in a read-only field from the filled form entries, using each
        // entry's clause for its operator.
        String  summary = "";
        // Names and values are parallel lists; if their sizes differ, no pairing is possible and
        // the call fails at once.
        if(names.size() != values.size()) 
        {
            throw new IllegalArgumentException( registry.getString("Number_of_names_should_be_the_as_number_of_values"));
        }

        IMANQueryClause     clause = null;
        for(int i = 0; i < names.size(); i++)
        {
            clause = null;
            // The clause whose display name equals the entry name supplies the operator; the first
            // match wins.
            for(int j = 0; j < clauses.length; j++)
            {
                if( clauses[j].getUserEntryNameDisplay().equals( names.get(i)))
                {
                    clause = clauses[j];
                    break;
                }
            }

            // if the name is not found, this need to raise an error.
            if(clause == null)
            {
                // The unchecked exception leaves the OK handlers that call this without hiding
                // their dialog or saving their state.
                throw new IllegalArgumentException( registry.getString("Result_name_is_not_found_in_the_current_query"));
            }

            // Each entry becomes "name operator value;", separated by a space, so Name = A* and
            // Type = Part give "Name = A*; Type = Part;". An empty list gives "".
            summary+= ((String)names.get(i)+" "+clause.getMathOperator() + 
                " "+(String)values.get(i) + ";");
            if(i < names.size()-1)
                summary+=" ";
        }
        return summary;
    }
       //============================================================================//
    private void setItemAttributes(IMANQueryClause[] clauses, Vector names, Vector values)
    {
        // An empty summary means the dialog was accepted with no filled entries, which sends the
        // field back to name mode.
        String summary = formatNameValueString(clauses, names, values);

        // The mode reset runs only when leaving attribute mode, so an Enter listener already
        // present in name mode is not added a second time.
        if(summary.length() == 0)
        {
            itemAttributesTextField.setText("");
            itemAttributesTextField.setText("");

            if(itemNameSearchMode == false)
            {
                itemAttributesTextField.setText("");
                itemAttributesTextField.setEditable(true);
                itemAttributesLabel.setText(registry.getString("Item_Name"));
                itemAttributesTextField.removeFocusListener(nonEditableCaretListener);
                itemAttributesTextField.addActionListener(searchListener);

                itemNameSearchMode = true;
            }

            itemAttributeNames = null;
            itemAttributeValues = null;
            return;
        }

        // In attribute mode the field shows the summary as read-only text and Enter no longer
        // starts a search; the label switches to the attributes wording.
        itemNameSearchMode = false;

        itemAttributesTextField.setEditable(false);
        itemAttributesTextField.setText(summary);
        itemAttributesTextField.addFocusListener( nonEditableCaretListener);
        itemAttributesTextField.removeActionListener(searchListener);

        itemAttributesLabel.setText( registry.getString("Item_Attributes"));

        // toArray copies out of the vectors, so later changes to the vectors do not reach the
        // stored criteria.
        itemAttributeNames = (String[])names.toArray(new String[0]);
        itemAttributeValues = (String[])values.toArray(new String[0]);
    }
       //============================================================================//
    private void setOccurrenceNotes(IMANQueryClause[] clauses, Vector names, Vector values)
    {
        // The field always shows the new summary; an empty one both clears the display and clears
        // the criterion.
        String  summary = formatNameValueString(clauses, names, values);

        occurrenceNotesTextField.setText(summary);

        // Empty summary means no note was filled in, so the note arrays go back to null and drop
        // out of the search.
        if(summary.length() == 0)
        {
            occurrenceNotesNames = null;
            occurrenceNotesValues = null;
        }
        else
        {
            occurrenceNotesNames = (String[])names.toArray(new String[0]);
            occurrenceNotesValues = (String[])values.toArray(new String[0]);
        }
    }
    //============================================================================//
    private String[] getMappedAttributeNames()
    {
        // The cached array is returned on every call after the first, so the session is asked only
        // once per panel.
        if(null != definedMappedAttributes)
        {
            return definedMappedAttributes;
        }
        // names of the defined appearance attributes
        try {
            // The names come from the session's appearance attribute definition type; they feed
            // both the notes form and the enabling rule in activatePanel.
            IMANComponentAppearanceAttrDefinitionType atType = (IMANComponentAppearanceAttrDefinitionType) 
            session.getTypeComponent("AppearanceAttrDefinition");
            String [] names = atType.askNames();
            if (null == names) {                
                definedMappedAttributes = new String [0];                
            } else {
                definedMappedAttributes = names;
            }
        } catch (IMANException e) {
            // A failed lookup is cached as an empty array, so occurrence notes stay disabled for
            // the panel's whole lifetime.
            definedMappedAttributes =  new String [0];            
        }        
        return definedMappedAttributes;
    }

    //============================================================================//
    private boolean isMappedAttributeSearchAvailable()
    {
        // Any defined name makes the occurrence notes controls usable.
        String[]    mappedAttrNames = getMappedAttributeNames();
        return (mappedAttrNames.length > 0);
    }

    //============================================================================//
    protected ICSProperty[] getInClassAttributes()
    {
        return inClassProperties;
    }

    //============================================================================//
    private static class NonEditableFocusListener implements FocusListener
    {
        /**
         * The event source is cast to JTextField, so this listener may be attached only to text
         * fields.
         */
        private void setCaretVisible(FocusEvent fe, boolean visible)
        {
            ((JTextField) fe.getSource()).getCaret().setVisible(visible);
        }
        /**
         * The caret is shown while a read-only field has focus and hidden again when focus leaves.
         */
        public void focusGained(FocusEvent fe)
        {
            setCaretVisible(fe, true);
        }
        public void focusLost(FocusEvent fe)
        {
            setCaretVisible(fe, false);
        }
    }
    //============================================================================//
    private double[] resizeBBOXPercentage(double[] aprrBox, float percent) {
        
        // The box is read as [minX, maxX, minY, maxY, minZ, maxZ]. The result has the input's
        // length, but only the first six entries are filled.
        double[] expanded = new double[aprrBox.length];
        // Percentages above 100 are capped at 100, and the cap is then turned into a fraction r,
        // so 10 becomes 0.1.
        float expandRate = percent > 100 ? 100 : percent;
        expandRate *= 0.01f;
        try {
            for (int loop = 0; loop < 3; loop++) {
                // Each axis becomes centre ± r·half-width: min 0 and max 10 with r = 0.1 give
                // 0.5·(0.9·10 + 1.1·0) = 4.5 and 0.5·(1.1·10 + 0.9·0) = 5.5. At r = 1 the box is
                // unchanged, and at r = 0 it collapses to its centre.
                expanded[2 * loop] = 0.5 * ((1.0f - expandRate) * aprrBox[2 * loop + 1] + (1.0f + expandRate) * aprrBox[2 * loop]);
                expanded[2 * loop + 1] = 0.5 * ((1.0f + expandRate) * aprrBox[2 * loop + 1] + (1.0f - expandRate) * aprrBox[2 * loop]);
            }            
        } catch (Exception e) {
            // Any failure inside the loop, such as an array shorter than six, returns the input
            // array unchanged.
            return aprrBox;
        }
        return expanded;
    }
    //============================================================================//
    public void closeSpatialDialog()
    {
        // Closing goes through the dialog's cancel button, so the same viewer-restoring steps run
        // as for a user cancel.
        if (spatialDialog != null && spatialDialog.isVisible())
            spatialDialog.closeSpatialDialog();
    }
    //============================================================================//
    public void setVisible(boolean isVisible)
    {
        // The panel's own visibility also drives the 3D box drawn in the viewer.
        super.setVisible(isVisible);
        // A visible spatial dialog is cancelled on every visibility change, whether the panel is
        // being shown or hidden.
        closeSpatialDialog();
        if (bomViewer != null)
        {
            boolean isBoxVisible = bomViewer.isBoundingBoxVisible();
            long jtBoxId = bomViewer.getBoundingBoxID();
            // A zero id means no box was ever drawn in this viewer, so there is nothing to show or
            // hide.
            if (jtBoxId == 0L)
                return;
            // Nothing changes when the box already matches the panel. Otherwise, hiding the panel
            // hides the box; showing it brings the box back only when the last OK'd criterion was
            // a visible box.
            if (isBoxVisible != isVisible)
            {
                if (isVisible)
                {
                    // restore the box as it was set in the search field
                    if (is3DBoxField != isBoxVisible)
                    {
                        bomViewer.getJtViewer().setJtShapeVisible(jtBoxId, is3DBoxField);
                        bomViewer.setBoundingBoxVisible(is3DBoxField);
                    }
                }
                else
                {
                    // Hiding the panel turns off both the drawn shape and the viewer's stored
                    // visible flag, so the two stay in agreement.
                    bomViewer.getJtViewer().setJtShapeVisible(jtBoxId, isVisible);
                    bomViewer.setBoundingBoxVisible(isVisible);
                }
            }
        }
    }
    //============================================================================//
    private static class ItemNameSearchActionListener implements ActionListener
    {
        JButton searchButton;

        public ItemNameSearchActionListener(JButton searchButton)
        {
            this.searchButton = searchButton;
        }
        
        public void actionPerformed(ActionEvent e)
        {
            // doClick starts the button's registered listeners, so Enter in the name field runs
            // fireSearchOperation exactly as a click does.
            searchButton.doClick();
        }
    }

    //============================================================================//
    private static class NegativeNumberDocumentHelper extends FilterDocument
    {
        public NegativeNumberDocumentHelper()
        {
            // Takes the same digit, point and exponent characters as the length fields, and also
            // accepts a minus sign because coordinates may be negative.
            super("0123456789.eE");
            setNegativeAccepted(true);
        }
    }
    
    //============================================================================//
    private class PSESpatialCriteriaDialog extends AbstractAIFDialog
    {
        /**
         * Number of decimals shown in the box fields, read from the registry with 1 as the
         * default.
         */
        private int DISPLAY_DIG = registry.getInt("PSESearchResultPanel.display_digit",1);
        private Color jtBoxColor = registry.getColor("PSESearchResultPanel.color",Color.LIGHT_GRAY);
        /**
         * Transparency is stored in the registry as an integer percentage, so the default 50
         * becomes 0.5f.
         */
        private float jtBoxTran = registry.getInt("PSESearchResultPanel.transparent",50)*0.01f;
       
           // stores default values of coordinates(x y z) and dimension (width depth height)
        private float[] defaultBox={0f,0f,0f,10f,10f,10f};
        /**
         * Placeholders for the two coordinate-type labels; the constructor fills them from the
         * registry before the combo box is created from this array.
         */
        private String[] crdNames={" "," "};
		// stores pre-coordinate type index
        private int prevCoordTypeIndex;
           // id of the displayed jt box
        private long  jtBoxId=0l;
           //box set by initialized
        private double[] apprSetBox=null;
           //modified flag of the box
        private boolean isBoxMod=false;
           //box appearance flag, jt part in graph or not
        private boolean isBoxVisible =false;
          //current value of focused editable textfield
        private float preValue =0f;
           //current focused editable textfield
        private JTextField  curField=null;
           //viewer table selection listener
        private ViewerSelListener viewerSelListener =null;
                    
        JLabel threeDBoxLabel;
        JLabel xCoordLabel;
        JSpinBox xCoordTextField;
        JLabel xLenLabel;
        JSpinBox xLenTextField;
        JLabel yCoordLabel;
        JSpinBox yCoordTextField;
        JLabel yLenLabel;
        JSpinBox yLenTextField;
        JLabel zCoordLabel;
        JSpinBox zCoordTextField;
        JLabel zLenLabel;
        JSpinBox zLenTextField;
        JLabel proximityLabel;
        JTextField proximityTextField;
        JPanel searchTypePanel;
        JRadioButton proximityButton;
        JRadioButton boundingBoxButton;
        JLabel proximityUnitLabel;
        JComboBox coordTypes;
        JButton relocateButton;
        BoxLayout boxLayout;
        TitledBorder titledBorder1;
        JPanel buttonPanel;
        JButton cancelButton;
        JButton resetButton;
        JButton okButton;
        JSeparator criteriaSeparator;
        TitledBorder titledBorder;
        // componets arry
        JComponent[] boundingBoxControls;
        JComponent[] proximityControls;

        /**
         * Snapshot of radio choice, coordinate type and all field texts, taken at OK and restored
         * each time the dialog is reopened.
         */
        CurrentSpatialSearchDialogState state = new CurrentSpatialSearchDialogState();
         
        /**
         * Smallest accepted box side; validation rejects shorter sides and getParametersFromUI
         * raises them to this value.
         */
        final float    lengthThreshold = .001f;
        /**
         * Set the first time box mode draws or shows the shape, so later redraws only toggle
         * visibility or move it.
         */
        boolean    isGeometryLoaded = false;
        /**
         * Once drawing the box has thrown, resetBoundingBoxGeometry does nothing for the rest of
         * this dialog's life.
         */
        boolean failedToLoad = false;

        /**
         * While true, getBoundingBox and getTargetLines return null. resetDialog(0) sets it, and
         * only OK clears it.
         */
        boolean resetState = true;

        PendingDeleteFocusListener pendingDeleteFocusListener = new PendingDeleteFocusListener();

        /**
       * Constructor
       */
        public PSESpatialCriteriaDialog(JFrame desktop) throws Exception
        {
            // Passing false makes the dialog non-modal, so the viewer stays usable while it is
            // open and parts can be selected for the relocate button and for proximity targets.
            super(desktop, registry.getString("Spatial_Criteria"), false);
            crdNames[0] = registry.getString("Centroid_and_size");
            crdNames[1] = registry.getString("Two_vertices");
            // The close box only hides the window; the window listener below also clicks cancel,
            // so closing behaves like cancel.
            setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE);
            Container contentPane = getContentPane();
            contentPane.setLayout(new GridBagLayout());
            threeDBoxLabel = new JLabel();
            // Index 0 is treated as centre plus size and index 1 as corner plus size throughout
            // the dialog; prevCoordTypeIndex tracks the last index so fields can be converted when
            // it changes.
            coordTypes = new JComboBox(crdNames);
            coordTypes.setSelectedIndex(0);
            prevCoordTypeIndex = 0;

            relocateButton = new JButton();
            xCoordLabel = new JLabel();
            // Coordinate spin boxes accept any float, and length spin boxes only positive ones.
            xCoordTextField = new JSpinBox(JSpinBox.FLOAT_TYPE);
            xLenLabel = new JLabel();
            xLenTextField = new JSpinBox(JSpinBox.POSITIVE_FLOAT_TYPE);
            yCoordLabel = new JLabel();
            yCoordTextField = new JSpinBox(JSpinBox.FLOAT_TYPE);
            yLenLabel = new JLabel();
            yLenTextField = new JSpinBox(JSpinBox.POSITIVE_FLOAT_TYPE);
            zCoordLabel = new JLabel();
            zCoordTextField = new JSpinBox(JSpinBox.FLOAT_TYPE);
            zLenLabel = new JLabel();
            zLenTextField = new JSpinBox(JSpinBox.POSITIVE_FLOAT_TYPE);
            proximityLabel = new JLabel();
            proximityTextField = new JTextField();
            searchTypePanel = new JPanel();
            proximityButton = new JRadioButton();
            boundingBoxButton = new JRadioButton();
            boxLayout = new BoxLayout(searchTypePanel, BoxLayout.Y_AXIS);
                // initialize button panel
            buttonPanel = new JPanel();
            cancelButton = new JButton();
            resetButton = new JButton();
            okButton = new JButton();

            criteriaSeparator = new JSeparator();
            titledBorder = new TitledBorder(BorderFactory.createEtchedBorder());

            proximityUnitLabel = new JLabel(unitsString);
                        // Initialize arrays
            boundingBoxControls = new JComponent[14];
            boundingBoxControls[0] = xCoordTextField;
            boundingBoxControls[1] = yCoordTextField;
            boundingBoxControls[2] = zCoordTextField;
            boundingBoxControls[3] = xLenTextField;
            boundingBoxControls[4] = yLenTextField;
            boundingBoxControls[5] = zLenTextField;
            boundingBoxControls[6] = threeDBoxLabel;
            boundingBoxControls[7] = coordTypes;
            boundingBoxControls[8] = xCoordLabel;
            boundingBoxControls[9] = yCoordLabel;
            boundingBoxControls[10] = zCoordLabel;
            boundingBoxControls[11] = xLenLabel;
            boundingBoxControls[12] = yLenLabel;
            boundingBoxControls[13] = zLenLabel;
            proximityControls = new JComponent[3];
            proximityControls[0] = proximityLabel;
            proximityControls[1] = proximityTextField;
            proximityControls[2] = proximityUnitLabel;
            // setting label
            threeDBoxLabel.setText( registry.getString("3D_Box_Coordinates") + " (" + unitsString + ")");
            xCoordLabel.setText( registry.getString("X_Coord"));
            xLenLabel.setText( registry.getString("X_Len"));
            yCoordLabel.setText( registry.getString("Y_Coord"));
            yLenLabel.setText( registry.getString("Y_Len"));
            zCoordLabel.setText( registry.getString("Z_Coord"));
            zLenLabel.setText( registry.getString("Z_Len"));
            // Labels, unit text and radio buttons are taken out of focus traversal, so Tab moves
            // only between editable fields.
            xCoordLabel.setFocusable(false);
            xLenLabel.setFocusable(false);
            yCoordLabel.setFocusable(false);
            yLenLabel.setFocusable(false);
            zCoordLabel.setFocusable(false);
            zLenLabel.setFocusable(false);
            proximityLabel.setFocusable(false);
            proximityUnitLabel.setFocusable(false);
            proximityButton.setFocusable(false);
            boundingBoxButton.setFocusable(false);

            proximityLabel.setText( registry.getString("Proximity_Distance"));
            proximityButton.setText( registry.getString("Proximity"));
            boundingBoxButton.setText( registry.getString("3D_Box"));
            titledBorder.setTitle( registry.getString("Search_Type"));
            relocateButton.setText( registry.getString("Relocate"));
            // Starts disabled; resetSensitivity and the selection listener enable it only in box
            // mode with parts selected.
            relocateButton.setEnabled(false);
            cancelButton.setText( registry.getString("cancel"));
            resetButton.setText( registry.getString("Reset"));
            okButton.setText( registry.getString("ok"));
            searchTypePanel.setLayout(boxLayout);

            searchTypePanel.setBorder(titledBorder);
                        // coordinates may be negative, lengths and distance may not
            xCoordTextField.setDocument(new PSESearchCriteriaPanel.NegativeNumberDocumentHelper());
            yCoordTextField.setDocument(new PSESearchCriteriaPanel.NegativeNumberDocumentHelper());
            zCoordTextField.setDocument(new PSESearchCriteriaPanel.NegativeNumberDocumentHelper());
            // Lengths and distance use a filter without negative input, unlike the coordinate
            // fields above.
            xLenTextField.setDocument(new FilterDocument("0123456789.eE"));
            yLenTextField.setDocument(new FilterDocument("0123456789.eE"));
            zLenTextField.setDocument(new FilterDocument("0123456789.eE"));
            proximityTextField.setDocument(new FilterDocument("0123456789.eE"));
                        // add pendingDeleteFocusListener to all editable textfield
            xCoordTextField.addFocusListener(pendingDeleteFocusListener);
            yCoordTextField.addFocusListener(pendingDeleteFocusListener);            
            zCoordTextField.addFocusListener(pendingDeleteFocusListener);
            xLenTextField.addFocusListener(pendingDeleteFocusListener);
            yLenTextField.addFocusListener(pendingDeleteFocusListener);
            zLenTextField.addFocusListener(pendingDeleteFocusListener);
            proximityTextField.addFocusListener(pendingDeleteFocusListener);
            // initial jt bounding box
            if (viewerApp != null) 
            {
                // The selection listener must exist before registration, because
                // setViewerSelectionModel passes it to the viewer's selection model.
                BOMLineViewer    bViewer =(BOMLineViewer)viewerApp.getAbstractViewer();
                if ( bViewer!=null)
                {
                    viewerSelListener = new ViewerSelListener();
                    setViewerSelectionModel(bViewer);
                }
                // Writes the outer panel's shared viewer reference, which setVisible later uses to
                // hide or restore the box.
                bomViewer = bViewer;
            } 
            else
            {
                bomViewer=null;
            }
            // Copies the box id, extents, modified flag and visibility stored in the viewer, so a
            // new dialog carries on with the box an earlier dialog left.
            getViewerBoundingBoxVariables(bomViewer);
            // Field values are derived from those viewer variables, or from defaults when no box
            // can be found.
            resetBoundingBoxEditControls();
            resetProximityEditControls();
            
                        // add listeners to components
            coordTypes.addActionListener( 
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt)
                    {
                        // Converts the position fields when the coordinate type changes, so the
                        // same box is described in the new form.
                        performCoordTypeIndexChange(evt);
                    }
            });
            // The button moves the box so it is centred on the parts selected in the viewer.
            relocateButton.addActionListener( 
                new ActionListener() 
                {
                   public void actionPerformed(ActionEvent evt)
                   {
                       locate3DBoxToSelectedPartsCenter();
                   }
            });
            // Runs when the user switches between box and proximity.
            ActionListener crAction = 
                new ActionListener() 
                {
                    public void actionPerformed(ActionEvent ie)
                    {
                        // Swaps which control group is enabled to match the selected search type.
                        resetSensitivity();
                        // reset box parameters if the box has not been modified
                        if (!isBoxMod) 
                        {
                            apprSetBox=null;                            
                            resetBoundingBoxEditControls();
                        }
                        // Shows the box when box mode is chosen and hides it otherwise, creating
                        // it the first time it is needed.
                        resetBoundingBoxGeometry();
                    }
                };
             
             // Spin-box value changes mark the box as user-modified and move the drawn box at
             // once.
             PropertyChangeListener listener = 
                    new PropertyChangeListener() 
                    {
                        public void propertyChange(PropertyChangeEvent e)
                        {
                            // on a value change mark the box as modified and redraw it
                            if (e.getPropertyName().equals(JSpinBox.PROP_VALUE)) 
                            {
                                // Once modified, later field resets keep the box's own sides
                                // instead of forcing a cube.
                                if (!isBoxMod) 
                                  isBoxMod=true;
                                resetBoundingBoxGeometry();
                            }
                        }
            };
            // add ActionListener to search type changes
            proximityButton.addActionListener(crAction);
            // Switching search type rebuilds the enabled controls and the visibility of the box.
            boundingBoxButton.addActionListener(crAction);

            // On OK the input is validated first; invalid input posts a message, focuses the bad
            // field and keeps the dialog open.
            okButton.addActionListener( 
                   new ActionListener() 
                   {
                       public void actionPerformed(ActionEvent evt)
                       {
                          if (verifyUserInput()) 
                          {
                              // Re-enables the panel, and in proximity mode also hides the box.
                              deactivateDialog(!isBoundingBoxCriteria());
                              setVisible(false);                    
                              // update the input string box
                              String displayStr="";
                              if ( isBoundingBoxCriteria())
                              {
                                  // Writes the field values into the stored extents and pushes all
                                  // box variables to the viewer, so they outlive this dialog.
                                  updateApprSetBox();
                                  setViewerBoundingBoxVariables(bomViewer);
                                  // Remembers whether a visible box backs the criterion, so the
                                  // panel's setVisible can restore it.
                                  is3DBoxField = isBoxVisible;
                                  int coordType = getCoordinateType();
                                  // The summary follows the coordinate type: with type 0, centre
                                  // (1, 2, 3) and size (4, 5, 6) give the centre label followed by
                                  // "= ( 1, 2, 3); " and the size label followed by "= ( 4, 5,
                                  // 6)".
                                  if (coordType == 1) 
                                  {
                                      displayStr+=( registry.getString("3D_Box_Origin")+" = ( " + 
                                              xCoordTextField.getText() +", " +
                                              yCoordTextField.getText() + ", "+ 
                                              zCoordTextField.getText()+"); "+
                                              registry.getString("Size") +" = ( " +
                                              xLenTextField.getText() + ", " +
                                              yLenTextField.getText() + ", " + 
                                              zLenTextField.getText() + ")"  );
                                  } 
                                  else if (coordType == 0) 
                                  {
                                      displayStr+=( registry.getString("3D_Box_Center")+" = ( " + 
                                              xCoordTextField.getText() +", " +
                                              yCoordTextField.getText() + ", "+ 
                                              zCoordTextField.getText()+"); "+
                                              registry.getString("Size") +" = ( " +
                                              xLenTextField.getText() + ", " +
                                              yLenTextField.getText() + ", " + 
                                              zLenTextField.getText() + ")"  );
                                  }
                              } 
                              else
                              {
                                  displayStr+=( registry.getString("Proximity_distance") + " = " +
                                                  proximityTextField.getText()+" "+unitsString);
                                  is3DBoxField = false;
                              }
                              proximityFilterTextField.setText(displayStr);
                              // Only OK saves state; cancel leaves the saved snapshot alone, so
                              // reopening restores the last accepted values.
                              state.saveCurrentState();
                              // From now on the getters return the accepted spatial criterion to
                              // getSearchParameters.
                              resetState = false;
                          }
                      }
            });
            // Cancel restores the viewer's box as last pushed by OK; the field texts are restored
            // only when the dialog is opened again.
            cancelButton.addActionListener( 
                   new ActionListener()
                   {
                        public void actionPerformed(ActionEvent evt)
                        {                        
                                if(bomViewer!= null)
                                {
                                        // The viewer's flags are the reference here, not the
                                        // dialog's working copy, which may hold unaccepted edits.
                                        isBoxVisible = bomViewer.isBoundingBoxVisible();
                                        if(isBoxVisible){
                                                apprSetBox = bomViewer.getAppearanceSetBox();
                                                isBoxMod = bomViewer.isBoundingBoxModified();                                
                                                reDrawApprBoxSet();
                                        }
                                        // When the box was visible it has just been redrawn from
                                        // the stored extents and stays shown; otherwise the hide
                                        // call runs.
                                        deactivateDialog(!isBoxVisible);
                                }
                                else
                                       deactivateDialog(false);
                                setVisible(false);                        
                        }
            });
            // Reset only affects the active mode. In box mode, dropping the extents and the
            // modified flag makes the fields fall back to a cube around the viewer content.
            resetButton.addActionListener( 
                    new ActionListener() 
                    {
                            public void actionPerformed(ActionEvent evt) 
                            {
                                if ( isBoundingBoxCriteria()) 
                                {
                                    apprSetBox = null;
                                    isBoxMod = false;
                                    resetBoundingBoxEditControls();
                                    resetBoundingBoxGeometry();
                                } 
                                else
                                {
                                    resetProximityEditControls();
                                }
                            }
            });
            // Enter in any editable field validates and, when valid, marks the box modified and
            // redraws it.
            ActionListener treeListener = 
                    new ActionListener()
                    {
                            public void actionPerformed(ActionEvent evt)
                            {
                                if (verifyUserInput()) 
                                {
                                    if (!isBoxMod) 
                                      isBoxMod=true;
                                    resetBoundingBoxGeometry();
                                }
                            }
            };
            // The proximity field gets the same Enter handling, so its value is validated on Enter
            // too.
            xCoordTextField.addActionListener(treeListener);
            yCoordTextField.addActionListener(treeListener);
            zCoordTextField.addActionListener(treeListener);
            xLenTextField.addActionListener(treeListener);
            yLenTextField.addActionListener(treeListener);
            zLenTextField.addActionListener(treeListener);
            proximityTextField.addActionListener(treeListener);
                        // Add all listener
            xCoordTextField.addPropertyChangeListener(listener);
            // Property listeners go only to the six box fields, which are the spin boxes.
            yCoordTextField.addPropertyChangeListener(listener);
            zCoordTextField.addPropertyChangeListener(listener);
            xLenTextField.addPropertyChangeListener(listener);
            yLenTextField.addPropertyChangeListener(listener);
            zLenTextField.addPropertyChangeListener(listener);
                        // set layout manager
            contentPane.add(threeDBoxLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            // Layout: box header and fields on rows 0–3, a separator on row 4, the proximity row
            // on 5 and the buttons on 6, with the search-type panel spanning rows 1–5 in column 4.
            contentPane.add(coordTypes, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            contentPane.add(xCoordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            contentPane.add(xCoordTextField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            contentPane.add(xLenLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            contentPane.add(xLenTextField, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            contentPane.add(yCoordLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            contentPane.add(yCoordTextField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
            contentPane.add(yLenLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            contentPane.add(yLenTextField, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
            contentPane.add(zCoordLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            contentPane.add(zCoordTextField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
            contentPane.add(zLenLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            contentPane.add(zLenTextField, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
            // The proximity row shares the grid with the relocate button.
            contentPane.add(proximityLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            contentPane.add(proximityTextField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
            contentPane.add(proximityUnitLabel, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
            contentPane.add(relocateButton, new GridBagConstraints(3, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            searchTypePanel.add(boundingBoxButton, null);
            searchTypePanel.add(proximityButton, null);
            // Spans five rows so the radio buttons sit beside both the box and proximity rows.
            contentPane.add(searchTypePanel, new GridBagConstraints(4, 1, 1, 5, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            buttonPanel.add(okButton, null);
            buttonPanel.add(resetButton, null);
            buttonPanel.add(cancelButton, null);
            contentPane.add(buttonPanel, new GridBagConstraints(0, 6, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            contentPane.add(criteriaSeparator, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
            // The group makes box and proximity exclusive.
            ButtonGroup group = new ButtonGroup();
            group.add(boundingBoxButton);
            group.add(proximityButton);
            // setSelected does not fire ActionListeners, so crAction does not run here; the
            // applyCurrentState and resetDialog(1) calls made on opening apply the control states
            // instead.
            proximityButton.setSelected(true);        
            setFocusCycleRoot(true);
            setFocusTraversalKeysEnabled(true);
            // pack sizes the window to the layout before it is centred.
            pack();
            centerToScreen(1.1, 1.0);
            // Cancel the dialog when Window is closed
            addWindowListener(new WindowAdapter() 
                              {     
                                  // The window close box goes through the cancel path, so the
                                  // viewer's box is restored the same way.
                                  public void windowClosing(WindowEvent e) {                                                                                                          
                                            cancelButton.doClick();
                                  }
                              } );   
        }
        //============================================================================//
        private void performCoordTypeIndexChange(ActionEvent ae) 
        {
            // Compares against the stored previous index, because the combo box event does not
            // carry the old selection.
            JComboBox cb = (JComboBox)ae.getSource();
            int pt = cb.getSelectedIndex();
            // Selecting the already active type leaves the fields untouched.
            if (prevCoordTypeIndex == pt) 
              return;
            // update all dimension box content
            updateCoordinateTypeUI(prevCoordTypeIndex,pt);
            prevCoordTypeIndex = pt;
        }

        //============================================================================//
        private void updateCoordinateTypeUI(int prevType,int nowType) 
        {
            if (prevType == nowType) 
              return;
            // All six fields must parse; a malformed value throws NumberFormatException out of
            // this handler before anything is converted.
            float x= Float.parseFloat(xCoordTextField.getText());
            float y= Float.parseFloat(yCoordTextField.getText());
            float z= Float.parseFloat(zCoordTextField.getText());
            float dx= Float.parseFloat(xLenTextField.getText());
            float dy= Float.parseFloat(yLenTextField.getText());
            float dz= Float.parseFloat(zLenTextField.getText());
            // Moving from corner to centre adds half of each size: corner x 0 with size 10 becomes
            // centre 5. The reverse subtracts it, so centre 5 becomes corner 0. Sizes are never
            // changed.
            if (nowType == 0)//locationType == 0 center and width,height,depth
            {
                // now the location type is center,update xyz value
                xCoordTextField.setText( formatFloatToString(x+0.5f*dx,DISPLAY_DIG));
                yCoordTextField.setText( formatFloatToString(y+0.5f*dy,DISPLAY_DIG));
                zCoordTextField.setText( formatFloatToString(z+0.5f*dz,DISPLAY_DIG));
            } 
            else if (nowType == 1)//locationType == 1 corner and size
            {
                xCoordTextField.setText( formatFloatToString(x-0.5f*dx,DISPLAY_DIG));
                yCoordTextField.setText( formatFloatToString(y-0.5f*dy,DISPLAY_DIG));
                zCoordTextField.setText( formatFloatToString(z-0.5f*dz,DISPLAY_DIG));
            }
        }
        //============================================================================//
        // return float value of textfield, if text is empty then return 0f
        private float getTextFieldValue(JTextField txtFie) 
        {
            // Empty text counts as 0; any other unparsable text gives NaN, which equals no value.
            String text = txtFie.getText();
            if (text.length() < 1) 
               return 0f;
                    
            try {
                return Float.parseFloat(text);
            } catch (NumberFormatException e) {
                return Float.NaN;
            }
        }
        //============================================================================//
        // get preValue by JTtextfield
        private void performTxtFieldFocusGainAction(FocusEvent fe) 
        {
            // Selecting all text lets typing replace the value, and the value before editing is
            // kept so focus loss can tell whether it changed.
            JTextField source = ((JTextField)fe.getSource());
            source.selectAll();
            // Unparsable text gives NaN, which never compares equal; focus loss then treats that
            // field as changed.
            preValue = getTextFieldValue(source);
            // set source as current focused editable textfield
            curField = source;
        }
          //============================================================================//
        private void performTxtFieldFocusLostAction(FocusEvent fe,float value)
        {
            // value is the preValue recorded when this field gained focus.
            JTextField source = ((JTextField)fe.getSource());
            Component oppose = fe.getOppositeComponent();
            // The component receiving focus is remembered so focus can be put back on it after
            // validation may have shown a message.
            if (oppose != null &&  oppose instanceof JTextField) 
                                  // get current focused textfield 
                                  curField = (JTextField)oppose;
            // An unchanged value neither marks the box modified nor redraws it.
            if (getTextFieldValue(source) == value)
              return;    
            // Valid input makes the box user-modified and redraws it; invalid input posts a
            // message and asks for focus on the bad field.
            if (verifyUserInput()) 
            {
                if (!isBoxMod) 
                  isBoxMod=true;
                 
                resetBoundingBoxGeometry();
            }
            // Because a message box may have taken focus, the owner frame and then the dialog are
            // asked for focus before the tracked field, with its text selected.
            if (curField != null) 
            {
                // Only fields whose window root is a spatial dialog go through the frame and
                // dialog focus requests.
                Component c = SwingUtilities.getRoot(curField);
                if (c instanceof PSESpatialCriteriaDialog) 
                {                    
                    ((JFrame)((PSESpatialCriteriaDialog)c).getOwner()).requestFocus();                                             
                    c.requestFocus(); 
                }
                // set the currnet field to have focus
                curField.setRequestFocusEnabled(true);
                curField.requestFocus();
                // select all the text
                curField.selectAll();
            }
        }
        //============================================================================//
        private boolean verifyUserInput()
        {
            // errorIndex records the first bad field so the right message is posted and the right
            // field gets focus.
            int errorIndex = 0;
            boolean isValidInput = false;            
            JSpinBox[] fields = null;
            // In box mode the six fields are checked in order, and the first failure stops the
            // loop.
            if ( isBoundingBoxCriteria()) {                        //box sizes must not be below the lengthThreshold
                fields = new JSpinBox[] {xCoordTextField,yCoordTextField,zCoordTextField,xLenTextField,yLenTextField,zLenTextField};
                            // check if text field value is a valid float number
                for (int loop = 0; loop < fields.length; loop++) {
                    try {                                    
                        float nmb = Float.parseFloat(fields[loop].getText());
                        // Entries 0–2 are coordinates and any float is valid; entries 3–5 are
                        // sizes and must reach lengthThreshold, so a size of 0.0005 fails at entry
                        // 3.
                        if (loop>=3) {
                            if (nmb>=lengthThreshold) 
                              isValidInput = true;
                            else 
                              isValidInput = false;
                        } 
                        else 
                          isValidInput = true;
                    } catch (NumberFormatException nfe) {
                        isValidInput = false;
                    }
                    if (!isValidInput) 
                    {
                        errorIndex = loop;
                        break;
                    }
                }                            
            } 
            else 
            {
                try
                {
                    // In proximity mode only the distance field is checked.
                    float nmb = Float.parseFloat(proximityTextField.getText());
                    // Distance must be strictly positive: "0" stays invalid because isValidInput
                    // starts out false.
                    if (nmb>0) 
                        isValidInput = true;
                } catch (NumberFormatException nfe) 
                {
                       isValidInput = false;
                }
            }
            if (isValidInput) 
                return true;
            if (isBoundingBoxCriteria()) 
            {
                // Size errors post the message keyed for distance validation; coordinate errors
                // post the coordinate message.
                if (errorIndex>=3)
                    MessageBox.post(registry.getString("Bounding_box_proximity_distance_validate_msg"),
                      registry.getString("Input_Error"),
                      MessageBox.ERROR);
                else 
                    MessageBox.post(registry.getString("Bounding_box_coordinate_validate_msg"),
                      registry.getString("Input_Error"),
                      MessageBox.ERROR);
                // Focus goes to the first failing field; fields is non-null here because box mode
                // filled it.
                fields[errorIndex].requestFocus();
            } 
            else 
            {
                MessageBox.post(registry.getString("Bounding_box_proximity_distance_validate_msg"),
                    registry.getString("Input_Error"),
                    MessageBox.ERROR);
                proximityTextField.requestFocus();
            }        
            return false;
        }

        //============================================================================//
        private void deactivateDialog(boolean shouldbeVisible)
        {
            // Re-enables the outer panel, which was disabled when the dialog opened; a true
            // argument also hides the box.
            activatePanel(true);
            if(shouldbeVisible)
                showBoundingBoxGeometry(false);
        }

        //============================================================================//
        public boolean isBoundingBoxCriteria()
        {
            // The box radio button alone decides the mode; when it is not selected, proximity
            // applies.
            return (boundingBoxButton.isSelected() );
        }

        //============================================================================//
        public int getCoordinateType()
        {
            return coordTypes.getSelectedIndex();            
        }
       
        //============================================================================//
        public void resetDialog(int reset)
        {
            // Rebinds to the viewer currently on the application, moving the selection listener if
            // the viewer has changed.
            try {

                if(viewerApp != null) 
                {
                    BOMLineViewer  bViewer=(BOMLineViewer)viewerApp.getAbstractViewer();
                    if(bViewer!=null) 
                    {
                        setViewerSelectionModel(bViewer);
                    }
                    bomViewer = bViewer;
                } 
                else
                {
                    bomViewer=null;
                }

                // Reset 0 is used by clearAll to drop the spatial criterion; any other value is
                // used when the dialog is opened.
                if(reset == 0) 
                {

                    // Set before the viewer check, so the criterion is dropped even when there is
                    // no viewer.
                    resetState = true;
                    // nothing to clean without a viewer
                    if(null == bomViewer) 
                        return;
                    // The box is hidden, and the viewer's stored modified flag and extents are
                    // cleared. The box id stays, so the shape can be reused later.
                    if (bomViewer.isBoundingBoxVisible()) 
                        showBoundingBoxGeometry(false);
                    // clean bomViewer
                    bomViewer.setBoundingBoxMoified(false);
                    bomViewer.setAppearanceSetBox(null);                    
                } 
                else 
                {
                    // On opening, the controls follow the restored search type, the viewer's box
                    // state is reloaded into the fields, and the box is redrawn.
                    resetSensitivity();
                    if (null != (bomViewer)) {
                        getViewerBoundingBoxVariables(bomViewer);
                        resetBoundingBoxEditControls();
                    }
                    resetBoundingBoxGeometry();
                    
                }
            } catch (Exception e) {
                // Failures are only printed to the console; the dialog still opens with whatever
                // state it reached.
                e.printStackTrace();
                System.out.println(e.getMessage());
            }
        }
        //============================================================================//
        public void saveCurrentState()
        {
            state.saveCurrentState();
        }
        //============================================================================//
        public void applyCurrentState()
        {
            // Restoring the radio choice with setSelected fires no ActionListener, so sensitivity
            // is applied explicitly afterwards.
            state.applyCurrentState();
            resetSensitivity();
        }
        //============================================================================//
        public void closeSpatialDialog()
        {
            // Routed through the cancel button so programmatic closing restores the viewer box
            // like a user cancel.
            cancelButton.doClick();
        }
        //============================================================================//
        private void setViewerBoundingBoxVariables(BOMLineViewer bomLineViewer)
        {
            if(null == bomLineViewer) 
               return;
            // Stores the dialog's box id, modified flag, extents and visibility in the viewer,
            // where a later dialog or the panel's setVisible can find them.
            bomLineViewer.setBoundingBoxID(jtBoxId);
            bomLineViewer.setBoundingBoxMoified(isBoxMod);
            bomLineViewer.setAppearanceSetBox(apprSetBox);
            bomLineViewer.setBoundingBoxVisible(isBoxVisible);
            
        }
        //============================================================================//
        private void getViewerBoundingBoxVariables(BOMLineViewer bomLineViewer) 
        {
            if(bomLineViewer != null) 
            {
                // Mirror of setViewerBoundingBoxVariables; with no viewer, all four go back to
                // their empty values.
                jtBoxId = bomLineViewer.getBoundingBoxID();
                isBoxMod = bomLineViewer.isBoundingBoxModified();
                apprSetBox = bomLineViewer.getAppearanceSetBox();
                isBoxVisible=bomLineViewer.isBoundingBoxVisible();
            }
            else
            {
                jtBoxId = 0l;
                isBoxMod = false;
                apprSetBox = null;
                isBoxVisible=false;
            }
        }
        //============================================================================//
        public double[] getBoundingBox()
        {
            // resetState is set true by resetDialog(0) and false only by OK. While it is true, no
            // bounding box reaches the search.
            if(resetState == false)
            {
                // Position and sizes come from the fields; unparsable text falls back to a unit
                // box at the origin.
                Vector3f    translation = new Vector3f();
                Vector3f    dimensions = new Vector3f();
                getParametersFromUI(translation, dimensions);
                int coordType = getCoordinateType(); 
                                     // UI bbox translation dimension
                double[] bBox = null;
                // Centre type: centre (1, 2, 3) and size (4, 4, 4) give [-1, 3, 0, 4, 1, 5], in
                // [min, max] pairs per axis.
                if(coordType == 0)
                {
                    bBox = new double[] { translation.x - 0.5f * dimensions.x ,    translation.x + 0.5f  * dimensions.x,
                                                                translation.y - 0.5f * dimensions.y ,    translation.y + 0.5f  * dimensions.y,
                                                                 translation.z - 0.5f * dimensions.z ,    translation.z + 0.5f  * dimensions.z};

                }
                else if(coordType == 1)
                {
                    // Corner type: corner (1, 2, 3) and size (4, 4, 4) give [1, 5, 2, 6, 3, 7].
                    bBox = new double[] {     translation.x,    translation.x + dimensions.x,                                                                
                                                                     translation.y,    translation.y + dimensions.y,                                                                
                                                                     translation.z,    translation.z + dimensions.z};
                }
                // Field values are scaled by the assembly units before the search; with units
                // 0.001, 5 becomes 0.005.
                bBox = rescaleBoundingBox(bBox,false);
                return bBox;
            }
            return null;
        }
        //============================================================================//
        private double[] rescaleBoundingBox(double[] box, boolean isFromArtwork)
        {
            
            // With isFromArtwork false every value is multiplied by the assembly units; with true
            // it is divided, turning model extents into field units.
            double assemblyUnits = viewerApp.getViewableTreeTable().getAssemblyUnits();
            double[] newbox = new double[box.length];
            // Non-positive units return the same array unscaled.
            if (assemblyUnits <= 0.0)
                return box;
            // For example, with units 0.0254 an extent of 0.254 read from the model becomes 10 in
            // the fields, and 10 from the fields becomes 0.254 for the search.
            assemblyUnits =(isFromArtwork?(1.0/assemblyUnits) : assemblyUnits);
            for(int i = 0; i < box.length; i++)
                newbox[i] =  box[i]*assemblyUnits;
            
            return newbox;
        }
        //============================================================================//
        public IMANComponentBOMLine[] getTargetLines()
        {
            // Returns the lines selected in the tree table when the search runs, not those
            // selected when OK was pressed.
            if(resetState == false)
                return viewerApp.getViewableTreeTable().getSelectedBOMLines();
            return null;
        }
        //============================================================================//
        public double getProximityDistance() 
        {
            // This method does not check resetState, so after a reset it still returns the field's
            // distance while getTargetLines returns null.
            double assemblyUnits = viewerApp.getViewableTreeTable().getAssemblyUnits();
            double result;
            try 
            {
                // Non-positive units count as 1; otherwise the typed distance is scaled, so 2.5
                // with units 0.0254 gives 0.0635.
                assemblyUnits = (assemblyUnits <= 0 ? 1.0 : assemblyUnits);
                result = Double.parseDouble(proximityTextField.getText()) * assemblyUnits;
            } 
            catch (NumberFormatException e) 
            {
                // Text that cannot be parsed yields a distance of 1.0.
                result = 1.0;
            }
            return result;
        }
        //============================================================================//
        public void showBoundingBoxGeometry(boolean isShow) 
        {                                 
            if(bomViewer==null) 
                return;            
            // get the box id from the viewer
            long jtBoxId = bomViewer.getBoundingBoxID();
            // Uses the id stored in the viewer rather than this dialog's copy; zero means no shape
            // exists to toggle.
            if (jtBoxId!=0) 
            {
                bomViewer.getJtViewer().setJtShapeVisible(jtBoxId,isShow);
                bomViewer.setBoundingBoxVisible(isShow);
            }
        }
        //============================================================================//
        private void resetSensitivity()
        {            
            JComponent[] first, second;
            // In box mode the box fields, labels and combo box are enabled and the proximity row
            // is disabled; relocate follows the viewer selection. In proximity mode it is the
            // other way round, and relocate is off.
            if (isBoundingBoxCriteria()) 
            {
                first=boundingBoxControls;
                // determine if should enable relocate
                if(null != bomViewer) 
                {
                    relocateButton.setEnabled(bomViewer.getSelected().length > 0);
                }
                second=proximityControls;                
            } 
            else 
            {
                first=proximityControls;
                second=boundingBoxControls;
                relocateButton.setEnabled(false);
            }
            // Enabling runs before disabling, and the two groups share no component, so the order
            // does not matter.
            for (int loop = 0; loop < first.length; loop++) 
            {
                first[loop].setEnabled(true);
            }
            for (int loop = 0; loop < second.length; loop++) 
            {
                second[loop].setEnabled(false);
            } 
        }
        //============================================================================//
        private void resetProximityEditControls()
        {
            // Sets the default distance to 1, formatted for the default locale.
            String prx = NumberFormat.getInstance().format(1L);
            proximityTextField.setText(prx);
        }
        /**
         * change original jt box number to what is stored in ui.
         */
        //============================================================================//
        private float[] convertBoundingBoxGeometry(double[] appSet,int boxType) throws IMANException
        {
             // error might occur in return of getAssemblySpatialExtents
            if (appSet.length != 6) 
                throw new IMANException(registry.getString("Bounding_Box_is_Corrupted"));
            // Input is [minX, maxX, minY, maxY, minZ, maxZ]; output is three position values
            // followed by three sizes, in the form the fields use.
            float[] returnBox = new float[6];
            // Type 0 gives centres: [0, 10, -2, 2, 5, 5] becomes centre (5, 0, 5) with sizes (10,
            // 4, MIN_VALUE), because each size is raised to JSpinBox.MIN_VALUE.
            if (boxType == 0) 
            {
                        // box type is center. location is center
                for (int loop = 0; loop < 3; loop++) 
                {
                    returnBox[loop] = 0.5f * (float)(appSet[2 * loop] + appSet[2 * loop +1]);
                    float dim = (float)(appSet[2*loop+1] - appSet[2*loop]);
                    // A zero-thickness axis would otherwise show a size the spin box does not
                    // accept.
                    returnBox[loop+3] = (dim > JSpinBox.MIN_VALUE ? dim : JSpinBox.MIN_VALUE);
                }
            } 
            else if (boxType == 1) 
            {
                // Type 1 takes the minimum corner as the position; any other type returns all
                // zeros.
                for (int loop = 0; loop < 3; loop++) 
                {
                    returnBox[loop] = (float)(appSet[2*loop]);
                    float dim = (float)(appSet[2*loop+1] - appSet[2*loop]);
                    returnBox[loop+3] = (dim > JSpinBox.MIN_VALUE ? dim : JSpinBox.MIN_VALUE);
                }
            }
            return returnBox;
        }
        /**
         * reset the editable textfield.
         * if bounding box has been initialized then get values from it
         * otherwise use the center of the the object
         */
        //============================================================================//
        private void  resetBoundingBoxEditControls()
        {
            // defaultBox, centred at the origin with sides of 10, is used whenever no extents can
            // be found or anything throws.
            float[]                 apprBox = defaultBox;
            IMANComponentBOMWindow  bomWin = null;
            float[]                 resetBox=null;
            int coordindex = getCoordinateType();
            try 
            {                
                // Without a viewer, the BOM window's assembly extents are scaled into field units
                // and then passed to resizeBBOXPercentage with 10.
                if (viewerApp == null || bomViewer == null) 
                {
                    if (viewerApp != null) 
                      bomWin = viewerApp.getViewableTreeTable().getBOMWindow();
                    if(null != bomWin) 
                    {
                        apprSetBox = bomWin.getAssemblySpatialExtents();
                        apprSetBox = rescaleBoundingBox(apprSetBox, true);
                        apprSetBox = resizeBBOXPercentage(apprSetBox,10.0f);
                    }
                } 
                else 
                {
                    // With a viewer and no stored extents, the source is chosen in order: visible
                    // parts, then loaded parts, then the BOM window's assembly extents.
                    if (apprSetBox == null) 
                    {
                        JTViewer jtView = ((BOMLineViewer)viewerApp.getAbstractViewer()).getJtViewer();
                        // Extents stored from an earlier OK take precedence, so reopening shows
                        // the accepted box.
                        if (jtView.isAnyPartVisible()) 
                        {
                                   // bounding box of the visible parts
                            apprSetBox = jtView.getViewerPercentBoundingBox(100.0f);
                        } 
                        else if (jtView.isAnyPartLoaded()) 
                        {
                                   // bounding box of the loaded parts
                            apprSetBox = jtView.getLoadedPartsBoundingBox();
                        } 
                        else
                        {
                                   // assembly extents from the BOM window
                            apprSetBox = viewerApp.getViewableTreeTable().getBOMWindow().getAssemblySpatialExtents();
                            apprSetBox = rescaleBoundingBox(apprSetBox, true);
                        }
                         // With 10 percent, [0, 10] becomes [4.5, 5.5], as traced in
                         // resizeBBOXPercentage.
                         apprSetBox = resizeBBOXPercentage(apprSetBox,10.0f);
                    }
                }
                // apprSetBox stays null when the no-viewer branch found no BOM window.
                if (apprSetBox == null) 
                {
                    resetBox = defaultBox;
                } 
                else 
                {
                    // A user-modified box keeps its own sides; an unmodified one is made cubic
                    // from its largest side.
                    if (isBoxMod) 
                    {
                               // keep the modified box dimensions
                        resetBox = convertBoundingBoxGeometry(apprSetBox,coordindex);
                    } 
                    else 
                    {
                               // make the box cubic
                        float[] reBox=convertBoundingBoxGeometry(apprSetBox,coordindex);
                        // For example, sizes (10, 4, 1) become (10, 10, 10) around the same
                        // position.
                        resetBox = convertBoundingBoxToCubic(reBox);
                    }
                }
            } catch (Exception e) 
            {
                       //  can't get reset box, use defaultBox
                System.out.println(e.getMessage());
                // Any failure, including a corrupted extents array, falls back to the default box.
                resetBox = defaultBox;
            }
                     
            // Fields are formatted with DISPLAY_DIG decimals in the locale-neutral format, so
            // Float.parseFloat can read them back.
            xCoordTextField.setText(formatFloatToString(resetBox[0],DISPLAY_DIG));
            yCoordTextField.setText(formatFloatToString(resetBox[1],DISPLAY_DIG));
            zCoordTextField.setText(formatFloatToString(resetBox[2],DISPLAY_DIG));
            xLenTextField.setText(formatFloatToString(resetBox[3],DISPLAY_DIG));
            yLenTextField.setText(formatFloatToString(resetBox[4],DISPLAY_DIG));
            zLenTextField.setText(formatFloatToString(resetBox[5],DISPLAY_DIG));
        }                   
           // change box to a cubic
        //============================================================================//
        private float[] convertBoundingBoxToCubic(float[] box) throws IMANException
        {                          
            if (box.length != 6)
              throw new IMANException(registry.getString("Bounding_Box_is_Corrupted"));
            float[] cubicbox = new float[6];
            // The largest of the three sizes becomes every side: [5, 0, 5, 10, 4, 1] becomes [5,
            // 0, 5, 10, 10, 10].
            float length = box[3];
            for(int loop = 4; loop < 6; loop++)
              if(length < box[loop])
                length = box[loop];
            // Positions are copied unchanged, so the cube keeps the original centre or corner.
            for(int loop = 0; loop < 3; loop++)
            {
                cubicbox[loop]   = box[loop];
                cubicbox[loop+3] = length;
            }
            return cubicbox;
        }
        /**
         * read the box position and size from the text fields.
         */
        //============================================================================//
        private void getParametersFromUI(Vector3f translation, Vector3f dimension)
        {
            float x,y,z,lx,ly,lz;
            try
            {
                // A parse failure in any of the six fields replaces all of them with a unit box at
                // the origin.
                x = Float.parseFloat(xCoordTextField.getText());
                y = Float.parseFloat(yCoordTextField.getText());
                z = Float.parseFloat(zCoordTextField.getText());
                lx = Float.parseFloat(xLenTextField.getText());
                ly = Float.parseFloat(yLenTextField.getText());
                lz = Float.parseFloat(zLenTextField.getText());
                // Sizes below the threshold are raised to it, so a side of 0 becomes 0.001.
                lx = (lx < lengthThreshold ? lengthThreshold : lx);
                ly = (ly < lengthThreshold ? lengthThreshold : ly);
                lz = (lz < lengthThreshold ? lengthThreshold : lz);
            } 
            catch(NumberFormatException nfe) 
            {
                // The fallback keeps the drawn box valid even while a field holds an unfinished
                // entry.
                x = y = z = 0.0f;
                lx = ly = lz = 1.0f;
            }
            translation.set(x, y, z);
            dimension.set(lx, ly, lz);
        }
        /**
         * coordinates of an unit box.
         */
        private float[] constructUnitBoxPoints()
        {            
            // Eight corners of a unit cube centred on the origin, four with z = -0.5 and then four
            // with z = 0.5. The shape is drawn once and then scaled and moved by a matrix.
            float[]     unitBox = new float[] {-0.5f, -0.5f, -0.5f,    0.5f, -0.5f, -0.5f,    0.5f,  0.5f, -0.5f,    -0.5f, 0.5f, -0.5f,
                                               -0.5f, -0.5f,  0.5f,    0.5f, -0.5f,  0.5f,    0.5f,  0.5f,  0.5f,    -0.5f, 0.5f,  0.5f};
            return unitBox;
        }

        /**
         * register (un-register) to the viewer selection model.
         */
        //============================================================================//
        private boolean setViewerSelectionModel(BOMLineViewer bomLineViewer)
        {
            // Returns false without a viewer or on any error; true once the listener is registered
            // on the new viewer.
            try
            {                
                if(bomLineViewer == null) 
                   return false;
                // The listener is removed from the viewer bound before, so it is never registered
                // on two viewers.
                if(bomViewer != null)
                {
                    int tableIndex = bomViewer.getTableIndex();                        
                    bomViewer.getViewerSelectionModel()[tableIndex].removeViewerSelectionListener(viewerSelListener);
                }
                int tableIndex = bomViewer.getTableIndex(); 
                // Registration uses the selection model at the viewer's table index.
                bomLineViewer.getViewerSelectionModel()[tableIndex].addViewerSelectionListener(viewerSelListener);
                return true;
            } catch (Exception e) {
                // Errors are swallowed; the caller only loses the relocate-button updates.
                return false;
            }
        }
        //============================================================================//
        private void detachViewerSelectionListener()
        {
            try
            {
                // Called before disposal so the viewer stops calling into a disposed dialog;
                // errors are ignored.
                if(bomViewer != null)
                    bomViewer.getViewerSelectionModel()[bomViewer.getTableIndex()].removeViewerSelectionListener(viewerSelListener);
            } catch (Exception e) {
            }
        }
        //============================================================================//
        private void locate3DBoxToSelectedPartsCenter()
        {
            try
            { // Get the center point of seleted part                
                // The centre of the selected parts becomes the new box position; any failure
                // leaves the box where it was.
                Point3d refPt = ((BOMLineViewer)viewerApp.getAbstractViewer()).getJtViewer().getSelectedPartsCenterPoint();
                // change parameters and box location
                repositeBoundingBox(refPt);
                // update bounding box geometry
                resetBoundingBoxGeometry();                
                // Marking the box modified keeps later field resets from snapping it back into a
                // cube.
                isBoxMod = true;
            }catch (Exception e) 
            { }
        }
        /**
         * update apprSetBox from the values in the UI.
         */
        //============================================================================//
        private void updateApprSetBox()
        {
            // The array is created on first use and reused after that, so the viewer receives the
            // same array each time.
            if (apprSetBox == null) 
              apprSetBox = new double[6];
            // get all values from UI
            int boxType = getCoordinateType();
            double[] vc = new double[3];
            double[] vp = new double[3];
            for (int loop = 0; loop < 3; loop++) 
            {                //read value from boundingBoxControls Textfield
                // boundingBoxControls holds the position fields at 0–2 and the size fields at 3–5,
                // so position i pairs with size i + 3. OK calls this only after verifyUserInput
                // passed, so every field parses.
                vc[loop] = Double.parseDouble(((JSpinBox)boundingBoxControls[loop]).getText());
                vp[loop] = Double.parseDouble(((JSpinBox)boundingBoxControls[loop + 3]).getText());
            }
            // Centre type: centre 5 with size 10 gives [0, 10] on that axis.
            if (boxType == 0) 
            {
                        //type center (center,dim)
                for (int loop = 0; loop < 3; loop++) 
                {
                    apprSetBox[2 * loop] = vc[loop] - 0.5*vp[loop];
                    apprSetBox[2 * loop + 1] = vc[loop] + 0.5*vp[loop];
                }
            } 
            else if (boxType == 1) 
            {
                        //corner and size
                for (int loop = 0; loop < 3; loop++) 
                {
                    // Corner type: corner 5 with size 10 gives [5, 15].
                    apprSetBox[2*loop] = vc[loop];
                    apprSetBox[2*loop+1] = vc[loop]+vp[loop];
                }
            }
        }
        //============================================================================//
        private void repositeBoundingBox(Point3d refPt)
        {
            // Sizes are kept, and only the position fields move to the reference point.
            int coordType = getCoordinateType();         
            float dx = Float.parseFloat(xLenTextField.getText());
            float dy = Float.parseFloat(yLenTextField.getText());
            float dz = Float.parseFloat(zLenTextField.getText());
            // Centre type copies the point directly, so point (1, 2, 3) becomes centre (1, 2, 3).
            if(coordType == 0)
                {
                    xCoordTextField.setText(formatFloatToString((float)(refPt.x),DISPLAY_DIG));
                    yCoordTextField.setText(formatFloatToString((float)(refPt.y),DISPLAY_DIG));
                    zCoordTextField.setText(formatFloatToString((float)(refPt.z),DISPLAY_DIG));
                }
            else if(coordType == 1)
                {
                    // Corner type moves back by half of each size: point x 5 with size 10 puts the
                    // corner at 0.
                    xCoordTextField.setText(formatFloatToString((float)(refPt.x) - 0.5F*dx,DISPLAY_DIG));
                    yCoordTextField.setText(formatFloatToString((float)(refPt.y) - 0.5F*dy,DISPLAY_DIG));
                    zCoordTextField.setText(formatFloatToString((float)(refPt.z) - 0.5F*dz,DISPLAY_DIG));
                }
        }
        //============================================================================//
        private void resetBoundingBoxGeometry()
        {
            // Nothing is drawn without a viewer, after a failed draw, or, below, while the viewer
            // is not on screen.
            if (failedToLoad || viewerApp == null || bomViewer == null)
              return;
            // Skipping a hidden viewer means no shape is created or moved there.
            if (!((BOMLineViewer)viewerApp.getAbstractViewer()).isShowing())
              return;
            Vector3f translation=new Vector3f();
            Vector3f dimension= new Vector3f();
            int coordType = getCoordinateType();
            if (isBoundingBoxCriteria()) 
            {
                // Only box mode reads the fields; in proximity mode translation and dimension stay
                // at zero, and the matrix step below is skipped because the box is hidden.
                getParametersFromUI(translation,dimension);
            }
            // The first redraw in box mode either creates the box or shows an existing one; any
            // exception sets failedToLoad, which stops all later redraws.
            if (isBoundingBoxCriteria() && !isGeometryLoaded) 
            {
                try 
                {
                    float[] unitBox = constructUnitBoxPoints();                          
                                    // create jt box
                    if (jtBoxId == 0) 
                    {
                        // The new id is written to the viewer at once, so other dialogs and
                        // setVisible can find the shape.
                        jtBoxId = bomViewer.getJtViewer().drawBox(unitBox,jtBoxColor,jtBoxTran,boxName);
                        bomViewer.setBoundingBoxID(jtBoxId);
                    } 
                    else
                    {
                        bomViewer.getJtViewer().setJtShapeVisible(jtBoxId,true);
                    }
                    // After the first load, only visibility changes and matrix updates are needed.
                    isGeometryLoaded = true;
                    isBoxVisible = true;
                } catch (Exception e) 
                {
                    // A failed draw leaves the box marked neither loaded nor visible, and
                    // failedToLoad blocks further attempts.
                    failedToLoad = true;
                    isGeometryLoaded = false;
                    isBoxVisible = false;
                }
            } 
            else if (isBoundingBoxCriteria() != isBoxVisible)
            {
                        // box visibility follows the search type
                isBoxVisible = isBoundingBoxCriteria();
                // A box may still need to be created here when box mode is entered after the first
                // load.
                if (jtBoxId == 0) 
                {
                    float[] unitBox = constructUnitBoxPoints();
                    // create jt box
                    jtBoxId = bomViewer.getJtViewer().drawBox(unitBox,jtBoxColor,jtBoxTran,boxName);
                    bomViewer.setBoundingBoxID(jtBoxId);                        
                }
                else 
                {
                    bomViewer.getJtViewer().setJtShapeVisible(jtBoxId,isBoxVisible);
                }
            }
            // A visible box is placed by a matrix that scales the unit cube to the sizes and moves
            // its centre.
            if (isBoxVisible) 
            {
                float x = 0, y = 0, z = 0;
                // The matrix needs the centre, so the corner type adds half of each size: corner
                // (0, 0, 0) with size (4, 6, 8) gives centre (2, 3, 4).
                if (coordType == 0) 
                {
                    x = translation.x;
                    y = translation.y;
                    z = translation.z;
                } 
                else if (coordType == 1) 
                {
                    // Same conversion as updateCoordinateTypeUI uses from corner to centre.
                    x = translation.x + 0.5f * dimension.x;
                    y = translation.y + 0.5f * dimension.y;
                    z = translation.z + 0.5f * dimension.z;
                }
                // Scale sits on the diagonal and translation in entries 12–14, as in a
                // column-major 4×4 matrix; sizes (4, 5, 6) and centre (1, 2, 3) put 4, 5, 6 on the
                // diagonal and 1, 2, 3 in the translation.
                float[] mutMatrix = {dimension.x,0f,0f,0f,0f,dimension.y,0f,0f,0f,0f,dimension.z,0f,x,y,z,1f};
                // update jt box geometry
                try 
                {
                    // Matrix failures are ignored, and the box keeps its previous placement.
                    bomViewer.getJtViewer().setJtShapeMatrix(jtBoxId,mutMatrix);
                } catch (Exception e) 
                {}
            }
        }
        //============================================================================//
        private void reDrawApprBoxSet()
        {
            // Rebuilds the viewer box from the stored extents, which are the values last accepted
            // by OK.
            if((bomViewer == null) || (apprSetBox == null)) 
                return;
            // Uses the viewer's id rather than the dialog's field, matching what OK last pushed.
            long jtBoxId = bomViewer.getBoundingBoxID();
            // When no shape exists yet, only a unit box is drawn; its matrix is not set in this
            // branch.
            if (jtBoxId == 0) 
            {
                        //construct box
                float[] unitBox = constructUnitBoxPoints();
                // create jt box
                jtBoxId = bomViewer.getJtViewer().drawBox(unitBox,jtBoxColor,jtBoxTran,boxName);
                // The new id is stored in the viewer so later show and hide calls can find the
                // shape.
                bomViewer.setBoundingBoxID(jtBoxId);             
            } 
            else
            {
                try
                {
                    // Built from the extents: [0, 10, 0, 4, 0, 2] gives scale (10, 4, 2) and
                    // centre (5, 2, 1), the same layout resetBoundingBoxGeometry uses.
                    float[] mutMatrix =new float[16];
                    // set scale part
                    mutMatrix[0]  = (float)(apprSetBox[1]-apprSetBox[0]);
                    mutMatrix[5]  = (float)(apprSetBox[3]-apprSetBox[2]);
                    mutMatrix[10] = (float)(apprSetBox[5]-apprSetBox[4]);
                    // set translation part
                    mutMatrix[12] = 0.5f*(float)(apprSetBox[1]+apprSetBox[0]);
                    mutMatrix[13] = 0.5f*(float)(apprSetBox[3]+apprSetBox[2]);
                    mutMatrix[14] = 0.5f*(float)(apprSetBox[5]+apprSetBox[4]);
                    mutMatrix[15] = 1.0f;
                    // Setting the matrix and then showing the shape makes a cancel redisplay the
                    // accepted box even if it was hidden.
                    bomViewer.getJtViewer().setJtShapeMatrix(jtBoxId,mutMatrix);
                    bomViewer.getJtViewer().setJtShapeVisible(jtBoxId,true);
                } catch(Exception e) 
                {                    
                }
            }
        }
        /*
        * Format float value to a String with specified decimal digit.
        */
    
        //============================================================================//
        private String formatFloatToString(float number, int decimal)
        {
            // Grouping is turned off and the format is locale-neutral because the fields are read
            // back with Float.parseFloat; 12345.67 with 1 digit gives "12345.7".
            NumberFormat numberformat = NumberFormat.getNumberInstance(Locale.ROOT);
            // With at most 1 fraction digit, 2.25 is shown with one decimal and 3.0 is shown as
            // "3".
            numberformat.setGroupingUsed(false); 
            numberformat.setMaximumFractionDigits(decimal);
            return numberformat.format(number); 
        }
        //============================================================================//
        protected String handleTextFieldInput(JSpinBox jtextField)
        {
            String value = jtextField.getText();
            if(value.length() < 1)
                value = "0";
            return value;
        }
        //============================================================================//
        /**
         *  enables the relocate button when parts are selected in the viewer.
         */
        class ViewerSelListener implements ViewerSelectionListener
        {
            /**
             * Keeps the relocate button in step with the viewer selection while the dialog exists.
             */
            public void selectionChanged(ViewSelectionEvent e)
            {                
                if(Debug.isOn("PSESearchCriteriaPanel"))
                  System.out.println("PSESearchCriteriaPanel: selectionChange" );
                // Without a bound viewer there is no selection to read, and the button keeps its
                // state.
                if((bomViewer == null)) 
                   return;
                boolean isEnable = bomViewer.getSelected().length > 0;                  
                // Relocate is usable only in box mode with at least one part selected.
                relocateButton.setEnabled(isBoundingBoxCriteria() && isEnable);
            }
            
            /**
             * Group selection boundaries need no handling; each selectionChanged call is enough.
             */
            public void groupSelectionStart(){}
            
            public void groupSelectionEnd(){}
        }    
        // ------------------------- PSESpatialCriteriaDialog::CurrentSpatialSearchDialogState Class -------------------------
        private class CurrentSpatialSearchDialogState
        {
            /**
             * criteria starts at 0, which matches neither constant, so applying state before any
             * save leaves the radio buttons as they are.
             */
            private final int    BoundingBoxCriteria = 1;
            private final int    ProximityCriteria = 2;

            /**
             * Field texts are stored as raw strings and restored as typed, so no reformatting
             * happens.
             */
            private int          criteria;
            private int          coordType;
            private String       x1 = null;
            private String       y1 = null;
            private String       z1 = null;                
            private String       x2 = null;
            private String       y2 = null;
            private String       z2 = null;
            private String       distance = null;

            //============================================================================//
            public void saveCurrentState()
            {
                // Records the search type, coordinate type and all seven field texts as they
                // stand.
                if(isBoundingBoxCriteria() == true)
                    criteria = BoundingBoxCriteria;
                else
                    criteria = ProximityCriteria;

                coordType = getCoordinateType();

                x1 = xCoordTextField.getText();
                y1 = yCoordTextField.getText();                        
                z1 = zCoordTextField.getText();                        
                x2 = xLenTextField.getText();
                y2 = yLenTextField.getText();
                z2 = zLenTextField.getText();
                distance = proximityTextField.getText();
            }
            //============================================================================//
            public void applyCurrentState()
            {
                // The radio button is set without firing listeners; the dialog's applyCurrentState
                // then calls resetSensitivity.
                if(criteria == BoundingBoxCriteria)
                    boundingBoxButton.setSelected(true);
                else if(criteria == ProximityCriteria)
                    proximityButton.setSelected(true);

                // Changing the combo index fires its ActionListener, which converts the positions;
                // the saved texts set next overwrite that conversion and leave prevCoordTypeIndex
                // in step.
                coordTypes.setSelectedIndex(coordType);

                // On the first opening these are the texts captured right after construction.
                xCoordTextField.setText(x1);
                yCoordTextField.setText(y1);
                zCoordTextField.setText(z1);
                xLenTextField.setText(x2);
                yLenTextField.setText(y2);
                zLenTextField.setText(z2);
                proximityTextField.setText(distance);
            }
        }  
        // ------------------------- PSESpatialCriteriaDialog::PendingDeleteFocusListener Class -------------------------
        /**
         * FocusListener for all editable textfield
         */
        //============================================================================//
        private class PendingDeleteFocusListener implements FocusListener
        {
            public void focusGained(FocusEvent e) {
                // Temporary focus changes, for example to another window or a popup, are ignored,
                // so switching windows neither records nor validates values.
                if (e.isTemporary()) {
                    // Temporary loss, do nothing.
                    return;
                }
                performTxtFieldFocusGainAction(e);
            }

            public void focusLost(FocusEvent e) {                             
                if (e.isTemporary()) 
                {
                    // Temporary loss, do nothing.
                    return;
                }
                // Passes the value recorded at focus gain, so the handler can tell whether the
                // field changed.
                performTxtFieldFocusLostAction(e, preValue);  
            }                    
        }  // end of PendingDeleteFocusListener class        
    }  // end of PSESpatialCriteriaDialog class

//============================================================================//
    private class CurrentQueryFormState
    {
        /**
         * Both arrays stay null until the first save; applying null entries is left to the
         * receiving form.
         */
        String[] entryNames = null;
        String[] entryValues = null;

        //============================================================================//
        public void saveCurrentState(Vector names, Vector values)
        {
                // The copies are taken at OK or first opening and are replayed by the dialogs'
                // applyCurrentState.
                entryNames = (String[])names.toArray(new String[0]);
                entryValues = (String[])values.toArray(new String[0]); 
        }
        //============================================================================//
        public String[] getEntryNames()
        {
                return entryNames;
        }
        //============================================================================//
        public String[] getEntryValues()
        {
                return entryValues;
        }
    }
   // end of CurrentQueryFormState class

    // ------------------------- PSESearchCriteriaPanel::PSEOccurrenceNotesDialog Class -------------------------
    //============================================================================//
    private class PSEOccurrenceNotesDialog extends AbstractAIFDialog
    {
        /**
         * Holds the form whose clauses supply the operators for the summary text.
         */
        private QueryFormPanel              queryForm = null;
        private CurrentQueryFormState       state = new CurrentQueryFormState();

        private JButton okButton = null;
        private JButton cancelButton = null;
        private JButton clearButton = null;

        /**
        * Constructor
        */
        public PSEOccurrenceNotesDialog(JFrame desktop) throws Exception
        {
            // Modal: the button handler's setVisible(true) returns only after OK or cancel hides
            // the dialog.
            super(desktop, registry.getString("Occurrence_Notes"), true);
            setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE);

            queryForm = new QueryFormPanel();            
            JScrollPane scroller = new JScrollPane(queryForm);            
            JPanel buttonPanel = new JPanel(new FlowLayout());

            queryForm.setDisplayDetails(false);
            // The form offers only the session's mapped appearance attributes, the same names that
            // enable the notes controls.
            OccurrenceNotesQuery                notesQuery = new OccurrenceNotesQuery();
            notesQuery.setAttributeNames(getMappedAttributeNames());
            queryForm.setFindQuery(notesQuery);
            okButton = new JButton( registry.getString("ok"));
            cancelButton = new JButton( registry.getString("cancel"));
            clearButton = new JButton( registry.getString("clear"));            
            // Enter in the form triggers OK.
            getRootPane().setDefaultButton(okButton);
            okButton.addActionListener(new ActionListener()
            {
                // OK reads the filled entries, writes the summary and criteria into the panel, and
                // saves them as the state to restore next time.
                public void actionPerformed(ActionEvent ie)
                {
                    Vector  names = new Vector();
                    Vector  values = new Vector();

                    queryForm.getFilledEntries(names, values);
                    // If a filled name has no matching clause, formatNameValueString throws here,
                    // and the state is not saved and the dialog stays open.
                    setOccurrenceNotes(queryForm.getQueryClauses(), names, values);
                    state.saveCurrentState(names, values);
                    setVisible(false);
                } 
            });
            // Cancel only hides the dialog; the next opening re-applies the last saved entries,
            // which discards edits made before the cancel.
            cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ie)
                {                        
                    setVisible(false);
                } 
            });
            // Clear empties the form only; the panel keeps its criteria until OK is pressed.
            clearButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ie)
                {                        
                    queryForm.clearUserEntryFields();
                } 
            });
            
            buttonPanel.add(okButton);
            buttonPanel.add(clearButton);
            buttonPanel.add(cancelButton);
                       
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(scroller, BorderLayout.CENTER);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);


            // Keeps the natural width plus 15 pixels and fixes the height at 250.
            Dimension scrollerSize = scroller.getPreferredSize();
            scroller.setPreferredSize( new Dimension(  (int)scrollerSize.getWidth()+15, 250));
            pack();
            centerToScreen(1.1, 1.0);
        }
        //============================================================================//
        public void saveCurrentState()
        {
            // Called once right after construction, so the state holds the form's initial entries.
            Vector  names = new Vector();
            Vector  values = new Vector();

            queryForm.getFilledEntries(names, values);
            state.saveCurrentState(names, values);
        }
        //============================================================================//
        public void applyCurrentState()
        {
            // Restores the entries from the last save into the form.
            queryForm.setFilledEntries(state.getEntryNames(), state.getEntryValues());            
        }

        //============================================================================//
        public void resetDialog()
        {
            // Clears only the form; clearAll then saves this empty state.
            queryForm.clearUserEntryFields();
        }

    }
    // ------------------------- PSESearchCriteriaPanel::PSEInClassAttributeDialog Class -------------------------
    //============================================================================//
    private class PSEInClassAttributeDialog extends AbstractAIFDialog
    {
        private FindByTypePanel    fbtPanel = null;

        private JButton okButton = null;
        private JButton cancelButton = null;
        private JButton clearButton = null;

        /**
        * Constructor
        */
        public PSEInClassAttributeDialog(JFrame desktop) throws Exception
        {            
            // Modal, like the other form dialogs, so opening it blocks until it is hidden.
            super(desktop, registry.getString("Family_Attributes"), true);
            setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE);

            fbtPanel = new FindByTypePanel(session, 2, false);
            fbtPanel.setPreferredSize(new Dimension(450, 250));
            JPanel  buttonPanel = new JPanel(new FlowLayout());

            okButton = new JButton( registry.getString("ok"));
            cancelButton = new JButton( registry.getString("cancel"));
            clearButton = new JButton( registry.getString("clear"));

            // OK pulls two kinds of data from the form, attribute name and value pairs for the
            // summary and classes with their properties for the search, and hands both to
            // setInClassAttributes.
            okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ie)
                {                
                    // get name value pair
                    Vector  attrNames = new Vector();
                    Vector  attrValues = new Vector();
                    // The true argument is passed through to the form when collecting name and
                    // value pairs.
                    fbtPanel.getNamesValues(true , attrNames , attrValues );
                    Vector  classNames = new Vector();
                    Vector  classAttributes = new Vector();
                    // Fills the class vector and the matching property vector used for the search.
                    fbtPanel.getInclassSearchCriteria(classNames, classAttributes);

                    setInClassAttributes(classNames, classAttributes, attrNames, attrValues);
                    setVisible(false);
                } 
            });
            cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ie)
                {                        
                    // Cancel lets the form drop its pending edits before hiding.
                    fbtPanel.cancel();
                    setVisible(false);
                } 
            });
            clearButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ie)
                {                        
                    fbtPanel.clear();
                } 
            });
            
            buttonPanel.add(okButton);            
            buttonPanel.add(clearButton);
            buttonPanel.add(cancelButton);
                       
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(fbtPanel, BorderLayout.CENTER);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);

            pack();
            centerToScreen(1.1, 1.0);
        }

        /**
         * Clears the form, which holds all in-class state; clearAll calls this.
         */
        public void resetDialog()
        {
            fbtPanel.clear();
        }
    }

    // ------------------------- PSESearchCriteriaPanel::PSEItemAttributeDialog Class -------------------------
    private class PSEItemAttributeDialog extends AbstractAIFDialog  
       implements InterfaceSignalOnClose
    {
        /**
         * Name of the default item query, taken from the registry; it is used when no query is
         * saved and after a reset.
         */
        private final String                    queryName = registry.getString("Item_dot_dot_dot");

        private CurrentQueryFormState           state = new CurrentQueryFormState();

        private SearchPanel                  searchPanel = null;
        
        
        private JButton okButton = null;
        private JButton cancelButton = null;
        private JButton clearButton = null;

        //============================================================================//
        public PSEItemAttributeDialog(JFrame desktop) throws Exception
        {            
            super(desktop, registry.getString("Item_Attributes"), true);
            setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE);

            // A query already saved, for example the item-name query from name mode, is kept; only
            // when none is saved is the default query looked up.
            if(savedQuery == null) 
            {
                IMANComponentQueryType queryType = (IMANComponentQueryType)session.getTypeComponent("ImanQuery");                 
                try {
                    savedQuery = (IMANComponentQuery)queryType.find(queryName);                
                } catch(IMANException e) {
                    MessageBox.post(e);                    // Display error message
                }
            }

            // Without a query the dialog cannot work. The exception reaches the button handler,
            // which reports it and drops the dialog reference.
            if(savedQuery == null) 
                throw new IMANException(registry.getString("Query_not_found"));

            // The search panel is limited to the Item and ItemRevision classes.
            String[]      classList = {"Item", "ItemRevision"};
            searchPanel = new SearchPanel(session, desktop, false, false, false, classList);
            searchPanel.setPreferredSize(new Dimension(350, 250));

            JPanel  buttonPanel = new JPanel(new FlowLayout());

            okButton = new JButton( registry.getString("ok"));
            cancelButton = new JButton( registry.getString("cancel"));
            clearButton = new JButton( registry.getString("clear"));
            // OK adopts the query selected in the search panel, turns its entries into the item
            // summary and arrays, and records the entries for the next opening.
            okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ie)
                {                
                    SearchCriteriaPanel itemAttr = searchPanel.getSearchCriteriaPanel();

                    // With no criteria panel, nothing changes and the dialog just hides.
                    if(itemAttr != null)
                    {
                        // The panel's query replaces savedQuery, so a query change made in the
                        // dialog reaches the search.
                        savedQuery = itemAttr.getQuery();
                        Vector  values = new Vector();
                        Vector  names = new Vector();
                        itemAttr.getEntryValues( names, values);
                        setItemAttributes(itemAttr.getQueryClauses(), names, values);
                        state.saveCurrentState(names, values);  
                        // The entries are also kept in the criteria panel's cookie store.
                        itemAttr.storeQueryToCookie();
                    }   

                    setVisible(false);
                } 
            });
            cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ie)
                {                        
                    setVisible(false);
                } 
            });
            clearButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ie)
                {                        
                    SearchCriteriaPanel itemAttr = searchPanel.getSearchCriteriaPanel();
                    if(itemAttr != null) itemAttr.clear();
                } 
            });
            
            buttonPanel.add(okButton);            
            buttonPanel.add(clearButton);
            buttonPanel.add(cancelButton);
                       
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(searchPanel, BorderLayout.CENTER);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);

            pack();
            centerToScreen(1.1, 1.0);
        }

        //============================================================================//
        public void saveCurrentState()
        {
            // Snapshots the entries currently shown; with no criteria panel the previous state
            // stays.
            SearchCriteriaPanel    searchCriteria = searchPanel.getSearchCriteriaPanel();
            
            if(searchCriteria != null)
            {
                Vector        names = new Vector();
                Vector        values = new Vector();
                searchCriteria.getEntryValues(names, values);
                state.saveCurrentState(names, values);
            }
        }

        //============================================================================//
        public void applyCurrentState()
        {
            // The saved query is selected first so the criteria panel matches it before entries
            // are written into it.
            searchPanel.setSelectedQuery(savedQuery); 
            SearchCriteriaPanel    searchCriteria = searchPanel.getSearchCriteriaPanel();
            if(searchCriteria != null)       {
                // Entries are written to the cookie and then to the fields, so both show the last
                // accepted values.
                searchCriteria.storeQueryToCookie(state.getEntryNames(), state.getEntryValues());
                searchCriteria.initializeCriteria(state.getEntryNames(), state.getEntryValues());
            }                
        }

        //============================================================================//
        public void resetDialog()
        {
            // Clears the fields and loads the default query again by name, replacing any query
            // chosen before; a failed lookup only shows an error.
            SearchCriteriaPanel    searchCriteria = searchPanel.getSearchCriteriaPanel();
            if(searchCriteria != null)    searchCriteria.clear();
            try
            {
                // A lookup that returns nothing sets savedQuery to null, which name mode then
                // handles.
                IMANComponentQueryType queryType = (IMANComponentQueryType)session.getTypeComponent("ImanQuery");                 
                savedQuery = (IMANComponentQuery)queryType.find(queryName);
                
            } 
            catch (IMANException ime) 
            {
                MessageBox.post(ime);            // Display error message
            }
        }

        //============================================================================//
        public void loadQuery()
        {
            // Without a saved query, the search panel keeps its own initial selection.
            if(savedQuery != null)
            {            
                searchPanel.setSelectedQuery(savedQuery);
                searchPanel.loadQuery(savedQuery);
            }
        }

        //============================================================================//
        public void closeSignaled()
        {
            // The shared cookie store is closed only when a criteria panel exists.
            SearchCriteriaPanel    searchCriteria = searchPanel.getSearchCriteriaPanel();
            if(searchCriteria != null)
                SearchCriteriaPanel.closeCookie();
        }

    }
}
