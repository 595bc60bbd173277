package com.velnerix.iman.cae.commands.results;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentCAEResultData;
import com.velnerix.iman.kernel.IMANComponentCAEResultDataType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Window;

/**
 * A class to implement an operation for deleting a Result from
 * a Dataset.
 */

public class DeleteResultOperation extends AbstractAIFOperation
{

    private IMANComponentCAEResultData result = null;
    private IMANComponentDataset       dataset = null;
    private Registry                   registry = null;
    private boolean      deleteExternalFiles = false;
    private IMANSession            session = null;
    private Window                 parent = null;

    // constructors

    /**
     * Constructs an instance of the operation for deleting a Result
     * component from a Dataset component.
     * <br><br>
     * @param session  the <code>IMANSession</code> in which to delete
     *                 the component.
     * @param result   the <code>IMANComponentCAEResultData</code> to delete.
     * @param dataset  the <code>IMANComponentDataset</code> to delete the
     *                 result from.
     * @param deleteExternalFiles boolean to tell if external files should be 
     *                 deleted or not.
     * @param parent   the parent <code>Window</code> for error
     *                 messages to be posted to.
     */
    public DeleteResultOperation(IMANSession session, IMANComponentCAEResultData result,
        IMANComponentDataset dataset, boolean deleteExternalFiles, Window parent)
    {
        this(session, result, dataset, deleteExternalFiles, parent, null);
    }

    /**
     * Constructs an instance of the operation for deleting a Result
     * component from a Dataset component.
     * <br><br>
     * @param session  the <code>IMANSession</code> in which to delete
     *                 the component.
     * @param result   the <code>IMANComponentCAEResultData</code> to delete.
     * @param dataset  the <code>IMANComponentDataset</code> to delete the
     *                 result from.
     * @param deleteExternalFiles boolean to tell if external files should be 
     *                 deleted or not.
     * @param parent   the parent <code>Window</code> for error
     *                 messages to be posted to.
     * @param name     the name of the operation.
     */
    public DeleteResultOperation(IMANSession session, IMANComponentCAEResultData result,
        IMANComponentDataset dataset, boolean deleteExternalFiles, Window parent, String name)
    {
        super(name);
        this.session = session;
        this.result = result;
        this.dataset = dataset;
        this.deleteExternalFiles = deleteExternalFiles;
        this.parent = parent;
        
        // The registry is looked up by this fixed name here, so executeOperation can build its
        // invalid-selection message from genericInvalidSelection.MESSAGE.
        registry = Registry.getRegistry("com.velnerix.iman.cae.commands.results.results");
    }

    // AIFOperation implementation

    /**
     * Executes the operation of deleting the Result.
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
        // A null result is rejected before the try block, so this exception reaches the caller
        // instead of being posted to the parent window.
        if (result == null)
             throw new IMANException(registry.getString("genericInvalidSelection.MESSAGE"));
  
        try {             
            // The cast assumes the session returns a CAEResultData type component; a
            // ClassCastException is not caught below and propagates.
            IMANComponentCAEResultDataType resulttype = (IMANComponentCAEResultDataType)session.getTypeComponent("CAEResultData");
            // If the removal throws, the dataset refresh below is skipped.
            resulttype.remove(dataset, result, deleteExternalFiles);   
            
            //refresh the dataset
            dataset.refresh();
        } catch (IMANException idce) {
            // Kernel errors are shown to the user and swallowed, so executeOperation returns
            // normally; other exception types still propagate.
            MessageBox.post(parent, idce);
        }
    } // end executeOperation()
    
} // end class DeleteResultOperation
