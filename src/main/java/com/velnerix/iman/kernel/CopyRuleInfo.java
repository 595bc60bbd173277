package com.velnerix.iman.kernel;

public class CopyRuleInfo implements Comparable 
{
    public static int AS_REFERENCE = 1;
    public static int AS_OBJECT = 2;
    public static int NOT_COPY = 3;

    public static String SAVE_AS_OPERATION = "SaveAs";
    public static String REVISE_OPERATION = "Revise";
    /**
     * In compareTo, this value and a blank type both mean "any type".
     */
    public static String ALL_TYPES = "*"; 

    protected Object relation;
    protected Object type;
    protected boolean bRequired = false;
    protected boolean bInherited = false;   // rule was inherited

    public CopyRuleInfo( Object relation, Object type, boolean bRequired ) 
    {
	    this.relation = relation;
	    this.type = type;
        this.bRequired = bRequired;
    }

    public CopyRuleInfo( Object relation, Object type ) 
    {
        this( relation, type, false );
    }

    public void setRelation( Object relation ) 
    {
	    this.relation = relation;
    }

    public void setType( Object type ) 
    {
	    this.type = type;
    }

    public boolean isRequired()
    {
        return bRequired;
    }
    
    public Object getRelation() 
    {
        return relation;
    }

    public Object getType() 
    {
	    return type;
    }

    public void setRequired( boolean bReq )
    {
        this.bRequired = bReq;
    }

    public boolean isValid() 
    {
        return( ( relation != null ) && ( type != null ));
    }
      
    /**
     * This method returns string for output to UI
     */
    public String toString()
    {
        // Prints "Empty" only when relation and type are both null. The " : type" part is left out
        // when the type is null or blank, and a null relation with a type prints as "null : type".
        return ( relation == null && type == null ) ? "Empty" : ( relation + ( (  type != null && type.toString().trim().length() != 0 ) ? ( " : "  + type ) : ""));
    }

    /**
     * This method may be used to sort arrays
     * And does impose order of rules in the call.
     */
    public int compareTo( Object o )
    {
        int result = 1;
        if( o instanceof CopyRuleInfo )
        {
            result = getRelation().toString().trim().compareTo(((CopyRuleInfo)o).getRelation().toString().trim());
            if( result == 0 )
            {
                String rt = ((CopyRuleInfo)o).getType().toString().trim();
                String t = getType().toString().trim();                
                boolean bRTAll = getType().equals(ALL_TYPES) || ( t.length() == 0 );
                boolean bTAll = ( rt.length() == 0 ) || rt.equals(ALL_TYPES);
                if( bRTAll ) // means to get first
                {
                    result = 0;
                }
                else
                { // here we have getType() != "all"
                    if( bTAll ) // means o.getType() == "all"
                    {
                        result = 0;
                    }
                    else
                    {
                        result = t.compareTo( rt );
                    }
                }
            }
        }
        return result;
    }

    /**
     * This method is for use with arrays to check equivalence of rules
     * And does not impose order of rules in the call.
     */
    public int compareRules( Object o )
    {
        int result = 1;
        if( o instanceof CopyRuleInfo )
        {
            result = getRelation().toString().trim().compareTo(((CopyRuleInfo)o).getRelation().toString().trim());
            if( result == 0 )
            {
                String rt = ( (String)((CopyRuleInfo)o).getType() ).trim();
                result = getType().toString().trim().compareTo( rt );
            }
        }
        return result;
    }

    /**
     * This method is for use with arrays to check if CopyRuleInfo exist in array.
     */
    public boolean equals( Object o ) 
    {
        return ( compareTo( o ) == 0 );
    }

    public boolean isInherited()
    {
        return bInherited;
    }

    public void setInherited( boolean bInherited )
    {
        this.bInherited = bInherited;
    }
}
