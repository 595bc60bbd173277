package com.velnerix.cme.mpp.pad;

import com.velnerix.util.iTextField;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;

/**
 * Table cell editor that never starts editing and only carries the action name given at
 * construction.
 */
public class PADPerformActionCellEditor extends DefaultCellEditor
{
	private String mActionName;
	
	public PADPerformActionCellEditor(String pActionName)
	{
		super(new iTextField());
		mActionName = pActionName;		
	}
	
	/**
	 * Overriding this to make cells uneditable.
	 */
	public boolean isCellEditable(EventObject anEvent) 
	{
		return false;
	}
	
	public String getActionName()
	{
		return mActionName;
	}
	
}
