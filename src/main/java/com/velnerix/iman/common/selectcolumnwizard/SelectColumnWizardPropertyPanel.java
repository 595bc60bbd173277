/*
 * Presents a wizard step in which the user picks properties of a type as columns to insert, moving
 * them from an available list (or, for the "Others" category, a types tree) into an ordered
 * selected list. setType picks which source is shown and calls loadProperties, which fetches
 * displayable property descriptors inside an operation queued on the session and fills the
 * available list back on the Swing event thread. Buttons, double clicks and selection listeners
 * edit the selected list and keep the panel buttons and the wizard's Finish button in step with
 * it. The displayable-name check box switches the renderers and the tree between display names and
 * internal names, and getInsertColumns turns the selected list into "type.name" strings.
 * setSession must come before setType, since both the tree and the loading operation use the
 * session.
 */
package com.velnerix.iman.common.selectcolumnwizard;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANCellRenderer;
import com.velnerix.iman.common.IMANTypesTree;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.DebugUtilities;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SelectColumnWizardPropertyPanel extends AbstractWizardStepPanel {
    // This is for AWC type display

    protected IMANTypesTree typeTree = null;
    protected Frame parentFrame;
    protected IMANSession session;
    /**
     * Type last passed to setType; compared against the next call so the lists are rebuilt only
     * when it changes.
     */
    protected IMANComponent typeComponent;
    /**
     * Category last passed to setType; it decides list versus tree, how the selected renderer
     * formats entries, whether a "Relation" entry is offered and the prefix of a relation column.
     */
    protected String category;
    protected JLabel label;
    protected JLabel headerLabel;
    /**
     * Holds IMANPropertyDescriptor objects and, for some categories, the plain string "Relation".
     */
    protected JList availableListBox;
    /**
     * The order of this list is the order of the columns returned by getInsertColumns.
     */
    protected JList selectedListBox;
    protected JScrollPane availableScrollPane;
    protected JScrollPane typeTreeScrollPane;
    protected DefaultListModel availableListModel;
    protected DefaultListModel selectedListModel;
    protected JButton addButton;
    protected JButton removeButton;
    protected JButton upButton;
    protected JButton downButton;
    /**
     * Starts selected, so display names are the initial mode for the renderers and the tree.
     */
    protected JCheckBox useDisplayableNameCheckBox;

    /**
     * Creates a new property selection panel
     * @param wizard Parent wizard panel
     */
    public SelectColumnWizardPropertyPanel(AbstractWizardPanel wizard) {
        super(wizard);

        // Registry for this class supplies every label, icon and message string used in the panel.
        Registry registry = Registry.getRegistry(this);


        // Prepare list for available properties
        JPanel avaliableListPanel = new JPanel(new VerticalLayout());
        avaliableListPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                registry.getString("availableProperties.LABEL")));
        availableListModel = new DefaultListModel();
        availableListBox = new JList(availableListModel);
        // The check box is read at paint time, after the constructor has created it; in
        // internal-name mode a descriptor shows getName and the "Relation" string shows as
        // "relation", otherwise toString is used.
        availableListBox.setCellRenderer(new IMANCellRenderer() {
            protected String getCellText(Object value) {
                String text = value.toString();

                if (!useDisplayableNameCheckBox.isSelected()) {
                    if (value instanceof IMANPropertyDescriptor) {
                        text = ((IMANPropertyDescriptor) value).getName();
                    } else if (value.toString().equalsIgnoreCase("Relation")) {
                        text = "relation";
                    }
                }

                return text;

            }
        });

        availableScrollPane = new JScrollPane(availableListBox);
        availableScrollPane.setPreferredSize(new Dimension(200, 150));
        avaliableListPanel.add("unbound.bind.left.top", availableScrollPane);

        // This is for AWC type display
        typeTreeScrollPane = new JScrollPane();
        typeTreeScrollPane.setPreferredSize(new Dimension(200, 150));
        avaliableListPanel.add("unbound.bind.left.top", typeTreeScrollPane);
        // Hidden until setType receives the "Others" category; its tree is only added to the
        // viewport by initializeTypesTree.
        typeTreeScrollPane.setVisible(false);

        // Prepare list for selected properties
        JPanel selectedListPanel = new JPanel(new VerticalLayout());
        selectedListPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                registry.getString("selectedProperties.LABEL")));
        selectedListModel = new DefaultListModel();
        selectedListBox = new JList(selectedListModel);
        selectedListBox.setCellRenderer(new IMANCellRenderer() {
            protected String getCellText(Object value) {
                String text = value.toString();

                // -------------------------------
                // Display Name mode is turned ON
                // -------------------------------
                if (useDisplayableNameCheckBox.isSelected()) {
                    // In the "Others" category every entry comes from the types tree, so the cast
                    // is assumed to hold; a descriptor named owning_user on a type named Folder
                    // renders as Folder.owning_user in this mode, or with the display name instead
                    // of the internal name.
                    if (category.equalsIgnoreCase("Others")) {
                        IMANPropertyDescriptor pd = (IMANPropertyDescriptor)value;

                        text = pd.getTypeComponent().getTypeName() + "." + pd.getDisplayName();
                    }
                }
                // -------------------------------
                // Display Internal(Name) mode is turned ON
                // -------------------------------
                else {
                    // Same type-prefixed form as above but with the internal name; outside
                    // "Others" descriptors show getName and the relation string shows lowercase,
                    // matching the available list renderer.
                    if (category.equalsIgnoreCase("Others")) {
                        IMANPropertyDescriptor pd = (IMANPropertyDescriptor)value;

                        text = pd.getTypeComponent().getTypeName() + "." + pd.getName();
                    }
                    else if (value instanceof IMANPropertyDescriptor) {
                        text = ((IMANPropertyDescriptor) value).getName();
                    } else if (value.toString().equalsIgnoreCase("Relation")) {
                        text = "relation";
                    }
                }

                return text;
            }
        });
        JScrollPane selectedScrollPane = new JScrollPane(selectedListBox);
        selectedScrollPane.setPreferredSize(new Dimension(150, 150));
        selectedListPanel.add("unbound.bind.left.top", selectedScrollPane);

        // Prepare buttons for add & remove selected properties
        JPanel actionButtonPanel = new JPanel(new VerticalLayout());

        this.addButton = new JButton(registry.getImageIcon("addButton.ICON"));
        // All four buttons start disabled; the selection listeners and the tree mouse listener
        // enable them once there is something to act on.
        this.addButton.setEnabled(false);
        this.addButton.setFocusPainted(false);
        this.addButton.setMargin(new Insets(0, 0, 0, 0));
        this.removeButton = new JButton(registry.getImageIcon("removeButton.ICON"));
        this.removeButton.setEnabled(false);
        this.removeButton.setFocusPainted(false);
        this.removeButton.setMargin(new Insets(0, 0, 0, 0));

        actionButtonPanel.add("top.nobind.center.center", this.addButton);
        actionButtonPanel.add("top.nobind.center.center", this.removeButton);

        // Prepare buttons for up & down buttons
        JPanel upDownButtonPanel = new JPanel(new VerticalLayout());

        this.upButton = new JButton(registry.getImageIcon("upButton.ICON"));
        this.upButton.setEnabled(false);
        this.upButton.setFocusPainted(false);
        this.upButton.setMargin(new Insets(0, 0, 0, 0));
        this.downButton = new JButton(registry.getImageIcon("downButton.ICON"));
        this.downButton.setEnabled(false);
        this.downButton.setFocusPainted(false);
        this.downButton.setMargin(new Insets(0, 0, 0, 0));

        upDownButtonPanel.add("top.bind.center.center", this.upButton);
        upDownButtonPanel.add("top.bind.center.center", this.downButton);

        // Prepare checkbox for whether to use displayable names
        this.useDisplayableNameCheckBox = new JCheckBox(registry.getString("displayName", "Use displayable name"), true);

        // Organize everything for main part of panel
        JPanel mainPanel = new JPanel(new HorizontalLayout());

        mainPanel.add("left.bind.left.top", avaliableListPanel);
        mainPanel.add("left.nobind.center.center", actionButtonPanel);
        mainPanel.add("unbound.bind.left.top", selectedListPanel);
        mainPanel.add("right.nobind.center.center", upDownButtonPanel);

        // Organize everything for the overall panel
        this.label = new JLabel(registry.getString("selectProperty"));

        JPanel headPanel = new JPanel(new VerticalLayout());

        headPanel.add("top.nobind.left.top", this.label);
        headPanel.add("unbound.bind.center.center", mainPanel);
        headPanel.add("bottom.nobind.right.top", this.useDisplayableNameCheckBox);

        JPanel filler = new JPanel(new HorizontalLayout());

        filler.add("left.bind.left.center",
                new JLabel(registry.getOverlayImageIcon("stepBackground.ICON",
                        "property32.ICON", ImageUtilities.TOP)));
        filler.add("unbound.bind.center.center", headPanel);

        setLayout(new VerticalLayout());

        // Add everything into the panel
        this.headerLabel = new JLabel(registry.getString("propertyHeader"), registry.getImageIcon("property.ICON"), SwingConstants.CENTER);
        add("top.nobind.left.top", this.headerLabel);
        add("top.bind", new Separator());
        add("unbound.bind.left.top", filler);

        // Add listeners
        this.useDisplayableNameCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean useDNMode = useDisplayableNameCheckBox.isSelected();

                // The tree's own flag is switched and each child of the root is passed to
                // Utilities.nodesChange so the node labels are redrawn in the new naming mode.
                if (typeTree.isVisible()) {
                    typeTree.setUseDisplayableName(useDNMode);
                    TreeNode rootNode = (TreeNode) typeTree.getModel().getRoot();

                    for (int i = 0; i < rootNode.getChildCount(); i++) {
                        TreeNode childNode = rootNode.getChildAt(i);
                        Utilities.nodesChange((DefaultTreeModel)typeTree.getModel(), childNode, true);
                    }
                }

                if (availableListBox.isVisible()) {
                    // The available list is rebuilt sorted by the names now shown, while the
                    // selected list keeps its order because that order is the column order.
                    reloadList(availableListBox, availableListModel, useDNMode, true);
                }

                reloadList(selectedListBox, selectedListModel, useDNMode, false);
            }
        });

        this.availableListBox.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // A double click copies the selected values across, skipping ones already
                    // chosen, then updates the remove and Finish buttons.
                    addToSelectedList(availableListBox, selectedListBox, selectedListModel);
                    validateButtons();
                }
            }
        });

        // Enable the add button only if a value is selected.
        this.availableListBox.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                addButton.setEnabled(!availableListBox.isSelectionEmpty());
            }
        });

        this.selectedListBox.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // A double click in the selected list removes its selected entries through
                    // Utilities.removeElements before refreshing button states.
                    Utilities.removeElements(selectedListBox, null, true);
                    validateButtons();
                }
            }
        });

        this.selectedListBox.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // The up check passes -2 and the down check -1, the same values moveValue receives
                // from the up and down buttons, so each button is enabled only when its move is
                // possible for the current selection.
                boolean status = Utilities.canMove(selectedListModel.size(), selectedListBox.getSelectedIndices(), -2);

                upButton.setEnabled(status);
                status = Utilities.canMove(selectedListModel.size(), selectedListBox.getSelectedIndices(), -1);
                downButton.setEnabled(status);
                removeButton.setEnabled(!selectedListBox.isSelectionEmpty());
            }
        });

        // Listeners for add & remove buttons
        this.addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Adds from whichever source setType made visible: the flat list or the types
                // tree.
                if (availableListBox.isVisible()) {
                    addToSelectedList(availableListBox, selectedListBox, selectedListModel);
                } else {
                    addToSelectedList(typeTree, selectedListBox, selectedListModel);
                }

                validateButtons();
            }
        });

        this.removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Utilities.removeElements(selectedListBox, null, true);
                validateButtons();
            }
        });

        // Listeners for up & down buttons
        this.upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveValue( -2);
            }
        });

        this.downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveValue( -1);
            }
        });
    }

    /**
     * Enables or disables the entire panel
     * @param status The enabling status
     */
    public void setPanelDisplay(boolean status) {
        // Only the lists, tree and check box are toggled; the four buttons keep their current
        // state.
        this.availableListBox.setEnabled(status);
        this.typeTree.setEnabled(status);
        this.selectedListBox.setEnabled(status);
        this.useDisplayableNameCheckBox.setEnabled(status);
    }

    /**
     * Sets the session
     * @param session The main IMAN session
     */
    public void setSession(IMANSession session) {
        this.session = session;
    }

    /**
     * Sets the parent frame
     * @param frame The parent frame
     */
    public void setParentFrame(Frame frame) {
        this.parentFrame = frame;
    }

    /**
     * Wizard buttons are set each time the panel joins a displayed hierarchy: Home and Back on,
     * Next off, Finish only when columns are selected.
     */
    public void addNotify() {
        super.addNotify();
        setButtons();
    }

    /**
     * Removes all values in the ADD box
     */
    public void clearSelectedList() {
        this.selectedListModel.removeAllElements();
    }

    /**
     * Sets browsing type
     * @param type The type to display its associated properties
     */
    public void setType(IMANComponent type, String displayableCategory) {
        // Defer the creation of the AWC type tree to the soonest time possible
        initializeTypesTree();

        // Reload list only if the type is different from before
        if (typeComponent != type || category != displayableCategory) {
            // The change test compares the type object and category string by reference, so a
            // different but equal string still counts as a change.
            typeComponent = type;
            category = displayableCategory;

            // Depending on the category, use either list or type tree
            if (category.equalsIgnoreCase("Item") || category.equalsIgnoreCase("ItemRevision") ||
                category.equalsIgnoreCase("Form") || category.equalsIgnoreCase("Dataset")) {

                // Item, ItemRevision, Form and Dataset show the flat list, with the header built
                // from the type's own toString.
                typeTree.setVisible(false);
                typeTreeScrollPane.setVisible(false);

                availableListBox.setVisible(true);
                availableScrollPane.setVisible(true);

                // Reset headers
                setLabel(typeComponent.toString());

                // This is for Item type levels
                loadProperties(typeComponent);
            } else if (category.equalsIgnoreCase("Others")) {
                // The "Others" category shows the tree; the selected list is cleared here directly
                // because loadProperties, which clears it in the other branches, is not called.
                typeTree.setVisible(true);
                typeTreeScrollPane.setVisible(true);

                availableListBox.setVisible(false);
                availableScrollPane.setVisible(false);

                // Reset headers
                setLabel(category);

                selectedListModel.removeAllElements();

                // Update the "use display name" flag
                if (typeTree.getUseDisplayableName() != useDisplayableNameCheckBox.isSelected()) {
                    typeTree.setUseDisplayableName(useDisplayableNameCheckBox.isSelected());

                    TreeNode rootNode = (TreeNode)typeTree.getModel().getRoot();

                    for (int i=0; i<rootNode.getChildCount(); i++) {
                        Utilities.nodesChange((DefaultTreeModel)typeTree.getModel(), rootNode.getChildAt(i), true);
                    }
                }
            } else {
                // Any other category, such as types under folders, uses the flat list with the
                // category name in the header.
                typeTree.setVisible(false);
                typeTreeScrollPane.setVisible(false);

                availableListBox.setVisible(true);
                availableScrollPane.setVisible(true);

                // Reset headers
                setLabel(category);

                // This is for types under folders, etc.
                loadProperties(typeComponent);
            }

            // Each branch leaves the selected list empty, so after the selections are cleared and
            // the buttons disabled, validateButtons also disables Finish.
            typeTree.clearSelection();
            availableListBox.clearSelection();
            selectedListBox.clearSelection();

            addButton.setEnabled(false);
            removeButton.setEnabled(false);
            upButton.setEnabled(false);
            downButton.setEnabled(false);

            validateButtons();
        }
    }

    /**
     * Returns the array of columns selected for insertion by the user
     * @return Array of columns for insertion
     */
    public String[] getInsertColumns() {
        // Returns null rather than an empty array when no column is selected.
        if (selectedListModel.isEmpty()) {
            return null;
        }

        int length = selectedListModel.size();
        String[] result = new String[length];

        for (int i = 0; i < length; i++) {
            if (selectedListModel.elementAt(i) instanceof IMANPropertyDescriptor) {
                IMANPropertyDescriptor p = (IMANPropertyDescriptor)
                        selectedListModel.elementAt(i);
                // Always uses the internal name, whatever the check box shows; a descriptor named
                // object_name on type Item yields "Item.object_name".
                result[i] = p.getTypeComponent().getTypeName() + "." +
                        p.getName();
            } else {
                // This is used when a Relation is selected
                result[i] = category + "." +
                        "relation";
            }
        }

        // Prints the resulting array only while the "insertcolumn" debug flag is on.
        if (Debug.isOn("insertcolumn")) {
            DebugUtilities.printArray("Insert Columns:", result, false);
        }
        return result;
    }

    /**
     * Sets the label at the top of the list
     * @param name   The label for the type
     */
    protected void setLabel(String name) {
        Registry registry = Registry.getRegistry(this);

        // "Others" gets its own message; any other name is placed between the "selectProperty" and
        // "wantToInsert" strings, separated by spaces.
        if (name.equalsIgnoreCase("Others")) {
            label.setText(registry.getString("othersProperty"));
        } else {
            label.setText(registry.getString("selectProperty") + " " +
                    name + " " +
                    registry.getString("wantToInsert"));
        }
    }

    /**
     * Sets the header label with the given message
     * @param message The message to display on the header label
     */
    protected void setHeaderLabel(String message) {
        headerLabel.setText(message);
    }


    /**
     * Loads the properties for the given type
     * @param type The assoicated type
     */
    protected void loadProperties(final IMANComponent type) {
        // Both lists are emptied at once on the caller's thread, before the queued load runs, so
        // old properties and chosen columns never mix with the new type.
        availableListModel.removeAllElements();
        selectedListModel.removeAllElements();

        Registry registry = Registry.getRegistry(this);

        // The descriptors are fetched inside an operation queued on the session; the operation
        // title joins the loading message with the type's text.
        session.queueOperation(new AbstractAIFOperation(registry.getString("loadingProperty") + " " + type) {
            public void executeOperation() {
                IMANComponentType ct = null;
                Vector descriptors = new Vector();

                // The wait cursor is reset on every exit path: the early return below or the
                // Runnable that fills the list.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // The type is assumed to be an IMANComponentType; only descriptors whose
                // isDisplayable is true are kept.
                IMANPropertyDescriptor[] pd
                        = ((IMANComponentType) type).getPropertyDescriptors();

                // A null or empty descriptor array leaves the vector empty and leads to the early
                // return below.
                if (pd == null || pd.length <= 0) {
                    // No property found for this type
                } else {
                    // Get only displayable properties
                    for (int i = 0; i < pd.length; i++) {
                        if (pd[i].isDisplayable()) {
                            descriptors.addElement(pd[i]);
                        }
                    }
                }

                // Returning here also means a type without displayable properties gets no
                // "Relation" entry.
                if (descriptors.isEmpty()) {
                    setCursor(Cursor.getDefaultCursor());
                    return;
                }

                // The relation placeholder is offered only for Folder, Item and ItemRevision,
                // matched case-sensitively here unlike the other category checks.
                if (category.equals("Folder") || category.equals("Item") ||
                        category.equals("ItemRevision")) {
                    descriptors.addElement("Relation");
                }

                // Sort the list, thus everything must be an object
                final Object[] sorted = com.velnerix.util.ArraySorter.sort(descriptors);

                // The list model is filled through SwingUtilities.invokeLater so the Swing model
                // is changed on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        for (int i = 0; i < sorted.length; i++) {
                            availableListModel.addElement(sorted[i]);
                        }
                        setCursor(Cursor.getDefaultCursor());
                    }
                });
            }
        });
    }


    /**
     * Reloads the list box depending on the value of DisplayName check box
     *
     * @param listBox          The JList to relaod
     * @param model            The model of the given list
     * @param useDisplayName   Use Displayable in the list when checked,
     *                         use internal naming when unchecked
     * @param sortList         The sorting flag
     */
    protected void reloadList(JList listBox, DefaultListModel model,
                              boolean useDisplayName, boolean sortList) {
        // An empty model has nothing to reorder, and returning early also leaves the current
        // selection untouched.
        if (model.isEmpty()) {
            return;
        }

        Object[] values = model.toArray();

        if (values == null || values.length == 0) {
            return;
        }

        // The selection is captured before the model is cleared, because clearing drops it; it is
        // restored by value afterwards.
        Object[] selectedValues = listBox.getSelectedValues();

        // Empty the list, we are sorting
        model.removeAllElements();

        // Sort before putting values in the list
        int length = values.length;
        if (sortList) {
            // Builds one sort key per entry, parallel to values: the display or internal name of
            // each descriptor, or "Relation"/"relation" for the placeholder, matching what the
            // renderers show.
            String[] sortedValues = new String[length];

            for (int i = 0; i < length; i++) {
                if (useDisplayName) {
                    if (values[i] instanceof IMANPropertyDescriptor) {
                        sortedValues[i] = ((IMANPropertyDescriptor) values[i]).getDisplayName();
                    } else {
                        sortedValues[i] = "Relation";
                    }
                } else {
                    if (values[i] instanceof IMANPropertyDescriptor) {
                        sortedValues[i] = ((IMANPropertyDescriptor) values[i]).getName();
                    } else {
                        sortedValues[i] = "relation";
                    }
                }
            }

            // ArraySorter.sortByIndex orders the original entries by their keys, returning the
            // entries themselves so the model keeps holding descriptors.
            Vector sortedVector = ArraySorter.sortByIndex(values, sortedValues, true);

            // Put the sorted values into the list
            for (int i = 0; i < length; i++) {
                model.addElement(sortedVector.elementAt(i));
            }
        }
        // For the selected list, just put elements in the order they appear
        else {
            // Entries go back in their previous order, so reloading only changes how they are
            // drawn.
            for (int i = 0; i < length; i++) {
                model.addElement(values[i]);
            }
        }

        // Each previously selected value is found again with indexOf, reselected and scrolled into
        // view; values no longer present are skipped.
        if (selectedValues != null && selectedValues.length > 0) {
            for (int i = 0; i < selectedValues.length; i++) {
                int index = model.indexOf(selectedValues[i]);
                if (index >= 0) {
                    listBox.addSelectionInterval(index, index);
                    listBox.ensureIndexIsVisible(index);
                }
            }
        }

        // Revalidation makes the list lay out again for the new label widths.
        listBox.revalidate();
    }


    /**
     * Transfers selected values to the add list
     */
    protected void addToSelectedList(IMANTypesTree typeTree, JList selectedListBox,
            DefaultListModel selectedListModel) {
        // The selection is read from the panel's typeTree field.
        TreePath treePath = this.typeTree.getSelectionPath();

        if (treePath == null) {
            return;
        }

        int treeLevel = treePath.getPathCount();

        // A path count of 3 is root, child and grandchild; only such nodes are taken as
        // properties, and their user object is cast to IMANPropertyDescriptor.
        if (treeLevel != 3) {
            return;
        }

        DefaultMutableTreeNode selectedNode =
                (DefaultMutableTreeNode) treePath.getLastPathComponent();

        IMANPropertyDescriptor pd = (IMANPropertyDescriptor)
                selectedNode.getUserObject();

        // Check whether the property already exists in the list
        if (!selectedListModel.contains(pd)) {
            selectedListModel.addElement(pd);
        }

        // Revalidate or it would not update
        selectedListBox.validate();
    }

    /**
     * Transfers selected values to the add list
     */
    protected void addToSelectedList(JList availableListBox, JList selectedListBox,
            DefaultListModel selectedListModel) {

        // Several values may be selected; they are appended after the existing entries in the
        // order getSelectedValues returns them.
        Object[] values = availableListBox.getSelectedValues();

        if (values == null || values.length == 0) {
            return;
        }

        // First check whether the property is already in the ADD list
        for (int i = 0; i < values.length; i++) {
            // Entries already in the selected list are skipped, so repeated adds never duplicate a
            // column.
            if (!selectedListModel.contains(values[i])) {
                selectedListModel.addElement(values[i]);
            }
        }

        selectedListBox.validate();
    }


    /**
     * Performs the up and down button actions
     *
     * @param direction The move direction passed to Utilities.move
     */
    protected void moveValue(int direction) {
        // Does nothing with an empty selection; otherwise the selected indices and the direction
        // value go to Utilities.move.
        if (selectedListBox.isSelectionEmpty()) {
            return;
        }

        // Find positions of selected items
        int[] items = selectedListBox.getSelectedIndices();

        // The actual moving
        Utilities.move(selectedListBox, items, direction, true);
    }


    /**
     * Validates all buttons in the panel
     */
    protected void validateButtons() {
        // Empty list disables Remove; this never enables it, which is left to the selection
        // listener. Finish is enabled exactly when at least one column is chosen.
        boolean isEmpty = selectedListModel.isEmpty();

        if (isEmpty) {
            removeButton.setEnabled(false);
        }

        // The inherited wizardPanel may be null, in which case only the panel's own button is
        // updated.
        if (wizardPanel != null) {
            wizardPanel.getFinishButton().setEnabled(!isEmpty);
        }
    }

    ///////////////////////////////////////////////////////////////////
    // HELPER METHODS
    ///////////////////////////////////////////////////////////////////

    /**
     * Sets the buttons depending on the state of the wizard.
     */
    private void setButtons() {
        // Without a wizard there are no buttons to set.
        if (wizardPanel == null) {
            return;
        }

        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(true);
        wizardPanel.getFinishButton().setEnabled(!selectedListModel.isEmpty());
        wizardPanel.getNextButton().setEnabled(false);
    }

    /**
     * This is for AWC type display
     */
    private void initializeTypesTree() {
        // Created once, on the first setType call, because the tree is built from the session,
        // which the constructor never sets; later calls return here.
        if (typeTree != null) {
            return;
        }

        typeTree = new IMANTypesTree(session);
        // Shows only displayable properties, starts hidden and starts in display-name mode to
        // match the check box default.
        typeTree.setShowDisplayablePropertiesOnly(true);
        typeTree.setVisible(false);
        typeTree.setUseDisplayableName(true);
        // A click enables Add only for a node at path count 3, the level addToSelectedList
        // accepts, and a double click on such a node adds it at once.
        typeTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TreePath treePath = typeTree.getSelectionPath();

                if (treePath == null) {
                    addButton.setEnabled(false);
                    return;
                }

                int treeLevel = treePath.getPathCount();

                if (treeLevel != 3) {
                    addButton.setEnabled(false);
                    return;
                } else {
                    addButton.setEnabled(true);
                }

                if (e.getClickCount() == 2) {
                    addToSelectedList(typeTree, selectedListBox, selectedListModel);
                    validateButtons();
                }
            }
        });

        // The tree is placed into the scroll pane created in the constructor, then validated and
        // repainted so it appears without further layout.
        typeTreeScrollPane.getViewport().add(typeTree);
        typeTreeScrollPane.validate();
        typeTreeScrollPane.repaint();
    }
}
