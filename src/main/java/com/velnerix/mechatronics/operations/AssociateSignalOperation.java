package com.velnerix.mechatronics.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.Vector;

/**
 * AssociateSignalOperation is responsible for relating the associated lines with the current signal line
 * and showing an error dialog on failure.
 */
public class AssociateSignalOperation extends AbstractAIFOperation
{

	/**The target signal line.*/
	private IMANComponentBOMLine 	primarySignalLine;
	/**The lines to associate with the target signal line.*/
	private IMANComponentBOMLine[] 	associatedLines;
	/**The parent frame.*/
	private Frame					parent = null;
	/**A role string describing the relation to the associated lines.*/
	private	String					Role = null;
	/** The localized text.*/
	private Registry             	r = null;

	/**
	 * Constructor.
	 * @param parent - parent frame
	 * @param primarySignalLine - main signal line
	 * @param associates are the elements which <code>primarySignalLine</code> should establish a relationship to 
	 * @param role - role of the relation
	 */
	public AssociateSignalOperation(Frame parent, IMANComponentBOMLine primarySignalLine, Vector associates, String role)
	{
		this.primarySignalLine = primarySignalLine;
		this.parent = parent;
		this.Role = role;
		// Copies the Vector into an array; each element must be an IMANComponentBOMLine or the
		// cast throws ClassCastException, and a null Vector throws NullPointerException.
		associatedLines = new IMANComponentBOMLine[associates.size()];
		for (int i=0 ; i < associates.size() ; i++)
		{
			associatedLines[i] = (IMANComponentBOMLine)associates.elementAt(i);
		}
	}
	
    /**
     * This method executes the <code>setAssociatedSystems</code> method implemented in {@link IMANComponentBOMLine} by passing
     * the <code>associatedLines</code> and the <code>Role</code>.
     */
    public void executeOperation()
    {
    	// The registry is fetched when the operation runs, not in the constructor.
    	r = Registry.getRegistry(this);
        try
        {
        	primarySignalLine.setAssociatedSystems(associatedLines, Role);
        }
        catch (Exception e)
        {
            // An IMANException shows its details message; any other exception shows its
            // toString().
            if (e instanceof IMANException)
        		MessageBox.post(parent, r.getString("FailedToAssociate"), ((IMANException)e).getDetailsMessage(), r.getString("associateSystem.TITLE"), MessageBox.ERROR);
        	else
        		MessageBox.post(parent, r.getString("FailedToAssociate"), e.toString(), r.getString("associateSystem.TITLE"), MessageBox.ERROR);
        	
        	return;
        }
    }
}
