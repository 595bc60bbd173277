/*
 * Runs the cleanup and re-import that follows an application launched on a dataset, and keeps the
 * desktop session from suspending while that application runs. A constructor registers the shell
 * as a suspension listener and reserves an "Edit" statefulness registration. It also records the
 * last-modified time of every exported file. The caller then fills in the selected tool, file
 * name, named reference, mime type, revision-0 dataset and reserve state through the setters. When
 * the application exits, shellCompleted releases the registration and runs any registry-listed
 * action classes. It then either starts a post-action shell or calls cleanupAESession.
 * cleanupAESession uploads changed files, imports new files through processNewFiles, unreserves or
 * cancels the reservation, deletes local files and removes the shell from its AEShellManager.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.AIFShell;
import com.velnerix.aif.HeadCheck;
import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;
import com.velnerix.iman.common.CheckTcAEGMOLicense;
import com.velnerix.iman.kernel.tcservices.TcStatefulnessUtil;
import com.velnerix.util.Instancer;
import com.velnerix.util.InterfaceShellListener;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * The AEShell class controls the interaction between the AEShellManager
 * and the AIFShell's envoked to launch dataset applications.
 * 
 */
public class AEShell implements InterfaceShellListener, InterfaceAIFSessionSuspensionListener
{
    /**
     * Completion status that makes shellCompleted cancel a reservation held with state 1, delete
     * the working files and the alias file, drop this shell from the manager and throw an
     * IMANException carrying the registry text "toolNotFound".
     */
    public static final int AE_tool_not_found = 9008;
    /**
     * Suffix for datasets
     */
    public static final String ACTION_OBJECT_SUFFIX = ".ACTION_OBJECT";
    
	/**
	 * Gives the exported files with their remote names, file types and named references, held as
	 * parallel arrays. cleanupAESession uploads these. The second constructor leaves this null
	 * when it is passed null.
	 */
	private IMANComponentDatasetContext datasetContext;
	
    /**
	 * Working directory Name.
	 */
	private String workingDirName;

    /**
     * Working directory is given by User
     */
    private boolean userDefinedDir = false;
	
    
	/**
     * Last Modified date for all files
     */
	private long lastModifiedDate[];

	/**
	 * Created File date
	 */
    private long newFileCreatedTime; 
	
    /**
     * Action for selected dataset
     */
    private int selectedAction;
  
    
    /**
     * Selected Dataset and Selected Tool 
     */
    private IMANComponentDataset  selectedDataset = null, version0 = null;
    private IMANComponent selectedTool = null;
    private String selectedFileName = null, selectedNamedRef = null,
                   selectedMimeType = null, searchBy = null;
    private File[] exportedFiles = null;
    /**
     * Set through setReserveOption. Any nonzero value lets cleanupAESession upload for actions 3
     * and 4. Only the value 1 makes the code unreserve or cancel the reservation. With 0 the
     * exported files are simply deleted at the end.
     */
    private int checkedOutState;
    
    /**
     * Set to true only after replaceFiles or setFiles succeeds. It then picks unreserve over
     * cancelReservation, and for action 4 it allows the default tool to be updated.
     */
    private boolean fileSaved;
    
    /** Flag to denote whether an app has been launched by the user
	 *  a.k.a. hand selected to be launched
	 */
	private boolean appShellActive = false;
    
    /**
     * Registration ID to reserve \ unreserve session using TC statefulness
     * API.
     */
    private int statefulnessReg;
    
    /**
     * The desktop session.
     */
    private IMANSession session;
    
    /**
     * Enable\disable to remove files.
     */
    private boolean removeFilesAtComplete = true;

	/**
	 * Checks whether a file name fits a named-reference template. "*", ".*" and "*.*" match
	 * anything. Otherwise the template's extension is taken from its first '.', and anything from
	 * a later '*' onward is cut off. The file's suffix is also taken from its first '.', and a
	 * name whose only dot is at index 0 never matches. The two must be equal ignoring case, or, if
	 * the template had a trailing wildcard, the suffix must contain the extension. Example:
	 * "*.doc*" gives ".doc", and "report.DOCX" gives ".DOCX". They are not equal, but ".docx"
	 * contains ".doc", so the result is true. Other templates must contain a '.', because
	 * substring(-1) would throw.
	 */
	private boolean IsExtensionMatched(String aFileTemplate, String aFileName) {
		boolean result = false;
		//if file template is *.* or *
		if(aFileTemplate.equalsIgnoreCase("*")||aFileTemplate.equalsIgnoreCase(".*")||aFileTemplate.equalsIgnoreCase("*.*"))
		{
			result = true;
			return result;
		}
		//Extract          *.ext
		int iPos;//Position of '.'
		// For a template like "*.tar.gz" this keeps ".tar.gz". The file suffix below is also cut
		// at its first dot, so "a.tar.gz" compares as ".tar.gz".
		String aFileTempExt = aFileTemplate.substring(aFileTemplate.indexOf("."));
		//Get rid of *
		int iPos3 = aFileTempExt.lastIndexOf("*");
		// The '*' is cut only when it is not the first character of the extension part. A template
		// ending in ".*" is handled by the early return above.
		if (iPos3 > 0) {
			aFileTempExt = aFileTempExt.substring(0, iPos3);
		}
		//Extract suffix from file name
		iPos = aFileName.indexOf(".");
		if(iPos >0)
		{
			String aSuffix = aFileName.substring(iPos);
			//Case inSensitive
			if(aSuffix.equalsIgnoreCase(aFileTempExt))
			{
				result = true;
			}
			else if(iPos3>0){
				aSuffix = aSuffix.toLowerCase();
				aFileTempExt = aFileTempExt.toLowerCase();
				if(aSuffix.indexOf(aFileTempExt) != -1){
					result = true;
				}
			}
		}
		return result;
	}
  
