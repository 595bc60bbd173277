package com.velnerix.iman.classification.icadmin.gcs;

import com.velnerix.iman.classification.common.AbstractG4MContext;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Table model for the GCS attribute grid with five fixed column titles; whether a cell can be
 * edited depends on the context mode and on the operator text in column 3.
 */
class GCSAttributeTableModel extends DefaultTableModel {

	private AbstractG4MContext m_context;
	private JTable m_table;
	
	
public GCSAttributeTableModel(AbstractG4MContext g4mContext, JTable table) {
	super();
	this.m_context = g4mContext;
	this.m_table = table;
}


public String getColumnName(int col) {
	switch (col) {
                case 0:
                    return "Attribute ID";
                case 1:
                    return "Attribute Name";
                case 2:
                    return "Plug Sided Value";
                case 3:
                    return "Operator";
                case 4:
                    return "Socket Sided Value";
                default:
                    return "";
	}
}

public boolean isCellEditable(int row, int col) {

	// the first column is not editable:
	if (col == 0) return false;

        // the second column is also not editable:
	if (col == 1) return false;

        // The "Operator" column is editable whenever one of the mode bits 0x4 or 0x8 is set
	if (col == 3) {
		if ((m_context.getMode() & 0xc) == 0)
			return false;
		else return true;
	}

        // The Plug Sided Value and the Socket Sided Value can be editable only if the Comparison
        // Operator is equal to "Different" or equal to "Factor":
        if ((col == 2) || (col == 4)) {
            // if the user isn't in edit mode, return false:
            if ((m_context.getMode() & 0xc) == 0)
				return false;
            // else: avoid that the selection goes into the Value cells if the operator is
            // not equal to "Different" or if it is not equal to "Factor":
            String operatorValue = m_table.getValueAt(row, 3).toString();
            // Only the exact, case-sensitive texts "Diff." and "Fact." open the two value cells;
            // any other operator keeps them read-only.
            if (operatorValue.equals("Diff.") || operatorValue.equals("Fact."))
                return true;
            else return false;
        }

	return false;
}

public void clear() {
	// The count is taken before the loop because each removal shrinks the model; removing row 0
	// cnt times empties it, e.g. 3 rows means three removals of row 0.
	int cnt = this.getRowCount();
	for (int i = 0; i < cnt; i++)
		this.removeRow(0);
}

} // GCSAttributeTableModel



//end of source file
