/*
 * Holds an attribute name and a user entry name for a query clause, with getters that log each
 * call to the Journal when it is active.
 */
package com.velnerix.iman.querybuilder;

import com.velnerix.iman.kernel.IMANComponentPff;
import com.velnerix.iman.kernel.log.Journal;

public class IMANPffClause
{
    /**
     * With the no-argument constructor, and no setters, both names stay null.
     */
    private String attributeName = null;
    private String userEntryName = null;
    
	/**
	 * Constructor.
	 */
    
	public IMANPffClause()
    {
       
    }
    
	public IMANPffClause( IMANComponentPff ipff, String attr, String usneName )
    {
        attributeName = attr;
        userEntryName = usneName;
    }

    public String getAttributeName()
    {
		// The Journal calls bracket the getter: start and end of parameters first, then the return
		// value and end of method, each only while assertActive is true.
		if( Journal.assertActive() )
		{
			Journal.startMethod("IMANPffClause.getAttributeName");
			Journal.endParameter();
		}
		
		if( Journal.assertActive() )
		{
			Journal.returnValue("attributeName", attributeName);
			Journal.endMethod();
		}

        return attributeName; 
    }
           
    public String getUserEntryName()
    {
		if( Journal.assertActive() )
		{
			Journal.startMethod("IMANPffClause.getUserEntryName");
			Journal.endParameter();
		}

		if( Journal.assertActive() )
		{
			Journal.returnValue("userEntryName", userEntryName);
			Journal.endMethod();
		}

        return userEntryName;
    }       
}
