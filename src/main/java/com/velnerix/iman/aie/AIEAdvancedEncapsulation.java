/*
 * Exports iMAN datasets into an encapsulation connection directory, starts the external tool on
 * the exported file through an AIF shell, and imports changed files from that directory back into
 * iMAN. launchAdvancedEncapsulation either reuses a non-failed connection of the same tool through
 * exportOperation, or builds a new connection in advancedAIEEncapsulation, which exports and then
 * calls launchAIEEncapsulatedTool. exportOperation and importOperation each run a fixed sequence
 * of IMANComponentConnection calls: analyse the directory, gather file info, transfer, then
 * finish. On the paths where the user declines or an IMANException is caught after that sequence
 * starts, they call cancelExport or cancelImport. HyperMesh datasets get extra steps that create
 * an empty .hm file, fetch a text file and write a .cmf command file into the connection
 * directory. The frame passed in is cast to AIFDesktop to lock and unlock the desktop during long
 * steps.
 */
package com.velnerix.iman.aie;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFShell;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentEncapsulation;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANUserService;
import com.velnerix.iman.kernel.NamedReferenceContext;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * A class for implementing functionality in the advanced encapsulation feature of iMAN's AIE.
 * It exports connected data to launch an AIE encapsulation and imports data back to iMAN
 * from a connection.
 */

public class AIEAdvancedEncapsulation
{
    /*
     * Preference that makes the exported files read-only.
     */
    
    public static final String AIE_EXPORT_READ_ONLY          = "AIE_export_read_only";
    
