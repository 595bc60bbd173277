package com.velnerix.iman.kernel;

import com.velnerix.util.Registry;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public abstract class IMANComponentConnection extends IMANComponent
{
	//------------------------------------------------------------------------
	//------------------------------------------------------------------------
	// Constants
	//------------------------------------------------------------------------
	//------------------------------------------------------------------------

	public static final String AIE_EXPORT_DIR = "AIE_export_dir";
	public static final String AIE_SAVE_TRANSACTION_LOG = "AIE_save_transaction_log";
	public static final String AIE_FILE_TYPES_TO_IGNORE = "AIE_file_types_to_ignore";
	public static final String AIE_INSTALLED = "AIE_installed";

	// ix file extensions
	public static final String[] XFILE_EXTENSIONS = { ".ixf", ".ixs" };
	public static final String DEFAULT_XFILE_EXTENSION = ".ixf";

	// Directory (relative to the export directory) expected to contain the
	// Transcentral files. Only null is supported.
	public static final String XFILE_RELATIVE_DIR = null;

	/**
	 * Filespecs exchanged with the server always use '/'. Paths read from disk are converted from
	 * File.separatorChar to this character.
	 */
	public static final char     DEFAULT_SEPARATOR_CHAR   = '/';
	public static final String DEFAULT_SEPARATOR_STRING = "/";

	//------------------------------------------------------------------------
	// Return values 
	//------------------------------------------------------------------------

	public static final int AIE_SUCCESS                    =     0;
	public static final int AIE_EXPORT_SKIPPED             = 88100;
	public static final int AIE_EXPORT_CLIENT_ERROR        = 88101;
	public static final int AIE_EXPORT_SERVER_ERROR        = 88102;
	public static final int AIE_EXPORT_USER_OVERRIDDEN     = 88110;
	public static final int AIE_FAILURE                    =     1;

	public static final int AIE_ADD     = 0;
	public static final int AIE_RESEND  = 1;
	public static final int AIE_REFRESH = 2;	

	public static final String NO_ERROR = "OK";	

	// Return code text for statuses
	public static final String SKIPPED_TEXT = "Skipped"; 

	public static final int AIE_EXPORT_OPERATION = 0;
	public static final int AIE_IMPORT_OPERATION = 1;
	
	public static final int AIE_ENCAPSULATION_TYPE = 0;

	public static final int AIE_SKIP = 5;
	public static final int AIE_CO_WITH_EXPORT = 7;
	public static final int AIE_EXPORT_RO = 8;
	
	//------------------------------------------------------------------------
	//------------------------------------------------------------------------
	// Methods
	//------------------------------------------------------------------------
	//------------------------------------------------------------------------

	/**
	 * Connection directory. If it is not set when getConnectionDir() is
	 * called, it is fetched from the "export_dir" property of the
	 * connection's file list.
	 **/
	private String connectionDir = null;	
	protected boolean connectionIsAlive = true;
	
	//------------------------------------------------------------------------
	/**
	 * <p><code>DETAIL</code>
	 * This method is used to provide the connection directory to the object.
	 * If this method is not called, the "export_dir" property of the
	 * connection's file list is used (i.e., its value is read from the db).
	 */
	//------------------------------------------------------------------------

	public void setConnectionDir( String dirString )
	{
		connectionDir = dirString;
	}

	//------------------------------------------------------------------------
	/**
	 * <p><code>DETAIL</code>
	 * This method retrieves the value of the file list's "export_dir" property
	 * if the object's connectionDir instance var has not been set.
	 *
	 * @return connectionDir
	 */
	//------------------------------------------------------------------------

	public String getConnectionDir() throws IMANException
	{
		// The value is fetched once and then cached. Calling setConnectionDir(null) makes the next
		// call read "export_dir" again.
		if ( null == connectionDir ) 
		{
			IMANComponentConnectionFileList templist = 
				(IMANComponentConnectionFileList) getReferenceProperty(
						"file_list" );
			connectionDir = templist.getStringProperty( "export_dir" );
		}
		return connectionDir;
	}

	//------------------------------------------------------------------------
	/**
	 * <p><code>DETAIL</code>
	 * Return whether or not AIE is installed.
	 */
	//------------------------------------------------------------------------

	public static boolean isAIEInstalled( IMANSession sessionIn ) 
	{
		boolean retval = false;
		try
		{
			IMANPreferenceService preferenceService 
			= sessionIn.getPreferenceService();
			final int USER_PREFERENCE = 0;	
			String pref = preferenceService.getString( USER_PREFERENCE,
					AIE_INSTALLED );
			// Compared case-insensitively, so "YES" and "Yes" also count. Any IMANException leaves
			// the result false.
			if ( pref.toLowerCase().equals( "yes" ) )
			{
				retval = true;
			}
		}
		catch ( IMANException ie )
		{
			// eat the exception
		}
		return retval;
	}
	//------------------------------------------------------------------------
	/**
	 * <p><code>DETAIL</code>
	 * Get all of the connections of the given user from IMAN.
	 *
	 * @param username -- the user whose connections are listed
	 * @return array of connection objects
	 */
	//------------------------------------------------------------------------

	public static IMANComponentConnection[] getAllUserConnections(
			IMANSession session, String username )
	throws IMANException
	{
		IMANUserService service = session.getUserService();
		Object objects[] = (Object[]) service.call(
				"AIE_us_cm_list_user_objects", new Object[]{ username });
		IMANComponentConnection connections[]
		                                    = new IMANComponentConnection[ objects.length ];
		for( int i = 0; i < connections.length; i++ )
		{
			// Every object the server returns must be a connection, or this cast throws
			// ClassCastException.
			connections[ i ] = (IMANComponentConnection)objects[ i ];
		}
		return connections;
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * Returns true if the file is a transcentral file.
	 **/
	//------------------------------------------------------------------------

	private static boolean fileIsXFile( String spec )
	{
		for( int i = 0; i < XFILE_EXTENSIONS.length; i++ )
		{
			if ( spec.endsWith( XFILE_EXTENSIONS[ i ] ) )
			{
				return true;
			}
		}
		return false;
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * Fills fileTimestamps and xFileTimestamps with the timezone-corrected
	 * modification times of the files in the connection directory. A file
	 * whose return code is not OK gets "0". If testXFiles is set, a
	 * Transcentral file also gets "0" when the file it belongs to is not OK.
	 **/
	//------------------------------------------------------------------------

	public static void getFileTimestamps(
			IMANComponentConnection connection,
			String fileSpecs[], boolean testXFiles, String returnCodes[],
			String xFileSpecs[], String fileTimestamps[], String xFileTimestamps[])
	throws IMANException
	{
		String exportDir = connection.getConnectionDir();
		Calendar calendar = Calendar.getInstance();
		long timezoneOffset = calendar.get( Calendar.ZONE_OFFSET )
		+ calendar.get( Calendar.DST_OFFSET );
		// The offset is negated so it can be added below. The stored value is lastModified minus
		// (zone + DST offset), which is the same convention as analyzeConnectionDirectory and
		// getExportTimestamps. With a +1h zone and DST in effect, 7,200,000 ms is subtracted. The
		// offset is that of the current time, not of the file's modification time.
		timezoneOffset = - timezoneOffset;

		for( int i = 0; i < fileSpecs.length; i++ )
		{
			// returnCodes and fileTimestamps must be at least as long as fileSpecs, and
			// returnCodes entries must not be null.
			if ( returnCodes[ i ].equals( NO_ERROR ) )
			{
				fileTimestamps[ i ] = String.valueOf(
						new File( exportDir + DEFAULT_SEPARATOR_STRING + fileSpecs[ i ])
						.lastModified() + timezoneOffset);
			}
			else
			{
				fileTimestamps[ i ] = "0";
			}
		}
		if( testXFiles )
		{
			// Set up a hash table of the file return codes-- we're going
			// to need this.
			HashMap filesOk = new HashMap( fileSpecs.length * 2 );
			for( int i = 0; i < fileSpecs.length; i++ )
			{
				// Keyed by file spec. A duplicate spec keeps the return code of its last
				// occurrence.
				filesOk.put( fileSpecs[ i ], returnCodes[ i ] );
			}

			// Step through each of the x files and get its timestamp if
			// the file it was generated from is ok.
			int normalSpecLen = DEFAULT_XFILE_EXTENSION.length();
			for( int i = 0; i < xFileSpecs.length; i++ )
			{
				String xRelativeDir = XFILE_RELATIVE_DIR;
				// While XFILE_RELATIVE_DIR stays null this never throws. Any other value aborts
				// the whole loop.
				if ( null != xRelativeDir )
				{
					throw new IMANException( 
							Registry.getRegistry( connection ).getString( 
							"nonTrivialXFileDir" ) );
				}
				// Both x file extensions are four characters long, so this strips either ".ixf" or
				// ".ixs". For example, "sub/a.prt.ixf" gives "sub/a.prt", which is then looked up
				// among the file specs. A spec shorter than four characters makes substring throw
				// StringIndexOutOfBoundsException.
				int index = xFileSpecs[ i ].length() - normalSpecLen;
				String basicFileSpec = xFileSpecs[ i ].substring( 0, index );
				String xReturnCode = (String)filesOk.get( basicFileSpec );
				// An x file whose source spec is missing from the map, or whose source is not OK,
				// gets "0".
				if ( xReturnCode != null && xReturnCode.equals( NO_ERROR ) )
				{
					xFileTimestamps[ i ] = String.valueOf(
							new File( exportDir + DEFAULT_SEPARATOR_STRING + xFileSpecs[ i ])
							.lastModified() + timezoneOffset);
				}
				else
				{
					xFileTimestamps[ i ] = "0";
				}
			}
		}
		else
		{
			for( int i = 0; i < xFileSpecs.length; i++ )
			{
				xFileTimestamps[ i ] = String.valueOf( new File(
						exportDir + DEFAULT_SEPARATOR_STRING + xFileSpecs[ i ] )
						.lastModified() + timezoneOffset);
			}
		}
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * Generic recursive directory analysis to add connection contents to the
	 * vectors. This method will recursively add files from the connection to
	 * the main vector (MAIN), determine if the file is a transcentral file, and
	 * add it to the vector for Xfiles (XFILES). The MAIN vector will not
	 * contain transcentral files. Files the user specifies to filter are also
	 * excluded from the MAIN vector. All paths are relative to the connection
	 * directory.
	 * @param extensionsToIgnore is a String array of extensions to filter. An
	 * array of length 0 or null does not filter files.
	 **/
	//------------------------------------------------------------------------

	public static void analyzeConnectionDirectory(
			final IMANComponentConnection connection, String dirStr,
			final String[] extensionsToIgnore, ArrayList main, ArrayList mainTs,
			ArrayList xFiles, ArrayList xFilesTs )
	throws IMANException
	{
		File dir = new File(dirStr);

		File[] subFiles = null;
		// Filter only when there is something to ignore. Null or an empty array lists every entry.
		if ( (extensionsToIgnore != null) && (extensionsToIgnore.length != 0) ){
			subFiles = dir.listFiles(
					new FilenameFilter(){
						public boolean accept( File file, String fn ){
							// A ".ixf" name always passes, even if it also ends with an ignored
							// extension. ".ixs" gets no such exemption. The filter also applies to
							// directory names, so a directory ending with an ignored extension is
							// not descended into.
							if ( fn.endsWith(DEFAULT_XFILE_EXTENSION) ){
								return true;
							}
							for(int i = 0; i < (extensionsToIgnore.length); i++){
								if ( fn.endsWith(extensionsToIgnore[i]) ){
									return false;
								}
							}
							return true;
						}
					}
			);
		}else{
			// dirStr must name a readable directory. listFiles returns null otherwise.
			subFiles = dir.listFiles();
		}

		// This relies on getConnectionDir() returning exactly the prefix that getAbsolutePath()
		// produces, with no trailing separator. For example, "C:\conn" (7 chars) + "\" gives 8, so
		// "C:\conn\sub\a.prt" becomes "sub\a.prt", which is then stored as "sub/a.prt".
		final int PREFIX_LENGTH 
		= connection.getConnectionDir().length() + File.separator.length();
		for( int i = 0; i < subFiles.length; i++ )
		{
			if ( subFiles[ i ].isDirectory() )
			{
				// The recursion passes absolute paths, which PREFIX_LENGTH then trims back to
				// connection-relative specs.
				analyzeConnectionDirectory( connection,
						subFiles[ i ].getAbsolutePath(), extensionsToIgnore,
						main, mainTs, xFiles, xFilesTs );
			}
			else
			{
				// populate output arguments
				Calendar calendar = Calendar.getInstance();
				long timezoneOffset = calendar.get( Calendar.ZONE_OFFSET )
				+ calendar.get( Calendar.DST_OFFSET );
				long timestamp = subFiles[ i ].lastModified() - 
				timezoneOffset;

				// Matches both ".ixf" and ".ixs". xFiles and xFilesTs may be null to discard x
				// files, but main and mainTs must not be null.
				if( fileIsXFile( subFiles[ i ].getName() ) )
				{
					// if a list of Xfiles is desired
					if ( xFiles != null )
					{
						final String  ABSOLUTE_PATH = subFiles[ i ].getAbsolutePath();
						String shortStr = ABSOLUTE_PATH.substring( PREFIX_LENGTH );
						String relativePath = shortStr.replace(File.separatorChar, '/');
						xFiles.add( relativePath );
					}
					// if a list of timestamps is desired
					if ( xFilesTs != null )
					{
						xFilesTs.add( String.valueOf( timestamp ) );
					}
				}
				else
				{
					String shortStr = subFiles[ i ].getAbsolutePath()
					.substring( PREFIX_LENGTH );
					String relativePath = shortStr.replace(File.separatorChar, '/');
					main.add( relativePath );
					mainTs.add( String.valueOf(timestamp ) );
				}
			}
		}
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * client passes in list of files as selected by user using GUI. Server
	 * tests them all for validity and exportability
	 **/
	//------------------------------------------------------------------------

	public static void initializeExport (
			IMANComponentConnection connection, String[] thisNewTags,
			String[] thisOldTags, boolean handleOldFile,
			IMANComponentRevisionRule revisionRule,
			IMANComponentFolder downloadCollectionObj, 
			IMANComponentVariantRule variantRuleObj,
			String logFile, boolean saveTransactionLog, int encapsulationType, 
			int connectionOperation) 
	throws IMANException
	{
		IMANUserService service = connection.getIMANSession()
		.getUserService();
		Object methodArgs[] = new Object[ 11 ];
		methodArgs[ 0 ] = connection;
		methodArgs[ 1 ] = thisNewTags;
		methodArgs[ 2 ] = thisOldTags;
		methodArgs[ 3 ] = new Boolean( handleOldFile );
		// A null rule, folder or variant rule is sent as tag 0.
		if (revisionRule == null) {
			methodArgs[4] = new Integer(0);
		}
		else {
			methodArgs[4] = new Integer(revisionRule.getTag());
		}
		if (downloadCollectionObj == null) {
			methodArgs[5] = new Integer(0);
		}
		else {
			methodArgs[5] = new Integer(downloadCollectionObj.getTag());
		}
		if (variantRuleObj == null ) {
			methodArgs[6] = new Integer(0);
		}
		else {
			methodArgs[6] = new Integer (variantRuleObj.getTag());
		}
		methodArgs[7] = logFile;
		// Boxed automatically; the service call expects an object in every slot.
		methodArgs[8] = saveTransactionLog;
		methodArgs[9] = new Integer(encapsulationType);
		methodArgs[10] = new Integer(connectionOperation);
		// Issue the initialize call 
		final Boolean  SUCCESS = (Boolean)service.call( "AIE_us_cm_initialize_export", methodArgs );
		if(SUCCESS == false) {
			throw new IMANException( Registry.getRegistry( 
					connection ).getString( "exportNotInitialized" ) );
		}
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * For a given dataset, add its files to the export on the server.
	 **/
	//------------------------------------------------------------------------

	public static void analyzeDataset( IMANComponentConnection connection,
			IMANComponentDataset currentDatasetObj,
			IMANComponentImanFile[] returnFiles,
			// itemRevObj could be null
			IMANComponentItemRevision itemRevObj,
			IMANComponentTool    currentToolObj )
	throws IMANException
	{

		IMANUserService service = connection.getIMANSession().getUserService();
		Object methodArgs[] = new Object[ 5 ];
		methodArgs[ 0 ] = connection;
		methodArgs[ 1 ] = currentDatasetObj;
		methodArgs[ 2 ] = returnFiles;
		if(itemRevObj == null ) {
			methodArgs[3] = new Integer(0);
		}
		else {
			methodArgs[3] = new Integer(itemRevObj.getTag());
		}
		methodArgs[ 4 ] = currentToolObj;
		service.call( "AIE_us_cm_add_dataset_to_export", methodArgs );
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * Collects the analysis error messages from the server.
	 **/
	//------------------------------------------------------------------------

	public static void getAnalysisErrors( IMANComponentConnection connection,
			ArrayList analysisErrors )
	throws IMANException
	{
		IMANUserService service = connection.getIMANSession()
		.getUserService();
		Object methodArgs[] = new Object[ 1 ];
		methodArgs[ 0 ] = connection;

		// Issue the errors call to collect from IMAN all of the
		// analysis error messages from the export dataset analysis.

		final String[] errorMessages = (String[]) service.call( "AIE_us_cm_get_analysis_errors", methodArgs );

		for( int i = 0; i < errorMessages.length; i++ )
		{
			analysisErrors.add( errorMessages[ i ] );
		}
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * Collects the analysis warning messages from the server.
	 **/
	//------------------------------------------------------------------------

	public static void getAnalysisWarnings( IMANComponentConnection connection,
			ArrayList analysisWarnings )
	throws IMANException
	{
		IMANUserService service = connection.getIMANSession()
		.getUserService();
		Object methodArgs[] = new Object[ 1 ];
		methodArgs[ 0 ] = connection;

		// Issue the warnings call to collect from IMAN all of the
		// analysis warning messages from the export dataset analysis.
		final String[]  WARNING_MESSAGES = (String[])service.call( "AIE_us_cm_get_analysis_warnings", methodArgs );

		for( int i = 0; i < WARNING_MESSAGES.length; i++ )
		{
			analysisWarnings.add( WARNING_MESSAGES[ i ] );
		}
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * Once an error-free analysis is finished, this method is called to get
	 * the list of export file info.
	 **/
	//------------------------------------------------------------------------

	public static void getExportFileInfo(IMANComponentConnection connection,
			ArrayList tags, ArrayList filespecs, ArrayList overwriteFlags )
			throws IMANException
	{
		IMANUserService service = connection.getIMANSession().getUserService();
		Object typedArray[] = new Object[ 1 ];
		typedArray[ 0 ] = connection;

		// get tags
		final IMANComponent[]  COMPONENTS = (IMANComponent[])service.call( 
				"AIE_us_cm_get_export_file_tags", typedArray );

		// get filespecs
		final String[]  FILE_SPECS = (String[])service.call( 
				"AIE_us_cm_get_export_file_specs", typedArray );

		// get overwrite flags
		final Boolean[]  FLAGS = (Boolean[])service.call( 
				"AIE_us_cm_get_export_file_flags", typedArray );

		// Tags, specs and flags are parallel arrays. They are appended to the three lists at
		// matching positions only when all lengths agree.
		if ( ! (( COMPONENTS.length == FILE_SPECS.length ) && 
				( COMPONENTS.length == FLAGS.length )) ) 
		{
			throw new IMANException( Registry.getRegistry( 
					connection ).getString( "badData" ) );
		}

		for( int i = 0; i < COMPONENTS.length; i++ )
		{
			tags.add( COMPONENTS[ i ] );
			filespecs.add( FILE_SPECS[ i ] );
			overwriteFlags.add( FLAGS[ i ] );
		}
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * This method copies the transcentral files from the server to the client.
	 * A transcentral file is only copied when the export file it belongs to
	 * was exported successfully.
	 * @param connection The connection object is used to determine the
	 * local connection directory.
	 * @param exportFileSpecs The file specs (ie, the original filespecs for the
	 * files that are being exported) -- needed to pair with the return code
	 * results.
	 * @param returnCodes Return codes from the export
	 * @param transcentralFileSpecs The xfile (Transcentral) specs that
	 * correspond to files being copied (ie, xfile specs)
	 * @param xReturnCodes A place to fill in the status for each xFileSpecs
	 **/
	//------------------------------------------------------------------------

	public static void copyXFilesFromServer( IMANComponentConnection connection,
			String[] exportFileSpecs,  Integer[] returnCodes,
			String[] transcentralFileSpecs,  Integer[] xReturnCodes )
	throws IMANException
	{
		// Set up a hashmap of the export file names and return 
		// codes-- we're going to need this.

		HashMap filesOk = new HashMap( exportFileSpecs.length * 2 );
		for( int i = 0; i < exportFileSpecs.length; i++ )
		{
			filesOk.put( exportFileSpecs[ i ], returnCodes[ i ]);
		}

		// normalSpecLen is used when creating the basicFileSpec used
		// for checking the returnCode of the export file corresponding
		// to the Transcentral file at hand
		int normalSpecLen = DEFAULT_XFILE_EXTENSION.length();

		// now we're ready to start the process of copying from server to
		// client. First make sure the connection directory exists:
		String exportDir = connection.getConnectionDir();
		File exportDirFile = new File( exportDir );
		if ( !exportDirFile.exists() )
		{
			throw new IMANException( 
					Registry.getRegistry( connection ).getString( 
							"directoryDoesNotExist" ) );
		}

		IMANUserService service = connection.getIMANSession().getUserService();

		// Set up for file transfer
		Object typedArray[] = new Object[ 1 ];
		typedArray[ 0 ] = connection;

		//   get the server tempdir name
		final String[] TEMP = (String[])service.call( "AIE_us_cm_get_temp_directory", 
				typedArray );

		// Only the first TEMP[] member is used.

		//   create file transfer objects
		IMANFileTransferService filer = connection.getIMANSession()
		.getFileTransferService();

		for( int i = 0; i < transcentralFileSpecs.length; i++ ){
			String xRelativeDir = XFILE_RELATIVE_DIR;
			if ( xRelativeDir != null ) {
				throw new IMANException( Registry.getRegistry( connection ).
						getString( "nonTrivialXFileDir" ) );
			}
			// Same stripping as in getFileTimestamps. "sub/a.prt.ixs" becomes "sub/a.prt", the
			// export file whose return code decides whether this x file is copied.
			int index = transcentralFileSpecs[ i ].length() - normalSpecLen;
			String basicFileSpec = transcentralFileSpecs[ i ].substring( 0, index);
			Integer xReturnCode = (Integer)filesOk.get( basicFileSpec );
			// If the export status of the Transcentral file is ok, then we have
			// a good Transcentral file candidate for copying from the
			// server to the client
			if ( (xReturnCode != null) && (xReturnCode.intValue() == 
				AIE_SUCCESS ||
				xReturnCode.intValue() == 
					AIE_EXPORT_USER_OVERRIDDEN) ){
			
				// Only TEMP[0] is used as the server root for every spec.
				String[] dirFileNamesArr = getDirectoryAndFileNames( 
						TEMP[0], exportDir, transcentralFileSpecs[i] );
				String serverDir  = dirFileNamesArr[0];
				String clientDir  = dirFileNamesArr[1];
				String fileName   = dirFileNamesArr[2];

				File clientDirPath = new File( clientDir );
				try {
					if ( !clientDirPath.isDirectory() ) {
						clientDirPath.mkdirs();
					}
					// An IMANException from the transfer is recorded as a server error. Any other
					// exception is recorded as a client error, and the loop goes on either way.
					filer.getFile( serverDir, fileName, clientDir, fileName,
							"BINARY");
					xReturnCodes[i] = new Integer( AIE_SUCCESS );
				}
				catch ( IMANException ie ) {
					// flag the file as it cannot be moved from server to client
					xReturnCodes[i] = new Integer( AIE_EXPORT_SERVER_ERROR );
				}
				// catches misc. IO Exceptions
				catch ( Exception e ) {
					// flag the file as it cannot be moved from server to client
					xReturnCodes[i] = new Integer( AIE_EXPORT_CLIENT_ERROR );
				}
			}  // The export status of the file the xfile belongs to was not
			   // ok, so the Transcentral file is skipped.
			else {
				xReturnCodes[i] = new Integer( AIE_EXPORT_SKIPPED );
			}
		}
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * This method copies the miscellaneous files on the server from the server
	 * to the client, based on the miscFileSpecs.
	 * @param connection The connection object is used to determine the
	 * local connection directory.
	 * @param miscFileSpecs the filespecs of the misc files to be transfered
	 * @param miscReturnCodes A place to fill in the status for each file
	 **/
	//------------------------------------------------------------------------

	public static void copyMiscFilesFromServer(
			IMANComponentConnection connection, String[] miscFileSpecs, 
			Integer[] miscReturnCodes)
	throws IMANException
	{
		// now we're ready to start the process of copying from server to
		// client. First make sure the connection directory exists:
		String connectionDirStr = connection.getConnectionDir();
		File connectionDirFile = new File( connectionDirStr );
		if ( !connectionDirFile.exists() )
		{
			throw new IMANException( 
					Registry.getRegistry( connection ).getString( 
							"directoryDoesNotExist" ) );
		}

		IMANUserService service = connection.getIMANSession().getUserService();

		// Set up for file transfer
		Object typedArray[] = new Object[ 1 ];
		typedArray[ 0 ] = connection;
		// Get the server tempdir name
		final String[]  TEMP = (String[])service.call(
				"AIE_us_cm_get_temp_directory", typedArray );

		// Create file transfer objects
		IMANFileTransferService filer = connection.getIMANSession()
		.getFileTransferService();

		// Move the file(s) from the server to client and fill in the
		// corresponding miscReturnCodes value.
		// Only the first TEMP member is used.
		for( int i = 0; i < miscFileSpecs.length; i++ )
		{
			String[] dirFileNames = getDirectoryAndFileNames( TEMP[0],
					connectionDirStr, miscFileSpecs[i] );
			String serverDir = dirFileNames[0];
			String clientDir = dirFileNames[1];
			String fileName  = dirFileNames[2];

			File clientDirPath = new File( clientDir );

			try
			{
				// Verify existence of the directory on disk on client.
				if ( !clientDirPath.isDirectory() ) {
					clientDirPath.mkdirs();
				}

				filer.getFile( serverDir, fileName, clientDir, fileName,
				"BINARY" );
				miscReturnCodes[i] = new Integer( AIE_SUCCESS );
			}
			catch ( IMANException ie )
			{
				miscReturnCodes[i] = new Integer( AIE_EXPORT_SERVER_ERROR );
			}
			// Catches misc. IO Exceptions
			catch ( Exception e )
			{
				miscReturnCodes[i] = new Integer( AIE_EXPORT_CLIENT_ERROR );
			}
		}
	}

	//-----------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * Once an error-free analysis is finished, this method is called to get
	 * the list of transcentral specs and return it in the parameters.
	 *
	 * @param connection -- the connection to be used in the lookup
	 * @param xFileSpecs -- returned transcentral specs
	 **/
	//----------------------------------------------------------------------

	public static void getXFileInfo(IMANComponentConnection connection,
			ArrayList xFileSpecs ) throws IMANException
	{

		IMANUserService service = connection.getIMANSession().getUserService();
		Object typedArray[] = new Object[ 1 ];
		typedArray[ 0 ] = connection;


		final String[]  XFILE_SPECS = (String[])service.call( 
				"AIE_us_cm_get_x_file_specs", typedArray );

		for( int i = 0; i < XFILE_SPECS.length; i++ )
		{
			xFileSpecs.add( XFILE_SPECS[ i ] );
		}
	}

	//-----------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * Once an error-free analysis is finished, this method is called to get
	 * the list of misc file specs and return it in the parameters.
	 *
	 * @param connection
	 * @param miscFileSpecs
	 **/
	//----------------------------------------------------------------------

	public static void getMiscFileInfo(IMANComponentConnection connection,
			ArrayList miscFileSpecs ) throws IMANException
	{
		IMANUserService service = connection.getIMANSession().getUserService();
		Object typedArray[] = new Object[ 1 ];
		typedArray[ 0 ] = connection;


		// Get misc filespecs
		final String[]  MISC_FILE_SPECS = (String[])service.call(
				"AIE_us_cm_get_misc_file_specs", typedArray );

		for( int i = 0; i < MISC_FILE_SPECS.length; i++ )
		{
			miscFileSpecs.add( MISC_FILE_SPECS[ i ] );
		}
	}

	//-----------------------------------------------------------------------
	/**
	 * Write the iman files to disk. An existing file is skipped unless its
	 * overwrite flag is set (or no flags are given).
	 *
	 * @param connection
	 * @param returnFiles
	 * @param exportFileSpecs
	 * @param overwriteFlags
	 * @param returnCodes
	 */
	//----------------------------------------------------------------------

	public static boolean exportFiles(IMANComponentConnection connection,
			IMANComponentImanFile returnFiles[],
			String[] exportFileSpecs, Boolean[] overwriteFlags,
			Integer[] returnCodes  ) throws IMANException
	{
		int renameErrorCount = 0;
		String exportDir = connection.getConnectionDir();
		File exportDirFile = new File( exportDir );
		if ( !exportDirFile.exists() )
		{
			throw new IMANException( 
					Registry.getRegistry( connection ).getString( 
							"directoryDoesNotExist" ) );
		}
		final String sep = File.separator;

		// Temp directory used to download files whose original name already
		// exists in the target directory.
		File tempDirFile = null;

		Date date = null;
		for ( int i = 0; i < exportFileSpecs.length; i++ )
		{
			// create a new file object for each file in array
			File exportFile = new File( exportDir + sep + exportFileSpecs[ i ] );

			// A null overwriteFlags array means every file is exported. Otherwise overwriteFlags
			// must have an entry for each spec, and that entry must not be null.
			boolean exportIt = (overwriteFlags == null || overwriteFlags[ i ].booleanValue() );		

			// An existing file is not overwritten unless it was flagged as
			// a file that can be overwritten.
			if ( !exportIt  && exportFile.exists() )
			{
				returnCodes[i] = new Integer( AIE_EXPORT_SKIPPED );
			}
			else // We got clearance for export -- process as usual
			{

				String irFilename = returnFiles[i].getStringProperty(
						"original_file_name");

				File newFile = null; 
				File exportFileParent = exportFile.getParentFile();
				// A parent path that exists as a plain file cannot hold the export file, so only
				// this entry fails and the loop continues.
				if ( (!exportFileParent.isDirectory()) && (exportFileParent.exists()) ) {
					returnCodes[i] = new Integer( AIE_EXPORT_CLIENT_ERROR );
					continue;
				}else if ( !exportFileParent.exists() ) {
					if ( exportFileParent.mkdirs() == false ) {
						// Flag file as failed
						returnCodes[i] = new Integer( AIE_EXPORT_CLIENT_ERROR );
						continue;
					}
				}

				// This is where the server's original file name would land in the target
				// directory. If that name is taken, the download goes through the temp directory
				// instead, so the existing file is not clobbered.
				newFile = new File( exportFileParent, irFilename );

				if ( !newFile.exists() )
				{
					File tmpFile;
					try
					{
						tmpFile = returnFiles[i].getFile( 
								exportFileParent.getAbsolutePath() );
					}
					catch ( Exception e )
					{
						returnCodes[i] = new Integer( AIE_EXPORT_SERVER_ERROR );
						continue;
					}
					// getFile may already have produced the target name. A rename is needed only
					// when the downloaded file differs from exportFile.
					if ( !exportFile.equals( tmpFile ) )
					{
						// If a file exists, save its r/o status, then
						// remove it, move the new file to the filename
						// of the original file, then if the original
						// was read only, set the new file to r/o too.
						boolean readOnly = false;
						// The target's read-only state is captured before it is deleted and is
						// reapplied after the rename. This keeps a protected file protected.
						if ( exportFile.exists() )
						{
							readOnly = !exportFile.canWrite();
							exportFile.delete();
						}
						if ( !tmpFile.renameTo( exportFile ) )
						{
							returnCodes[i] = new Integer( AIE_EXPORT_CLIENT_ERROR );
							tmpFile.delete();
							continue;
						}
						else if ( readOnly )
						{
							exportFile.setReadOnly();
						}
					}
					returnCodes[i] = new Integer( AIE_SUCCESS );
				}
				else
				{ 
					// Download the file to a temp directory next to the
					// connection directory so the existing file of that
					// name is not overwritten
					if ((tempDirFile == null) || !tempDirFile.exists() )
					{
						String parent = new File(exportDir).getParent();
						date = new Date();
						tempDirFile = new File( parent, String.valueOf( date.getTime() ) );
						while( tempDirFile.exists() )
						{
							date = new Date();
							tempDirFile = new File( parent, String.valueOf( date.getTime() ) );
						}
						tempDirFile.mkdir();
					}
					// Unlike the direct-download branch above, this getFile call is not wrapped.
					// An IMANException here leaves exportFiles, and no return code is set for the
					// remaining entries.
					File tmpFile = returnFiles[i].getFile( tempDirFile.getAbsolutePath() );

					if ( !exportFile.equals( tmpFile ) )
					{
						// If a file exists, save its r/o status, then remove it, move
						// the new file to the filename of the original file, then if
						// the original was read only, set the new file to r/o too.
						boolean readOnly = false;
						if ( exportFile.exists() )
						{
							readOnly = !exportFile.canWrite();
							exportFile.delete();
						}
						if ( !tmpFile.renameTo( exportFile ) )
						{
							returnCodes[i] = new Integer( AIE_EXPORT_CLIENT_ERROR );
							tmpFile.delete();
							continue;
						}
						else if ( readOnly )
						{
							exportFile.setReadOnly();
						}
					}
					returnCodes[i] = new Integer( AIE_SUCCESS );
				}
			}
		}

		// if the temp dir was used then delete it.
		if( tempDirFile != null && tempDirFile.exists() )
		{
			File[] delFiles = tempDirFile.listFiles();
			for( int i = 0; i < delFiles.length; i++ )
			{
				delFiles[i].delete();
			}

			// Delete the temp directory
			if( tempDirFile.delete() == false )
			{
				System.out.println( "Unable to delete temp directory "
						+ tempDirFile.getAbsolutePath() );
			}
		}
		// Per-file failures are reported only through returnCodes, so the method returns true
		// whenever it finishes.
		return true;
	}

	//------------------------------------------------------------------------
	/**
	 * This method retrieves a list of read only file specs from the server and
	 * uses it to set the on disk protection of the export files.
	 */
	//------------------------------------------------------------------------

	public static void setFileProtections(
			IMANComponentConnection connection ) throws IMANException
	{

		IMANUserService service = connection.getIMANSession().getUserService();

		// Get read only export filespecs
		Object tpfArgs[] = new Object[ 1 ];
		tpfArgs[ 0 ] = connection;

		final String[]  EXPORT_READ_ONLY_FILE_SPECS = (String[])service.call(
				"AIE_us_cm_get_readonly_files", tpfArgs );

		for( int i = 0; i < EXPORT_READ_ONLY_FILE_SPECS.length; i++ )
		{
			// This reads the field directly, so it depends on getConnectionDir() or
			// setConnectionDir() having set it earlier.
			File readOnlyFile = new File( connection.connectionDir +
					File.separator + EXPORT_READ_ONLY_FILE_SPECS[ i ]);
			readOnlyFile.setReadOnly();
		}
	}

	//-----------------------------------------------------------------------
	/**
	 * This method exports the files whose overwrite flag is set, overwriting
	 * the files on disk. Successfully exported files get the user overridden
	 * return code.
	 * @param connection
	 * @param returnFiles
	 * @param exportFileSpecs
	 * @param overwriteFlags
	 * @param returnCodes
	 */
	//----------------------------------------------------------------------

	public static void exportOverwritableFiles(
			IMANComponentConnection connection,
			IMANComponentImanFile[] returnFiles,
			String[] exportFileSpecs, Boolean[] overwriteFlags,
			Integer[] returnCodes )
	throws IMANException
	{
		int overwritableCount = 0;
		for( int i = 0; i < overwriteFlags.length; ++i )
		{
			if ( overwriteFlags[ i ].booleanValue() )
			{
				overwritableCount++;
			}
		}
		// With no flagged entries, returnCodes are left untouched.
		if ( overwritableCount > 0 )
		{
			IMANComponentImanFile[] iFiles = 
				new IMANComponentImanFile[ overwritableCount ];

			String[] fileSpecs = new String[ overwritableCount ];
			Integer[] confirmedReturns = new Integer[ overwritableCount ];

			int iFileIndex = 0;
			for( int i = 0; i < overwriteFlags.length; i++ )
			{
				if ( overwriteFlags[ i ].booleanValue() )
				{
					iFiles[ iFileIndex ] =
						returnFiles[ i ];
					fileSpecs[ iFileIndex ] = exportFileSpecs[ i ];
					iFileIndex++;
				}
			}
			// Call to export these files
			exportFiles( connection, iFiles, fileSpecs, null,
					confirmedReturns );
			// Fill in the user overridden constant as the return code for
			// each overridden file that was exported without error
			int retFailed = 0;
			// retFailed indexes the compacted arrays built above and advances in the same order as
			// that loop. For flags [false, true, true], confirmedReturns[0] belongs to i = 1 and
			// confirmedReturns[1] to i = 2. Entries with a false flag keep the return code they
			// already had.
			for(int i = 0; i < overwriteFlags.length; i++){
				if ( overwriteFlags[ i ].booleanValue() ){
					if ( confirmedReturns[ retFailed ].intValue() == 
						AIE_SUCCESS ){
							returnCodes[ i ] = new Integer( 
									AIE_EXPORT_USER_OVERRIDDEN );
					}else{
						returnCodes[ i ] = 
							confirmedReturns[ retFailed ];
					}
					retFailed++;
				}
			}
		}
	}

	//------------------------------------------------------------------------
	/**
	 * This method returns the owning datasets corresponding to each
	 * of the ImanFile list that is passed.
	 *
	 * @param connection
	 * @param returnFiles
	 * @return array that has the list of datasets corresponding to the list of
	 * return files
	 */
	//------------------------------------------------------------------------

	public static IMANComponent[] getOwningDatasets(
			IMANComponentConnection connection,
			IMANComponentImanFile[] returnFiles) throws IMANException 
			{
		IMANUserService service = connection.getIMANSession().getUserService();
		Object methodArgs[] = new Object[ 2 ];
		methodArgs[ 0 ] = connection;
		methodArgs[ 1 ] = returnFiles;

		final IMANComponent[]  OWNING_DATASETS =
			(IMANComponent[])service.call( "AIE_us_cm_get_owning_datasets",
					methodArgs );
		return OWNING_DATASETS;
			}

	//------------------------------------------------------------------------
	/**
	 * This method returns the associated tool corresponding to each of the
	 * ImanFile list that is passed. The associated tool might be null, which
	 * means there is no tool for that dataset.
	 *
	 * @param connection
	 * @param returnFiles
	 * @return array of tools corresponding to the list of return files
	 */
	//------------------------------------------------------------------------

	public static IMANComponent[] getAssociatedTools(
			IMANComponentConnection connection,
			IMANComponentImanFile[] returnFiles)  throws IMANException {
		IMANUserService service = connection.getIMANSession().getUserService();
		Object methodArgs[] = new Object[ 2 ];
		methodArgs[ 0 ] = connection;
		methodArgs[ 1 ] = returnFiles;

		final IMANComponent[]  ASSOCIATED_TOOLS =
			(IMANComponent[])service.call( "AIE_us_cm_get_associated_tools",
					methodArgs );
		return ASSOCIATED_TOOLS;
	}

	//------------------------------------------------------------------------
	/**
	 * For each successfully exported file, look up the pre action defined for
	 * its dataset type, tool and action. Files sharing an action tool are
	 * collected into one handler, and each handler then runs its tool.
	 *
	 * @param returnFiles
	 * @param exportFileSpecs
	 * @param returnCodes
	 */
	//------------------------------------------------------------------------

	public static void callAppPreProcessors(
			IMANComponentConnection connection,
			IMANComponentImanFile[] returnFiles,
			String[]   exportFileSpecs,
			Integer[] returnCodes,
			int action_code )
	throws IMANException
	{

		// Get the datasets and tools for each file.
		IMANComponent[] owningDatasets = getOwningDatasets( connection, returnFiles );
		IMANComponent[] associatedTools = getAssociatedTools( connection, returnFiles );

		if ( owningDatasets.length != associatedTools.length ) {
			throw new IMANException( 	Registry.getRegistry( 
					connection ).getString( "badData" ) );
		}	

		// indexes of owningDatasets and associatedTools arrays match. 
		for ( int index = 0; index < owningDatasets.length; index++ ) {
			// Failed entries are nulled so the loop below never runs a pre action for them.
			// returnCodes must be at least as long as owningDatasets.
			if ( returnCodes[index].intValue() != AIE_SUCCESS &&
					returnCodes[index].intValue() 
					!= AIE_EXPORT_USER_OVERRIDDEN ){
						owningDatasets[index] = null;
						associatedTools[index] = null;
			}
		}
		// Get this once; it's always the same when used in this method
		String exportDir = connection.getConnectionDir();

		// The hashmap collects all filespecs that share an action tool into
		// a common pre-post action handler (keyed by the action tool).
		final HashMap  HASH_MAP = new HashMap();
		// This loops over exportFileSpecs, so the dataset and tool arrays from the server must be
		// at least that long.
		for( int i = 0; i < exportFileSpecs.length; i++ )
		{
			if ( owningDatasets[i] != null && associatedTools[i] != null )
			{
				IMANComponent actionTool =
					((IMANComponentDataset)owningDatasets[i]).
					getDatasetDefinitionComponent().getPreAction(
							associatedTools[i], action_code );

				if ( actionTool != null ) // There is a pre_action
				{ 
					// for the current action tool, find a corresponding
					// PrePostToolHandler
					AIEPrePostToolHandler handler = 
						(AIEPrePostToolHandler)HASH_MAP.get( actionTool );
					if ( handler == null ) // no handler found
					{
						// create a new handler
						handler = new AIEPrePostToolHandler(
								(IMANComponentDataset)owningDatasets[
								       i], associatedTools[i], actionTool,
								       exportDir, action_code, exportFileSpecs.length );
						// add the new handler to the hash map
						HASH_MAP.put( actionTool, handler );
					}
					// add the file to the handler
					handler.addFile( exportFileSpecs[i] );
				}
			}
		}
		// launch all the action tools using the handlers created above
		for ( Iterator i = HASH_MAP.values().iterator(); i.hasNext(); )
		{
			AIEPrePostToolHandler handler = (AIEPrePostToolHandler)i.next();
			handler.launch();
		}
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * Fills in the timezone-corrected timestamps of the exported files. A
	 * file that is missing on disk is flagged as a client error.
	 **/
	//------------------------------------------------------------------------

	public static void getExportTimestamps(
			IMANComponentConnection connection,
			String[]     exportSpecs, // filespecs
			Integer[]    statuses, // return codes
			String[]     timestamps )
	throws IMANException
	{

		String connectionDir = connection.getConnectionDir();
		for( int x = 0; x < exportSpecs.length; x++ )
		{
			int rVal = statuses[x].intValue();
			if ( rVal == AIE_SUCCESS ||
					rVal == AIE_EXPORT_USER_OVERRIDDEN )
			{
				long timestamp = new File( connectionDir +
						File.separator + exportSpecs[x]).lastModified();
				// File.lastModified() returns 0 for a missing or unreadable file, so a reported
				// success is downgraded to a client error here.
				if ( timestamp == 0 )
				{
					statuses[x] = new Integer( AIE_EXPORT_CLIENT_ERROR );
					timestamps[x] = "0";
				}
				else
				{
					Calendar calendar = Calendar.getInstance();
					// Same zone and DST correction as getFileTimestamps, so client and server
					// compare timestamps in one convention.
					timestamp = timestamp - (calendar.get( Calendar.ZONE_OFFSET )
							+ calendar.get( Calendar.DST_OFFSET ));
					timestamps[x] = String.valueOf( timestamp );
				}
			}
			else
			{
				timestamps[x] = "0";
			}
		}
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * This method sends the results of the export to the server to be noted
	 * on the transaction log.
	 **/
	//------------------------------------------------------------------------

	public static void finishExport (IMANComponentConnection connection,
			IMANComponent[] transactionIds,
			String[] filespecs, String[] timestamps, String[] returnCodeMessages,
			String[] transactionMessages, Integer[] returnCodes,
			Integer[] transactionCodes ) throws IMANException {

		IMANUserService service = connection.getIMANSession().getUserService();

		Object typedArray[] = new Object[ 8 ];
		typedArray[ 0 ] = connection;
		typedArray[ 1 ] = transactionIds;
		typedArray[ 2 ] = filespecs;
		typedArray[ 3 ] = timestamps;
		typedArray[ 4 ] = returnCodeMessages;
		typedArray[ 5 ] = transactionMessages;
		typedArray[ 6 ] = returnCodes;
		typedArray[ 7 ] = transactionCodes;

		final Integer  IMPORT_FINISHED = (Integer )service.call( 
				"AIE_us_cm_finish_export", typedArray );

		// A nonzero reply means the transaction log was not updated.
		if ( IMPORT_FINISHED.intValue() != 0 )
		{
			throw new IMANException(
					Registry.getRegistry( connection ).getString(
					"unableToUpdate" ) );
		}
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * Cancels the export on the server.
	 **/
	//------------------------------------------------------------------------

	public static boolean cancelExport ( IMANComponentConnection connection )
	throws IMANException
	{

		IMANUserService service = connection.getIMANSession().getUserService();

		Object typedArray[] = new Object[ 1 ];
		typedArray[ 0 ] = connection;


		service.call( "AIE_us_cm_cancel_export", typedArray );

		// cancel is always successful
		return true;
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * Recursive method to traverses a file tree, deleting all files.
	 **/
	//------------------------------------------------------------------------

	public void removeConnectionDirectory ( File file )
	{
		// listFiles returns null for a plain file, so a file argument is just deleted. Directories
		// are emptied depth-first, because delete() fails on a non-empty directory.
		File[] files = file.listFiles();
		if ( files != null )
		{  
			for ( int i = 0; i < files.length; ++i )
			{
				if ( files[i].isDirectory() )
				{
					removeConnectionDirectory( files[i] );
				}
				files[i].delete();
			}
		}
		file.delete();
	}

	//-----------------------------------------------------------------------
	/**
	 * Fills the given lists with the import filespecs, their status and the
	 * xfile filespecs returned by the server.
	 */
	//----------------------------------------------------------------------

	public static void getImportFileInfo(
			IMANComponentConnection connection, String[] tags, String[] types,
			String[] xfTags, String[] xfTypes, 
			ArrayList fileSpecs,  ArrayList fileStatus,
			ArrayList xFileSpecs) 
	throws IMANException {

		IMANUserService service = connection.getIMANSession().getUserService();

		// Get xfile filespecs
		Object imanArray[] = new Object[ 3 ];
		imanArray[ 0 ] = connection;
		imanArray[ 1 ] = xfTags;
		imanArray[ 2 ] = xfTypes;


		final String[]  IMPORT_XFILE_SPECS = (String[])service.call( 
				"AIE_us_cm_get_import_xfilespecs", imanArray );

		for( int i = 0; i < IMPORT_XFILE_SPECS.length; i++ )
		{
			xFileSpecs.add( IMPORT_XFILE_SPECS[ i ] );
		}

		// Get import filespecs
		Object typedArray[] = new Object[ 3 ];
		typedArray[ 0 ] = connection;
		typedArray[ 1 ] = tags;
		typedArray[ 2 ] = types;

		final String[]  IMPORT_FILE_SPECS = (String[])service.call( 
				"AIE_us_cm_get_import_filespecs", typedArray );

		// Get the collection of import file status conditions
		Object typedArrayTwo[] = new Object[ 1 ];
		typedArrayTwo[ 0 ] = connection;

		final String[]  IMPORT_FILESPEC_RESULTS = (String[])service.call( 
				"AIE_us_cm_get_import_filespec_results", typedArrayTwo );

		// Specs and results are paired by index, so the results array must be at least as long as
		// the specs array.
		for( int i = 0; i < IMPORT_FILE_SPECS.length; i++ )
		{
			fileSpecs.add( IMPORT_FILE_SPECS[ i ] );
			fileStatus.add( IMPORT_FILESPEC_RESULTS[ i ] );
		}
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * Always returns success.
	 **/
	//------------------------------------------------------------------------

	public static int callAppPostProcessor (
			IMANComponentConnection connection	) {

		return AIE_SUCCESS;
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * Moves the files to import and the transcentral files to the server and
	 * imports them.
	 **/
	//------------------------------------------------------------------------

	public static void importFiles (IMANComponentConnection connection,
			String[]   filespecs, String[]   status,
			String[]   transcentralFileSpecs, boolean[] updateFlag )
	throws IMANException    {
		IMANUserService service = connection.getIMANSession().getUserService();
		// Create the server temp directories for the filespecs
		Object typedArray[] = new Object[ 2 ];
		typedArray[ 0 ] = connection;
		// The server creates these directories under its temp root before any putFile call.
		// Without them, uploads of nested specs have no target directory.
		String[] dirs = findUniquePaths( filespecs, transcentralFileSpecs );
		typedArray[ 1 ] = dirs;
		//  get the server tempdir name
		final String[]  TEMP = (String[])service.call( "AIE_us_cm_create_temp_directories", typedArray );
		//  create file transfer object
		IMANFileTransferService filer = connection.getIMANSession().
		getFileTransferService();
		//  get the client-side working directory
		String exportDir = connection.getConnectionDir();
		File exportDirFile = new File( exportDir );
		if ( !exportDirFile.exists() ) {
			throw new IMANException( Registry.getRegistry( connection ).
					getString( "directoryDoesNotExist" ) );
		}

		for( int i = 0; i < filespecs.length; i++ ){
			// Only specs whose status is OK are uploaded. status must be at least as long as
			// filespecs. X files below are uploaded unconditionally.
			if ( status[i].equals( NO_ERROR ) ){
				String[] dirFileNames = getDirectoryAndFileNames( TEMP[0],
						exportDir, filespecs[i] );
				String serverDir = dirFileNames[0];
				String clientDir = dirFileNames[1];
				String fileName  = dirFileNames[2];
				filer.putFile( clientDir, fileName, serverDir, fileName, "BINARY" );
			}
		}
		// Move all xfiles (trancentral files) on client up to server
		for( int i = 0; i < transcentralFileSpecs.length; i++ ){
			String[] dirFileNames = getDirectoryAndFileNames( TEMP[0],
					exportDir, transcentralFileSpecs[i] );
			String serverDir = dirFileNames[0];
			String clientDir = dirFileNames[1];
			String fileName  = dirFileNames[2];
			filer.putFile( clientDir, fileName, serverDir, fileName, "BINARY" );
		}
		Object typedArray2[] = new Object[ 2 ];
		typedArray2[ 0 ] = connection;
		// The service call takes Boolean objects, so the primitive flags are boxed one by one.
		Boolean[] objUpdateFlag = new Boolean[updateFlag.length];
		for( int i = 0; i < updateFlag.length; i++ ){
			objUpdateFlag[i] = new Boolean( updateFlag[i] );
		}
		typedArray2[ 1 ] = objUpdateFlag;

		final Object importDatasets = service.call( 
				"AIE_us_cm_import_iman_files", typedArray2 );

		if ( !((Boolean)importDatasets).booleanValue() )
		{
			// notify of failure
			throw new IMANException(
			Registry.getRegistry( connection ).getString(
			"errorImportingFiles" ) );
		}
	}




	//-----------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * The 2 arraylists are populated with the final import filespecs and
	 * with the final import errors.
	 **/
	//----------------------------------------------------------------------

	public static void getImportResultsInfo(
			IMANComponentConnection connection,
			ArrayList importedFileSpecs,
			ArrayList importedDatasetErrors ) throws IMANException
	{

		String[] finalImportFileresults;

		IMANUserService service = connection.getIMANSession().getUserService();
		Object imanArray[] = new Object[ 1 ];
		imanArray[ 0 ] = connection;

		final String[]  ALL_FILES = (String[])service.call(
				"AIE_us_cm_get_final_import_filespecs", imanArray );

		finalImportFileresults = (String[])service.call( 
				"AIE_us_cm_get_final_import_errors", imanArray );

		importedFileSpecs.addAll( Arrays.asList( ALL_FILES ) );
		importedDatasetErrors.addAll( Arrays.asList( finalImportFileresults ) );
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * Finishes the import on the server.
	 **/
	//------------------------------------------------------------------------

	public static void finishImport (IMANComponentConnection connection,
			boolean status, String[] filespecs, String[] results )
	throws IMANException
	{
		// A failed import marks the connection as not alive; it is marked
		// alive again if the server call fails.

		if ( status == false )
		{
			// The flag is cleared before the server call, so isAlive() reports false while the
			// call is running.
			connection.connectionIsAlive = false;
		}

		IMANUserService service = connection.getIMANSession().getUserService();
		Object[] typedArray = new Object[ 3 ];
		typedArray[ 0 ] = connection;
		typedArray[ 1 ] = filespecs;
		typedArray[ 2 ] = results;

		try
		{

			final Integer  IMPORT_FINISHED = (Integer)service.call( 
					"AIE_us_cm_finish_import", typedArray );


			if ( IMPORT_FINISHED.intValue() != 0 ) {
				throw new IMANException( Registry.getRegistry( 
						connection ).getString( "unableToUpdate" ) );
			}
		}catch ( IMANException ie ) {
			// This runs even when status was true. A failed server call therefore always leaves
			// the connection marked alive.
			connection.connectionIsAlive = true;
			throw ie;
		}
	}

	//------------------------------------------------------------------------
	/** <p><code>DETAIL</code>
	 * Tells the server that no import takes place.
	 **/
	//------------------------------------------------------------------------

	public static int noImport( IMANComponentConnection connection )
	throws IMANException {
		// connection is null when an error occurs before the connection is
		// established.
		if (connection == null) {
			return AIE_SUCCESS;
		}
		IMANUserService service = connection.getIMANSession().getUserService();
		Object[] typedArray = new Object[ 1 ];
		typedArray[ 0 ] = connection;

		final Integer  IMPORT_FINISHED = (Integer)service.call( 
				"AIE_us_cm_no_import", typedArray );

		return IMPORT_FINISHED.intValue();
	}

	//------------------------------------------------------------------------
	/**
	 * Cancels the import on the server.
	 *
	 * @param connection
	 * @throws IMANException
	 */
	//------------------------------------------------------------------------

	public static int cancelImport( IMANComponentConnection connection )
	throws IMANException {
		// connection is null when an error occurs before the connection is
		// established.
		if (connection == null) {
			return AIE_SUCCESS;
		}

		IMANUserService service = connection.getIMANSession().getUserService();
		Object[] typedArray = new Object[ 1 ];
		typedArray[ 0 ] = connection;
		Object returnValue = service.call( "AIE_us_cm_cancel_import", typedArray );

		return ((Integer)returnValue).intValue();
	}

	//------------------------------------------------------------------------
	//------------------------------------------------------------------------
	//                                 ***
	//                            STATIC METHODS
	//                                 ***
	//------------------------------------------------------------------------
	//------------------------------------------------------------------------

	public static String[] findUniquePaths( String[] paths1, String[] paths2 )
	{
		// Use a TreeSet to sort and remove duplicates.  Sort by length
		// first.  Any paths that are prefixes of another will
		// sort first.
		TreeSet uniquePaths = new TreeSet( new Comparator()
		{
			// Ordering by length first puts every path before its longer descendants, so "a"
			// precedes "a/b". Equal-length paths fall back to lexical order. This makes the set
			// drop only exact duplicates.
			public int compare (Object o1, Object o2 )
			{
				String path1 = (String)o1;
				String path2 = (String)o2;
				if ( path1.length( ) == path2.length( ) )
				{
					return path1.compareTo( path2 );
				}
				return ( path1.length( ) - path2.length( ) );
			}
		}
		);

		if ( paths1 != null )
		{
			for ( int i = 0; i < paths1.length; i++ )
			{
				// Adds every ancestor directory of the spec, from the deepest upward. "a/b/c.txt"
				// adds "a/b" and "a". A spec without '/' adds nothing. A leading '/' stops the
				// loop at index 0, so "/x/y" adds only "/x".
				for ( int len = paths1[ i ].lastIndexOf( DEFAULT_SEPARATOR_CHAR );
						len > 0;
						len = paths1[ i ].lastIndexOf( DEFAULT_SEPARATOR_CHAR, len - 1 ) )
				{
					uniquePaths.add( paths1[ i ].substring( 0, len ) );
				}
			}
		}

		if ( paths2 != null )
		{
			for ( int i = 0; i < paths2.length; i++ )
			{
				for ( int len = paths2[ i ].lastIndexOf( DEFAULT_SEPARATOR_CHAR ); 
				len > 0;
				len = paths2[ i ].lastIndexOf( DEFAULT_SEPARATOR_CHAR, len - 1 ) )
				{
					uniquePaths.add( paths2[ i ].substring( 0, len ) );
				}
			}
		}

		String[] returnArr = new String[ uniquePaths.size( ) ];
		uniquePaths.toArray( returnArr );

		return returnArr;
	}//end method findUniquePaths() 


	/**
	 * Splits the filespec into the server directory, the client directory
	 * and the file name.
	 */
	public static String[] getDirectoryAndFileNames ( String TEMP, String clientDir,
			String fileSpec )
	{
		// Client and server filespecs both use DEFAULT_SEPARATOR_CHAR.
		String clientDirectory, fileName, serverDir;

		// Filespecs always use '/'. A spec containing only backslashes is treated as a bare file
		// name. For example, TEMP "/tmp/t", clientDir "C:/conn" and spec "sub/a.prt" give {
		// "/tmp/t/sub", "C:/conn/sub", "a.prt" }.
		int end = fileSpec.lastIndexOf( DEFAULT_SEPARATOR_CHAR ); 

		if ( end == -1 )
		{
			// there's no path, so nothing more to explore
			clientDirectory = clientDir;
			fileName = fileSpec;
			serverDir = TEMP;
		}
		else    // split off the path
		{
			String exportFileDir = fileSpec.substring( 0, end );
			clientDirectory = clientDir + DEFAULT_SEPARATOR_CHAR + exportFileDir;
			fileName = fileSpec.substring( (end + 1), fileSpec.length() );
			serverDir = TEMP + DEFAULT_SEPARATOR_CHAR + exportFileDir;
		}
		String[] arr = {serverDir, clientDirectory, fileName };

		return arr;
	}

	//------------------------------------------------------------------------
	/**
	 * Sets whether the connection is export only.
	 */
	//------------------------------------------------------------------------

	public boolean setExportOnly( boolean exportOnly ) throws IMANException
	{
		IMANUserService service = session.getUserService();
		Object[] typedArray = new Object[ 2 ];
		typedArray[ 0 ] = this;
		// Boxed automatically for the service call.
		typedArray[ 1 ] = exportOnly;
		return ((Boolean)service.call( "AIE_us_cm_set_export_only", typedArray )).booleanValue();
	}

	//------------------------------------------------------------------------
	/**
	 * Throws if the connection is not alive or another operation is in
	 * progress on it.
	 */
	//------------------------------------------------------------------------

	public void verifyState( int operation ) throws IMANException
	{
		Object[] typedArray = new Object[ 1 ];
		typedArray[ 0 ] = this;
		Boolean shadowExists = (Boolean)session.getUserService().call(
				"AIE_us_cm_shadow_connection_exist", typedArray );
		// Passes only when the connection is alive and the server reports no shadow connection.
		// Any other operation code than AIE_EXPORT_OPERATION gets the import message.
		if ( isAlive() && !shadowExists.booleanValue() )
		{
			return;
		}
		if ( operation == AIE_EXPORT_OPERATION )
		{
			throw new IMANException( Registry.getRegistry( "com.velnerix.iman.kernel.kernel" )
					.getString( "operationInProgressExport" ) );
		}
		throw new IMANException( Registry.getRegistry( "com.velnerix.iman.kernel.kernel" )
				.getString( "operationInProgressImport" ) );
	}

	public boolean isAlive()
	{
		return connectionIsAlive;
	}

	public void setIsAlive( boolean alive )
	{
		connectionIsAlive = alive;
	}

	/**
	 * Returns the transaction log file; implemented by subclasses.
	 */
	abstract public java.io.File getTransactionLogFile(String uid_stamp) throws Exception;

	/**
	 * <p><code>DETAIL</code>
	 * Collects the files for one pre/post action tool and runs it.
	 *
	 */
	//------------------------------------------------------------------------
	static class AIEPrePostToolHandler
	{
		// datset for which this tool handler is processing items
		IMANComponentDataset dataset;
		// tool that must be exported for the dataset
		IMANComponent mainTool;
		// pre-post tool to run
		IMANComponent actionTool;
		// connection directory
		String exportDir;
		// action code
		int actionCode;
		// items to process
		ArrayList filespecs;
		public AIEPrePostToolHandler(	IMANComponentDataset ds,
				IMANComponent mt,
				IMANComponent at,
				String ed,
				int ac,
				int numFiles )
		{
			dataset = ds;
			mainTool = mt;
			actionTool = at;
			// normalize export dir first
			exportDir = new File(ed).getAbsolutePath();
			actionCode = ac;
			filespecs = new ArrayList(numFiles);
		}
		public void addFile( String filespec )
		{
			filespecs.add( filespec );
		}

		private static void drainStream( final InputStream in )
		{
			Thread t = new Thread()
			{
				public void run()
				{
					byte[] buf = new byte[4096];
					try
					{
						while ( in.read( buf ) != -1 ) { }
					}
					catch( IOException e ) { }
					finally
					{
						try { in.close(); } catch( IOException e ) { }
					}
				}
			};
			t.setDaemon( true );
			t.start();
		}

		private File createInputFile()
		{
			FileWriter filew = null;
			File retval = null;
			PrintWriter writer = null;
			try
			{
				// create a temp file
				retval =File.createTempFile("aie", null, new File(exportDir));
				filew = new FileWriter( retval );
				writer = new PrintWriter( filew );
				for( Iterator i = filespecs.iterator(); i.hasNext(); )
				{
					writer.println(exportDir + File.separator + (String)i.next());
				}
				filew.close();
				writer.close();
			}
			catch( IOException e )
			{
				System.err.println(e);
				retval = null;
			}
			return retval;
		}
		//------------------------------------------------------------------------
		/**
		 * <p><code>DETAIL</code>
		 * Run the action tool on the collected files.
		 *
		 */
		//------------------------------------------------------------------------
		public int launch() throws IMANException
		{
			String mimetype = dataset.
			getDatasetDefinitionComponent().getToolMimeType( actionTool );
			// get array of pre_post_action_parameters.
			String[] paramArray = dataset.
			getDatasetDefinitionComponent().getPreActionParameters( 
					mainTool, actionCode );

			String[] inputParams = dataset.buildInputParams( "",
					paramArray, "", actionCode );
			Registry reg = null;
			try
			{
				reg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
			}
			catch( Exception e )
			{
				throw new IMANException(e);
			}
			// Falls back to "runner" when the registry has no runnerCommand entry.
			String command = reg.getString( "runnerCommand", "runner" );

			ArrayList list = new ArrayList(10);
			list.add( command );
			if ( mimetype != null && ! mimetype.equals( "" ))
			{
				list.add( "-mime=" + mimetype );
			}
			// AIE_REFRESH and code 9 select "-action=P"; every other code selects "-action=O".
			if ( actionCode == AIE_REFRESH || actionCode == 9 )
			{
				list.add( "-action=" + "P" );
			}
			else
			{
				list.add( "-action=" + "O" );
			}
			// file to pass to the runner
			File file = createInputFile();
			// If the input file could not be written, the runner is started without a -file
			// argument.
			if ( file != null && file.exists() )
			{
				list.add( "-file=" + file.getAbsolutePath() );
			}
			for(int i = 0; i < inputParams.length; i++ )
			{
				list.add( inputParams[i] );
			}

			String[] cmdArray = new String[list.size()];
			list.toArray(cmdArray);

			Runtime rt = Runtime.getRuntime();
			Process proc = null;
			try
			{
				proc = rt.exec(cmdArray);
				drainStream( proc.getInputStream() );
				drainStream( proc.getErrorStream() );
			}
			catch (java.io.IOException e)
			{
				System.err.println("Error in running command:");
				for( int i = 0; i<cmdArray.length; i++)
				{
					System.err.println(cmdArray[i]);
				}
				System.err.println(e);
			}
			try
			{
				if ( proc != null )
				{
					// Blocks until the tool exits, so the handlers run one after another.
					proc.waitFor();
				}
			}
			catch(java.lang. InterruptedException e)
			{
				System.err.println(e);
				Thread.currentThread().interrupt();
				return AIE_FAILURE;
			}
			if ( file != null )
			{
				file.delete();
			}
			return proc == null ? AIE_FAILURE : proc.exitValue();
		}
	}
}
