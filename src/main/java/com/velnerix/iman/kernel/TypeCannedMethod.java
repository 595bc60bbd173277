package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.tagSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * One canned method attached to a type, message and action, plus a snapshot of its configured
 * flag, execution sequence and option values. The added, removed and modified checks compare the
 * current values against that snapshot. The snapshot is taken in the constructors and again by
 * updateCannedMethod.
 */
public class TypeCannedMethod implements Comparable
{
	private	IMANSession session;
	
    private	String		typeName;
    private	String		msgName;
    private	int			actionType;
    private	String		methodName;
	//Name of the canned method

    private	String   cannedMethodUid = IMANComponent.NULLUID;
	// Execution sequence for the canned method.
	private int executionSequence;
	
	/**
	 * The original* fields make up that snapshot; only the constructors and updateCannedMethod
	 * write them.
	 */
	private int originalExecSeq;
		
	/**
	 * Indexed [row][column]. isCannedMethodModified reads every row using that row's own column
	 * count.
	 */
	private String[][] methodOptionValues;  
	//Method details values associated with methodOptions.

	private String[][] originalMethodOptionValues;  
	//Method details values associated with methodOptions.

	private String[] methodOptions;     
	//Method details for the execution of the canned method.
	
	private boolean isMandatoryDetails[];
	// An array of information which lists what method options have mandatory values

	private String[] methodOptionQueryNames;
	// An array of query names to be executed for each method option
	private String[] methodOptionQueryResultAttrNames;
	// An array attribute names to look for in the results of the query for each method option
	
	private boolean isConfigured;
	private boolean originalIsConfigured;

    public TypeCannedMethod()
    {
    }
    /**
     *	Constructor for the TypeCannedMethod object.
     */
    public TypeCannedMethod( IMANSession session,String	typeName,
							 String	msgName,
                             int    actionType,
                             String methodName,
                             String methodOptions[],
                             boolean isMandatoryDetails[],
                             String methodOptionQueryNames[],
                             String methodOptionQueryResultAttrNames[],
                             boolean isConfigured, int cannedMethodId, 
							 int executionSequence, String methodOptionValues[][]  )
	{
		if( Journal.assertActive() )
        {
            Journal.startMethod( "TypeCannedMethod.TypeCannedMethod" );
            Journal.parameterIn( session );
            Journal.parameterIn( typeName );
            Journal.parameterIn( msgName );
            Journal.parameterIn( actionType );
            Journal.parameterIn( methodName );
            Journal.parameterIn( methodOptions );
            Journal.parameterIn( isMandatoryDetails );
            Journal.parameterIn( methodOptionQueryNames );
            Journal.parameterIn( methodOptionQueryResultAttrNames );
            Journal.parameterIn( isConfigured );
            Journal.parameterIn( cannedMethodId );
            Journal.parameterIn( executionSequence );
			if (methodOptionValues != null)
			{
				for (int i =0; i < methodOptionValues.length; i++)
				{ 
					Journal.parameterArrayIn( methodOptionValues[i] );
				}
			}	
            Journal.parameterIn( methodOptionValues );
            Journal.endParameter();
        }
		// The integer tag goes through the session stub to get a uid. The array holds one tag, so
		// the uid is element 0 of the result.
		uidSeqValue_uHolder uidHolderOut = new uidSeqValue_uHolder();
		int[] tags = {0};
		tags[0] = cannedMethodId;
		String cannedMethodUIDString = IMANComponent.NULLUID;
		try
		{
			// If the conversion throws, the error is only printed and construction goes on,
			// leaving cannedMethodUid as NULLUID.
			session.getSessionStub().convertTagsToUids(tags,uidHolderOut);
			String[] tempUids = SequenceHelper.toUidArray(uidHolderOut.value, session.getServerEncodingName() );
			cannedMethodUIDString = tempUids[0];
		}
		catch(ICCTException e)
		{
			Debug.printStackTrace( e );
            e.printStackTrace();
		}
		catch(UnsupportedEncodingException e)
		{
			Debug.printStackTrace( e );
            e.printStackTrace();
		}
		catch(IMANException e)
		{
			Debug.printStackTrace( e );
            e.printStackTrace();
		}
		catch(Exception e)
		{
			Debug.printStackTrace( e );
            e.printStackTrace();
		}
		this.session            = session;
        this.typeName           = typeName;
        this.msgName			= msgName;
        this.actionType         = actionType;
        this.methodName         = methodName;
        this.methodOptions      = methodOptions;
        this.isMandatoryDetails = isMandatoryDetails;
        this.methodOptionQueryNames     = methodOptionQueryNames;
        this.methodOptionQueryResultAttrNames = methodOptionQueryResultAttrNames;
        this.cannedMethodUid    = cannedMethodUIDString;
        this.isConfigured       = isConfigured;
        this.executionSequence  = executionSequence;
		this.methodOptionValues = methodOptionValues;
		
		// The snapshot holds the same array reference as the current values, not a copy. Edits
		// made inside the array from getMethodOptionValues are therefore not seen as
		// modifications. Only setMethodOptionValues with a different array is detected.
		originalIsConfigured = this.isConfigured;
		originalExecSeq      = this.executionSequence;
		originalMethodOptionValues =   this.methodOptionValues;

       if( Journal.assertActive() )
       {
           Journal.returnValue( "Created TypeCannedMethod", this );
           Journal.endMethod();
       }

 
	}

