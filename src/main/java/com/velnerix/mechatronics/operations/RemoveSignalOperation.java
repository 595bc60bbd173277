package com.velnerix.mechatronics.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * RemoveSignalOperation is responsible for removing signal relations of the given type from the primary BOMLine.
 */
public class RemoveSignalOperation extends AbstractAIFOperation
{
	private IMANComponentBOMLine primaryBLComp;
	private IMANComponent[] secondaryBLComps;
	private boolean successFlag = false;
	private String relationType;
	private Registry reg;
	
	public RemoveSignalOperation(IMANComponentBOMLine primaryBLComp, IMANComponent[] secondaryBLComps, String type)
	{
		relationType = type;
		this.primaryBLComp = primaryBLComp;
    	// Copies the array so later changes by the caller do not affect this operation; a null
    	// array throws NullPointerException.
    	this.secondaryBLComps = new IMANComponent[ secondaryBLComps.length ];
        // Uses the dialogs package registry by name, not one looked up from this class.
        this.reg = Registry.getRegistry("com.velnerix.mechatronics.dialogs.dialogs"); 
    	for (int i=0; i < secondaryBLComps.length; i++)
        {
    		this.secondaryBLComps[i] = secondaryBLComps[i];
        }
	}
	
	public void executeOperation() 
	{
		// Relation types are matched exactly and case-sensitively; any other type only posts an
		// error.
		if(relationType.compareTo("pvariable") == 0)
				removeAssociatedProcessVariable();
		else if(relationType.compareTo("redundant") == 0)
				removeRedundantSignals();
		else if(relationType.compareTo("source") == 0 || relationType.compareTo("target") == 0 || relationType.compareTo("transmitter") == 0)
			removeAssociatedSystems();
		else
		{
			// Unsupported relation type
			String msg = reg.getString("softwareNotSupportedRelation");
			int type = 3;
			MessageBox.post(msg, reg.getString("error.TITLE"), type);
		}
	}
	
	/**
	 * This method removes redundant signals set to the primary signal.
	 * @return boolean flag, true if no error, 
	 * 					     false otherwise;
	 */
	private boolean removeRedundantSignals()
	{
		IMANComponentBOMLine seconBLComps[] = new IMANComponentBOMLine[ secondaryBLComps.length ];
		for (int i=0; i < secondaryBLComps.length; i++)
        {
			// Every secondary component must be a BOM line, or this cast throws ClassCastException
			// before anything is unset.
			seconBLComps[i] = (IMANComponentBOMLine)secondaryBLComps[i];
        }
		
		try
		{
			primaryBLComp.unsetRedundantSignals(seconBLComps);
			successFlag = true;
		}
		catch (Exception e)
		{
			MessageBox.post(e, reg.getString("signalRelation.TITLE"));
			successFlag = false;
			return false;
		}
		return true;
	}

    /** 
     * This method removes the process variable from the current signal line.
     * The process variable is reloaded and unset until none is left.
     */
	private boolean removeAssociatedProcessVariable()
	{
		IMANComponentBOMLine[] pvOjects;
		// Repeats until no process variable is left; a null or empty result, including after a
		// load error, ends the loop.
		while((pvOjects = loadPVObjects()) != null)
		{
			if(pvOjects.length == 0)	break;
		
			for(int i=0 ; i < pvOjects.length ; i++)
			{
				try 
				{
					// unsetSignalPvariable takes no argument; the array has at most one entry, so
					// this runs at most once per pass.
					primaryBLComp.unsetSignalPvariable();
					successFlag = true;
				}
				catch (Exception e) 
				{
					MessageBox.post(e, reg.getString("signalRelation.TITLE"));
					successFlag = false;
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * This method removes the relationship of the current relation type between the primary signal and the secondary lines.
	 */
	private boolean removeAssociatedSystems()
	{
		IMANComponentBOMLine seconBLComps[] = new IMANComponentBOMLine[ secondaryBLComps.length ];
		for (int i=0; i < secondaryBLComps.length; i++)
        {
			seconBLComps[i] = (IMANComponentBOMLine)secondaryBLComps[i];
        }
		
		try
		{
			primaryBLComp.unsetAssociatedSystems(seconBLComps, relationType);
			successFlag = true;
		}
		catch (Exception e)
		{
			// Only IMANException is reported; other exceptions fall through to return true with
			// successFlag unchanged.
			if (e instanceof IMANException)
			{
				MessageBox.post(e.toString(), ((IMANException)e).getDetailsMessage(), reg.getString("signalRelation.TITLE"), MessageBox.ERROR);
				successFlag = false;
				return false;
			}
		}
		return true;
	}
	
	/**
	 * To know if the operation was success
	 * @return boolean <code>successFlag</code>.
	 */
	public boolean getSuccessFlag()
	{
		// Only meaningful after executeOperation; stays false before then and for unsupported
		// relation types.
		return successFlag;
	}
	
    /**
     * This method loads the process variable of the primary signal line when the relation type is "pvariable".
     * @return array with the loaded process variable, or null if none.
     */
    private IMANComponentBOMLine[] loadPVObjects()
    { 
    	// For any relation type other than "pvariable" this returns null, which ends the caller's
    	// loop.
    	IMANComponentBOMLine[] pvObjects = null;
    	try
    	{
    		if(relationType.compareTo("pvariable") == 0)
    			pvObjects = getAssociatedProcessVariable();
    	} catch (Exception e) { MessageBox.post(e, reg.getString("signalRelation.TITLE")); }
    	return pvObjects;
    }
	
	/**
	 * This method gets the process variable line associated with this signal line if there is one.
	 * @return IMANComponentBOMLine[] 
	 */
	private IMANComponentBOMLine[] getAssociatedProcessVariable() 
	{
		IMANComponentBOMLine pvObject = null;
		IMANComponentBOMLine[] pvObjects = null;
		try
		{
			// A failure is posted and then treated as no process variable, so null is returned.
			pvObject = primaryBLComp.askSignalPvariable();
		} catch (Exception e) { MessageBox.post(e, reg.getString("signalRelation.TITLE")); }
		if (pvObject != null) 
		{
			pvObjects = new IMANComponentBOMLine[1];
			pvObjects[0] = pvObject;
		}
		return pvObjects;
	}
}
