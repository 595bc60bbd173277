/*
 * Builds a three-tab Swing panel that edits per-item-type preferences: the ID/revision separator,
 * each type's default paste relation, the relations shown by default, the relations shown as
 * pseudo folders, and how revisions are listed (all or by rule, ascending or descending). The
 * constructor lays out the widgets and fills the three type combo boxes. readPreferences then
 * loads every type's values into in-memory tables keyed by type name plus a suffix, and records
 * each raw value it reads in initialPreferences. The listeners change only those tables and refill
 * the visible lists when a type is chosen. savePreferences walks every type again, turns shown
 * display names back into internal relation names, and queues each candidate pair that
 * validateSavePreferences accepts in vectorToSave.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.AvailableRelationInfo;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * GeneralItemPanel is the class for Preference General panel setting for Class
 * Item object type.
 */
public class GeneralItemPanel extends AbstractPreferencesPanel {
    /**
     * Preference service, fetched from the session at the start of readPreferences;
     * getPreferenceSetting and getArrayPrefSetting read through it, so they can only work after
     * that point.
     */
    private IMANPreferenceService prefs;

    /**
     * Holds the ID/revision separator, which savePreferences takes exactly as typed under
     * FLCOLUMNCATIVF_SEPARATOR_PREF.
     */
    private JTextField idRevSeparator;

    /**
     * Shown-by-default list for the type picked in itemTypesComboBox; getCurrentListVector
     * compares against this exact reference to decide which key family a list belongs to.
     */
    private JList itemShownRelations;

    /**
     * Pseudo-folder list for the type in itemTypes_AsFolderComboBox; getCurrentListVector treats
     * any list other than itemShownRelations as this one.
     */
    private JList itemRelationsAsFolder;

    /**
     * Visible copy of the current type's shown relations; the stored copy is the matching Vector
     * in showRelationsVector, and each add or remove updates both.
     */
    private DefaultListModel itemShownModel;

    /**
     * Visible copy of the current pseudo-folder relations, kept alongside its Vector in
     * showRelations_AsFolderVector.
     */
    private DefaultListModel itemAsFolderModel;

    /**
     * Available relations of the selected type for the shown tab; its model is replaced with a
     * fresh one each time that type changes.
     */
    private JList totalItemList;

    /**
     * Available relations for the pseudo-folder tab; it starts from the same array as
     * totalItemList and is refilled for the type chosen in its own combo box.
     */
    private JList totalItemAsFolderList;

    /**
     * The remove button is enabled only while itemShownModel has entries, and each add, remove and
     * type change checks this again.
     */
    private JButton itemAddButton, itemRemoveButton;

    /**
     * The pseudo-folder remove button follows itemAsFolderModel in the same way after adds and
     * removes.
     */
    private JButton itemAsFolderAddButton, itemAsFolderRemoveButton;

    /**
     * Its choices are the paste relations of the base Item type, the same for every type; the
     * selection is written to defRelationTable under the key of the type in itemTypesComboBox.
     */
    private JComboBox itemDefaultRelation;

    /**
     * loadItemTypes gives all three type combo boxes the same names in the same order, which is
     * why loops sized by itemTypesComboBox.getItemCount() also index itemTypes_DisplayComboBox.
     */
    private JComboBox itemTypesComboBox;

    /**
     * Type choice for the pseudo-folder tab; savePreferences and readPreferences size its loops by
     * its own item count.
     */
    private JComboBox itemTypes_AsFolderComboBox;

    /**
     * Type choice for the revision display tab; choosing a type here also selects it in
     * itemTypesComboBox.
     */
    private JComboBox itemTypes_DisplayComboBox;

    /**
     * Scratch reference for two-slot {key, value} arrays. Each use starts with a new Object[2],
     * because the previous array may already sit inside one of the vectors, and refilling it would
     * overwrite that stored entry.
     */
    private Object[] node;

    /**
     * Every preference read, as {name, raw unconverted value}, appended by getPreferenceSetting
     * and getArrayPrefSetting; savePreferences passes it to validateSavePreferences with each
     * candidate.
     */
    private Vector initialPreferences;

    /**
     * One {type + SHOWN_RELATION_SUFFIX, Vector of display names} pair per item type. The base
     * type's pair is keyed ITEM_SHOWN_RELATIONS, which spells the same string, so suffix-built
     * lookups for "Item" find it.
     */
    private Vector showRelationsVector;

    /**
     * One {type + PSEUDO_FOLDER_SUFFIX, Vector of display names} pair per type; the base type's
     * pair uses ITEM_RELATIONS_AS_FOLDERS, which is the same string.
     */
    private Vector showRelations_AsFolderVector;

    /**
     * One {type + DISPLAY_REV_RULE_SUFFIX, Vector of rule strings} pair per type; the Vector is
     * null when the preference had no values, until changePrefVector installs one.
     */
    private Vector displayRuleVector;

    /**
     * Maps type + DEFAULT_RELATION_SUFFIX to the chosen relation name; a type with no entry is
     * saved with a null value.
     */
    private Hashtable defRelationTable;

    /**
     * Maps type + DISPLAY_ITEM_ALL_REV_SUFFIX to the stored flag string; readPreferences gives
     * every type a value and uses "true" where none was set.
     */
    private Hashtable displayAllTable;

    /**
     * Maps type + DISPLAY_ORDER_SUFFIX to an Integer, where 0 selects ascending and any other
     * value descending; the radio buttons write only 0 or 1.
     */
    private Hashtable displayOrderTable;

    /**
     * Grouped with allRevBox in a ButtonGroup, so the two boxes act as a radio pair; choosing this
     * one stores "false" and enables the rule table.
     */
    private JCheckBox configRevBox;

    /**
     * Choosing this box stores "true" for the type and disables the rule table.
     */
    private JCheckBox allRevBox;

    /**
     * Editable rule table of the revision display tab; changePrefVector turns its rows into
     * strings with convertToPrefString.
     */
    private ItemRevDisplayRulePanel tablePanel;

    /**
     * Ascending stores order 0 and descending stores 1 for the selected display type.
     */
    private JRadioButton ascendingButton;

    private JRadioButton descendingButton;

    /**
     * Relations of the type most recently passed to getAvailableList. convertToRealRelationNames
     * maps display names back through this array, so the mapping follows whichever type was
     * queried last.
     */
    private AvailableRelationInfo[] aRelations = null;

    /**
     * Each non-empty display name found by getAvailableList is appended here on every call, so
     * names repeat across calls.
     */
    private Vector availableRelationsNames = new Vector();

    /**
     * Used in place of the type's relations when reading them fails; Arrays.sort in
     * getAvailableList then sorts this array in place.
     */
    private String[] defaultAvailableList = {"IMAN_requirement",
            "IMAN_manifestation",
            "IMAN_reference",
            "IMAN_master_form",
            "IMAN_Rendering",
            "revision_list"};

    /** Internal code for working status. */
    public static final int WORKING = 1;

    /** Internal code for in process status. */
    public static final int PROCESS = 2;

    /** Internal code for released status. */
    public static final int RELEASED = 3;

    /** Internal code for configured status. */
    public static final int CONFIGURED = 4;

    /**
     * Preference names and key suffixes; per-type keys are the type name followed by a suffix, so
     * a type "MyItem" gets "MyItem_default_relation".
     */
    private final static String FLCOLUMNCATIVF_SEPARATOR_PREF = "FLColumnCatIVFSeparatorPref";

