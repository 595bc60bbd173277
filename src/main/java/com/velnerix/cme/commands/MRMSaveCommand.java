/*
 * Saves the resource assembly open in the MRM application. executeCommand takes the root context
 * and, only in edit or new mode, runs the g4m save action built from the registry. When the
 * browsing table has rows, it then warns if the PSP note type occurs more than once among the
 * root's direct children, sets precision on the root and on children that have children, refreshes
 * the window, selects the first row and runs the BOM save action named in the registry. Any
 * exception inside executeCommand is posted in a message box and not rethrown.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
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
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JTable;

public class MRMSaveCommand extends AbstractAIFCommand
{
    protected AbstractAIFApplication m_app;
    /**
     * Shared registry supplying the save action names, the PSP note type and the warning texts.
     */
    protected Registry m_mrmReg = Registry.getRegistry("com.velnerix.cme.mrm.mrm");

	public MRMSaveCommand(AbstractAIFApplication app)
	{
	    m_app = app;
	}

	protected void executeCommand() throws Exception
	{
	    try
	    {
	        // m_app must be an MRMApplication. Only edit and new modes do any work; in every other mode
	        // the command does nothing.
	        AbstractG4MContext context =
	            (( MRMApplication ) m_app ).getRootContext();

		    ICSApplicationObject ao = context.getICSApplicationObject();
		    if (context.getMode() == G4MConstants.MODE_EDIT || context.getMode() == G4MConstants.MODE_NEW)
		    {
	            MRMApplicationPanel panel = (MRMApplicationPanel) (((MRMApplication)m_app).getApplicationPanel());
	            MRMMainPanel mainPanel = panel.getMainPanel();
	            JTable table = mainPanel.getBrowsingTable();
	            // A null root line takes the branch below that saves from the in-class form
	            // instead of checking the root item.
	            IMANComponentBOMLine rootLine = ((MRMTreeTable) table).getRoot();
	            if (rootLine != null)
	            {
		            IMANComponentItem rootItem = rootLine.getItem();
		            String strICSClassified = rootItem.getProperty("ics_classified");
		            String strItemID = rootItem.getProperty("item_id");
		            if  (strICSClassified.equalsIgnoreCase("YES") || ao.getInstanceId().startsWith(strItemID)) //checks whether the ICS instance id starts with the current item id
		            {
						// The g4m save runs only for a classified root item or a matching instance
						// id. Otherwise the context is switched to show mode and no g4m save runs.
						AbstractG4MAction useAction = (AbstractG4MAction) m_mrmReg.newInstanceFor("g4mSave.ACTION",
													   new Object[] { context, "g4mSave", "" });
						useAction.run();
		            }
		            else
		            {
		            	context.setMode(G4MConstants.MODE_SHOW);
		            }
	            }
	            else
	            {
					// Copies the in-class form properties into the application object first, so
					// the g4m save works on the values shown in the form.
					ao.setProperties(mainPanel.getInClassForm().getProperties());
					AbstractG4MAction useAction = (AbstractG4MAction) m_mrmReg.newInstanceFor("g4mSave.ACTION",
														   new Object[] { context, "g4mSave", "" });
					useAction.run();
	            }

		        if (table.getRowCount() > 0)
		        {
			        AIFComponentContext[] rootChildComponentContext;
		            try
		            {
		                // With a null root line this call throws, and the catch turns that into
		                // null, so the PSP check and precision steps are skipped.
		                rootChildComponentContext = rootLine.getChildren();
		            }
		            catch (Exception e)
		            {
		                rootChildComponentContext = null;
		            }

                    // Counts PSP note types across the children, and both loops stop once it
                    // exceeds one. Example: two children each with one PSP note give count 2 and
                    // one warning.
                    int count = 0;

					if (rootChildComponentContext != null && rootChildComponentContext.length >= 1)
					{
						for ( int i = 0 ; i < ( rootChildComponentContext.length ) && count <= 1 ; ++i )
			            {
							IMANComponentBOMLine line = ( IMANComponentBOMLine ) rootChildComponentContext[i].getComponent( );

							String[] strBlNoteTypes =  line.getIMANProperty( "bl_note_types" ).getStringValueArray();

							if ( strBlNoteTypes.length > 0 )
							{
								for ( int ii = 0; ii < strBlNoteTypes.length && count <= 1; ++ii )
								{
									if ( strBlNoteTypes[ii].toString().equals( m_mrmReg.getString( "PSP.NOTETYPE" )))
									{
										count++;
									}

									if ( count > 1 )
									{
                	                MessageBox.post( m_mrmReg.getString( "saveTwoPSPWarning.MESSAGE",
                	                                                   				"This resource assembly has mulitple PSPs.\n" +
                	                                                   				"It's not clearly defined, which PSP is taken to propagate the attribute values." ),
                	                                                        		m_mrmReg.getString( "saveTwoPSPWarning.TITLE",
                	                                                       				"Save Warning" ), MessageBox.WARNING );
                	                // Leaves the inner loop; the outer condition count <= 1 then
                	                // fails too, so the warning is posted at most once.
                	                break;
                	        		}
								}
							}
			            }

						// Precision is set on the root and on each direct child with its own
						// children; leaf children are left unchanged, and the window refresh then
						// shows the result.
						rootLine.setPrecision( true );
						for ( int i = 0 ; i < ( rootChildComponentContext.length ) ; ++i )
			            {
							IMANComponentBOMLine line = ( IMANComponentBOMLine ) rootChildComponentContext[i].getComponent( );

							if ( line.getChildrenCount() > 0 )
							{
								line.setPrecision( true );
							}
						}

						rootLine.window().refresh();
					}

					// Move the selection back to the first (root) row.
					if(table.getSelectedRow() > 0)
					table.setRowSelectionInterval(0,0);

			      	// The action class name comes from the registry key saveMRMBOMSaveAction, and
			      	// the action is built with the application and the command name saveAction.
			      	AbstractAIFAction action = (AbstractAIFAction)  Instancer.newInstanceEx( m_mrmReg.getString("saveMRMBOMSaveAction", null),
   									new Object[] {m_app,  "saveAction"});
	      			action.run();
				}
	            // Labels are refreshed for edit and new modes even when the table is empty.
	            mainPanel.setRootResourceLabelText(context.getICSApplicationObject(), null);
				mainPanel.setSelectedResourceLabelText(context.getICSApplicationObject(), null);
		    }
	    }
	    catch (Exception e)
	    {
	        // Failures, including a cast error when m_app is not an MRMApplication, are shown to
	        // the user and not rethrown.
	        MessageBox.post(e);
	    }
	}
}