    /**
     * Launch advanced encapsulation.
     * If there are existing advanced encapsulations for the tool, a dialog lets the user choose
     * between:
     * <UL>
     *     <LI>Create a new advanced encapsulation connection.
     *     <LI>Re-use an existing advanced encapsulation connection.
     * </UL>
     * For a new connection a name and directory are chosen, the dataset is exported and the
     * tool is launched.
     * For an existing connection the user specifies the export parameters in a dialog and the
     * dataset is exported to the selected connection.
     * <P>
     * @param dataset Cannot be null.
     * @param tool The tool to use for launching. Cannot be null.
     * @param connName Passed on when looking up the AIE primary file.
     * @param action The tool action.
     * @param parent The parent frame for the dialogs and the shell. If null, the current frame is used.
     * @throws IMANException on failure.
     */
    public static void launchAdvancedEncapsulation(
        IMANComponentDataset dataset,
        IMANComponentTool tool,
        String              connName,
        int                 action,
        Frame               parent)
        throws IMANException
    {
        // The frame chosen here is later handed to exportOperation, which casts it to AIFDesktop,
        // so a null parent only works when the current frame is such a desktop.
        if (parent == null)
            parent = Utilities.getCurrentFrame();
        
        // -----------------------------------------------------------------------------
        // Server side internal check; throws on a non-zero error code.
        // -----------------------------------------------------------------------------
        internalTest(tool,dataset.getIMANSession());
        // -----------------------------------------------------------------------------
        
        // Refresh the dataset component in case some properties were changed in the 
        // instantiated component but not fired.
        
        IMANComponent comp = new IMANComponent();
        // comp ends up referring to the dataset itself, so the refresh and the change event below
        // act on the dataset object that the rest of the method uses.
        comp = dataset;
        // Reloads properties from the server before anything is exported; the event then lets
        // listeners on the dataset see the refreshed values.
        comp.refresh();
        comp.fireComponentChangeEvent();
        
        // Created only when reusable connections exist; otherwise the user is not asked and a new
        // encapsulation is started directly.
        AIEChooseNewDialog chooseNewDialog;
        IMANSession imanSession = dataset.getIMANSession();
        // Holds the connections that match the tool; numExistingConnections is kept equal to its
        // size and decides which branch runs below.
        ArrayList existingConnections = new ArrayList();
        
        // Get AIE connections for the specified tool
        
        IMANComponentConnection[] allAIEConnections = IMANComponentConnection.getAllUserConnections(imanSession, "AIEEncapsulation");
        int numExistingConnections = 0;
        for (int i = 0; i < allAIEConnections.length; i++)
        {
            // Failed encapsulations are never offered for reuse. The cast assumes every connection
            // of type "AIEEncapsulation" is an IMANComponentEncapsulation.
            if (((IMANComponentEncapsulation)allAIEConnections[i]).isFailed())
                continue;
            // Matching uses equals on the tool referenced by each connection, so two connections
            // made with the same tool are both collected, in the server's order.
            IMANComponentTool connTool = (IMANComponentTool)allAIEConnections[i].getReferenceProperty("encapsulation_tool");
            if (connTool.equals(tool))
            {
                existingConnections.add(allAIEConnections[i]);
                numExistingConnections++;
            }
        }
        
        // Start processing. There are two alternatives: (1) Create new encapsulation (2) Work with existing encapsulation.
        
        if (numExistingConnections > 0) // Existing connection(s)
        {    
            chooseNewDialog = new AIEChooseNewDialog(parent);
            // Cancelling the choice dialog returns with nothing created or exported.
            if (!chooseNewDialog.isOK())
                return;
                
            if (chooseNewDialog.isStartNew()) // user wishes to create new (e.g. do NOT reuse existing).
                advancedAIEEncapsulation(dataset, tool, connName, action, parent);
                
            else // user chose to reuse an existing encapsulation.
            {
                // Provide standard "export from iman" like dialog for the existing connections
                // Display all possible existing connections to user
                
                IMANComponentConnection[] selectableConnections = (IMANComponentConnection[])existingConnections.toArray(new IMANComponentConnection[0]);                              
                // The runtime type is IMANComponentDataset[], which is why the casts to
                // IMANComponentDataset[] when building the dialog and calling exportOperation
                // succeed despite the Object[] variable type.
                Object [] objects = new IMANComponentDataset[1];
                objects[0] = dataset;
                AIEExportRootsDialog exportRootsDialog = new AIEExportRootsDialog(
                    parent, 
                    selectableConnections,
                    (IMANComponentDataset[])objects);
                    
                // When the dialog is dismissed without OK, the existing connection is left as it
                // was and nothing is exported.
                if (exportRootsDialog.isOK())
                {
                    // The dialog supplies every export setting, including the connection, the
                    // files per dataset, the tools and the action, so the method's own connName
                    // and action are not used on this path.
                    IMANComponentConnection selectedConnection = exportRootsDialog.getSelectedConnection();
                    boolean rootConfigured             = exportRootsDialog.isRootConfigured();
                    IMANComponentRevisionRule revRule  = exportRootsDialog.getRevisionRule();
                    IMANComponentFolder overrideFolder = exportRootsDialog.getOverrideFolder();
                    IMANComponentVariantRule varRule   = exportRootsDialog.getVariantRule();
                    String effDate                     = exportRootsDialog.getEffectivityDate();
                    int exportRule                     = exportRootsDialog.getExportRule();
                    boolean exportAsAssembly           = exportRootsDialog.isExportAsAssembly();
                    IMANComponentTool[] tools          = exportRootsDialog.getTools();
                    // startingAlone is true here, so the export shows the interactive analysis
                    // dialog when exporting as an assembly and always shows the exported-files
                    // dialog. This path exports into the chosen connection but does not launch the
                    // tool.
                    exportOperation(
                        selectedConnection,
                        (IMANComponentDataset[])objects,
                        exportRootsDialog.getImanFiles(),
                        tools,
                        rootConfigured,
                        revRule,
                        overrideFolder,
                        varRule,
                        effDate,
                        exportAsAssembly,
                        exportRootsDialog.getAction(),
                        exportRule,
                        true,
                        parent);
                }
            }
        }
        else // create a new encapsulation, no existing encapsulation.
           advancedAIEEncapsulation(dataset, tool, connName, action, parent);
    }
    
    
    /** 
     * Start a new advanced encapsulation: create the connection, export the dataset to it
     * and launch the tool. The connection is deleted if the export fails or is cancelled.
     */
    private static void advancedAIEEncapsulation(
       IMANComponentDataset dataset, 
       IMANComponentTool    tool, 
       String               connName,
       int                  action, 
       Frame                mainFrame ) throws IMANException
    {
      // Stays null when the dataset has no AIE primary file; launchAIEEncapsulatedTool then turns
      // null into an empty file spec.
      String fileSpecToLaunch      = null;    // input for launch. use enc dir and AIE primary to write it.
      IMANSession imanSession      = dataset.getIMANSession();
    // --- Choose name and directory ------------------------------
    String[] nameAndDir = IMANComponentEncapsulation.chooseNameAndDirectory(imanSession, tool);
 
    // create directory:
    if (!new File(nameAndDir[1]).mkdir())
    {
      // mkdir fails when the directory already exists or its parent is missing. This throw comes
      // before the connection is created, so there is nothing to delete yet.
      throw new IMANException(Registry.getRegistry(dataset).getString("createDirFailed"));
    }

    // Persistent changes begin:
    IMANComponentEncapsulation enc = 
         IMANComponentEncapsulation.create(imanSession, nameAndDir[0], nameAndDir[1], tool);
 
    // Every step after create sits inside the try below, so that any failure, including one from
    // the launch, deletes the new connection.
    enc.setConnectionDir(nameAndDir[1]);
    try
    {
        // The export uses the session's default revision rule from the RevisionRule type
        // component, not one chosen by the user.
        IMANComponentRevisionRuleType ruleType = (IMANComponentRevisionRuleType)
        imanSession.getTypeComponent("RevisionRule");
        IMANComponentRevisionRule rule = ruleType.getDefaultRule();
        // May return null when the dataset has no primary file for this tool and action; only
        // HyperMesh datasets get a fallback for that case.
        IMANComponentImanFile inputPrimary =
             IMANComponentEncapsulation.getAIEPrimaryFile(dataset, tool, action, connName);
     
        // For a HyperMesh dataset without a primary file, the user is warned, then an empty .hm
        // file is created in the dataset's working directory and attached, so that a primary file
        // exists for the export.
        if (inputPrimary == null &&  dataset.getTypeComponent().getTypeName().equals("HyperMesh"))
        {
                   MessageBox.post(
                                 " No Components are selected for Translation",
                                 "HyperMesh will open with no UG Part Files",
                                 "Warning",
                                 MessageBox.INFORMATION);
        

           String dataSetName = dataset.getProperty("object_name");
           int i = 0;
           String workDir = dataset.getWorkingDir();
           // The name is built from object_name split at its first two dots. For example, "A.B.C"
           // gives len 1, hmName "B.C", rev "A", isSpec "B" and finally "A_B_SIMULAT.hm". With
           // fewer than two dots a substring call throws, and the outer catch deletes the
           // connection.
           int  len = dataSetName.indexOf(".");
           String hmName = dataSetName.substring(len+1);
           String rev = dataSetName.substring(0,len);
           String isSpec =hmName.substring(0, hmName.indexOf("."));
           hmName = rev+"_"+isSpec+"_SIMULAT"+".hm";
           String[] odFiles = new String[1];
           odFiles[0] = workDir + File.separator + hmName;
           // create an empty .hm file and attach it to the dataset
           PrintStream pcout = new PrintStream(new BufferedOutputStream(new FileOutputStream(odFiles[0],true)));
           // The file is opened in append mode and closed at once, so it ends up existing and any
           // content it already had is kept.
           pcout.close();
           try
           {
                // Attaches the file under the "HyperMesh" reference type; any failure propagates
                // to the outer catch, which deletes the connection.
                dataset.setFiles(odFiles,new String[]{"HyperMesh"});
           }
           catch(Exception imEx)
           {
                throw imEx;
           }

             // Looked up again now that the .hm file is attached, so the export below gets a
             // non-null primary if the lookup finds it.
             inputPrimary =
             IMANComponentEncapsulation.getAIEPrimaryFile(dataset, tool, action, connName);

        }
     
     
        // Single-dataset export with no root configuration, the default rule, no override folder
        // or variant rule, an empty effectivity date, export as assembly and exportRule 0.
        // startingAlone is false, so analysis is shown only on errors or warnings, and exported
        // files only on failures.
        boolean success = exportOperation(
         enc,
         new IMANComponentDataset[] {dataset}, 
         new IMANComponentImanFile[][] { new IMANComponentImanFile[] {inputPrimary}},
         new IMANComponentTool[] {tool},
         false, // root configured
         rule, 
         (IMANComponentFolder)null,
         (IMANComponentVariantRule)null,
        "",
         true, /* Export as assembly*/
         action,
         0,
         false,
         mainFrame);
        
        // exportOperation returns false when a dialog is cancelled or the input is empty; in that
        // case the new connection is deleted and the tool is not started.
        if (success)
        {
         // Without a primary file no file spec is computed, and the tool is launched with an empty
         // file argument.
         if (inputPrimary != null)
            fileSpecToLaunch = IMANComponentEncapsulation.getAIEFilespecToLaunch(
            dataset, enc, nameAndDir[1], inputPrimary);
        
         /* Two cases for HM:
          * 1)The dataset does not contain components:
          * present dialogs telling the user that no components are there.
          * 2) The dataset contains components:
          * Launch it
          */
        
         launchAIEEncapsulatedTool(dataset, enc, nameAndDir[1], fileSpecToLaunch, tool, action, mainFrame);
        }
        else // user cancel
        {
            enc.delete();
        }

    }
    catch (Exception ex) 
    {
        // Any exception, including runtime ones from the HyperMesh name parsing, deletes the
        // connection and is rethrown wrapped in an IMANException.
        enc.delete();
    throw new IMANException(ex);
    }    
    
   }
   
