package com.velnerix.iman.cae.commands.results;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentCAEResultData;
import com.velnerix.iman.kernel.IMANComponentCAEResultDataType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Window;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * A class to implement an operation for importing external files
 * into internal files.
 */

public class ImportResultFilesOperation extends AbstractAIFOperation
{

	// declarations
	private IMANSession session = null;
	private IMANComponentCAEResultData[] resultObjects = null;
	private boolean deleteExternalFiles = false;
	private JTable table = null;
	private Window parent = null;

	// constructors

	/**
	 * Constructs an instance of the operation for importing
	 * external files into internal files for the specified Result file.
	 * <br><br>
	 * @param session  reference to the <code>IMANSession</code>
	 * @param resultObjects    the Results to import. 
	 * @param dataset the Dataset of the Results (not used).
	 * @param deleteExternalFiles boolean to tell if external files should be 
	 *                 deleted or not.
	 * @param  table   the JTable with the files in it.
	 * @param   parent the <code>Window</code> to  post error
	 *          messages.
	 */
	public ImportResultFilesOperation(IMANSession session, IMANComponentCAEResultData[] resultObjects, 
	    IMANComponentDataset dataset, boolean deleteExternalFiles, JTable table, Window parent)
	{
		this(session, resultObjects, dataset, deleteExternalFiles, table, parent, null);
	}

	/**
	 * Constructs an instance of the operation for importing
	 * external files into internal files for the specified Result file.
	 * <br><br>
	 * @param session  reference to the <code>IMANSession</code>
	 * @param resultObjects    the Results to import. 
	 * @param dataset the Dataset of the Results (not used).
	 * @param deleteExternalFiles boolean to tell if external files should be 
	 *                 deleted or not.
	 * @param  table   the JTable with the files in it.
	 * @param   parent the <code>Window</code> to  post error
	 *          messages.
	 * @param name the name of the operation.
	 */
	public ImportResultFilesOperation(IMANSession session, IMANComponentCAEResultData[] resultObjects,
	    IMANComponentDataset dataset, boolean deleteExternalFiles, JTable table, Window parent, String name)
	{
		super(name);

		this.session = session;
		this.resultObjects = resultObjects;
		this.deleteExternalFiles = deleteExternalFiles;
		this.table = table;
		this.parent = parent;
	}

	// AIFOperation implementation

	/**
	 * Executes the operation of importing the external files into
	 * internal files for each of the specified Result files.
	 * <br><br>
	 */
	public void executeOperation() throws Exception
	{
		try {
			//get the type component 
            IMANComponentCAEResultDataType ctype = (IMANComponentCAEResultDataType)session.getTypeComponent("CAEResultData");
			// An IMANException on any result stops the loop, so later results are not imported and
			// the table is not repainted.
			for (int i=0; i < resultObjects.length; i++) 
			   
			{
			    // Only results reporting themselves external are imported; others are left
			    // untouched. Each is refreshed right after its own import.
			    if ( resultObjects[i].isExternal() )
			    {
			        //import each file
			        ctype.importFiles( resultObjects[i], deleteExternalFiles);
			        
			        //refresh the result
			        resultObjects[i].refresh();
			    }
			}
			    
		    // executeOperation may run off the event thread, so the repaint is handed to Swing and
		    // this call waits for it. invokeAndWait throws an Error if called on the event
		    // dispatch thread, and its checked exceptions are not caught here.
		    SwingUtilities.invokeAndWait(new Runnable() {
		        public void run(){
		            table.repaint();
		        }      
		    });
		
		} catch (IMANException idce) {
			// Kernel errors are posted to parent and swallowed; other exceptions propagate to the
			// caller.
			MessageBox.post(parent, idce);
		}
	} // end executeOperation()
    


} // end class ImportResultFilesOperation
