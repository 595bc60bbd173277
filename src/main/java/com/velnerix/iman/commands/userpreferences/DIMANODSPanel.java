package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

/**
 * Panel to edit ODS preferences.
 * Takes IMANSession as constructor argument.
 */
public class DIMANODSPanel extends AbstractPreferencesPanel {

    /**
     * Assigned in readPreferences and used again by savePreferences to write the searchable site
     * lists.
     */
    private IMANPreferenceService prefs;

    /**
     * ODS site preference key.
     */
    private static final String ODS_SITE = "ODS_site";

    /**
     * Permitted sites preference key.
     */
    private static final String ODS_PERMITTED_SITES = "ODS_permitted_sites";

    /**
     * Restricted sites preference key.
     */
    private static final String ODS_RESTRICTED_SITES = "ODS_restricted_sites";

    /**
     * Searchable sites preference key.
     */
    private static final String ODS_SEARCHABLE_SITES = "ODS_searchable_sites";

    /**
     * Searchable sites excluded preference key.
     */
    private static final String ODS_SEARCHABLE_SITES_EXCLUDED = "ODS_searchable_sites_excluded";

    // complete permitted site lists
    private JList completePermittedSiteList;

    //selected permitted sitelist
    private JList selectedPermittedSiteList;

    // complete restricted site lists
    private JList completeRestrictedSiteList;

    // selected restricted  site list
    private JList selectedRestrictedSiteList;

    // complete searchable site lists
    private JList completeSearchableSiteList;

    // selected searchable site list
    private JList selectedSearchableSiteList;

    // complete excluded searchable site lists
    private JList completeSearchableSiteExcludedList;

    // selected excluded searchable site list
    private JList selectedSearchableSiteExcludedList;

    /**
     * Each model backs one "selected" list. All four are created in setPropertyPanel and stay null
     * until then. Every element is a String, which savePreferences relies on when it casts.
     */
    private DefaultListModel permittedSitesPrefsModel;
    private DefaultListModel restrictedSitesPrefsModel;
    private DefaultListModel searchableSitesPrefsModel;
    private DefaultListModel searchableSitesExcludedPrefsModel;

    //Buttons for adding and removing sites
    private JButton addButton1;
    /**
     * Buttons are numbered by panel: 1 permitted, 2 restricted, 3 searchable, 4 searchable
     * excluded.
     */
    private JButton addButton2;
    private JButton addButton3;
    private JButton addButton4;
    private JButton removeButton2;
    /**
     * Each remove button is kept enabled exactly when its model is non-empty. Every add and remove
     * path, by button, by double click or by readPreferences, updates it after changing the model.
     */
    private JButton removeButton1;
    private JButton removeButton3;
    private JButton removeButton4;

    // ODS site combobox
    private JComboBox odsSite;

    // lists to hold site name
    private String[] permittedSitesAvailableList = new String[0];
    /**
     * A JList built from an array shows that array as it was at construction time. Assigning a new
     * array to one of these fields after setPropertyPanel does not change what is shown.
     */
    private String[] restrictedSitesAvailableList = new String[0];
    private String[] searchableSitesAvailableList = new String[0];
    /**
     * Filled from the server by getSearchableSites and copied into the searchable models by
     * readPreferences. They are not read from the preference service.
     */
    private String[] userSearchableSiteList = new String[0];
    private String[] userSearchableSiteExcludedList = new String[0];
    // list of the ODS sites in the database
    private IMANComponentSite[] siteList;

    /**
     * Read only by setPropertyPanel, to decide whether the second tab is enabled.
     */
    private boolean sysAdminFlag = false;

    /**
     * Creates a new DIMANODSPanel with the given IMANSession.
     * @param session current IMANsession
     */
    public DIMANODSPanel(IMANSession session) {

        // The flag has to be set before setPropertyPanel, which reads it to disable the second
        // tab. setPropertyPanel must also run before readPreferences, because it creates the list
        // models and remove buttons that readPreferences fills and enables. Both branches differ
        // only in the flag value.
        super(session);
        try {
            //Does the user have administrator privileges?
            if (session.isUserSystemAdmin()) {
                sysAdminFlag = true;
                setPropertyPanel();
                readPreferences();
            } else {
                sysAdminFlag = false;
                setPropertyPanel();
                readPreferences();
            }
        } catch (Exception e) {
            // Any exception from building the panel or reading preferences, other than an
            // IMANException caught inside those methods, ends up here. The panel may then be only
            // partly built.
            MessageBox.post(e);
        }
    }
    
