package com.velnerix.iman.cae.commands.results;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentCAEResultData;

import java.awt.Window;

/**
 * Operation to export a CAE Result.  Takes a valid 
 * IMANComponentCAEResultData object as input.
 */

public class ExportResultFilesOperation extends AbstractAIFOperation
{
	// declarations
	IMANComponentCAEResultData result = null;
	String targetDirectory = null;
	Window parent = null;

	/**
	 * Constructs a new operation that will export the files of
	 * the selected Result.
	 *
	 * @param result the Result to export.
	 * @param targetDirectory the directory to export to.
	 * @param   parent the <code>Window</code> to  post error
	 *          messages.
	 */
	public ExportResultFilesOperation(IMANComponentCAEResultData result, 
		String targetDirectory, Window parent)
	{
		this(result, targetDirectory, parent, null);
	}
	
	/**
	 * Constructs a new operation that will export the files of
	 * the selected Result.
	 *
	 * @param result the Result to export.
	 * @param targetDirectory the directory to export to.
	 * @param   parent the <code>Window</code> to  post error
	 *          messages.
	 * @param name the name of the operation.
	 */
	public ExportResultFilesOperation(IMANComponentCAEResultData result, 
		String targetDirectory, Window parent, String name)
	{
		super(name);
		// targetDirectory is passed unchecked to both export calls.
		this.result = result;
		this.targetDirectory = targetDirectory;
		this.parent = parent;
	}

	/**
	 * Executes the operation of exporting the Result.
	 * <br><br>
	 * This method may be called by other than the AIF queue thread,
	 * depending on the context in which the operation is utilized.
	 * <br><br>
	 * @exception    Exception indicates that an undefined problem  
	 *               occurred.  Overriding methods may catch and
	 *               rethrow typed exceptions.
	 */
	public void executeOperation() throws Exception
	{	
		//export the files
		result.getXMLFile(targetDirectory);
		// Runs only if the XML file export succeeded. Nothing is caught here, so a failure
		// propagates and can leave the XML file exported without its data files.
		result.getDataFiles(targetDirectory);
	}

}
