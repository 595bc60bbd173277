/*
 * Implements the terminal's Query command over saved query components. executeOperation routes on
 * the first argument to extent, execute, find or describe. Extent stores every query it lists as
 * terminal variables named qry0, qry1 and so on. Execute and describe later fetch those variables
 * by name to run or inspect them. Both print their findings one line at a time and return a short
 * completion message, which executeOperation prints last.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANQueryClause;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.log.Debug;

import java.util.Vector;

public class QueryOperation extends AbstractTerminalOperation
{
	private IMANTerminal terminal = null;
	private IMANSession session = null;
	private String[] args = null;
	
	
	public QueryOperation(IMANTerminal t)
    {
		terminal = t;
		session = terminal.getSession();
    }

	//////////////////////////////////////////////////////////////////////////////	
	// QueryOperation implementation
	//////////////////////////////////////////////////////////////////////////////
    public void setArguments(String[] a) { args = a;}
	
  
    public String getName() { return "Query";}

    public String getDescription() 
    {
        return "Performs Query capabilities, i.e. QUERY [FIND name | EXTENT | " +
		"EXECUTE key name value name value .. .. | DESCribe key].";        
    }
  
    public void executeOperation() throws Exception
    {
               
		String result = null;	
        session.setStatus("Processing " + getName() + "... Operation.");



		// With no arguments at all, only the requirement text is printed.
		if ( args == null )
		{
			result = getName() + " requires [FIND name | EXTENT | " +
			"EXECUTE key name value name value .. .. | DESCribe key].";
		}
		else
		{
			// The keyword is lowercased so that startsWith("desc") below accepts "DESCribe",
			// "desc" or "describe". The equalsIgnoreCase checks would match without it.
			String type = args[0].toLowerCase();
		

		    // Extent and execute are tested before the length check. "Query extent" therefore
		    // works with one argument, and execute does its own argument checking.
		    if ( type.equalsIgnoreCase("extent") )
			{

				result = performQueryExtent();
			}
			else
				if ( type.equalsIgnoreCase("execute") )
			   {

					result = performQueryExecute(args);

				}

			else
				if ( args.length < 2 )
				{
					result = "Useage: " + getName() + " ... QUERY [FIND name " +
					"| EXTENT | EXECUTE key name value name value .. .. | DESCribe key].";
				}
				else 
				{
					// The second argument is the query name for find or the variable name for
					// describe, for example "Query desc qry0".
					String name = args[1];
					if ( type.equalsIgnoreCase("FIND") 	)
						result = performQueryFind(name);
		
					else
						if ( type.startsWith("desc")	)
						result = performQueryDescribe(name);
				}
		}        
				
		terminal.println( result );
     	session.setStatus("Finished Processing " + getName() + " Operation.");		
    }
 //	//////////////////////////////////////////////////////////////////////////////	
	// QueryOperation Extent Methods
	//////////////////////////////////////////////////////////////////////////////

	public String performQueryExtent()
	{
		String resultStr = null;
		IMANComponent component = null;
		try 
		{
		   // Queries are reached through the type component registered as "ImanQuery". Its extent
		   // lists all queries of that type.
		   IMANComponentQueryType queryType =(IMANComponentQueryType) session.getTypeComponent("ImanQuery");	
   		   IMANComponent[] list = queryType.extent();
   		   
		   for (int i = 0; i < list.length; i++)
		   {
				component = list[i];
				// Each query is stored under "qry" plus its index. Three queries become qry0, qry1
				// and qry2, which are the names execute and describe expect.
				terminal.setVariable("qry"+i,component);								
		   }
		   resultStr = "QRY_extent completed and added components to list";
		}
		catch (IMANException ie) {	 	  	 	
	  	 	 terminal.println(ie.toString());
	  	 	 Debug.printStackTrace(ie);
		}
		return resultStr;		
			
	}
	//////////////////////////////////////////////////////////////////////////////	
	// QueryOperation Execute Methods
	//////////////////////////////////////////////////////////////////////////////

	public String performQueryExecute(String[] queryArgs)
	{
		String resultStr = null;
		Object variable = null;		
		
		
		// At least three arguments are needed for the lookup (keyword, variable, first attribute).
		// With fewer, variable stays null and the method returns null without running anything.
		if ( args.length > 2 && terminal.containsVariableKey(args[1].toLowerCase()) )
					variable = terminal.getVariable(args[1].toLowerCase());
		 	

		//Put the 2..n name/references into separate arrays...
	    Vector listNameRefs = new Vector();
	    Vector listValues = new Vector();
	    String attrName = "";
	    String attrVal = "";
	    // Arguments from index 2 onward are read as name/value pairs. For example, "execute qry0
	    // Name foo Owner bob" gives names {Name, Owner} and values {foo, bob}. With an odd count
	    // such as "execute qry0 Name", the method returns the mismatch message.
	    for (int i = 2; i < args.length; i += 2)
	    {
			attrName = args[i];
						
			listNameRefs.addElement(attrName);
			if ( i + 1 < args.length )
				attrVal = args[i+1];
			else
				return "Mismatch in name/value pairs";
			
			listValues.addElement(attrVal);			
	    }
	    
	   // The two arrays stay the same length and in the same order, because each loop pass adds
	   // one name and one value together.
	   String[] names = new String[listNameRefs.size()];
	   String[] values = new String[listValues.size()];
	   for (int j = 0; j < listNameRefs.size(); j++ )
	   {
		   names[j] = (String) listNameRefs.elementAt(j);
		   values[j] = (String) listValues.elementAt(j);
	   }
	   		 
		// If the variable is missing or is not a query component, nothing runs and the method
		// returns null. The pair checks above still apply first.
		if (variable instanceof IMANComponentQuery) 
		{
			
			try 
			{
			
		      IMANComponentQuery qryCom = (IMANComponentQuery) variable;
			  IMANComponent[] list = qryCom.execute(names,values);
			  IMANComponent returnedComponent = null;
			  for (int i = 0; i < list.length; i++)
			  {
				returnedComponent = list[i];
				String queryName = returnedComponent.toString();
				// Each match is printed as its string form followed by its owning_user property.
				String objectOwner =returnedComponent.getProperty( "owning_user");
				terminal.println(queryName + " Owner: " + objectOwner );						
			  }
			  resultStr = "QRY_execute completed";
			}
			catch (IMANException ie)
			{
				terminal.println(ie.toString());
			}
		}

		return resultStr;		
			
	}
	//////////////////////////////////////////////////////////////////////////////	
	// QueryOperation Describe Methods
	//////////////////////////////////////////////////////////////////////////////
	 
	public String performQueryDescribe(String name)
	{
		String resultStr = null;
		Object variable = null;		
		
		
		// The name is looked up exactly as typed. Execute, by contrast, lowercases its variable
		// name before the lookup.
		if ( name  != null && terminal.containsVariableKey(name) )
					variable = terminal.getVariable(name);
		 	
		if (variable instanceof IMANComponentQuery) 
		{
			
			try 
			{
		      IMANComponentQuery queryComp = (IMANComponentQuery) variable;
			  IMANQueryClause[] qryClauses = queryComp.describe();
			  IMANQueryClause qryAttr = null;
			  for (int i = 0; i < qryClauses.length; i++)
			  {
				qryAttr = qryClauses[i];
				String queryName =qryAttr.getUserEntryName();
				// Clauses with no user entry name fall back to their attribute name, so every
				// printed line has a label.
				if ( queryName == null || queryName.length() == 0 )
					queryName = qryAttr.getAttributeName();
				String lovName = qryAttr.getLOVName();
				String defaultVal = qryAttr.getDefaultValue();
				terminal.println(queryName + " = " + defaultVal + "; Has LOV = " + lovName );						
			  }
			  resultStr = "QRY_describe completed";
			}
			
			catch (IMANException ie) {	 	  	 	
		  	 	 terminal.println(ie.toString());
		  	 	 Debug.printStackTrace(ie);
			}
		}

		return resultStr;		
			
	}
	//////////////////////////////////////////////////////////////////////////////	
	// QueryOperation Find Methods
	//////////////////////////////////////////////////////////////////////////////
	public String performQueryFind(String name)
	{
		String resultStr = null;
		IMANComponent component = null;
		try 
		{
		   if (name == null )
				return "QUERY FIND ...Requires a query name";
			
		   IMANComponentQueryType queryType =(IMANComponentQueryType) session.getTypeComponent("ImanQuery");	
		   // The found component is cast to IMANComponentQuery for printing. The exception is
		   // printed and traced as in extent, leaving the result null.
		   component = queryType.find(name);
		   terminal.println("Found " + ((IMANComponentQuery) component).toString());
		   resultStr = "QRY_find completed";
		}
		  catch (IMANException ie) {	 	  	 	
	  	 	 terminal.println(ie.toString());
	  	 	 Debug.printStackTrace(ie);
		}
		return resultStr;		
			
	}

}
