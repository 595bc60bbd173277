/*
 * Callback that receives a table and the query conditions that autofiltering applied to it.
 */
package com.velnerix.iman.common.table;

import com.velnerix.aif.common.QueryCondition;
import com.velnerix.iman.common.IMANTable;

/**
 * Interface for reporting autofilter events
 */
public interface AutoFilterListener
{
	void	autoFiltered(IMANTable table, QueryCondition[] conditions);
}
