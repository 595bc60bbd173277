/*
 * Shows a modal dialog with a list holding a BOM line and its alternates on one side of a split
 * pane and, on the other, a table of the optional items of whichever list entry is selected.
 * Selecting a list entry drives repaintList, which reloads the table from that line; the add and
 * remove buttons act on the selected line and then call repaintList again so the table matches the
 * stored data. The alternates are read once in the constructor, and initializeDialog must run
 * after that read because it fills the list from the array.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.dialogs.AddOptionalDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * OptionalItemsDialog allows user to edit optional items
 *
 */
public class OptionalItemsDialog extends AbstractAIFDialog {
    private AbstractAIFUIApplication app = null;
    private Registry registry = null;

    private IMANComponentBOMLine bomline = null;
    /**
     * Alternates of the given line, or null when listing them failed.
     */
    private IMANComponentBOMLine[] alternates = null;
    /**
     * Optional items last loaded for the selected line; reset to null on every reload of the
     * table.
     */
    private IMANComponent[] optionals = null;

    /**
     * Table of the optional items of the selected list entry, created in initOptionalItemsPanel.
     */
    private IMANTable imanTable;

    private JButton removeButton;
    private JButton addButton;

    private JList alternatesList = null;
    private DefaultListModel alternatesListModel = null;
    private JScrollPane alternateListScroller = null;

    public OptionalItemsDialog(AbstractAIFUIApplication application,
                               IMANComponentBOMLine bomline) {

        super(true);
        registry = Registry.getRegistry(this);

        app = application;
        this.bomline = bomline;
        try {
            // A failed lookup leaves alternates null, which initializeDialog counts as zero
            // alternates, so the list then holds only the given line.
            this.alternates = this.bomline.listAlternates();
        } catch (Exception e) {
            //Ignore exception to be treated as NO alternates
        }

        // Must follow the alternates lookup, since building the list reads that array.
        initializeDialog();
    }
    /**
     * Showing the dialog, which initializeDialog sets modal, blocks the caller until it closes.
     */
    public void run() {
        setVisible(true);
    }