    /**
     * Sets up the GUI.
     */
    protected void setPropertyPanel() {      

        setLayout(new BorderLayout());

        JTabbedPane top = new JTabbedPane();

        JPanel primary = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));
        JPanel secondary = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));

        // Tab 0 holds the searchable and searchable excluded lists. Tab 1 holds the ODS site,
        // permitted and restricted lists.
        top.add(r.getString("ODS.TAB1.TITLE"), primary);
        top.add(r.getString("ODS.TAB2.TITLE"), secondary);

        add("Center", top);
        if (!sysAdminFlag) {
            // Index 1 is the secondary tab, so users without administrator privileges cannot reach
            // the ODS site, permitted or restricted settings.
            top.setEnabledAt(1, false);
        }

        // ODS site selection panel
        JLabel odsSiteLabel = new JLabel(r.getString("odsSite.LABEL"));
        odsSite = new JComboBox();
        // Editable, so a site name outside the database list can be typed in. savePreferences
        // takes whatever getSelectedItem returns.
        odsSite.setEditable(true);

        try {
            IMANComponentSiteType compSiteType =
                (IMANComponentSiteType) session.getTypeComponent("POM_imc");

            // fill site combo box with the ODS sites in the database
            siteList = compSiteType.ODSSites();
            // the permitted and restricted sites are picked from the database's sites
            permittedSitesAvailableList = restrictedSitesAvailableList = siteNames();
            // With a null or empty site list the combo box stays empty.
            if ((siteList != null) && (siteList.length > 0)) {
                for (int i = 0; i < siteList.length; i++) {
                    odsSite.addItem(siteList[i].toString());
                }
            }
            // This must run before the searchable JLists below are constructed, because they are
            // built from searchableSitesAvailableList. If ODSSites or the type lookup throws, this
            // call is skipped and the searchable lists keep their empty arrays.
            getSearchableSites();
        } catch (Exception e) { 
            MessageBox.post(e);
        } 

        JPanel siteSourcePanel = new JPanel(new HorizontalLayout());
        siteSourcePanel.add("left.nobind.left.top", odsSiteLabel);
        siteSourcePanel.add("left.nobind.left.top", odsSite);

        // permitted sites panel
        JPanel permittedSitesPanel = new JPanel(new HorizontalLayout());
        permittedSitesPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("ods_permitted_sites.LABEL")));

        JPanel completePermittedSitePanel = new JPanel(new VerticalLayout());
        completePermittedSitePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("columns.available")));

        JPanel selectedPermittedSitePanel = new JPanel(new VerticalLayout());
        selectedPermittedSitePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("columns.selected")));

        // Built from the current array, so the available choices are fixed when this list is
        // created.
        completePermittedSiteList = new JList(permittedSitesAvailableList);
        JScrollPane jCompletePermittedSitesListPane = new JScrollPane(completePermittedSiteList);
        jCompletePermittedSitesListPane.setPreferredSize(new Dimension(150, 150));
        completePermittedSitePanel.add("unbound.bind.left.top", jCompletePermittedSitesListPane);

        // Listener to let selections to be shown in another list
        MouseAdapter completePermittedMouseListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        // The selected list and model fields are assigned further down. The
                        // listener reads the fields only when a click happens, by which time
                        // setPropertyPanel has finished.
                        addToShownList(completePermittedSiteList, selectedPermittedSiteList, permittedSitesPrefsModel);
                        if (!permittedSitesPrefsModel.isEmpty()) {
                            removeButton1.setEnabled(true);
                        }
                    }
                }
            };
        // add the mouse listener to the complete list
        completePermittedSiteList.addMouseListener(completePermittedMouseListener);

        // model holding the selected sites
        permittedSitesPrefsModel = new DefaultListModel();
        //Create a list that allows adds and removes.
        selectedPermittedSiteList = new JList(permittedSitesPrefsModel);
        JScrollPane jSelectedPermittedSitesListPane = new JScrollPane(selectedPermittedSiteList);
        jSelectedPermittedSitesListPane.setPreferredSize(new Dimension(150, 150));
        selectedPermittedSitePanel.add("unbound.bind.left.top", jSelectedPermittedSitesListPane);

        // Listener to remove selections on double click
        MouseAdapter selectedPermittedMouseListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        // Double click on a selected entry removes every selected entry, not only
                        // the one clicked.
                        removeFromShownList(selectedPermittedSiteList, permittedSitesPrefsModel);
                        if (permittedSitesPrefsModel.isEmpty()) {
                            removeButton1.setEnabled(false);
                        }
                    }
                }
            };
        // add the mouse listener to the permitted list
        selectedPermittedSiteList.addMouseListener(selectedPermittedMouseListener);

        // Now create a panel to hold the buttons.
        JPanel permittedButtonsPanel = new JPanel(new VerticalLayout());
        //Create the buttons.
        addButton1 = new JButton(r.getImageIcon("addButton.ICON"));
        addButton1.setFocusPainted(false);
        addButton1.setMargin(new Insets(0, 0, 0, 0));

        removeButton1 = new JButton(r.getImageIcon("removeButton.ICON"));
        // remove button disabled in the beggining
        removeButton1.setEnabled(false);
        removeButton1.setFocusPainted(false);
        removeButton1.setMargin(new Insets(0, 0, 0, 0));

        permittedButtonsPanel.add("top.nobind.center.center", addButton1);
        permittedButtonsPanel.add("top.nobind.center.center", removeButton1);

        // add panel to the border
        permittedSitesPanel.add("left.bind.left.top", completePermittedSitePanel);
        permittedSitesPanel.add("left.nobind.center.center", permittedButtonsPanel);
        permittedSitesPanel.add("unbound.bind.left.top", selectedPermittedSitePanel);

        // restricted sites panel
        JPanel restrictedSitesPanel = new JPanel(new HorizontalLayout());
        restrictedSitesPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("ods_restricted_sites.LABEL")));

        JPanel completeRestrictedSitePanel = new JPanel(new VerticalLayout());
        completeRestrictedSitePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("columns.available")));

        JPanel selectedRestrictedSitePanel = new JPanel(new VerticalLayout());
        selectedRestrictedSitePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("columns.selected")));

        completeRestrictedSiteList = new JList(restrictedSitesAvailableList);
        JScrollPane jCompleteRestrictedSitesListPane = new JScrollPane(completeRestrictedSiteList);
        jCompleteRestrictedSitesListPane.setPreferredSize(new Dimension(150, 150));
        completeRestrictedSitePanel.add("unbound.bind.left.top", jCompleteRestrictedSitesListPane);

        // Listener to let selections to be shown in another list
        MouseAdapter completeRestrictedMouseListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        addToShownList(completeRestrictedSiteList, selectedRestrictedSiteList, restrictedSitesPrefsModel);
                        if (!restrictedSitesPrefsModel.isEmpty()) {
                            removeButton2.setEnabled(true);
                        }
                    }
                }
            };
        // add the mouse listener to the complete list
        completeRestrictedSiteList.addMouseListener(completeRestrictedMouseListener);

        // model holding the selected sites
        restrictedSitesPrefsModel = new DefaultListModel();
        //Create a list that allows adds and removes.
        selectedRestrictedSiteList = new JList(restrictedSitesPrefsModel);
        JScrollPane jSelectedRestrictedSitesListPane = new JScrollPane(selectedRestrictedSiteList);
        jSelectedRestrictedSitesListPane.setPreferredSize(new Dimension(150, 150));
        selectedRestrictedSitePanel.add("unbound.bind.left.top", jSelectedRestrictedSitesListPane);

        // Listener to remove selections on double click
        MouseAdapter selectedRestrictedMouseListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        removeFromShownList(selectedRestrictedSiteList, restrictedSitesPrefsModel);
                        if (restrictedSitesPrefsModel.isEmpty()) {
                            removeButton2.setEnabled(false);
                        }
                    }
                }
            };
        // add the mouse listener to the restricted list
        selectedRestrictedSiteList.addMouseListener(selectedRestrictedMouseListener);

        // Now create a panel to hold the buttons.
        JPanel restrictedButtonsPanel = new JPanel(new VerticalLayout());
        //Create the buttons.
        addButton2 = new JButton(r.getImageIcon("addButton.ICON"));
        addButton2.setFocusPainted(false);
        addButton2.setMargin(new Insets(0, 0, 0, 0));

        removeButton2 = new JButton(r.getImageIcon("removeButton.ICON"));
        // remove button disabled in the beggining
        removeButton2.setEnabled(false);
        removeButton2.setFocusPainted(false);
        removeButton2.setMargin(new Insets(0, 0, 0, 0));

        restrictedButtonsPanel.add("top.nobind.center.center", addButton2);
        restrictedButtonsPanel.add("top.nobind.center.center", removeButton2);

        // add panel to the border
        restrictedSitesPanel.add("left.bind.left.top", completeRestrictedSitePanel);
        restrictedSitesPanel.add("left.nobind.center.center", restrictedButtonsPanel);
        restrictedSitesPanel.add("unbound.bind.left.top", selectedRestrictedSitePanel);

        // Search-able sites panel
        JPanel searchableSitesPanel = new JPanel(new HorizontalLayout());
        searchableSitesPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("ods_searchable_sites.LABEL")));

        JPanel availableSearchableSitePanel = new JPanel(new VerticalLayout());
        availableSearchableSitePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("columns.available")));

        JPanel selectedSearchableSitePanel = new JPanel(new VerticalLayout());
        selectedSearchableSitePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("columns.selected")));

        completeSearchableSiteList = new JList(searchableSitesAvailableList);
        JScrollPane jCompleteSearchableSitesListPane = new JScrollPane(completeSearchableSiteList);
        jCompleteSearchableSitesListPane.setPreferredSize(new Dimension(150, 100));
        availableSearchableSitePanel.add("unbound.bind.left.top", jCompleteSearchableSitesListPane);

        // Listener to let selections to be shown in another list
        MouseAdapter completeSearchableMouseListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        addToShownList(completeSearchableSiteList, selectedSearchableSiteList, searchableSitesPrefsModel);
                        if (!searchableSitesPrefsModel.isEmpty()) {
                            removeButton3.setEnabled(true);
                        }
                    }
                }
            };
        // add the mouse listener to the complete list
        completeSearchableSiteList.addMouseListener(completeSearchableMouseListener);

        // model holding the selected sites
        searchableSitesPrefsModel = new DefaultListModel();
        //Create a list that allows adds and removes.
        selectedSearchableSiteList = new JList(searchableSitesPrefsModel);
        JScrollPane jSelectedSearchableSitesListPane = new JScrollPane(selectedSearchableSiteList);
        jSelectedSearchableSitesListPane.setPreferredSize(new Dimension(150, 100));
        selectedSearchableSitePanel.add("unbound.bind.left.top", jSelectedSearchableSitesListPane);

        // Listener to remove selections on double click
        MouseAdapter selectedSearchableMouseListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        removeFromShownList(selectedSearchableSiteList, searchableSitesPrefsModel);
                        if (searchableSitesPrefsModel.isEmpty()) {
                            removeButton3.setEnabled(false);
                        }
                    }
                }
            };
        // add the mouse listener to the show list
        selectedSearchableSiteList.addMouseListener(selectedSearchableMouseListener);

        // Now create a panel to hold the buttons.
        JPanel searchableButtonsPanel = new JPanel(new VerticalLayout());
        //Create the buttons.
        addButton3 = new JButton(r.getImageIcon("addButton.ICON"));
        addButton3.setFocusPainted(false);
        addButton3.setMargin(new Insets(0, 0, 0, 0));

        removeButton3 = new JButton(r.getImageIcon("removeButton.ICON"));
        // remove button disabled in the beggining
        removeButton3.setEnabled(false);
        removeButton3.setFocusPainted(false);
        removeButton3.setMargin(new Insets(0, 0, 0, 0));

        searchableButtonsPanel.add("top.nobind.center.center", addButton3);
        searchableButtonsPanel.add("top.nobind.center.center", removeButton3);

        // add panel to the border
        searchableSitesPanel.add("left.bind.left.top", availableSearchableSitePanel);
        searchableSitesPanel.add("left.nobind.center.center", searchableButtonsPanel);
        searchableSitesPanel.add("unbound.bind.left.top", selectedSearchableSitePanel);

        // search-able sites excluded panel
        JPanel searchableSitesExcludedPanel = new JPanel(new HorizontalLayout());
        searchableSitesExcludedPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("ods_searchable_sites_excluded.LABEL")));

        JPanel availableSearchableSiteExcludedPanel = new JPanel(new VerticalLayout());
        availableSearchableSiteExcludedPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("columns.available")));

        JPanel selectedSearchableSiteExcludedPanel = new JPanel(new VerticalLayout());
        selectedSearchableSiteExcludedPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("columns.selected")));

        // Shares the same source array as the searchable available list, so both tabs offer the
        // same sites. addToShownList stops a site from being selected in both lists.
        completeSearchableSiteExcludedList = new JList(searchableSitesAvailableList);
        JScrollPane jCompleteSearchableSitesExcludedListPane = new JScrollPane(completeSearchableSiteExcludedList);
        jCompleteSearchableSitesExcludedListPane.setPreferredSize(new Dimension(150, 100));
        availableSearchableSiteExcludedPanel.add("unbound.bind.left.top", jCompleteSearchableSitesExcludedListPane);

        // Listener to let selections to be shown in another list
        MouseAdapter completeSearchableExcludedMouseListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        addToShownList(completeSearchableSiteExcludedList, selectedSearchableSiteExcludedList, searchableSitesExcludedPrefsModel);
                        if (!searchableSitesExcludedPrefsModel.isEmpty()) {
                            removeButton4.setEnabled(true);
                        }
                    }
                }
            };
        // add the mouse listener to the excluded searchdable list
        completeSearchableSiteExcludedList.addMouseListener(completeSearchableExcludedMouseListener);

        // model holding the selected sites
        searchableSitesExcludedPrefsModel = new DefaultListModel();
        //Create a list that allows adds and removes.
        selectedSearchableSiteExcludedList = new JList(searchableSitesExcludedPrefsModel);
        JScrollPane jSelectedSearchableSitesExcludedListPane = new JScrollPane(selectedSearchableSiteExcludedList);
        jSelectedSearchableSitesExcludedListPane.setPreferredSize(new Dimension(150, 100));
        selectedSearchableSiteExcludedPanel.add("unbound.bind.left.top", jSelectedSearchableSitesExcludedListPane);

        // Listener to remove selections on double click
        MouseAdapter selectedSearchableExcludedMouseListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        removeFromShownList(selectedSearchableSiteExcludedList, searchableSitesExcludedPrefsModel);
                        if (searchableSitesExcludedPrefsModel.isEmpty()) {
                            removeButton4.setEnabled(false);
                        }
                    }
                }
            };
        // add the mouse listener to the selected excluded list
        selectedSearchableSiteExcludedList.addMouseListener(selectedSearchableExcludedMouseListener);

        // Now create a panel to hold the buttons.
        JPanel searchableExcludedBuntonsPanel = new JPanel(new VerticalLayout());
        //Create the buttons.
        addButton4 = new JButton(r.getImageIcon("addButton.ICON"));
        addButton4.setFocusPainted(false);
        addButton4.setMargin(new Insets(0, 0, 0, 0));

        removeButton4 = new JButton(r.getImageIcon("removeButton.ICON"));
        // remove button disabled in the beggining
        removeButton4.setEnabled(false);
        removeButton4.setFocusPainted(false);
        removeButton4.setMargin(new Insets(0, 0, 0, 0));

        searchableExcludedBuntonsPanel.add("top.nobind.center.center", addButton4);
        searchableExcludedBuntonsPanel.add("top.nobind.center.center", removeButton4);

        // add panel to the border
        searchableSitesExcludedPanel.add("left.bind.left.top", availableSearchableSiteExcludedPanel);
        searchableSitesExcludedPanel.add("left.nobind.center.center", searchableExcludedBuntonsPanel);
        searchableSitesExcludedPanel.add("unbound.bind.left.top", selectedSearchableSiteExcludedPanel);

        // add the ODS site panel
        secondary.add("top.nobind.left.top", siteSourcePanel);
        // add the permitted sites list panel
        secondary.add("top.nobind.left.top", permittedSitesPanel);
        // add the restricted sites list panel
        secondary.add("top.nobind.left.top", restrictedSitesPanel);

        // add the search-able sites list panel
        primary.add("top.nobind.left.top", searchableSitesPanel);
        // add the search-able sites excluded list panel
        primary.add("top.nobind.left.top", searchableSitesExcludedPanel);

        // set add button listener for the permitted sites
        addButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addToShownList(completePermittedSiteList, selectedPermittedSiteList, permittedSitesPrefsModel);
                    if (!permittedSitesPrefsModel.isEmpty()) {
                        removeButton1.setEnabled(true);
                    }
                }
            });

        // remove button listener for the permitted sites
        removeButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    removeFromShownList(selectedPermittedSiteList, permittedSitesPrefsModel);
                    if (permittedSitesPrefsModel.isEmpty()) {
                        removeButton1.setEnabled(false);
                    }
                }
            });
        // set add button listener for the restricted sites
        addButton2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addToShownList(completeRestrictedSiteList, selectedRestrictedSiteList, restrictedSitesPrefsModel);
                    if (!restrictedSitesPrefsModel.isEmpty()) {
                        removeButton2.setEnabled(true);
                    }
                }
            });

        // remove button listener for the restricted sites
        removeButton2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    removeFromShownList(selectedRestrictedSiteList, restrictedSitesPrefsModel);
                    if (restrictedSitesPrefsModel.isEmpty()) {
                        removeButton2.setEnabled(false);
                    }
                }
            });

        // set add button listener for the search-able sites
        addButton3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addToShownList(completeSearchableSiteList, selectedSearchableSiteList, searchableSitesPrefsModel);
                    if (!searchableSitesPrefsModel.isEmpty()) {
                        removeButton3.setEnabled(true);
                    }
                }
            });

        // remove button listener for the search-able sites
        removeButton3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    removeFromShownList(selectedSearchableSiteList, searchableSitesPrefsModel);
                    if (searchableSitesPrefsModel.isEmpty()) {
                        removeButton3.setEnabled(false);
                    }
                }
            });


        // set add button listener for searchable sites excluded sites
        addButton4.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addToShownList(completeSearchableSiteExcludedList, selectedSearchableSiteExcludedList, searchableSitesExcludedPrefsModel);
                    if (!searchableSitesExcludedPrefsModel.isEmpty()) {
                        removeButton4.setEnabled(true);
                    }
                }
            });

        // remove button listener for searchable sites excluded sites
        removeButton4.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    removeFromShownList(selectedSearchableSiteExcludedList, searchableSitesExcludedPrefsModel);
                    if (searchableSitesExcludedPrefsModel.isEmpty()) {
                        removeButton4.setEnabled(false);
                    }
                }
            });
    }

    /**
     * Remove the selected elements of the given list from its model.
     * @param from List list
     * @param prefsModel The preferences model.
     */
    private void removeFromShownList(JList from, DefaultListModel prefsModel) {
        // With nothing selected the method returns without touching the model.
        Object[] sObjects = from.getSelectedValues();
        if ((sObjects == null) || (sObjects.length == 0)) return;

        for (int i = 0; i < sObjects.length; i++) {
            // removeElement drops only the first equal entry. Additions through addToShownList
            // never create duplicates, but readPreferences loads stored values without that check.
            prefsModel.removeElement(sObjects[i]);
        }
        // Forces the list to lay out and repaint after entries were removed from its model.
        from.invalidate();
        from.doLayout();
        from.repaint();

    }

    /**
     * Add the selected elements of the given list to the shown list.
     * If already in the list do not duplicate it
     * @param From List list
     * @param toShown shown list
     * @param prefsModel list model
     */
    private void addToShownList(JList From, JList toShown, DefaultListModel prefsModel) {
        Object[] sObjects = From.getSelectedValues();
        // With nothing selected the method returns and the target list is not revalidated.
        if ((sObjects == null) || (sObjects.length == 0)) return;

        // toShown is compared by identity to choose the rule. Entries are compared with equals, so
        // matching site names count as the same site.
        for (int i = 0; i < sObjects.length; i++) {
            //skip sites already in the excluded search-able sites selected list
            if (toShown == selectedSearchableSiteList) {
                // A site cannot be both searchable and excluded. It is skipped if it is already in
                // the excluded selection or already in this one.
                if (!(searchableSitesExcludedPrefsModel.contains(sObjects[i]) || prefsModel.contains(sObjects[i]))) {
                    prefsModel.addElement(sObjects[i]);
                }
                // skip sites already in the search-able sites selected list
            } else if (toShown == selectedSearchableSiteExcludedList) {
                // The reverse rule: a site already selected as searchable is not added to the
                // excluded selection.
                if (!(searchableSitesPrefsModel.contains(sObjects[i]) || prefsModel.contains(sObjects[i]))) {
                    prefsModel.addElement(sObjects[i]);
                }

            } else {
                //add object to selected list unless it is already in the list
                if (!prefsModel.contains(sObjects[i])) {
                    // Permitted and restricted lists only guard against duplicates; a site may be
                    // in both of them.
                    prefsModel.addElement(sObjects[i]);
                }
            }
        }
        // Validate and refresh the UI since the list has changed.
        toShown.validate();
    }

    /**
     * Read user preferences and
     * set corresponding fields in the panel.
     */
    public void readPreferences() {

        try {
            // Scope 0 is used for every read here. The two searchable lists are written back with
            // scope 1 in savePreferences.
            prefs = session.getPreferenceService();
            Object[] preferencePair;

            // ODS site
            String site_name = prefs.getString(IMANPreferenceService.IMAN_preference_all, ODS_SITE);
            // An empty value leaves the combo box as it is, which is its first ODS site if any
            // were added.
            if (!site_name.equals("")) {
                odsSite.setSelectedItem(site_name);
            }
            preferencePair = new Object[2];
            preferencePair[0] = ODS_SITE;
            preferencePair[1] = site_name;
            // initialPreferences receives one {key, value} pair per preference, in the order ODS
            // site, permitted, restricted, searchable, excluded. The value is recorded even when
            // it is empty or null.
            initialPreferences.addElement(preferencePair);

            // Permitted sites
            String[] siteNames = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, ODS_PERMITTED_SITES);
            // A null or empty array adds nothing, and the remove button stays disabled.
            if ((siteNames != null) && (siteNames.length > 0)) {
                for (int i = 0; i < siteNames.length; i++) {
                    permittedSitesPrefsModel.addElement(siteNames[i]);
                }
                // Enable the remove button since some sites are in the remove list
                if (!permittedSitesPrefsModel.isEmpty()) {
                    removeButton1.setEnabled(true);
                }
            }
            // The array is stored as returned, so later changes to the model do not alter it.
            preferencePair = new Object[2];
            preferencePair[0] = ODS_PERMITTED_SITES;
            preferencePair[1] = siteNames;
            initialPreferences.addElement(preferencePair);

            // Restricted sites
            siteNames = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, ODS_RESTRICTED_SITES);
            if ((siteNames != null) && (siteNames.length > 0)) {
                for (int i = 0; i < siteNames.length; i++) {
                    restrictedSitesPrefsModel.addElement(siteNames[i]);
                }
                // Enable the remove button since some sites are in the remove list
                if (!restrictedSitesPrefsModel.isEmpty()) {
                    removeButton2.setEnabled(true);
                }
            }
            preferencePair = new Object[2];
            preferencePair[0] = ODS_RESTRICTED_SITES;
            preferencePair[1] = siteNames;
            initialPreferences.addElement(preferencePair);

            // Search-able sites                       
            siteNames = userSearchableSiteList;
        
            // Entries are added without the cross-list check used by addToShownList. Any overlap
            // between the two stored lists is therefore shown as it is.
            if ((siteNames != null) && (siteNames.length > 0)) {
                for (int i = 0; i < siteNames.length; i++) {
                    searchableSitesPrefsModel.addElement(siteNames[i]);
                }
                // Enable the remove button since some sites are in the remove list
                if (!searchableSitesPrefsModel.isEmpty()) {
                    removeButton3.setEnabled(true);
                }
            }
            preferencePair = new Object[2];
            preferencePair[0] = ODS_SEARCHABLE_SITES;
            preferencePair[1] = siteNames;
            initialPreferences.addElement(preferencePair);


            // Search-able sites excluded          
            siteNames = userSearchableSiteExcludedList;
            
            if ((siteNames != null) && (siteNames.length > 0)) {
                for (int i = 0; i < siteNames.length; i++) {
                    searchableSitesExcludedPrefsModel.addElement(siteNames[i]);
                }
                // Enable the remove button since some sites are in the remove list
                if (!searchableSitesExcludedPrefsModel.isEmpty()) {
                    removeButton4.setEnabled(true);
                }
            }
            preferencePair = new Object[2];
            preferencePair[0] = ODS_SEARCHABLE_SITES_EXCLUDED;
            preferencePair[1] = siteNames;
            initialPreferences.addElement(preferencePair);

        } catch (IMANException e) {
            MessageBox.post(e);
        }
    }

    /**
     * Saves the search-able site preferences directly and
     * returns the vector of preferences to save.
     * @return Vector the preferences to save
     */
    public Vector savePreferences() {

        Object[] preferencePair;

        // ODS site
        preferencePair = new Object[2];
        preferencePair[0] = ODS_SITE;
        // The selected item may be a typed string that is not among the database sites.
        preferencePair[1] = odsSite.getSelectedItem();
        if (validateSavePreferences(initialPreferences, preferencePair)) vectorToSave.addElement(preferencePair);

        // Permitted sites
        preferencePair = new Object[2];
        // toArray keeps display order. For example, a model showing A, B, C gives a String array
        // of length 3 in that order.
        Object[] sites = permittedSitesPrefsModel.toArray();
        int n = sites.length;
        String[] siteNames;
        siteNames = new String[n];
        for (int i = 0; i < n; i++) {
            // This cast holds because the models are filled only from String arrays and from
            // JLists built on String arrays.
            siteNames[i] = (String) sites[i];
        }

        preferencePair[0] = ODS_PERMITTED_SITES;
        preferencePair[1] = siteNames;
        if (validateSavePreferences(initialPreferences, preferencePair)) vectorToSave.addElement(preferencePair);

        // Restricted sites
        preferencePair = new Object[2];
        sites = restrictedSitesPrefsModel.toArray();
        n = sites.length;
        siteNames = new String[n];
        for (int i = 0; i < n; i++) {
            siteNames[i] = (String) sites[i];
        }
        preferencePair[0] = ODS_RESTRICTED_SITES;
        preferencePair[1] = siteNames;
        if (validateSavePreferences(initialPreferences, preferencePair)) vectorToSave.addElement(preferencePair);

        // Search-able sites
        sites = searchableSitesPrefsModel.toArray();
        n = sites.length;
        siteNames = new String[n];
        for (int i = 0; i < n; i++) {
            siteNames[i] = (String) sites[i];
        }

        try {
            // The searchable sites are written straight to the preference service with scope 1,
            // not added to the returned vector.
            prefs.setStringArray(IMANPreferenceService.IMAN_preference_user, ODS_SEARCHABLE_SITES,  siteNames);
        } catch (IMANException e) {
            MessageBox.post(e);
         
        }      

        // search-able sites excluded
        sites = searchableSitesExcludedPrefsModel.toArray();
        n = sites.length;
        siteNames = new String[n];
        for (int i = 0; i < n; i++) {
            siteNames[i] = (String) sites[i];
        }

        try {
            // Written the same way as the searchable list, even if the write above failed.
            prefs.setStringArray(IMANPreferenceService.IMAN_preference_user, ODS_SEARCHABLE_SITES_EXCLUDED,  siteNames);
        } catch (IMANException e) {
            MessageBox.post(e);
           
        }
        // Returns the vector held by the base class.
        return vectorToSave;
    }

    /**
     * Get the searchable sites from the server.
     */
    private void getSearchableSites() throws IMANException {
        // Looks up the same type component as setPropertyPanel, because this method does not
        // receive it.
        IMANComponentSiteType compSiteType =
            (IMANComponentSiteType) session.getTypeComponent("POM_imc");
        // get search-able sites from server        
        Vector searchableSites = compSiteType.askSearchableSites();
        String tempSite[] = null;
        // With a null or empty vector, all three fields keep their previous values, which are the
        // initial empty arrays when this runs from setPropertyPanel.
        if ((searchableSites != null) && (searchableSites.size() > 0)) {
            IMANComponentSite[] allSearchableSites = (IMANComponentSite[]) searchableSites.elementAt(0);
            IMANComponentSite[] allSearchableSitesExcluded = (IMANComponentSite[]) searchableSites.elementAt(1);
            IMANComponentSite[] userSearchableSites = (IMANComponentSite[]) searchableSites.elementAt(2);
            IMANComponentSite[] userSearchableSitesExcluded = (IMANComponentSite[]) searchableSites.elementAt(3);
            
            // The available list is the searchable sites followed by the excluded ones. For
            // example, 3 searchable and 2 excluded give 5 entries: searchable at 0 to 2, excluded
            // at 3 and 4.
            searchableSitesAvailableList = new String[allSearchableSites.length +
                                                      allSearchableSitesExcluded.length];
            // Running write index that carries on from the first loop into the second.
            int select = 0;
            for (int i = 0; i < allSearchableSites.length; i++) {
                searchableSitesAvailableList[select++] = allSearchableSites[i].toString();
            }
            for (int i = 0; i < allSearchableSitesExcluded.length; i++) {
                searchableSitesAvailableList[select++] = allSearchableSitesExcluded[i].toString();
            }
          
            tempSite = new String[userSearchableSites.length];
            for (int i = 0; i < userSearchableSites.length; i++) {
                tempSite[i] = userSearchableSites[i].toString();
            }
            // A new array is built for each user list before it is assigned, so the two fields
            // never share an array.
            userSearchableSiteList = tempSite;
           
            tempSite = new String[userSearchableSitesExcluded.length];
            for (int i = 0; i < userSearchableSitesExcluded.length; i++) {
                tempSite[i] = userSearchableSitesExcluded[i].toString();               
            }
            userSearchableSiteExcludedList = tempSite;
           
        }
    }
}