    /**
     * Equal to "Item" plus DEFAULT_RELATION_SUFFIX, so it is also the per-type key of the base
     * type, and its value is the fallback for the other types.
     */
    private final static String ITEM_DEFAULT_RELATION = "Item_default_relation";

    private final static String DEFAULT_RELATION_SUFFIX = "_default_relation";

    /**
     * Equal to "Item" plus SHOWN_RELATION_SUFFIX; it holds the base list that other types fall
     * back to when their own list is absent or empty.
     */
    private final static String ITEM_SHOWN_RELATIONS = "Item_DefaultChildProperties";

    /**
     * Equal to "Item" plus PSEUDO_FOLDER_SUFFIX; it holds the base pseudo-folder list used as the
     * fallback for other types.
     */
    private final static String ITEM_RELATIONS_AS_FOLDERS = "Item_PseudoFolder";

    private final static String SHOWN_RELATION_SUFFIX = "_DefaultChildProperties";

    private final static String PSEUDO_FOLDER_SUFFIX = "_PseudoFolder";

    /**
     * Per-type flag; a case-insensitive "true" means all revisions, and a missing or empty value
     * is treated as "true".
     */
    private final static String DISPLAY_ITEM_ALL_REV_SUFFIX = "_rev_display_all";

    /**
     * Per-type integer order, parsed with 0 as the fallback for missing or non-numeric values.
     */
    private final static String DISPLAY_ORDER_SUFFIX = "_rev_display_order";

    /**
     * Per-type array of rule rows, read and saved without text conversion.
     */
    private final static String DISPLAY_REV_RULE_SUFFIX = "_rev_display_rule";

    /**
     * Internal names of the two revision relations; addToShownList translates both through the
     * text service and drops one of them whenever both end up in a shown list.
     */
    private String[] duplicates = {"revision_list", "displayable_revisions"};

    /**
     * Constructor for General Preferences panel setting.
     *
     * @param session
     *            the open iMAN session
     */
    public GeneralItemPanel(IMANSession session) {
        super(session);
        // Widgets and combo contents must exist first, because readPreferences sizes its loops by
        // the combo item counts and writes into the list models and buttons built here.
        setPropertyPanel();
        readPreferences();
    }