    /**
     * Builds the optional items panel.
     *
     * @return the panel holding the optional items table and its buttons
     */
    private JPanel initOptionalItemsPanel() {

        JPanel optionalitemsPanel = new JPanel(new BorderLayout());
        JPanel listPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        JPanel buttonPanel = new JPanel(new HorizontalLayout());
        JPanel buttonPanel2 = new JPanel(new HorizontalLayout());

        //get columns from registry
        String[] colNames = registry.getStringArray("listOptionals.columnsShown",
                                                    ",");
        // Falls back to a single column showing the item's object string when the registry has no
        // column list.
        if (colNames == null) {
          colNames = new String[1];
          colNames[0] = "Item.object_string";
        }

        // The cast requires the application's session to be an IMANSession.
        imanTable = new IMANTable((IMANSession) app.getSession(), colNames);

        String[] colWidths = registry.getStringArray("listAlternates.columnWidths",
                                                     ",");
        // Widths are applied only when the registry defines them; otherwise the table keeps its
        // default widths.
        if (colWidths != null) {
            imanTable.setColumnWidths(colWidths);
        }

        imanTable.setPreferredScrollableViewportSize(new Dimension(320, 200));

        // Enables remove on mouse release only when at least one row is selected; selection
        // changes made without the mouse do not pass through this listener.
        imanTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                int index = imanTable.getSelectedRowCount();
                removeButton.setEnabled(index > 0);
            }
        });

        JScrollPane scrollPane = new JScrollPane(imanTable);
        scrollPane.setPreferredSize(new Dimension(295,125));

        //Instantiate remove button
        removeButton = new JButton(registry.getString("listOptionals.removeButton.LABEL"));
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton.setFocusPainted(false);
        removeButton.setToolTipText(registry.getString("listOptionals.removeButton.TIP"));
        // Removal acts on the line currently selected in the alternates list, which may be an
        // alternate rather than the original line.
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                removeSelected();
            }
        });
        buttonPanel.add("left.nobind", removeButton);


        //Instantiate add button
        addButton = new JButton(registry.getString("listOptionals.addButton.LABEL"));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setFocusPainted(false);
        addButton.setToolTipText(registry.getString("listOptionals.addButton.TIP"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The selected list entry is null when nothing is selected, and
                // showAddOptionalItem then does nothing.
                showAddOptionalItem(alternatesList.getSelectedValue());
            }
        });
        buttonPanel.add("left.nobind", addButton);

        listPanel.add("top", buttonPanel2);
        listPanel.add("top", new Separator());
        listPanel.add("unbound.bind", scrollPane);
        listPanel.add("bottom", buttonPanel);
        listPanel.add("bottom", new Separator());
        listPanel.validate();

        optionalitemsPanel.add("Center", listPanel);

        return optionalitemsPanel;
    }

    /**
     * repaint optional items table.
     *
     */
    public void repaintList() {

        //remove previous data
        imanTable.removeAllRows();

        // Cleared before reloading so a failed load or a non-line selection leaves no stale items
        // behind.
        optionals = null;

        Object value = alternatesList.getSelectedValue();

        //repaint table
        if (value != null && value instanceof IMANComponentBOMLine) {
            // Only a BOM line entry has optional items to load; with no selection the table just
            // stays empty.
            try {
                imanTable.clear();

                IMANComponentBOMLine bomLine = (IMANComponentBOMLine) value;
                optionals = bomLine.getOptionalItems();

                imanTable.addRows(optionals);
                imanTable.repaint();
            } catch (Exception e) {
                // Loading errors are shown in a modal message box on the desktop, and the table
                // stays cleared.
                MessageBox messagebox = new MessageBox(app.getDesktop(), e);
                messagebox.setModal(true);
                messagebox.setVisible(true);
            }
        }

        // After every reload no table row is selected, so remove starts disabled and add enabled;
        // the selection listener turns add off again when the list has no selection.
        removeButton.setEnabled(false);
        addButton.setEnabled(true);
    }

    /**
     * Initialize IMAN Dialog box.
     *
     */
    private void initializeDialog() {
        alternatesListModel = new DefaultListModel<>();
        alternatesList = new JList<>(alternatesListModel);
        // Single selection keeps one current line, which repaintList, add and remove all read.
        alternatesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        alternatesList.setCellRenderer(new AlternateListRenderer());
        alternatesList.setVisibleRowCount(7);
        alternateListScroller = new JScrollPane(alternatesList);
        alternateListScroller.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        alternateListScroller.validate();
        alternateListScroller.repaint();

        // A null alternates array is treated as empty.
        int size = alternates!=null?alternates.length:0;

        // The given line is always the first entry, followed by its alternates in the order
        // returned; for example, two alternates give three entries at indices 0 to 2.
        alternatesListModel.addElement(this.bomline);
        for (int i = 0; i < size; i++) {
            alternatesListModel.addElement(this.alternates[i]);
        }

        // Every selection change reloads the table; when the selection is cleared both buttons are
        // turned off, overriding the add enabling done by repaintList.
        alternatesList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                repaintList();

                if (alternatesList.getSelectedIndex() == -1) {
                    addButton.setEnabled(false);
                    removeButton.setEnabled(false);
                }
            }
        });

        SplitPane mainPane = new SplitPane(JSplitPane.VERTICAL_SPLIT);

        JPanel alternatesGroup = new JPanel(new BorderLayout(10, 5));
        JPanel contentGroup = new JPanel(new BorderLayout(10, 5));
        JPanel alternatesinnerpanel = new JPanel(new VerticalLayout(2, 10, 10, 10, 2));

        Border border = BorderFactory.createLineBorder(Color.gray, 2);
        Border title_border = new TitledBorder(border, registry.getString("alternates"));
        alternatesinnerpanel.setBorder(title_border);
        alternatesinnerpanel.add(alternateListScroller, "scroll");

        alternatesGroup.add("Center", alternatesinnerpanel);

        // Creates the table and buttons that the selection listener and repaintList use.
        contentGroup.add("Center", initOptionalItemsPanel());

        JButton cancelButton = new JButton(registry.getString("close"));
        cancelButton.addActionListener(new IC_DisposeActionListener());

        mainPane.setLeftComponent(alternatesGroup);
        mainPane.setRightComponent(contentGroup);
        // A proportional location, giving the alternates list 40 percent of the split.
        mainPane.setDividerLocation(0.4d);

        mainPane.setAutoscrolls(true);

        JPanel buttonGroup = new JPanel(new ButtonLayout());
        buttonGroup.add(cancelButton);

        this.getContentPane().setLayout(new VerticalLayout());
        this.getContentPane().add("unbound.bind", mainPane);
        this.getContentPane().add("bottom.bind", buttonGroup);
        // centerToScreen works on the packed size, before the fixed 500 by 250 size is applied
        // below.
        this.pack();
        this.validate();
        centerToScreen(1.25d, 1.0d);
        this.setSize(new Dimension(500, 250));
        this.setModal(true);
        this.setTitle(registry.getString("editOptionalItems.TITLE"));

    }

    /**
     * Prepare to add optional items.
     * @param value : Current node.
     */
    private void showAddOptionalItem(Object value) {

        // Null or non-line entries are ignored; the table is reloaded right after the add dialog's
        // show call returns so new items can appear.
        if (value != null && value instanceof IMANComponentBOMLine) {
            new AddOptionalDialog((IMANComponentBOMLine) value, app).show();
            repaintList();
        }
    }

    /**
     * removes the selected optional items from the selected line.
     */
    private void removeSelected() {

        Object value = alternatesList.getSelectedValue();

        //If parent is not a BOM line do not proceed
        if (value == null || !(value instanceof IMANComponentBOMLine)) {
            // With no BOM line selected in the list there is nothing to remove from.
            return;
        }

        int numSel = imanTable.getSelectedRowCount();

        // An empty table selection gets an error message instead of a call on the line.
        if (numSel < 1) {
            MessageBox.post(registry.getString("noObjectsSelected"), "Error",
                            MessageBox.ERROR);
            return;
        }

        InterfaceAIFComponent[] sel_comps = imanTable.getSelectedComponents();
        // Each selected row is removed on its own; a failure on one row is posted and the loop
        // continues with the next, so part of a selection may be removed.
        for (int i = 0; i < numSel; i++) {
            IMANComponent sel_comp = (IMANComponent)sel_comps[i];

            if (sel_comp != null) {
                try {
                    ((IMANComponentBOMLine) value).removeOptionalItem(( IMANComponentItem)sel_comp, null,
                                                                      null);
                } catch (IMANException e) {
                    MessageBox.post(app.getDesktop(), e);
                }
            } else {
                MessageBox.post(registry.getString("noObjectsSelected"), "Error",
                                MessageBox.ERROR);
            }
        }

        // The reload always runs, so the table shows what remains even when some removals failed.
        repaintList();
    }


    /**
     * Renders each list entry with its toString text, for BOM lines and other values alike; an
     * exception while rendering is printed and the label keeps the text the superclass set.
     */
    public class AlternateListRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected,
                                               cellHasFocus);

            try {
                if (value instanceof IMANComponentBOMLine) {
                    //set item display string as line name
                    setText(((IMANComponentBOMLine) value).toString());
                } else {
                    setText(value.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return this;
        }
    }

}
