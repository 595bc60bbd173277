/*
 * Saves the classification data of the MRM root context in edit or new mode. The root item's
 * ics_classified property and the shown instance id decide between the classification save and a
 * drop to show mode, and with no open BOM line the form properties are saved. If the browsing
 * table has rows, PSP notes are checked, lines are refreshed and the MPP save action runs, and
 * then both resource labels are reset.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMApplicationPanel;
import com.velnerix.cme.mrm.MRMMainPanel;
import com.velnerix.cme.mrm.MRMTreeTable;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MConstants;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JTable;

public class MRMSaveAction extends AbstractAIFAction
{
	public MRMSaveAction(AbstractAIFUIApplication application, String key)
	{
		super(application, application.getDesktop(), key);
	}

	public void run()
	{
		try
		{
			AbstractG4MContext g4mContext = (AbstractG4MContext)((MRMApplication)application).getRootContext();
			ICSApplicationObject icsApplicationObject = g4mContext.getICSApplicationObject();
			// Only edit and new modes save. In any other mode the action does nothing.
			if(g4mContext.getMode() == G4MConstants.MODE_EDIT || g4mContext.getMode() == G4MConstants.MODE_NEW)
			{
				MRMMainPanel mainPanel = ((MRMApplicationPanel)((MRMApplication)application).getApplicationPanel()).getMainPanel();
				JTable table = mainPanel.getBrowsingTable();
				// The browsing table is cast to MRMTreeTable, and its root is null when no BOM
				// line is open.
				IMANComponentBOMLine bomLine = ((MRMTreeTable)table).getRoot();
				if(bomLine != null)
				{
					String classified = bomLine.getItem().getProperty("ics_classified");
					// An item whose ics_classified is YES, in any case, or whose revision's classification
					// object is shown (its id starts with the item id), is saved through the classification
					// action. Otherwise the context drops to show mode without that save.
					if(classified.equalsIgnoreCase("YES") || icsApplicationObject.getInstanceId().startsWith(bomLine.getItem().getProperty("item_id")))
					{
						AbstractG4MAction actionSave = (AbstractG4MAction)Instancer.newInstanceEx("com.velnerix.iman.classification.common.actions.G4MSaveAction", new Object[] { g4mContext , "G4MSaveAction", "" });
						actionSave.run();
					}
					else
					{
						g4mContext.setMode(G4MConstants.MODE_SHOW);
					}
				}
				else				// No BOM line open: take over the form properties before saving
				{
					// The form's properties are copied onto the classification object before the
					// save action is built and run.
					icsApplicationObject.setProperties(mainPanel.getInClassForm().getProperties());
					AbstractG4MAction actionSave = (AbstractG4MAction)Instancer.newInstanceEx("com.velnerix.iman.classification.common.actions.G4MSaveAction", new Object[] { g4mContext , "G4MSaveAction", "" });
					actionSave.run();
				}
//-----------------------------------------------------------------------------------------------------
//			Check for PSP and multiple PSPs
//-----------------------------------------------------------------------------------------------------
				if(table.getRowCount() > 0)
				{
					// Counts notes, not children, whose type equals the registry's PSP.NOTETYPE
					// string, so one child with two such notes also triggers the warning. Both
					// loops stop once the count passes one, so the warning is posted at most once.
					// For example, children with notes [PSP] and [X, PSP] bring the count to 2 at
					// the second child's second note.
					int pspCount = 0;
					Registry mrmReg = Registry.getRegistry("com.velnerix.cme.mrm.mrm");
					AIFComponentContext[] children = bomLine.getChildren();
					if(children.length >= 1)
					{
						for(int i = 0; i<children.length && pspCount <= 1; i++)
						{
							IMANComponentBOMLine tempBomLine = (IMANComponentBOMLine)children[i].getComponent();
							String[] notes = tempBomLine.getIMANProperty("bl_note_types").getStringValueArray();
							if(notes.length >0)
							{
							inner:	for(int j=0; j<notes.length && pspCount <= 1; j++)
								{
									if(notes[j].toString().equals(mrmReg.getString("PSP.NOTETYPE")))
									{
										pspCount++;
									}
									if(pspCount > 1)
									{
										MessageBox.post(mrmReg.getString("saveTwoPSPWarning.MESSAGE", "This resource assembly has mulitple PSPs.\nIt's not clearly defined, which PSP is taken to propagate the attribute values."),
														mrmReg.getString("saveTwoPSPWarning.TITLE", "Save Warning"), MessageBox.WARNING);
										break inner;
									}
								}
							}
						}
						// Precision is set on the root and on each child that has children of its
						// own, and leaf children are left as they are. The window is refreshed
						// afterwards.
						bomLine.setPrecision(true);
						for(int k=0; k<children.length; k++)
						{
							IMANComponentBOMLine tempChild = (IMANComponentBOMLine)children[k].getComponent();
							if(tempChild.getChildrenCount() > 0)
							{
								tempChild.setPrecision(true);
							}
						}
						bomLine.window().refresh();
					}
//------------------------------------------------------------------------------------------------------------------------
// Select the first row and run the MPP save action
//------------------------------------------------------------------------------------------------------------------------
					if(table.getSelectedRow() > 0)
					{
						// Only a selection past the first row is moved. With no selection (-1), or
						// with row 0 already selected, nothing changes before the MPP save runs.
						table.setRowSelectionInterval(0,0);
					}
					// The MPP save action is built by class name from the application and the name
					// saveAction, and it runs after the PSP check and the refresh.
					AbstractAIFAction saveAction  = (AbstractAIFAction)Instancer.newInstanceEx("com.velnerix.cme.actions.MPPsaveAction", new Object[] { application , "saveAction"});
					saveAction.run();
				}
				((MRMApplicationPanel)((MRMApplication)application).getApplicationPanel()).getMainPanel().setRootResourceLabelText(g4mContext.getICSApplicationObject(),null);
				((MRMApplicationPanel)((MRMApplication)application).getApplicationPanel()).getMainPanel().setSelectedResourceLabelText(g4mContext.getICSApplicationObject(),null);
			}
		}
		catch(Exception exception)
		{
			// A failure at any point above, including while the nested save actions are built, is
			// shown here and skips the label updates.
			MessageBox.post(exception);
		}

	}

}