	/**
	 * Imports files that the application left in the working directory into the revision-0
	 * dataset. It first deletes the selected file if it was never touched, plus editor backup
	 * copies of plain-text files. Each remaining file is then matched to a named-reference context
	 * by two passes of increasing leniency. Matched files are uploaded together through
	 * version0.setFiles and then deleted. Unmatched files are reported and stay on disk.
	 */
	private void processNewFiles() throws Exception
	{
		File aWorkingDir = new File(workingDirName);
        String filesFound[] = aWorkingDir.list();
        int fileCount = filesFound.length;
        Registry reg = Registry.getRegistry(this);
        if(fileCount != 0)
        {
        	try
        	{
        	// Requires setSelectedFileName to have been called. Only the last path element is
        	// compared with the directory listing.
        	String customFileName = new File(selectedFileName).getName();            
        	String customFileNamePerc = new StringBuffer().append(customFileName).append("%").toString();
             String customFileNameTilde = new StringBuffer().append(customFileName).append("~").toString();
             String customFileNameTilde1 = new StringBuffer().append("~").append(customFileName).toString();
            	for(int k = 0; k < fileCount; k++)
            	{
            		if(customFileName.equals(filesFound[k]))
            		{
            			//Delete file if it has not been modified
            			File aFile = null;
            			aFile = new File(aWorkingDir, filesFound[k]);
            			if(aFile != null)
            			{
            				long modTime = aFile.lastModified();
            			
            				// The time must be equal to what setNewFileCreatedTime recorded.
            				// Equality means the application never saved the file, so it holds
            				// nothing to import. Any save changes the time and keeps the file.
            				if(modTime == newFileCreatedTime)
            				{
            					aFile.delete();
            				}
            			}
            		}
                    else if ((selectedMimeType.equals("text/plain")) && 
                        ((filesFound[k].equals(customFileNamePerc)) || (filesFound[k].equals(customFileNameTilde)) || (filesFound[k].equals(customFileNameTilde1))))
                    {
                        // For a text/plain selection named notes.txt, this removes "notes.txt%",
                        // "notes.txt~" and "~notes.txt".
                        new File(aWorkingDir, filesFound[k]).delete();
                    }
            	}
           
            	// The directory is listed again because of the deletions above. The arrays below
            	// are sized from this second count, and an empty directory ends the method.
            	filesFound = aWorkingDir.list();
            	fileCount = filesFound.length;
            	//If there are no files 
            	if(fileCount == 0)
            	{
            		return;
            	}
            	try
        		{
					IMANComponentDataset ds2 = datasetContext.getDatasetComponent();
					IMANComponentDatasetDefinition dd = null;
        			NamedReferenceContext[] nrc=null;
        			try
        			{
        				dd = ds2.getDatasetDefinitionComponent();
        				nrc = dd.getNamedReferenceContexts();
        			}
        			catch(IMANException ex)
        			{
        				throw ex;			
        			}

    			
        			// These arrays have one slot per remaining file, but only the first
        			// iNofilesImported slots get filled. The slots after the last match stay null
        			// and are still passed to setFiles.
        			String[] nrArray = new String[fileCount];
        			String[] fileFormatArray = new String[fileCount];
        			String[] typesArray = new String[fileCount];
        			String[] fileNamesArray = new String[fileCount];
        			File [] importedFile = new File[fileCount];
        			int iNofilesImported=0;
        			int iTotalFileTypes = nrc.length; 
        			for(int j = 0; j < fileCount; j++)
        			{
        				NamedReferenceContext nrc1 = null;
        				File aFile = new File(aWorkingDir, filesFound[j]);
        				String aFileName = aFile.getName();
        				String aFileTemp = null; 
        				boolean match = false;
        				for(int i1 = 0; i1 < iTotalFileTypes; i1++)
        				{
        					nrc1 = nrc[i1];
        					aFileTemp = nrc1.getFileTemplate();
        					// First pass: the template is cut at its first '.', or used whole if
        					// it has no dot, and the file name must end with it. "*.txt" becomes
        					// ".txt", which matches "notes.txt". The first matching context in
        					// definition order wins.
        					int iPos = aFileTemp.indexOf(".");
        					if(iPos >-1)
        					{
        						aFileTemp = aFileTemp.substring(iPos);
        					}
        					if(aFileName.endsWith(aFileTemp))
        					{
        						nrArray[iNofilesImported] = nrc1.getNamedReference();
        						fileFormatArray[iNofilesImported] = nrc1.getFileFormat();
        						typesArray[iNofilesImported] = aFile.getPath();
        						fileNamesArray[iNofilesImported] = null;
        						importedFile[iNofilesImported] = aFile;
        						iNofilesImported++;
        						match = true;
        						break;
        					}
        				}
        				if(!match)
        				{
        					// Second pass, run only when no template suffix matched exactly. It
        					// lets trailing-wildcard templates such as "*.doc*" match "a.docx"
        					// through IsExtensionMatched.
        					for(int iTempFileTemp=0;iTempFileTemp<iTotalFileTypes;iTempFileTemp++)
        					{
        						nrc1 = nrc[iTempFileTemp];
        						aFileTemp = nrc1.getFileTemplate();
        						if(IsExtensionMatched(aFileTemp, aFileName))
        						{
        							nrArray[iNofilesImported] = nrc1.getNamedReference();
        							fileFormatArray[iNofilesImported] = nrc1.getFileFormat();
        							typesArray[iNofilesImported] = aFile.getPath();
        							fileNamesArray[iNofilesImported] = null;
        							importedFile[iNofilesImported] = aFile;
        							iNofilesImported++;
        							match = true;
        							break;
        						}
        					}
        				}
        				if(!match)
        				{
        					//A message box / listing is thrown showing the actual file extension
        					String aDefaultFileExtension = null; 
        					// The extension shown to the user starts at the last dot, unlike the
        					// first-dot rule used for matching. A name with no dot, or only a
        					// leading one, is shown as "*".
        					int iPos2 = aFileName.lastIndexOf(".");
        					if(iPos2 >0)
        					{
        						aDefaultFileExtension = aFileName.substring(iPos2);
        					}
        					else
        					{
        						aDefaultFileExtension = "*";
        					}
        					String msg1 = reg.getString("unableImportFile.MSG1")+ " "+aFile.getPath();
        					String msg = reg.getString("unableImportFile.MSG2")+" '"+aDefaultFileExtension+"'. "+
        					aFile.getPath()+" "+reg.getString("unableImportFile.MSG3");
        						// With no display, the two messages are written to standard error.
        						// Otherwise they appear in a message box built from the registry
        						// texts.
        						if(HeadCheck.isHeadless())
        							System.err.println(msg1+": "+msg);
        						else
        						{
        							MessageBox.post(msg1, msg,
        								reg.getString("unableImportFile.TITLE"),
        								3);
        						}
        				}
        			}
        			//Add the files if there are new files of corresponding file type
        			if(iNofilesImported > 0)
        			{
        				try
        				{
        	                
							// The upload goes to the revision-0 dataset set through setRev0DS, not
							// to the context's dataset. The full file paths are passed in
							// typesArray, and every file name entry is null.
							version0.setFiles(typesArray, fileFormatArray, fileNamesArray, nrArray);
        					fileSaved = true;
        				}
        				catch(IMANException ex)
        				{
        					throw ex;
        				}
        				// Only files that were matched and uploaded are deleted here. Unmatched
        				// files remain in the working directory.
        				for(int i1 = 0; i1 < iNofilesImported; i1++)
        				{
        					File aFile = importedFile[i1];
        					aFile.delete();
        				}
        			}
        		
        		}//try
        		catch(IMANException ex)
        		{
        			throw ex;
        		}
            	 
        	}
        	catch(Exception ex)
        	{
        		throw ex;		
        	}
        }//if(fileCount != 0)
	}
  
