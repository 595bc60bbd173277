/*
 * Packs every BOM line in the CAESE browsing table, not just the selection. It collects all
 * BOMLineNode nodes, unwraps each to its BOM line, and runs one PackOperation over them through
 * the first line's session. An empty table ends the action silently, and a node that cannot be
 * cast aborts with a "notABOMLine" error.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.operations.PackOperation;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class PackAllAction extends AbstractAIFAction {

	/**
	 * Kept so run can cast it to CAESEApplication and reach the browsing table.
	 */
	AbstractAIFUIApplication myapp = null;
	
	public PackAllAction( AbstractAIFUIApplication app, String key ){
		super(app,key);
		myapp = app;
	}
	
	public void run() {
		try {
			JTreeTable b = (JTreeTable)((CAESEApplication)myapp).getBrowsingTable();
			TreeTableNode[] t = b.getAllNodes(com.velnerix.iman.pse.common.BOMLineNode.class);
			if (t.length == 0) return;
			IMANComponentBOMLine[] targetViewLines = new IMANComponentBOMLine[t.length];
			try {
				// The loop fills from the last index down, but each slot takes the node at the
				// same index, so the array keeps the table's node order.
				for (int i=t.length-1; i>=0;i--)
					targetViewLines[i] = ((BOMLineNode)t[i]).getBOMLine();
			} catch (ClassCastException e) {
				Registry registry = Registry.getRegistry("com.velnerix.iman.pse.pse");
				MessageBox.post(registry.getString("notABOMLine"), registry.getString("error.TITLE"), MessageBox.ERROR );
				return;
			}
			try {
				PackOperation op = new PackOperation(targetViewLines);
				// Failures of the operation are posted here; earlier failures, such as getting the
				// table, reach the outer handler.
				targetViewLines[0].getIMANSession().performOperation(op);
			} catch (Exception e) {
				MessageBox.post(e);
			}
		}catch (Exception e){
			MessageBox.post( e );
		}
	}
}
