/*
 * Renders each compare-tree node as two text areas, baseline and modifier, filled from the node's
 * original and new values with the shared exclusion list's attributes left out. Visibility and
 * data flags come from the inherited determineDisplayActions, driven by the tree's comparison and
 * display states. The inherited cell container is returned after performContainerDisplay combines
 * the two areas.
 */
package com.velnerix.iman.businessrules;

import com.velnerix.iman.businessrules.comparetree.CompareTree;
import com.velnerix.iman.businessrules.comparetree.CompareTreeRenderer;
import com.velnerix.iman.businessrules.comparetree.XmlCompareTreeNode;

import java.awt.Component;

import javax.swing.JTree;

/**
 * TreeCell Renderer for the business modeler
 */
public class BusinessModelerTreeRenderer extends CompareTreeRenderer {

   private BusinessModelerConstants constants;
   
	public BusinessModelerTreeRenderer() {
		super();
      constants = BusinessModelerConstants.getConstants();
	}

	// The following cover all the visual state possibilities  	
	public Component getTreeCellRendererComponent(JTree tree, Object value,
						boolean selected,boolean expanded, boolean leaf, int row, boolean hasFocus) {
		Component retval = null;

		// The casts assume every node is an XmlCompareTreeNode and the tree a CompareTree; any
		// other type throws ClassCastException.
		XmlCompareTreeNode xmlNode = (XmlCompareTreeNode)value;
		CompareTree compTree = (CompareTree)tree;
		// Column counts are reset to zero on each call so the setting from a previously rendered
		// row does not carry over.
		modifierDisplay.setColumns(0);
		baselineDisplay.setColumns(0);
		
		// This allows us to set the modifier/Baseline fields.
		determineDisplayActions(xmlNode, compTree.getComparisonState(), compTree.getDisplayState());


		/* Get the text to display in each column in turn */

		String displayBaseline=null;
		// When both data and area are visible, the original values are shown; when only the area
		// is visible, the blank form is shown; when the area is hidden, the text is left empty.
		if (isBaselineDataVisible && isBaselineAreaVisible) 
			displayBaseline = xmlNode.getOriginalValue(constants.getAttributesToExclude());
		else if (isBaselineAreaVisible) 
			displayBaseline = xmlNode.getOriginalBlank(constants.getAttributesToExclude());
			
		if (displayBaseline != null)
			baselineDisplay.setText(displayBaseline);
		else
			baselineDisplay.setText("");

		baselineDisplay.setForeground(baselineFGcolor);
		baselineDisplay.setBackground(baselineBGcolor);
		baselineDisplay.setVisible(this.isBaselineAreaVisible);
		baselineDisplay.setOpaque(this.isBaselineAreaOpaque);

		String displayModifier=null;
		// Same three cases as the baseline area, using the node's new values instead.
		if (isModifierDataVisible && isModifierAreaVisible) 
			displayModifier = xmlNode.getNewValue(constants.getAttributesToExclude());
		else if (isModifierAreaVisible) 
			displayModifier = xmlNode.getNewBlank(constants.getAttributesToExclude());
			
		if (displayModifier != null)
			modifierDisplay.setText(displayModifier);
	   else 
			modifierDisplay.setText("");

		modifierDisplay.setForeground(modifierFGcolor);
		modifierDisplay.setBackground(modifierBGcolor);
		modifierDisplay.setVisible(this.isModifierAreaVisible);
		modifierDisplay.setOpaque(this.isModifierAreaOpaque);

		// Need to combine these both into one container - cell container.
		this.performContainerDisplay();

		retval = cellContainer;
		return retval;

	}// end of getTreeCellRendererComponent.

}// end BusinessModelerTreeRenderer.
