package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 *  Convenience  class  for  getting  field  values that are of
 *  SearchCriteriaSavedQueryType.
 */
public class IMANComponentSearchCriteriaSavedQuery extends IMANComponentSearchCriteria
{

    /**
     *  Returns  the  user  field  named "query_name" from this aliased search 
     *  criteria saved query component instance.
     *
     *  @return the query name
     *
     *  @throws IMANException if a communication or other error occurs               
     *
     */
    public String getQueryName() throws IMANException 
    {
        // Journaling runs only while active. getUid() is called for the journal only in that case.
        if (Journal.assertActive()) 
        {    
            Journal.startMethod("IMANComponentSearchCriteriaSavedQuery.getQueryName");
            Journal.parameterIn(getUid());     
            Journal.parameterIn(this);
            Journal.endParameter();    
        }
        
        // Requires componentType to be an IMANComponentSearchCriteriaSavedQueryType, else
        // ClassCastException. Each call delegates to the type without caching the result.
        String retValue = ((IMANComponentSearchCriteriaSavedQueryType)componentType).getQueryName(this);
        
        if (Journal.assertActive()) 
        {
            Journal.returnValue("Get Query Name", retValue);  
            Journal.endMethod();
        }
        
        return retValue;
    }
    /**
     *  Returns  the  user  field  named "entries" from this aliased search 
     *  criteria saved query component instance.
     *
     *  @return the query entries
     *
     *  @throws IMANException if a communication or other error occurs               
     *
     */
    public String[] getEntries() throws IMANException 
    {
        if (Journal.assertActive()) 
        {    
            Journal.startMethod("IMANComponentSearchCriteriaSavedQuery.getEntries");
            Journal.parameterIn(getUid());     
            Journal.parameterIn(this);
            Journal.endParameter();    
        }
        
        // "entries" and "values" come from separate calls through the type. Each array is fetched
        // fresh on every call.
        String[] retValue = ((IMANComponentSearchCriteriaSavedQueryType)componentType).getEntries(this);
        
        if (Journal.assertActive()) 
        {
            Journal.returnValue("Get Entries", retValue);  
            Journal.endMethod();
        }
        return retValue;
    }
	/**
     *  Returns  the  user  field  named "values" from this aliased search 
     *  criteria saved query component instance.
     *
     *  @return the query values
     *
     *  @throws IMANException if a communication or other error occurs               
     *
     */
    public String[] getValues() throws IMANException 
    {
        if (Journal.assertActive()) 
        {    
            Journal.startMethod("IMANComponentSearchCriteriaSavedQuery.getValues");
            Journal.parameterIn(getUid());     
            Journal.parameterIn(this);
            Journal.endParameter();    
        }
        
        // Same cast requirement as getQueryName. The returned array is passed through unchanged.
        String[] retValue = ((IMANComponentSearchCriteriaSavedQueryType)componentType).getValues(this);
        
        if (Journal.assertActive()) 
        {
            Journal.returnValue("Get Values", retValue);  
            Journal.endMethod();
        }
        return retValue;
    }

}