    /**
     * Removes all the exported files (for the selected dataset) from the
     * working directory
     */
    private void removeFiles() {
        // When removeFilesAtComplete is false, nothing in the working directory is touched.
        if (removeFilesAtComplete) {
            File workingDir = new File(workingDirName);
            
            if ( Debug.isOn( "dataset" ) ) {
                Debug.println( "" + this + ".removeFiles(): " +
                               "WorkingDir [" + workingDir + "]" );
            }
            
            if (workingDir == null) return;
    
            String files[] = workingDir.list();
            // list() returns null when the path is missing or not a directory. That case is
            // treated as an empty directory, so only the final directory delete is attempted.
            int count = files == null ? 0 : files.length;
    
            if (Debug.isOn("dataset"))
            	Debug.println("WorkingDir [" + workingDir + "] contains " + count + " files");
            
            for (short i = 0; i < count; i++) {
                File aFile = new File(workingDir, files[i]);
    
                try {
                    if (Debug.isOn("dataset"))
                    	Debug.println("  Deleting file [" + aFile + "] from WorkingDir ["+workingDir+"]");
                    
                    // File.delete does not recurse, so a non-empty subdirectory stays in place,
                    // with no error.
                    aFile.delete();
                } catch (SecurityException s) { 
                    if (Debug.isOn("dataset"))
                    	Debug.println("  Unable to delete file [" + aFile + "] from WorkingDir ["+workingDir+"], error ignored...");
                }
            }
                
            // Deleting the directory only succeeds if every entry above was removed. A directory
            // the user chose is always kept.
            if ( ! userDefinedDir )  //delete only if not specified by the user.
                workingDir.delete();
        }
    }
    
