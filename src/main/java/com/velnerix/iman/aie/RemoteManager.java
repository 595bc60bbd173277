/*
 * Drives export, import, connection-data refresh and checkout cancellation over a remote
 * connection. Each operation wraps calls to the session's IMANAIEPersistentConnService in the same
 * pattern: cast the parent frame to AIFDesktop, call setBusyAndLock, do the service work, call
 * setIdleAndUnlock on success or on an IMANException, and show any returned log lines in a
 * StringViewerDialog. Batch settings live in static fields shared by every call. The long
 * exportOperation overload and importOperation write them, and the short exportOperation overload
 * reads them, so an export uses whatever the last writer left. Export and import both check that
 * the connection directory exists before doing any service work.
 */
package com.velnerix.iman.aie;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.kernel.IMANAIEPersistentConnService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.workflow.commands.newprocess.NewProcessOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.StringViewerDialog;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;

/**
* Remote connection transfers.
* Methods are redirected to {@link IMANAIEPersistentConnService}.
*/
public class RemoteManager extends AIEAdvancedEncapsulation
{
	/**
	 * Batch settings shared by all callers; nothing resets them after use, so each value stays
	 * until the next long export or import overwrites it. With the initial false and null values,
	 * the short export overload runs an interactive export through performExport.
	 */
	private static boolean executeInBatch = false;
    private static boolean doEMailNotify = false;
    private static String startDate = null;
    private static String startTime = null;
    private static String batchServerName = null;
    private static String batchUser = null;
    private static String batchPassword = null;
	/**
	 * Read only on the export path, where it goes to both performExport and performBatchExport; it
	 * stays false until the long exportOperation overload assigns it, and import never touches it.
	 */
	private static boolean archiveFlag;

	/**
	 * All members are static, so an instance holds no state of its own.
	 */
	public RemoteManager()
	{
	}

    /**
     * Stores the batch settings and runs the export.
     */
    public static boolean exportOperation(IMANComponentConnection conn,
                                          IMANComponentDataset[] datasets,
                                          IMANComponentItemRevision[] revision,
                                          boolean[] information,
                                          IMANComponentImanFile[][] files,
                                          IMANComponentTool[] associatedTools,
                                          int[] levels, int filesFlag,
                                          String exportPath, String logPath,
										  Frame parent,
										  boolean exeFlag, boolean notFlag,
										  String sdFlag, String stFlag,
										  String nmFlag, String uFlag,
										  String pFlag, boolean archiveFlag)
                                   throws IMANException
    {
		// These are assigned before delegating because the short overload takes no batch arguments
		// and reads the statics instead; another call that writes them in between changes what
		// this export uses.
		executeInBatch = exeFlag;
		doEMailNotify = notFlag;
		startDate = sdFlag;
		startTime = stFlag;
		batchServerName = nmFlag;
		batchUser = uFlag;
		batchPassword = pFlag;
		RemoteManager.archiveFlag = archiveFlag;
        try
        {
            // The overload's result, false for empty datasets or files, is passed on to the caller.
            return exportOperation(conn, datasets, revision, information, files,
                            associatedTools, levels, filesFlag, exportPath,
							logPath, parent);
        }
        catch(IMANException imanException)
        {
            throw imanException;
        }
    }

