/*
 * Extends PADTable so the part_no column of quality forms is edited with a combo box that lists
 * the parts assigned to the element selected in the quality panel model. reloadPartsByUPCFNAs
 * reads those parts through a second loader and groups display strings of the form "[itemId]
 * upcfna : part" by upcfna value. It caches the grouping, and prepareEditor fills the combo from
 * that cache each time editing begins. editingStopped then writes back only the bracketed item id,
 * so the cell stores an id while the list shows descriptive text. The cache is built on first use
 * and rebuilt only by an explicit reload call.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class PADQualityFormsTable extends PADTable {
	/**
	 * Supplies the selected element whose parts fill the part_no list.
	 */
	private PADElementQualitySubPanelModel mQualityPanelModel = null;
	private PADTableDataLoader m_ElementPartLoader = null;
	/**
	 * Maps each upcfna value to its list of display strings; null until first built.
	 */
	private Hashtable mPartsByUpcfna = null;
	/**
	 * Underlying components of the parts read by the last reload; null before the first reload.
	 */
	private HashSet mPartsOfCurrentElementSet = null;
	
	public PADQualityFormsTable(IMANSession session, String typeName,
								String tabName, String prefKey, String wndClientName,
								PADElementQualitySubPanelModel model){
		
		super(session, typeName, tabName, prefKey, wndClientName, true);
		mQualityPanelModel = model;
		// A separate loader, keyed by its own preference, reads the parts assigned to an element;
		// both constructors create it the same way.
		m_ElementPartLoader = new PADTableDataLoader(session, "PADElementAssignedPartsTypesPref", true);
	}
	
	public PADQualityFormsTable(IMANSession session, String typeName,
				String tabName, String prefKey, PADTableDataLoader loader, 	PADElementQualitySubPanelModel model){
		
		super(session, typeName, tabName, prefKey, loader);
		mQualityPanelModel = model;
		m_ElementPartLoader = new PADTableDataLoader(session, "PADElementAssignedPartsTypesPref", true);
	}
	
	public String getEditorForColumn(String prop, ArrayList params){
		// Superclass editors take priority. Only when it returns null does part_no get a fresh
		// JComboBox, handed back through params for the named DefaultCellEditor class; every other
		// column gets null.
		String editor = super.getEditorForColumn(prop, params);
		if (editor != null)
			return editor;
		
		if (prop.equals("PADQualityForm.part_no")){
			JComboBox editBox = new JComboBox();
			params.add(editBox);
			return "javax.swing.DefaultCellEditor";
		}		
		return null;
	}
	
	public HashSet getPartsOfCurrentElementSet() {
		return mPartsOfCurrentElementSet;
	}
	
	public Hashtable getPartsByUPCFNAs(){
		// The grouping is built on the first call only. Later calls return the same table even if
		// the selected element has changed, until reloadPartsByUPCFNAs runs again.
		if (mPartsByUpcfna == null){
			reloadPartsByUPCFNAs();
		}
		return mPartsByUpcfna;
	}
	
	public void reloadPartsByUPCFNAs(){
		// Both collections are replaced rather than cleared, so callers still holding the old ones
		// keep the previous contents.
		mPartsByUpcfna = new Hashtable();
		
		IMANComponent[] parts = m_ElementPartLoader.getTableData(mQualityPanelModel.getSelectedElement());
		
		mPartsOfCurrentElementSet = new HashSet(10); 
		
		// A null result from the loader leaves both collections empty.
		for (int i=0; parts!=null && i<parts.length; i++){
			ArrayList list = null;
			
			try {
				if (!mPartsOfCurrentElementSet.contains(parts[i]))
					mPartsOfCurrentElementSet.add(parts[i].getUnderlyingComponent());
			} catch (IMANException e) {
				// A failure reading one part's underlying component is reported, but the part is
				// still grouped below.
				e.printStackTrace();
				MessageBox.post((Window)this.getTopLevelAncestor(), e);
			}
			
			String upcfna = PADUtil.getUpcFna(parts[i]);
			String itemID = PADUtil.getItemId(parts[i]);
			
			// Parts with a missing or blank upcfna go under the key "None"; for example, item 1001
			// with no upcfna becomes "[1001] None : " followed by the part's text.
			if ((upcfna == null)||(upcfna.trim().equals(""))){
				upcfna = "None";
			}
			
			// Entries keep loader order within each group; the bracketed item id is what
			// getPartItemId later extracts.
			if (mPartsByUpcfna.containsKey(upcfna)){
				list = (ArrayList)mPartsByUpcfna.get(upcfna);
				list.add("["+itemID+"] "+upcfna+" : "+parts[i]);
			}else{
				list = new ArrayList();
				list.add("["+itemID+"] "+upcfna+" : "+parts[i]);
				mPartsByUpcfna.put(upcfna , list);
			}			
		}
	}
	
	public Component prepareEditor(TableCellEditor editor, int row, int col){
		Component component = super.prepareEditor(editor, row, col);
		
		if (getColumnPropertyFullName(col).equals("PADQualityForm.part_no")){
			JComboBox edtBox = null;
			// The prepared component is either the combo itself or a container whose first child
			// is the combo.
			if (component instanceof JComboBox)
				edtBox = (JComboBox)component;
			else
				edtBox = (JComboBox)((Container)component).getComponent(0);
			// The list is refilled each time the editor opens. The leading empty entry lets the
			// cell be cleared; the entry of the cell's stored item id is selected, so leaving
			// without a choice keeps it. Group order follows Hashtable key enumeration, so it is unsorted.
			String stored = String.valueOf(getValueAt(row, col)).trim();
			edtBox.removeAllItems();
			Hashtable ht = getPartsByUPCFNAs();
			edtBox.addItem("");
			Enumeration upcs = ht.keys();
			while (upcs.hasMoreElements()){
				String upcfna = (String)upcs.nextElement();
				ArrayList list = (ArrayList)ht.get(upcfna);
				for (int i=0; list != null && i<list.size(); i++){
					edtBox.addItem((String)list.get(i));
					// Matching is by item id, so if several entries share the stored id, the last
					// one added stays selected.
					if (getPartItemId((String)list.get(i)).equals(stored))
						edtBox.setSelectedItem(list.get(i));
				}
			}
		}
		return component;
	}
	
	/**
	 * Returns the text between the first '[' and the first ']', or an empty string if either is
	 * absent; for "[A12] None : x" it yields "A12".
	 */
	private String getPartItemId(String partInfo){
		String itemID = "";
		int st = partInfo.indexOf('[');
		int end = partInfo.indexOf(']');
		if (st != -1 && end != -1){
			itemID = partInfo.substring(st+1, end);
		}
		return itemID;
	}
	
	/**
	 * For part_no the chosen display string is cut down to its item id before it is stored, so
	 * picking the empty first entry stores an empty id; the editor is then removed without calling
	 * the superclass. A null editor value leaves the cell unchanged. Other columns take the normal
	 * path.
	 */
	public void editingStopped(ChangeEvent e){
	    TableCellEditor editor = getCellEditor();        
        if (editor != null) {        	
        	if (getColumnPropertyFullName(this.editingColumn).equals("PADQualityForm.part_no")){
        		Object editingValue = editor.getCellEditorValue();
        		if (editingValue != null){        			
        			this.setValueAt(getPartItemId(editingValue.toString()), editingRow, editingColumn);
        		}
        		removeEditor();
        	}else
        		super.editingStopped(e);
        }	    
	}

}
