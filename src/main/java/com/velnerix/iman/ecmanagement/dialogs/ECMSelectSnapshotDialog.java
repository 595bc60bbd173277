/*
 * Lists the snapshot datasets attached to an engineering change revision and opens the one the
 * user picks. The constructor builds the table, fills it from the revision's `EC_snapshot_rel`
 * relation and sizes the dialog; `run` only shows it. Choosing a row and pressing OK queues an
 * `ECMSnapshotOpenOperation` for that dataset and closes the dialog. Shown columns and column
 * widths can be set in the registry.
 */
package com.velnerix.iman.ecmanagement.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ECMSelectSnapshotDialog extends AbstractAIFDialog {

    private IMANTable imanTable;

    private IMANComponentItemRevision ecRev = null;
    private IMANSession session = null;
    private Registry reg = null;
    private JButton okButton = null;

    private static final String COMMAND_TITLE_REG_KEY = "selectSnapshot.TITLE";

    public ECMSelectSnapshotDialog(IMANSession theSession, IMANComponentItemRevision theRev) {
        super(true);
        ecRev = theRev;
        session = theSession;
        initializeDialog();
    }
    private void initializeDialog() {
        reg = Registry.getRegistry(this);
        setTitle(reg.getString(COMMAND_TITLE_REG_KEY));

        // When the registry has no column list, two columns are used: the dataset's display string
        // and its creation date.
        String[] listedFields = reg.getStringArray("listSnapshots.columnsShown", ",");
        if (listedFields == null) {
            listedFields = new String[2];
            listedFields[0] = "Dataset.object_string";
            listedFields[1] = "Dataset.creation_date";
        }
        
        imanTable = new IMANTable(session, listedFields);
        // Column widths are applied only when the registry defines them; otherwise the table keeps
        // its own defaults.
        String[] colWidths = reg.getStringArray("listSnapshots.columnWidths", ",");
        if (colWidths != null) {
            imanTable.setColumnWidths(colWidths);
        }
        imanTable.setColumnSelectionAllowed(false);
        
        imanTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        imanTable.setPreferredScrollableViewportSize(new Dimension(320, 200));
        // The OK state is recomputed only on mouse release, from the number of selected rows (at
        // most one under single selection).
        imanTable.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent me) {
                int numberSelected = imanTable.getSelectedRowCount();
                okButton.setEnabled(numberSelected > 0);
            }
        });
      
        
        JScrollPane snapshotTable = new JScrollPane(imanTable);
        snapshotTable.setPreferredSize(new Dimension(295, 125));

        JPanel buttonPanel = new JPanel(new ButtonLayout());

        JButton cancelButton = new JButton(reg.getString("cancel.BUTTON"));
        cancelButton.setMargin(new Insets(0, 0, 0, 0));
        
        cancelButton.addActionListener(new IC_DisposeActionListener());

        okButton = new JButton(reg.getString("ok.BUTTON"));
        okButton.setMargin(new Insets(0, 0, 0, 0));
        // OK stays disabled until a row has been selected with the mouse.
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Only the first selected component is used, and it is cast to a dataset. The open
                // operation is queued and the dialog disposed without waiting for it to finish.
                InterfaceAIFComponent[] selectedComps = imanTable.getSelectedComponents();
                if (selectedComps != null && selectedComps.length > 0) {
                    // SHOW SNAPSHOT.
                    IMANComponentDataset targetDS = (IMANComponentDataset)selectedComps[0];
                    session.queueOperation(new ECMSnapshotOpenOperation(targetDS, session)); 
                    disposeDialog();
                }
            }
        });

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().setLayout(new VerticalLayout());
        getContentPane().add("top.bind", new Separator());
        getContentPane().add("unbound.bind", snapshotTable);
        getContentPane().add("bottom.bind", buttonPanel);
        
        // If the snapshots cannot be read, the trace is printed, the error is shown and the dialog
        // still opens with an empty table.
        try {
            // This is the relation whose cache `ECMCreateSnapshotCommand` clears after creating a
            // snapshot, so newly created snapshots appear here.
            IMANComponent[] snapshots = ecRev.getRelatedComponents("EC_snapshot_rel");
            imanTable.addRows(snapshots);
        } catch (Exception ie) {
            ie.printStackTrace();
            JOptionPane.showMessageDialog(this, ie.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
        
        imanTable.repaint();
        validate();
        // `pack` runs after `setSize` and resizes the dialog to its components' preferred sizes,
        // so the final size comes from `pack`.
        setSize(new Dimension(500, 300));
        pack();
        centerToScreen();
        // Made non-modal at the end, after being constructed with `super(true)`.
        setModal(false);
    }

    public void run() {
        setVisible(true);
    }

}