  /**
   * AEShell constructor.
   * 
   */
  public AEShell(IMANComponentDatasetContext datasetContext,
	  String workingDirName, boolean userDefinedDir, int actionFlag)
  {
	// Set up working directory
	this.workingDirName = workingDirName;
    this.userDefinedDir = userDefinedDir;
    selectedAction = actionFlag;
    
    //Add Session to not logout when task is running
    IMANComponentDataset dataset = datasetContext.getDatasetComponent( );
    // The session field must be set before setAppShellActiveVerdict(true), because the
    // statefulness registration is made against it.
    session = (IMANSession)dataset.getSession();
    setAppShellActiveVerdict(true);
    session.addAIFSessionSuspensionListener(this);
	
    this.datasetContext = datasetContext;
	// This snapshot is indexed the same way as getFiles(). cleanupAESession compares each file's
	// current time with it to decide what to upload.
	File[] files = this.datasetContext.getFiles();
	if (files != null)
	{
		lastModifiedDate = new long[files.length];
		for (int i=0; i<files.length; i++)
			lastModifiedDate[i] = files[i].lastModified();
	}
  }
  
  /**
   * AEShell constructor.
   * 
   */
  public AEShell(IMANSession session,
	  IMANComponentDatasetContext datasetContext,
	  String workingDirName, boolean userDefinedDir, int actionFlag)
  {
	// Set up working directory
	this.workingDirName = workingDirName;
    this.userDefinedDir = userDefinedDir;
    selectedAction = actionFlag;
    // The caller supplies the session directly, so a null datasetContext is accepted here. In that
    // case no modification snapshot is taken.
    this.session = session;
    //Add Session to not logout when task is running
    setAppShellActiveVerdict(true);
    session.addAIFSessionSuspensionListener(this);
	
    if( datasetContext != null )
    {
	    this.datasetContext = datasetContext;
		File[] files = this.datasetContext.getFiles();
		if (files != null)
		{
			lastModifiedDate = new long[files.length];
			for (int i=0; i<files.length; i++)
				lastModifiedDate[i] = files[i].lastModified();
		}
    }
  }
  
