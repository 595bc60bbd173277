/*
 * Builds the admin panel for external data sources and carries out its create, modify and delete
 * actions. The top fields pick an adapter and one of its data sources, and hold the host and URL.
 * The middle area searches group members into a left list and moves chosen ones into a right list
 * of accessors. The constructor builds all widgets and fills the left list with the current user's
 * group members. loadData switches the panel between showing an existing data source and entering
 * a new one, and setIsDBA gates the action buttons. The bottom buttons queue session operations
 * that read the fields, the accessor list and the tree selection when they run.
 */
package com.velnerix.iman.eintegrator.eintadmin;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.ExternalDsAdapter;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentExternalDataSource;
import com.velnerix.iman.kernel.IMANComponentExternalDataSourceType;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * The loaded data source is kept in the dataSource field. The delete and modify operations instead
 * read the node selected in the tree when they execute.
 */
public class DataSourceAdminPanel extends JPanel {

    //===============================================
    // Private instance variables
    //===============================================
    // session variables
    private IMANSession session = null;
    /**
     * Source of every label, icon, message and the searchLimit number used below. It is set at the
     * start of initializePanel, before any other member reads it.
     */
    private Registry reg;

    // ui componenets
    private DataSourceTree tree;
    /**
     * Owner window for the search confirmation dialog and the proxy-account dialog.
     */
    private JFrame parent;

    /**
     * Left list: group members from the last search, or those of the current user after
     * construction.
     */
    private JList systemGroupMemberList;
    /**
     * Right list of accessors to grant. Create and modify write its model's contents to the data
     * source.
     */
    private JList accessorList;

    private DefaultListModel systemGroupMemberListModel;
    /**
     * Holds raw IMANComponentGroupMember objects, not GroupMember wrappers, so the renderer builds
     * each row's text itself.
     */
    private DefaultListModel accessorListModel;
    private JButton addAccessorButton;
    private JButton removeAccessorButton;
    private JButton groupButton, userButton;
    private JButton addDsButton, addProxyButton, modifyButton, deleteButton;

    private JTextField hostName, URLName;
    private JTextField searchText;

    private JComboBox adapterList, dsList;
    /**
     * Starts true, so until setIsDBA is called the buttons follow only whether a data source is
     * loaded.
     */
    private boolean isDBA = true;

    private static final String USER = "User";
    private static final String ROLE = "Role";
    private static final String GROUP = "Group";

    // Data members
    private IMANComponentGroupMemberType groupMemberType = null;
    /**
     * Looked up on the first search and reused by later ones, as is query below.
     */
    private IMANComponentQueryType queryType = null;
    private IMANComponentQuery query = null;
    /**
     * The data source last given to loadData. Null means a new one is being entered, and setIsDBA
     * uses this to choose between Add and Modify/Delete/Proxy.
     */
    private IMANComponentExternalDataSource dataSource = null;

    //=================================================
    // FUNCTION - Constructor
    //=================================================
    public DataSourceAdminPanel(IMANSession session, DataSourceTree tree, JFrame parent) {
        super(true); // set on double buffering
        this.session = session;
        this.tree = tree;
        this.parent = parent;
        // Building the widgets reads session and reg, so the fields above must be set first.
        initializePanel();
    }


