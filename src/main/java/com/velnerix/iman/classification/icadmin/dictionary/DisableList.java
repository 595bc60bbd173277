package com.velnerix.iman.classification.icadmin.dictionary;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * Uses its own flag to gate selection. setEnabled never reaches JList, so the list keeps its
 * normal enabled look.
 */
class DisableList extends JList {
	boolean m_enabled = true;
	public DisableList(ListModel lm) {
		super(lm);
	}
	/**
	*  Only records the flag; selection changes are ignored while disabled.
	*/
	public void setEnabled(boolean b) {
		m_enabled = b;
	}
	/**
	 * Both selection entry points are gated, so neither changes selection while the flag is off.
	 */
	public void setSelectionInterval(int index0, int index1) {
		if (m_enabled) {
			super.setSelectionInterval(index0, index1);
		}
	}
	public void setSelectedIndex(int index) {
		if (m_enabled) {
			super.setSelectedIndex(index);
		}
	}
	/**
	*  Selects the index even while the list is disabled.
	*/
	public void setSelectedIndexUnchecked(int index) {
		super.setSelectedIndex(index);
	}

}