    /**
     * Redirected to {@link IMANAIEPersistentConnService}.
     */
	public static boolean exportOperation(IMANComponentConnection conn,
                                          IMANComponentDataset[] datasets,
                                          IMANComponentItemRevision[] revision,
                                          boolean[] information,
                                          IMANComponentImanFile[][] files,
                                          IMANComponentTool[] associatedTools,
                                          int[] levels, int filesFlag,
                                          String exportPath, String logPath,
										  Frame parent)
                                   throws IMANException
	{
        IMANAIEPersistentConnService connService = null;
        // The service is looked up from the connection's session on every call rather than being
        // cached.
        IMANSession imanSession = conn.getIMANSession();
        connService = imanSession.getIMANAIEPersistentConnService();

        // Returns false without touching the service or the desktop when either array is empty.
        // datasets, information, files, associatedTools and levels are indexed in step with
        // revision, so each must have at least revision.length entries.
        if(datasets.length != 0 && files.length != 0)
		{
            try
            {
                // The local connection directory must exist; otherwise the directoryDoesNotExist
                // text from the connection's registry is thrown before the desktop is locked.
                String connDir = conn.getConnectionDir();
                File file = new File(connDir);
                if(!file.exists())
                {
                    Registry reg = Registry.getRegistry(conn);
                    String errorMsg = reg.getString("directoryDoesNotExist");
                    throw new IMANException(errorMsg);
                }
            }
            catch(IMANException imanException)
            {
                throw imanException;
			}

            try
            {
                // parent must be an AIFDesktop; any other Frame makes this cast throw
                // ClassCastException, which the IMANException handler below does not catch.
                AIFDesktop desktop = (AIFDesktop)parent;
                String busyMsg = Registry.getRegistry(conn).
                    getString("analyzingDatasetsForExport")+" "+
                    conn.getStringProperty("name")+"...";
                desktop.setBusyAndLock(busyMsg);

                // init export
                connService.initializeExport(conn, filesFlag);

                // add remote roots
                for(int i=0; i<revision.length; i++)
                {
                    // A root is analysed only when its file row is non-empty and its first entry
                    // is non-null; for example, files = {{f1},{},{null}} analyses only index 0,
                    // and the other two roots are skipped without error.
                    if(files.length > 0&& files[i].length > 0&&
                        files[i][0]!=null)
                    {
                        // analyzeRoot receives the tool's object_name property, not the tool
                        // component itself.
                        String toolName= associatedTools[i].getProperty("object_name");
                        connService.analyzeRoot(conn, revision[i], datasets[i], information[i],
                                                files[i], toolName, levels[i]);
                    }
                }

                // Stays null if the service returns no log, in which case no log dialog is shown.
                String logString[] = null;
                // perform the export
				if( !executeInBatch )
				{
					// executeInBatch and the other batch fields hold whatever was last written,
					// which may come from an earlier importOperation if this overload is called
					// directly.
					logString = connService.performExport(conn, exportPath, logPath, archiveFlag);
				}
				else
				{					
					logString = connService.performBatchExport(conn, exportPath, logPath, 
											doEMailNotify, startDate, startTime,
											batchServerName, batchUser, batchPassword, archiveFlag);
				}
                // Every dataset up to revision.length is refreshed, including those skipped by the
                // analysis loop.
                for(int i=0; i<revision.length; i++)
                {
                    datasets[i].refresh();
                }
				// The desktop is unlocked before the log viewer appears; centerToScreen(2.25, 1)
				// is the placement every log dialog in this class uses.
				desktop.setIdleAndUnlock();
				if( logString != null )
				{
					StringViewerDialog stringViewerDialog = new StringViewerDialog(parent, logString);
					stringViewerDialog.centerToScreen(2.25, 1);
					stringViewerDialog.setVisible(true);
				}
			}
			catch (IMANException exception)
			{
				((AIFDesktop)parent).setIdleAndUnlock();
				// Unlocking before the rethrow keeps a failure in any service call from leaving
				// the desktop locked; the true return below is reached only when nothing threw.
				throw exception;
			}
			return true;
		} else
		{
			return false;
		}
	}