    /**
     * Takes the uid directly, so no server conversion is done here.
     */
    public TypeCannedMethod( IMANSession session,String	typeName,
							 String	msgName,
                             int    actionType,
                             String methodName,
                             String methodOptions[],
                             boolean isMandatoryDetails[],
                             String methodOptionQueryNames[],
                             String methodOptionQueryResultAttrNames[],
                             boolean isConfigured, String cannedMethodUids,
							 int executionSequence, String methodOptionValues[][]  )
	{
		if( Journal.assertActive() )
        {
            Journal.startMethod( "TypeCannedMethod.TypeCannedMethod" );
            Journal.parameterIn( session );
            Journal.parameterIn( typeName );
            Journal.parameterIn( msgName );
            Journal.parameterIn( actionType );
            Journal.parameterIn( methodName );
            Journal.parameterIn( methodOptions );
            Journal.parameterIn( isMandatoryDetails );
            Journal.parameterIn( methodOptionQueryNames );
            Journal.parameterIn( methodOptionQueryResultAttrNames );
            Journal.parameterIn( isConfigured );
            Journal.parameterIn( cannedMethodUids );
            Journal.parameterIn( executionSequence );
			if (methodOptionValues != null)
			{
				for (int i =0; i < methodOptionValues.length; i++)
				{ 
					Journal.parameterArrayIn( methodOptionValues[i] );
				}
			}	
            Journal.parameterIn( methodOptionValues );
            Journal.endParameter();
        }
		this.session            = session;
        this.typeName           = typeName;
        this.msgName			= msgName;
        this.actionType         = actionType;
        this.methodName         = methodName;
        this.methodOptions      = methodOptions;
        this.isMandatoryDetails = isMandatoryDetails;
        this.methodOptionQueryNames     = methodOptionQueryNames;
        this.methodOptionQueryResultAttrNames = methodOptionQueryResultAttrNames;
        this.cannedMethodUid    = cannedMethodUids;
        this.isConfigured       = isConfigured;
        this.executionSequence  = executionSequence;
		this.methodOptionValues = methodOptionValues;
		
		originalIsConfigured = this.isConfigured;
		originalExecSeq      = this.executionSequence;
		originalMethodOptionValues =   this.methodOptionValues;

   
       if( Journal.assertActive() )
       {
           Journal.returnValue( "Created TypeCannedMethod", this );
           Journal.endMethod();
       }


	}
	
