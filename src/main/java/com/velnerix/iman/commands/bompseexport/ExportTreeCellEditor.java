/*
 * Lets rows be edited in place by showing the editor variant of the export renderer, whose
 * checkboxes change node state directly. The edit result is node data rather than typed text:
 * stopCellEditing(nodeData) stores it as the editor value and then ends the edit.
 */
package com.velnerix.iman.commands.bompseexport;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;

class ExportTreeCellEditor extends DefaultTreeCellEditor {
	
	private ExportTreeEditorRenderer myRenderer;
	private AIECheckoutTreeNode myData;
	
	public ExportTreeCellEditor(ExportSelectorTree tree) {
		super(tree,new ExportTreeEditorRenderer(tree));
		// The superclass keeps the renderer passed to its constructor in its protected renderer
		// field, which is cast back here.
		myRenderer = (ExportTreeEditorRenderer) renderer;
		myRenderer.setEditor(this);
	}
	
	public Component getTreeCellEditorComponent(JTree tree,Object value, boolean isSelected,boolean expanded,boolean leaf,int row)
	{
		return myRenderer.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, true);
	}
	
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}
	
	public Object getCellEditorValue() {
		return myData;
	}
	
	public void stopCellEditing(AIECheckoutTreeNode nodeData) {
		myData = nodeData;
		stopCellEditing();
	}
	
	/**
	 * Returning true for any event starts editing on a single click, so the checkboxes respond at
	 * once.
	 */
	public boolean isCellEditable(EventObject event) {
		return true;
	}

}
