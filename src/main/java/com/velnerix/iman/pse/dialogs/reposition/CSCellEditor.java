/*
 * Edits the name column of the coordinate-system table with a text field that opens only on a
 * double click. On commit it checks the new name against the CoordinateSystemManager before the
 * table stores it.
 */
package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

class CSCellEditor extends AbstractCellEditor implements TableCellEditor{
	Component comp = new JTextField();
	Registry reg;
	CoordinateSystemManager csm;
	private String prevCSName=null;
	
	CSCellEditor (CoordinateSystemManager csm){
		super();
		this.csm = csm;
		reg = Registry.getRegistry(this);

	}

	public Component getTableCellEditorComponent(JTable table, Object
												   value, boolean isSelected, int row, int column){
		if(value instanceof CoordinateSystem) {
			// Remembered so an unchanged name can be committed without the uniqueness check, which
			// would otherwise count the entry itself.
			prevCSName= ((CoordinateSystem)value).toString();
			((JTextField)comp).setText(prevCSName);
		}
		return comp;

	}

	public Object getCellEditorValue(){
		return ((JTextField)comp).getText();
	}
	
	public boolean isCellEditable(EventObject e){
		if (e instanceof  MouseEvent){
			// A single click only selects; a double click, or any non-mouse event such as a key
			// press, starts editing.
			return (((MouseEvent)e).getClickCount()>=2);
		}
		return true;

	}

	public boolean stopCellEditing(){
		String newName = ((JTextField)comp).getText();
		if(newName.equals(prevCSName))
			return super.stopCellEditing();
		
		if (!isValid(newName, csm.USER_NAME	)){
			// A null, blank or duplicate name discards the edit and posts an error; for example,
			// renaming to a name another user-owned entry already holds gives a count of 1 and is
			// rejected.
			cancelCellEditing();
			
			MessageBox.post( reg.getString("cs.editor_error"),
				reg.getString("cs.editor_error_title"),
				MessageBox.ERROR);
			
			return false;
		}
		
		// Drops any deleted-cache entry with this name so the next reload from preferences does
		// not strip the renamed entry.
		csm.removeFromDeletedCache(newName);
		
		return super.stopCellEditing();
	}
	
	private boolean isValid(String name,String group) {
		return (name != null && csm.isCSUniqueInGroup(name,group) && name.trim().length() != 0) ? true : false ;
	} 
}
