package com.velnerix.iman.caese.dataPanel;

import com.velnerix.cme.common.AttachmentsTreeTable;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.TreeTableNode;

import java.awt.Color;

public class CAEAttachmentsTreeTable extends AttachmentsTreeTable {

    /**
     * Creates a new attachments tree table
     */
    public CAEAttachmentsTreeTable(IMANSession theSession) {
        super(theSession, new CAEAttachmentTreeTableModel(), "CfgAttachmentLine");
    }

    /**
     * Gets the background color for the designated tree node and selection state
     * 
     * @param node the tree node to get background color for.
     * @param selected toggle for denoting either selected or non selected
     * condition.
     */
    public Color getBackground(TreeTableNode node, boolean selected) {
        // A selected row always uses the selection colour, and a node's own colour takes priority
        // over the table background.
        if(selected)
        {
            return getSelectionBackground();
        }
        // The cast relies on every node coming from CAEAttachmentTreeTableModel.
        if(((CAEAttachmentLineNode)node).getColor() != null)
        {
            return ((CAEAttachmentLineNode)node).getColor();
        }
        return getBackground();
    }
}