    /**
     *	Gets the session attribute of the TypeCannedMethod object
     *
     *@return			The session value
     */
    public IMANSession getSession()
    {
        return session;
    }
    
    /**
     *	Gets the typeName attribute of the TypeCannedMethod object.
     */
    
    public String getTypeName()
    {
        return typeName;
    }
	
	/**
     *Gets the Message Name attribute of the TypeCannedMethod object.
     */
	
    public String getMessageName()
    {
        return msgName;
    }
    
    /**
     * Gets the Action Type attribute of the TypeCannedMethod object.
     */
    
    public int getActionType()
    {
        return actionType;
    }
    
    /**
     *	Gets the methodName attribute of the TypeCannedMethod object.
     */
    public String getMethodName()
    {
     //Return the type canned method name  
        return methodName;
    }
    
    /**
     *Gets the methodOptions attribute of the TypeCannedMethod object.
     */
    public String[] getMethodOptions()
    {
        return methodOptions;
    }
    
    /**
     *	Gets the isMandatoryDetails attribute of the TypeCannedMethod object.
     */
    public boolean[] getMethodOptionsMandatoryDetails()
    {
        return isMandatoryDetails;
    }
    
    /**
     *	Gets the methodOptionQueryNames attribute of the TypeCannedMethod object.
     */
    public String[] getMethodOptionQueryNames()
    {
        return methodOptionQueryNames;
        
    }
    
    /**
     *	Gets the methodOptionQueryResultAttrNames attribute of the TypeCannedMethod object.
     */
    public String[] getMethodOptionQueryResultAttrNames()
    {
        return methodOptionQueryResultAttrNames;
    }

    /**
     *	Gets the cannedMethodAdded attribute of the TypeCannedMethod object.
     */
    public boolean isCannedMethodAdded()
    {
		boolean added = false;
		// Added means configured now but not when the snapshot was taken.
		if ( isConfigured && (!originalIsConfigured)) 
		{
			added = true;
		}
		else
		{
			added = false;
		}
		return added;
    }

    /**
     *	Gets the cannedMethodRemoved attribute of the TypeCannedMethod object.
     */
    public boolean isCannedMethodRemoved()
    {
		boolean removed = false;
		// Removed means configured in the snapshot but not now.
		if ( (!isConfigured) && (originalIsConfigured)) 
		{
			removed = true;
		}
		else
		{
			removed = false;
		}
		return removed;
    }
    
    /**
     *	Determines whether the TypeCannedMethod object is modified.
     *
     *	 checks the Execution Sequence and MethodOption Values from original
     */
    public boolean isCannedMethodModified()
    {
		boolean modified = false;
		
		// A sequence change counts as modified even for an unconfigured method.
		if (executionSequence != originalExecSeq)
		{
			return true;
		}
			
		// Option values are not compared for unconfigured methods.
		if ( !isConfigured() )
		{
			return modified;
		}
			
		int origLength= 0;
		int methodLength= 0;
		
		if (originalMethodOptionValues != null)
			origLength = originalMethodOptionValues.length;
		
		if (methodOptionValues != null)
			methodLength = methodOptionValues.length;
	
	    // A null array and an empty array both count as length 0, so they compare equal.
	    if (methodLength != origLength)
			return true;
  
      		// The lengths match so start with primary index and check each subcolumn value

	   int nPrimaryValues = methodLength;
	   // Both sides have zero rows here, so nothing changed.
	   if (nPrimaryValues == 0)
	   	return false;

		
		// Rows of differing widths, and null rows or entries on only one side, count as modified.
		for (int outerVal = 0; outerVal < nPrimaryValues; outerVal++)
		{
			if (methodOptionValues[outerVal] == null || originalMethodOptionValues[outerVal] == null)
			{
				if (methodOptionValues[outerVal] != originalMethodOptionValues[outerVal])
					return true;
				continue;
			}
			int nColumns = methodOptionValues[outerVal].length;
			if (nColumns != originalMethodOptionValues[outerVal].length)
				return true;
			for (int innerVal = 0; innerVal < nColumns; innerVal++)
			{
				String value = methodOptionValues[outerVal][innerVal];
				String origValue = originalMethodOptionValues[outerVal][innerVal];
				if (value == null ? origValue != null : (origValue == null || value.compareTo(origValue) != 0))
				{
					return true;
				}
			} // For the inner values
		} // For each method option
		return modified;
	}