  /**
   * Method shellCompleted
   * 
   */
  public void shellCompleted(int status) throws Exception
  {
    // Handles the application's exit. It drops the suspension listener and statefulness
    // registration. It then runs any registry-listed action classes and, if the dataset definition
    // names a post action with a mime type, launches it in a new shell. Otherwise it goes straight
    // to cleanupAESession.
    IMANComponentDataset aDataset = null;
    IMANSession session = null;
    AEShellManager aeshellManager = null;
    
    // If the dataset's UID is no longer valid, the method releases the session registration and
    // returns right after logging, before any of the cleanup below.
    aDataset = datasetContext.getDatasetComponent();

    /* 
      Terminate the process if Dataset is no longer valid. 
    */
    if (! aDataset.isValidUid() ) 
    {
        if(Debug.isOn("dataset,tool,runner"))
            Debug.println("Dataset in AEShell ["+this+"] is no longer a valid object");
        else
            System.out.println("Dataset is no longer a valid object.  It might have been purged.");
        // This early-exit path uses the field this.session, because the local session is not
        // assigned yet. No files or reservation are touched here.
        setAppShellActiveVerdict( false );
        this.session.removeAIFSessionSuspensionListener( this );
        return;
    }
    
    // From here on, the local session from the dataset hides the field, and all later calls go
    // through it.
    session = aDataset.getIMANSession();
    aeshellManager = session.getAEShellManager();
    
    //indicate that the running app has exited
    setAppShellActiveVerdict( false );
    session.removeAIFSessionSuspensionListener( this );
    
    if (status == AE_tool_not_found)
    {
    	// Reservation errors are ignored so that file cleanup and the tool-not-found exception
    	// still happen.
    	if (checkedOutState == 1)
			try {
				session.getReservationService().cancelReservation(aDataset);
			} catch (IMANException iex) {
			}
    	removeFiles();
    	
    	deleteAliasXMLFile(session);
    	aeshellManager.removeShell(this);    	
    	throw new IMANException(Registry.getRegistry(this).getString("toolNotFound"));
    }
    else {        
    	try
   		{
    		String dsType = aDataset.getType();
    		
            Registry reg = Registry.getRegistry(this);
            
        	// Determine which action object to use preference from either the application key combination or
        	// base software key combination.
        	String appRegKey = null;        
        	// The application key is consulted only when the selected tool's string equals the
        	// dataset's default tool. Example: a type listed under CAE_analysis_tools, opened with
        	// its default tool, gives the key "CAE.ACTION_OBJECT". Opened with any other tool, the
        	// key is "<type>.ACTION_OBJECT".
        	String selectedTool = askSelectedTool().toString();
        	String defaultTool = null;
        	if ( aDataset.getDefaultTool() != null )
        	    defaultTool = aDataset.getDefaultTool().toString();
        	if (selectedTool.equals(defaultTool))
        	{
        		appRegKey = getApplRegKey(dsType, session);
        	}
            
            String key = null;
            if (appRegKey != null )
                key = appRegKey + ACTION_OBJECT_SUFFIX;        
            else
                key = dsType + ACTION_OBJECT_SUFFIX;
        	
        	// Run user post action code
        	String[] names = reg.getStringArray(key, null, null);
        	//If names is null, try with base software key. 
        	if ( names == null )
        	{
        		// Falls back to the dataset's class name, such as "<class>.ACTION_OBJECT", when
        		// nothing is registered for the type or application key.
        		String baseKey = aDataset.getIMANClass().toString() + ACTION_OBJECT_SUFFIX;        		
        		names = reg.getStringArray(baseKey, null, null);
        	}
           
            if( names != null )
            {
            	int count = 0;
                for(int i = 0, n = names.length; i < n; i++)
                {
                    // Each listed class is instantiated in order, and classes that Instancer
                    // returns as null are skipped. A postProcess returning false sets i to n, so
                    // no later class runs.
                    InterfaceDatasetAction action = (InterfaceDatasetAction) Instancer.newInstance(names[i]);
                    
                    if (action != null)
                    {
                        if (!action.postProcess( aDataset, askWorkingDir(), status))
                        {
                            // false tells us to stop the process
                            i = n;
                        }
                    }
                    action = null;
                }
            }
            // User post action code complete -- you can kill us or edit before saving if you wish
            // return normally when the post action is complete
            
            
            //Check for Post Action
            IMANComponentDatasetDefinition datasetDef = aDataset.getDatasetDefinitionComponent();
            // Check to see if the selected tool is registered
            IMANComponent tool = askSelectedTool();
            // The post action is looked up for the selected tool and the action code given at
            // construction. It is launched only if the definition also gives it a non-empty mime
            // type.
            IMANComponent postActionTool = datasetDef.getPostAction(tool, selectedAction);
            String mimeType = null;
            
            if( postActionTool != null)
            {
            	mimeType = datasetDef.getToolMimeType(postActionTool);
            }
            if (postActionTool != null && mimeType != null && mimeType.length() > 0)
            {            
                // Get any params for the tool
                String[] pmArray = datasetDef.getPostActionParameters(tool,
                                                                      selectedAction);
                // Build the parameter array
                String[] inputParams = aDataset.buildInputParams( askSelectedFileName(),
                                                                   pmArray, askSelectedNamedRef(), selectedAction);

                // use a Post Action Shell Listener to get called when the
                // "post action" is complete
                PostActionShell postActionShell = new PostActionShell( this );

                // Launch Post Action Shell
                AIFShell shell = new AIFShell( "" );      
                // The command is set only when buildInputParams produced at least one element.
                if (inputParams != null && inputParams.length > 0  )
                	shell.setCommand( inputParams);
                shell.setMimeType( mimeType );
                shell.registerListener( postActionShell );
                // Action codes 3 and 4 start the post-action shell with "O", and 2 and 9 with "P".
                // Any other code leaves the shell's action unset.
                if(selectedAction == 3 || selectedAction == 4 )
                    {
                       shell.setAction("O");
                    }
                    else
                       if(selectedAction == 2 || selectedAction == 9 )
                       {
                           shell.setAction("P");
                       }
                // In this branch cleanupAESession is not called here. Completion is reported to
                // the PostActionShell built with this instance.
                shell.start();
            }  
            else 
            {
                //no post action found, so we will continue with the normal AEShell 
                // workflow

                boolean refresh = false;
                try {
                	refresh = true;
                } catch ( Exception e ){
                    
                }
                // refresh is set to true just before this test, so cleanupAESession does the
                // upload, reservation and file cleanup.
                if ( refresh ) 
                    cleanupAESession();
                else {                                     
                	try
    				{
    					if ( version0 != null )
    						session.getReservationService().cancelReservation( version0 );
    				}
    				catch ( IMANException iex )
    				{
    				}
    			    removeFiles();
    			    deleteAliasXMLFile(session);
                	aeshellManager.removeShell(this);
                }
            }
   		}//try
    	catch(IMANException ex)
    	{
    		// Only IMANException triggers this cleanup before rethrowing. Other exceptions pass up
    		// without deleting files or removing the shell.
    		if (checkedOutState == 1)
			    try {
				    session.getReservationService().cancelReservation(aDataset);
			    } catch (IMANException iex) {
			    }
    		removeFiles();
    		deleteAliasXMLFile(session);
    		aeshellManager.removeShell(this);
    		throw ex;
    	}//catch(IMANException ex)
    }//else
  }