   /**
    * Build the command line for the tool and start it in an AIF shell that reports
    * to an encapsulation shell listener.
    */
   public static void launchAIEEncapsulatedTool(
        IMANComponentDataset       dataSet,
        IMANComponentEncapsulation enc,
        String                     connDir,
        String                     filenameToLaunch,
        IMANComponent parentComp, int action, Frame mainFrame)
    throws IMANException
    {
        // --- start launch --------------------------------------------
        NamedReferenceContext primaryNamedRefInfo =
            IMANComponentEncapsulation.getPrimaryNamedRefInfo(dataSet, parentComp, action);

        // The switches come from the dataset definition for this tool component and action and are
        // merged into the command line by buildAIEInputParams.
        String[] inputStrings = dataSet.getDatasetDefinitionComponent().getToolInputSwitches(parentComp, action);
        // executeArg is the named reference taken from the primary reference info and is passed on
        // to buildAIEInputParams.
        String executeArg = primaryNamedRefInfo.getNamedReference();
        String fullfileSpecToLaunch;
        // For example, connDir "C:\w" and file "a/b.prt" give "C:\w\a/b.prt", which the replace
        // below turns into "C:\w\a\b.prt" on Windows. On a '/' separator system the replace
        // changes nothing.
        if (filenameToLaunch == null)
            fullfileSpecToLaunch = "";
        else
            fullfileSpecToLaunch = connDir + File.separator + filenameToLaunch;
        fullfileSpecToLaunch =fullfileSpecToLaunch.replace('/',File.separatorChar);
        // The quoted form is used only for tools other than HyperMesh; the HyperMesh branch passes
        // the unquoted path.
        String fullFile = "\"" + fullfileSpecToLaunch + "\"";
        String inputParams[];
        ArrayList inputParamsList = new ArrayList();

        // The argument order differs by type. HyperMesh gets the encapsulation name and connDir
        // first, then the built parameters. Other tools get the built parameters followed by "EM"
        // and the encapsulation name.
        if (dataSet.getTypeComponent().getTypeName().equals("HyperMesh"))
        {
        
                inputParamsList.add(enc.getIMANProperty("name").toString());
                inputParamsList.add(connDir);
                try
                {
                    // Runs before the command is built, so the .cmf command file it may write into
                    // connDir exists when the tool starts. Any failure stops the launch.
                    startHMPreAction(dataSet, connDir);
                }
                catch(Exception imEx)
                {
                    throw (IMANException) imEx;
                }
                inputParams = IMANComponentEncapsulation.buildAIEInputParams(
            dataSet, fullfileSpecToLaunch, inputStrings, executeArg,action);
            int index;
            for(index =0; index <inputParams.length; index++)
                inputParamsList.add( inputParams[index]);
        }
        else
        {
                inputParams = IMANComponentEncapsulation.buildAIEInputParams(
            dataSet,fullFile,inputStrings,executeArg,action);
            int index;
                        for(index =0; index <inputParams.length; index++)
                inputParamsList.add( inputParams[index]);
                        inputParamsList.add( "EM");
                        inputParamsList.add(
                        enc.getIMANProperty("name").toString());

        }

        // Only the merged list is used from here on; the array from buildAIEInputParams is
        // replaced.
        inputParams = (String[])inputParamsList.toArray(new String[0]);

        
    // An empty or null MIME type is not set on the shell.
    String structuredViewerType = primaryNamedRefInfo.getMimeType();
    
        
      // The encapsulation shell is registered with the session's shell manager and as the listener
      // of the AIF shell before start, so it receives the shell's events from the start.
      AIEEncapsulationShell encShell = 
        new AIEEncapsulationShell(enc, parentComp, connDir, action, mainFrame);

      enc.getIMANSession().getAEShellManager().addShell(encShell);
 
      AIFShell aifShell = new AIFShell("");
      aifShell.registerListener(encShell);
 
      // The command is set only when at least one parameter exists.
      if (inputParams != null && inputParams.length > 0)
          aifShell.setCommand(inputParams);
          
          
      if (structuredViewerType != null && structuredViewerType.length() > 0)
          aifShell.setMimeType(structuredViewerType);
 
      // Action and search mode are set before start(), which runs the shell.
      aifShell.setAction("O");
      aifShell.setSearchBy("MIME");
      aifShell.start();
   }
       
