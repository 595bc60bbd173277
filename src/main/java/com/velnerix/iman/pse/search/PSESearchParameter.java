package com.velnerix.iman.pse.search;

import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.common.findwithproperties.IMANAdhocQueryClause;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANException;

/**
 * This class defines the search parameters.
 *
 */
public class PSESearchParameter
{
    // private data members
    private String             name             = null;
    private String             opr              = null;
    private String             value            = null;
    private String             icsClass         = null;
    private IMANClass          icsClassComp     = null;
    private ICSProperty        icsProp          = null;
    private IMANAdhocQueryClause adhocQryClause  = null;
    
    private int                noOfUncts;
    private int [ ]            uncts            = null;
    private String[ ]          unctValues       = null;

    private IMANComponentQuery savedQuery       = null;   
    private String []          savedQueryClauseNames  = null;
    private String []          savedQueryClauseValues = null;

    // defines the content of this object
    public static final int PSESearchParameter_VOID             = 0x0000;
    /**
     * Each flag is a separate bit, so several combine with | into type and are tested with &. A
     * getter works only when its bit is set.
     */
    public static final int PSESearchParameter_NAME             = 0x0001;
    public static final int PSESearchParameter_OPERATOR         = 0x0002;
    public static final int PSESearchParameter_VALUE            = 0x0004;
    public static final int PSESearchParameter_INCLASS          = 0x0008;
    public static final int PSESearchParameter_SAVEDQUERY       = 0x0010;
    public static final int PSESearchParameter_SAVEDQUERYCLAUSENAMES  = 0x0020;
    public static final int PSESearchParameter_SAVEDQUERYCLAUSEVALUES = 0x0040;
    public static final int PSESearchParameter_MAPPEDATTRIBUTES = 0x0080;
    
    /**
     * Bits are only ever added: every setter and setType OR into type, and nothing here clears a
     * bit, so a getter that once worked keeps working. A set bit means the field was assigned, not
     * that it is non-null.
     */
    private int type = PSESearchParameter_VOID;

    /**
     * Creates an empty PSESearchParameter.
     * Performs initialization.
     */
    public PSESearchParameter( )
    {
    // The chained constructors call this() first and set their flags afterwards, so this reset to
    // VOID cannot wipe the flags they add.
    name = null;
    opr = null;
    value = null;
    icsClass = null;
    type = PSESearchParameter_VOID;
    }

    public PSESearchParameter( final String name, final String opr, final String value, final String icsClass )
    {
        // Chains through the (name, opr, value) and (name, opr) constructors down to the
        // no-argument one, leaving NAME, OPERATOR, VALUE and INCLASS set.
        this( name, opr, value );
        setICSClassID( icsClass );
    }

    public PSESearchParameter( final String name, final String opr, final String value )
    {
        this( name, opr );
        setValue( value );
    }

    public PSESearchParameter( final IMANComponentQuery savedQuery,
                               final String []          savedQueryClauseNames,
                               final String []          savedQueryClauseValues )
    {
        // The arrays are stored as given, not copied, so later changes by the caller show through
        // the getters. Nothing checks that names and values have the same length.
        this.savedQuery             = savedQuery;
        this.savedQueryClauseNames  = savedQueryClauseNames;
        this.savedQueryClauseValues = savedQueryClauseValues;
        // type starts at VOID from its field initializer, so only the three saved-query bits are
        // set. getName and the INCLASS getters throw for this object.
        type    |= PSESearchParameter_SAVEDQUERY;
        type    |= PSESearchParameter_SAVEDQUERYCLAUSENAMES;
        type    |= PSESearchParameter_SAVEDQUERYCLAUSEVALUES;
    }

    public PSESearchParameter( final String name, final String opr )
    {
        this( );
        setName( name );
        setOperator( opr );
    }

    /**
     * Creates a new PSESearchParameter.
     * Performs initialization.
     * @param icsClass       the name of the ICS Class.
     * @param icsProperty    the classification property.
     */
    public PSESearchParameter( final String icsClass, final ICSProperty icsProperty )
    {
        this.icsClass = icsClass;
        this.icsProp = icsProperty;
        // NAME, OPERATOR and VALUE are set although name, opr and value stay null, so getName,
        // getOperator and getValue return null here instead of throwing. getICSClass and the unct
        // getters likewise return null or 0.
        type |= ( PSESearchParameter_NAME | PSESearchParameter_OPERATOR | PSESearchParameter_VALUE | PSESearchParameter_INCLASS );
    }