  /**
   * Method cleanupAESession
   * Only gets called if post action completed OK and did NOT throw an exception
   *
   */
  void cleanupAESession() throws Exception
  {
	// The four arrays are parallel to each other and to lastModifiedDate, so index i refers to the
	// same exported file throughout.
	File[] files = datasetContext.getFiles();
  
	String[] remoteFileNames = datasetContext.getRemoteFileNames();
	String[] fileTypes = datasetContext.getFileTypes(); 
	String[] namedRefs = datasetContext.namedRefrences();
  
	// Upload exported files if any required
	int action =  datasetContext.performedAction();
	int count = 0;
    fileSaved = false;
    IMANComponentDataset aDataset = datasetContext.getDatasetComponent();
    IMANSession session = aDataset.getIMANSession();
    AEShellManager aeshellManager = session.getAEShellManager();
    IMANReservationService reservationService = null;
    // If the reservation service cannot be reached, the working files, the alias file and the
    // manager entry are all cleaned up before rethrowing.
    try {
    	reservationService = session.getReservationService();
    } catch (IMANException e1) {
    	removeFiles();
		deleteAliasXMLFile(session);
	    aeshellManager.removeShell(this);
        throw e1;
    }
	// Changed files are uploaded only for action codes 3 and 4, and only when a reserve state was
	// set. Any other combination skips to the final cleanup below.
	if (( action == 3 || action == 4 ) &&  checkedOutState!=0 )
            
	{
		// The uploading flag stays set through the upload, the new-file import and the reservation
		// release. It is cleared at the end of this block or in the replaceFiles failure path.
		aDataset.setUploadingFlag(true);
		
		Vector goodFiles = new Vector();
		Vector goodRemFileNames = new Vector();
		Vector goodFileTypes = new Vector();
		Vector goodNamedRefs = new Vector();
		
		if (files != null)
		{
			for (int i=0; i<files.length; i++)
			{
				File f = files[i];
				// A file is uploaded only if it still exists and its time differs from the
				// constructor snapshot. Example: a snapshot of 1000 and a current time of 1500
				// means it is uploaded. A deleted file is skipped.
				if ((f.exists()) && (f.lastModified() != lastModifiedDate[i]))
				{
					goodFiles.addElement(f);
					goodRemFileNames.addElement(remoteFileNames[i]);
					goodFileTypes.addElement(fileTypes[i]);
					goodNamedRefs.addElement(namedRefs[i]);
					count++;
				}
			}
			
			if (count > 0) //at least one file to be saved
			{
				try
				{
					File [] fileA = new File[goodFiles.size()];
					String [] remFileNamesA = new String[goodRemFileNames.size()];
					String [] fileTypeA = new String[goodFileTypes.size()];
					String [] namedRefsA = new String[goodNamedRefs.size()];
					goodFiles.toArray(fileA);
					goodRemFileNames.toArray(remFileNamesA);
					goodFileTypes.toArray(fileTypeA);
					goodNamedRefs.toArray(namedRefsA);
                    
					// Only the changed subset is sent, with its remote names, types and named
					// references kept in the same order.
					aDataset.replaceFiles(fileA, remFileNamesA, fileTypeA, namedRefsA);
					fileSaved=true;					
				}
				catch(IMANException ex)
				{
					// On failure, the flag is cleared and the local files and manager entry are
					// dropped before the reservation is cancelled and the exception rethrown.
					aDataset.setUploadingFlag(false);
                    removeFiles();
                    aeshellManager.removeShell(this);
					if (checkedOutState == 1)
					try {
						reservationService.cancelReservation(aDataset);
					} catch (IMANException iex) {
					}
					throw ex;
				}
			} //at least one file to be saved
			// Every exported file is deleted here, whether or not it changed, unless the caller
			// turned off removal.
			if( removeFilesAtComplete  )
            {
    			for (short i=0; i<files.length; i++)
    				files[i].delete();
			}
			deleteAliasXMLFile(session);
            
		}  //files != null
		
		// When the context's dataset no longer has a valid UID, the revision-0 dataset is used for
		// the reservation calls below.
		if (!aDataset.isValidUid())
			aDataset = version0;
		
		try
		{
			// processNewFiles can set fileSaved through setFiles. That can turn a run with no
			// changed exported files into an unreserve rather than a cancel.
			processNewFiles();

			// State 1 ends with unreserve when something was saved, and with cancelReservation
			// when nothing was. Other states leave the reservation alone.
			if (count > 0 || fileSaved) { //at least one file to be saved
				if (checkedOutState == 1) {
					reservationService.unreserve(new String[] {aDataset.getUid()});
				}
			} else {
				if (!aDataset.isValidUid())
					aDataset = version0;
				if (checkedOutState == 1)
					reservationService.cancelReservation(aDataset);
			}
            // The cached "checked_out" value is cleared, fetched again and then announced, so
            // listeners see the reservation change made above.
            aDataset.clearCache("checked_out");
            aDataset.getProperty("checked_out");
            aDataset.firePropertyChangeEvent("checked_out");

		} catch (IMANException ex) {
			// An IMANException here is shown but not rethrown, and an IOException is shown and
			// the reservation released or cancelled.
			// In both cases the uploading flag is still cleared below.
			System.err.println(ex.toString());
			MessageBox.post(ex);
		} catch (IOException ex) {
			// An IOException from processNewFiles still releases the reservation under the same
			// saved/not-saved rule. Failures while releasing are ignored.
			System.err.println(ex.toString());
			MessageBox.post(ex);
			if (checkedOutState == 1) {
				try {
					if (count > 0 || fileSaved)
						reservationService.unreserve(new String[] {aDataset.getUid()});
					else
						reservationService.cancelReservation(aDataset.isValidUid() ? aDataset : version0);
				} catch (IMANException iex) {
				}
			}
		}
		aDataset.setUploadingFlag(false);
	}

	// This runs for every action. With reserve state 0 the exported files were never handled
	// above, so they are deleted here.
	if (removeFilesAtComplete)
    {            
        if ( (checkedOutState == 0) && files != null)
        	for (short i=0; i<files.length; i++)
        		files[i].delete();

        File workingDir = new File(workingDirName);
        // The working directory is removed only when it is empty and was not chosen by the user.
        // list() returns null for a missing directory, which the code does not handle.
        if(workingDir.list().length == 0)  //remove the sub folder
        {                
            if ( !userDefinedDir )
                workingDir.delete();
        }
        deleteAliasXMLFile(session);
    }
  
	// The shell leaves the manager on every path that reaches this point, whether or not anything
	// was uploaded.
	aeshellManager.removeShell(this);
	
	if(fileSaved)
	{
	      // After a successful save under action 4, the selected tool becomes the selected
	      // dataset's default tool. Failures here are ignored.
	      if(selectedAction ==4)
	      {	    
			  try
			  {
				  selectedDataset.setDefaultTool( selectedTool );
			  }
			  catch(Exception e)
			  {
				  
			  }
	      }
	      
	}
  }

