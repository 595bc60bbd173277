/*
 * Builds a modal dialog whose table lists a dataset's named references and the objects under each,
 * and runs import, export and removal on them. Each row is backed by two parallel vectors holding
 * its object and its reference name, so a table row index finds both. Every action builds an
 * operation and hands it to run, which queues it on the dataset's session and then rebuilds the
 * table and vectors from the refreshed dataset.
 */
package com.velnerix.iman.commands.namedreferences;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the named references of a dataset, one row per referenced object, and imports, exports
 * and removes them. The main panel's children 4 and 5 are the button panel and the table.
 */
public class NamedReferencesDialog extends AbstractAIFDialog
{
    private IMANComponentDataset dataset;
    /**
     * Set only by the Frame constructor and null otherwise; it is the owner of every message box
     * and is passed to each operation.
     */
    private Frame parent;
    private Registry r;
    /**
     * Row i of the model matches element i of both row vectors; loadReferences fills all three
     * together.
     */
    private DefaultTableModel model;
    private JTable table;
    /* The referenced object of each row, and the reference name it sits under. */
    private Vector rowComponents = new Vector();
    private Vector rowReferences = new Vector();

    public NamedReferencesDialog(IMANComponentDataset dataset, Frame parent)
    {
        super(parent, true);
        this.parent = parent;
        this.dataset = dataset;
        initializeDialog();
    }

    public NamedReferencesDialog(IMANComponentDataset dataset, Dialog owner)
    {
        super(owner, true);
        this.dataset = dataset;
        initializeDialog();
    }

    public NamedReferencesDialog(IMANComponentDataset dataset)
    {
        super(true);
        this.dataset = dataset;
        initializeDialog();
    }

    private void initializeDialog()
    {
        // Must be set before any other step, because the title, column names and button() all read
        // their text from it.
        r = Registry.getRegistry(this);
        setTitle(r.getString("command.TITLE") + " - " + dataset);
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(mainPanel);

        model = new DefaultTableModel(new Object[] { r.getString("reference"), r.getString("objectName"),
                r.getString("objectType") }, 0)
        {
            // Cells cannot be edited, but rows can still be selected for export and removal.
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        table = new JTable(model);

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(button("import", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                importFile();
            }
        }));
        buttonPanel.add(button("export", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                exportFiles();
            }
        }));
        buttonPanel.add(button("remove", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeReferences();
            }
        }));
        JButton closeButton = new JButton(r.getString("close"));
        closeButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
        buttonPanel.add(closeButton);

        mainPanel.add("top.nobind.left", new JLabel(r.getImageIcon("namedReferences.ICON")));
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("top.bind.left", new JLabel(dataset.toString()));
        mainPanel.add("bottom.bind", new Separator());
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("unbound.bind", new JScrollPane(table));
        // Rows are loaded before pack so the packed size takes the filled table into account.
        loadReferences();
        pack();
        centerToScreen(1.5, 1.0);
    }

    private JButton button(String key, ActionListener listener)
    {
        JButton button = new JButton(r.getString(key));
        button.addActionListener(listener);
        return button;
    }

    /**
     * Fills the table from the dataset definition's reference names and the objects under each.
     */
    private void loadReferences()
    {
        // All three are cleared together so a stale row can never pair with a new object.
        model.setRowCount(0);
        rowComponents.clear();
        rowReferences.clear();
        try
        {
            // Refreshed first so the rebuilt rows reflect the state left by the last queued
            // operation.
            dataset.refresh();
            String[] references = dataset.getDatasetDefinitionComponent().getNamedReferences();
            // A null list of names, or a null object array for a name, simply adds no rows.
            for (int i = 0; references != null && i < references.length; i++)
            {
                IMANComponent[] comps = dataset.getNamedRefComponents(references[i]);
                for (int j = 0; comps != null && j < comps.length; j++)
                {
                    // The row and both vector entries are added together, keeping the indices
                    // aligned.
                    model.addRow(new Object[] { references[i], comps[j].toString(), comps[j].getType() });
                    rowComponents.add(comps[j]);
                    rowReferences.add(references[i]);
                }
            }
        }
        catch (IMANException e)
        {
            // Rows loaded before the failure stay in the table.
            MessageBox.post(parent, e);
        }
    }

    /**
     * Runs the operation on the session's queue, then reloads the table.
     */
    private void run(final AbstractAIFOperation op)
    {
        final IMANSession session = (IMANSession) dataset.getSession();
        // The operation and the reload run one after the other inside a single queued job, so the
        // table is rebuilt only once the operation has returned.
        session.queueOperation(new AbstractAIFOperation()
        {
            public void executeOperation() throws Exception
            {
                session.performOperation(op);
                loadReferences();
            }
        });
    }

    private void importFile()
    {
        try
        {
            ImportFilesFileChooser chooser = new ImportFilesFileChooser(dataset.getDatasetDefinitionComponent(), parent);
            // Cancelling the chooser or selecting no file queues nothing.
            if (chooser.showDialog(this, null) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
                return;
            run(new ImportFilesOperation(dataset, chooser.getSelectedFile(), chooser.getType(), "Plain",
                    chooser.getReferenceType(), parent));
        }
        catch (IMANException e)
        {
            MessageBox.post(parent, e);
        }
    }

    private void exportFiles()
    {
        // Selected row indices are used as indices into the vectors; no sorter is set on the
        // table, so they match model rows.
        int[] rows = table.getSelectedRows();
        Vector files = new Vector();
        // Rows whose object is not an ImanFile are skipped without notice; selecting rows 0 and 2
        // where only row 2 holds a file exports one file.
        for (int i = 0; i < rows.length; i++)
            if (rowComponents.get(rows[i]) instanceof IMANComponentImanFile)
                files.add(rowComponents.get(rows[i]));
        if (files.isEmpty())
        {
            MessageBox.post(parent, r.getString("noFileSelected"), r.getString("command.TITLE"), MessageBox.WARNING);
            return;
        }
        JFileChooser chooser = new JFileChooser();
        // The user picks a target directory, and its path is passed to the operation as the export
        // location.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showDialog(this, r.getString("export")) != JFileChooser.APPROVE_OPTION)
            return;
        run(new ExportFilesOperation(dataset, (IMANComponentImanFile[]) files.toArray(new IMANComponentImanFile[files.size()]),
                chooser.getSelectedFile().getPath(), parent));
    }

    /**
     * Removes the references under which the selected rows sit.
     */
    private void removeReferences()
    {
        int[] rows = table.getSelectedRows();
        Vector references = new Vector();
        // Reference names are de-duplicated in the order they are first met: selected rows under
        // "A", "A" and "B" give ["A", "B"].
        for (int i = 0; i < rows.length; i++)
            if (!references.contains(rowReferences.get(rows[i])))
                references.add(rowReferences.get(rows[i]));
        // An empty selection returns silently, unlike export, which posts a warning.
        if (references.isEmpty())
            return;
        run(new RemoveNamedRefOperation(dataset, (String[]) references.toArray(new String[references.size()]), parent));
    }
}
