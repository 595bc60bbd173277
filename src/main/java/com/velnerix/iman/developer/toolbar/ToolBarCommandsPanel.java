/*
 * Builds a two-sided editor for an application's toolbar. The left side is a tree of the commands
 * available to the session's group and role, with the commands hidden by site preferences pruned
 * out. The right side is an ordered list seeded from the toolbar's visible components. The add and
 * remove buttons move commands between the two, and the up, down and separator buttons reorder the
 * list model. Toggles of one ButtonGroup are kept in one contiguous run and are moved as a unit.
 * Selection listeners on the tree and the list re-run the validation methods that enable each
 * button, and getCommands hands back the final order.
 */
package com.velnerix.iman.developer.toolbar;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AbstractBrowserButton;
import com.velnerix.iman.commandsuppression.commandstree.CSCommandsTree;
import com.velnerix.iman.commandsuppression.commandstree.CSCommandsTreeNode;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Panel used to gather commands for the application toolbar.
 */
public class ToolBarCommandsPanel extends JPanel {

    /**
     * Maps an action command to the AbstractButton held by a tree leaf. It is filled after hidden
     * commands are pruned, so pruned commands are absent. List seeding, the renderer's text
     * fallback and isNonCommandComponent all look commands up here.
     */
    protected Hashtable availableToolBarButtons = new Hashtable();
    /**
     * Created in buildApplicationCommandsPanel; its leaf user objects are the same button
     * instances stored in availableToolBarButtons.
     */
    protected CSCommandsTree commandsTree;

    // JButtons
    protected JButton removeButton;
    /**
     * The add button is the only control that acts on the tree. The remove, up, down and separator
     * buttons act on the selected list and are switched together by setButtonState.
     */
    protected JButton addButton;
    protected JButton upButton;
    protected JButton downButton;
    protected JButton sepButton;

    protected JList availableList;
    protected JList selectedList;
    /**
     * Holds the toolbar order being edited: JSeparator instances, AbstractButtons and any other
     * component taken from the toolbar.
     */
    private DefaultListModel selectedListModel;
    /**
     * Both fonts are null until the first list cell is rendered, when CommandsCellRenderer derives
     * them once and then reuses them.
     */
    private Font font = null;
    private Font separatorFont = null;

    /**
     * Source of every title, icon, tooltip and message text. It must be loaded before
     * buildApplicationCommandsPanel runs.
     */
    private Registry registry;
    /**
     * Set from the application inside buildApplicationCommandsPanel and later read by
     * removeHiddenCommands for preference lookups.
     */
    private IMANSession session;
    /**
     * Owner window for every warning box posted while the list is edited.
     */
    private Frame parentFrame;

    public ToolBarCommandsPanel(AbstractAIFUIApplication app) {
        // Save the desktop.
        parentFrame = app.getDesktop();
        initializePanel(app);
    }

    /**
     * Initialize the panel
     * 
     * @param app
     *            - the application whose toolbar commands are shown.
     */
    private void initializePanel(AbstractAIFUIApplication app) {

        // Loaded before the panel is built, because building reads every label, icon and tooltip
        // from this registry.
        registry = Registry
            .getRegistry("com.velnerix.iman.developer.toolbar.toolbar");

        add("top.bind.center", buildApplicationCommandsPanel(app));

    }

    /**
     * Builds the whole editor and sets the fields that every other method relies on, so it has to
     * run before any button can fire.
     */
    public JPanel buildApplicationCommandsPanel(AbstractAIFUIApplication app) {
        String appName = app.getClass().getName();
        String group = null;
        String role = null;
        // If a lookup fails, the stack trace is printed and construction goes on. Group and role
        // then stay null, and role is also null when the session has no role object.
        try {
            session = (IMANSession) app.getSession();
            group = session.getGroup().getFullName();
            IMANComponentRole role_object = session.getRole();
            if (role_object != null) {
                role = role_object.getProperty("role_name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The order of these steps matters. The tree is rebuilt, then pruned of hidden commands,
        // and only then are its leaves collected into availableToolBarButtons, so pruned commands
        // cannot be matched or added.
        commandsTree = new CSCommandsTree(session);
        commandsTree.rebuildTree(app, appName, group, role);
        removeHiddenCommands(appName, group, role, commandsTree);
        // A selection change re-checks the add button, and a double-click on a leaf triggers it.
        CommandsTreeEventHandler treeListener = new CommandsTreeEventHandler();
        commandsTree.addTreeSelectionListener(treeListener);
        commandsTree.addMouseListener(new CommandsMouseEventHandler());

        JPanel availablePanel = new JPanel(new HorizontalLayout());
        availablePanel.setBorder(new TitledBorder(BorderFactory
            .createEtchedBorder(), registry.getString("availableCommands.TITLE")));
        // Same fixed preferred size as the selected-commands panel, so the two columns line up.
        availablePanel.setPreferredSize(new Dimension(200, 250));
        availablePanel.add("unbound.bind.center.center",
            new JScrollPane(commandsTree));

        JPanel controlPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        // Starts disabled. validateRightButton enables it once a node below the root is selected.
        addButton = new JButton(registry.getImageIcon("addButton.ICON"));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setEnabled(false);
        addButton.setToolTipText(registry.getString("addButton.TIP"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addToSelectedCommands();
                // Validate buttons.
                validateButtons();
            }
        });
        removeButton = new JButton(registry.getImageIcon("removeButton.ICON"));
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton.setEnabled(false);
        removeButton.setToolTipText(registry.getString("removeButton.TIP"));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // No explicit validation is needed here. The new selection set by
                // removeFromSelectedCommands fires the list listener, and an emptied list disables
                // the buttons directly.
                removeFromSelectedCommands();
            }
        });
        controlPanel.add("top.nobind.center.center", addButton);
        controlPanel.add("top.nobind.center.center", removeButton);