  public void setSelectedFileName(String selectedFile) {
      selectedFileName = selectedFile;
  }
  
  public void setSelectedNamedRef(String selectedNR) {
      selectedNamedRef = selectedNR;
  }
 
  public void setSelectedDataset(IMANComponentDataset ds) {
      selectedDataset = ds;
  }
  
  public void setExportedFiles(File[] exported) {
      exportedFiles = exported;
  }

  public void setSelectedMimeType (String selectedDatasetMimeType) {
      selectedMimeType = selectedDatasetMimeType;
  }
  
  public void setSelectedTool(IMANComponent selectedTol) {
      selectedTool = selectedTol;
  }
  
  public void setSearchBy (String BY) {
      searchBy = BY;
  }
  
  /**
   * The revision-0 dataset receives the files imported by processNewFiles, and it stands in when
   * the context's dataset is no longer valid.
   */
  public void setRev0DS(IMANComponentDataset dsr0) {
      version0 = dsr0;
  }
  
  /**
   * Only 0, 1 and nonzero are distinguished by the cleanup code. See checkedOutState for what each
   * means.
   */
  void setReserveOption ( int b) {
      checkedOutState = b;
  }
  
  public void setNewFileCreatedTime(File fobj)
  {
      // The recorded time is compared for exact equality in processNewFiles to detect a selected
      // file the application never modified.
      newFileCreatedTime = fobj.lastModified();
  }
  
  public String askSelectedFileName() {
      return selectedFileName;
  }
  
  public String askSelectedNamedRef() {
      return selectedNamedRef;
  }
  
  public IMANComponentDataset askSelectedDataset() {
      return selectedDataset;
  }
  
  public File[] askExportedFiles() {
      return exportedFiles;
  }
  
  public String askSelectedMimeType () {
      return selectedMimeType;
  }
  
  public IMANComponent askSelectedTool() {
      return selectedTool;
  }
  
  public String askSearchBy() {
      return searchBy;
  }
  
  public String askWorkingDir() {
      return workingDirName;
  }
  
  /**
   * Blocks suspension of the session while the launched application is marked active.
   */
  public boolean isSessionSuspendable()
  {
      return !getAppShellActiveVerdict();
  }
  
  public void sessionBeingSuspended()
  {
     //do nothing
  }

  public void sessionResumed() throws Exception
  {
     //do nothing
  }

  public void sessionSuspended() throws Exception
  {
    //do nothing
  }

  public boolean getAppShellActiveVerdict() {
      return appShellActive;
  }
  
  /**
   * Registers an "Edit" statefulness state only while no registration id is held, and unregisters
   * only a positive id, then resets it to 0. Both checks run under the instance lock, so two
   * concurrent calls cannot register twice. Calling it twice with the same value does nothing the
   * second time.
   */
  public void setAppShellActiveVerdict(boolean val) {
      appShellActive = val;
      
      if ( val )
      {
          synchronized( this )
          {
              //if session is not already reserved...
              if ( statefulnessReg == 0 )
                  statefulnessReg = TcStatefulnessUtil.registerState(session,
                  		"Edit" );
          }
      }
      else
      {
          synchronized( this )
          {
              if ( statefulnessReg > 0 )
              {
                  TcStatefulnessUtil.unregister(session, statefulnessReg );
                  statefulnessReg = 0;
              }
          }
      }
  }
  
