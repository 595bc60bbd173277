/*
 * Tracks which BOM line nodes are checked by keeping only checked nodes as map keys, so a cell
 * reads Boolean.TRUE or null for any column.
 */
package com.velnerix.iman.commands.exportobjects;

import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;

import java.util.HashMap;

import javax.swing.JPopupMenu;

public class JTTreeTableModel extends BOMTreeTableModel {
	private HashMap editableNodes = null;

	public JTTreeTableModel() {
		if (editableNodes == null) {
			editableNodes = new HashMap();
		}
	}

	public Object getValueAt(int rowIndex, int column) {
		BOMLineNode node = (BOMLineNode) nodeForRow(rowIndex);
		return editableNodes.get(node);
	}

	public void setValueAt(Object val, int rowIndex, int columnIndex) {
		BOMLineNode node = (BOMLineNode) nodeForRow(rowIndex);
		setValueOf(node, val);
	}

	public void setValueOf(BOMLineNode node, Object val) {
		// Only Boolean values are accepted: any other type fails this cast and null throws on
		// unboxing.
		Boolean bb = (Boolean) val;

		if (bb.booleanValue()) {
			editableNodes.put(node, val);
		} else {
			// Unchecking removes the key rather than storing false, so the map size always equals
			// the number of checked nodes.
			editableNodes.remove(node);
		}
	}

	public JPopupMenu getPopupMenu(TreeTableNode node, int row) {
		return null;
	}

	public HashMap getEditableNodes() {
		return editableNodes;
	}

	public void clearEditableNodes() {
		editableNodes.clear();
	}
}
