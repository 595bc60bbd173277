/*
 * Draws each row as a panel holding an icon, the node's text, an export checkbox and a reserve
 * checkbox, with the ticks set from the AIECheckoutTreeNode state. One panel and its components
 * are reused for every row, so each call overwrites the values of the previous row before
 * returning it. Rows that are not SelectorTreeNodes, or whose user object is not an
 * AIECheckoutTreeNode, fall back to the default label. Checkbox texts and the row icon come from
 * the Registry obtained for this class.
 */
package com.velnerix.iman.commands.bompseexport;

import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class ExportTreeRenderer extends DefaultTreeCellRenderer {
	
	protected JPanel exportTreeNodePanel;
	protected JLabel iconGUI;
	protected JLabel labelGUI;
	protected Component strut;
	protected JCheckBox reserveGUI,exportGUI;
	protected Registry appReg;
	
	public ExportTreeRenderer()  {
		this.appReg = Registry.getRegistry(this);
		exportTreeNodePanel	= new JPanel(new GridBagLayout());
		GridBagConstraints c	= new GridBagConstraints();
		iconGUI = new JLabel("");
		labelGUI = new JLabel(" ");
		strut = Box.createHorizontalStrut(5);
		reserveGUI = new JCheckBox(appReg.getString("checkBox.LABEL"));
		exportGUI = new JCheckBox(appReg.getString("export.LABEL"));
		c.gridy = 0;
		// RELATIVE puts each added component in the next column of row 0, so the order of the add
		// calls fixes the left-to-right order that the editor renderer's area methods rely on.
		c.gridx = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2,0,2,0);
		exportTreeNodePanel.add(iconGUI,c);
		exportTreeNodePanel.add(labelGUI,c);
		exportTreeNodePanel.add(strut,c);
		exportTreeNodePanel.add(exportGUI,c);
		exportTreeNodePanel.add(reserveGUI,c);
		// Transparency lets the tree's own background and selection painting show through behind
		// the row.
		setOpaque(false);
		exportTreeNodePanel.setOpaque(false);
		exportGUI.setOpaque(false);
		reserveGUI.setOpaque(false);
		labelGUI.setOpaque(false);
	}
	
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean bSel, boolean bExp, boolean bLeaf, int iRow, boolean bFoc) {
		
		if (value instanceof SelectorTreeNode) {
			Object nodeData = ((SelectorTreeNode)value).getUserObject();
			if (nodeData == null || !(nodeData instanceof AIECheckoutTreeNode)) {
				return super.getTreeCellRendererComponent(tree,value,bSel,bExp,bLeaf,iRow,bFoc);
			} else {
				AIECheckoutTreeNode allData = (AIECheckoutTreeNode) nodeData;
				// Checked out ticks both boxes, exported alone ticks only export, and any other
				// state clears both.
				if (allData.isIndividualCheckedOut()) {
					exportGUI.setSelected(true);
					reserveGUI.setSelected(true);
				} else if (allData.isIndividualExported() ){
					exportGUI.setSelected(true);
					reserveGUI.setSelected(false);
				} else {
					exportGUI.setSelected(false);
					reserveGUI.setSelected(false);
				}
				
				ImageIcon iconImg = appReg.getImageIcon("BOMLine" + ".ICON");
				labelGUI.setText(allData.toString());
				iconGUI.setIcon(iconImg);
			}
		} else {
			return super.getTreeCellRendererComponent(tree,value,bSel,bExp,bLeaf,0,bFoc);
		}
			
		// The label text has just changed and its width decides where the checkboxes land, so the
		// layout is refreshed before the panel is returned.
		exportTreeNodePanel.revalidate();
		return exportTreeNodePanel;
	}
	
	/**
	 * Reports the size of the shared panel, which is the size of whichever row was set up last.
	 */
	public Dimension getPreferredSize()
	{
		exportTreeNodePanel.revalidate();
		return exportTreeNodePanel.getPreferredSize();
	}
	
	public JCheckBox getExportGUI(){
		return exportGUI;
	}
	
	public JCheckBox getReserveGUI() {
		return reserveGUI;
	}
	
}