    /**
     * Lays out the three tabs, fills the type combo boxes, then attaches the listeners; the
     * listeners use tables that readPreferences creates, so they must not fire before construction
     * finishes.
     */
    protected void setPropertyPanel() {
        setLayout(new BorderLayout());

        JTabbedPane jtp = new JTabbedPane();
        JPanel p = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));
        // ID/Revision separator preference panel
        JPanel idRev = new JPanel(new HorizontalLayout());
        JLabel title = new JLabel(r.getString("flColumnCatIVFSeparatorPref.LABEL"));
        idRevSeparator = new JTextField(new FilterDocument(1), "", 2);
        idRev.add("left.nobind.right.top", title);
        idRev.add("left.nobind.left.top", idRevSeparator);

        JPanel defaultRelation = new JPanel(new HorizontalLayout());
        JLabel title2 = new JLabel(r.getString("itemDefaultRelation.LABEL"));
        // Paste relations of the base Item type, or an empty array if they cannot be read.
        String[] defPcopy_array = getDefaultPasteRelations();

        itemDefaultRelation = new JComboBox(defPcopy_array);
        defaultRelation.add("left.nobind.right.top", title2);
        defaultRelation.add("left.nobind.left.top", itemDefaultRelation);

        // Show these relations by default preferences panel
        JPanel show = new JPanel(new VerticalLayout());
        show.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                r.getString("itemShownRelations.LABEL")));
        JPanel typePanel = new JPanel(new HorizontalLayout());
        itemTypesComboBox = new JComboBox();
        typePanel.add("left.nobind.left.top",
                new JLabel(r.getString("selectItemTypes.LABEL")));
        typePanel.add("left.bind.left.top", itemTypesComboBox);
        JPanel itemList = new JPanel(new HorizontalLayout());
        // total list
        String[] totolItems = getAvailableList("Item");
        JPanel totalItemPanel = new JPanel(new VerticalLayout());
        totalItemPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                r.getString("generalItem.available")));
        totalItemList = new JList(totolItems);
        JScrollPane js1 = new JScrollPane(totalItemList);
        js1.setPreferredSize(new Dimension(150, 150));
        totalItemPanel.add("unbound.bind.left.top", js1);
        // A double click acts like the add button: the selected available relations go into the
        // current type's shown list and its stored Vector.
        MouseAdapter totalItemMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    addToShownList(totalItemList, itemShownRelations, itemShownModel, showRelationsVector);
                    if (!itemShownModel.isEmpty()) {
                        itemRemoveButton.setEnabled(true);
                    }
                }
            }
        };
        totalItemList.addMouseListener(totalItemMouseListener);
        // shown list
        JPanel middlePanel = new JPanel(new VerticalLayout());
        itemAddButton = new JButton(r.getImageIcon("addButton.ICON"));
        itemAddButton.setMargin(new Insets(0, 0, 0, 0));
        itemRemoveButton = new JButton(r.getImageIcon("removeButton.ICON"));
        // Starts disabled; readPreferences enables it if the base type's list is not empty.
        itemRemoveButton.setEnabled(false);
        itemRemoveButton.setMargin(new Insets(0, 0, 0, 0));
        middlePanel.add("top.nobind.center.center", itemAddButton);
        middlePanel.add("top.nobind.center.center", itemRemoveButton);
        JPanel showItemPanel = new JPanel(new VerticalLayout());
        showItemPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                r.getString("generalItem.selected")));
        itemShownModel = new DefaultListModel();
        itemShownRelations = new JList(itemShownModel);
        JScrollPane js2 = new JScrollPane(itemShownRelations);
        js2.setPreferredSize(new Dimension(150, 150));
        showItemPanel.add("unbound.bind.left.top", js2);
        // A double click removes the selected shown relations, the same as the remove button.
        MouseAdapter itemShownMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    removeFromShownList(itemShownRelations, itemShownModel, showRelationsVector);
                    if (itemShownModel.isEmpty()) {
                        itemRemoveButton.setEnabled(false);
                    }
                }
            }
        };
        itemShownRelations.addMouseListener(itemShownMouseListener);
        itemList.add("left.bind.left.top", totalItemPanel);
        itemList.add("left.nobind.center.center", middlePanel);
        itemList.add("left.bind.left.top", showItemPanel);
        show.add("top.bind.left.top", typePanel);
        show.add("top.bind.left.top", defaultRelation);
        show.add("unbound.bind.left.top", itemList);

        p.add("top.bind.left.top", idRev);
        p.add("unbound.bind.left.top", show);

        JPanel asFolder = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));
        // Specify the relations displayed as in folder view
        JPanel as = new JPanel(new VerticalLayout());
        as.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                r.getString("itemRelationsAsFolder.LABEL")));
        JPanel typePanel2 = new JPanel(new HorizontalLayout());
        itemTypes_AsFolderComboBox = new JComboBox();
        typePanel2.add("left.nobind.left.top",
                new JLabel(r.getString("selectItemTypes.LABEL")));
        typePanel2.add("left.bind.left.top", itemTypes_AsFolderComboBox);
        JPanel asList = new JPanel(new HorizontalLayout());
        // total list
        JPanel totalItemAsFolderPanel = new JPanel(new VerticalLayout());
        totalItemAsFolderPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                r.getString("generalItem.available")));
        // Shares the totolItems array with totalItemList until the pseudo-folder type changes and
        // a new model is set.
        totalItemAsFolderList = new JList(totolItems);
        JScrollPane js3 = new JScrollPane(totalItemAsFolderList);
        js3.setPreferredSize(new Dimension(150, 150));
        totalItemAsFolderPanel.add("unbound.bind.left.top", js3);
        MouseAdapter totalItemAsFolderListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    addToShownList(totalItemAsFolderList, itemRelationsAsFolder, itemAsFolderModel,
                            showRelations_AsFolderVector);
                    if (!itemAsFolderModel.isEmpty()) {
                        itemAsFolderRemoveButton.setEnabled(true);
                    }
                }
            }
        };
        totalItemAsFolderList.addMouseListener(totalItemAsFolderListener);
        // show list
        JPanel middleAsPanel = new JPanel(new VerticalLayout());
        itemAsFolderAddButton = new JButton(r.getImageIcon("addButton.ICON"));
        itemAsFolderAddButton.setMargin(new Insets(0, 0, 0, 0));
        itemAsFolderRemoveButton = new JButton(r.getImageIcon("removeButton.ICON"));
        itemAsFolderRemoveButton.setMargin(new Insets(0, 0, 0, 0));
        itemAsFolderRemoveButton.setEnabled(false);
        middleAsPanel.add("top.nobind.center.center", itemAsFolderAddButton);
        middleAsPanel.add("top.nobind.center.center", itemAsFolderRemoveButton);
        JPanel showAsFolderPanel = new JPanel(new VerticalLayout());
        showAsFolderPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                r.getString("generalItem.selected")));
        itemAsFolderModel = new DefaultListModel();
        itemRelationsAsFolder = new JList(itemAsFolderModel);
        JScrollPane js4 = new JScrollPane(itemRelationsAsFolder);
        js4.setPreferredSize(new Dimension(150, 150));
        showAsFolderPanel.add("unbound.bind.left.top", js4);
        // A double click removes the selected pseudo-folder relations, the same as its remove
        // button.
        MouseAdapter itemRelationsAsFolderListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    removeFromShownList(itemRelationsAsFolder, itemAsFolderModel,
                            showRelations_AsFolderVector);
                    if (itemAsFolderModel.isEmpty()) {
                        itemAsFolderRemoveButton.setEnabled(false);
                    }
                }
            }
        };
        itemRelationsAsFolder.addMouseListener(itemRelationsAsFolderListener);
        asList.add("left.bind.left.top", totalItemAsFolderPanel);
        asList.add("left.nobind.center.center", middleAsPanel);
        asList.add("left.bind.left.top", showAsFolderPanel);
        as.add("top.bind.left.top", typePanel2);
        as.add("unbound.bind.left.top", asList);
        asFolder.add("unbound.bind.left.top", as);

        JPanel displayOrder = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));
        displayOrder.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                r.getString("itemRevisionDisplay.LABEL")));
        JPanel order = new JPanel(new PropertyLayout(2, 2, 2, 2, 2, 2));
        // set up types combo box of the revision display tab
        itemTypes_DisplayComboBox = new JComboBox();
        JLabel label = new JLabel(r.getString("order.LABEL"));
        ascendingButton = new JRadioButton(r.getString("ascending"));
        descendingButton = new JRadioButton(r.getString("descending"));
        ButtonGroup group = new ButtonGroup();
        group.add(ascendingButton);
        group.add(descendingButton);

        JPanel displayRule = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        configRevBox = new JCheckBox(r.getString("displayable"));
        allRevBox = new JCheckBox(r.getString("all"));

        // allRevBox and configRevBox are check boxes, but the group makes them exclusive, so once
        // one is chosen exactly one stays selected.
        ButtonGroup group2 = new ButtonGroup();
        group2.add(allRevBox);
        group2.add(configRevBox);

        order.add("1.1.right.center.preferred.preferred",
                new JLabel(r.getString("selectItemTypes.LABEL")));
        order.add("1.2.right.center.preferred.preferred", itemTypes_DisplayComboBox);
        order.add("2.1.right.center.preferred.preferred", label);
        order.add("2.2.center.center.preferred.preferred", ascendingButton);
        order.add("2.3.center.center.preferred.preferred", descendingButton);
        tablePanel = new ItemRevDisplayRulePanel(session, this);
        displayRule.add("top", allRevBox);
        displayRule.add("top", configRevBox);
        displayRule.add("top", tablePanel);
        tablePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                r.getString("displayRule.LABEL")));

        displayOrder.add("top.bind.left.top", order);
        displayOrder.add("unbound.bind.left.top", displayRule);

        // Type of tabbed panes
        jtp.add(r.getString("generalItemRevision.TAB1.TITLE"), p);
        jtp.add(r.getString("generalItemRevision.TAB2.TITLE"), asFolder);
        jtp.add(r.getString("generalItem.TAB3.TITLE"), displayOrder);

        // The combo boxes are filled just below, before any listener is registered, so the
        // selection events from adding items and selecting "Item" reach no handler; those handlers
        // read tables that readPreferences has not yet created.
        add("Center", jtp);

        // load all item types
        loadItemTypes();

        // Listeners for the preferences
        itemAddButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addToShownList(totalItemList, itemShownRelations, itemShownModel,
                        showRelationsVector);
                if (!itemShownModel.isEmpty()) {
                    itemRemoveButton.setEnabled(true);
                }
            }
        });

        itemRemoveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeFromShownList(itemShownRelations, itemShownModel, showRelationsVector);
                if (itemShownModel.isEmpty()) {
                    itemRemoveButton.setEnabled(false);
                }
            }
        });

        itemAsFolderAddButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addToShownList(totalItemAsFolderList, itemRelationsAsFolder, itemAsFolderModel,
                        showRelations_AsFolderVector);
                if (!itemAsFolderModel.isEmpty()) {
                    itemAsFolderRemoveButton.setEnabled(true);
                }
            }
        });

        itemAsFolderRemoveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeFromShownList(itemRelationsAsFolder, itemAsFolderModel,
                        showRelations_AsFolderVector);
                if (itemAsFolderModel.isEmpty()) {
                    itemAsFolderRemoveButton.setEnabled(false);
                }
            }
        });

        // Switching the type loads that type's shown list, default relation and available
        // relations. JComboBox sends a deselect and a select event per change, and this handler
        // ignores the event state, so it runs twice with the new selection already in place and
        // rebuilds the same contents.
        itemTypesComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                String key;
                // Load Show these relations by default system environment settings
                key = new StringBuffer().append((String)itemTypesComboBox.getSelectedItem()).append(SHOWN_RELATION_SUFFIX).toString();
                // A type with no entry yields null, and loadShownRelationList then leaves the
                // previous entries on screen.
                Vector sList = getShownRelationListByKey(showRelationsVector, key);
                loadShownRelationList(sList, itemShownRelations, itemShownModel);

                key = new StringBuffer().append((String)itemTypesComboBox.getSelectedItem()).append(DEFAULT_RELATION_SUFFIX).toString();
                // Setting the default relation combo fires its own listener, which writes the same
                // value back under this key, or writes nothing when the value is null.
                loadDefaultRelation(key);

                DefaultListModel tmpModel = new DefaultListModel();
                // This call also replaces aRelations with this type's relations, which
                // convertToRealRelationNames relies on later.
                String[] tmpAvaiList = getAvailableList((String) itemTypesComboBox.getSelectedItem());
                for (int i = 0; i < tmpAvaiList.length; i++) {
                    tmpModel.addElement(tmpAvaiList[i]);
                }
                totalItemList.setModel(tmpModel);
                if (!itemShownModel.isEmpty()) {
                    itemRemoveButton.setEnabled(true);
                } else {
                    itemRemoveButton.setEnabled(false);
                }
            }
        });

        // Refills the pseudo-folder tab for the chosen type: the selected list from
        // showRelations_AsFolderVector and the available list from that type's relations, which
        // also resets aRelations.
        itemTypes_AsFolderComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                String key;
                // Specify the relations displayed as in folder view
                key = new StringBuffer().append((String) itemTypes_AsFolderComboBox.getSelectedItem()).append(PSEUDO_FOLDER_SUFFIX).toString();
                Vector sList = getShownRelationListByKey(showRelations_AsFolderVector, key);
                loadShownRelationList(sList, itemRelationsAsFolder, itemAsFolderModel);

                DefaultListModel tmpModel = new DefaultListModel();
                String[] tmpAvaiList = getAvailableList((String) itemTypes_AsFolderComboBox.getSelectedItem());
                for (int i = 0; i < tmpAvaiList.length; i++) {
                    tmpModel.addElement(tmpAvaiList[i]);
                }
                totalItemAsFolderList.setModel(tmpModel);
            }
        });

        // listener for default relation
        itemDefaultRelation.addItemListener(new ItemListener() {
            // Records the chosen relation for the type in itemTypesComboBox. setSelectedItem(null)
            // from loadDefaultRelation clears the selection and arrives here with a null value,
            // which is skipped so nothing is stored.
            public void itemStateChanged(ItemEvent e) {
                String key = new StringBuffer().append((String)itemTypesComboBox.getSelectedItem()).append(DEFAULT_RELATION_SUFFIX).toString();
                String value = (String)itemDefaultRelation.getSelectedItem();
                if (value != null) {
                    defRelationTable.put(key, value);
                }
            }
        });

        itemTypes_DisplayComboBox.addItemListener(new ItemListener() {
            // Loads the all/displayable choice, the order and the rule table of the chosen type
            // from the in-memory tables. It then selects the same type in itemTypesComboBox, so
            // swapRelation, which works on that combo's list, acts on this type.
            public void itemStateChanged(ItemEvent e) {
                String key, strvalue;
                key = new StringBuffer().append((String) itemTypes_DisplayComboBox.getSelectedItem()).append(DISPLAY_ITEM_ALL_REV_SUFFIX).toString();
                // readPreferences stores a non-null value for every display type, so strvalue is
                // set here once reading has finished.
                strvalue = (String) displayAllTable.get(key);
                if (strvalue.equalsIgnoreCase("true")) {
                    allRevBox.setSelected(true);
                    tablePanel.setEnabled(false);
                } else {
                    configRevBox.setSelected(true);
                    tablePanel.setEnabled(true);
                }

                key = new StringBuffer().append((String) itemTypes_DisplayComboBox.getSelectedItem()).append(DISPLAY_ORDER_SUFFIX).toString();
                // readPreferences stored an Integer for every type; 0 selects ascending, anything
                // else descending.
                int order = ((Integer) displayOrderTable.get(key)).intValue();
                if (order == 0) {
                    ascendingButton.setSelected(true);
                } else {
                    descendingButton.setSelected(true);
                }

                key = new StringBuffer().append((String) itemTypes_DisplayComboBox.getSelectedItem()).append(DISPLAY_REV_RULE_SUFFIX).toString();
                // The stored Vector may be null, in which case convertVectorToStringArray passes
                // null to loadTable.
                Vector sList = getShownRelationListByKey(displayRuleVector, key);
                String[] stringArray = convertVectorToStringArray(sList);
                tablePanel.loadTable(stringArray);

                // set the selelected index of item type combo box
                itemTypesComboBox.setSelectedItem(itemTypes_DisplayComboBox.getSelectedItem());
            }
        });

        // listener for acsending radio button
        ascendingButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JRadioButton jRadioButton = (JRadioButton) e.getSource();
                orderSelection(jRadioButton);
            }
        });

        // listener for descending radio button
        descendingButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JRadioButton jRadioButton = (JRadioButton) e.getSource();
                orderSelection(jRadioButton);
            }
        });

        // listener for all revisions check box
        allRevBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JCheckBox jCheckBox = (JCheckBox) e.getSource();
                displaySelection(jCheckBox);
            }
        });

        // listener for displayable revisions check box
        configRevBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JCheckBox jCheckBox = (JCheckBox) e.getSource();
                displaySelection(jCheckBox);
            }
        });
    }

    /**
     * Returns the sorted display names of the relations available for the
     * given type, or a default list if they cannot be read.
     */
    private String[] getAvailableList(String type) {
        // If the type lookup succeeds, aRelations is replaced by this type's relations, although
        // the caller receives only the display names; if it fails, the fallback array is returned
        // instead.
        String[] availList = null;
        IMANException imanException = null;

        try {
            // Overwrites the shared aRelations on every successful call.
            aRelations = session.getTypeComponent(type).getAvailableRelation();
            availList = new String[aRelations.length];
            for (int i = 0; i < availList.length; i++) {
                availList[i] = aRelations[i].getDisplayRelNames();
                // Only non-empty display names go into availableRelationsNames, while availList
                // keeps null or empty entries as well.
                if ((availList[i] != null) && (availList[i].length() > 0)) {
                    availableRelationsNames.addElement(availList[i]);
                }
            }
        } catch (IMANException ime) {
            imanException = ime;
            MessageBox.post(ime);
        }
        if (imanException != null) {
            // Reached only after an IMANException, which has already been shown to the user.
            availList = defaultAvailableList;
        }

        // Sorts the returned array itself; for the fallback that is the defaultAvailableList
        // field.
        Arrays.sort(availList);

        return availList;
    }

    /**
     * Names of the base Item type's paste relations, in the order the type component returns them.
     */
    private String[] getDefaultPasteRelations() {
        IMANException imanException = null;
        IMANPropertyDescriptor[] pcopy_array = null;
        int length = 0;
        String[] pcopy = null;

        // getPasteRelations either returns or throws before pcopy_array and length are set, so
        // after a failure length is still 0.
        try {
            pcopy_array = session.getTypeComponent("Item").getPasteRelations();
            length = pcopy_array.length;
        } catch (IMANException ime) {
            imanException = ime;
            MessageBox.post(ime);
        }

        if (imanException == null) {
            pcopy = new String[pcopy_array.length];
            for (int j = 0; j < pcopy_array.length; j++) {
                pcopy[j] = pcopy_array[j].getName();
            }
        } else {
            // With length 0 the loop never reads the null pcopy_array, so a failure gives an empty
            // array and an empty default-relation combo.
            pcopy = new String[length];
            for (int j = 0; j < length; j++) {
                pcopy[j] = pcopy_array[j].getName();
            }
        }
        return pcopy;
    }

    /**
     * True when the descriptor passes isType for any of the codes 13, 14 or 10.
     */
    protected boolean isReferenceType(IMANPropertyDescriptor pd) {
        return pd.isType(13)
                || pd.isType(14)
                || pd.isType(10);
    }

    /**
     * Gives all three combo boxes the same type names, and uses the single name "Item" when
     * reading fails or returns nothing.
     */
    private void loadItemTypes() {
        IMANException imanException = null;
        IMANComponentType[] types = null;

        try {
            types = session.getTypeService().getTypes("Item");
        } catch (IMANException ime) {
            imanException = ime;
            MessageBox.post(ime);
        }
        // The fallback adds one item, which a JComboBox selects on its own, so returning before
        // the setSelectedItem calls still leaves "Item" selected.
        if (imanException != null) {
            itemTypesComboBox.addItem("Item");
            itemTypes_AsFolderComboBox.addItem("Item");
            itemTypes_DisplayComboBox.addItem("Item");
            return;
        }

        if ((types != null) && (types.length > 0)) {
            for (int i = 0; i < types.length; i++) {
                // Each type's toString becomes the prefix of every preference key for that type.
                itemTypesComboBox.addItem(types[i].toString());
                itemTypes_AsFolderComboBox.addItem(types[i].toString());
                itemTypes_DisplayComboBox.addItem(types[i].toString());
            }
        } else {
            itemTypesComboBox.addItem("Item");
            itemTypes_AsFolderComboBox.addItem("Item");
            itemTypes_DisplayComboBox.addItem("Item");
        }
        // If no type is literally "Item", these calls change nothing and the first type added
        // stays selected.
        itemTypesComboBox.setSelectedItem("Item");
        itemTypes_AsFolderComboBox.setSelectedItem("Item");
        itemTypes_DisplayComboBox.setSelectedItem("Item");
    }

    /**
     * Linear search of a vector of {key, Vector} pairs that returns the Vector of the first pair
     * whose key equals the argument. It returns null for a null vector, an absent key, or a pair
     * whose Vector is null.
     */
    private Vector getShownRelationListByKey(Vector vList, String key) {
        if (vList == null) {
            return null;
        }
        int vListSize = vList.size();
        for (int i = 0; i < vListSize; i++) {
            Object[] tmpObject = (Object[]) vList.elementAt(i);
            if (tmpObject[0].equals(key)) {
                return (Vector) tmpObject[1];
            }
        }
        return null;
    }

    /**
     * Finds the stored Vector behind a visible list: itemShownRelations uses the shown-tab type
     * plus SHOWN_RELATION_SUFFIX, and any other list uses the pseudo-folder type plus
     * PSEUDO_FOLDER_SUFFIX. For type "Item" these keys equal ITEM_SHOWN_RELATIONS and
     * ITEM_RELATIONS_AS_FOLDERS, under which readPreferences stored the base lists.
     */
    private Vector getCurrentListVector(Vector vList, JList relationList) {
        String key;
        if (relationList == itemShownRelations) {
            key = new StringBuffer().append((String) itemTypesComboBox.getSelectedItem()).append(SHOWN_RELATION_SUFFIX).toString();
        } else {
            key = new StringBuffer().append((String) itemTypes_AsFolderComboBox.getSelectedItem()).append(PSEUDO_FOLDER_SUFFIX).toString();
        }
        return getShownRelationListByKey(vList, key);
    }

    /**
     * Copies the stored Vector's elements into the visible model; the model holds the elements,
     * not the Vector, so later edits must update both.
     */
    private void loadShownRelationList(Vector sList, JList relationList, DefaultListModel model) {
        // A null list leaves the model's current contents unchanged.
        if (sList == null) {
            return;
        }

        model.removeAllElements();
        int sListSize = sList.size();
        for (int j = 0; j < sListSize; j++) {
            model.addElement(sList.elementAt(j));
        }
        relationList.revalidate();
    }

    /**
     * A type with no entry passes null, which clears the combo's selection.
     */
    private void loadDefaultRelation(String key) {
        String selectedRelation = (String)defRelationTable.get(key);
        itemDefaultRelation.setSelectedItem(selectedRelation);
    }

    // Adds the selected relations of the total list to the shown list
    private void addToShownList(JList totalList, JList showList, DefaultListModel model, Vector vList) {
        Object[] selectedItems = totalList.getSelectedValues();

        // With nothing selected there is nothing to add, and the duplicate check is skipped as
        // well.
        if ((selectedItems == null) || (selectedItems.length == 0)) {
            return;
        }

        // Stored Vector of the type on screen; it is updated along with the model, so switching to
        // another type and back still shows the change.
        Vector tmpVector = getCurrentListVector(vList, showList);

        // The elements returned by Utilities.addElements for the list are the ones appended to the
        // stored Vector.
        Object[] showItems = Utilities.addElements(showList, selectedItems, true, true);
        Utilities.addElements(tmpVector, showItems);
        // keep only one of revision_list and displayable_revisions in the shown list
        try {
            // Example: the list already holds the translated revision_list name and the user adds
            // displayable_revisions. Removing the selected name leaves revision_list in tempVec,
            // so revision_list is dropped and the new relation stays. If both were selected at
            // once, tempVec ends up empty and tempStr[0], fetched for the first name in
            // duplicates, is dropped. If the text service throws, no check is made.
            String[] tempStr = session.getTextService().getTextValues(duplicates);
            Vector tempVec = convertStringArrayToVector(tempStr);
            if (tmpVector.containsAll(tempVec)) {
                for (int i = 0; i < selectedItems.length; i++) {
                    if (tempVec.indexOf(selectedItems[i]) >= 0) {
                        tempVec.removeElementAt(tempVec.indexOf(selectedItems[i]));
                    }
                }
                if (tempVec.isEmpty()) {
                    model.removeElement(tempStr[0]);
                    tmpVector.removeElement(tempStr[0]);
                } else {
                    model.removeElement(tempVec.firstElement());
                    tmpVector.removeElement(tempVec.firstElement());
                }
            }
        } catch (IMANException ime) {}

        showList.validate();
    }

    /**
     * Removes the selected entries from the visible list, and the same items from the current
     * type's stored Vector.
     */
    private void removeFromShownList(JList showList, DefaultListModel model, Vector vList) {
        Object[] selectedItems = showList.getSelectedValues();

        if ((selectedItems == null) || (selectedItems.length == 0)) {
            return;
        }

        // The items returned for the list are then removed from the stored Vector found through
        // getCurrentListVector.
        Object[] removeItems = Utilities.removeElements(showList, null, true);
        Utilities.removeElements(getCurrentListVector(vList, showList), removeItems);
        // Invalidate, layout and repaint refresh the list after its model has shrunk.
        showList.invalidate();
        showList.doLayout();
        showList.repaint();
    }

    /**
     * Null in gives null out; otherwise the order of the elements is kept.
     */
    private Vector convertStringArrayToVector(String[] sArray) {
        if (sArray == null) {
            return null;
        }
        Vector vector = new Vector();
        for (int i = 0; i < sArray.length; i++) {
            vector.addElement(sArray[i]);
        }
        return vector;
    }

    /**
     * Null in gives null out; otherwise each element's toString is taken in order.
     */
    private String[] convertVectorToStringArray(Vector vector) {
        if (vector == null) {
            return null;
        }

        String[] strings = new String[vector.size()];

        for (int i = 0; i < strings.length; i++) {
            strings[i] = vector.elementAt(i).toString();
        }

        return strings;
    }

    /**
     * Makes the shown list of the type in itemTypesComboBox hold the translated add relation and
     * not the translated remove one. It selects entries and clicks the real add and remove
     * buttons, so the usual list, Vector and duplicate handling runs.
     */
    private void swapRelation(String add, String remove) {
        String showKey = new StringBuffer().append((String) itemTypesComboBox.getSelectedItem()).append(SHOWN_RELATION_SUFFIX).toString();
        // This is the same Vector that the add click changes, so the later contains test sees the
        // state after adding. Trace: the list holds only revision_list; the add click appends
        // displayable_revisions, and its duplicate check already drops revision_list, so the
        // remove click is skipped.
        Vector vdisplayRuleVector = getShownRelationListByKey(showRelationsVector, showKey);
        String addValue;
        String removeValue;
        try {
            addValue = session.getTextService().getTextValue(add);
            removeValue = session.getTextService().getTextValue(remove);
        } catch (IMANException imanException) {
            // Without the text service the internal names are compared as they are.
            addValue = add;
            removeValue = remove;
        }
        // invoke the add button
        if (!vdisplayRuleVector.contains(addValue)) {
            // If the add value is not in the available list, nothing gets selected and the add
            // click returns early.
            totalItemList.setSelectedValue(addValue, false);
            itemAddButton.doClick();
        }
        // invoke the remove button
        if (vdisplayRuleVector.contains(removeValue)) {
            // Selects the value in the shown list, so the remove click takes out exactly this
            // entry.
            itemShownRelations.setSelectedValue(removeValue, false);
            itemRemoveButton.doClick();
        }
    }

    /**
     * Creates the in-memory tables on first use, then reads every preference for every type and
     * sets the widgets for the selected types. An IMANException reaching the outer catch is shown,
     * and reading stops at that point.
     */
    public void readPreferences() {
        String value;
        String key;
        // Every read passes scope 0, and the value is never changed.
        int scope = 0;
        // Taken from itemTypesComboBox but also used to index itemTypes_DisplayComboBox, which
        // holds the same names.
        int itemTypesLen = itemTypesComboBox.getItemCount();

        try {
            // Initialize global defaultAllRelationTable, revsDisplayNameTable, revsDisplayOrderTable.
            if (initialPreferences == null) {
                initialPreferences = new Vector();
            }
            if (showRelationsVector == null) {
                showRelationsVector = new Vector();
            }
            if (showRelations_AsFolderVector == null) {
                showRelations_AsFolderVector = new Vector();
            }
            if (displayRuleVector == null) {
                displayRuleVector = new Vector();
            }
            if (displayAllTable == null) {
                displayAllTable = new Hashtable();
            }
            if (displayOrderTable == null) {
                displayOrderTable = new Hashtable();
            }
            if (defRelationTable == null) {
                defRelationTable = new Hashtable();
            }

            prefs = session.getPreferenceService();

            // ID/Revision separator preference panel
            value = getPreferenceSetting(scope, FLCOLUMNCATIVF_SEPARATOR_PREF, false);
            // Read without text conversion; getPreferenceSetting falls back to the raw value,
            // which may be null.
            idRevSeparator.setText(value);

            // ID/revision default relation preference panel
            value = getPreferenceSetting(scope, ITEM_DEFAULT_RELATION, false);
            // A null or empty value leaves the combo's selection as it was.
            if ((value != null) && value.length() > 0) {
                itemDefaultRelation.setSelectedItem(value);
            }
            // An empty string is still stored, so the loop below copies it to other types as their
            // fallback.
            if (value != null) {
                defRelationTable.put(ITEM_DEFAULT_RELATION, value);
            }
            // preload all the combo box for the default relations
            for (int i = 0; i < itemTypesLen; i++) {
                String itemType = (String)itemTypesComboBox.getItemAt(i);
                // The base type's key equals ITEM_DEFAULT_RELATION, which is already stored above,
                // so it is skipped.
                if (!itemType.equals("Item")) {
                    key = new StringBuffer().append(itemType).append(DEFAULT_RELATION_SUFFIX).toString();
                    value = getPreferenceSetting(scope, key, false);
                    // Example: if "MyItem_default_relation" is unset or empty and the base value
                    // is "X", MyItem also gets "X"; if the base value is null too, MyItem gets no
                    // entry.
                    if (value == null) {
                        value = (String) defRelationTable.get(ITEM_DEFAULT_RELATION);
                    } else if (value.length() == 0) {
                        value = (String) defRelationTable.get(ITEM_DEFAULT_RELATION);
                    }
                    if (value != null) {
                        defRelationTable.put(key, value);
                    }
                }
            }

            // "Show these relations by default" preference panel
            // default preference
            String[] strArray = getArrayPrefSetting(scope, ITEM_SHOWN_RELATIONS, true);
            // Kept as the fallback for every other type whose own list is missing or empty.
            String[] defaultStrArray = strArray;
            // The visible model starts with the base list; a type change later replaces it from
            // showRelationsVector.
            if ((strArray != null) && (strArray.length > 0)) {
                for (int i = 0; i < strArray.length; i++) {
                    itemShownModel.addElement(strArray[i]);
                }
                if (!itemShownModel.isEmpty()) {
                    itemRemoveButton.setEnabled(true);
                }
            }
            // put the default preferences into the global table
            node = new Object[2];
            node[0] = ITEM_SHOWN_RELATIONS;
            node[1] = Utilities.convertArrayToVector(strArray);
            // The base list is stored under ITEM_SHOWN_RELATIONS, the same string
            // getCurrentListVector builds for type "Item".
            showRelationsVector.addElement(node);

            // preload all the combo box including the default relation
            for (int i = 0; i < itemTypesLen; i++) {
                String itemType = (String)itemTypesComboBox.getItemAt(i);
                if (!itemType.equals("Item")) {
                    key = new StringBuffer().append(itemType).append(SHOWN_RELATION_SUFFIX).toString();
                    strArray = getArrayPrefSetting(scope, key, true);
                    // An absent or empty list for this type falls back to the base list read
                    // above.
                    if (strArray == null) {
                        strArray = defaultStrArray;
                    } else if (strArray.length == 0) {
                        strArray = defaultStrArray;
                    }
                    node = new Object[2];
                    node[0] = key;
                    node[1] = Utilities.convertArrayToVector(strArray);
                    showRelationsVector.addElement(node);
                }
            }

            // Display Item Revision Name preference panel
            for (int i = 0; i < itemTypesLen; i++) {
                // Unlike the relation loops, the base type is included here: each type, "Item"
                // too, reads its own display-all key.
                value = (String)itemTypes_DisplayComboBox.getItemAt(i);
                key = new StringBuffer().append(value).append(DISPLAY_ITEM_ALL_REV_SUFFIX).toString();
                value = getPreferenceSetting(scope, key, false);
                // Only the selected type's value drives the check boxes; any value other than a
                // case-insensitive "TRUE" picks the displayable box and enables the rule table.
                if ((value != null) && (value.length() > 0)) {
                    if (itemTypes_DisplayComboBox.getSelectedIndex() == i) {
                        if (value.equalsIgnoreCase("TRUE")) {
                            allRevBox.setSelected(true);
                            tablePanel.setEnabled(false);
                        } else {
                            configRevBox.setSelected(true);
                            tablePanel.setEnabled(true);
                        }
                    }
                } else {
                    // A missing or empty value means all revisions are shown.
                    value = "true";
                    if (itemTypes_DisplayComboBox.getSelectedIndex() == i) {
                        allRevBox.setSelected(true);
                        tablePanel.setEnabled(false);
                    }
                }
                displayAllTable.put(key, value);
            }
            // Order Item Revision preference panel
            for (int i = 0; i < itemTypesLen; i++) {
                String itemType = (String)itemTypes_DisplayComboBox.getItemAt(i);
                key = new StringBuffer().append(itemType).append(DISPLAY_ORDER_SUFFIX).toString();
                value = getPreferenceSetting(scope, key, false);
                int order = 0;
                try {
                    // A null or non-integer value becomes 0, ascending; "1" gives descending, and
                    // "abc" gives ascending.
                    order = Integer.valueOf(value).intValue();
                } catch (Exception e) {
                    order = 0;
                }
                if (itemType.equals(itemTypes_DisplayComboBox.getSelectedItem())) {
                    if (order == 0) {
                        ascendingButton.setSelected(true);
                    } else {
                        descendingButton.setSelected(true);
                    }
                }
                displayOrderTable.put(key, new Integer(order));
            }
            // Table Rule
            for (int i = 0; i < itemTypesLen; i++) {
                String itemType = (String)itemTypes_DisplayComboBox.getItemAt(i);
                key = new StringBuffer().append(itemType).append(DISPLAY_REV_RULE_SUFFIX).toString();
                // Rule rows are read without text conversion, and the selected type's rows go
                // straight into the table.
                strArray = getArrayPrefSetting(scope, key, false);
                if (itemType.equals(itemTypes_DisplayComboBox.getSelectedItem())) {
                    tablePanel.loadTable(strArray);
                }
                node = new Object[2];
                node[0] = key;
                // A null array gives a null Vector, which changePrefVector replaces once the table
                // has rows to save.
                node[1] = convertStringArrayToVector(strArray);
                displayRuleVector.addElement(node);
            }

            // "Specify relation to be displayed as pseudo folder" preference panel
            // default preference
            strArray = getArrayPrefSetting(scope, ITEM_RELATIONS_AS_FOLDERS,
                    true);
            // The pseudo-folder tab uses the same scheme as the shown relations: the base list
            // fills the visible model and is the fallback for other types.
            defaultStrArray = strArray;
            if ((strArray != null) && (strArray.length > 0)) {
                for (int i = 0; i < strArray.length; i++) {
                    itemAsFolderModel.addElement(strArray[i]);
                }
                if (!itemAsFolderModel.isEmpty()) {
                    itemAsFolderRemoveButton.setEnabled(true);
                }
            }
            // put the default preferences into the global table
            node = new Object[2];
            node[0] = ITEM_RELATIONS_AS_FOLDERS;
            node[1] = Utilities.convertArrayToVector(strArray);
            showRelations_AsFolderVector.addElement(node);

            // preload all the combo box including the default relation
            int asFolderTypeslen = itemTypes_AsFolderComboBox.getItemCount();
            // Sized by the pseudo-folder combo's own count, and skips "Item", whose pair is stored
            // above.
            for (int i = 0; i < asFolderTypeslen; i++) {
                String itemType = (String)itemTypes_AsFolderComboBox.getItemAt(i);
                if (!itemType.equals("Item")) {
                    key = new StringBuffer().append(itemType).append(PSEUDO_FOLDER_SUFFIX).toString();
                    strArray = getArrayPrefSetting(scope, key, true);
                    if (strArray == null) {
                        strArray = defaultStrArray;
                    } else if (strArray.length == 0) {
                        strArray = defaultStrArray;
                    }
                    node = new Object[2];
                    node[0] = key;
                    node[1] = Utilities.convertArrayToVector(strArray);
                    showRelations_AsFolderVector.addElement(node);
                }
            }
        } catch (IMANException imanException) {
            MessageBox.post(imanException);
        }
    }

    /**
     * Reads one string preference, translates it through the text service when asked, and records
     * the raw value in initialPreferences. A failure is shown and leaves null; a null or empty
     * translation falls back to the raw value.
     */
    private String getPreferenceSetting(int scope, String preference,
            boolean isTextConvert) {
        String pref = null, pref2 = null;

        try {
            pref = prefs.getString(scope, preference);

            if (isTextConvert) {
                pref2 = session.getTextService().getTextValue(pref);
            } else {
                pref2 = pref;
            }
        } catch (IMANException imanException) {
            MessageBox.post(imanException);
        }
        // fall back to the unconverted value if the converted one is empty
        if ((pref2 == null) || (pref2.length() == 0)) {
            pref2 = pref;
        }
        // put init imanPreferences into the global vector
        node = new Object[2];
        node[0] = preference;
        node[1] = pref;
        initialPreferences.addElement(node);
        return pref2;
    }

    /**
     * Array form of getPreferenceSetting: it reads, translates when asked, falls back to the raw
     * array when the translation is null or empty, and records the raw array.
     */
    private String[] getArrayPrefSetting(int scope, String preference,
            boolean isTextConvert) {
        String[] stringArray = null;
        String[] stringArray2 = null;
        try {
            stringArray = prefs.getStringArray(scope, preference);
            if (isTextConvert) {
                stringArray2 = session.getTextService().getTextValues(stringArray);
            } else {
                stringArray2 = stringArray;
            }
        } catch (IMANException imanException) {
            MessageBox.post(imanException);
        }
        node = new Object[2];
        node[0] = preference;
        // fall back to the unconverted values if the converted ones are empty
        if ((stringArray2 == null) || (stringArray2.length == 0)) {
            stringArray2 = stringArray;
        }
        // put init imanPreferences into the global vector
        node[1] = stringArray;
        initialPreferences.addElement(node);
        return stringArray2;
    }

    /**
     * Builds one {name, value} candidate per preference and per type, in this order: separator,
     * default relations, shown relations, rule tables, pseudo folders, display-all flags, orders.
     * A candidate is queued in vectorToSave only when validateSavePreferences accepts it against
     * initialPreferences, and vectorToSave itself is returned.
     */
    public Vector savePreferences() {
        String[] strArray;
        String key;
        Vector vString;
        String value;
        // Every per-type loop relies on the three combos holding the same names.
        int itemTypesLen = itemTypesComboBox.getItemCount();

        // ID/Revision separator preference panel
        node = new Object[2];
        node[0] = FLCOLUMNCATIVF_SEPARATOR_PREF;
        node[1] = idRevSeparator.getText();
        if (validateSavePreferences(initialPreferences, node)) {
            vectorToSave.addElement(node);
        }

        // ID/Revision default relation preference panel
        for (int i = 0; i < itemTypesLen; i++) {
            // Includes "Item", whose key here is ITEM_DEFAULT_RELATION.
            key = new StringBuffer().append((String)itemTypesComboBox.getItemAt(i)).append(DEFAULT_RELATION_SUFFIX).toString();
            value = (String)defRelationTable.get(key);
            node = new Object[2];
            node[0] = key;
            node[1] = value;
            if (validateSavePreferences(initialPreferences, node)) {
                vectorToSave.addElement(node);
            }
        }

        // "Show these relations by default" preference panel
        for (int i = 0; i < itemTypesLen; i++) {
            key = new StringBuffer().append((String)itemTypesComboBox.getItemAt(i)).append(SHOWN_RELATION_SUFFIX).toString();
            strArray = convertVectorToStringArray(getShownRelationListByKey(showRelationsVector, key));
            // Display names become internal relation names; a name not found in aRelations is
            // dropped.
            strArray = convertToRealRelationNames(strArray);
            node = new Object[2];
            node[0] = key;
            node[1] = strArray;
            if (validateSavePreferences(initialPreferences, node)) {
                vectorToSave.addElement(node);
            }
        }

        // Revision display rule preference panel
        for (int i = 0; i < itemTypesLen; i++) {
            key = new StringBuffer().append((String)itemTypes_DisplayComboBox.getItemAt(i)).append(DISPLAY_REV_RULE_SUFFIX).toString();
            // For the type on screen the table is the live copy, so after tablePanel.stopEditing,
            // changePrefVector rebuilds that type's Vector from the rows before it is read below.
            if (itemTypes_DisplayComboBox.getSelectedIndex() == i) {
                tablePanel.stopEditing();
                changePrefVector();
            }
            vString = getShownRelationListByKey(displayRuleVector, key);
            strArray = convertVectorToStringArray(vString);
            node = new Object[2];
            node[0] = key;
            node[1] = strArray;
            if (validateSavePreferences(initialPreferences, node)) {
                vectorToSave.addElement(node);
            }
        }

        int as_folder_len = itemTypes_AsFolderComboBox.getItemCount();
        // "Specify relation to be displayed as pseudo folder" preference panel
        for (int i = 0; i < as_folder_len; i++) {
            key = new StringBuffer().append((String)itemTypes_AsFolderComboBox.getItemAt(i)).append(PSEUDO_FOLDER_SUFFIX).toString();
            strArray = convertVectorToStringArray(getShownRelationListByKey(showRelations_AsFolderVector, key));
            // The pseudo-folder display names are mapped through the same aRelations as the shown
            // relations.
            strArray = convertToRealRelationNames(strArray);
            node = new Object[2];
            node[0] = key;
            node[1] = strArray;
            if (validateSavePreferences(initialPreferences, node)) {
                vectorToSave.addElement(node);
            }
        }

        // Display Item Revision Name preference panel
        int displayLen = itemTypes_DisplayComboBox.getItemCount();
        for (int i = 0; i < displayLen; i++) {
            key = new StringBuffer().append((String)itemTypes_DisplayComboBox.getItemAt(i)).append(DISPLAY_ITEM_ALL_REV_SUFFIX).toString();
            value = (String)displayAllTable.get(key);
            node = new Object[2];
            node[0] = key;
            node[1] = value;
            if (validateSavePreferences(initialPreferences, node)) {
                vectorToSave.addElement(node);
            }
        }
        // Order Item Revision preference panel
        for (int i = 0; i < displayLen; i++) {
            key = new StringBuffer().append((String)itemTypes_DisplayComboBox.getItemAt(i)).append(DISPLAY_ORDER_SUFFIX).toString();
            // readPreferences gave every display type an Integer, so this produces "0" or another
            // number string.
            value = ((Integer) displayOrderTable.get(key)).toString();
            node = new Object[2];
            node[0] = key;
            node[1] = value;
            if (validateSavePreferences(initialPreferences, node)) {
                vectorToSave.addElement(node);
            }
        }

        return vectorToSave;
    }

    /**
     * Rebuilds the rule-string Vector of the selected display type from the table, with one
     * convertToPrefString result per row.
     */
    public void changePrefVector() {
        String key = new StringBuffer().append((String) itemTypes_DisplayComboBox
                .getSelectedItem()).append(DISPLAY_REV_RULE_SUFFIX).toString();
        Vector vString = getShownRelationListByKey(displayRuleVector, key);
        // Clearing in place keeps the Vector already held by the stored pair, so it does not need
        // to be put back.
        if (vString != null) {
            vString.clear();
        } else if (tablePanel.getTableModel().getRowCount() > 0) {
            // A null entry with rows to save gets a new Vector, installed in the matching pair;
            // with no rows vString stays null, and the loop below does nothing.
            vString = new Vector();
            for (int i = 0; i < displayRuleVector.size(); i++) {
                Object[] tmpObject = (Object[]) displayRuleVector.elementAt(i);
                if (tmpObject[0].equals(key)) {
                    tmpObject[1] = vString;
                    break;
                }
            }
        }

        DefaultTableModel tableModel = tablePanel.getTableModel();

        int rows = tableModel.getRowCount();

        for (int i = 0; i < rows; i++) {
            // getDataVector holds each row as a Vector of its cell values.
            vString.addElement(convertToPrefString(tableModel.getDataVector().elementAt(i)));
        }
    }

    /**
     * Joins a row's cells with ":". The first cell becomes a status code (1 working, 2 in process,
     * 3 released, anything else 4), middle cells equal to the string looked up under "anyStatus"
     * become "*", and the last cell ends the string without a colon, or as a space when null.
     * Example: tablePanel.released, the anyStatus text and "A" give "3:*:A".
     */
    private String convertToPrefString(Vector v) {
        StringBuffer prefString = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            if (i == 0) {
                if (v.elementAt(i).equals(tablePanel.working)) {
                    prefString.append(new StringBuffer().append(new Integer(WORKING).toString()).append(":").toString());
                } else if (v.elementAt(i).equals(tablePanel.inprocess)) {
                    prefString.append(new StringBuffer().append(new Integer(PROCESS).toString()).append(":").toString());
                } else if (v.elementAt(i).equals(tablePanel.released)) {
                    prefString.append(new StringBuffer().append(new Integer(RELEASED).toString()).append(":").toString());
                } else {
                    prefString.append(new StringBuffer().append(new Integer(CONFIGURED).toString()).append(":").toString());
                }
            } else if (i == (v.size() - 1)) {
                if (v.elementAt(i) != null) {
                    prefString.append(v.elementAt(i).toString());
                } else {
                    prefString.append(" ");
                }
            } else {
                if (v.elementAt(i).toString().equals(r.getString("anyStatus"))) {
                    prefString.append("*:");
                } else {
                    prefString.append(new StringBuffer().append(v.elementAt(i).toString()).append(":").toString());
                }
            }
        }
        return prefString.toString();
    }

    /**
     * Stores 0 for ascending or 1 for descending for the selected display type; getActionCommand
     * returns the button text unless a command was set, so comparing with the ascending label
     * identifies that button.
     */
    private void orderSelection(JRadioButton jRadioButton) {
        String key = new StringBuffer().append((String) itemTypes_DisplayComboBox
                .getSelectedItem()).append(DISPLAY_ORDER_SUFFIX).toString();
        if (jRadioButton.isSelected()) {
            if (jRadioButton.getActionCommand().equals(
                    r.getString("ascending"))) {
                displayOrderTable.put(key, new Integer(0));
            } else {
                displayOrderTable.put(key, new Integer(1));
            }
        }

        // After each click, either button makes the shown list of the type in itemTypesComboBox
        // hold displayable_revisions and drop revision_list.
        swapRelation("displayable_revisions", "revision_list");
    }

    /**
     * Stores "true" for the all box or "false" for the displayable box under the selected display
     * type, and enables the rule table only for the latter.
     */
    private void displaySelection(JCheckBox jCheckBox) {
        String key = new StringBuffer().append((String) itemTypes_DisplayComboBox
                .getSelectedItem()).append(DISPLAY_ITEM_ALL_REV_SUFFIX).toString();
        if (jCheckBox.isSelected()) {
            if (jCheckBox.getActionCommand().equals(r.getString("all"))) {
                displayAllTable.put(key, "true");
                tablePanel.setEnabled(false);
            } else {
                displayAllTable.put(key, "false");
                tablePanel.setEnabled(true);
            }
        }
        // As in orderSelection, either box makes the shown list hold displayable_revisions rather
        // than revision_list.
        swapRelation("displayable_revisions", "revision_list");
    }

    /**
     * Maps each display name to the original name of the first aRelations entry with that display
     * name, keeping the order. Names with no match are left out, so three names of which one is
     * unknown give two; null or empty input gives an empty array, not null.
     */
    private String[] convertToRealRelationNames(String[] strArray) {
        String[] realRelationNames = null;
        if ((strArray == null) || (strArray.length == 0)) {
            return realRelationNames = new String[0];
        }
        Vector vector = new Vector();
        for (int i = 0; i < strArray.length; i++) {
            // aRelations holds the relations of the type last passed to getAvailableList; when it
            // is null, no name matches.
            for (int j = 0; ((aRelations != null) && (j < aRelations.length)); j++) {
                String nm = aRelations[j].getDisplayRelNames();
                if (strArray[i].equals(nm)) {
                    vector.addElement(aRelations[j].getOrigRelNames());
                    break;
                }
            }
        }
        realRelationNames = convertVectorToStringArray(vector);
        return realRelationNames;
    }
}