  /**
   * Start export.
   */
    public static boolean exportOperation(
     
         
     
         
     IMANComponentConnection conn,
     IMANComponentDataset[] datasets,
     IMANComponentImanFile[][] imanFiles,
     IMANComponentTool[] tools,
     boolean rootConfigured,
     IMANComponentRevisionRule revRule,
         IMANComponentFolder overrideFolder,
         IMANComponentVariantRule varRule,
         String effDate,
         boolean exportAsAssembly,
     int  action,
     int  exportRule,
     boolean startingAlone,
     Frame  mainFrame)
     
     
     throws IMANException
    {
    // The session comes from the connection and is used below to read the read-only preference.
    IMANSession imanSession = conn.getIMANSession();
    AIEExportAnalysisDialog paDialog = null;
    
        // These three lists are filled together by getExportFileInfo and must stay index-aligned:
        // parent file, file spec and overwrite flag for each exported file.
        ArrayList expFileParents = new ArrayList();
        ArrayList expFilespecs   = new ArrayList();
        ArrayList overwriteRules = new ArrayList();
        
        String[] analysisStatuses = null;
        String[] paStatuses = null;

    
    // Returns false before any server-side export starts, so no cancelExport is needed. imanFiles
    // and tools must each hold at least one entry per dataset.
    int noDataset = datasets.length;
    if (
         noDataset == 0 || imanFiles.length == 0)
    {
        return false;
    }
    
    try
    {
        IMANComponentItemRevision[] owningContexts = null;
        
            // When startingAlone is true the connection must be an IMANComponentEncapsulation.
            // Exporting into a failed one is refused, and the outer catch rethrows the exception
            // without cancelling because the export has not been initialised.
            if (startingAlone &&  ((IMANComponentEncapsulation)conn).isFailed()) 
        {
                throw new IMANException(Registry.getRegistry(conn).getString("noExportToFailed"));
        }
        
        // The connection directory must exist.
        
        String connDir = conn.getConnectionDir();

        // The connection directory must still exist on disk before anything is analysed.
        if (!new File(connDir).exists())
        {
            throw new IMANException(Registry.getRegistry(conn).getString("directoryDoesNotExist"));
        }
        
            // Determine the owning item revision of each dataset; ask the user if there are several.
            ArrayList parentList = new ArrayList();
            ArrayList objectNameList = new ArrayList();
            owningContexts = new IMANComponentItemRevision[noDataset];
            // Each dataset gets one owning item revision: none gives null, one is taken directly,
            // and several are put to the user. A cancel there returns false before
            // initializeExport, so nothing is cancelled.
            for (int i = 0; i < noDataset; i++)
            {
                IMANComponentEncapsulation.getOwningContexts(
                    datasets[i], parentList, objectNameList);
                switch (parentList.size())
                {
                case 0:
                    owningContexts[i] = null;
                    break;
                case 1:
                    owningContexts[i] = (IMANComponentItemRevision)parentList.get(0);
                    break;
                default:
                    AIEMultiItemrevDialog arDialog = new AIEMultiItemrevDialog(
                        mainFrame,
                        conn,
                        datasets[i],
                        (IMANComponentItemRevision[])parentList.toArray(new IMANComponentItemRevision[0]),
                        (String[])objectNameList.toArray(new String[0]));
                    if (arDialog.isOK())
                        owningContexts[i] = arDialog.getSingleContext();
                    else
                        return false;
                }
                // The lists are reused for every dataset and are cleared so the next dataset's
                // owners don't mix with this one's.
                parentList.clear();
                objectNameList.clear();
            }

            // paDialog exists only when startingAlone and exportAsAssembly are both true; every
            // later use is guarded by the same two conditions.
            if (startingAlone && exportAsAssembly)
                paDialog = new AIEExportAnalysisDialog(mainFrame, conn);
        ArrayList connectionFilespecs = new ArrayList();
        ArrayList fileTypes = new ArrayList();
        String[] ignoreList = null;
        
        try
        {
            // A missing preference raises an IMANException that is ignored, leaving ignoreList
            // null for the directory analysis.
            ignoreList =
                conn.getIMANSession().getPreferenceService().getStringArray(
                    IMANPreferenceService.IMAN_preference_all,
                    "AIE_file_types_to_ignore");
        } catch (IMANException ie) {/* ok - */}
        
        // Collects the file specs and types already in the connection directory; foreign files are
        // not requested for an export, hence the two nulls.
        IMANComponentConnection.analyzeConnectionDirectory(
            conn, connDir, ignoreList, connectionFilespecs, fileTypes, null, null);
        if (startingAlone)
            if (exportAsAssembly)
            {
                // A false result means the user cancelled. This happens before initializeExport,
                // so returning is enough.
                if (!paDialog.setAnalyzingIMANDatabase())
                    return false;
            }        
        // State check 0 is done before the export is initialised; importOperation uses 1.
        conn.verifyState(0); // initial extra state check.
            
        try
        {   
            // Starts the server-side export. From here every early return calls cancelExport, and
            // any IMANException is caught below, which unlocks the desktop and cancels.
            IMANComponentConnection.initializeExport(
                conn,
                (String[]) connectionFilespecs.toArray(new String[0]),
                (String[]) fileTypes.toArray(new String[0]),
                        rootConfigured,
            revRule,
            overrideFolder,
            varRule,
            effDate,
                    exportAsAssembly,
            action,
            exportRule);
        
            // -------------------------------
            // dataset analysis -- could display interactively.
            // -------------------------------
            if (startingAlone)
                if (exportAsAssembly)
                {
                // Lets the user review the datasets before analysis; declining cancels the started
                // export.
                if (!paDialog.displayDatasets(datasets))
                {
                        IMANComponentConnection.cancelExport(conn);
                        return false;
                }
                }
            // set busy
            ((AIFDesktop)mainFrame).setBusyAndLock(Registry.getRegistry(conn).getString("analyzingDatasetsForExport") + 
                ' ' + conn.getStringProperty("name") + "..."); 
            
            // One error list and one warning list per dataset. Entries stay null for datasets
            // without a primary file, which is why the non-interactive display checks for null.
            ArrayList analyzeDatasetErrors[] = new ArrayList[noDataset];
            ArrayList analyzeDatasetWarnings[] = new ArrayList[noDataset];
            
            boolean errors = false;
            for (int i = 0; i < noDataset; i++)
            {
                if (startingAlone)
                    if (exportAsAssembly)
                {
                    // False means the user stopped the analysis; the export is cancelled and the
                    // desktop lock set above is released before returning.
                    if (!paDialog.datasetInProgress(i))
                    {
                        IMANComponentConnection.cancelExport(conn);
                            ((AIFDesktop)mainFrame).setIdleAndUnlock();
                        return false;
                    }
                }
                
                /* Only datasets with a primary file are analyzed. */

                if (imanFiles.length > 0 && imanFiles[i].length > 0 && imanFiles[i][0] != null)

                {
                    // Each dataset is analysed with its own files, owning context and tool. Its
                    // errors and warnings are read straight afterwards, before the next dataset is
                    // analysed.
                    IMANComponentConnection.analyzeDataset(
                        conn, datasets[i], imanFiles[i], owningContexts[i], tools[i]);
                    analyzeDatasetErrors[i] = new ArrayList(5);
                    IMANComponentConnection.getAnalysisErrors(conn, analyzeDatasetErrors[i]);
                    if (!analyzeDatasetErrors[i].isEmpty())
                        errors = true;
                    analyzeDatasetWarnings[i] = new ArrayList(5);
                    IMANComponentConnection.getAnalysisWarnings(conn, analyzeDatasetWarnings[i]);
                    // Warnings also set errors, so in non-interactive mode a single warning is
                    // enough to show the analysis dialog.
                    if (!analyzeDatasetWarnings[i].isEmpty())
                        errors = true;
                }

                if (startingAlone)
                    if (exportAsAssembly)
                    {
                    if (imanFiles.length > 0 && imanFiles[i].length > 0 && imanFiles[i][0] != null)
                    {
                        String[] errMsgs, warnMsgs;
                                // Empty lists are passed to the dialog as null rather than as
                                // empty arrays.
                                if (analyzeDatasetErrors[i].isEmpty())
                                    errMsgs = null;
                                else
                                    errMsgs = (String[])analyzeDatasetErrors[i].toArray(new String[0]);
                                                        
                                if (analyzeDatasetWarnings[i].isEmpty())
                                    warnMsgs = null;
                                else
                                    warnMsgs = (String[])analyzeDatasetWarnings[i].toArray(new String[0]);
                    
                        if (!paDialog.datasetDone(i, errMsgs, warnMsgs))
                            {
                            IMANComponentConnection.cancelExport(conn);
                                ((AIFDesktop)mainFrame).setIdleAndUnlock();
                            return false;
                        }
                    }
                    else
                    {
                        // Datasets without a primary file are still reported as done, with no
                        // messages.
                        if (!paDialog.datasetDone(i, null, null))
                        {
                            IMANComponentConnection.cancelExport(conn);
                            ((AIFDesktop)mainFrame).setIdleAndUnlock();
                            return false;
                        }
                    }
                }
            }
                    
                    // In interactive mode the desktop is unlocked before waiting on the dialog
                    // with join, and the export goes on only if the user confirms.
                    if (startingAlone && exportAsAssembly)
                        {
                    ((AIFDesktop)mainFrame).setIdleAndUnlock();
                    paDialog.join();
                    if (!paDialog.isOK())
                        {
                        IMANComponentConnection.cancelExport(conn);
                        return false;
                    }
                }
                        else // Show the analysis only if errors or warnings were found
                        {
                // In non-interactive mode the analysis dialog appears only when some dataset had
                // an error or warning; otherwise the lock is simply released.
                if (errors)
                {
                    AIEExportAnalysisDialog eAnalysisDialog =
                                       new AIEExportAnalysisDialog(mainFrame, conn);
                                eAnalysisDialog.setAnalyzingIMANDatabase();
                    eAnalysisDialog.displayDatasets(datasets);
                                for (int i = 0; i < datasets.length; i++)       
                                {
                                    String[] errMsgs, warnMsgs;
                                    // A null entry here means that dataset was not analysed
                                    // because it had no primary file.
                                    if (analyzeDatasetErrors[i] == null || analyzeDatasetErrors[i].isEmpty())
                        errMsgs = null;
                else
                        errMsgs = (String[])analyzeDatasetErrors[i].toArray(new String[0]);
                        
                            if (analyzeDatasetWarnings[i] == null || analyzeDatasetWarnings[i].isEmpty())
                        warnMsgs = null;
                                    else
                        warnMsgs = (String[])analyzeDatasetWarnings[i].toArray(new String[0]);
                    
                    
                                    eAnalysisDialog.datasetDone(i, errMsgs, warnMsgs);
                                }
                                
                        ((AIFDesktop)mainFrame).setIdleAndUnlock();
                    eAnalysisDialog.join();
                    if (!eAnalysisDialog.isOK())
                    {
                        IMANComponentConnection.cancelExport(conn);
                        return false;
                    }
                }
                        else
                {
                    ((AIFDesktop)mainFrame).setIdleAndUnlock();
                }
                    }
        
            
            // -------------------------------------------------------------------
            //  Export the files and carry out some housekeeping.
            // -------------------------------------------------------------------

            ((AIFDesktop)mainFrame).setBusyAndLock(
                Registry.getRegistry(conn).getString("exportingToConnection") + 
                ' ' + conn.getStringProperty("name") + "...");
                    
        // Cleared before getExportFileInfo fills them, so only this export's files are listed.
        expFileParents.clear();
            expFilespecs.clear();
            overwriteRules.clear();
            
            IMANComponentConnection.getExportFileInfo(conn, expFileParents, expFilespecs, overwriteRules);
            int noExpFiles = expFileParents.size();

            IMANComponentImanFile[] expFileParentsArr = new IMANComponentImanFile[noExpFiles];
            expFileParents.toArray(expFileParentsArr);
            String[] expFilespecsArr = new String[expFilespecs.size()];
            expFilespecs.toArray(expFilespecsArr);
            // Starts as nulls and is filled by exportFiles with one status per exported file spec;
            // zero marks success in the check below.
            Integer[] expFileStatuses = new Integer[expFilespecsArr.length];
                        
            IMANComponentConnection.exportFiles(
                conn, 
                expFileParentsArr,
                expFilespecsArr,
                (Boolean[])overwriteRules.toArray(new Boolean[0]),
                expFileStatuses);
                                            
            ((AIFDesktop)mainFrame).setIdleAndUnlock();
                
            noExpFiles = expFilespecsArr.length;
            // All flags start FALSE and are passed to the exported-files dialog and then to
            // exportOverwritableFiles; afterwards only TRUE entries are reported.
            Boolean[] drop = new Boolean[noExpFiles];
            for (int i = 0; i < noExpFiles; i++)
                drop[i] = Boolean.FALSE;

            boolean statFailures = false;
            // Any non-zero status forces the exported-files dialog. For example, statuses {0, 0,
            // 5} set statFailures, so the dialog appears even when startingAlone is false.
            for (int i = 0; i < expFileStatuses.length; i++)
            {
                if (expFileStatuses[i].intValue() != 0)
                {
                    statFailures = true;
                    break;
                }
            }

            if (startingAlone || statFailures)
            {
                new AIEFilesExportedDialog(
                    mainFrame,
                    conn.getProperty("name"),
                    expFilespecsArr,
                    expFileStatuses,
                    drop);
            }
           
            IMANComponentConnection.exportOverwritableFiles(
                conn, expFileParentsArr, expFilespecsArr, drop, expFileStatuses);

            /* 
            * Display the status and error text of the files flagged in the
            * overwritable files export.
            */

            ArrayList resultFilespecs = null;
            ArrayList resultStatuses  = null;
            boolean statusFlag        = false;
            int total                 =  drop.length;

            for (int i = 0 ; i < total; i++)
            {
                // Unboxes each flag; the scan stops at the first TRUE, since one is enough to show
                // the results dialog.
                if (drop[i])
                {
                    statusFlag = true;
                    break;
                }
            }

            if (statusFlag)
            {
                resultFilespecs = new ArrayList(drop.length);
                resultStatuses  = new ArrayList(drop.length);

                IMANUserService userService = 
                    conn.getIMANSession().getUserService();
                for (int i = 0; i < drop.length; i++)
                {
                    // Flagged file specs and their statuses are collected in the same order, so
                    // position i in both lists refers to the same file.
                    if (drop[i])
                    {
                        resultFilespecs.add(expFilespecsArr[i]);
                        resultStatuses.add(expFileStatuses[i]);
                    }
                }
                
                // Get the error string message for each flagged file from the server.
                Integer[] errorCodes = (Integer[])resultStatuses.toArray(new Integer[0]);
                // The server turns each status code into a message; the codes, file specs and
                // texts are passed to the results dialog side by side.
                String[] errorTexts = (String[]) userService.call(
                        "AIE_us_cm_get_error_strings",
                        new Object[] {errorCodes});

                new AIEOverwritableFilesResultsDialog(
                    mainFrame, 
                    conn.getProperty("name"),
                    (String[]) resultFilespecs.toArray(new String[0]), 
                    errorCodes, errorTexts);
            }

            // When the read-only preference is true for all scopes, the server sets protections on
            // the exported files after they are written.
            if (imanSession.getPreferenceService().isTrue(
            IMANPreferenceService.IMAN_preference_all,
            AIEAdvancedEncapsulation.AIE_EXPORT_READ_ONLY))
            {
                IMANComponentConnection.setFileProtections(conn);
            }
            
            // if xchecked or eforms, copy from server.
            ArrayList xParentsAndEformsList = new ArrayList(expFilespecsArr.length);
            // Extra files tied to the export, such as xchecked files or eforms, are listed
            // separately and copied from the server after the main export.
            IMANComponentConnection.getXFileInfo(conn, xParentsAndEformsList);
            String[] xEformFiles = new String[xParentsAndEformsList.size()];
            xParentsAndEformsList.toArray(xEformFiles);
            Integer[] xEformStatuses = new Integer[xEformFiles.length];
            IMANComponentConnection.copyXFilesFromServer(
                    conn, 
                    expFilespecsArr, expFileStatuses, 
                    xEformFiles, xEformStatuses);

            ArrayList miscFilespecs = new ArrayList(expFilespecsArr.length);
            IMANComponentConnection.getMiscFileInfo(conn, miscFilespecs);
            String[] miscFiles = new String[miscFilespecs.size()];
            miscFilespecs.toArray(miscFiles);
            Integer[] miscExportStatuses = new Integer[miscFiles.length];
            IMANComponentConnection.copyMiscFilesFromServer(
                    conn, miscFiles, miscExportStatuses);
                    
            // Timestamp arrays match their file arrays in length and order, and are filled using
            // the matching status arrays.
            String primaryTimestamps[] = new String[expFilespecsArr.length];
            String xEformTimestamps[] = new String[xEformFiles.length];
                    
                    // Timestamps of the exported files
            IMANComponentConnection.getExportTimestamps(
              conn, expFilespecsArr, expFileStatuses, primaryTimestamps);

            IMANComponentConnection.getExportTimestamps(
                conn, xEformFiles, xEformStatuses, xEformTimestamps);
            
            // Records the exported parents, specs, timestamps and statuses for both file groups
            // and ends the export; only this path returns true.
            IMANComponentConnection.finishExport(
                conn,
                expFileParentsArr, expFilespecsArr, primaryTimestamps,
                xEformFiles, xEformTimestamps, expFileStatuses, xEformStatuses);
                    
                    return true;
        }
        catch (IMANException ime)
        {
            ((AIFDesktop)mainFrame).setIdleAndUnlock();
            // The desktop is unlocked and the started export cancelled before the exception is
            // passed on to the caller.
            IMANComponentConnection.cancelExport(conn);
            throw ime;
        }
    }
    catch (IMANException imEx)
    {
    // Failures from before initializeExport end up here and are rethrown without cancelExport.
    throw imEx;
    }
    
    }
    
