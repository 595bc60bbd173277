/*
 * Gives the MRM tree table MRMTreeLine nodes, so each new node reads its main and sub-assembly
 * root nodes when it is built.
 */
package com.velnerix.cme.mrm;

import com.velnerix.cme.common.CMEBOMTreeTableModel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.common.BOMLineNode;

/** TreeTableModel for the MRM tree
 *
 */
public class MRMTreeTableModel extends CMEBOMTreeTableModel
{
	public BOMLineNode createNode(IMANComponentBOMLine bomLine)
	{
		return(new MRMTreeLine(this, bomLine));
	}
}