    /**
     * Redirected to {@link IMANAIEPersistentConnService}.
     */
	public static int importOperation(IMANComponentConnection conn,
                                      IMANComponentFolder folder,
                                      Frame parent, boolean retrieveMode)
                               throws IMANException
	{
        // Returns 1 when the directory is missing in retrieve mode or the user cancels the file
        // dialog. Returns 0 for an export-only connection in retrieve mode, when there are no
        // files to import, or when the import finishes. Outside retrieve mode, the first two cases
        // throw instead.
        IMANAIEPersistentConnService connService = null;
        IMANSession imanSession = conn.getIMANSession();
		BOMAIEFilesToImportDialog filesToImportDialog = null;
        // This registry, looked up by package name, supplies the message-box and process texts;
        // connection-specific messages come from Registry.getRegistry(conn) instead.
        Registry reg = com.velnerix.util.Registry.
            getRegistry("com.velnerix.iman.aie.aie");
        connService = imanSession.getIMANAIEPersistentConnService();

        try
        {
            String connDir = conn.getConnectionDir();
            File file = new File(connDir);
            if(!file.exists())
            {
                // In retrieve mode a missing directory is not an error and returns 1 before any
                // service call, so there is no import session to end.
                if(!retrieveMode)
                {
                    Registry localReg = Registry.getRegistry(conn);
                    String errorMsg = localReg.getString("directoryDoesNotExist");
                    throw new IMANException(errorMsg);
                }
                else
                {
                    return 1;
                }
            }
        }
        catch(IMANException imanException)
        {
            throw imanException;
        }

        // An export-only connection stops here: retrieve mode returns 0 quietly, and interactive
        // mode throws the exportOnlyConnection text.
        if(conn.getLogicalProperty("export_only"))
        {
            if(retrieveMode)
            {
                return 0;
            }
            else
            {
                Registry localReg = Registry.getRegistry(conn);
                String errorMsg = localReg.getString("exportOnlyConnection");
                throw new IMANException(errorMsg);
            }
        }

		// get the supplier user
		BOMAIESupplierUserDialog supUserDialog =
                                 new BOMAIESupplierUserDialog(parent, conn);
		// The supplier user chosen here goes to the pre-import query, to the file dialog and to
		// the import itself.
		String supplierUser = supUserDialog.getSupplierUser();
        // init the import
        ArrayList fileNameList = new ArrayList();
        // Together with fileNameList, fourteen lists are filled as output parameters by the single
        // getPreImportFileInfo call and then copied into typed arrays for the file dialog.
        ArrayList fileTypesList = new ArrayList();
        ArrayList fileIDList = new ArrayList();
        ArrayList revIDList = new ArrayList();
        ArrayList itemIDList = new ArrayList();
        ArrayList itemNamesList = new ArrayList();
        ArrayList itemTypesList = new ArrayList();
        ArrayList dsetNamesList = new ArrayList();
        ArrayList dsetIDList = new ArrayList();
        ArrayList dsetRevList = new ArrayList();
        ArrayList dsetTypesList = new ArrayList();
        ArrayList replacedList = new ArrayList();
        ArrayList latestRevList = new ArrayList();
        ArrayList availRefsList = new ArrayList();

		String[] importFileNames = null;
        String[] importFileTypes = null;
        String[] importFileID = null;
        String[] importRevisionID = null;
        String[] importItemID = null;
        String[] importItemNames = null;
        String[] importItemType = null;
        String[] importDatasetNames = null;
        String[] importDatasetID = null;
        String[] importDatasetRev = null;
        String[] importDatasetType = null;
        Boolean[] importReplaceFlags = null;
        Boolean[] importLatestRevFlags = null;
        String[] avaiableRefs = null;

        try
        {
            AIFDesktop desktop = (AIFDesktop)parent;
            String importMsg = Registry.getRegistry(conn).getString(
                                                    "analyzingDatasetsForImport")+
                                                    " "+
                                                    conn.getStringProperty("name")
                                                    +" ...";
            // The desktop stays locked only while the service gathers file information; it is
            // unlocked before the dialogs open.
            desktop.setBusyAndLock(importMsg);
            // collect the pre-import file information
            connService.getPreImportFileInfo(conn, true, supplierUser,
                        fileNameList, fileIDList, fileTypesList, revIDList,
                        itemIDList, itemNamesList, itemTypesList, dsetNamesList,
                        dsetIDList, dsetRevList, dsetTypesList, replacedList,
                        latestRevList, availRefsList);

            desktop.setIdleAndUnlock();

            importFileNames = new String[fileNameList.size()];
            fileNameList.toArray(importFileNames);

            importFileID = new String[fileIDList.size()];
            fileIDList.toArray(importFileID);

            importFileTypes = new String[fileTypesList.size()];
            fileTypesList.toArray(importFileTypes);

            importRevisionID = new String[revIDList.size()];
            revIDList.toArray(importRevisionID);

            importItemID = new String[itemIDList.size()];
            itemIDList.toArray(importItemID);

            importItemNames = new String[itemNamesList.size()];
            itemNamesList.toArray(importItemNames);

            importItemType = new String[itemTypesList.size()];
            itemTypesList.toArray(importItemType);

            importDatasetNames = new String[dsetNamesList.size()];
            dsetNamesList.toArray(importDatasetNames);

            importDatasetID = new String[dsetIDList.size()];
            dsetIDList.toArray(importDatasetID);

            importDatasetRev = new String[dsetRevList.size()];
            dsetRevList.toArray(importDatasetRev);

            importDatasetType = new String[dsetTypesList.size()];
            dsetTypesList.toArray(importDatasetType);

            avaiableRefs = new String[availRefsList.size()];
            availRefsList.toArray(avaiableRefs);

            // toArray into a presized Boolean array; if the service put any non-Boolean element in
            // replacedList or latestRevList, this throws ArrayStoreException.
            importReplaceFlags = new Boolean[replacedList.size()];
            replacedList.toArray(importReplaceFlags);

            importLatestRevFlags = new Boolean[latestRevList.size()];
            latestRevList.toArray(importLatestRevFlags);

            // The lists are emptied once copied, since only the arrays are used from here on.
            fileNameList.clear();
            fileIDList.clear();
            fileTypesList.clear();
            revIDList.clear();
            itemIDList.clear();
            itemNamesList.clear();
            itemTypesList.clear();
            dsetNamesList.clear();
            dsetIDList.clear();
            dsetRevList.clear();
            dsetTypesList.clear();
            replacedList.clear();
            latestRevList.clear();
            availRefsList.clear();

            // get the user selected files
            if(importFileNames.length==0)
            {
                // An empty candidate list ends the import session and returns 0; the information
                // message appears only outside retrieve mode.
                if(!retrieveMode)
                    MessageBox.post(parent, reg.getString("noFilesImported.TEXT"),
                                reg.getString("information.TITLE"),
                                MessageBox.INFORMATION);
                connService.endImportOperation(conn);
			    return 0;
            }

            filesToImportDialog =
                                new BOMAIEFilesToImportDialog(parent, conn, supplierUser, importFileNames,
                                        importFileTypes, importFileID,
                                        importItemType, importRevisionID,
                                        importItemNames, importItemID,
                                        importDatasetNames, importDatasetID,
                                        importDatasetRev, importDatasetType, avaiableRefs,
                                        importReplaceFlags, importLatestRevFlags,
                                        retrieveMode);
            filesToImportDialog.removeSearchPanel();
            // If the user did not confirm, the started session is ended and 1 is returned, the
            // same code as a missing directory in retrieve mode.
            if(!filesToImportDialog.isOK())
            {
                connService.endImportOperation(conn);
                return 1;
            }
        }
        catch(IMANException imanException)
        {
            // A failure at any point after the pre-import query began ends the import session and
            // unlocks the desktop before rethrowing.
            connService.endImportOperation(conn);
            ((AIFDesktop)parent).setIdleAndUnlock();
            throw imanException;
        }

        try
        {
            BOMAIEGetImplicitCOInfoDialog getImplicitCOInfoDialog = null;
            String changeID = "";
            String description = "";
            boolean coNeeded = false;

            // A single true flag is enough to require the checkout dialog; for example, flags
            // {false, true, false} set coNeeded at i=1 and stop the loop.
            boolean[] retainFlags = filesToImportDialog.getImplicitCheckoutFlags();
            int numCheckouts = retainFlags.length;
            // determine if a checkout is required
            for(int i=0; i<numCheckouts; i++)
            {
                if(retainFlags[i])
                {
                    coNeeded = true;
                    break;
                }
            }

            // importFileNames is replaced by the user's selection, so the length test further down
            // counts selected files, not candidates.
            importFileNames = filesToImportDialog.getImportFiles();
            String[] selectedItemTypes = filesToImportDialog.getSelectedItemTypes();
            String[] selectedItemIDs = filesToImportDialog.getSelectedItemIDs();
            String[] selectedRevIDs = filesToImportDialog.getSelectedRevIDs();
            String[] selectedItemNames = filesToImportDialog.getSelectedItemNames();

			boolean[] retainCO = filesToImportDialog.getRetainCOFlags();
			// The dialog's batch choices overwrite the shared statics, so a later call to the
			// short exportOperation overload sees them too.
			executeInBatch = filesToImportDialog.okToBatchImport();
            startDate = filesToImportDialog.getbatchDate();
            startTime = filesToImportDialog.getbatchTime();
			doEMailNotify = filesToImportDialog.okToemailNotify();
			batchServerName = filesToImportDialog.getbatchServer();
			batchUser = filesToImportDialog.getbatchUser();
			batchPassword = filesToImportDialog.getbatchPassword();

            // set update information
            connService.updateImportInfo(conn, importFileNames, selectedItemIDs,
										selectedRevIDs, selectedItemNames,
										selectedItemTypes, retainCO);

            // Without any retained checkout, changeID and description remain empty strings when
            // passed to the import.
            if(coNeeded)
            {
                getImplicitCOInfoDialog = new BOMAIEGetImplicitCOInfoDialog(parent, conn);
                changeID = getImplicitCOInfoDialog.getChangeId();
                description = getImplicitCOInfoDialog.getCheckoutComments();
            }

            AIFDesktop desktop = (AIFDesktop)parent;
            String busyMsg = com.velnerix.util.Registry.
                getRegistry(conn).
                getString("importingFromConnection")+" "+
                conn.getStringProperty("name")+
                " ...";
            desktop.setBusyAndLock(busyMsg);

            String logString[] = null;
            ArrayList newParents = new ArrayList();
			ArrayList newToolForms = new ArrayList();
			ArrayList newDatasets = new ArrayList();
            // NewProcessOperation receives these registry texts, not processName. processName only
            // decides whether a process is queued, and it is passed unchanged to the batch import.
            String processTitle = reg.getString("importProcessName.TEXT");
            String processDescription = reg.getString("importProcessDesc.TEXT");
            String processName = filesToImportDialog.getProcessName();
			IMANComponentTaskTemplate template = filesToImportDialog.getProcessTemplate();

            // With no selected files neither import runs, logString stays null, and the method
            // still returns 0.
            if(importFileNames.length>0)
            {
				// do the import
				if( !executeInBatch )
				{
					logString =  connService.performImport(conn, importFileNames, folder,
										supplierUser, changeID, description,
										filesToImportDialog.getOverwriteExistingFlags(),
										newParents, newToolForms,
										newDatasets);

					// Both arrays are sized by newToolForms. When getProcessDatasets is true,
					// entries come from newDatasets at the same index, so newDatasets must have at
					// least as many entries. Each component gets level 1.
					IMANComponent[] components = new IMANComponent[newToolForms.size()];
					int[] levels = new int[newToolForms.size()];
					for(int i=0; i < newToolForms.size(); i++)
					{
						if( !filesToImportDialog.getProcessDatasets() )
							components[i] = (IMANComponentItemRevision)newToolForms.get(i);
						if( filesToImportDialog.getProcessDatasets() )
							components[i] = (IMANComponentDataset)newDatasets.get(i);
						levels[i] = 1;
					}


					// A workflow process is queued on the session only when the import produced
					// tool forms and a process name was given; an empty name skips it.
					if(newToolForms.size() != 0)
					{
						if(processName.length() != 0)
							imanSession.queueOperation(new NewProcessOperation(
															imanSession,
															(AIFDesktop)parent,
															processTitle,
															processDescription,
															template,
															components,
															levels));
					} // if there are no processes to create then do nothing

				}
				else
				{
					// The batch path queues no process here; the process-datasets flag and the
					// process name go to the service instead, and the overwrite flags are not
					// passed.
					logString = connService.performBatchImport(conn, importFileNames, folder,
										supplierUser, changeID, description,
										newParents, newToolForms, newDatasets,
										doEMailNotify, 
										startDate, startTime,
										batchServerName, batchUser, batchPassword,
										filesToImportDialog.getProcessDatasets(),
										processName
										);
				}
            } // if there are no files to import then do nothing

            desktop.setIdleAndUnlock();

			if( logString != null )
			{
				StringViewerDialog stringViewerDialog = new StringViewerDialog(parent, logString);
				stringViewerDialog.centerToScreen(2.25, 1);
				stringViewerDialog.setVisible(true);
			}

            return 0;
        }
        catch(IMANException imanException)
        {
            // Unlike the earlier catch, this one covers failures in the checkout dialog,
            // updateImportInfo and the import call itself.
            connService.endImportOperation(conn);
            ((AIFDesktop)parent).setIdleAndUnlock();
            throw imanException;
        }
    }

