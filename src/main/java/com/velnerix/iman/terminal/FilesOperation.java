/*
 * Moves files between the local file system and datasets from the terminal. "GET" reads a dataset
 * held as a terminal variable, and "PUT" creates a new dataset holding a local file.
 * executeOperation checks the argument count, unpacks the positional arguments and passes them to
 * performGetFiles or performPutFile. Each returns null on success or a message. That message is
 * printed between two status updates; a null array, or an operation other than GET or PUT, leaves
 * it null.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANSession;

import java.io.File;

public class FilesOperation extends AbstractTerminalOperation {
	private IMANTerminal terminal		= null;
	private IMANSession iMANSession		= null;
	private String[] args				= null;
	
	public FilesOperation( IMANTerminal invoker ) {
		terminal	= invoker;
		iMANSession	= terminal.getSession();
	}
	
	public void setArguments( String[] arguments ) {
		args = arguments;
	}
	
	public String getName() { return "File"; }
	public String getDescription() { return "Provides File GET and PUT functions, i.e. FILE [ GET component | PUT xxx ]"; }
	public void executeOperation() throws Exception {
		String errorMessage = null;
		iMANSession.setStatus( "Processing " + getName() + "... Operation.");

		if( args != null ) {
			String operation = args[0];
			// At least the operation and one value are required; otherwise only the usage text is
			// printed.
			if(( args.length < 2 )) 
				errorMessage = "Useage: " + getName() + " GET  xxx, or PUT [dataset name] [file path name] [datasettype name]";
			else {
				String actualValue = args[1];
				
				if( operation.equalsIgnoreCase( "PUT" )) {
					String datasetName = null;
					String filePath = null;
					String datasetType = null;
					// All three PUT values must be present. With fewer, nulls are passed on and
					// performPutFile answers with its usage text.
					if( args.length > 3 ) {
						datasetName = args[1];
						filePath = args[2];
						datasetType = args[3];
					}
					errorMessage = performPutFile( datasetName, filePath, datasetType );
				}
				else if( operation.equalsIgnoreCase( "GET" )) { 
					String fileType = null;
					if( args.length > 2 )
						fileType = args[2];
					
					errorMessage = performGetFiles( actualValue, fileType );
				}
			}
		}
		terminal.println( errorMessage );
		iMANSession.setStatus( "Finished Processing " + getName() + " Operation.");
	}
	
	/**
	 *	The following will perform a getFiles on the specified type of File.
	 */
	public String performGetFiles(
		String datasetKey, 
		String fileType ) {
			
		String errorMessage = null;
		Object uVariable = null;
		
		// An unknown key, or a variable that is not a dataset, makes the method return null
		// without printing anything.
		if( terminal.containsVariableKey( datasetKey ))
			uVariable = terminal.getVariable( datasetKey );
		
		if( uVariable instanceof IMANComponentDataset ) {
			IMANComponentDataset theDataset = (IMANComponentDataset)uVariable;
			
			try {
				// With a file type, the files returned for that type are listed with a zero-based
				// index, as in "File 0 = [...]". Without one, the dataset is opened instead.
				if( fileType != null ) {
					File[] files = theDataset.getFiles( fileType );
					for( int i = 0; i < files.length; i++ ) 
						terminal.println( "File " + i + " = [" + files[i].toString() + "]" );
				}
				else
					theDataset.open();
			} catch ( Exception uex ) { 
				errorMessage = uex.toString();
			}
		}
		
		return errorMessage;
	}
	
	/**
	 *	The following will create a Dataset of the specified type and set its file.
	 */
	public String performPutFile(
		String datasetKey, 
		String filePathName,
		String datasetType ) {
			
		String errorMessage = null;
		
		//	Make sure we have valid parameters for this command
		if(( datasetKey == null ) || ( filePathName == null ) || ( datasetType == null )) {
			errorMessage = "Useage: " + getName() + " PUT [dataset name] [file path name] [dataset type]";
			
			return errorMessage;
		}
			
		//	If we get to this point we have a good set of arguments for this command
		try {
			// The type name both selects the dataset type and is stored as the new dataset's type.
			// A name that is not a dataset type fails the cast, and the error comes back as the
			// message.
			IMANComponentDatasetType theDatasetType = (IMANComponentDatasetType)iMANSession.getTypeComponent( datasetType );
			IMANComponentDataset theDataset = theDatasetType.create( datasetKey, "Dataset Description", datasetType );
			
			// The four arrays run in parallel, one entry per file. The single file is attached as
			// file type "Plain", with the dataset type name as both its named reference and its
			// tag.
			String[] namedReferences = { datasetType };
			String[] fileTypes = { "Plain" };
			String[] files = { filePathName };
			String[] fileTags = { datasetType };
			
			theDataset.setFiles( files, namedReferences, fileTypes, fileTags );
		} catch ( Exception uex ) { 
			errorMessage = uex.toString();
		}
		
		return errorMessage;
	}
}
