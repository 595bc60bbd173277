/*
 * Supplies the attachment tree table model whose node factory wraps each configured attachment
 * line in a CAEAttachmentLineNode bound to this model.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.cme.common.AttachmentLineNode;
import com.velnerix.cme.common.AttachmentTreeTableModel;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;

public class CAEAttachmentTreeTableModel extends AttachmentTreeTableModel
{

    /**
     * Creates the tree node for the given attachment line.
     */
    public AttachmentLineNode createNode(IMANComponentCfgAttachmentLine aLine)
     {
        return new CAEAttachmentLineNode(this, aLine);
     }


}