    /**
    * Start import.
    */
    public static int importOperation(
        IMANComponentConnection conn,
        boolean    startingAlone, 
        Frame mainFrame)
        throws IMANException
    {
        // Returns 0 when there is nothing to import, when the user answers NO to the confirmation,
        // or when the import finishes. Returns 1 when the user cancels a dialog or importFiles
        // fails. Other failures throw after unlocking and cancelling the import.
        AIEImportAnalysisDialog paDialog = null;
        String connDir;
        // -- analysis phase begin --------------------------------------------------------    
    
        String[] ignoreList = null;
        String[] analysisStatuses = null;
        
        ArrayList aieFilenames = new ArrayList();
        ArrayList aieFileTypes = new ArrayList();
        ArrayList foreignFilenames = new ArrayList();
        ArrayList foreignFileTypes = new ArrayList();
        
        try
        {
            ((AIFDesktop)mainFrame).setBusyAndLock(Registry.getRegistry(conn).getString("analyzingDatasetsForImport") +
                ' ' + conn.getStringProperty("name") + ' ' + "...");
            
            //------------------ get files ------------------------------
            connDir = conn.getConnectionDir();
            // The desktop is unlocked before the throw, because the catch below also unlocks and
            // rethrows.
            if (!new File(connDir).exists()) // If folder does not exist, warn and return.
            {
                ((AIFDesktop)mainFrame).setIdleAndUnlock();
                throw new IMANException(Registry.getRegistry(conn).getString("directoryDoesNotExist"));
            }
            
            //--------------------- analysis ---------------------------

            if (startingAlone)
                paDialog = new AIEImportAnalysisDialog(mainFrame, conn);
            try
            {
                ignoreList =
                    conn.getIMANSession().getPreferenceService().getStringArray(
                        IMANPreferenceService.IMAN_preference_all,
                        "AIE_file_types_to_ignore");
            } catch (IMANException ime){/* ok */}
            // Unlike the export, foreign files are collected too, in separate name and type lists.
            IMANComponentConnection.analyzeConnectionDirectory(
                conn,
                connDir,
                ignoreList,
                aieFilenames,
                aieFileTypes,
                foreignFilenames,
                foreignFileTypes);
    
            // State check 1 is the import counterpart of the check 0 done before an export.
            conn.verifyState(1);
        }
        catch (IMANException ime)
        {
            ((AIFDesktop)mainFrame).setIdleAndUnlock();
            throw ime;
        }
    
            // Only the interactive run has a dialog at this point; non-interactive runs create one
            // later, and only when errors are found.
            if (startingAlone)
                paDialog.setAnalyzingIMANDatabase();
            
            /* 
             * Determine which files to proceed with.
             */
            
                ArrayList prevFileTypes = new ArrayList();
                ArrayList prevFileParents = new ArrayList();
                ArrayList prevFilenames = new ArrayList();
          
            try 
            {
                // cimStatusesArr[i] is "OK" for files without analysis errors.
                        
                IMANComponentConnection.getImportFileInfo(
                    conn,
                    (String[])aieFilenames.toArray(new String[0]),
                    (String[])aieFileTypes.toArray(new String[0]),
                    (String[])foreignFilenames.toArray(new String[0]),
                    (String[])foreignFileTypes.toArray(new String[0]),
                    prevFileParents,
                    prevFileTypes,
                    prevFilenames);
                        
                ((AIFDesktop)mainFrame).setIdleAndUnlock();

                String[] filesToImportArr = new String[prevFileParents.size()];
                prevFileParents.toArray(filesToImportArr);
        
                String[] cimStatusesArr = new String[prevFileTypes.size()];
                prevFileTypes.toArray(cimStatusesArr);
            
                String[] foreignFilesArr = new String[prevFilenames.size()];
                prevFilenames.toArray(foreignFilesArr);
                            
                // The working lists are emptied once their contents have been copied into arrays.
                aieFilenames.clear();
                aieFileTypes.clear();
                foreignFilenames.clear();
                foreignFileTypes.clear();
                prevFileParents.clear();
                prevFileTypes.clear();
                prevFilenames.clear();
            
                // With neither files to import nor foreign files, the server is told there is no
                // import and 0 is returned. Interactive runs first show an empty analysis.
                if (filesToImportArr.length == 0 && foreignFilesArr.length == 0)
                {
                    if (startingAlone)
                        paDialog.displayFileAnalysis(new String[0], new String[0]);
                    IMANComponentConnection.noImport(conn);
                    return 0;
                }
            
                // Non-interactive imports, such as after an encapsulation ends, ask for
                // confirmation first; mainFrame must be a JFrame for the cast.
                if (!startingAlone)
                {
                // Confirm before continuing:
                    Registry registry = Registry.getRegistry("com.velnerix.iman.aie.aie");
                    String title = registry.getString("confirmImportAfterEncap.TITLE");
                    String b1 = registry.getString("confirmImportAfterEncap1.TEXT");
                    String b2 = registry.getString("confirmImportAfterEncap2.TEXT");
                    String message = b1 + ' ' + conn.getStringProperty("name") +  '\n' + b2;
            
                    // mainFrame must be a JFrame here. A result of NO cancels the import and
                    // returns 0.
                    if (ConfirmationDialog.post((JFrame)mainFrame, title, message) == ConfirmationDialog.NO)
                    {
                        IMANComponentConnection.cancelImport(conn);
                        return 0;
                    }
                }
                
                // Export-only connections refuse the import. The exception goes to the outer
                // catch, which unlocks and calls cancelImport.
                if (conn.getLogicalProperty("export_only"))
                {
                    if (paDialog != null) paDialog.disposeDialog();
                    throw new IMANException(Registry.getRegistry(conn).getString("exportOnlyConnection"));
                }
                
                //----------------------
                //  Display analysis
                //----------------------
                boolean errorsFound = errorsFound(cimStatusesArr);
                // The interactive dialog is always shown; cancelling it cancels the import and
                // returns 1.
                if (startingAlone)
                {
                    paDialog.displayFileAnalysis(filesToImportArr, cimStatusesArr);
                    paDialog.join();
                    if (!paDialog.isOK())
                    {
                        IMANComponentConnection.cancelImport(conn); 
                        return 1;
                    }
                }
                else
                {
                    // Non-interactive runs show the analysis only when some status is not "OK".
                    if (errorsFound)
                    {
                        paDialog = new AIEImportAnalysisDialog(mainFrame, conn); 
                        paDialog.setAnalyzingIMANDatabase();
                        paDialog.displayFileAnalysis(filesToImportArr, cimStatusesArr);
                        paDialog.join();
                        if (!paDialog.isOK())
                        {
                            IMANComponentConnection.cancelImport(conn);
                            return 1;
                        }
                    }
                }
                        
                //------------------------------------------------------------------------
                //  Ask user which of the files without errors to skip --------------------
                //------------------------------------------------------------------------
                boolean skipValues[] = new boolean[filesToImportArr.length]; 
                // Passed to getFileTimestamps. It is true when any file had an analysis error or
                // when the user skips any file below.
                boolean considerErrorsForLaunch = errorsFound;
                if (startingAlone)
                {
                    ArrayList tempfileNamesList = new ArrayList();
                    // Maps positions in the choice list back to positions in filesToImportArr. For
                    // statuses {"OK","ERR","OK"} the dialog lists files 0 and 2, and the map holds
                    // 0 and 2. A skip flag set on the second choice marks file 2 as skipped.
                    int[] tempExportableFilemap = new int[filesToImportArr.length];
                    int asskExportables = 0;
                            
                    for (int i = 0; i < filesToImportArr.length; i++)
                    {
                        if (cimStatusesArr[i].equals("OK"))
                        {
                            tempfileNamesList.add(filesToImportArr[i]);
                            tempExportableFilemap[asskExportables++] = i;
                        }
                    }
                    // When no file is "OK" no choice dialog is shown and all skip flags stay
                    // false.
                    if (asskExportables > 0)
                    {
                        AIEFilesToImportDialog choiceDialog = new AIEFilesToImportDialog(
                            mainFrame, conn, (String[])tempfileNamesList.toArray(new String[0]));
                        if (!choiceDialog.isOK())
                        {
                            IMANComponentConnection.cancelImport(conn);
                            return 1;
                        }
                        boolean[] choicedValues = choiceDialog.getSkipFlags();
                        for (int j = 0; j < choicedValues.length; j++)
                        {
                            if (choicedValues[j])
                            {
                                skipValues[tempExportableFilemap[j]] = true;
                                considerErrorsForLaunch = true;
                                // The status is changed too, so later server calls see the file as
                                // "Skipped" and not as an error.
                                cimStatusesArr[tempExportableFilemap[j]] = "Skipped";
                            }
                        }
                    }
                }
            
            /*
            *  Get the timestamps of the files to import.
            */
            ((AIFDesktop)mainFrame).setBusyAndLock(
                Registry.getRegistry(conn).getString("importingFromConnection") + 
                ' ' + conn.getStringProperty("name") + ' ' + "...");
    
            // Both arrays are filled by getFileTimestamps before the import, and are handed to
            // finishImport afterwards.
            String[] timestampsToReturn = new String[filesToImportArr.length];
            String[] logicalTimestamps  = new String[foreignFilesArr.length];
            
            IMANComponentConnection.getFileTimestamps(
                conn,
                filesToImportArr,
                considerErrorsForLaunch,
                cimStatusesArr,
                foreignFilesArr,
                timestampsToReturn,
                logicalTimestamps);
            
           
            // Import the files not marked to skip
            try
            {
                // Files whose skip flag is true are left out of the import.
                IMANComponentConnection.importFiles(
                    conn,
                    filesToImportArr,
                    cimStatusesArr,
                    foreignFilesArr,
                    skipValues // marked
                );
            }
            catch (IMANException ime)
            {
                ((AIFDesktop)mainFrame).setIdleAndUnlock();
                // On failure the results are still shown, even in non-interactive mode, and the
                // import is cancelled. The method returns 1 and does not throw.
                displayImportResults(conn, filesToImportArr.length, mainFrame);
                IMANComponentConnection.cancelImport(conn);
                return 1;
            }
            
            ((AIFDesktop)mainFrame).setIdleAndUnlock();
            // After a successful import the results dialog is shown only to interactive callers.
            if (startingAlone)
                displayImportResults(conn, filesToImportArr.length, mainFrame);
    
            // Completes the import with the timestamps taken before the transfer.
            IMANComponentConnection.finishImport(
                conn, startingAlone, timestampsToReturn, logicalTimestamps);

            return 0;
        }
    
        catch (IMANException ime)
        {
            ((AIFDesktop)mainFrame).setIdleAndUnlock();
            // Any IMANException not handled above unlocks the desktop and cancels the import
            // before being rethrown.
            IMANComponentConnection.cancelImport(conn);
            throw ime;
        }
    
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////
    
    private static void displayImportResults(IMANComponentConnection conn, int noFiles, Frame mainFrame)
    throws IMANException
    {
    // noFiles only sizes the lists; the result names and statuses come from the server and are
    // shown in a dialog built from them.
    ArrayList resultsNames = new ArrayList(noFiles);
    ArrayList resultsStatuses = new ArrayList(noFiles);
    
    IMANComponentConnection.getImportResultsInfo(conn, resultsNames, resultsStatuses);
    
    AIEImportResultsDialog resultsDialog = new AIEImportResultsDialog(
        mainFrame, 
        conn, 
        (String[])resultsNames.toArray(new String[0]),
        (String[])resultsStatuses.toArray(new String[0]));
    }
    
    /**
     * True as soon as one status is not exactly "OK"; an empty array gives false.
     */
    private static boolean errorsFound(String[] cimStatusesArr)
    {
    for (int i = 0; i < cimStatusesArr.length; i++)
    {
        if (!cimStatusesArr[i].equals("OK"))
            return true;
    }
    return false;
    }
    
    
    
    //////////////////////////////////////////////////////////////////////////////////////////
    private static void internalTest(
       IMANComponentTool    tool,  IMANSession     imanSession)
    throws IMANException
    {
      // Calls the server function with the tool's string form and 0. A non-zero code is turned
      // into text by the server and thrown, using the first message returned.
      int errno;
      String[] errorStrings;
      IMANUserService userService = imanSession.getUserService();
      errno =
        ((Integer)userService.call("AIE_us_cm_internal_function_1",
                      new Object[] {new String(tool.toString()), new Integer(0)}) ).intValue();
    
      if (errno != 0)
      {
        errorStrings = (String[])userService.call("AIE_us_cm_get_error_strings", new Object[] {new Integer[] {new Integer(errno)}});
        throw new IMANException(errorStrings[0]);
      }
    }
    //////////////////////////////////////////////////////////////////////////////////////////


public static void startHMPreAction(IMANComponentDataset dataSet, String connDir) throws Exception {

 // Stays null when the dataset's files cannot be read, which is then handled like a dataset with
 // no files.
 IMANComponentImanFile astFiles[] = null;


 // The text file name comes from the dataset's string form, built from the text before the first
 // dot and the text between the first and second dots.
 String dataSetName = dataSet.toString();
 int i = 0;
 int dots = 0;
 String hmName = null;
 String iter = null;
 String find = null;

 boolean contentAttached = false;

 // Name of the text file: <text before the first dot>_<text between the first and second dot>.txt
 for( i = 0 ;i <dataSetName.length() ;i++ )
 {
    // For example, "ABC.01.x" sets hmName "ABC" at the first dot and iter "01" at the second,
    // giving "ABC_01.txt". Later dots are ignored. With one dot iter stays null, giving
    // "ABC_null.txt".
    if (dataSetName.charAt(i) == '.')
        {
            dots++;
            if (dots == 1)
                hmName = dataSetName.substring(0,i);
            else if (dots == 2)
                iter = dataSetName.substring( (hmName.length()+1) , i );
        }

 }

 hmName = hmName + "_" + iter + ".txt";

 try
 {
   // A failure to read the files is ignored, and leads to the no-components warning below.
   astFiles = dataSet.getImanFiles();
 }

 catch(IMANException imEx)
 {
 }
 
  // if the dataset doesn't contain any iman file
  
 if((astFiles == null) || (astFiles.length == 0))
 {
          MessageBox.post(" No Components are selected for Translation",
                                 "HyperMesh will open with no UG Part Files",
                                 "Warning",
                                 MessageBox.INFORMATION);
 }
 else
 {
          // Content counts as attached when the expected text file or any ".hm" file is found
          // among the dataset's files.
          for( i = 0; i < astFiles.length ;i++ )
          {
           find =  astFiles[i].toString();
           
           if( find.equals(hmName) )
           {
              contentAttached = true;
              try
              {
                 // Called with the BulkData reference type and connDir. The base name drops the
                 // last four characters ".txt", so "ABC_01.txt" gives "ABC_01" for the command
                 // file.
                 dataSet.getFiles("BulkData",connDir);
                 String baseName = find.substring(0,find.length()-4);
                 createCommandFile(connDir,baseName,dataSet);
                 // remove the text file from the dataset
                 dataSet.removeFiles(new String[] {hmName},new String[] {"BulkData"});
              }
              catch(Exception imEx)
              {
                 // if retrieving the text file fails then continue ..
              }
           }
           else if( find.endsWith(".hm") )
           {
             // An existing .hm file counts as content even when no text file matches, so no
             // warning is shown.
             contentAttached = true;
           }  
          }
          // Warns only when neither the text file nor a .hm file was found.
          if(!contentAttached)
          {
               MessageBox.post(" No Components are selected for Translation",
                                 "HyperMesh will open with no UG Part Files",
                                 "Warning",
                                 MessageBox.INFORMATION);
          }
 }



}

    private static void createCommandFile(String connDir,String cmdFile, IMANComponentDataset dataSet)
    {
        // Both paths share the base name. For connDir "/w" and cmdFile "ABC_01" they are
        // "/w/ABC_01.txt" and "/w/ABC_01.cmf".
        String txtPath = connDir + File.separator +  cmdFile +".txt";
        String cmfPath = connDir+File.separator+cmdFile+".cmf";
        try
        {

            File file = new File(cmfPath);
            // FileWriter replaces any existing .cmf file, and the true argument turns on
            // auto-flush for each println.
            PrintWriter out = new PrintWriter( new BufferedWriter( new FileWriter(file)),true);
            // The library path written into the feinput command is read from the registry key
            // "HMSharedLibraryPath".
            String fileName = Registry.getRegistry(dataSet.getIMANSession()).getString("HMSharedLibraryPath");
            out.println("*begin(" + "\"" + "iMAN-HM Integration V1.0 " + "\"" + " )");
            out.println("*menufilterset(" + "\"" + "*" + "\"" + ")");
            out.println("*menufilterdisable()");
            // The input command names the library and the .txt path in quotes; the numeric
            // arguments are written exactly as they stand.
            out.println("*feinput("+"\""+ fileName+"\"" +","+"\""+txtPath+"\""+","+ "0,0,-0.01,1,0)");
            out.close();
        }
        catch(Exception e)
        {
            // A failure only prints a message; the caller goes on, and the tool may start without
            // a command file.
            System.out.println("Error in creating the command file");
        }
    }



}