    /**
     * Creates a new PSESearchParameter.
     * Performs initialization.
     * @param icsClass       the name of the ICS Class.
     * @param noOfUncts      number of Unique Classification Numbers.
     * @param uncts          list of Unique Classification Numbers.
     * @param offset         offset of the first element.
     * @param uctValues      list of values for each Unique Classification Number.
     */
    public PSESearchParameter( final String   icsClass,
                               final int      noOfUncts,
                               final int []   uncts,
                               final int      offset,
                               final String[ ] uctValues )
    {
        this.icsClass  = icsClass;
        // noOfUncts is kept as given and not checked against the length of uncts or uctValues.
        this.noOfUncts = noOfUncts;
        this.uncts     = uncts;
        this.unctValues = uctValues;
        type |= ( PSESearchParameter_NAME | PSESearchParameter_OPERATOR | PSESearchParameter_VALUE | PSESearchParameter_INCLASS );
    }

    /**
     * Creates a new PSESearchParameter.
     * Performs initialization.
     * @param icsClass       the ICS Class.
     * @param noOfUncts      number of Unique Classification Numbers.
     * @param uncts          list of Unique Classification Numbers.
     * @param offset         offset of the first element.
     * @param uctValues      list of values for each Unique Classification Number.
     */
    public PSESearchParameter( final IMANClass   icsClass,
                               final int      noOfUncts,
                               final int []   uncts,
                               final int      offset,
                               final String[ ] uctValues )
    {
        // Only the class object is stored. getICSClassID derives the name from it on its first
        // call.
        this.icsClassComp  = icsClass;
        this.noOfUncts = noOfUncts;
        this.uncts     = uncts;
        this.unctValues = uctValues;
        type |= ( PSESearchParameter_NAME | PSESearchParameter_OPERATOR | PSESearchParameter_VALUE | PSESearchParameter_INCLASS );
    }
    
    /**
     * Creates a new PSESearchParameter.
     * Performs initialization.
     * @param value  the search value.
     */
    public PSESearchParameter( final String value )
    {
        this( );
        setValue( value );
    }

    /**
     * Gets the name.
     * @exception IMANException  <code>PSESearchParameter</code> does not
     *              have a name.
     * @return the name.
     */
    public String getName( ) throws IMANException
    {
        // Throws rather than returning null when the NAME bit is missing, so a caller can tell a
        // name never set from one set to null.
        if ( ( type & PSESearchParameter_NAME ) != 0 )
        {
            return name;
        } else
        {
            throw new IMANException( "PSESearchParameter.getName(): no name available (type=" + type + ")" );
        }
    }

    /**
     * Gets the operator.
     * @exception IMANException  <code>PSESearchParameter</code> does not
     *              have an operator.
     * @return the operator.
     */
    public String getOperator( ) throws IMANException
    {
        if ( ( type & PSESearchParameter_OPERATOR ) != 0 )
        {
            return opr;
        } else
        {
            throw new IMANException( "PSESearchParameter.getOperator(): no operator available (type=" + type + ")" );
        }
    }

    /**
     * Gets the value.
     * @exception IMANException  <code>PSESearchParameter</code> does not
     *              have a value.
     * @return the value.
     */
    public String getValue( ) throws IMANException
    {
        if ( ( type & PSESearchParameter_VALUE ) != 0 )
        {
            return value;
        } else
        {
            throw new IMANException( "PSESearchParameter.getValue(): no value available (type=" + type + ")" );
        }
    }

    /**
     * Gets the ICS Class name.
     * @exception IMANException  <code>PSESearchParameter</code> does not
     *              have a ICS Class name.
     * @return the value.
     */
    public String getICSClassID( ) throws IMANException
    {
        if ( ( type & PSESearchParameter_INCLASS ) != 0 )
        {
            // falls back to the name of the ICS Class object
            if ( icsClass == null &&
                 icsClassComp != null )
            {
                // The derived name is stored in icsClass, so later calls return it without asking
                // the class object again, even if setICSClass supplies another object afterwards.
                // A string ID set earlier always takes precedence over the object.
                icsClass = icsClassComp.getClassName();
            }
            return icsClass;
        } else
        {
            throw new IMANException( "PSESearchParameter.getICSClassID(): no ICS Class ID available (type=" + type + ")" );
        }
    }

