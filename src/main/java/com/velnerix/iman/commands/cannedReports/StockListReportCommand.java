/*
 * Prepares the stock list report for the selected objects: the constructor checks the selection,
 * derives an XML file name from an item ID and installs a StockListReportOperation as the
 * command's runnable. On a null selection or an IMANException a modal message is shown and no
 * runnable is set.
 */
package com.velnerix.iman.commands.cannedReports;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Exports the selected objects to PLM XML and runs the stock list report on them.
 */

public class StockListReportCommand extends AbstractAIFCommand {

	private IMANSession session = null;
	
	private String fileName = null;

	public StockListReportCommand(Frame theFrame, InterfaceAIFComponent[] targetArray, IMANSession session) {

		this.session = session;

		Registry registry = Registry.getRegistry(this);

		if (targetArray == null) {
			MessageBox mb = new MessageBox (theFrame, registry.getString("noObjectsSelected"), registry.getString("exportObjectsNoSelection.TITLE"), MessageBox.WARNING);
			mb.setModal(true);
			mb.setVisible(true);
			return;
		}
		
		InterfaceAIFComponent components[] = new InterfaceAIFComponent[targetArray.length];

		try {
			int i=0;
			// Each item, item revision or BOM line overwrites fileName with its item's item_id, so
			// the last match wins: selecting item A and then a revision of item B yields "B.xml".
			// Every selected object must be an IMANComponent or the cast throws.
			for (i=0; i<targetArray.length; i++)
			{
				IMANComponent comp = (IMANComponent) targetArray[i];
				components[i] = comp;
				
				if (comp instanceof IMANComponentItem) {
					IMANComponentItem item = (IMANComponentItem)comp;
					fileName = item.getProperty("item_id");
				}
				else if (comp instanceof IMANComponentItemRevision) {
					IMANComponentItemRevision itemRev = (IMANComponentItemRevision)comp;
					IMANComponentItem item = itemRev.getItem();
					fileName = item.getProperty("item_id");
				}
				else if (comp instanceof IMANComponentBOMLine) {
					IMANComponentBOMLine bomLine = (IMANComponentBOMLine)comp;
					IMANComponentItem item = bomLine.getItem();
					fileName = item.getProperty("item_id");
				}
			}
			// The UID of the rule at index 9 of listAllRules is passed as the revision rule, so at
			// least ten rules must be listed.
			IMANComponentRevisionRule[] rules = IMANComponentRevisionRule.listAllRules(session);
			fileName = fileName + ".xml";
			// Format 3 equals StockListReportOperation.PLM_XML_FORMAT; with any other value that
			// operation skips the export.
			setRunnable(new StockListReportOperation(components,
								3,
								registry.getString("directory"),
								fileName,
								"",
								registry.getString("exportStatusMsg"),
								registry.getString("ConfiguredDataExportDefault"),
								rules[9].getUid()));
		
		}
		catch (IMANException ie) {
			MessageBox mb = new MessageBox(ie);
			mb.setModal(true);
			mb.setVisible(true);
		}
	}

}
