package com.velnerix.mechatronics.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * AssociateSystemOperation is responsible for relating a line with the current signal line
 * and showing an error dialog on failure.
 */
public class AssociateSystemOperation extends AbstractAIFOperation
{

	/**The target signal line.*/
	private IMANComponentBOMLine 	targetSignalLine;
	/**The line to associate with the target signal line.*/
	private IMANComponentBOMLine 	associateLine;
	/**The parent frame.*/
	private Frame					parent = null;
	/**Role string.*/
	private	String					Role = null;
	/** The localized text.*/
	private Registry             	r = null;

	/**
	 * Constructor.
	 * @param parent - parent frame
	 * @param targetSignalLine - main signal line
	 * @param associateLine - line to associate with the signal line
	 * @param Role - role of the relation
	 */
	public AssociateSystemOperation(Frame parent, IMANComponentBOMLine targetSignalLine, IMANComponentBOMLine associateLine, String Role)
	{
		this.targetSignalLine = targetSignalLine;
		this.associateLine = associateLine;
		this.parent = parent;
		this.Role = Role;
	}
	
    /**
     * This method executes the <code>setAssociatedSystem</code> method implemented in {@link IMANComponentBOMLine} by passing
     * the <code>associateLine</code> and the <code>Role</code>.
     */
    public void executeOperation()
    {
    	// The registry is fetched when the operation runs, not in the constructor.
    	r = Registry.getRegistry(this);
        try
        {
        	targetSignalLine.setAssociatedSystem(associateLine, Role);
        }
        catch (Exception e)
        {
        	// Every exception, IMANException included, is shown by its toString(); the operation
        	// then ends without rethrowing.
        	MessageBox.post(parent, r.getString("FailedToAssociate"), e.toString(), r.getString("assciateSystem.TITLE"), MessageBox.ERROR);
        	return;
        }
    }
}