    /**
     * Gets the ICS Class.
     * @exception IMANException  <code>PSESearchParameter</code> does not
     *              have a ICS Class.
     * @return the value.
     */
    public IMANClass getICSClass( ) throws IMANException
    {
        if ( ( type & PSESearchParameter_INCLASS ) != 0 )
        {
            // INCLASS covers the string ID, the class object and the property, so this returns
            // null when only the ID or the property was supplied.
            return icsClassComp;
        } else
        {
            throw new IMANException( "PSESearchParameter.getICSClassID(): no ICS Class ID available (type=" + type + ")" );
        }
    }
    
    /**
     * Gets the number of UNCTS.
     * @exception IMANException  <code>PSESearchParameter</code> does not
     *              have a number of UNCTS.
     * @return the value.
     */
    public int getNoOfUncts( ) throws IMANException
    {
        // The unct getters share the INCLASS bit, so on objects built from a class ID or a
        // property alone they return 0 or null rather than throwing.
        if ( ( type & PSESearchParameter_INCLASS ) != 0 )
        {
            return noOfUncts;
        } else
        {
            throw new IMANException( "PSESearchParameter.getNoOfUncts(): no Number of uncts available (type=" + type + ")" );
        }
    }
    
    /**
     * Gets the list of UNCTS (ICS Class name).
     * @exception IMANException  <code>PSESearchParameter</code> does not
     *              have a list of UNCTS.
     * @return the value.
     */
    public int[ ] getUncts( ) throws IMANException
    {
        if ( ( type & PSESearchParameter_INCLASS ) != 0 )
        {
            return uncts;
        } else
        {
            throw new IMANException( "PSESearchParameter.getUncts(): no uncts available (type=" + type + ")" );
        }
    }
    
    /**
     * Gets the values for the list of UNCTS (ICS Class name).
     * @exception IMANException  <code>PSESearchParameter</code> does not
     *              have a list of UNCTS.
     * @return the value.
     */
    public String[ ] getUnctValues( ) throws IMANException
    {
        if ( ( type & PSESearchParameter_INCLASS ) != 0 )
        {
            return unctValues;
        } else
        {
            throw new IMANException( "PSESearchParameter.getUnctValues(): no unct values available (type=" + type + ")" );
        }
    }

    /**
     * Gets the ICS property.
     * @exception IMANException  <code>PSESearchParameter</code> does not
     *              have a ICS Class and ICS property.
     * @return the ICS property.
     */
    public ICSProperty getICSProperty( ) throws IMANException
    {
        if ( ( type & PSESearchParameter_INCLASS ) != 0 )
        {
            return icsProp;
        } else
        {
            throw new IMANException( "PSESearchParameter.getICSClassID(): no ICS Property available (type=" + type + ")" );
        }
    }

    /**
     * Gets the search Saved Query.
     * @exception IMANException  <code>PSESearchParameter</code> does not
     *              have a Saved Query.
     * @return the Saved Query.
     */
    public IMANComponentQuery getSavedQuery( ) throws IMANException
    {
        if ( ( type & PSESearchParameter_SAVEDQUERY ) != 0 )
        {
            return savedQuery;
        } else
        {
            throw new IMANException( "PSESearchParameter.getSavedQuery(): no Saved Query information available (type=" + type + ")" );
        }
    }

    /**
     * Gets the names from a list of Clauses of the
     * search Saved Query.
     * @exception IMANException  <code>PSESearchParameter</code> does not
     *              have a list of Clauses of the Saved Query.
     * @return list of Clauses of the Saved Query.
     */
    public String [ ] getSavedQueryClauses( ) throws IMANException
    {
        if ( ( type & PSESearchParameter_SAVEDQUERYCLAUSENAMES ) != 0 )
        {
            // Returns the stored array itself, so edits to it change this parameter.
            return savedQueryClauseNames;
        } else
        {
            throw new IMANException( "PSESearchParameter.getSavedQueryClauses(): no Saved Query Clause information available (type=" + type + ")" );
        }
    }

