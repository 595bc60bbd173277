/*
 * Builds query clauses from a list of attribute name strings rather than from a stored query.
 * Clauses are built lazily on the first getQueryClauses call and then cached until new names are
 * set.
 */
package com.velnerix.iman.find;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANQueryClause;

/**
 * Query implementer that represents the occurrence notes table data.
 */          
public class OccurrenceNotesQuery implements QueryInterface
{
	IMANQueryClause[] clauses = null;
    String[] mappedAttributeStrings = null;

	/**
	 * Constructor
	 */
	public OccurrenceNotesQuery()
	{
	}

	/**
	 * Constructor that sets the attribute names
	 */
	public OccurrenceNotesQuery(String[] mappedAttributeStrings)
	{
      setAttributeNames(mappedAttributeStrings);
	}

    /**
	 * Sets the attribute names
     */
    public void setAttributeNames(String[] mappedAttributeStrings)
    {
    	this.mappedAttributeStrings = mappedAttributeStrings;
    	// Dropping the cache makes the next getQueryClauses call rebuild from the new names.
    	this.clauses = null;
	}

 	/**
 	 * Returns query clauses.
 	 */
	public IMANQueryClause[] getQueryClauses()
	{
    	if (clauses != null)
      		return clauses;

        // With no names set, nothing is cached, so a later call can still build clauses once names
        // arrive.
        if (mappedAttributeStrings == null)
        {
           	System.out.println("MappedAttributesString is null");
     		return null;
        }

        clauses = new IMANQueryClause[mappedAttributeStrings.length];
        for (int i = 0; i < mappedAttributeStrings.length; i++)
        {
            // Each name fills three name slots of its clause, with "=" and empty strings
            // elsewhere; names {"A","B"} give two clauses.
            clauses[i] = new IMANQueryClause(null , mappedAttributeStrings[i],
                              mappedAttributeStrings[i] , mappedAttributeStrings[i],
                              "" , "=" , "" , IMANComponent.NULLUID,
                              0 , 0 , 0);
        }

		return clauses;
	}

 	/**
 	 * Returns an array of attribute names.
 	 */
	public String[] getAttributeNames()
	{
        // Reads only clauses already built by getQueryClauses and returns null until then.
        if (clauses == null)
      		return null;

        String[] tmpAttribs = new String[clauses.length];

        for (int i = 0; i < clauses.length; i++)
            tmpAttribs[i] = clauses[i].getAttributeName();

        return tmpAttribs;
	}
}