        selectedListModel = new DefaultListModel();
        selectedList = new JList(selectedListModel);
        selectedList.setCellRenderer(new CommandsCellRenderer());
        // Single selection, because the up, down, remove and separator actions each work on one
        // index.
        selectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Walks the tree in preorder and casts each leaf's user object to AbstractButton. When two
        // leaves share an action command, the later one overwrites the earlier.
        Enumeration enumData = ((DefaultMutableTreeNode) commandsTree.getModel()
            .getRoot()).preorderEnumeration();
        DefaultMutableTreeNode node = null;
        while (enumData.hasMoreElements()) {
            node = (DefaultMutableTreeNode) enumData.nextElement();
            if (node.isLeaf()) {
                AbstractButton user_object = (AbstractButton) node
                    .getUserObject();
                availableToolBarButtons.put(user_object.getActionCommand(),
                    user_object);
            }
        }

        // Get the toolbar from the application
        JToolBar toolbar = app.getApplicationToolBar();
        // Only visible toolbar components are kept, in toolbar order. For example, [Open,
        // separator, a hidden button, a label] becomes [Open, separator, label].
        int count = toolbar.getComponentCount();
        Vector vector = new Vector();
        Component[] components = null;
        Object component = null;
        for (int i = 0; i < count; i++) {
            component = toolbar.getComponent(i);
            if (component != null && ((Component) component).isVisible()) {
                vector.addElement(component);
                component = null;
            }
        }
        component = null;
        if (vector.size() > 0) {
            components = (Component[]) vector.toArray(new Component[vector
                .size()]);
        } else {
            components = new Component[0];
        }
        vector = null;
        component = null;
        // Each toolbar button is replaced by the tree's button with the same action command, when
        // one exists. The list then holds the very objects the tree hands out, so contains() in
        // addToSelectedCommands catches duplicates. A button with an unknown command is kept as
        // is, and isNonCommandComponent treats it as a non-command entry.
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JSeparator) {
                selectedListModel.addElement(components[i]);
            } else if (components[i] instanceof AbstractButton) {
                String actionCommand = ((AbstractButton) components[i])
                    .getActionCommand();
                component = availableToolBarButtons.get(actionCommand);
                if (component != null) {
                    selectedListModel.addElement(component);
                } else {
                    selectedListModel.addElement(components[i]);
                }
            } else {
                selectedListModel.addElement(components[i]);
            }
        }
        selectedList.repaint();
        selectedList.validate();
        ToolBarListSelectionListener toolBarListSelectionListener = new ToolBarListSelectionListener();
        // From here on, every change of the list selection re-runs validateButtons.
        selectedList.addListSelectionListener(toolBarListSelectionListener);

        JPanel panel = new JPanel(new HorizontalLayout());
        panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
            registry.getString("selectedCommands.TITLE")));
        panel.setPreferredSize(new Dimension(200, 250));
        panel.add("unbound.bind.center.center", new JScrollPane(
            selectedList));

        JPanel upDownPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        upButton = new JButton(registry.getImageIcon("up.ICON"));
        upButton.setEnabled(false);
        upButton.setMargin(new Insets(0, 0, 0, 0));
        upButton.setToolTipText(registry.getString("upButton.TIP"));
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveUp();
            }
        });
        // A text button whose mnemonic also comes from sepButton.NAME, with 'S' as the default. It
        // is drawn bold in the panel's font and size.
        sepButton = new JButton(registry.getString("sepButton.NAME"));
        sepButton.setEnabled(false);
        sepButton.setMargin(new Insets(0, 0, 0, 0));
        sepButton.setToolTipText(registry.getString("separator.TIP"));
        sepButton.setMnemonic(registry.getChar("sepButton.NAME", 'S'));
        Font f = getFont();
        Font boldFont = new Font(f.getName(), Font.BOLD, f.getSize());
        sepButton.setFont(boldFont);
        sepButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addSeparator();
            }
        });
        downButton = new JButton(registry.getImageIcon("down.ICON"));
        downButton.setEnabled(false);
        downButton.setMargin(new Insets(0, 0, 0, 0));
        downButton.setToolTipText(registry.getString("downButton.TIP"));
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveDown();
            }
        });
        upDownPanel.add("top.nobind.center.center", upButton);
        upDownPanel.add("top.nobind.center.center", sepButton);
        upDownPanel.add("top.nobind.center.center", downButton);

        // Four columns from left to right: tree, add and remove, selected list, then up, separator
        // and down.
        JPanel mainPanel = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
        mainPanel.add("left.nobind.center.center", availablePanel);
        mainPanel.add("left.nobind.center.center", controlPanel);
        mainPanel.add("left.nobind.center.center", panel);
        mainPanel.add("left.nobind.center.center", upDownPanel);

        return mainPanel;
    }

    /**
     * Returns the commands selected by the user.
     */
    public Vector getCommands() {
        // Copies the list in order, keeping separators, AbstractButtons and
        // AbstractBrowserButtons. Entries of any other type, such as a JLabel, are left out.
        Vector vector = null;
        Object component = null;
        int count = selectedListModel.getSize();
        vector = new Vector(count);

        component = null;
        for (int i = 0; i < count; i++) {
            component = selectedListModel.elementAt(i);
            if (component instanceof JSeparator) {
                vector.addElement(component);
            } else if (component instanceof AbstractButton) {
                vector.addElement(component);
            } else if (component instanceof AbstractBrowserButton) {
                vector.addElement(component);
            }
        }
        return vector;
    }

    /**
     * Adds a separator to the commands.
     */
    protected void addSeparator() {
        // Inserts right after the selected row and selects the new separator, which fires
        // validateButtons. With no selection the index is -1, so the separator goes to position 0.
        // For example, with row 2 selected it lands at 3.
        int index = selectedList.getSelectedIndex();
        JSeparator sep = new JSeparator();
        selectedListModel.insertElementAt(sep, index + 1);
        selectedList.setSelectedIndex(index + 1);
        selectedList.repaint();
        selectedList.validate();
    }

    /**
     * Adds the selected commands in the tree to the selected commands.
     */
    protected void addToSelectedCommands() {
        // Relies on the add button being enabled only while the tree has a selection, because
        // getSelectionPaths returns null when nothing is selected.
        TreePath[] paths = commandsTree.getSelectionPaths();
        int length = paths.length;
        DefaultMutableTreeNode node = null;
        Vector commands = new Vector();

        // A leaf contributes its own button, and an inner node contributes every leaf below it
        // through getCommandsForNode. If a folder and one of its leaves are both selected, that
        // leaf is collected twice, and the second copy is reported as a duplicate.
        for (int i = 0; i < length; i++) {
            node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
            if (node.isLeaf()) {
                commands.add(node.getUserObject());
            } else {
                Vector vt = getCommandsForNode(node, null);
                int size = vt.size();
                for (int k = 0; k < size; k++) {
                    commands.add(vt.elementAt(k));
                }
            }
        }

        Enumeration enumData = commands.elements();
        AbstractButton cmdName = null;
        // Starts at the old list size, where the first plain append lands, and is selected when no
        // duplicate was found. For example, adding A and B to a four-entry list puts them at 4 and
        // 5 and selects 4. A toggle inserted into its group moves index to that position.
        int index = selectedListModel.size();
        // Collects the names of commands already in the list. A line break goes in once the text
        // passes breakCount times 80 characters: at a length of 85 the next name starts a new
        // line, and the next break waits until the text passes 160.
        StringBuffer sbuf = new StringBuffer();
        boolean alreadyAllocated = false;
        int breakCount = 1;

        while (enumData.hasMoreElements()) {
            cmdName = (AbstractButton) enumData.nextElement();
            if (selectedListModel.contains(cmdName)) {
                // User has added the same command
                if (sbuf.length() <= 0) {
                    sbuf.append(cmdName.getText());
                } else if (sbuf.length() > (breakCount * 80)) {
                    // Line too long, continue the message on a new line.
                    sbuf.append("\n" + cmdName.getText());
                    breakCount += 1;
                } else {
                    sbuf.append(", " + cmdName.getText());
                }
            } else if (isToggle(cmdName)) { // Toggle buttons are kept next to
                // buttons of the same group.
                AbstractButton existingButton = null;
                alreadyAllocated = false;
                // Inserts the toggle in front of the first toggle of its ButtonGroup, so the group
                // stays contiguous. A toggle with no group, or one whose group is not yet listed,
                // is appended.
                for (int i = 0; i < selectedListModel.size(); i++) {
                    Object objInList = selectedListModel.elementAt(i);
                    if (!isSeparator(objInList) && isToggle(objInList)) {
                        existingButton = (AbstractButton) objInList;
                        // If this is a part of the same group insert it in
                        // front of it.
                        if (isSameGroup(cmdName, existingButton)) {
                            alreadyAllocated = true;
                            index = i;
                            selectedListModel.add(i, cmdName);
                            break;
                        }
                    }
                }
                if (!alreadyAllocated) {
                    selectedListModel.addElement(cmdName);
                    alreadyAllocated = false;
                }
            } else {
                selectedListModel.addElement(cmdName);
            }
        }
        // Display a message only if reqd.
        if (sbuf.length() > 0) {
            MessageBox.post(parentFrame, new StringBuffer().append(
                registry.getString("addCommandsError.MSG")).append("\n\n")
                .append(sbuf.toString()).toString(), registry
                    .getString("addCommandsError.TITLE"),
                MessageBox.WARNING);
        } else {
            selectedList.setSelectedIndex(index);
        }
    }

    /**
     * Moves the selected commands down.
     */
    protected void moveDown() {
        // Covers three cases: a plain item or separator hopping over a toggle run, a whole run
        // moving when its last member is selected, and otherwise a swap with the next entry.
        boolean alreadyPlaced = false;
        int size = selectedListModel.getSize();
        int selected = selectedList.getSelectedIndex();
        if (selected >= 0 && selected < (size - 1)) {
            Object selectedItem = selectedListModel.elementAt(selected);
            Object nextObj = selectedListModel.elementAt(selected + 1);

            // The selected item is a separator or plain command and the next entry is a toggle.
            // The item skips the toggle's whole run. For example, in [A, T1, T2, B] with A
            // selected, the run spans 1 to 2, insert_index is 0 + 2 = 2, and removing A then
            // inserting it gives [T1, T2, A, B].
            if ((isSeparator(selectedItem) && isToggle(nextObj))
                || (!isSeparator(selectedItem) && !isToggle(selectedItem) && isToggle(nextObj))) {
                // Non toggle <->toggle combination
                // This combination would require a moving as a group.
                MessageBox.post(parentFrame, registry
                    .getString("movingAsAGroup.MSG"), registry
                    .getString("movingAsAGroup.TITLE"),
                    MessageBox.WARNING);

                int start_index = getButtonGroupStartIndex(nextObj);
                int end_index = getButtonGroupEndIndex(nextObj);
                // Adjust the index to reflect the moving one.
                int insert_index = selected + end_index - start_index + 1;
                selectedListModel.remove(selected);
                selectedListModel.insertElementAt(selectedItem, insert_index);
                alreadyPlaced = true;

            } else if (isToggle(selectedItem)) {
                int start_index = getButtonGroupStartIndex(selectedItem);
                int end_index = getButtonGroupEndIndex(selectedItem);
                // If the current button in last in the group, we are trying to
                // move the whole group.
                if (selected == end_index) {
                    if (isToggle(nextObj)
                        && !isSameGroup((AbstractButton) selectedItem,
                            (AbstractButton) nextObj)) {
                        // Move as a group.
                        MessageBox.post(parentFrame, registry
                            .getString("movingAsAGroup.MSG"), registry
                            .getString("movingAsAGroup.TITLE"),
                            MessageBox.WARNING);
                        int next_start_index = getButtonGroupStartIndex(nextObj);
                        int next_end_index = getButtonGroupEndIndex(nextObj);
                        // Run lengths are taken before removal. For example, in [T1, T2, U1, U2]
                        // with T2 selected, T spans 0 to 1 and U spans 2 to 3, so removing T
                        // leaves [U1, U2], and inserting at 0 + 2 gives [U1, U2, T1, T2].
                        Object[] objs = removeRange(start_index, end_index);
                        insertElements(objs, start_index + next_end_index
                            - next_start_index + 1);
                        alreadyPlaced = true;

                    } else if (!isToggle(nextObj)) {
                        MessageBox.post(parentFrame, registry
                            .getString("movingAsAGroup.MSG"), registry
                            .getString("movingAsAGroup.TITLE"),
                            MessageBox.WARNING);
                        // The next entry is a separator or plain item, so the run moves one step.
                        // For example, [T1, T2, S] with T2 selected becomes [S, T1, T2].
                        Object[] objs = removeRange(start_index, end_index);
                        insertElements(objs, start_index + 1);
                        alreadyPlaced = true;
                    }
                }
            }
            // Plain swap: the item goes one place down.
            if (!alreadyPlaced) {
                selectedListModel.removeElementAt(selected);
                selectedListModel.insertElementAt(selectedItem, selected + 1);
            }
            // Reselects the moved item wherever it ended up, which fires validateButtons for its
            // new position.
            selectedList.setSelectedValue(selectedItem, true);
            // If it has become the last one, disable the down button
            if ((selected + 1) == (size - 1)) {
                downButton.setEnabled(false);
            }
            selectedList.validate();
            selectedList.repaint();
        }
    }

    /**
     * Moves the selected commands up.
     */
    protected void moveUp() {
        // Mirrors moveDown. A plain item hops over a toggle run above it, a run moves as a unit
        // when its first member is selected, and otherwise the item swaps with the previous entry.
        boolean alreadyPlaced = false;
        int selected = selectedList.getSelectedIndex();
        if (selected > 0) {
            Object selectedItem = selectedListModel.elementAt(selected);
            Object prevObj = selectedListModel.elementAt(selected - 1);

            if ((isSeparator(selectedItem) && isToggle(prevObj))
                || (!isSeparator(selectedItem) && !isToggle(selectedItem) && isToggle(prevObj))) {
                // Non toggle <->toggle combination
                // This combination would require a moving as a group.
                MessageBox.post(parentFrame, registry
                    .getString("movingAsAGroup.MSG"), registry
                    .getString("movingAsAGroup.TITLE"),
                    MessageBox.WARNING);
                // The item goes to the start of the run above it. For example, in [T1, T2, A] with
                // A selected, the run starts at 0, so the list becomes [A, T1, T2].
                int start_index = getButtonGroupStartIndex(prevObj);
                selectedListModel.remove(selected);
                selectedListModel.insertElementAt(selectedItem, start_index);
                alreadyPlaced = true;

            } else if (isToggle(selectedItem)) {
                int start_index = getButtonGroupStartIndex(selectedItem);
                int end_index = getButtonGroupEndIndex(selectedItem);

                // If the current button in the first one in the group then we
                // are
                // trying to move a group.
                if (selected == start_index) {
                    if (isToggle(prevObj)
                        && !isSameGroup((AbstractButton) selectedItem,
                            (AbstractButton) prevObj)) {
                        // Move as a group.
                        MessageBox.post(parentFrame, registry
                            .getString("movingAsAGroup.MSG"), registry
                            .getString("movingAsAGroup.TITLE"),
                            MessageBox.WARNING);
                        // The run is put where the run above it starts. For example, in [U1, U2,
                        // T1, T2] with T1 selected, removing T at 2 to 3 and inserting at 0 gives
                        // [T1, T2, U1, U2].
                        int prev_start_index = getButtonGroupStartIndex(prevObj);
                        Object[] objs = removeRange(start_index, end_index);
                        insertElements(objs, prev_start_index);
                        alreadyPlaced = true;

                    } else if (!isToggle(prevObj)) {
                        MessageBox.post(parentFrame, registry
                            .getString("movingAsAGroup.MSG"), registry
                            .getString("movingAsAGroup.TITLE"),
                            MessageBox.WARNING);
                        // The entry above is a separator or plain item, so the run moves up one
                        // step. For example, [S, T1, T2] with T1 selected becomes [T1, T2, S].
                        Object[] objs = removeRange(start_index, end_index);
                        insertElements(objs, start_index - 1);
                        alreadyPlaced = true;
                    }
                }
            }
            if (!alreadyPlaced) {
                selectedListModel.removeElementAt(selected);
                selectedListModel.insertElementAt(selectedItem, selected - 1);
            }
            selectedList.setSelectedValue(selectedItem, true);
            // If it has become the first one, disable the up button
            if ((selected - 1) == 0) {
                upButton.setEnabled(false);
            }
            selectedList.validate();
            selectedList.repaint();
        }
    }

    /**
     * Removes the selected commands.
     */
    protected void removeFromSelectedCommands() {
        // removeElement drops the first entry equal to the selected value. Every separator is its
        // own JSeparator object, so only the chosen one goes.
        Object selectedItem = selectedList.getSelectedValue();
        int index = selectedList.getSelectedIndex();
        selectedListModel.removeElement(selectedItem);

        int size = selectedListModel.getSize();
        // If the last element has been removed then have to manually select the
        // next element.
        if (size != 0) {
            // After a removal, the same index holds the following entry. When the removed entry
            // was last, the new last entry is selected instead. For example, removing row 2 of 3
            // leaves size 2, so row 1 is selected.
            if (index == size) {
                selectedList.setSelectedIndex(index - 1);
            } else {
                selectedList.setSelectedIndex(index);
            }
        } else {
            // Reset the component enable state.
            setButtonState(false);
        }
    }

    /**
     * Returns all the commands under this node. The passed in node may not be a leaf node.
     */
    private Vector getCommandsForNode(DefaultMutableTreeNode node, Vector vt) {

        // Depth-first walk that appends leaf user objects in child order. The same vector is
        // passed down the recursion, and the first caller passes null to start a new one.
        DefaultMutableTreeNode currentNode = null;

        if (vt == null) {
            vt = new Vector();
        }

        Enumeration enumData = node.children();
        currentNode = null;
        while (enumData.hasMoreElements()) {
            currentNode = (DefaultMutableTreeNode) enumData.nextElement();
            if (currentNode.isLeaf()) {
                vt.addElement(currentNode.getUserObject());
            } else {
                vt = getCommandsForNode(currentNode, vt);
            }
        }

        return vt;
    }

    /**
     * Check to see if the two passed in buttons belong to the same group.
     */
    private boolean isSameGroup(AbstractButton firstButton,
        AbstractButton secondButton) {
        boolean isFlag = false;

        // Both models are cast to DefaultButtonModel to read their ButtonGroup. Two toggles with
        // no group never count as the same group.
        DefaultButtonModel firstButtonModel = (DefaultButtonModel) firstButton
            .getModel();
        DefaultButtonModel secondButtonModel = (DefaultButtonModel) secondButton
            .getModel();
        ButtonGroup firstGroup = firstButtonModel.getGroup();
        ButtonGroup secondGroup = secondButtonModel.getGroup();
        if ((firstGroup != null) && (secondGroup != null)
            && firstGroup.equals(secondGroup)) {
            isFlag = true;
        }

        return isFlag;
    }

    /**
     * Reads a comma-separated list of action commands from a site preference and removes the
     * matching nodes from the tree. The key has the form app, group, role and HIDDEN_COMMANDS,
     * with each part joined by two backslash characters; a null group or role is appended as the
     * text "null".
     */
    private void removeHiddenCommands(String applcationTitle, String groupName,
        String roleName, CSCommandsTree cmdTree) {
        IMANPreferenceService prefService = null;
        String mergedCommandString = null;
        String appName = null;
        String grpName = null;
        String rName = null;
        grpName = groupName;
        rName = roleName;
        appName = applcationTitle;
        String tempStr = new StringBuffer().append(appName).append("\\\\")
            .append(grpName).append("\\\\").append(rName).append("\\\\")
            .append("HIDDEN_COMMANDS").toString();

        try {
            prefService = session.getPreferenceService();
            // 1st option look exactly for that (of currently active) app, group
            // role
            mergedCommandString = prefService.getString(IMANPreferenceService.IMAN_preference_site, tempStr);
            // A preference string of length zero counts as not found, and the next, more general
            // key is tried.
            if (mergedCommandString.length() == 0) {
                // 2nd option look for that app and group with any role
                String mergedCommandString2 = prefService.getString(IMANPreferenceService.IMAN_preference_site,
                    new StringBuffer().append(appName).append("\\\\").append(
                        grpName).append("\\\\").append("*").append("\\\\")
                        .append("HIDDEN_COMMANDS").toString());
                mergedCommandString = mergedCommandString2;
            }
            if (mergedCommandString.length() == 0) {
                // Nothing found for the group itself, so walk up through
                // its parent groups
                int grpSeparatorIndex = grpName.indexOf('.', 0);
                int startGrpIndex = 0;
                int endGrpIndex = grpName.length();
                // get each new parent and try the role, then any role
                while (grpSeparatorIndex != -1) {

                    startGrpIndex = grpSeparatorIndex + 1;
                    endGrpIndex = grpName.length();
                    String tempGrp = grpName.substring(startGrpIndex,
                        endGrpIndex);
                    mergedCommandString = prefService.getString(IMANPreferenceService.IMAN_preference_site,
                        new StringBuffer().append(appName).append("\\\\")
                            .append(tempGrp).append("\\\\").append(rName)
                            .append("\\\\").append("HIDDEN_COMMANDS")
                            .toString());
                    if (mergedCommandString.length() != 0) {
                        break;
                    } else {
                        mergedCommandString = prefService.getString(IMANPreferenceService.IMAN_preference_site,
                            new StringBuffer().append(appName).append("\\\\")
                                .append(tempGrp).append("\\\\").append("*")
                                .append("\\\\").append("HIDDEN_COMMANDS")
                                .toString());
                        if (mergedCommandString.length() != 0) {
                            break;
                        } else {
                            grpSeparatorIndex = grpName.indexOf('.',
                                startGrpIndex);
                        }
                    }

                }
            }
        } catch (Exception e) {
            // On failure the error is shown and logged, and whatever value was already fetched is
            // still used below.
            MessageBox.post(e);
            e.printStackTrace();
        }
        String commands[] = null;
        // Tokens are not trimmed, so each one has to equal a node's action command exactly, spaces
        // included.
        if (mergedCommandString != null && mergedCommandString.length() > 0) {
            StringTokenizer tokenizer = new StringTokenizer(
                mergedCommandString, ",");
            commands = new String[tokenizer.countTokens()];
            int count = 0;
            while (tokenizer.hasMoreTokens()) {
                commands[count] = tokenizer.nextToken();
                count++;
            }
            DefaultTreeModel treeModel = (DefaultTreeModel) cmdTree.getModel();
            for (int i = 0; i < commands.length; i++) {
                removeNode(treeModel, (CSCommandsTreeNode) treeModel.getRoot(),
                    commands[i]);
            }
        }

    }

    /**
     * Removes every node at any depth whose action command equals cmdString. A matched node goes
     * with its whole subtree, and only unmatched nodes are searched further. The children are
     * copied into a list first, because removing nodes while walking the live child enumeration
     * would disturb the walk. Removing through the model lets the tree view update.
     */
    private void removeNode(DefaultTreeModel model,
        CSCommandsTreeNode currentRoot, String cmdString) {
        CSCommandsTreeNode node = null;
        Enumeration enumObj = Collections.enumeration(Collections.list(currentRoot.children()));
        while (enumObj.hasMoreElements()) {
            node = (CSCommandsTreeNode) enumObj.nextElement();
            if (node.getActionCommand().equals(cmdString)) {
                model.removeNodeFromParent(node);
            } else {
                removeNode(model, node, cmdString);
            }
        }
    }

    /**
     * Switches the four list-side buttons together. The add button is handled on its own by
     * validateRightButton.
     */
    private void setButtonState(boolean state) {
        removeButton.setEnabled(state);
        upButton.setEnabled(state);
        downButton.setEnabled(state);
        sepButton.setEnabled(state);
    }

    /**
     * Validates the button sate.
     */
    private void validateButtons() {

        // Enables all four list-side buttons, then turns off the ones that do not apply. Down is
        // off on the last row, up on the first, remove on non-command entries, and separator
        // between two toggles of one group so a run is never split. With no selection on a
        // non-empty list, the index is -1 and all four stay enabled. For example, in [T1, T2] from
        // one group with T1 selected, up and separator go off.
        int size = selectedListModel.getSize();
        // Check if there are any elements left to remove.
        if (size <= 0) {
            setButtonState(false);
        } else {
            int index = selectedList.getSelectedIndex();
            setButtonState(true);

            // If this is the last value in the list then disable the down
            // button.
            if (index == (size - 1)) {
                downButton.setEnabled(false);
            }
            // If we are on the first value disable the up button.
            if (index == 0) {
                upButton.setEnabled(false);
            }
            // If this is a non command component, there is no need to check
            // for the removal of a separator.
            if (index >= 0) {
                Object item = selectedListModel.elementAt(index);
                if (isNonCommandComponent(item)) {
                    removeButton.setEnabled(false);
                } else {
                    // Check if the separator is between a group of toggles.
                    if (isToggle(item) && (index < size - 1)) {
                        Object nextObj = selectedListModel.elementAt(index + 1);
                        // If so disable the separator button.
                        if (isToggle(nextObj)
                            && isSameGroup((AbstractButton) item,
                                (AbstractButton) nextObj)) {
                            sepButton.setEnabled(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Validates the add button.
     */
    private void validateRightButton() {
        // Only the first selected path is checked. The root, at level 0, cannot be added.
        if (commandsTree.getSelectionModel().getSelectionCount() <= 0) {
            addButton.setEnabled(false);
        } else {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) commandsTree
                .getSelectionModel().getSelectionPath().getLastPathComponent();
            // A level of zero implies it is the tree root.
            if (node.getLevel() > 0) {
                addButton.setEnabled(true);
            } else {
                addButton.setEnabled(false);
            }
        }
    }

    /**
     * JToggleButton also covers its subclasses JCheckBox and JRadioButton.
     */
    private boolean isToggle(Object item) {
        boolean isFlag = false;

        if (item instanceof JToggleButton || item instanceof JCheckBoxMenuItem
            || item instanceof JRadioButtonMenuItem) {
            isFlag = true;
        }
        return isFlag;
    }

    private boolean isSeparator(Object item) {
        boolean isFlag = false;

        if (item instanceof JSeparator) {
            isFlag = true;
        }
        return isFlag;

    }

    /**
     * True for a JLabel and for a button whose action command is not in availableToolBarButtons,
     * such as a toolbar button kept as is during seeding. Separators and other types give false.
     * validateButtons uses this to stop such entries from being removed.
     */
    private boolean isNonCommandComponent(Object item) {
        boolean isNonCmdComponent = false;

        String cmdStr = null;
        Object placedObj = null;
        // Look in our list of commands to see if it contains this command
        if (!isSeparator(item)) {
            if (item instanceof AbstractButton) {
                cmdStr = ((AbstractButton) item).getActionCommand();
                placedObj = availableToolBarButtons.get(cmdStr);
                if (placedObj == null) { // This is a custom made command
                    isNonCmdComponent = true;
                }
            } else if (item instanceof JLabel) {
                isNonCmdComponent = true;
            }
        }

        return isNonCmdComponent;
    }

    /**
     * Both ends are inclusive, both for the copy and for DefaultListModel.removeRange. The copied
     * entries come back in list order so they can be reinserted.
     */
    private Object[] removeRange(int from_index, int to_index) {
        Object[] objs = null;

        Vector vector = new Vector();
        for (int i = from_index; i <= to_index; i++) {
            vector.addElement(selectedListModel.elementAt(i));
        }
        selectedListModel.removeRange(from_index, to_index);
        if (vector.size() > 0) {
            objs = vector.toArray();
        }

        return objs;
    }

    /**
     * Inserts at consecutive positions starting at starting_at, so the original order of the run
     * is kept.
     */
    private void insertElements(Object[] objs, int starting_at) {
        int index = starting_at;

        for (int i = 0; i < objs.length; i++, index++) {
            selectedListModel.insertElementAt(objs[i], index);
        }
    }

    /**
     * The first index of item's run of same-group toggles. The walk back stops at a separator, a
     * non-toggle or a toggle of another group. For a separator, its own index is returned.
     * Example: [X, T1, T2, T3] gives 1 for T3.
     */
    private int getButtonGroupStartIndex(Object item) {
        int index = selectedListModel.indexOf(item);
        int return_index = index;

        if (isSeparator(item)) {
            return index;
        }

        Object prevObj = null;

        for (int i = index - 1; i >= 0; i--) {
            prevObj = selectedListModel.elementAt(i);
            if (isSeparator(prevObj)) {
                return_index = i + 1;
                break;
            } else if (isToggle(prevObj)) {
                // An ungrouped toggle matches nothing here, so its run starts at its own index.
                // When the walk reaches index 0 without stopping, the last matching index is kept;
                // in [T1, T2, T3] from one group, T3 gives 0.
                if (isSameGroup((AbstractButton) item, (AbstractButton) prevObj)) {
                    return_index = i;
                } else {
                    return_index = i + 1;
                    break;
                }
            } else {
                // Since the previous element in not a toggle type and we are
                // now moving up the list, so there will be no more valid
                // toggles so end the loop.
                return_index = i + 1;
                break;
            }
        }

        return return_index;
    }

    /**
     * The last index of item's run of same-group toggles, found the same way going forward. Toggles
     * without a group always form a run of one.
     */
    private int getButtonGroupEndIndex(Object item) {
        int index = selectedListModel.indexOf(item);
        int return_index = index;
        int listSize = selectedListModel.size();

        if (isSeparator(item)) {
            return index;
        }

        Object nextObj = null;

        // When the walk reaches the end of the list without stopping, the last matching index is
        // kept; in [T1, T2] from one group, T1 gives 1.
        for (int i = index + 1; i < listSize; i++) {
            nextObj = selectedListModel.elementAt(i);
            if (isSeparator(nextObj)) {
                return_index = i - 1;
                break;
            } else if (isToggle(nextObj)) {
                if (isSameGroup((AbstractButton) item, (AbstractButton) nextObj)) {
                    return_index = i;
                } else {
                    return_index = i - 1;
                    break;
                }
            } else {
                // Since the next element in not a toggle type (and a non
                // separator) and we are now moving down the list, so there
                // will be no more valid toggles so end the loop.
                return_index = i - 1;
                break;
            }
        }

        return return_index;
    }

    /**
     * One label is reused to draw every row. Each call resets its text, font and icon for the
     * value being shown.
     */
    private class CommandsCellRenderer extends JLabel implements
        ListCellRenderer {

        private boolean selected;

        public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {

            // The outer panel's fonts are derived once from this label's own font. The separator
            // font is bold and one point larger.
            if (font == null)
                font = getFont();
            if (separatorFont == null)
                separatorFont = new Font(font.getName(), Font.BOLD, font.getSize() + 1);

            if (value instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) value;
                String buttonText = button.getText();

                // A button without text falls back to the text of the tree button with the same
                // action command, and otherwise to the component's name.
                if (buttonText == null || buttonText.length() <= 0) {
                    JMenuItem item = (JMenuItem) (availableToolBarButtons.get(button
                        .getActionCommand()));

                    if (item != null) {
                        buttonText = item.getText();
                    } else {
                        buttonText = button.getName();
                    }
                }
                setText(buttonText);
                setFont(font);

                setIcon(button.getIcon());
            } else if (value instanceof JSeparator) {
                // Separators are shown as the fixed word "Separator" in the larger bold font.
                setText("Separator");
                setFont(separatorFont);
                setIcon(null);
            } else if (value instanceof AbstractBrowserButton) {
                AbstractBrowserButton broswerButton = (AbstractBrowserButton) value;
                if (broswerButton.getText() == null) {
                    setText(broswerButton.getName());
                } else {
                    setText(broswerButton.getText());
                }
                setFont(font);
                setIcon(broswerButton.getIcon());
            } else if (value instanceof JLabel) {
                setText(((JLabel) value).getText());
                setFont(font);
                setIcon(((JLabel) value).getIcon());
            } else {
                // Any other component is shown by its name; a value that is not a Component gets
                // no text.
                setText(value instanceof Component ? ((Component) value).getName() : null);
                setFont(font);
                setIcon(null);
            }
            // Stored so that paint, which runs after this call, knows whether to draw the
            // highlight.
            selected = isSelected;
            return this;
        }

        public void paint(Graphics g) {
            // If selected, paint the background
            if (selected) {
                SystemColor fc = SystemColor.activeCaptionText;
                SystemColor bc = SystemColor.activeCaption;

                setForeground(fc);
                g.setColor(bc);

                // If the item does not have an Icon and Text, then we don't
                // need to handle the Icon/Text gap offset.
                int offset = -1;
                // The highlight starts after the icon and the gap, so the icon is not highlighted.
                // For example, with a 16-pixel icon, a gap of 4 and a width of 100, the rectangle
                // starts at x = 19 and is 84 pixels wide. Rows without an icon start at -1.
                if (getIcon() != null && getText() != null) {
                    offset = getIcon().getIconWidth()
                        + Math.max(0, getIconTextGap() - 1);
                }
                int length = getWidth();
                if (getIcon() != null) {
                    length -= getIcon().getIconWidth();
                }
                int top = 0;
                int height = getHeight();

                g.fillRect(offset, top, length, height);
            } else {
                setForeground(UIManager.getColor("List.textForeground"));
            }
            // The label's text and icon are drawn on top of the highlight.
            super.paint(g);
        }
    }

    /**
     * A mouse event handler.
     */
    private class CommandsMouseEventHandler extends MouseAdapter {

        /**
         * Handles mouse events.
         */
        public void mouseClicked(MouseEvent evt) {
            // Get the selection
            TreePath path = commandsTree.getSelectionPath();
            // Uses the tree's current selection rather than the clicked point. A double-click on a
            // leaf clicks the add button, which runs the same code as pressing it.
            if (path != null) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
                    .getLastPathComponent();
                if (node != null) {
                    // Get click count
                    int clicks = evt.getClickCount();
                    // Check if this is a double click.
                    if (node.isLeaf() && (clicks == 2)) {
                        addButton.doClick();
                    }
                }
            }
        }
    }

    /**
     * A tree selection listener.
     */
    private class CommandsTreeEventHandler implements TreeSelectionListener {

        /**
         * Validate the state of the right button when the selection has changed.
         */
        public void valueChanged(TreeSelectionEvent evt) {
            // The add button is re-checked on every change of the tree selection.
            validateRightButton();
        }
    }

    private class ToolBarListSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent evt) {
            // The list-side buttons are re-checked on every change of the list selection,
            // including the selections set by the add, move and remove methods.
            validateButtons();
        }
    }
}