    /**
     * Redirected to {@link IMANAIEPersistentConnService}.
     */
    public static void updateConnectionData(Frame parent,
                                            IMANSession session,
                                            IMANComponentConnection connection,
                                            int dataType)
                                     throws IMANException
    {
		// Here the desktop is locked before the try, so a failure while building the busy message
		// propagates with no lock taken.
		Registry reg = com.velnerix.util.Registry.
                        getRegistry("com.velnerix.iman.aie.aie");
        IMANAIEPersistentConnService connService = session.getIMANAIEPersistentConnService();
        AIFDesktop desktop = (AIFDesktop)parent;
        String busyMsg = reg.getString("updatingConnectionData.MESSAGE")+" "+
                            connection.getStringProperty("name")+
                            " ...";
        desktop.setBusyAndLock(busyMsg);
        try
        {
            // dataType is passed through unchanged; how it is interpreted is up to
            // performConnDataUpdate.
            String[] logString = connService.performConnDataUpdate(connection, dataType);
            desktop.setIdleAndUnlock();

            if( logString != null )
            {
                StringViewerDialog stringViewerDialog = new StringViewerDialog(parent, logString);
                stringViewerDialog.centerToScreen(2.25, 1);
                stringViewerDialog.setVisible(true);
            }
        }
        catch (IMANException exception)
        {
            desktop.setIdleAndUnlock();
            throw exception;
        }
    }

    /**
     * Redirected to {@link IMANAIEPersistentConnService}.
     */
    public static int cancelCheckoutsOperation(IMANComponentConnection conn,
                                               Frame parent)
                                        throws IMANException
	{
        // Returns 0 on success and 1 when anything in the try throws IMANException; the exception
        // is swallowed, so callers see only the code.
        IMANSession imanSession = conn.getIMANSession();
        IMANAIEPersistentConnService connService = imanSession.getIMANAIEPersistentConnService();
        Registry reg = com.velnerix.util.Registry.
                        getRegistry("com.velnerix.iman.aie.aie");
		try
		{
            AIFDesktop desktop = (AIFDesktop)parent;
            String busyMsg = reg.
                                getString("cancelingCheckouts.MESSAGE")+
                                " "+
                                conn.getStringProperty("name")+"...";
            desktop.setBusyAndLock(busyMsg);

            connService.cancelAllUnmodifiedCheckouts(conn);

            desktop.setIdleAndUnlock();

			return 0;
		}
		catch (IMANException exception)
		{
            ((AIFDesktop)parent).setIdleAndUnlock();
			return 1;
		}
	}
}
