/*
 * Turns the row renderer's two checkboxes into live controls while a row is being edited. Each
 * listener reads the tree's last selected node, updates its individual state, then ends editing
 * through the linked cell editor, which setEditor must supply before any click arrives. The area
 * methods compute where each checkbox sits within the row.
 */
package com.velnerix.iman.commands.bompseexport;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ExportTreeEditorRenderer extends ExportTreeRenderer {
	
	private ExportTreeCellEditor myEditor;
	private ExportSelectorTree myTree;
	
	public ExportTreeEditorRenderer(ExportSelectorTree tree) {
		super();
		myTree = tree;
		exportGUI.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				Object selectedNode = myTree.getLastSelectedPathComponent();
				if(selectedNode instanceof SelectorTreeNode) {
					AIECheckoutTreeNode nodeData = (AIECheckoutTreeNode) ((SelectorTreeNode) selectedNode).getUserObject();
					if (((JCheckBox)e.getSource()).isSelected()) {
						// A checked-out node stays checked out whichever way the export box is
						// toggled; otherwise ticking marks it exported and unticking marks it
						// skipped.
						if(nodeData.isIndividualCheckedOut()) nodeData.setIndividualCheckedOut();
						else nodeData.setIndividualExported();
					} else {
						if(nodeData.isIndividualCheckedOut()) nodeData.setIndividualCheckedOut();
						else nodeData.setIndividualSkip();
					}
					myEditor.stopCellEditing(nodeData);
				}
				
			}
		});
		
		reserveGUI.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				Object selectedNode = myTree.getLastSelectedPathComponent();
				if(selectedNode instanceof SelectorTreeNode) {
					AIECheckoutTreeNode nodeData = (AIECheckoutTreeNode) ((SelectorTreeNode) selectedNode).getUserObject();
					// Unticking reserve drops the node back to exported rather than to skip,
					// matching the renderer, which ticks export whenever reserve is ticked.
					if(((JCheckBox)e.getSource()).isSelected()) nodeData.setIndividualCheckedOut();
					else nodeData.setIndividualExported();
					myEditor.stopCellEditing(nodeData);
				}
				
			}
		});
	}
	
	public void setEditor(ExportTreeCellEditor ed) {
		myEditor = ed;
	}
	
	public Rectangle getExportArea() {
		validate();
		// x is the sum of the preferred widths to the left and y is always 0, so the rectangle is
		// relative to the row; for example, with an icon width of 16, a label width of 100 and a
		// strut of 5, the export box starts at x 121.
		Point topLoc = new Point(iconGUI.getPreferredSize().width + labelGUI.getPreferredSize().width + strut.getPreferredSize().width, 0);
		Dimension size = exportGUI.getPreferredSize();
		return new Rectangle(topLoc,size);
	}
	
	public Rectangle getReserveArea() {
		validate();
		Point topLoc = new Point(iconGUI.getPreferredSize().width + labelGUI.getPreferredSize().width + strut.getPreferredSize().width + exportGUI.getPreferredSize().width, 0);
		Dimension size = reserveGUI.getPreferredSize();
		return new Rectangle(topLoc,size);
	}
}
