package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * The IMANComponentAliasList represents an AliasList
 * This object provides functionality to add/remove members.
 */

public class IMANComponentAliasList extends IMANComponent
{
    // List Properties
    public final static String PROP_ALIASLIST_NAME =            "alName";

    /**
     * toString() shows the "alName" property, so each list prints as its name.
     */
    public IMANComponentAliasList()
    {
        // set the property to use for representing the object as a string.
        setToStringProperty(PROP_ALIASLIST_NAME);
    }    

    /**
     * Add list members to this Alias List
     * 
     * @param	members 	The members to add.
     * @exception   IMANException   Thrown if an error occurs.
     */

    public void addMembers(String [] members) throws IMANException
    {
		// The type object sends the change to the server and clears the cached "listOfMembers"
		// value only when that call succeeds.
		if (Journal.assertActive())
		{
		Journal.startMethod("IMANComponentAliasList.addMembers");
		Journal.parameterArrayIn(members);
		Journal.endParameter();
		}
		((IMANComponentAliasListType) componentType).addMembers(this,members);
		if (Journal.assertActive())
		{
		Journal.endMethod();
		}
    }
    /**
     * Remove list members from this Alias List
     * 
     * @param	members 	The members to remove.
     * @exception   IMANException   Thrown if an error occurs.
     */

    public void removeMembers(String [] members) throws IMANException
    {
		// Same as addMembers(): the cached member list is cleared only after the server accepts
		// the removal.
		if (Journal.assertActive())
		{
		Journal.startMethod("IMANComponentAliasList.removeMembers");
		Journal.parameterArrayIn(members);
		Journal.endParameter();
		}
		((IMANComponentAliasListType) componentType).removeMembers(this,members);
		if (Journal.assertActive())
		{
		Journal.endMethod();
		}
    }
    
}
