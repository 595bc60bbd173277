package com.velnerix.iman.find;

import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANQueryClause;

/**
 * Query implementer that takes its clauses from an IMAN query component.
 */          
public class ItemAttributesQuery implements QueryInterface
{
	//
	// Private data
	//
	private IMANComponentQuery query = null;
	private IMANQueryClause[] clauses = null;

	/**
	 * Constructor
	 * @param theArg IMANComponentQuery IMAN query component
	 */
	public ItemAttributesQuery(IMANComponentQuery theArg)
	{
		query = theArg;
	}

    /**
	 * Sets the component query
     */
    public void setIMANComponentQuery(IMANComponentQuery theArg)
    {
    	query = theArg;
    	clauses = null;
	}

 	/**
 	 * Returns query clauses.
 	 */
	public IMANQueryClause[] getQueryClauses()
	{
    	// Clauses are described once and cached; later calls return the cached array without
    	// asking the query again.
    	if (clauses != null)
      		return clauses;

		try 
		{
			clauses = query.describe();
		} 
		catch (IMANException theExcept) 
		{
	  		// On failure the trace is printed and null is returned, so nothing is cached and the
	  		// next call tries again.
	  		theExcept.printStackTrace();
 		}
		return clauses;
	}

 	/**
 	 * Returns an array of attribute names.
 	 */
	public String[] getAttributeNames()
	{
        // Null until getQueryClauses has filled the cache.
        if (clauses == null)
      		return null;

        String[] tmpAttribs = new String[clauses.length];
        
        for (int i = 0; i < clauses.length; i++)
            tmpAttribs[i] = clauses[i].getAttributeName();

        return tmpAttribs;
	}
}
