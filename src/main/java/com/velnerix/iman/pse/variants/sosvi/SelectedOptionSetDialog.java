package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.DialogIconPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Sets the values of the modular options of a BOM line (its selected option set): a table of the
 * options with their values, how each was set and its description, a filter for the public
 * options, the state of the set, and the buttons that apply, load, save, reset or search with
 * it. It follows the line selected in the tree.
 */
public class SelectedOptionSetDialog extends DialogForBOMLine {
    private SelectedOptionSet sos;
    private SelectedOptionSetTableModel tableModel;
    private SelectedOptionSetStatusPanel statusPanel;
    private SelectedOptionSetButtonPanel buttonPanel;
    private OptionFilterCheckbox filterCheckbox;
    private JPanel centerPanel;
    private Registry registry;

    public SelectedOptionSetDialog(Frame frame, AbstractAIFUIApplication application, IMANComponentBOMLine bomLine)
            throws IMANException {
        super(frame, application, bomLine);
        registry = Registry.getRegistry(this);
        final Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(new DialogIconPanel(registry.getImageIcon("sos.ICON")), BorderLayout.NORTH);
        build();
        contentPane.add(centerPanel, BorderLayout.CENTER);
        buttonPanel = new SelectedOptionSetButtonPanel(this);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    /** Makes the option set of the current line and the panels that show it. */
    private void build() throws IMANException {
        sos = new SelectedOptionSet(this);
        tableModel = new SelectedOptionSetTableModel(sos);
        JTable table = new JTable(tableModel) {
            public TableCellEditor getCellEditor(int row, int column) {
                // Each option gives its own editor: a combo box of fixed values or a text field.
                if (column != SelectedOptionSetTableModel.VALUE)
                    return null;
                return sos.getFilteredValueSelections()[row].getValueSelectionTableCellEditor();
            }
        };
        table.setSurrendersFocusOnKeystroke(true);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(600, 250));
        filterCheckbox = new OptionFilterCheckbox(sos, tableModel);
        statusPanel = new SelectedOptionSetStatusPanel(sos);
        if (centerPanel == null)
            centerPanel = new JPanel(new BorderLayout());
        centerPanel.removeAll();
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        centerPanel.add(filterCheckbox, BorderLayout.NORTH);
        centerPanel.add(statusPanel, BorderLayout.SOUTH);
        updateTitle();
    }

    private void updateTitle() throws IMANException {
        String name = sos.getName();
        setTitle(registry.getString("sosDialog.titleLeader") + " " + getBOMLine().getItemRevision().toString()
                 + ((name == null || name.length() == 0) ? "" : " - " + name));
    }

    SelectedOptionSet getSOS() {
        return sos;
    }

    /** Shows the values, how they were set and the state of the set again. */
    void refresh() {
        tableModel.fireTableDataChanged();
        statusPanel.refresh();
        if (buttonPanel != null)
            buttonPanel.refresh();
        try {
            updateTitle();
        } catch (IMANException e) {
            MessageBox.post(e);
        }
    }

    /** Clears the values the user set, back to the options' defaults; an error is shown. */
    void resetToDefault() {
        try {
            sos.reset();
        } catch (IMANException e) {
            MessageBox.post(e, true);
        }
        refresh();
    }

    protected void refreshForNewBOMLine() throws IMANException {
        refreshForGivenBOMLine(getTreeTableBOMLine());
    }

    protected void refreshForGivenBOMLine(IMANComponentBOMLine bomLine) throws IMANException {
        setBOMLine(bomLine);
        build();
        centerPanel.revalidate();
        refresh();
    }
}
