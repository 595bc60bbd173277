/*
 * Client-side query component whose public methods each forward to the type object, passing the
 * query itself. The type object is the inherited componentType, cast to IMANComponentQueryType.
 * When the journal is active, each call is wrapped in journal entries recording its arguments and
 * result. The methods form families: execute returns components, getExecuteResults returns an
 * AIFComponentContext array, and getExecuteResultsList returns an IMANComponentContextList. Tuple
 * variants take an int array of limits. Further methods describe clauses, count matches, set where
 * the query runs, and set up or put away a BOM window. No per-instance state is kept here, so the
 * order of calls is up to the type.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.log.Journal;

/** Class for Query components
  */

public class IMANComponentQuery extends IMANComponent
{

	/**
	 * Property names read through getProperty; query_name also serves as the display string, as
	 * set in the constructor.
	 */
	public static String PROP_QUERY_NAME = "query_name";
	public static String PROP_QUERY_CLASS = "query_class";
	public static String PROP_QUERY_FLAG  = "query_flag";

	/**
	*  StringProperty constants for Query flags.
	*/
	public static String QRY_DOMAIN_LOCAL  = "0";
	public static String QRY_DOMAIN_REMOTE = "1";
	public static String QRY_RUN_BY_USER_EXIT = "8";
	public static String QRY_RUN_BY_USER_QUERY = "16";
	public static String QRY_RUN_BY_KEYWORD_SEARCH = "24";
	public static String QRY_RUN_BY_EINT_QUERY = "32";
	public static String QRY_RUN_BY_BOM_REP = "40";
	public static String QRY_RUN_BY_USAGEWC = "48";

	/**
	* Integer constants identifying place where the query is run.
	*/
	public final static short ENUM_QRY_RUN_BY_USER_EXIT = 1;
	/**
	 * Short codes for setWhereRun, separate from the string flag values above; they widen to its
	 * int parameter.
	 */
	public final static short ENUM_QRY_RUN_BY_EINT_EXIT = 4;

	public static String ADHOC_ICSCLASS_ENTRY = "$IMAN_classification";

	public IMANComponentQuery()
	{
		super();
		// Makes toString show the query_name property instead of the default display property.
		setToStringProperty(PROP_QUERY_NAME);
	}