    //=================================================
    // FUNCTION - Gui
    //=================================================
    private void initializePanel() {
        reg = Registry.getRegistry(this);
        // The string keys passed to add below, such as "top" and "unbound.bind.center.center", are
        // placement constraints read by this layout.
        VerticalLayout children = new VerticalLayout(10, 5, 5, 5, 5);
        setLayout(children);

        // init icon
        Icon icon = reg.getImageIcon("EintAdminApplication.ICON");
        JLabel iconLabel = new JLabel(icon, SwingConstants.LEFT);
        add("top", iconLabel);
        add("top", new Separator());

        // data source selection
        hostName = new JTextField(15) {
            // Each required input overrides paint and calls Painter.paintIsRequired after the
            // normal paint, so that drawing lands on top.
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        // 128 is the column count, so this field asks for a far wider preferred size than the host
        // field's 15.
        URLName = new JTextField(128) {
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        adapterList = new JComboBox() {
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        dsList = new JComboBox() {
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        // Fires on every selection change, including the programmatic ones in loadData and the
        // first addItem below, and reloads dsList for the new adapter.
        adapterList.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                updateAdapterList();
            }
        });
        // Load adapter list
        try {
            String[] adapterNames = ExternalDsAdapter.getAdapterNames(session);
            if (adapterNames != null && adapterNames.length > 0) {
                // A blank first entry means no adapter is chosen at the start. It is also the item
                // that loadData selects to reset the box.
                adapterList.addItem("");
                for (int i = 0; i < adapterNames.length; i++) {
                    // Null or empty names are skipped, so the box holds the blank entry plus only
                    // real names.
                    if (adapterNames[i] != null && adapterNames[i].length() > 0)
                        adapterList.addItem(adapterNames[i]);
                }
            } else {
                // With no names the box stays empty and a warning is shown. The rest of the panel
                // is still built.
                MessageBox.post(reg.getString("noAdapterType.MESSAGE", "No adapter types defined in .iman_env file"), reg.getString("error.TITLE"), MessageBox.WARNING);
            }
        } catch (IMANException ime) {
            // A failed lookup is reported, but it does not stop the panel from being built.
            MessageBox.post(ime);
            Debug.printStackTrace(ime);
        }

        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel selectionPanel = new JPanel(gridBag);

        // Two-column grid. Labels sit in column 0 anchored east, and inputs sit in column 1
        // stretched horizontally. Rows 0 to 3 hold adapter, data source, host and URL.
        fillConstraints(c, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
        JLabel adapterTextLabel = new JLabel(reg.getString("adapternameTextLabel", "Adapter Name:"));
        gridBag.setConstraints(adapterTextLabel, c);
        selectionPanel.add(adapterTextLabel);

        fillConstraints(c, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        gridBag.setConstraints(adapterList, c);
        selectionPanel.add(adapterList);

        fillConstraints(c, 0, 1, GridBagConstraints.NONE, GridBagConstraints.EAST);
        JLabel datasourceTextLabel = new JLabel(reg.getString("datasourceTextLabel", "External DataSource Name:"));
        gridBag.setConstraints(datasourceTextLabel, c);
        selectionPanel.add(datasourceTextLabel);

        fillConstraints(c, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        gridBag.setConstraints(dsList, c);
        selectionPanel.add(dsList);

        fillConstraints(c, 0, 2, GridBagConstraints.NONE, GridBagConstraints.EAST);
        JLabel hostnameTextLabel = new JLabel(reg.getString("hostnameTextLabel", "Adapter Name:"));
        gridBag.setConstraints(hostnameTextLabel, c);
        selectionPanel.add(hostnameTextLabel);

        fillConstraints(c, 1, 2, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        gridBag.setConstraints(hostName, c);
        selectionPanel.add(hostName);

        fillConstraints(c, 0, 3, GridBagConstraints.NONE, GridBagConstraints.EAST);
        JLabel urlTextLabel = new JLabel(reg.getString("urlTextLabel", "Adapter Name:"));
        gridBag.setConstraints(urlTextLabel, c);
        selectionPanel.add(urlTextLabel);

        fillConstraints(c, 1, 3, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        gridBag.setConstraints(URLName, c);
        selectionPanel.add(URLName);
        add("top", selectionPanel);

        // Three parts from left to right: found members, the add/remove arrow buttons and the
        // granted accessors.
        JPanel accessorPanel = new JPanel(new HorizontalLayout(10, 5, 5, 5, 5));
        accessorPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg.getString("accessorSelectionTextLabel", "Accessor Selection")));

        systemGroupMemberListModel = new DefaultListModel();
        systemGroupMemberList = new JList(systemGroupMemberListModel);
        // Both lists share this renderer type, which casts every value to
        // IMANComponentGroupMember.
        systemGroupMemberList.setCellRenderer(new GroupMemCellRenderer());
        JScrollPane systemScrollPane = new JScrollPane(systemGroupMemberList);
        systemScrollPane.setPreferredSize(new Dimension(200, 100));
        JPanel systemPanel = new JPanel(new VerticalLayout(10, 5, 5, 5, 5));
        systemPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg.getString("systemAccessorTextLabel", "System Group Members")));
        systemPanel.add("unbound.bind.center.center", systemScrollPane);
        // search ui
        JPanel searchPanel = new JPanel(new HorizontalLayout(1));
        searchText = new JTextField(10);
        searchText.setToolTipText(reg.getString("search.TIP"));
        // Pressing Enter runs a user search by clicking userButton. That button is assigned
        // further down, before any event can arrive.
        searchText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actioneEvent) {
                userButton.doClick();
            }
        });
        groupButton = new JButton(reg.getImageIcon("group.ICON"));
        groupButton.setMargin(new Insets(0, 0, 0, 0));
        groupButton.setFocusPainted(false);
        groupButton.setToolTipText(reg.getString("groupButton.TIP"));
        // Each search button ignores an empty field. It only replaces the left list when search
        // returns non-null, so a declined or failed search keeps the previous results.
        groupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                if (searchText.getText().length() > 0) {
                    IMANComponent[] result = search(GROUP, searchText.getText());
                    if (result != null) {
                        populateGroupMember(result);
                    }
                }
            }
        });
        JButton roleButton = new JButton(reg.getImageIcon("role.ICON"));
        roleButton.setMargin(new Insets(0, 0, 0, 0));
        roleButton.setFocusPainted(false);
        roleButton.setToolTipText(reg.getString("roleButton.TIP"));
        // Same flow as the group button, with the Role query field.
        roleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                if (searchText.getText().length() > 0) {
                    IMANComponent[] result = search(ROLE, searchText.getText());
                    if (result != null) {
                        populateGroupMember(result);
                    }
                }
            }
        });
        userButton = new JButton(reg.getImageIcon("user.ICON"));
        userButton.setMargin(new Insets(0, 0, 0, 0));
        userButton.setFocusPainted(false);
        userButton.setToolTipText(reg.getString("userButton.TIP"));
        // Same flow, with the User query field. The Enter key in the search field also reaches
        // this listener.
        userButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                if (searchText.getText().length() > 0) {
                    IMANComponent[] result = search(USER, searchText.getText());
                    if (result != null) {
                        populateGroupMember(result);
                    }
                }
            }
        });
        searchPanel.add("unbound.top.center.center", searchText);
        searchPanel.add("right.nobind", roleButton);
        searchPanel.add("right.nobind", groupButton);
        searchPanel.add("right.nobind", userButton);
        systemPanel.add("bottom.bind.center.center", searchPanel);

        //accessor list
        accessorListModel = new DefaultListModel();
        accessorList = new JList(accessorListModel);
        accessorList.setCellRenderer(new GroupMemCellRenderer());
        JScrollPane accessorScrollPane = new JScrollPane(accessorList);
        accessorScrollPane.setPreferredSize(new Dimension(200, 100));

        JPanel targetPanel = new JPanel(new VerticalLayout(10, 5, 5, 5, 5));
        targetPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg.getString("grantedAccessorTextLabel", "Granted Accessors")));
        targetPanel.add("unbound.bind.center.center", accessorScrollPane);

        JPanel buttonPanel = new JPanel(new VerticalLayout());
        addAccessorButton = new JButton(reg.getImageIcon("addButton.ICON"));
        // Both arrow buttons start disabled. Only clicks in their lists turn them on.
        addAccessorButton.setEnabled(false);
        addAccessorButton.setFocusPainted(false);
        addAccessorButton.setMargin(new Insets(0, 0, 0, 0));
        removeAccessorButton = new JButton(reg.getImageIcon("removeButton.ICON"));
        removeAccessorButton.setEnabled(false);
        removeAccessorButton.setFocusPainted(false);
        removeAccessorButton.setMargin(new Insets(0, 0, 0, 0));
        buttonPanel.add("top.nobind.center.center", addAccessorButton);
        buttonPanel.add("top.nobind.center.center", removeAccessorButton);
        accessorPanel.add("left.bind.center.center", systemPanel);
        accessorPanel.add("left.nobind.center.center", buttonPanel);
        accessorPanel.add("left.bind.center.center", targetPanel);
        add("unbound.bind.center.center", accessorPanel);

        systemGroupMemberList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double-click moves the selection into the accessor list first, so the add
                // button then follows the selection that is left.
                if (e.getClickCount() == 2) {
                    addToList(systemGroupMemberList, accessorListModel);
                }
                int[] sel = systemGroupMemberList.getSelectedIndices();
                if (sel != null && sel.length > 0) {
                    addAccessorButton.setEnabled(true);
                } else {
                    addAccessorButton.setEnabled(false);
                }
            }
        });

        // Mirror of the left list: a double-click removes the selected accessors. removeFromList
        // clears the selection, so the remove button is then disabled.
        accessorList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    removeFromList(accessorList, accessorListModel);
                }
                int[] sel = accessorList.getSelectedIndices();
                if (sel != null && sel.length > 0) {
                    removeAccessorButton.setEnabled(true);
                } else {
                    removeAccessorButton.setEnabled(false);
                }
            }
        });

        addAccessorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addToList(systemGroupMemberList, accessorListModel);
            }
        });

        removeAccessorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeFromList(accessorList, accessorListModel);
            }
        });

        add("top", new Separator());

        JPanel bottomButtonPanel = new JPanel();

        bottomButtonPanel.setLayout(new ButtonLayout(ButtonLayout.HORIZONTAL, ButtonLayout.CENTER, 20));
        addDsButton = new JButton(reg.getString("addDataSourceButtonLabel", "Add DataSource"));
        addProxyButton = new JButton(reg.getString("addProxyButtonLabel", "Add Proxy Account"));
        modifyButton = new JButton(reg.getString("modifyButtonLabel", "Modify"), reg.getImageIcon("modify.ICON"));
        deleteButton = new JButton(reg.getString("deleteButtonLabel", "Delete"), reg.getImageIcon("delete.ICON"));

        bottomButtonPanel.add(addDsButton);
        bottomButtonPanel.add(modifyButton);
        bottomButtonPanel.add(deleteButton);
        bottomButtonPanel.add(addProxyButton);

        addDsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                createDataSourceOperation();
            }
        });
        addProxyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                // The proxy dialog gets the same session and tree and is started directly, not
                // queued as the other three actions are.
                new ProxyAccountCreateDialog(parent, session, tree).run();

            }
        });

        modifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                modifyDataSourceOperation();

            }
        });

        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startDeleteOperation();
            }

        });
        add("bottom.nobind.center.center", bottomButtonPanel);
        // Runs last, once systemGroupMemberListModel and the renderer exist.
        loadSystemGroupMembers();
    }

    /**
     * setup the constraints
     *
     * @param c
     * @param x
     * @param y
     */
    private void fillConstraints(GridBagConstraints c, int x, int y, int fill, int anchor) {
        // The same constraints object is reused for every cell, so each field the grid uses is
        // reset here to stop values carrying over from the previous cell. Zero weights keep extra
        // space out of both columns.
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 0;
        c.weighty = 0;
        c.fill = fill;
        c.gridx = x;
        c.gridy = y;
        c.anchor = anchor;
        c.ipadx = 0;
    }

    /**
     * add the selected object to the list
     *
     * @param sourceList
     * @param targetListModel
     */
    private void addToList(JList sourceList, DefaultListModel targetListModel) {

        // Values come back in index order. Nothing selected makes the call a no-op.
        Object[] selectedValues = sourceList.getSelectedValues();
        if (selectedValues == null || selectedValues.length == 0)
            return;
        for (int i = 0; i < selectedValues.length; i++) {
            // contains compares with equals, so a member already granted is not added again. For
            // example, selecting A and B while A is present adds only B.
            if (!targetListModel.contains(selectedValues[i])) {
                targetListModel.addElement(selectedValues[i]);
            }
        }
        // setListData gives accessorList a new model built from this array copy, whichever target
        // model was passed. From then on, changes to accessorListModel reach the view only through
        // explicit refreshes like this one.
        Object[] listObjects = accessorListModel.toArray();

        accessorList.setListData(listObjects);
        // Clearing the selection lets the mouse listener disable the arrow button right after a
        // double-click.
        sourceList.clearSelection();
    }

    /**
     * remove the selected object from the list
     *
     * @param sourceList
     * @param targetListModel
     */
    private void removeFromList(JList sourceList, DefaultListModel targetListModel) {

        Object[] selectedValues = sourceList.getSelectedValues();
        if (selectedValues == null || selectedValues.length == 0)
            return;
        for (int i = 0; i < selectedValues.length; i++) {
            // removeElement drops the first entry equal to each selected value. A value not in the
            // model is ignored.
            targetListModel.removeElement(selectedValues[i]);
        }
        Object[] listObjects = accessorListModel.toArray();
        accessorList.setListData(listObjects);
        sourceList.clearSelection();
    }

    /**
     * Load all the groupmembers in the system
     */
    private void loadSystemGroupMembers() {
        IMANComponentGroupMember[] groupMembers = null;
        try {
            // The GroupMember type component is fetched once and cached for later calls.
            if (groupMemberType == null)
                groupMemberType = (IMANComponentGroupMemberType) session.getTypeService().getTypeComponent("GroupMember");

            IMANComponentUser user = session.getUser();
            // The starting contents of the left list are the group members of the logged-in user.
            groupMembers = groupMemberType.findByUser(user);
        } catch (IMANException _e) {
            if (groupMembers == null || groupMembers.length == 0) {
                // On failure a not-found warning is shown, and the left list is left empty.
                MessageBox.post(reg.getString("noDSFound", "NOT FOUND"), reg.getString("error.TITLE"), MessageBox.WARNING);
                return;
            }
        }
        if (groupMembers != null) {
            // An empty array simply clears the left list.
            populateGroupMember(groupMembers);
        }
    }

    /**
     * Update the ui when a different datasource node is selected
     *
     * @param dataSource
     */
    public void loadData(IMANComponentExternalDataSource dataSource) {
        try {
            // The list selections are not cleared here. The arrow buttons stay disabled until the
            // next click in a list.
            addAccessorButton.setEnabled(false);
            removeAccessorButton.setEnabled(false);

            this.dataSource = dataSource;
            if (dataSource != null) {
                hostName.setText(dataSource.getHostName());
                URLName.setText(dataSource.getURLName());
                // setSelectedItem fires no item event when the adapter is unchanged, so
                // updateAdapterList is also called directly. The data source name can then be
                // picked from the freshly loaded names.
                adapterList.setSelectedItem(dataSource.getAdapterName());
                updateAdapterList();
                // On a non-editable combo box, a name that is not among the loaded names leaves
                // the current selection unchanged.
                dsList.setSelectedItem(dataSource.getName());

                // Adapter and name identify an existing data source and are locked. Host and URL
                // stay editable for Modify.
                adapterList.setEnabled(false);
                dsList.setEnabled(false);

                IMANComponentGroupMember[] groupMembers = dataSource.listAccessors();
                accessorListModel.clear();
                // Accessors are wrapped only to sort them by their case-insensitive text. The raw
                // members go into the model.
                GroupMember[] members = new GroupMember[groupMembers.length];
                for (int i = 0; i < groupMembers.length; i++) {
                    members[i] = new GroupMember(groupMembers[i]);
                }
                sortGroupMembers(members);
                for (int i = 0; i < members.length; i++) {
                    accessorListModel.addElement(members[i].member);
                }
                Object[] listObjects = accessorListModel.toArray();
                accessorList.setListData(listObjects);
                // Must come after updateAdapterList, which turns Add DataSource back on whenever
                // an adapter is chosen.
                addDsButton.setEnabled(false);
                // Modify, Delete and Proxy follow isDBA for a loaded data source.
                modifyButton.setEnabled(isDBA);
                deleteButton.setEnabled(isDBA);
                addProxyButton.setEnabled(isDBA);
            } else {
                addDsButton.setEnabled(false);
                addProxyButton.setEnabled(false);
                modifyButton.setEnabled(false);
                deleteButton.setEnabled(false);
                // No data source: the panel switches to entry mode with both boxes unlocked.
                adapterList.setEnabled(true);
                dsList.setEnabled(true);
                // If the blank entry is present and not already selected, selecting it fires the
                // adapter listener, which empties dsList and keeps Add DataSource off until a real
                // adapter is picked.
                adapterList.setSelectedItem("");
                dsList.setSelectedItem("");
                hostName.setText("");
                URLName.setText("");
                accessorListModel.clear();
                accessorList.setListData(accessorListModel.toArray());
            }
        } catch (IMANException e) {
            // A failure part-way leaves the fields and lists as far as they had been updated.
            MessageBox.post(e);
        }
    }

    //============================================
    // FUNCTION -  Getters / Setters
    //============================================
    public void setIsDBA(boolean isDba) {
        // Recomputes the buttons from the current dataSource. Add is enabled only when none is
        // loaded, and the other three only when one is. Each null check skips a button not yet
        // created.
        this.isDBA = isDba;
        if (addDsButton != null)
            addDsButton.setEnabled(isDBA && dataSource == null);
        if (addProxyButton != null)
            addProxyButton.setEnabled(isDBA && dataSource != null);
        if (modifyButton != null)
            modifyButton.setEnabled(isDBA && dataSource != null);
        if (deleteButton != null)
            deleteButton.setEnabled(isDBA && dataSource != null);
    }


    //============================================
    // FUNCTION - ACtion methods
    //============================================
    private void createDataSourceOperation() {
        // The operation is queued on the session. The fields and the accessor list are read when
        // it executes, not when the button is pressed.
        session.queueOperation(new AbstractAIFOperation(reg.getString("createDataSource.MESSAGE", "Creating ExternalDataSource")) {
                public void executeOperation() {
                    try {
                        IMANComponentExternalDataSourceType dsType = (IMANComponentExternalDataSourceType) session.getTypeComponent("ExternalDataSource");
                        // Arguments are the data source name, host, URL and adapter, in that
                        // order. An empty dsList passes a null name.
                        IMANComponentExternalDataSource newDs = dsType.create((String) dsList.getSelectedItem(), hostName.getText(), URLName.getText(), (String) adapterList.getSelectedItem());

                        Object[] listObjects = accessorListModel.toArray();
                        for (int i = 0; i < listObjects.length; i++) {
                            // Every entry of the right list is granted one at a time. An exception
                            // ends the loop, so the data source keeps only the accessors added so
                            // far and gets no tree node.
                            newDs.addAccessor((IMANComponentGroupMember) listObjects[i]);
                        }
                        // The tree node is added only after creation and all grants succeed.
                        tree.addNode(newDs);
                    } catch (IMANException e) {
                        MessageBox.post(e);
                    }
                }
            }
        );
    }

    private void startDeleteOperation() {
        //confirm
        int result = ConfirmationDialog.post(reg.getString("confirmDelete.TITLE", "Confirm Delete"), reg.getString("confirmDeleteDataSource.MESSAGE"));
        // A result of NO is taken as declining, and nothing is queued.
        if (result == ConfirmationDialog.NO)
            return;

        session.queueOperation(new AbstractAIFOperation(reg.getString("deleteDataSource.MESSAGE", "Deleting External DataSource")) {
                public void executeOperation() {
                    try {
                        // The target comes from the tree selection at run time, not from the
                        // dataSource field.
                        IMANTreeNode node = (IMANTreeNode) tree.getLastSelectedPathComponent();
                        IMANComponentExternalDataSource ds = (IMANComponentExternalDataSource) node.getComponent();
                        // The data source is deleted before its node is removed, so a failed
                        // delete leaves the node in the tree.
                        ds.delete();
                        tree.removeNode(node);
                    } catch (IMANException e) {
                        MessageBox.post(e);
                    }
                }

            }
        );
    }

    private void modifyDataSourceOperation() {
        session.queueOperation(new AbstractAIFOperation(reg.getString("modifyDataSource.MESSAGE", "Modifying ExternalDataSource")) {
                public void executeOperation() {
                    try {
                        IMANTreeNode node = (IMANTreeNode) tree.getLastSelectedPathComponent();
                        // No selection or the root node makes the operation do nothing.
                        if (node == null)
                            return;
                        if (node.isRoot()) {
                            return;
                        }
                        InterfaceAIFComponent component = node.getComponent();
                        // Nodes holding any other component type are skipped without a message.
                        if (component instanceof IMANComponentExternalDataSource) {
                            IMANComponentExternalDataSource dataSource = (IMANComponentExternalDataSource) component;
                            // Clearing and re-adding makes the granted set exactly the list's
                            // contents. For example, {A,B} stored and {B,C} in the list ends as
                            // {B,C}.
                            dataSource.clearAccessors();
                            Object[] listObjects = accessorListModel.toArray();
                            for (int i = 0; i < listObjects.length; i++) {
                                dataSource.addAccessor((IMANComponentGroupMember) listObjects[i]);
                            }
                            // Only host and URL are written back. Adapter and name stay locked
                            // while a data source is loaded.
                            dataSource.setHostName(hostName.getText());
                            dataSource.setURLName(URLName.getText());
                        }
                    } catch (IMANException e) {
                        MessageBox.post(e);
                    }
                }

            }
        );
    }

    /**
     * Update the datasource combo box list when adapter list box is updated
     */
    private void updateAdapterList() {

        String adapterName = (String) adapterList.getSelectedItem();
        // No selection or "" empties dsList and disables Add DataSource.
        if (adapterName == null || adapterName.length() == 0) {
            dsList.removeAllItems();
            if (addDsButton != null) {
                addDsButton.setEnabled(false);
            }
            return;
        }
        ExternalDsAdapter dsAdapter = null;
        // dsList is emptied before the lookup, so a null adapter or a failed lookup leaves it
        // empty.
        dsList.removeAllItems();
        String[] dsNames = null;
        try {
            dsAdapter = ExternalDsAdapter.getDsAdapter(this.session, adapterName);
            // A null adapter only shows a warning and returns, leaving Add DataSource as it was.
            if ((dsAdapter == null)) {
                MessageBox.post(reg.getString("failToGetAdapter.MESSAGE"), reg.getString("error.TITLE"), MessageBox.WARNING);
                return;
            }
            dsNames = dsAdapter.getDataSourceNames();

        } catch (Exception _e) {
            // Any exception from the adapter lookup or from listing names is reported and ends the
            // reload.
            MessageBox.post(_e);
            Debug.printStackTrace(_e);
            return;
        }
        if (dsNames != null) {
            // Names are sorted before trimming, so the order follows the untrimmed strings. For
            // example, " b" sorts before "a" (space comes first) and is shown as "b" at the top.
            Arrays.sort(dsNames);
            for (int i = 0; i < dsNames.length; i++) {
                dsList.addItem(dsNames[i].trim());
            }
        }
        if (addDsButton != null) {
            // Reached only when the names have loaded. Add DataSource then follows isDBA, even
            // when the adapter returned no names.
            addDsButton.setEnabled(isDBA);
        }
    }

    /**
     * sort the passed group member
     *
     * @param groupMembers
     */
    private void sortGroupMembers(GroupMember[] groupMembers) {
        // Sorts in place by the uppercased display text, so "bob:..." follows "Alice:...". Members
        // whose text lookup failed have "" and sort first.
        Comparator comparator = new Comparator() {
            public int compare(Object o1, Object o2) {
                GroupMember m1 = (GroupMember) o1;
                GroupMember m2 = (GroupMember) o2;

                return (m1.toString().toUpperCase()).compareTo(m2.toString().toUpperCase());
            }

        };
        // Arrays.sort on objects is stable, so members with equal text keep their input order.
        Arrays.sort(groupMembers, comparator);
    }

    /**
     * Searching for components
     *
     * @param type
     * @param query
     * @return
     */
    private IMANComponent[] search(String type, String query) {
        IMANComponent[] components = null;
        try {
            // The query type and the stored query are found on the first search and cached in the
            // fields for every later one.
            if (queryType == null) {
                queryType = (IMANComponentQueryType) session.getTypeService().getTypeComponent("ImanQuery");
            }
            if( this.query == null)
                this.query = (IMANComponentQuery) queryType.find("__EINT_group_members"); //getting group member list
            int count = 0;
            String[] searchParamters = new String[1];
            String[] searchValues = new String[1];
            // The kind chooses the single query field. Any kind other than the three constants
            // returns null at once.
            if (type.equals(USER)) {
                searchParamters[0] = "User";

            } else if (type.equals(ROLE)) {
                searchParamters[0] = "Role";
            } else if (type.equals(GROUP)) {
                searchParamters[0] = "Group";
            } else
                return null;

            // The typed text is passed unchanged as the one field value.
            searchValues[0] = query;
            // Matches are counted before they are loaded. Above the searchLimit entry (default
            // 100), for example 250 matches, the user is asked first. A choice of NO cancels the
            // search.
            count = this.query.count(searchParamters, searchValues);

            if (count > reg.getInt("searchLimit", 100)) {
                // The prompt places the count between two registry strings.
                String msg = reg.getString("thereAre") + " " + count + " " + reg.getString("confirmLoad");
                // The dialog is owned by the frame given to the constructor.
                int choice = ConfirmationDialog.post(this.parent, reg.getString("search.TITLE"), msg);
                if (choice == ConfirmationDialog.NO)
                    return null;
            }
            components = this.query.execute(searchParamters, searchValues);
        } catch (IMANException _e) {
            if (components == null || components.length == 0) {
                // On an exception a not-found warning is shown and null is returned. The search
                // buttons treat that as no new result and keep the old list.
                MessageBox.post(reg.getString("noDSFound", "NOT FOUND"), reg.getString("error.TITLE"), MessageBox.WARNING);
                return null;
            }
        }
        // An empty array is returned as is, and populateGroupMember then clears the left list.
        return components;
    }


    /**
     * populate out the group members
     *
     * @param components
     */
    void populateGroupMember(IMANComponent[] components) {
        // Replaces the left list with the given components, sorted by display text. Every element
        // must be an IMANComponentGroupMember, or the cast below fails.
        systemGroupMemberListModel.clear();
        GroupMember[] members = new GroupMember[components.length];
        for (int i = 0; i < components.length; i++) {
            members[i] = new GroupMember((IMANComponentGroupMember) components[i]);
        }
        sortGroupMembers(members);
        for (int i = 0; i < members.length; i++) {
            // Only the raw members are stored, so the renderer recomputes each row's text.
            systemGroupMemberListModel.addElement(members[i].member);
        }
    }

    /**
     * Pairs a member with its display text, built once in the constructor and used only as the
     * sort key.
     */
    private class GroupMember {
        public IMANComponentGroupMember member;
        private String name = "";

        public GroupMember(IMANComponentGroupMember member) {
            this.member = member;
            try {
                IMANComponentUser user = member.getUser();
                IMANComponentGroup group = member.getGroup();
                IMANComponentRole role = member.getRole();
                // Text is the user id and the group's full name, plus the role name when a role is
                // present. For example, "u1:GroupA:RoleB".
                name = user.getUserId() + ":" + group.getFullName();
                if (role != null) {
                    name = name + ":" + role.getProperty("role_name");
                }
            } catch (IMANException ime) {

            }
        }

        public String toString() {
            return name;
        }
    }

    /**
     * One label instance is reused for every row. Text, opacity and colours are all set again on
     * each call, so nothing carries over from the previous row.
     */
    class GroupMemCellRenderer extends JLabel implements ListCellRenderer {
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            // Both list models must hold only IMANComponentGroupMember, or this cast fails while
            // painting.
            IMANComponentGroupMember member = (IMANComponentGroupMember) value;
            String text = null;
            try {
                IMANComponentUser user = member.getUser();
                IMANComponentGroup group = member.getGroup();
                IMANComponentRole role = member.getRole();
                text = user.getUserId() + ":" + group.getFullName();
                if (role != null) {
                    text = text + ":" + role.getProperty("role_name");
                }
            } catch (IMANException ime) {
                Debug.printStackTrace(ime);
                if (text == null) {
                    // The value's own string form is used only when no text was built. A failure
                    // at the role step keeps the user:group text.
                    text = String.valueOf(value);
                }
            }
            setText(text);
            // A JLabel is transparent by default, so it must be opaque for the selection
            // background to show.
            setOpaque(true);
            setBackground(isSelected ?
                list.getSelectionBackground() : list.getBackground());
            setForeground(isSelected ?
                list.getSelectionForeground() : list.getForeground());
            return this;
        }
    }

}