  /**
   * Method to get the application registry's key for the passed in dataset type.
   * @throws IMANException
   */
  private String getApplRegKey (String type, IMANSession session) throws IMANException
  {
        // Returns "CAE" only when the preference IMAN_encapsulation_application_key contains "CAE"
        // and CAE_analysis_tools lists the given dataset type. Every other case returns null,
        // which makes shellCompleted build its key from the dataset type.
        String appKey = null;
        String typApplKey = null;
        
        //Check for the application registry key
        IMANPreferenceService prefSer = session.getPreferenceService();                	  
        
        String applKeys[] = prefSer.getStringArray(IMANPreferenceService.IMAN_preference_all, "IMAN_encapsulation_application_key");
        
        for ( int i = 0; i < applKeys.length; i++ )
        {
        	appKey = applKeys[i];
        	if ( appKey.equals("CAE"))
        	{
        		String caeKeys[] = prefSer.getStringArray(IMANPreferenceService.IMAN_preference_all, "CAE_analysis_tools");
	        	for ( int j = 0; j < caeKeys.length; j++ )
	        	{
	        		typApplKey = caeKeys[j];
	        		if ( type.equals(typApplKey))
	        		{
	        			 return "CAE";
	        		}	
	        	}
        	}
        }
        
        return null;
  }
  
  /**
   * Returns the remove files at complete status.
   */
  public boolean getRemoveFilesAtComplete()
  {
      // When false, removeFiles and cleanupAESession leave the exported and working files on disk.
      return removeFilesAtComplete; 
  }
  
  /**
   * Sets the remove files at complete status.
   * @param removeFilesAtComplete
   */
  public void setRemoveFilesAtComplete( boolean removeFilesAtComplete )
  {
      this.removeFilesAtComplete = removeFilesAtComplete;
  }

  /**
   * Returns string representation if needed for debug.
   */
  public String toString() {
      // Without the listed debug flags, this returns Object's default text. If building the detail
      // fails partway, the lines built so far are returned and the stack trace is logged.
      String info = super.toString();
      
      if (Debug.isOn("dataset,aeshell,ae")) {
          try {
              info = getClass().getName()
                      + "\n";
              
              info = info + "    DatasetContext [" +
                               (datasetContext == null ? "" : datasetContext.toString()) + "]\n";
              
              info = info + "    userDefinedDir [" + userDefinedDir + "]\n";
              
              info = info + "    workingDirName [" + workingDirName + "]\n";

              info = info + "    selectedAction " + IMANComponentDataset.getAction(selectedAction) + "\n";
              
              if ( selectedDataset == null )
                  info = info + "    IMANComponentDataset [" + selectedDataset + "]\n";
              else
                  info = info + "    IMANComponentDataset [" + selectedDataset + "]  uid " +
                  	selectedDataset.getUid() + ", type [" + selectedDataset.getType() + "]\n";
              
              if ( version0 == null )
                  info = info + "    version0Dataset [" + version0 + "]\n";
              else
                  info = info + "    version0Dataset [" + version0 + "] uid " +
                    version0.getUid() + ", type [" + version0.getType() + "]\n";
              
    
              info = info + "    IMANComponentDataset [" + selectedDataset + "]\n";              
              info = info + "    version0Dataset [" + version0 + "]\n";
              
              
              info = info + "    Tool [" + selectedTool + "]\n";
              info = info + "    selectedFileName [" + selectedFileName + "]\n";              
              info = info + "    selectedNamedRef [" + selectedNamedRef + "]\n";
              info = info + "    selectedMimeType [" + selectedMimeType + "]\n";              
              info = info + "    searchBy [" + searchBy + "]\n";
              
              // A null exported-file array is shown as zero files.
              int count =  exportedFiles == null ? 0 : exportedFiles.length;
                              
              info = info + "" + count + " exported files:\n";
              
              for ( int i = 0; i < count; i++)
                  info = info + "    [" + exportedFiles[i].toString() + "]\n";
               
              info = info + "    checkedOutState " + checkedOutState + "]\n";              
              info = info + "    fileSaved [" + fileSaved + "]\n";
              info = info + "    appShellActive [" + appShellActive + "]\n";
              info = info + "    removeFilesAtComplete [" + removeFilesAtComplete + "]\n";
          } catch ( Exception e ) {
        	  Debug.printStackTrace( e );
          }
      }
      
      return info;
  }
  
  /**
   * Deletes the XML file at the path held by AliasOpenAction, only when the license check returns
   * true. Every failure is logged and swallowed, so the cleanup paths that call this always
   * continue.
   */
  public void deleteAliasXMLFile(IMANSession session)
  {
	  try
	  {
		if (new CheckTcAEGMOLicense(session).checkGMOLicense())
		{
		    String aliasXMLFilePath = AliasOpenAction.ouputXMLFilePath;
		    File fobj = new File(aliasXMLFilePath);
		    if(fobj.exists())
		    	fobj.delete();
		}
	  }
	  catch(Exception ex)
	  {
		  Debug.printStackTrace(ex);
	  }
  }
  
}