	public IMANComponent[]  execute(String[] entries_in, String[] values_in)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.execute");
			Journal.parameterArrayIn(entries_in);
			Journal.parameterArrayIn(values_in);
			Journal.endParameter();
		}
		// The cast throws ClassCastException if componentType is not a query type. The arrays are
		// passed on without any null or length check.
		IMANComponent[] answer = ((IMANComponentQueryType)componentType).execute(this, entries_in, values_in);
		if (Journal.assertActive())
		{
			Journal.returnValueArray("QueryResults", answer);
			Journal.endMethod();
		}
		return answer;
	}

	public AIFComponentContext[]	getExecuteResults(String[] entries_in, String[] values_in)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.getExecuteResults");
			Journal.parameterArrayIn(entries_in);
			Journal.parameterArrayIn(values_in);
			Journal.endParameter();
		}
		// Runs the same search as execute, but the type returns each hit wrapped in an
		// AIFComponentContext.
		AIFComponentContext[] answer = ((IMANComponentQueryType)componentType).getExecuteResults(this, entries_in, values_in);
		if (Journal.assertActive())
		{
			Journal.returnValueArray("QueryResults", answer);
			Journal.endMethod();
		}
		return answer;
	}

	public IMANComponentContextList getExecuteResultsList(String[] entries_in, String[] values_in)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.getExecuteResultsList");
			Journal.parameterArrayIn(entries_in);
			Journal.parameterArrayIn(values_in);
			Journal.endParameter();
		}
		// Same search again, with the results gathered into an IMANComponentContextList rather
		// than an array.
		IMANComponentContextList answer = ((IMANComponentQueryType)componentType).getExecuteResultsList(this, entries_in, values_in);
		if (Journal.assertActive())
		{
			Journal.returnValue("QueryResults", answer);
			Journal.endMethod();
		}
		return answer;
	}

	/***
		Executes a query using previous query results.
		@param	entries_in	String array of entry name strings
		@param	values_in	String array of entry values
		@param	prev_comps_in : IMANComponent array of previous query results
		@return : IMANComponent array query results
	**/
	public IMANComponent[]  execute(String[] entries_in, String[] values_in, IMANComponent[] prev_comps_in)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.execute");
			Journal.parameterArrayIn(entries_in);
			Journal.parameterArrayIn(values_in);
			Journal.parameterArrayIn(prev_comps_in);
			Journal.endParameter();
		}
		// prev_comps_in is forwarded unchanged, and the type uses it as the earlier result set
		// this run builds on.
		IMANComponent[] answer = ((IMANComponentQueryType)componentType).execute(this, entries_in, values_in, prev_comps_in);
		if (Journal.assertActive())
		{
			Journal.returnValueArray("QueryResults", answer);
			Journal.endMethod();
		}
		return answer;
	}

	/*** Executes a query using previous query results and returns the result
          in AIFComponentContext array format.
		@param	entries_in	String array of entry name strings
		@param	values_in	String array of entry values
		@param	prev_comps_in : IMANComponent array of previous query results
		@return : AIFComponentContext array query results

	**/
	public AIFComponentContext[]	getExecuteResults(String[] entries_in, String[] values_in, IMANComponent[] prev_comps_in)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.getExecuteResults");
			Journal.parameterArrayIn(entries_in);
			Journal.parameterArrayIn(values_in);
			Journal.parameterArrayIn(prev_comps_in);
			Journal.endParameter();
		}
		// Context-array form of the search over previous results; it also journals prev_comps_in.
		AIFComponentContext[] answer = ((IMANComponentQueryType)componentType).getExecuteResults(this, entries_in, values_in, prev_comps_in);
		if (Journal.assertActive())
		{
			Journal.returnValueArray("QueryResults", answer);
			Journal.endMethod();
		}
		return answer;
	}

	/*** Executes a query using previous query results and returns the result
          in IMANComponentContextList format.
		@param	entries_in	String array of entry name strings
		@param	values_in	String array of entry values
		@param	prev_comps_in : IMANComponent array of previous query results
		@return : IMANComponentContextList query results

	**/
	public IMANComponentContextList getExecuteResultsList(String[] entries_in, String[] values_in, IMANComponent[] prev_comps_in)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.getExecuteResultsList");
			Journal.parameterArrayIn(entries_in);
			Journal.parameterArrayIn(values_in);
			Journal.parameterArrayIn(prev_comps_in);
			Journal.endParameter();
		}
		// List form of the search over previous results, forwarded with all three arrays.
		IMANComponentContextList answer = ((IMANComponentQueryType)componentType).getExecuteResultsList(this, entries_in, values_in, prev_comps_in);
		if (Journal.assertActive())
		{
			Journal.returnValue("QueryResults", answer);
			Journal.endMethod();
		}
		return answer;
	}

	/*** Executes the query and returns the result
          in IMANComponentContextList format.
		@return : IMANComponentContextList query results
	**/
	public IMANComponentContextList getExecuteResultsList(String[] prevValues_in, String[] classNames_in, String[] labels_in)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.getExecuteResultsList");
			Journal.parameterArrayIn(prevValues_in);
			Journal.parameterArrayIn(classNames_in);
			Journal.parameterArrayIn(labels_in);
			Journal.endParameter();
		}
		// Here all three arrays are strings: previous values, class names and labels. A call whose
		// third argument is a bare null matches both this overload and the IMANComponent[] one, so
		// it will not compile without a cast.
		IMANComponentContextList answer = ((IMANComponentQueryType)componentType).getExecuteResultsList(this, prevValues_in, classNames_in, labels_in);
		if (Journal.assertActive())
		{
			Journal.returnValue("QueryResults", answer);
			Journal.endMethod();
		}
		return answer;
	}	

	public IMANComponent[]  execute_tuples(String[] entries_in, String[] values_in, int[] limits_in)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.execute");
			Journal.parameterArrayIn(entries_in);
			Journal.parameterArrayIn(values_in);
			Journal.endParameter();
		}
		// limits_in goes to the type alongside entries and values, but only the entries and values
		// are journalled.
		IMANComponent[] answer = ((IMANComponentQueryType)componentType).execute_tuples(this, entries_in, values_in, limits_in);
		if (Journal.assertActive())
		{
			Journal.returnValueArray("QueryResults", answer);
			Journal.endMethod();
		}
		return answer;
	}

	public String[]  execute_tuples_noload(String[] entries_in, String[] values_in, int[] limits_in)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.execute");
			Journal.parameterArrayIn(entries_in);
			Journal.parameterArrayIn(values_in);
			Journal.endParameter();
		}
		// Returns the result UIDs as strings from execute_tuples_noload_uids instead of loaded
		// components.
		String[] answer = ((IMANComponentQueryType)componentType).execute_tuples_noload_uids(this, entries_in, values_in, limits_in);
		if (Journal.assertActive())
		{
			Journal.returnValueArray("QueryResults", answer);
			Journal.endMethod();
		}
		return answer;
	}

	public IMANComponent[]  execute_tuples(String[] entries_in, String[] values_in, IMANComponent[] prev_comps_in, int[] limits_in)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.execute");
			Journal.parameterArrayIn(entries_in);
			Journal.parameterArrayIn(values_in);
			Journal.endParameter();
		}
		// Tuple search over previous results given as components.
		IMANComponent[] answer = ((IMANComponentQueryType)componentType).execute_tuples(this, entries_in, values_in, prev_comps_in, limits_in);
		if (Journal.assertActive())
		{
			Journal.returnValueArray("QueryResults", answer);
			Journal.endMethod();
		}
		return answer;
	}

	public String[]  execute_tuples_noload(String[] entries_in, String[] values_in, String[] prev_comps_in, int[] limits_in)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.execute");
			Journal.parameterArrayIn(entries_in);
			Journal.parameterArrayIn(values_in);
			Journal.endParameter();
		}
		// Here the previous results are passed as a String array rather than components, and the
		// call goes to the UID-returning type method.
		String[] answer = ((IMANComponentQueryType)componentType).execute_tuples_noload_uids(this, entries_in, values_in, prev_comps_in, limits_in);
		if (Journal.assertActive())
		{
			Journal.returnValueArray("QueryResults", answer);
			Journal.endMethod();
		}
		return answer;
	}

	/**
	* Description of the query clauses in which the query runs.
	* @returns clauses of type IMANQueryClause
	*/
   public IMANQueryClause[] describe() throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.describe");
			Journal.endParameter();
		}
		// Returns the clauses the type reports for this query; the journal records them as
		// QueryClauses.
		IMANQueryClause[] answer =  ((IMANComponentQueryType)componentType).describe(this);
		if (Journal.assertActive())
		{
			Journal.returnValueArray("QueryClauses", answer);
			Journal.endMethod();
		}
		return answer;
	}


	public IMANQueryClause[] describe( boolean makePrefValue ) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.describe");
			Journal.endParameter();
		}
		// makePrefValue is forwarded to the type, but the journal does not record it.
		IMANQueryClause[] answer =  ((IMANComponentQueryType)componentType).describe(this, makePrefValue);
		if (Journal.assertActive())
		{
			Journal.returnValueArray("QueryClauses", answer);
			Journal.endMethod();
		}
		return answer;
	}


	public String[] getSortPrefNames()  throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.getSortPrefNames");
			Journal.endParameter();
		}
		// Names of the sort preferences, as the type reports them for this query.
		String[] answer =  ((IMANComponentQueryType)componentType).getSortPrefNames(this);
		if (Journal.assertActive())
		{
			Journal.returnValueArray("PrefNames", answer);
			Journal.endMethod();
		}
		return answer;
	}


	/***
	     Counts the number of objects matching the query conditions.

		  @param   entries  Query clause entry names
		  @param   values   Query clause entry values

		  @return An integer count of the number of objects returned by query.

		**/
	public int count(String[] entries, String[] values)  throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.count");
			Journal.parameterArrayIn(entries);
			Journal.parameterArrayIn(values);
			Journal.endParameter();
		}
		// The count comes straight from the type; the query only wraps it for the journal.
		int answer =  ((IMANComponentQueryType)componentType).count(this, entries, values);
		if (Journal.assertActive())
		{
			Journal.returnValue("NumberOfQueryResults",  answer);
			Journal.endMethod();
		}
		return answer;
	}


	/***
	     Sets where the query is run.

		  @param   where_run	where the query is run

		**/
	public void setWhereRun(int where_run)  throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.setWhereRun");
			// where_run is journalled as an int; the ENUM_QRY_RUN_BY_* shorts can be passed
			// directly.
			Journal.parameterIn(where_run);
			Journal.endParameter();
		}
		((IMANComponentQueryType)componentType).setWhereRun(this, where_run);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}



	public void setUpBomWindow(IMANComponentBOMWindow	bwl)
	 throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.setUpBomWindow");
			// The window is handed to the type with this query; putAwayBomWindow is the matching
			// call below.
			Journal.parameterIn(bwl);
			Journal.endParameter();
		}

		((IMANComponentQueryType)componentType).setUpBomWindow(this, bwl);
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}

	}

	public void setTopLine(IMANComponentItemRevision item_rev, IMANComponentViewType view_type)
			throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.setTopLine");
			Journal.parameterIn(item_rev);
			Journal.parameterIn(view_type);
			Journal.endParameter();
		}
		((IMANComponentQueryType)componentType).setTopLine(this, item_rev, view_type);

		if (Journal.assertActive())
        {
			// No value comes back, so the journal records a fixed "OK".
			Journal.returnValue("IMANComponents", "OK");
			Journal.endMethod();
		}
	}

	public IMANComponentContextList getSearchElements(int query_length, String entry_value, StringBuffer err_txt)
			  throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentQuery.setTopLine");
			Journal.parameterIn(query_length);
			Journal.parameterIn(entry_value);
			Journal.endParameter();
		}
		// err_txt is passed to the type unchanged; the journal records query_length and
		// entry_value but not the buffer.
		IMANComponentContextList result =   ((IMANComponentQueryType)componentType).getSearchElements(this, query_length, entry_value, err_txt);

		if (Journal.assertActive())
		{
			Journal.returnValue("IMANComponentContextList", result);
			Journal.endMethod();
		}
		return result;
	}


	public void putAwayBomWindow() 	    throws IMANException
	{
		if (Journal.assertActive())
		{
			// Takes no arguments; the type is given only this query.
			Journal.startMethod("IMANComponentQueryType.putAwayBomWindow");
			Journal.endParameter();
		}
		((IMANComponentQueryType)componentType).putAwayBomWindow(this);
		if (Journal.assertActive())
		{
            Journal.returnValue("IMANComponents", "OK");
            Journal.endMethod();
		}
	}


}
