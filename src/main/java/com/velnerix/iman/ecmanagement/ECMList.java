/*
 * Lists supercedures and, when one is selected, highlights in two BOM panels the rows it adds
 * (first panel) and cancels (second panel). The selection handler stores those panels, and
 * deleteSupercedure later uses them to save the BOM changes of the supercedure's engineering
 * change.
 */
package com.velnerix.iman.ecmanagement;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentSupercedure;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ECMList extends JList
                     implements ListSelectionListener
{

    private Vector supercedures; 
    private PSEApplicationPanel appPanel;
    /**
     * This is set on each selection: index 0 is searched for added lines and index 1 for cancelled
     * lines.
     */
    private BOMPanel []bomPanels;
    public ECMList(Vector supercedures, PSEApplicationPanel appPanel)
    {
        this.appPanel = appPanel;
        this.supercedures = supercedures;
        // setListData with a Vector builds a model that reads that same Vector, so addSupercedure
        // and deleteSupercedure change the rows by editing it and calling updateUI.
        setListData(supercedures);
        addListSelectionListener(this);
        setCellRenderer(new ECMListCellRenderer());
    }

    public void addSupercedure(IMANComponentSupercedure supercedure)
    {
        supercedures.addElement(supercedure);
        updateUI();
    }

    /**
     * Needs a selected row, and needs a previous selection event so bomPanels is filled. The row
     * is removed once the delete succeeds, before the BOM changes are saved. An IMANException is
     * reported in a message box.
     */
    public void deleteSupercedure()
    {
        int i = getSelectedIndex();
        if(i < 0)
            return;
        IMANComponentSupercedure supercedure = (IMANComponentSupercedure)supercedures.elementAt(i);
        try
        {
            // The engineering change is fetched before the deletion, and the BOM save is skipped
            // when there is none.
            IMANComponentEngineeringChange ec = supercedure.getEC();
            supercedure.deleteSupercedure();
            supercedures.removeElementAt(i);
            // Clearing the selection fires valueChanged with no selected row, which returns at
            // once.
            clearSelection();
            updateUI();
            if(ec != null)
                ec.saveBomChanges(bomPanels[0].getBOMWindow(), bomPanels[1].getBOMWindow());
        }
        catch(IMANException imanexception) {MessageBox.post(imanexception);}
    }

    public void valueChanged(ListSelectionEvent event)
    {
        int i =((JList) event.getSource()).getSelectedIndex();
        // nessuna riga selezionata
        if(i < 0)
            return;
        IMANComponentSupercedure supercedure = (IMANComponentSupercedure)supercedures.elementAt(i);
        try
        {
        // At least two panels are expected; only the first two are searched.
        bomPanels = appPanel.getAllBOMPanels();
        for(int j = 0; j < 2; j++)
        {
            BOMTreeTable treetable = bomPanels[j].getTreeTable();
            ListSelectionModel listselectionmodel = treetable.getSelectionModel();
            // Clearing first drops the highlights left by the previously selected supercedure.
            listselectionmodel.clearSelection();
            // Only rows the tree table currently reports are checked. Each match is added as its
            // own one-row interval; for example, matches at rows 3 and 7 give the intervals 3..3
            // and 7..7.
            for(int k = 0; k < treetable.getRowCount(); k++)
            {
                TreeTableNode treetablenode = treetable.getNodeForRow(k);
                if(treetablenode instanceof BOMLineNode)
                {
                    IMANComponentBOMLine bomline = ((BOMLineNode)treetablenode).getBOMLine();
                    if(j == 0)
                    {
                        // A row is highlighted only when the line's own add flag is set and the
                        // supercedure also counts it as added; cancels are matched the same way in
                        // the second panel.
                        if(bomline.getLogicalProperty("bl_is_bom_add") && supercedure.isAdd(bomline))
                            listselectionmodel.addSelectionInterval(k, k);
                    } else
                    if(j == 1)
                        if(bomline.getLogicalProperty("bl_is_bom_cancel") && supercedure.isCancel(bomline))
                            listselectionmodel.addSelectionInterval(k, k);
                }
            }

            bomPanels[j].repaint();
        }

        }
        catch(IMANException imanexception) {MessageBox.post(imanexception);}
    }
}
