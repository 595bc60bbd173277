package com.velnerix.iman.aie;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANAIEPersistentConnService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppDataModelDefinition;
import com.velnerix.iman.kernel.IMANComponentAppDataModelDefinitionType;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentEncapsulation;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.StringViewerDialog;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Static entry points shared by the AIE commands. Each one branches on whether the connection is
 * of type "AIEEncapsulation"; the other path brackets its RemoteManager work between
 * startRMOperation and finishRMOperation on the persistent connection service.
 */
public class AIECommon{
	/**
	 * Width and height factors passed to centerToScreen for the transaction log viewer.
	 */
	public static final double LOG_VIEWER_WIDTH_FACTOR	= 2.25;
	public static final double LOG_VIEWER_HEIGHT_FACTOR	= 1.0;
    /**
     * Preference names read by displayImportDialog to choose the target folder when folders are or
     * are not selected.
     */
    private static final String WSOINSERTSELECTIONSPREF = "WsoInsertSelectionsPref";
    private static final String WSOINSERTNOSELECTIONSPREF = "WsoInsertNoSelectionsPref";

	//-------------------------------------------------
    //--- static method.  Used when a user asks to 
    //--- view the transaction log for an active conn.
    //-------------------------------------------------
	public static void displayConnectionLog(
                IMANComponentConnection connection,
                final Frame             parent,
                Registry                registry)  throws IMANException
	{
		// Starts empty, so a non-encapsulation connection passes "" to getTransactionLogFile. For
		// an encapsulation, an empty value after the lookup (including a failed lookup) triggers
		// the registry fallback.
		String xactionLogDir = "";
		IMANSession aSession = connection.getIMANSession();
		final boolean isEncapsulation = connection.isTypeOf(
			"AIEEncapsulation");
		if ( isEncapsulation )
		{
			//---  need to get name of directory of Xaction Log
			//--- dump of an encapsulation
			try
			{
        				IMANPreferenceService prefService = aSession.getPreferenceService();
        				xactionLogDir = prefService.getString( 
                        				IMANPreferenceService.IMAN_preference_all,
                        				"AIE_export_dir");
			}
			catch ( IMANException ie )
			{
				//--- do nothing.  Preference is set to empty string.
			}
			if ( xactionLogDir.equals("") )
			{
				//--- Preference not found.  Use the IMANExportDir
				//--- from the registry
				xactionLogDir = registry.getString(
					"IMANExportDir");
			}
		}

		// Checked after the directory is resolved. A dead connection only posts the message and
		// returns, without asking for the log.
		if (!connection.isAlive())
		{
			MessageBox.post(
                    parent,registry.getString(
                            "transactionLogFailed.MESSAGE"),
                    registry.getString("information.TITLE"),
                    MessageBox.INFORMATION );
			return;
		}
		try
		{
			 final File xactionLogFile = connection.getTransactionLogFile(xactionLogDir);
			// A null file shows nothing and posts no message.
			if (xactionLogFile != null)
			{
				// The viewer is built on the Swing event thread. The file and flag are final so
				// the anonymous Runnable can capture them.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						//---  display the transaction log in a ViewerDialog.
						StringViewerDialog tlv = 
                                new StringViewerDialog(parent,xactionLogFile);
						tlv.centerToScreen(LOG_VIEWER_WIDTH_FACTOR,
                                            LOG_VIEWER_HEIGHT_FACTOR);
						tlv.setVisible(true);
						//---  the dumped log of an encapsulation is removed on exit.
						if (isEncapsulation)
						{
							// deleteOnExit only marks the file. It is removed when the JVM exits
							// normally, so it stays readable while the viewer is open.
							xactionLogFile.deleteOnExit();
						}
					}
				});
			}
		}
		catch(Exception ie)
		{
			MessageBox.post(
                    parent,registry.getString( 
                            "transactionLogFailed.MESSAGE"),
                    registry.getString("information.TITLE"),
                    MessageBox.INFORMATION );
		}
	}//--- end displayConnectionLog()

	//------------------------------------------------
	//--- static method.  Used when a user asks to 
	//--- delete an active connection.  This method
	//--- is meant to handle the cleanup of an active
	//--- connection.  For Encapsulations, it is a 
	//--- no-op.  For BOM-AIE, it is an import
	//--- followed by a Cancel Checkouts operation.
	//---
	//--- If this method returns true, it is OK to delete
	//--- the connection.  If it returns false, deletion 
	//--- is aborted.
	//------------------------------------------------
	public static boolean preDelete(
                        IMANComponentConnection connection,
                        Frame                   parent)  throws IMANException
	{
		//---  nothing to do unless the connection is BOM-AIE.
		if ( connection.isTypeOf("AIEEncapsulation"))
		{
			return true;
		}

		// Imports into the user's New Stuff folder. The final argument is true here, whereas
		// displayImportDialog passes false.
		int stat = RemoteManager.importOperation(
                        connection,
                        connection.getIMANSession().getUser().getNewStuffFolder(),
            			parent,true);
		// Cancel Checkouts runs only after the import returns 0. A nonzero status from either step
		// blocks the deletion.
		if ( stat == 0 )
		{
			stat = RemoteManager.cancelCheckoutsOperation(
                                connection,parent);
		}
		return ( stat == 0 );
	}//--- end preDelete()

	//----------------------------------------------------
    //--- static method.  Used when a user wants to
	//--- display the importDataDialog containing the
	//--- summary of data to be imported.  Checks if
	//--- the connection is Encapsulation and if so
	//--- proceeds with the import logic else it proceeds
	//--- with the work done in RemoteManager.importOperation
    //---------------------------------------------------
	public static void displayImportDialog(
                Frame                parent,
                IMANSession          session,
                AIFComponentContext[] comps,
				IMANComponentConnection connection) throws IMANException
	{
		final IMANSession imanSession = session;
		
		if ( connection.isTypeOf(
			"AIEEncapsulation"))
		{
			try
			{
				IMANComponentConnection[] connections = IMANComponentConnection.
						getAllUserConnections(imanSession,
								"AIEEncapsulation");
			
				AIEImportDataDialog importdlg=
					new AIEImportDataDialog (parent,connections,imanSession,connection);
				// The import runs on the connection selected in the dialog.
				if(importdlg.isOK())
				{
        			AIEAdvancedEncapsulation.importOperation(
                                    	importdlg.getSelectedConnection(),true,parent);
				}
				else
				{
					return;
				}
			}
			catch(IMANException ie)
			{
				MessageBox.post(parent,ie);
				return;
			}
		}
		else
		{
			int ii;
			Vector folders = new Vector();
			IMANComponentFolder[] targets = null;
			InterfaceAIFComponent comp;
			// A null comps is treated as no selection. Only folders count; other selected
			// component types are ignored here.
			if (comps != null)
			{
				for (ii=0; ii<comps.length; ii++)
				{
					comp = comps[ii].getComponent();
					if (comp instanceof IMANComponentFolder)
					{
						folders.addElement(comp);
					}
				}
			}

			//--- user may have selected a combination of folders and imanfiles.
			try
			{
				int nSelFolders = folders.size();
				IMANPreferenceService prefService = 
                                    imanSession.getPreferenceService();
				// With no folder selected: "1" targets New Stuff, "2" the home folder, and any
				// other value leaves null so the user is prompted after the import.
				if ( nSelFolders <= 0 )
				{
					//---  user made no selection.  Get the WsoInsertNoSelectionsPref
					targets = new IMANComponentFolder[1];
					String targetPref = 
                                    prefService.getString(
                                            IMANPreferenceService.IMAN_preference_all,
                                            WSOINSERTNOSELECTIONSPREF);
                    if ( targetPref.equals("1") )
					{
						//--- directly to newstuff
						targets[0] = 
								imanSession.getUser().getNewStuffFolder();
					} 
                    else if ( targetPref.equals("2") )
					{
						//--- directly to home folder
						targets[0] = 
								imanSession.getUser().getHomeFolder();
					}
                    else
					{
						//--- user should prompted for folder
						//---after import
						targets[0] = null;
					}
				}
				else
				{
					//---  user did make a selection.  Get the WsoInsertSelectionsPref
					String targetPref = 
                                    prefService.getString(
                                            IMANPreferenceService.IMAN_preference_all,
                                            WSOINSERTSELECTIONSPREF);
					// With folders selected: "1" keeps every selected folder in selection order,
					// "2" keeps the first, "3" uses New Stuff, and any other value leaves null so
					// the user is prompted. Only targets[0] is passed to importOperation below.
					if ( targetPref.equals("1") )
					{
						//---  import check-out files from multiple folders back
						//--- to related folders
						targets = new IMANComponentFolder[nSelFolders];
						for (int i=0; i<targets.length; i++)
						{
							targets[i] = (IMANComponentFolder) folders.elementAt(i);
						}
					}
					else if ( targetPref.equals("2") )
					{
						//---  import check-out files from multiple folders into the
						//--- first folder selected
						targets = new IMANComponentFolder[1];
						targets[0] = (IMANComponentFolder) folders.elementAt(0);
					}
					else if ( targetPref.equals("3") )
					{
						//---  import check-out files from multiple folders into the
						//--- new stuff folder
						targets = new IMANComponentFolder[1];
						targets[0] = imanSession.getUser().getNewStuffFolder();
					}
					else
					{
						//---  prompt user after the operation for which folder
						//--- to import into.
						targets = new IMANComponentFolder[1];
						targets[0] = null;
					}
				}
		
			}
			catch(IMANException ie)
			{
				MessageBox.post(parent,ie);
				if (targets == null)
				{
					return;
				}
			}
			IMANAIEPersistentConnService aieService = 
                                    imanSession.getIMANAIEPersistentConnService();
			try
			{
        			//---  got the selection.  Now get on with the import operation.
	        		aieService.startRMOperation(connection);
        			RemoteManager.importOperation(
                                    connection,targets[0],parent,false);
        			aieService.finishRMOperation(connection);
			}
			catch(IMANException ie)
			{
				aieService.finishRMOperation(connection);
				MessageBox.post(parent,ie);
			}
		}
	}//--- end displayImportDialog()

	//-------------------------------------------------
    //--- static method.  Used when a user wants to
	//--- create a new connection.  Displays to the
	//--- user the createConnection dialog.
    //-------------------------------------------------
	public static IMANComponentConnection displayCreateConnDialog(
                        Frame       parent,         
                        IMANSession session)
	{

		// Returns null unless the dialog was accepted.
		IMANComponentConnection toReturn = null;
		BOMAIECreateNewConnDialog createConnDlg = 
                new BOMAIECreateNewConnDialog(parent,session);
		if (createConnDlg.isOK())
		{
			toReturn = createConnDlg.getCreatedConn();
		}
		else
		{
			toReturn = null;
		}

		return toReturn;
	}//--- end displayCreateConnDialog()

	
	//--------------------------------------------------
	//--- static method.  Used when a user asks to export
	//--- data to an active connection.  Checks if there
	//---is an active Encapsulation and if so does all 
	//---work related to export to Encapsulation
	//---else proceeds with the work done in 
	//--- RemoteManager.exportOperation()
	//--------------------------------------------------
	public static void displayExportDialog(
                Frame                       parent,
                IMANSession                 session,
                AIFComponentContext[]       comps,
                IMANComponentConnection     connection) throws IMANException
	{
		final IMANSession imanSession = session;
		boolean isEncapsulation = connection.isTypeOf(
			"AIEEncapsulation");
		Registry nlsRegistry = 
			Registry.getRegistry("com.velnerix.iman.commands.exporttoconnection.exporttoconnection");
		if ( isEncapsulation )
		{
			//--- build the list of IMANComponentDataset
			//---components to be exported
			Vector datasets = new Vector();
			// comps must be non-null on this path; only the other branch checks it.
			for (int ii = 0 ; ii < comps.length ; ii ++)
			{
				InterfaceAIFComponent comp = comps[ii].getComponent();
				if ( comp instanceof IMANComponentDataset )
				{
					datasets.addElement(comp);
				}
			}
			final int nDatasets = datasets.size();
			if ( nDatasets <= 0 )
			{
				//--- no datasets found.
				MessageBox.post(nlsRegistry.getString(
						"notDatasetType"),
						nlsRegistry.getString("error.TITLE"),
						MessageBox.WARNING);
				return;
			}

			IMANComponentDataset[] datasetArr = new IMANComponentDataset[nDatasets];
			for (int i=0; i<nDatasets; i++)
			{
				datasetArr[i] = (IMANComponentDataset) datasets.elementAt(i);
			}
			try
			{
				//---  collect the selected datasets the user may not modify.
				int ii;
				// Read-only datasets do not stop the export by themselves. One read-only dataset
				// asks through ConfirmationDialog, and several are listed in
				// AIEReadOnlyDatasetsDialog; declining either one returns.
				ArrayList readonlydatasets = new ArrayList();
 				for (ii = 0; ii < datasetArr.length; ii++)
 				{
					//---check if ds isn't writeable and add to unwritable list
					if (!datasetArr[ii].okToModify())
					{
						readonlydatasets.add(datasetArr[ii]);
					}
				}
 				if (!readonlydatasets.isEmpty())
 				{
				 	//---  now that we know how many unowned datasets there are in 
					//--- the selection; we can build the fixed size Java array to 
					//--- pass through to the AIEReadOnlyDatasetsDialog
					IMANComponentDataset[] di = {};
 					IMANComponentDataset[] defaultDatasets = 
							(IMANComponentDataset[])(readonlydatasets.toArray(di));

	 				if ((defaultDatasets.length == 1))
	 				{
						//--- ask the user whether to continue with a
						//--- read-only dataset
						Registry regForOpenCmd = Registry.getRegistry(
								"com.velnerix.aif.commands.open.open");
						int ans = ConfirmationDialog.post((JFrame) parent,
								(regForOpenCmd.getString("readOnly.TITLE")+
								" "+defaultDatasets[0].toString()),
								(defaultDatasets[0].toString()+" "+
								regForOpenCmd.getString("readOnly.MSG")));
						// Only an answer of YES continues the export.
						if (ans != ConfirmationDialog.YES)
						{
							return;
						}
	 				}
	 				if (defaultDatasets.length > 1)
	 				{
		 				// --- show the dialog listing the read-only datasets
						boolean okflag = new AIEReadOnlyDatasetsDialog(
                                        parent,defaultDatasets,
                                        null).isOK();
						if ( ! okflag)
						{
							return;
						}
	 				}
 				}
				
				//--- get list of active connections from database. If there are none, 
				//simply display a dialog indicating that.
				IMANComponentConnection[] connections =
						IMANComponentConnection.getAllUserConnections(imanSession,
								"AIEEncapsulation");
				
				ArrayList activeConnections = new ArrayList();
				// Failed encapsulations are dropped. The cast relies on getAllUserConnections with
				// "AIEEncapsulation" returning encapsulation instances.
				for (ii = 0; ii < connections.length; ii++)
				{
					if ( ! ((IMANComponentEncapsulation) connections[ii]).isFailed())
					{
						activeConnections.add(connections[ii]);
					}
				}
				//========================================================
				//---  If one or more active enterprise connections exist,
				//---  display them to the user in the AIEExportRootsDialog
				//========================================================
				if (!activeConnections.isEmpty())
				{
					IMANComponentConnection[] aConns =
							(IMANComponentConnection[]) activeConnections.toArray(
									new IMANComponentConnection[0]);
					//---  show the dialog which the user configures
        				AIEExportRootsDialog exItemsDialog = 
                                	new AIEExportRootsDialog(
                                            parent,aConns,datasetArr,connection);


        				if ( exItemsDialog.isOK() )
        				{
					        IMANComponentConnection selectedConn     =  exItemsDialog.getSelectedConnection();
					        boolean                 rootConfigured   =  exItemsDialog.isRootConfigured();
					        IMANComponentRevisionRule revRule        =  exItemsDialog.getRevisionRule();
					        IMANComponentFolder     overrideTargetFolder = exItemsDialog.getOverrideFolder();
					        IMANComponentVariantRule     variantRule = exItemsDialog.getVariantRule();
					        String effectivityDate	=  exItemsDialog.getEffectivityDate();
					        int exportRule  =  exItemsDialog.getExportRule();
					        boolean asyOrOpt = exItemsDialog.isExportAsAssembly();
					        IMANComponentDataset[]   dsets           =  exItemsDialog.getDatasets();
					        IMANComponentTool[]      tools           =  exItemsDialog.getTools();
					        IMANComponentImanFile[][]    imferefs    =  exItemsDialog.getImanFiles();
					        
					        int action = exItemsDialog.getAction();
					        
					        //--- now ready to kickoff the export operation to the active connection.
					        AIEAdvancedEncapsulation.exportOperation(
                                    	selectedConn,dsets,imferefs,tools,rootConfigured,
					                    revRule,overrideTargetFolder,variantRule,effectivityDate,asyOrOpt,action,exportRule,true,parent);
        				}
        				else
        				{
        					return;
        				}
				}
				else
				{
					MessageBox.post(parent,
							nlsRegistry.getString("noActiveEncapsulationsExist."+
							"MESSAGE"),
							nlsRegistry.getString("warning.TITLE"),
							MessageBox.WARNING);
					return;
				}
			}
			catch(Exception e)
			{
				MessageBox.post(parent,e);
				return;
			}
		}
		else
		{
			//--- collect the datasets to export before showing
			//--- the BOMAIEExportRootsDialog.

			IMANAIEPersistentConnService aieService = 
                                    imanSession.getIMANAIEPersistentConnService();
			Registry nlsReg = Registry.getRegistry(
                    "com.velnerix.iman.aie.aie");

			// This is checked before the desktop is locked, so this early return leaves nothing
			// locked.
			if ((comps == null)||(comps.length == 0))
			{
				MessageBox.post( 
                        nlsReg.getString("mustMakeItemSelection."+
					    "MESSAGE"),
                        nlsRegistry.getString("error.TITLE"),
                        MessageBox.WARNING);
				return;
			}
			// flag the UI busy
			((AIFDesktop)parent).setBusyAndLock(
                    nlsReg.getString("gettingDatasetsForExport"));

			//--- get the list of all possible dataset types in the system
			//--- AppDataModelDefinition contains all registered dataset types in iman.
			String[] formTypeNames = null;
			// formTypeNames stays null when no types are registered. getAllDatasets then returns
			// an empty array for every revision, which ends in the no-datasets message.
			try
			{
				IMANComponentAppDataModelDefinitionType appDataModelTC =
					(IMANComponentAppDataModelDefinitionType)
						imanSession.getTypeComponent(
							"AppDataModelDefinition");
				IMANComponentAppDataModelDefinition[] allTypes =
						appDataModelTC.askRegisteredDatasettypes();
				if (allTypes != null)
				{
					formTypeNames = new String[allTypes.length];
					for (int i=0; i<allTypes.length; i++)
					{
						formTypeNames[i] =
							allTypes[i].getStringProperty(
								"dataset_type_name");
					}
				}
			}
			catch(IMANException ie)
			{
				((AIFDesktop)parent).setIdleAndUnlock();
				throw new IMANException(ie);
			}

			//--- build up parallel lists of datasets, their item revisions
			//--- and assembly-root flags
			int iSize;
			// These three vectors are kept parallel: every add to associatedDSets is matched by
			// one add to itemRevs and one to assyRootFromFolder, so index j describes one dataset.
			// For example, a revision with 2 datasets adds 2 entries to each vector, and the same
			// revision is repeated in itemRevs.
			Vector itemRevs = new Vector();
			Vector associatedDSets = new Vector();
			//--- capture flag: export assembly from a folder into the connection as an assembly.
			Vector assyRootFromFolder = new Vector();
			InterfaceAIFComponent comp, container;
			iSize = comps.length;
			int jj;

			try
			{
			for ( int i = 0; i < iSize; i++ )
			{
				comp = comps[i].getComponent();
				container =  comps[i].getParentComponent();
				IMANComponentDataset[] availableDatasets = null;
				boolean exportAsAsyDefault = false;
				// Folders are expanded one level only. Items contribute their configured revision
				// and revisions are used directly; other children are ignored. The root flag is
				// true when the revision has structure_revisions.
				if ( comp instanceof IMANComponentFolder )
				{
					AIFComponentContext[] children = null;
					int ncontexts = 0;
					try
					{
						ncontexts = comp.getChildrenCount();
						children = comp.getChildren();
					}
					catch (Exception e)
					{
						((AIFDesktop)parent).setIdleAndUnlock();
						MessageBox.post(e);
						return;
					}

					// The loop bound comes from getChildrenCount, not children.length, so the two
					// are expected to agree.
					for (jj=0; jj<ncontexts; jj++ )
					{
						InterfaceAIFComponent child =
								children[jj].getComponent();
						if ( child instanceof IMANComponentItem )
						{
							IMANComponentItem parentItem =
								(IMANComponentItem)child;
							//--- get the configured revision of the item
							IMANComponentItemRevision assocRev =
								getConfiguredRev(parent,parentItem);
							if (assocRev == null)
							{
								return;
							}
					
							IMANComponent[] assyAR =
								assocRev.getRelatedComponents(
									"structure_revisions");
							//--- insert all the datasets under assocRev into the
							//--- main vector
							availableDatasets = getAllDatasets(
									parent,assocRev,formTypeNames);
							for (int dsi = 0; dsi < availableDatasets.length; dsi++)
							{
								associatedDSets.addElement(
																	availableDatasets[dsi]);
								itemRevs.addElement(assocRev);
								assyRootFromFolder.addElement(
									new Boolean(assyAR.length > 0));
							}
						}
						//--- item revisions inside a folder are exported as
						//--- assembly roots when they have structure revisions.
						else if ( child instanceof IMANComponentItemRevision )
						{
							IMANComponentItemRevision assocRev =
								(IMANComponentItemRevision)child;
							
							IMANComponent[] assyAR =
								assocRev.getRelatedComponents(
									"structure_revisions");
					
							//--- insert all of the datasets under assocRev into
							//--- the main vector
							availableDatasets = getAllDatasets(
									parent,(IMANComponentItemRevision) child,formTypeNames);
							for (int dsi = 0; dsi < availableDatasets.length; dsi++)
							{
								associatedDSets.addElement(
										availableDatasets[dsi]);
								itemRevs.addElement(assocRev);
								assyRootFromFolder.addElement(
									new Boolean(assyAR.length > 0));
							}
						}
					}
				}
				else if ( comp instanceof IMANComponentItem )
				{   
					IMANComponentItemRevision itemrevref =
						getConfiguredRev(
								parent,(IMANComponentItem)comp);
					if (itemrevref == null)
					{
						return;
					}
					availableDatasets = getAllDatasets(
							parent,itemrevref,formTypeNames);
					for (int dsi = 0; dsi < availableDatasets.length; dsi++)
					{
						associatedDSets.addElement(availableDatasets[dsi]);  
						itemRevs.addElement(itemrevref);  
						assyRootFromFolder.addElement(new Boolean(exportAsAsyDefault));
					}
				}
				else if (comp instanceof IMANComponentItemRevision)
				{
					availableDatasets = getAllDatasets(
							parent,(IMANComponentItemRevision) comp,formTypeNames);
					for (int i1 = 0; i1 < availableDatasets.length; i1++)
					{
						associatedDSets.addElement(availableDatasets[i1]);  
						itemRevs.addElement(comp);  
						assyRootFromFolder.addElement(new Boolean(exportAsAsyDefault));
					}
				}
				else if ((comp instanceof IMANComponentDataset) &&
						(container instanceof IMANComponentItemRevision))
				{
					availableDatasets = getAllDatasets(
						parent, (IMANComponentItemRevision)container,formTypeNames );
					for (int i1 = 0; i1 < availableDatasets.length; i1++)
					{
						if (availableDatasets[i1].equals(comp))
						{
							associatedDSets.addElement(comp);
							itemRevs.addElement(container);
							assyRootFromFolder.addElement(new Boolean(exportAsAsyDefault));
							break;
						}
					}
				}
			}//-- end for ( int i = 0; i < iSize; i++ )
			}
			catch(IMANException ie)
			{
				((AIFDesktop)parent).setIdleAndUnlock();
				throw new IMANException(ie);
			}
			
			if (associatedDSets.isEmpty())
			{
				((AIFDesktop)parent).setIdleAndUnlock();
				MessageBox.post(
                        nlsReg.getString(
                                "noDatasetsFoundForSelection.MESSAGE"),
						nlsReg.getString("noDatasets.TITLE"),
						MessageBox.WARNING);
				return;
			}

			// The count is of dataset entries, not revisions. The same dataset appears more than
			// once if it is reached through more than one selected path, because duplicates are
			// not removed.
			int nitemrevs = associatedDSets.size();
			IMANComponentDataset[] targetDsets = new IMANComponentDataset[nitemrevs];
			IMANComponentItemRevision[] sourceItemRevs = new IMANComponentItemRevision[nitemrevs];
			boolean[] asRootInConn = new boolean[ nitemrevs ];
			for ( int j = 0 ; j < nitemrevs ; j ++)
			{
				targetDsets[j] = (IMANComponentDataset) associatedDSets.get(j);
				sourceItemRevs[j] = (IMANComponentItemRevision) itemRevs.get(j);
				asRootInConn[j] = ((Boolean) assyRootFromFolder.get(j)).booleanValue();
			}//--- end for( int j = 0 ; j < nitemrevs ; j ++)
			((AIFDesktop)parent).setIdleAndUnlock();
			try
			{
				//--- start the RM operation before showing the export dialog
				aieService.startRMOperation(connection);

				//---  got the datasets.  Now display the dialog.
				BOMAIEExportRootsDialog wsoquerydlg =
                        new BOMAIEExportRootsDialog(
                                parent,targetDsets,sourceItemRevs,asRootInConn,connection);
				if ( wsoquerydlg.isOK() )
				{
					// --- get all of the values selected in the dialog
					IMANComponentConnection selectedConn = wsoquerydlg.getSelectedConnection();
					int exportRule = wsoquerydlg.getExportRule();
					IMANComponentDataset[]   dsets = wsoquerydlg.getDatasets();
					IMANComponentItemRevision[]    itemrevs = wsoquerydlg.getItemRevs();
					boolean[] asRooted = wsoquerydlg.getAssyRootFromFolderFlags();
					IMANComponentTool[]      tools = wsoquerydlg.getTools();
					IMANComponentImanFile[][]    imfState = wsoquerydlg.getImanFiles();
					int[] action = wsoquerydlg.getRequestedAction();
					
					String changeID 	= wsoquerydlg.getchangeID();
					String comments 	= wsoquerydlg.getComments();
		    		boolean batch		= wsoquerydlg.okToBatchExport();
		    		String batchDate	= wsoquerydlg.getbatchDate();
		    		String batchTime	= wsoquerydlg.getbatchTime();
		    		boolean emailNotify	= wsoquerydlg.okToemailNotify();
		    		String batchServer	= wsoquerydlg.getbatchServer();
		    		String batchUser	= wsoquerydlg.getbatchUser();
		    		String batchPass	= wsoquerydlg.getbatchPassword();
		    		boolean achive		= wsoquerydlg.isAchiveRequested();

					// --- use dialog parameters to perform either an immediate or a batch export
					if ( !batch )
					{
						RemoteManager.exportOperation(
                                selectedConn,dsets,itemrevs,asRooted,imfState,tools,action,exportRule, changeID , comments,parent,false,false,
								"","","","","",achive);
					}
					else
					{
						RemoteManager.exportOperation(
                                selectedConn,dsets,itemrevs,asRooted,imfState,tools,action,exportRule,changeID ,comments,parent,batch,emailNotify,
								batchDate,batchTime,batchServer,batchUser,batchPass,achive);
					}
				}
				aieService.cancelExport(connection);
				aieService.finishRMOperation(connection);
			}
			catch(Exception ie)
			{
				aieService.cancelExport(connection);
				aieService.finishRMOperation(connection);
				MessageBox.post(ie);
			}
		}
	}//---end displayExportDialog()

    //--------------------------------------------------------------
    //---
    //--- Static method.  Used when a user wants to update the 
	//--- related data in an active connection (can be 
	//--- Encapsulation or BOM-AIE).
    //---
	//--- Takes an integer as an argument which is used to
	//--- pass the update action. It is checked whether the 
	//--- active connection is an ecapsulation or bom-aie 
	//--- instance and then perform the operation accordingly.
    //--------------------------------------------------------------


	public static void  performUpdate ( 
            Frame                   parent,
            IMANSession             session,
            IMANComponentConnection connection,
            int                     updateAction) throws IMANException
	{
		if ( connection.isTypeOf(
            "AIEEncapsulation" ))
		{
			//-------------------------------------------------------
			//--- do nothing for an Encapsulation connection.
			//-------------------------------------------------------
			return;
		}
		else
		{
			IMANAIEPersistentConnService aieService =
                    session.getIMANAIEPersistentConnService();
			try
			{
				aieService.startRMOperation(connection);
				RemoteManager.updateConnectionData( parent, session,
						connection, updateAction);
				aieService.finishRMOperation(connection);
			}
			catch(IMANException ie)
			{
				aieService.finishRMOperation(connection);
				MessageBox.post(parent,ie);
			}
		}
	}//---end performUpdate()

	/**
	 * Returns the revision configured by the default revision rule, or the latest revision when
	 * the rule configures none. On an exception it unlocks the desktop, posts the error and
	 * returns null.
	 */
	private static IMANComponentItemRevision getConfiguredRev(
			Frame parent,IMANComponentItem item)
	{
		IMANSession aSession = item.getIMANSession();
		IMANComponentItemRevision itemrev = null, latestrev;
		IMANComponentRevisionRuleType ruleTC = null;
		try 
		{
			ruleTC = (IMANComponentRevisionRuleType) 
				aSession.getTypeComponent("RevisionRule");
			// get default revision rule
			IMANComponentRevisionRule defaultRule = ruleTC.getDefaultRule();

			//get revision of item configured by the default rule,
			//falling back to the latest revision
			latestrev = item.getConfiguredItemRevision(defaultRule);
			if (latestrev == null)
			{
				latestrev = item.getLatestItemRevision();
			}
			itemrev = latestrev;
		}
		catch (Exception ie)
		{
			((AIFDesktop)parent).setIdleAndUnlock();
			MessageBox.post(parent,ie);
		}
		return itemrev;
	}//--- getConfiguredRev()
	
	/**
	 * Collects the datasets under itemrev for each type name in order, so results are grouped by
	 * type order. A null type list gives an empty array. On an exception it unlocks the desktop
	 * and returns what was collected so far; it never returns null.
	 */
	private static IMANComponentDataset[] getAllDatasets(
            Frame                 parent,
            IMANComponentItemRevision itemrev,
            String[]              specifiedDatasets)
	{
		IMANSession session = itemrev.getIMANSession();
		
		IMANComponentDataset[]  datasets = null;
		Vector dsets = new Vector();
		try
		{
			IMANComponentAppDataModelDefinitionType appDataModelTC =
					(IMANComponentAppDataModelDefinitionType) 
					session.getTypeComponent("AppDataModelDefinition");

			//  Now we have a list of searcheable datasettype names we can start the search for the
			//  datasets for this item-revision.
			if ((specifiedDatasets != null) )
			{
				IMANComponentDataset[] foundDsets;
				for (int ii=0; ii < specifiedDatasets.length; ii++)
				{
					foundDsets = appDataModelTC.askMatchingDatasetsUnderItemrev(
									session, specifiedDatasets[ii], itemrev);
					if (foundDsets != null)
					{
						for (int imi=0; imi < foundDsets.length; imi++)
						{
							dsets.addElement(foundDsets[imi]);
						}
					}
				}
			}  
		}
		catch(IMANException ie)
		{
			((AIFDesktop)parent).setIdleAndUnlock();
			MessageBox.post(parent,ie);
		}
		datasets = new IMANComponentDataset[dsets.size()];
		for (int iii=0; iii<dsets.size(); iii++)
		{
			datasets[iii] = (IMANComponentDataset)dsets.elementAt(iii);
		}
		return datasets;
	}
}//end of class AIECommon
