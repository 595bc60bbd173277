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

/** This class creates an AIFCommand to export an Eng_Order to PLM XML.
 *  It uses the item id of the selected object as name for the PLM XML.
 */
public class PartChangeHistoryReportCommand extends AbstractAIFCommand {

	//member data
	private IMANSession session = null;
	/**
	 * Item id of the last recognised target, with ".xml" appended before export.
	 */
	private String fileName = null;

	/**
	 * Creates an AIF Command to export the Eng_Order BOM structure in PLM XML format.
	 * @param frame the parent frame
	 * @param target the target
	 * @param session the session
	 */
	public PartChangeHistoryReportCommand(Frame frame, InterfaceAIFComponent[] target, IMANSession session) {
		this.session = session;
		Registry r = Registry.getRegistry(this);

		// A null selection shows a modal message and leaves the command without a runnable.
		if(target == null) {
			MessageBox msgBox = new MessageBox(frame, r.getString("noObjectsSelected"), r.getString("exportObjectsNoSelection.TITLE"), MessageBox.WARNING);
			msgBox.setModal(true);
			msgBox.setVisible(true);
		} else {
			InterfaceAIFComponent[] persistentTarget = new InterfaceAIFComponent[target.length];
			try {
				int count = target.length;
				IMANComponent imanComponent = null;
				IMANComponentItem item = null;
				IMANComponentItemRevision itemRev = null;
				IMANComponentBOMLine line = null;
				// With several targets, the last Item, ItemRevision or BOM line decides item and
				// file name.
				for(int i = 0; i < count; i++)
				{
					imanComponent = (IMANComponent)target[i];
					persistentTarget[i] = imanComponent;

					// the item id is used as name of the exported file
					if (imanComponent instanceof IMANComponentItem)
					{
							item = (IMANComponentItem) imanComponent;
							fileName = ((IMANComponentItem) imanComponent).getProperty("item_id");
					}
					else if (imanComponent instanceof IMANComponentItemRevision)
					{
							itemRev = (IMANComponentItemRevision) imanComponent;
							item = itemRev.getItem();
							fileName = item.getProperty("item_id");
					}
					else if (imanComponent instanceof IMANComponentBOMLine)
					{
							line = (IMANComponentBOMLine) imanComponent;
							item = line.getItem();
							fileName = item.getProperty("item_id");
					}
				}
				IMANComponentRevisionRule.listAllRules(session);
				// An item id of "A1" gives "A1.xml".
				fileName = new StringBuffer().append(fileName).append(".xml").toString();
				// Only Eng_Order items get an operation, with format 3 and the context from the
				// registry key unconfiguredDataFileExport. Other types get a message and no
				// runnable.
				if(item != null && (item.getType()).equals("Eng_Order"))
					setRunnable(new PartChangeHistoryReportOperation(persistentTarget, 3, r.getString("directory"), fileName, "",
					r.getString("exportStatusMsg"), r.getString("unconfiguredDataFileExport"), ""));
				else
						MessageBox.post(r.getString("message1"),r.getString("message2"),MessageBox.WARNING);
			} catch(IMANException ex) {
				MessageBox msgBox = new MessageBox(ex);
				msgBox.setModal(true);
				msgBox.setVisible(true);
			}
		}
	}
}
