package com.velnerix.iman.cae.commands.results;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentCAEResultDataType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Window;

/**
 * A class to implement an operation for creating a new Result
 * on a Dataset.
 */

public class NewResultOperation extends AbstractAIFOperation
{

	// declarations
	private IMANComponentDataset dataset = null;
	private String resultName = null;
	private String resultType = null;
	private String resultDesc = null;
	private String plmxmlFile = null;
	private boolean external = false;
	private String[] dataFiles = null;
	private Window parent = null;
	private IMANSession session = null;

	// constructors

	/**
	 * Constructs an instance of the operation for creating a new
	 * Result file.
	 * <br><br>
	 * @param   session the IMAN session
	 * @param   dataset the dataset that the result is created on
	 * @param   resultName the name of the result
	 * @param   resultType the result type
	 * @param   resultDesc the result description
	 * @param   plmxmlFile the plmxml file
	 * @param   external flag indicating if this is an external or internal result
	 * @param   dataFiles the files for this result
	 * @param   parent the <code>Window</code> to post error
	 *          messages.
	 */
	public NewResultOperation(IMANSession session, IMANComponentDataset dataset, String resultName, String resultType,
	    String resultDesc, String plmxmlFile, boolean external, String[] dataFiles, Window parent)
	{
		this(session, dataset, resultName, resultType, resultDesc, plmxmlFile, external, dataFiles, parent, null);
	}

	/**
	 * Constructs an instance of the operation for creating a new
	 * Result file. 
	 * <br><br>
	 * @param   session the IMAN session
	 * @param   dataset the dataset that the result is created on
	 * @param   resultName the name of the result
	 * @param   resultType the result type
	 * @param   resultDesc the result description
	 * @param   plmxmlFile the plmxml file
	 * @param   external flag indicating if this is an external or internal result
	 * @param   dataFiles the files for this result
	 * @param   parent the <code>Window</code> to post error
	 *          messages.
	 * @param name the name of the operation.
	 */
	public NewResultOperation(IMANSession session, IMANComponentDataset dataset, String resultName, String resultType,
	    String resultDesc, String plmxmlFile, boolean external, String[] dataFiles,
	    Window parent, String name)
	{
		super(name);

        // All values are stored as given and none is checked; dataFiles may be null when no data
        // files were chosen in the dialog.
        this.dataset = dataset;
        this.resultName = resultName;
        this.resultType = resultType;
        this.resultDesc = resultDesc;
        this.plmxmlFile = plmxmlFile;
        this.external = external;
        this.dataFiles = dataFiles;
        this.parent = parent;
        this.session = session;
	}

	// AIFOperation implementation

	/**
	 * Executes the operation of creating the Result. 
	 * <br><br>
	 */
	public void executeOperation() throws Exception
	{
		try {
		
            //get the type component 
            IMANComponentCAEResultDataType ctype = (IMANComponentCAEResultDataType)session.getTypeComponent("CAEResultData");
            // The cast assumes the CAEResultData type component, and a ClassCastException is not
            // caught below. The external flag and file list go to create unchanged; the dataset is
            // refreshed afterwards so the new result shows under it.
            ctype.create( dataset, resultType, resultName, resultDesc, plmxmlFile, external, dataFiles );		
            
            //now refresh the dataset in order to see the newly created result
            dataset.refresh();
            
        }
        catch (IMANException idce)
		{
            // If create fails the refresh is skipped; kernel errors are shown and swallowed, so
            // executeOperation returns normally.
            MessageBox.post(parent, idce);
		}

	} // end executeOperation()

} // end class NewResultOperation
