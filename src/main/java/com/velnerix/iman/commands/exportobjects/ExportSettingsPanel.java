/*
 * Builds a Swing preference panel for export options and keeps its check boxes, radio buttons and
 * two relation lists in step with string preferences held by the session's preference service.
 * Five Hashtables map each toggle button to a resource key, refKeyTable maps that key to a
 * preference name, and currentPrefSettings caches the string last read or written for each
 * preference. The constructor lays out the widgets, fills refKeyTable, then queues an operation
 * that reads the preferences and splits the ImanRelation type names between the two lists.
 * savePreferences writes back only values that differ from the cache, plus the left list once
 * relations have loaded. A shared ChangeListener enables or disables option groups as the
 * ownership, BOM and selected-revision choices change.
 */
package com.velnerix.iman.commands.exportobjects;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.userpreferences.AbstractPreferencesPanel;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class  ExportSettingsPanel extends AbstractPreferencesPanel
{
    /**
     * Preference name under which the entries of includeList are read and stored as a string
     * array.
     */
    private final String INCLUDE_KEY = "IMAN_relation_export";

    /**
     * Written by the queued load operation and read by savePreferences; it is true only after the
     * relation types and the stored list were both read, and while it is false savePreferences
     * leaves INCLUDE_KEY untouched.
     */
    private volatile boolean relationsLoaded = false;

    /**
     * Each of these five tables maps a toggle button in one titled group to the resource key used
     * for its label and, through refKeyTable, for its preference name; loading, saving and the
     * confirmation summary all iterate them.
     */
    private Hashtable transferTable;
    private Hashtable itemTable;
    private Hashtable datasetTable;
    private Hashtable generalWorkspaceTable;
    private Hashtable pseTable;
    /**
     * Resource key to preference name; it is null until initialRefKeyTable runs, and
     * loadPanelPreferences looks every key up in it.
     */
    private Hashtable refKeyTable;
    /**
     * Preference name to the string value last read from or written to the service; loading
     * consults it before the service, and saving compares against it so unchanged values are not
     * written again.
     */
    private Hashtable currentPrefSettings;

    private IMANSession session;

    private JList includeList;
    private JList excludeList;
    private JButton addOne;
    private JButton addAll;
    private JButton removeOne;
    private JButton removeAll;

    private Registry r;
    /**
     * Fetched on the first readPreferences call; it stays null if the session throws, in which
     * case loading only prints a message and the list read fails into its catch block.
     */
    private IMANPreferenceService prefs = null;
    private JCheckBox transferOwnershipBox;
    private JRadioButton allRevisionsButton;
    private JRadioButton latestRevButton;
    private JRadioButton latestWorkRevButton;
    private JRadioButton latestWorkAnyRelButton;
    private JRadioButton latestAnyRelButton;
    private JRadioButton selectedRevButton;
    private JCheckBox transferTopLevelItemBox;
    private JCheckBox includeEntireBOMBox;
    private JCheckBox excludeTransferProtectedCmpBox;
    private JCheckBox excludeExportProctedCmpBox;
    private JCheckBox incModifiedObjsBox;
    private JCheckBox excExportProtObjsBox;
    private JCheckBox datasetAllFilesBox;
    private JCheckBox datasetAllRevBox;
    /**
     * One of the format constants below; it is checked only while the widgets are built.
     */
    private int exportFormat;

    /**
     * Format values; any value other than iMAN_FORMAT makes addComponentToPanel call
     * setSTEPSettings.
     */
    protected static final int iMAN_FORMAT = 0;
    protected static final int AP203_FORMAT = 1;
    protected static final int AP214_FORMAT = 2;

    public ExportSettingsPanel(IMANSession session, int exportFormat)
    {
        super(session);
        this.session = session;
        this.exportFormat = exportFormat;
        // The tables must exist before addComponentToPanel registers buttons in them.
        transferTable = new Hashtable();
        itemTable = new Hashtable();
        datasetTable = new Hashtable();
        generalWorkspaceTable = new Hashtable();
        pseTable = new Hashtable();
        currentPrefSettings = new Hashtable();

        r = Registry.getRegistry(this);
        // Widgets come first because validateButtons and the load operation use the lists and
        // buttons; refKeyTable must be filled before readPreferences, since loading resolves every
        // button through it.
        addComponentToPanel();
        initialRefKeyTable();
        readPreferences();
    }

    protected void addComponentToPanel()
    {
        setLayout(new VerticalLayout());

        // One handler serves the ownership box, the revision-only radio button and the BOM box; it
        // tells them apart by action command.
        TransferOwnershipEventHandler eventHandler = new TransferOwnershipEventHandler();

        JPanel panel = createTitlePanel(r.getString("transfer.TITLE"), new HorizontalLayout(60, 2, 2, 2, 2));
        add("top", panel);

        transferOwnershipBox = new JCheckBox(r.getString("transferOwnership"));
        transferOwnershipBox.addChangeListener(eventHandler);
        // Keying the table by the widget lets loading and saving reach the button straight from
        // the enumeration.
        transferTable.put(transferOwnershipBox, "transferOwnership");
        panel.add("left", transferOwnershipBox);

        JPanel relationshipPanel = createTitlePanel(r.getString("relationship.TITLE"), new HorizontalLayout());
        add("top", relationshipPanel);
        JPanel includePanel = new JPanel(new VerticalLayout());
        relationshipPanel .add("left.unbound", includePanel);

        DefaultListModel model = new DefaultListModel();
        includeList = new JList(model);
        includeList.setVisibleRowCount(7);
        // Any selection change re-evaluates which move buttons are enabled.
        includeList.addListSelectionListener(new ListSelectionListener() {
                 public void valueChanged(ListSelectionEvent event) {
                     validateButtons();
                 }
            });

        // A double click sends the selected left-list entries to the right list through the same
        // path as the > button.
        includeList.addMouseListener(new MouseAdapter() {
                 public void mouseClicked(MouseEvent event) {
                     if (event.getClickCount() == 2) {
                         addOne.doClick();
                     }
                 }
            });

        includePanel.add("top.bind", new JLabel(r.getString("includeReference")));

        JScrollPane pane;
        pane = new JScrollPane(includeList);
        includePanel.add("unbound", pane );

        JPanel buttonPnl = new JPanel(new VerticalLayout(1, 1, 1, 1, 1));
        Insets btnInsets = new Insets(0, 0 , 0, 0);

        //Nguoi them button
        addOne = new JButton(">");
        addOne.setMargin(btnInsets);
        // Moves the selected left entries into the right list, where they end up selected.
        addOne.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    moveElements(
                        includeList.getSelectedValues(),
                        includeList,
                        excludeList);
                }
            });

        //Them tat ca button
        addAll = new JButton(">>");
        addAll.setMargin(btnInsets);
        // Moves every left entry; the right list's selection is cleared afterwards because
        // addElement selects each inserted entry.
        addAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    moveElements(
                        ((DefaultListModel) includeList.getModel()).toArray(),
                        includeList,
                        excludeList);
                    excludeList.clearSelection();
                }
            });

        //Bo button
        removeOne = new JButton("<");
        removeOne.setMargin(btnInsets);
        // Mirror of the single move, from the right list back to the left.
        removeOne.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    moveElements(
                        excludeList.getSelectedValues(),
                        excludeList,
                        includeList);
                }
            });

        //Bo tat ca button
        removeAll = new JButton("<<");
        removeAll.setMargin(btnInsets);
        // Mirror of the move-all, emptying the right list into the left.
        removeAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                moveElements(
                        ((DefaultListModel) excludeList.getModel()).toArray(),
                        excludeList,
                        includeList);
                includeList.clearSelection();
            }
        });

        // All four move buttons share one narrow column placed between the two list panels.
        buttonPnl.add("bottom", removeAll);
        buttonPnl.add("bottom", addAll);
        buttonPnl.add("bottom", removeOne);
        buttonPnl.add("bottom", addOne);

        relationshipPanel.add("left.bind", buttonPnl);
        JPanel excludePanel = new JPanel(new VerticalLayout());
        relationshipPanel.add("left.unbound", excludePanel);

        DefaultListModel model2 = new DefaultListModel();
        excludeList = new JList(model2);
        excludeList.setVisibleRowCount(7);
        excludeList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent event) {
                    validateButtons();
                }
            });
        excludeList.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent event) {
                    if (event.getClickCount() == 2) {
                        removeOne.doClick();
                    }
                }
            });
        excludePanel.add("top.bind", new JLabel(r.getString("excludeReference")));
        JScrollPane excludeListScroll = new JScrollPane(excludeList);
        excludePanel.add("unbound", excludeListScroll);

        // Both list panels get the same preferred size: the larger width and larger height of the
        // two, each cut to four fifths with integer division; for 200x150 and 180x160 that gives
        // 160x128.
        Dimension includePreferredSize = includePanel.getPreferredSize();
        Dimension excludePreferredSize = excludePanel.getPreferredSize();
        Dimension dimension = new Dimension(((includePreferredSize.width > excludePreferredSize.width)?includePreferredSize.width:excludePreferredSize.width)*4/5,
                ((includePreferredSize.height > excludePreferredSize.height)?includePreferredSize.height:excludePreferredSize.height)*4/5);
        includePanel.setPreferredSize(dimension);
        excludePanel.setPreferredSize(dimension);

        JPanel item_options_panel = createTitlePanel(r.getString("itemOption.TITLE"), new VerticalLayout(2, 2, 2, 2, 2));
        allRevisionsButton = new JRadioButton(r.getString("includeAllRevisitions"));
        itemTable.put(allRevisionsButton, "includeAllRevisitions");
        item_options_panel.add("top", allRevisionsButton);

        latestRevButton = new JRadioButton(r.getString("latestRevisionOnly"));
        itemTable.put(latestRevButton, "latestRevisionOnly");
        item_options_panel.add("top", latestRevButton);

        latestWorkRevButton = new JRadioButton(r.getString("latestWorkingRevisionOnly"));
        itemTable.put(latestWorkRevButton, "latestWorkingRevisionOnly");
        item_options_panel.add("top", latestWorkRevButton);

        latestWorkAnyRelButton = new JRadioButton(r.getString("latestWorkingAnyReleaseStatus"));
        itemTable.put(latestWorkAnyRelButton, "latestWorkingAnyReleaseStatus");
        item_options_panel.add("top", latestWorkAnyRelButton);

        latestAnyRelButton = new JRadioButton(r.getString("latestAnyReleaseStatus"));
        itemTable.put(latestAnyRelButton, "latestAnyReleaseStatus");
        item_options_panel.add("top", latestAnyRelButton);

        selectedRevButton = new JRadioButton(r.getString("selectedRevisionOnly"));
        selectedRevButton.addChangeListener(eventHandler);
        itemTable.put(selectedRevButton, "selectedRevisionOnly");
        item_options_panel.add("top", selectedRevButton);

        // The group allows at most one selected radio button even though each has its own
        // preference; if loading sets several of them true, the last one set stays selected, and
        // Hashtable enumeration order decides which that is.
        ButtonGroup itemGroup = new ButtonGroup();
        itemGroup.add(allRevisionsButton);
        itemGroup.add(latestRevButton);
        itemGroup.add(latestWorkRevButton);
        itemGroup.add(latestWorkAnyRelButton);
        itemGroup.add(latestAnyRelButton);
        itemGroup.add(selectedRevButton);

        JPanel datasetPanel = createTitlePanel(r.getString("dataset.TITLE"), new VerticalLayout());
        datasetAllRevBox = new JCheckBox(r.getString("includeAllRevision"));
        datasetTable.put(datasetAllRevBox, "includeAllRevision");
        datasetPanel.add("top", datasetAllRevBox);
        datasetAllFilesBox = new JCheckBox(r.getString("includeAllFiles"));
        datasetTable.put(datasetAllFilesBox, "includeAllFiles");
        datasetPanel.add("top", datasetAllFilesBox);

        JPanel workspace_panel = createTitlePanel(r.getString("generalWorkspaceObject.TITLE"), new VerticalLayout());
        incModifiedObjsBox = new JCheckBox(r.getString("includesModifiedObjectOnly"));
        generalWorkspaceTable.put(incModifiedObjsBox, "includesModifiedObjectOnly");
        workspace_panel.add("top", incModifiedObjsBox);
        excExportProtObjsBox = new JCheckBox(r.getString("excludeExportProtectedObjects"));
        generalWorkspaceTable.put(excExportProtObjsBox, "excludeExportProtectedObjects");
        workspace_panel.add("top", excExportProtObjsBox);

        JPanel pse_panel = createTitlePanel(r.getString("pse.TITLE"), new VerticalLayout());
        includeEntireBOMBox = new JCheckBox(r.getString("includeEntireBOM"));
        // The BOM box starts enabled and its three sub-options disabled; the change handler opens
        // the sub-options depending on the ownership and BOM boxes.
        includeEntireBOMBox.setEnabled(true);
        includeEntireBOMBox.addChangeListener(eventHandler);
        pseTable.put(includeEntireBOMBox, "includeEntireBOM");
        pse_panel.add("top", includeEntireBOMBox);
        transferTopLevelItemBox = new JCheckBox(r.getString("transferTopLevelItem"));
        transferTopLevelItemBox.setEnabled(false);
        pseTable.put(transferTopLevelItemBox, "transferTopLevelItem");
        pse_panel.add("top", transferTopLevelItemBox);
        excludeTransferProtectedCmpBox = new JCheckBox(r.getString("excludeTransferProtectedComponents"));
        excludeTransferProtectedCmpBox.setEnabled(false);
        pseTable.put(excludeTransferProtectedCmpBox, "excludeTransferProtectedComponents");
        pse_panel.add("top", excludeTransferProtectedCmpBox);
        excludeExportProctedCmpBox = new JCheckBox(r.getString("excludeExportProctedComponents"));
        excludeExportProctedCmpBox.setEnabled(false);
        pseTable.put(excludeExportProctedCmpBox, "excludeExportProctedComponents");
        pse_panel.add("top", excludeExportProctedCmpBox);

        // Item and dataset groups form the left column, workspace and PSE groups the right.
        JPanel detail_panel = new JPanel(new HorizontalLayout());
        JPanel left_panel = new JPanel(new VerticalLayout());
        JPanel right_panel = new JPanel(new VerticalLayout());
        left_panel.add("top", item_options_panel);
        left_panel.add("top", datasetPanel);
        right_panel.add("top", workspace_panel);
        right_panel.add("top", pse_panel);
        detail_panel.add("left.bind", left_panel);
        detail_panel.add("left.bind", right_panel);

        add("top", detail_panel);

        // Any non-default format locks the panel into setSTEPSettings; afterwards the handler
        // skips the disabled ownership box because its branches require isEnabled.
        if(exportFormat != iMAN_FORMAT)
        {
            setSTEPSettings();
        }
        // Sets the move buttons for the still empty lists; the load operation repeats this once
        // they are filled.
        validateButtons();
    }

    public void readPreferences()
    {
        // The service is looked up once and kept; a failure is swallowed and prefs stays null.
        if(prefs == null)
        {
            try
            {
                prefs = session.getPreferenceService();
            }
            catch(Exception ex)
            {
            }
        }

        // The work below runs when the session executes the queued operation, not during this
        // call.
        AbstractAIFOperation loadOp =
            new AbstractAIFOperation(r.getString("loadCurrentPref"))
            {
                public void executeOperation() throws Exception
                {
                    // Wait cursor for the whole load; it is reset to the default at the end of the
                    // operation.
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // Each group is filled from the cache or the service; setSelected on these
                    // buttons fires the change handler, which adjusts enabled states as each value
                    // arrives.
                    loadPanelPreferences(transferTable, prefs);
                    loadPanelPreferences(itemTable, prefs);
                    loadPanelPreferences(datasetTable, prefs);
                    loadPanelPreferences(generalWorkspaceTable, prefs);
                    loadPanelPreferences(pseTable, prefs);
                    
                    IMANComponentType[] relationTypes = null;
                    // loaded becomes true only if the type lookup succeeds, and is cleared again
                    // if the stored list cannot be read.
                    boolean loaded = false;
                    try
                    {
                        relationTypes = session.getTypeService().getTypes("ImanRelation");
                        loaded = true;
                    }
                    catch(Exception ex)
                    {
                        
                    }
                    Vector allRelationship = new Vector();

                    // A failed type lookup leaves both lists empty after the clearing below.
                    if(relationTypes != null)
                    {
                        for(int i = 0; i < relationTypes.length; i++)
                        {
                            allRelationship.add(relationTypes[i].toString());
                        }
                        // Sorting here gives both lists the same order, since the loop below keeps
                        // it when distributing.
                        ArraySorter.sort(allRelationship);
                    }

                    String[] relList = null;
                    try
                    {
                        relList = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, INCLUDE_KEY);
                    }
                    catch(Exception ex)
                    {
                        //ignore;
                        loaded = false;
                    }

                    // With no stored list prefSize stays 0, so every relation lands in the right
                    // list.
                    int prefSize = 0;
                    if(relList != null)
                    {
                        
                        prefSize = relList.length;
                    }

                    int size = allRelationship.size();
                    int k, j;
                    
                    // Both models are emptied first, so a repeated load does not duplicate
                    // entries.
                    DefaultListModel includeModel = (DefaultListModel) includeList.getModel();
                    includeModel.removeAllElements();
                    DefaultListModel excludeModel = (DefaultListModel) excludeList.getModel();
                    excludeModel.removeAllElements();
                    // Each type name goes to the left list if it matches any stored entry ignoring
                    // case, else to the right; stored names with no matching type are not shown.
                    // Example: types Ab, Cd, Ef and stored cd, Xy give left Cd and right Ab, Ef.
                    for(k = 0; k < size; k++)
                    {
                        String relationship = allRelationship.elementAt(k).toString();
                        j = 0;
                        
                        for(; j < prefSize; j++)
                        {
                            if(relationship.equalsIgnoreCase(relList[j]))
                            {
                                break;
                            }
                            
                        }

                        // j reaches prefSize only when the inner loop found no match.
                        if(j >= prefSize)
                        {
                            excludeModel.addElement(relationship);
                        }
                        else
                        {
                            includeModel.addElement(relationship);
                        }
                    }
                    // Set after both lists are rebuilt, which lets savePreferences write the left
                    // list from then on.
                    relationsLoaded = loaded;
                    validateButtons();
                    setCursor(Cursor.getDefaultCursor());
                }
            };

        session.queueOperation(loadOp);
    }

    /**
     * Saves the five option groups, then the include list under INCLUDE_KEY once it has loaded. It always returns an
     * empty Vector.
     */
    public Vector savePreferences()
    {
        // Each group writes only preferences whose value differs from the cached one.
        setPanelPreferences(transferTable, prefs);
        setPanelPreferences(itemTable, prefs);
        setPanelPreferences(datasetTable, prefs);
        setPanelPreferences(generalWorkspaceTable, prefs);
        setPanelPreferences(pseTable, prefs);
        
        // The left list's entries are stored in their display order.
        int listSize = includeList.getModel().getSize();
        String[] includeValues = null;
        if(listSize != 0)
        {
        	 includeValues = new String[listSize]; 
        	 for(int i = 0; i < listSize; i++)
        	 {
        		 includeValues[i] = includeList.getModel().getElementAt(i).toString();
        	 }
        }
        else
        {
	        // An empty list is stored as a single empty string rather than a zero-length array.
	        includeValues = new String[1];
	        includeValues[0] = "";
        }

        try
        {
            // The list is written only after a load filled the lists from the service; otherwise
            // the stored value stays as it was, and write failures are ignored.
            if(relationsLoaded)
                prefs.setStringArray(IMANPreferenceService.IMAN_preference_all, INCLUDE_KEY, includeValues);
        }
        catch(Exception ex)
        {
        }
        return new Vector();
    }

    public JScrollPane getConfirmationScrollPane()
    {
        JPanel confirmPanel = getConfirmationPanel();
        JScrollPane scrollPanel = new JScrollPane(confirmPanel);
        scrollPanel.getVerticalScrollBar().setVisibleAmount(10);
        return scrollPanel;
    }

    public JPanel getConfirmationPanel()
    {
        JPanel confirmPanel;
        JPanel leftPanel;
        JPanel rightPanel;
        
        // Two columns: transfer, left-list entries and item options on the left; dataset,
        // workspace and PSE choices on the right.
        confirmPanel = new JPanel(new HorizontalLayout());
        leftPanel = new JPanel(new VerticalLayout());
        rightPanel = new JPanel(new VerticalLayout());
        confirmPanel.add("left.bind.left.top", leftPanel);
        confirmPanel.add("left.bind.left.top", rightPanel);
        
        // getChoices and getListString return text even when nothing is selected, so every null
        // check here passes and all six sections appear.
        JPanel choicePanel = createResultPanel(getChoices(transferTable), r.getString("transfer.TITLE"), TitledBorder.LEFT);
        if(choicePanel != null)
        {
            leftPanel.add("top.bind", choicePanel);
        }
        choicePanel = createResultPanel(getListString(includeList), r.getString("includeReference"), TitledBorder.LEFT);
        if(choicePanel != null)
        {
            leftPanel.add("top.bind", choicePanel);
        }
        choicePanel = createResultPanel(getChoices(itemTable), r.getString("itemOption.TITLE"), TitledBorder.LEFT);
        if(choicePanel != null)
        {
            leftPanel.add("top.bind", choicePanel);
        }
        choicePanel = createResultPanel(getChoices(datasetTable), r.getString("dataset.TITLE"), TitledBorder.LEFT);
        if(choicePanel != null)
        {
            rightPanel.add("top.bind", choicePanel);
        }
        choicePanel = createResultPanel(getChoices(generalWorkspaceTable), r.getString("generalWorkspaceObject.TITLE"), TitledBorder.LEFT);
        if(choicePanel != null)
        {
            rightPanel.add("top.bind", choicePanel);
        }
        choicePanel = createResultPanel(getChoices(pseTable), r.getString("pse.TITLE"), TitledBorder.LEFT);
        if(choicePanel != null)
        {
            rightPanel.add("top.bind", choicePanel);
        }
        return confirmPanel;
    }

    private void loadPanelPreferences(Hashtable dataTable, IMANPreferenceService iPref)
    {
        if((dataTable == null) || dataTable.isEmpty())
            return;

        // For each button: resource key to preference name, then the value from the cache or else
        // from the service, which is then cached.
        Enumeration keys = dataTable.keys();
        while(keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            String tabkey = (String)(dataTable.get(key));
            String refkey = (String)(refKeyTable.get(tabkey));
            if(refkey != null)
            {
                try
                {
                    String tempValue = null;
                    tempValue = (String)(currentPrefSettings.get(refkey));
                    // A cached value avoids another service call; this includes values stored by
                    // setPanelPreferences.
                    if(tempValue == null)
                    {
                        if(iPref != null)
                        {
                            tempValue = iPref.getString(IMANPreferenceService.IMAN_preference_all, refkey);
                            // Hashtable rejects null values, so if the service returns null this
                            // put throws, the catch below absorbs it, and the button keeps its
                            // state.
                            currentPrefSettings.put(refkey, tempValue);
                        }
                        else
                        {
                            System.out.println("Preference server is null");
                        }
                    }
                    // Check boxes and radio buttons alike take the boolean decoded by
                    // getBooleanValue.
                    if(tempValue != null)
                    {
                        if(key instanceof JCheckBox)
                        {
                            ((JCheckBox)key).setSelected(getBooleanValue(refkey, tempValue));
                        }
                        if(key instanceof JRadioButton)
                        {
                            ((JRadioButton)key).setSelected(getBooleanValue(refkey, tempValue));
                        }
                    }
                }
                catch(Exception ex)
                {
                }
            }
        }
    }
    private void setPanelPreferences(Hashtable dataTable, IMANPreferenceService iPref)
    {
        if((dataTable == null) || dataTable.isEmpty())
            return;
        Enumeration keys = dataTable.keys();
        while(keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            String tabkey = (String)(dataTable.get(key));
            String refkey = (String)(refKeyTable.get(tabkey));
            if(refkey != null)
            {
                try
                {
                    // A button that is neither a check box nor a radio button compares as false.
                    boolean value = false;
                    String oldPrefValue = (String)(currentPrefSettings.get(refkey));
                    if(key instanceof JCheckBox)
                    {
                        value = ((JCheckBox)key).isSelected();
                    }
                    else if(key instanceof JRadioButton)
                    {
                        value = ((JRadioButton)key).isSelected();
                    }

                    // A missing cached value decodes as false, so a deselected button with no
                    // cached value writes nothing. Example: BOM checked and cached "0" decodes to
                    // false, so "-1" is written and cached.
                    if(getBooleanValue(refkey, oldPrefValue) != value)
                    {
                        String newValue = getBooleanString(refkey, value);
                        iPref.setString(IMANPreferenceService.IMAN_preference_all, refkey, newValue);
                        currentPrefSettings.put(refkey, newValue);
                    }
                }
                catch(Exception ex)
                {
                    // Errors, including a null service, are printed and the remaining buttons are
                    // still processed.
                    ex.printStackTrace();
                }
            }
        }
    }

    private void initialRefKeyTable()
    {
        // Keys must match the resource keys stored in the five button tables; a button whose key
        // is missing here is skipped by both loading and saving.
        if(refKeyTable == null)
            refKeyTable = new Hashtable();
        refKeyTable.put("transferOwnership", "IMAN_ownership_export");
        refKeyTable.put("includeAllRevisitions", "IMAN_item_revs_export");
        refKeyTable.put("latestRevisionOnly", "IMAN_item_latest_rev_export");
        refKeyTable.put("latestWorkingRevisionOnly", "IMAN_item_latest_working_rev_export");
        refKeyTable.put("latestWorkingAnyReleaseStatus", "IMAN_item_lastest_working_or_any_rs_export");
        refKeyTable.put("latestAnyReleaseStatus", "IMAN_item_latest_released_rev_export");
        refKeyTable.put("selectedRevisionOnly", "IMAN_item_selected_revs_export");
        refKeyTable.put("includeAllRevision", "IMAN_dataset_vers_export");
        refKeyTable.put("includeAllFiles", "IMAN_dataset_refs_export");
        refKeyTable.put("includesModifiedObjectOnly", "IMAN_modified_only_export");
        refKeyTable.put("excludeExportProtectedObjects", "IMAN_protected_object_export");
        refKeyTable.put("includeEntireBOM", "IMAN_bom_level_export");
        refKeyTable.put("transferTopLevelItem", "IMAN_assy_xfer_top_only");
        refKeyTable.put("excludeTransferProtectedComponents", "IMAN_assy_no_xfer_comp");
        refKeyTable.put("excludeExportProctedComponents", "IMAN_assy_no_export_comp");
    }

    private JPanel createTitlePanel(String title, LayoutManager manager)
    {
        JPanel titlePanel = null;
        // A null manager leaves JPanel's default layout.
        if(manager == null)
            titlePanel = new JPanel();
        else
            titlePanel = new JPanel(manager);

        titlePanel.setBorder(
            new TitledBorder(
            BorderFactory.createEtchedBorder(),
                title));
        return titlePanel;
    }

    private JPanel createTitlePanel(String title, LayoutManager manager, int justification)
    {
        JPanel titlePanel = null;
        if(manager == null)
            titlePanel = new JPanel();
        else
            titlePanel = new JPanel(manager);

        // Same as the overload above, but with caller-chosen title justification and the title
        // placed on top.
        titlePanel.setBorder(
            new TitledBorder(
                BorderFactory.createEtchedBorder(),
                title,
                justification,
                TitledBorder.TOP));
        return titlePanel;
    }

    private JPanel createResultPanel(String result,
        String subject, int justification)
    {
        JPanel choicePanel = null;
        MLabel choiceLabel = null;

        // A null result yields a null panel, which getConfirmationPanel checks before adding.
        if(result != null)
        {
            choicePanel = createTitlePanel(subject, new HorizontalLayout(), justification);
            choiceLabel = new MLabel(result, MLabel.LEFT);
            // The label's margin width is raised to at least 10 when it is smaller.
            choiceLabel.setMarginWidth(
                (choiceLabel.getMarginWidth() > 10) ?
                choiceLabel.getMarginWidth() : 10);
            choicePanel.add("left", choiceLabel);
        }

        return choicePanel;
    }

    private void validateButtons()
    {
        DefaultListModel includeModel = (DefaultListModel) includeList.getModel();
        DefaultListModel excludeModel = (DefaultListModel) excludeList.getModel();

        // Move-all buttons need a non-empty source list; move-one buttons need a selection in
        // their source list.
        addAll.setEnabled(includeModel.getSize() > 0);
        removeAll.setEnabled(excludeModel.getSize() > 0);
        addOne.setEnabled(includeList.getSelectedIndex() >= 0);
        removeOne.setEnabled(excludeList.getSelectedIndex() >= 0);
    }

    private void moveElements(Object items[], JList from, JList to)
    {
        // Null or empty input leaves both lists and the button states unchanged.
        if(items == null || items.length <= 0)
        {
            return;
        }
        // Clearing the destination first leaves only the moved entries selected there.
        to.clearSelection();
        for(int i = 0; i < items.length; i++)
        {
            addElement(items[i], to);
        }
        // Entries are added to the destination before they are removed from the source.
        removeElements(items, from);
        validateButtons();
    }

    private void removeElements(Object items[], JList from)
    {
        if(items == null || items.length <= 0)
        {
            return;
        }
        DefaultListModel fromModel = (DefaultListModel) from.getModel();
        for(int i = 0; i < items.length; i++)
        {
            // removeElement drops the first entry equal to the item; items not present are
            // ignored.
            fromModel.removeElement(items[i]);
        }
        from.validate();
    }

    // Inserts the item in case-insensitive sorted order and selects it; an existing equal entry is only selected.
    private void addElement(Object item, JList list)
    {
        DefaultListModel listModel = (DefaultListModel) list.getModel();
        int size = listModel.getSize(), index = 0;
        // The scan assumes the list is already sorted ignoring case. Example: in [Alpha, Gamma],
        // adding beta passes Alpha (negative), stops at Gamma (positive) and inserts at index 1.
        for(; index < size; index++)
        {
            String modelString = listModel.getElementAt(index).toString();
            int compareCode = modelString.compareToIgnoreCase(item.toString());
            if(compareCode < 0)
            {
                continue;
            }
            if(compareCode == 0)
            {
                list.addSelectionInterval(index, index);
                list.ensureIndexIsVisible(index);
                return;
            }
            break;
        }
        // Also reached when every entry sorts lower; index then equals size and the item is
        // appended.
        listModel.insertElementAt(item, index);
        list.addSelectionInterval(index, index);
        list.ensureIndexIsVisible(index);
        list.repaint();
    }

    private String getChoices(Hashtable choiceTable)
    {
        String choices = null;

        if(choiceTable != null)
        {
            // Collects the labels of the selected buttons, one per line, in the table's
            // enumeration order, which Hashtable does not fix.
            Enumeration keys = choiceTable.keys();
            while(keys != null && keys.hasMoreElements())
            {
                JToggleButton key = (JToggleButton) keys.nextElement();
                String keyString = key.getText();
                if(key != null && key.isSelected())
                {
                    if(keyString != null && keyString.length() > 0)
                    {
                        if(choices != null)
                        {
                            choices += ("\n" + keyString);
                        }
                        else
                        {
                            choices = keyString;
                        }
                    }
                }
            }
        }
        // With no selection the localized none text, padded with spaces, stands in the section.
        if(choices == null)
        {
            choices = ("       " + r.getString("none") + "       ");
        }
        return choices;
    }

    private String getListString(JList list)
    {
        String listString = null;
        String item;
        DefaultListModel listModel = (DefaultListModel) list.getModel();
        int size = listModel.getSize();
        // Every non-empty entry in list order, one per line.
        for(int i = 0; i < size; i++)
        {
            item = listModel.getElementAt(i).toString();
            if(item != null && item.length() > 0)
            {
                if(listString != null)
                {
                    listString += ("\n" + item);
                }
                else
                {
                    listString = item;
                }
            }
        }
        if(listString == null)
        {
            listString = ("       " + r.getString("none") + "       ");
        }
        return listString;
    }

    private String getBooleanString(String key, boolean value)
    {
        // The BOM preference uses -1 and 0; every other preference uses TRUE and FALSE.
        if(key.equalsIgnoreCase("IMAN_bom_level_export"))
        {
            return ((value) ? "-1" : "0");
        }
        else
        {
            return ((value) ? "TRUE" : "FALSE");
        }
    }
    private boolean getBooleanValue(String key, String value)
    {
        // A missing value decodes as false.
        if(value == null)
        {
            return false;
        }
        if(key.equalsIgnoreCase("IMAN_bom_level_export"))
        {
            // Only exact -1 counts as true for the BOM preference, so 1 or any other text is
            // false; the others accept TRUE in any letter case.
            if(value.equals("-1"))
                return true;
            else
                return false;
        }
        else
        {
            if(value.equalsIgnoreCase("TRUE"))
                return true;
            else
                return false;
        }
    }

    private void setSTEPSettings()
    {
        // Among the options only the BOM box and the dataset all-revisions box stay enabled;
        // ownership, item radios, workspace boxes, dataset all-files and the three BOM sub-options
        // are disabled.
        transferOwnershipBox.setEnabled(false);
        setPSEPanel(true);
        setItemPanel(false);
        setWorkspacePanel(false);
        datasetAllFilesBox.setEnabled(false);
        datasetAllRevBox.setEnabled(true);
    }
    private void setItemPanel(boolean option)
    {
        allRevisionsButton.setEnabled(option);
        latestRevButton.setEnabled(option);
        latestWorkRevButton.setEnabled(option);
        latestWorkAnyRelButton.setEnabled(option);
        latestAnyRelButton.setEnabled(option);
        selectedRevButton.setEnabled(option);
    }
    private void setPSEPanel(boolean option)
    {
        // The BOM box takes option and its three sub-options take the opposite.
        includeEntireBOMBox.setEnabled(option);
        transferTopLevelItemBox.setEnabled(!option);
        excludeTransferProtectedCmpBox.setEnabled(!option);
        excludeExportProctedCmpBox.setEnabled(!option);
    }
    private void setWorkspacePanel(boolean option)
    {
        incModifiedObjsBox.setEnabled(option);
        excExportProtObjsBox.setEnabled(option);
    }
    private void setDatasetPanel(boolean option)
    {
        datasetAllFilesBox.setEnabled(option);
        datasetAllRevBox.setEnabled(option);
    }

    /**
     * Recomputes enabled states from the current selections; it also runs when loading calls
     * setSelected, and the isEnabled checks keep a disabled ownership box from reopening the
     * groups.
     */
    private class TransferOwnershipEventHandler implements ChangeListener
    {
        public void stateChanged(ChangeEvent evt)
        {
            Object source = evt.getSource();
            if(source instanceof JCheckBox)
            {
                JCheckBox box = (JCheckBox) evt.getSource();
                // No action command is set on these boxes, so Swing returns the label text, which
                // is compared with the same registry strings.
                String command = box.getActionCommand();
                if(command.equals(r.getString("transferOwnership")))
                {
                    // Ownership on: item, workspace and dataset groups are disabled,
                    // exclude-export is off, and top-level and exclude-transfer open only while
                    // the BOM box is checked.
                    if(box.isEnabled() && box.isSelected())
                    {
                        setItemPanel(false);
                        if(includeEntireBOMBox.isSelected())
                        {
                            transferTopLevelItemBox.setEnabled(true);
                            excludeTransferProtectedCmpBox.setEnabled(true);
                        }
                        else
                        {
                            transferTopLevelItemBox.setEnabled(false);
                            excludeTransferProtectedCmpBox.setEnabled(false);
                        }
                        excludeExportProctedCmpBox.setEnabled(false);
                        setWorkspacePanel(false);
                        setDatasetPanel(false);
                    }
                    else if(box.isEnabled() && !box.isSelected())
                    {
                        // Ownership off: all groups are re-enabled, then narrowed: a selected
                        // revision-only radio disables the BOM box; otherwise a checked BOM box
                        // enables only exclude-export and disables revision-only; otherwise all
                        // three sub-options are off.
                        setItemPanel(true);
                        setPSEPanel(true);
                        setWorkspacePanel(true);
                        setDatasetPanel(true);
                        includeEntireBOMBox.setEnabled(true);
                        if(selectedRevButton.isSelected())
                        {
                            includeEntireBOMBox.setEnabled(false);
                        }
                        else if(includeEntireBOMBox.isSelected())
                        {
                            excludeExportProctedCmpBox.setEnabled(true);
                            transferTopLevelItemBox.setEnabled(false);
                            excludeTransferProtectedCmpBox.setEnabled(false);
                            selectedRevButton.setEnabled(false);
                        }
                        else
                        {
                            excludeExportProctedCmpBox.setEnabled(false);
                            transferTopLevelItemBox.setEnabled(false);
                            excludeTransferProtectedCmpBox.setEnabled(false);
                        }
                    }
                }
                else if(command.equals(r.getString("includeEntireBOM")))
                {
                    // BOM change with ownership on: top-level and exclude-transfer follow the box,
                    // and exclude-export stays off.
                    if(transferOwnershipBox.isSelected())
                    {
                        if(box.isEnabled() && box.isSelected())
                        {
                            excludeExportProctedCmpBox.setEnabled(false);
                            transferTopLevelItemBox.setEnabled(true);
                            excludeTransferProtectedCmpBox.setEnabled(true);
                        }
                        else if(box.isEnabled() && !box.isSelected())
                        {
                            excludeExportProctedCmpBox.setEnabled(false);
                            transferTopLevelItemBox.setEnabled(false);
                            excludeTransferProtectedCmpBox.setEnabled(false);
                        }
                    }
                    else
                    {
                        // Ownership off: a checked BOM box opens exclude-export and locks the
                        // revision-only radio; unchecking reopens that radio unless the ownership
                        // box itself is disabled.
                        if(box.isSelected())
                        {
                            excludeExportProctedCmpBox.setEnabled(true);
                            transferTopLevelItemBox.setEnabled(false);
                            excludeTransferProtectedCmpBox.setEnabled(false);
                            selectedRevButton.setEnabled(false);
                        }
                        else
                        {
                            excludeExportProctedCmpBox.setEnabled(false);
                            transferTopLevelItemBox.setEnabled(false);
                            excludeTransferProtectedCmpBox.setEnabled(false);
                            if(transferOwnershipBox.isEnabled())
                                selectedRevButton.setEnabled(true);
                            else
                                selectedRevButton.setEnabled(false);
                        }
                    }
                }
            }
            else if(source instanceof JRadioButton)
            {
                JRadioButton button = (JRadioButton)evt.getSource();
                String text = button.getActionCommand();
                // Selecting revision-only disables the BOM box; any change event from this button
                // while it is unselected, not just deselection, enables the BOM box again.
                if(text.equals(r.getString("selectedRevisionOnly")))
                {
                    if(button.isSelected())
                    {
                        includeEntireBOMBox.setEnabled(false);
                    }
                    else
                    {
                        includeEntireBOMBox.setEnabled(true);

                    }
                }
            }
        }
    }
}