    /**
     *	Gets the isConfigured attribute of the TypeCannedMethod object.
     */
    public boolean isConfigured()
    {
        return isConfigured;
    }
    
    /**
     *	Sets the boolean value (true/false) for isConfigured.
     *
     *@param	isConfigured     Is Configured
     */
    public void setConfigured( boolean isConfigured )
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod( "TypeCannedMethod.setConfigured" );
            Journal.parameterIn( isConfigured );
            Journal.endParameter();
        }
        this.isConfigured = isConfigured;
        
        
        if( Journal.assertActive() )
        {
            Journal.returnValue( "TypeCannedMethod.isConfigured", this.isConfigured);
            Journal.endMethod();
        }
    }
    
    /**
     * Gets the cannedMethodUid attribute of the TypeCannedMethod object.
     */
    public String getCannedMethodUid()
    {
		return cannedMethodUid;
    }

    /**
     * Gets the tag of the canned method, converted from its uid.
     */
    public int getCannedMethodTag()
    {
		// Converts the stored uid back to a tag through the session stub. If the conversion fails,
		// the error is printed and 0 is returned, since the result array starts as {0}.
		tagSeqValue_uHolder uidHolderOut = new tagSeqValue_uHolder();
		String[] tempUid = new String[1];
		tempUid[0] = cannedMethodUid;	
		int[] active_cannedMethodTags = new int[1];
		
		try
		{
			session.getSessionStub().convertUidsToTags(SequenceHelper.toByteSequenceArray(tempUid, session.getServerEncodingName() ),uidHolderOut);
			active_cannedMethodTags = uidHolderOut.value.seqValue();
			
		}
		catch(ICCTException e)
		{
			Debug.printStackTrace( e );
            e.printStackTrace();
		}
		catch(UnsupportedEncodingException e)
		{
			Debug.printStackTrace( e );
            e.printStackTrace();
		}
		catch(IMANException e)
		{
			Debug.printStackTrace( e );
            e.printStackTrace();
		}
		catch(Exception e)
		{
			Debug.printStackTrace( e );
            e.printStackTrace();
		}
		
		return active_cannedMethodTags[0];
    }
    
    /**
     *	Sets the Canned Method uid for adding to the execution sequence for single object.
     *
     *
     *@param	cannedMethodUid     Method Uid
     */
    protected void setCannedMethodUid( String cannedMethodUid )
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod( "TypeCannedMethod.setCannedMethodUid" );
            Journal.parameterIn( cannedMethodUid );
            Journal.endParameter();
        }
		// NULLUID is null, so these == tests are null checks. A real uid is set only over
		// NULLUID. An empty or NULLUID argument resets a set uid to NULLUID.
		// Replacing one real uid with another has no effect.
		if( this.cannedMethodUid      == IMANComponent.NULLUID &&
			cannedMethodUid  !=  IMANComponent.NULLUID && cannedMethodUid.length() > 0)
		{
			this.cannedMethodUid  = cannedMethodUid;
		}
		else
		{
			if ( (this.cannedMethodUid  !=  IMANComponent.NULLUID) &&
				 (cannedMethodUid      == IMANComponent.NULLUID || cannedMethodUid.length() == 0 ) )
			{ 
				 this.cannedMethodUid = IMANComponent.NULLUID;
			}		 	
		} 

        if( Journal.assertActive() )
        {
            Journal.returnValue( "TypeCannedMethod.cannedMethodUid", this.cannedMethodUid);
            Journal.endMethod();
        }
    }

    /**
     *	Gets the executionSequence attribute of the TypeCannedMethod object
     */
    public int getExecutionSequence()
    {
        return executionSequence;
    }
    
    /**
     *	Sets the execution sequence attribute of the TypeCannedMethod object
     *
     *@param	seq         Execution sequence
     */
    public void setExecutionSequence( int seq )
    {
		if( Journal.assertActive() )
        {
            Journal.startMethod( "TypeCannedMethod.setExecutionSequence" );
            Journal.parameterIn( seq );
            Journal.endParameter();
        }        
			executionSequence = seq;
		
        if( Journal.assertActive() )
        {
            Journal.returnValue( "TypeCannedMethod.executionSequence", this.executionSequence);
            Journal.endMethod();
        }
    }

    /**
     *	Gets the methodOptionValues attribute of the TypeCannedMethod object.
     */
    public String[][] getMethodOptionValues()
    {
        return methodOptionValues;    
    }

    /**
     *	Sets the methodOptionValues attribute of the TypeCannedMethod object.
     *
     *@param	methodOptionValues     Method option values
     */
    public void setMethodOptionValues( String methodOptionValues[][] )
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod( "TypeCannedMethod.setMethodOptionValues" );
			if (methodOptionValues != null)
			{
				for (int i =0; i < methodOptionValues.length; i++)
				{ 
					Journal.parameterArrayIn( methodOptionValues[i] );
				}
			}	
            Journal.endParameter();
        }
        this.methodOptionValues = methodOptionValues;

        if( Journal.assertActive() )
        {
			if (this.methodOptionValues != null)
			{
				for (int i =0; i < this.methodOptionValues.length; i++)
				{ 
					Journal.returnValueArray( "TypeCannedMethod.methodOptionValues", this.methodOptionValues[i] );
				}
			}	
            Journal.endMethod();
        }
    }

    /**
	 * Returns the method name of the TypeCannedMethod object.
     */
    public String toString()
    {
		return methodName;
    }
	
	 /**
     * Reset the values to the 'Original' attributes of the TypeCannedMethod object.
     */
    public void updateCannedMethod()
	{
		// Call this once the current values are saved, so that added, removed and modified all
		// report false until the next change.
		originalExecSeq = executionSequence;
		originalIsConfigured = isConfigured;
		originalMethodOptionValues = methodOptionValues;
	}

 	/**
     * determines if the TypeCannedMethod object has any mandatory values
     */
    public boolean hasMandatoryOptions()
	{
     // isMandatoryDetails must be non-null. An empty array gives false.
     for (int i = 0; i < isMandatoryDetails.length; i++)
        {
            if (isMandatoryDetails[i])
                return true;
        }

		return false;
	}
    
    /**
     * Compares 2 TypeCannedMethod objects
     */
    public int compareTo( Object o2 )
	{
        int value = 0;
        
        if( !( o2 instanceof TypeCannedMethod ) )
        {
            value = 1;
        }

        TypeCannedMethod c = ( TypeCannedMethod )o2;
            
          // Configured methods sort before unconfigured ones. Configured methods are ordered by
          // ascending execution sequence, then by method name. Unconfigured methods are ordered by
          // method name only, which comes from toString.
          if( isConfigured() && !( c.isConfigured() ) )
                value = -1;
          else if( !( isConfigured() ) && c.isConfigured() )
                value = 1;
          else if( !( isConfigured() ) )
                value = toString().compareTo( c.toString() );
          else
          {
                int seq1 = getExecutionSequence();
                int seq2 = c.getExecutionSequence();
                
                if( seq1 > seq2 )
                    value = 1;
                else if( seq1 < seq2 )
                    value = -1;
                else
                    value = toString().compareTo( c.toString() );
          }
        
        return value;
    }	
}
