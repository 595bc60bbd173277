package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * Java wrapper class for an IMAN CC Object.
 *<br><br>
 * This class provides methods to interact with a single 
 * IMAN component of type "ICCTCCObject".
 *<br><br>
 *Refer to the TeamCenter documentation for a thorough
 *discussion regarding the functionality of this component.
 * 
 * @see com.velnerix.iman.kernel.IMANComponentCCObjectType#create create
 */
public class IMANComponentCCObject extends IMANComponent
{

	/**
	* Saves the CCObject to the new name and revision 
	* identified in the arguments.<br>
	*@param name	    	The name of the new object.
	*@param rev_id	The revision id of the new object.
	*@return A new IMANComponentCCObject will be returned.
	*@exception  IMANException  Thrown if an error occurs during execution.
	*/

	public IMANComponentCCObject saveAs(String name, String rev_id) throws IMANException
	{
		// Only name is journaled, not rev_id.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentCCObject.saveAs");
			Journal.parameterIn(name);
			Journal.endParameter();
		}

		// componentType must be an IMANComponentCCObjectType or this cast throws
		// ClassCastException; the result is a separate component looked up by the uid the server
		// returns.
		IMANComponentCCObject imancomcapobj = ((IMANComponentCCObjectType)componentType).saveAs(this, name, rev_id);

		if (Journal.assertActive()) 
		{
			Journal.returnValue("saveAs CCObject", imancomcapobj);
			Journal.endMethod();
		}
		return imancomcapobj;
	}

}
