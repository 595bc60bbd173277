/*
 * Text-field cell editor that refuses editing for every event, so cells that use it stay read-only
 * whatever the click count.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.util.iTextField;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;

public class PADCellNonEditableEditor extends DefaultCellEditor {

	public PADCellNonEditableEditor(iTextField txt)
	{
		super(txt);
		
		setClickCountToStart(2);  
	}
    
    // cells using this editor are never editable
    public boolean isCellEditable(EventObject anEvent) {
        return false;
    }

}
