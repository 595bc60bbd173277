/*
 * Renders the tree-column text of analysis nodes, marking nodes flagged with multiple targets by a
 * trailing asterisk.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.cme.common.AttachmentLineNode;
import com.velnerix.cme.common.AttachmentTreeTableRenderer;
import com.velnerix.cme.common.AttachmentsTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;

public class AnalysisBOMTreeTableRenderer extends AttachmentTreeTableRenderer {
	
	public AnalysisBOMTreeTableRenderer(AttachmentsTreeTable theTreeTable)
	{
		super(theTreeTable);
	}
	
	protected String getNodeText(TreeTableNode aTreeTableNode)
	{
		String nodeText = null;
		if ((aTreeTableNode != null) && (aTreeTableNode instanceof AttachmentLineNode))
		{
			try
			{
				nodeText = aTreeTableNode.getProperty(treeTable.getTreeTableModel().getTreeProperty());
			}
			catch (Exception e)
			{
				
				// Falls back to the node's toString when reading the tree property throws.
				nodeText = aTreeTableNode.toString();
			}
		}  
		// The cast expects every node to be an AnalysisBOMLineNode; for example, a flagged node
		// with text Wing renders as Wing*.
		AnalysisBOMLineNode tempBOMLineNode = (AnalysisBOMLineNode) aTreeTableNode;
		if(tempBOMLineNode.isMultipleTargets()) nodeText = nodeText.concat("*");
        return nodeText;
	}
}
