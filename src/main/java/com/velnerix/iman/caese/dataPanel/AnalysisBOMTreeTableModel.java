/*
 * A tree table model whose nodes are AnalysisBOMLineNode instances and whose third column shows
 * each node's context instead of a stored property.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.cme.common.AttachmentLineNode;
import com.velnerix.cme.common.AttachmentTreeTableModel;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.TreeTableNode;

public class AnalysisBOMTreeTableModel extends AttachmentTreeTableModel {

	private TreeTableNode lastNode;

	public AnalysisBOMTreeTableModel(IMANSession mainSession) {
		super();
	}

	public AttachmentLineNode createNode(IMANComponentCfgAttachmentLine attachmentLine) {
		return new AnalysisBOMLineNode(this, attachmentLine);
	}

	public Object getValueAt(int row, int column) {

		// Row -1 reuses the node from the previous call when there is one; any other row is
		// resolved afresh.
		if (row != -1 || lastNode == null) {
			lastNode = nodeForRow(row);
		}

		// An out-of-range column yields an empty string before the node is examined.
		if (column < 0 || column >= modelIndexToProperty.size()) {
			return "";
		}
		if (lastNode == null) {
			return "#NULL";
		}
		if (column == 2) {
			return ((AnalysisBOMLineNode) lastNode).getContext(); //only property not from IMANDBObject
		}
		return lastNode.getProperty((String) modelIndexToProperty.get(column));
	}
}
