package com.velnerix.iman.find;

import com.velnerix.iman.kernel.IMANQueryClause;

/**
 * Common interface for query implementers
 * that allows another consumer to treat each implementer
 * as the same type.
 */
public interface QueryInterface
{
	/**
	 * Returns an array of query clauses that defines
	 * the query.
	 * @return  Array of query clauses
	 */
	public IMANQueryClause[] getQueryClauses();
}