    /**
     * Gets the values from a list of Clauses of the
     * search Saved Query.
     * @exception IMANException  <code>PSESearchParameter</code> does not
     *              have a list of Clause Values of the Saved Query.
     * @return list of Clause Values of the Saved Query.
     */
    public String [ ] getSavedQueryClauseValues( ) throws IMANException
    {
        if ( ( type & PSESearchParameter_SAVEDQUERYCLAUSEVALUES ) != 0 )
        {
            return savedQueryClauseValues;
        } else
        {
            throw new IMANException( "PSESearchParameter.getSavedQueryNames(): no Saved Query Clause Values information available (type=" + type + ")" );
        }
    }

    /**
     * Sets the name.
     * @param name  the name to set.
     */
    public void setName( final String name )
    {
        type |= PSESearchParameter_NAME;
        this.name = name;
    }

    /**
     * Sets the Operator.
     * @param opr  the operator to set.
     */
    public void setOperator( final String opr )
    {
        type |= PSESearchParameter_OPERATOR;
        this.opr = opr;
    }

    /**
     * Sets the search value.
     * @param value  the value to set.
     */
    public void setValue( final String value )
    {
        type |= PSESearchParameter_VALUE;
        this.value = value;
    }

    /**
     * Sets the ICS Class ID.
     * @param icsClass  the ICS class ID to set.
     */
    public void setICSClassID( final String icsClass )
    {
        type |= PSESearchParameter_INCLASS;
        this.icsClass = icsClass;
    }

    /**
     * Sets the ICS Class.
     * @param iCsClass  the ICS class to set.
     */
    public void setICSClass( final IMANClass iCsClass )
    {
        type |= PSESearchParameter_INCLASS;
        this.icsClassComp = iCsClass;
    }
    
    /**
     * Sets the ICS Property.
     * @param icsProperty  the ICS property to set.
     */
    public void setICSProperty( final ICSProperty icsProperty )
    {
        type |= PSESearchParameter_INCLASS;
        this.icsProp = icsProperty;
    }

    /**
     * Sets the search Adhoc Query Clause.
     * @param adhocQryClause  the value to set.
     */
    public void setAdhocQryClause( final IMANAdhocQueryClause adhocQryClause )
    {
        // Setting an adhoc clause also sets INCLASS, which unlocks getICSClassID, getICSProperty
        // and the unct getters as well.
        type |= PSESearchParameter_INCLASS;
        this.adhocQryClause = adhocQryClause;
    }
    
    /**
     * Gets the Adhoc Query Clause
     * @return  the Adhoc Query Clause
     */
    public IMANAdhocQueryClause getAdhocQryClause()
    {
        // No type bit is checked. This returns null until setAdhocQryClause is called.
        return this.adhocQryClause;
    }
    
    /**
     * Sets the search Saved Query.
     * @param query  the Saved Query to set.
     */
    public void setSavedQuery( final IMANComponentQuery query )
    {
        type |= PSESearchParameter_SAVEDQUERY;
        this.savedQuery = query;
    }

    /**
     * Sets the names from a list of Clauses of the
     * search Saved Query.
     * @param savedQueryClauseNames  list of Clauses of the Saved Query.
     */
    public void setSavedQueryClauseNames( final String [ ] savedQueryClauseNames )
    {
        type |= PSESearchParameter_SAVEDQUERYCLAUSENAMES;
        this.savedQueryClauseNames = savedQueryClauseNames;
    }

    /**
     * Sets the values from a list of Clauses of the
     * search Saved Query.
     * @param savedQueryClauseValues  the list of Clause Values of the Saved Query.
     */
    public void setSavedQueryClauseValues( final String [ ] savedQueryClauseValues )
    {
        type |= PSESearchParameter_SAVEDQUERYCLAUSEVALUES;
        this.savedQueryClauseValues = savedQueryClauseValues;
    }

    /**
     * Gets the PSESearchParameter current type.
     * @return the PSESearchParameter current type.
     */
    public int getType( )
    {
        return type;
    }

    /** Adds the given flags to the PSESearchParameter type.
     * @param type the PSESearchParameter type flags to add.
     */
    public void setType( final int type )
    {
        // Adds bits only. Passing VOID (0) changes nothing, and no call can clear a bit already
        // set.
        this.type |= type;
    }
}
