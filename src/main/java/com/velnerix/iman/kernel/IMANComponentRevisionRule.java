package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;

import java.util.Date;

/**
 * A class representing persistent component of type RevisionRule.
 * <p>
 * By applying a RevisionRule to an ItemRevision configured revision, 
 * one of the revisions in the Item Revisions is returned.
 * <p>
 * A RevisionRule is persistent as a component in the database,
 * its type being the implicit functional type "RevisionRule"
 */
public class IMANComponentRevisionRule
                                      extends IMANComponent
{
	/** The last RevisionRuleEntries retrieved for this RevisionRule
	 * @see #getEntries()
	 */
	protected RevisionRuleEntry[] entries;

	// cached property values
	private Boolean userVisible = null;
	/**
	 * Null means the property has not been read yet; clearCache resets both cached flags to null.
	 */
	private Boolean isSuppressedRule = null;

    /**
     * Unit number value meaning that no unit number is set
     */
	public static final int NULL_UNIT_NUMBER = -1;


	/**
	 * There are no children or parents associated with this component.
	 * @return null
	 */
	public AIFComponentContext[] getChildren() throws IMANException
	{
		// Returns null rather than an empty array, so callers must check for null.
		return null;
	}

    /**
     * Determines the configured revision of an Item given this Revision Rule.
     *
     * @param itemRev the item for which to find the configured revision.
     * @return a RevRuleConfiguration object package
     */
	public RevRuleConfiguration configuredRevision(  IMANComponentItem itemRev)
	throws IMANException
    {
		// componentType must be an IMANComponentRevisionRuleType; all delegating methods here cast
		// it the same way.
		IMANComponentRevisionRuleType type = (IMANComponentRevisionRuleType) componentType;

		return type.configuredRevision( this, itemRev);
	}

	/**
	 * Creates and returns a copy of this IMANComponentRevisionRule with the specified name.
	 */
	public IMANComponentRevisionRule copy(  String name)	throws IMANException
	{
		IMANComponentRevisionRuleType type = (IMANComponentRevisionRuleType) componentType;
		return type.copy( this, name);
	}

	public void cloneInstance( IMANComponentRevisionRule subject )
	throws IMANException
	{
		IMANComponentRevisionRuleType type = (IMANComponentRevisionRuleType) componentType;
		type.cloneInstance( this, subject );
	}

	/**
	 * Returns true iff this rule contains an "Override" rule entry type (which overrides the IMAN folder)
	 */
	public boolean isOverrideDefined()
	{
		// getEntries asks the server again and overwrites the entries field; an IMANException
		// gives false, the same answer as having no override entry.
		try
		{
			RevisionRuleEntry[] entries = getEntries();
			for( int i = 0; i < entries.length; i++ )
			{
				// entry type 2 is the override entry
				if( entries[i].getType() == 2 )
					return true;
			}
		}
		catch ( IMANException e )
		// !!!??? Note that, here, we simply return false !!!???
		{
			return false;
		}
		return false;
	}


	/**
	 * Returns true iff this rule contains an "Override" rule entry type (which overrides the IMAN folder)
	 * and whose folder does not exist (or no override)
	 */
	public boolean isOverrideEmpty()
	{
		// True only when a type 2 entry has no related "folder"; a rule with no type 2 entry
		// returns false, and an IMANException also gives false.
		try
		{
			RevisionRuleEntry[] entries = getEntries();
			for( int i = 0; i < entries.length; i++ )
			{
				// entry type 2 is the override entry
				if( entries[i].getType() == 2 &&
					entries[i].getIMANComponent().getRelatedComponent( "folder" ) == null )
				{
					return true;
				}
			}
		}
		catch ( IMANException e )
		// !!!??? Note that, here, we simply return false !!!???
		{
			return false;
		}
		return false;
	}


	/** Determines if this is a user visible  rule. If it isn't it returns false. If it is it
	 * returns true and builds the cache.
	 */
	public boolean isUserVisible()
    throws IMANException
	{
		// Read once and cached; if getLogicalProperty throws, the cache stays null and the next
		// call reads again.
		if( userVisible == null )
			userVisible = ( getLogicalProperty( "user_visible" ) ) ? Boolean.TRUE : Boolean.FALSE;
		return userVisible.booleanValue();
	}

	/** Determines if this is a suppressed rule. If it isn't it returns false. If it is it
	 * returns true and builds the cache.
	 */
	public boolean isSuppressed()
    throws IMANException
	{
		// Cached the same way as userVisible.
		if( isSuppressedRule == null )
			isSuppressedRule = ( getLogicalProperty( "suppressed" ) ) ? Boolean.TRUE : Boolean.FALSE;
		return isSuppressedRule.booleanValue();
	}
	/**
	 * Returns a string with Date and Unit Information on Effectivity Rule
	 */
	public String toStringWithEffectivity()
	{
           // The result is toString() + " Effectivity: " + the text of every type 3 and type 4
           // entry, joined with no separator, e.g. "Latest Working Effectivity: Not Specified"
           // when there are none; null if entries cannot be read.
           String pat= " Effectivity: ";
           String pat2= "";
	try
	   {
		RevisionRuleEntry[] entries = getEntries();
               for( int i = 0; i < entries.length; i++ )
               {
		  // entry types 3 and 4 carry date and unit effectivity
		  if( entries[i].getType() == 3 )
			{
				pat2=pat2.concat(entries[i].toString());
			}
		  else if( entries[i].getType() == 4 )
			{
				pat2=pat2.concat(entries[i].toString());
			}
		}
	      if (pat2.length()==0)
                 { pat2=pat2.concat("Not Specified");}

		pat=toString()+pat+pat2;
		return pat;

	   }
		catch ( IMANException e )
	   {
			e.printStackTrace();
	   }
	   return null;
	}

	/**
	 * Plain value holder filled by the type; its constructor is package-private, so only this
	 * package builds it.
	 */
	public static class RevRuleEquivalenceInfo
	{
		public boolean verdict;
		public boolean hasDateEntry;
		public boolean today;
		public Date date;
		public boolean hasUnitNoEntry;
		public int unitNo;

		RevRuleEquivalenceInfo( boolean verdict, boolean hasDateEntry, boolean today, Date date,
								boolean hasUnitNoEntry, int unitNo
							  )
		{
			this.verdict = verdict;
			this.hasDateEntry = hasDateEntry;
			this.today = today;
			this.date = date;
			this.hasUnitNoEntry = hasUnitNoEntry;
			this.unitNo = unitNo;
		}

	}

	/**
	 * Used to determine if two Rules are equivalent, including the Date of Unit Entries
	 *
	 * Returns of RevRuleEquivalenceInfo indicating whether thios rules is functionally equivalent to the other,
	 *   plus information if the each rule has a Date and/or Unit Entry, and if the Date was a Today entry at the time
	 */
	public RevRuleEquivalenceInfo isEquivalentPlusDateAndOrUnitNo( IMANComponentRevisionRule otherRule )
	throws IMANException
    {
		IMANComponentRevisionRuleType type = (IMANComponentRevisionRuleType) componentType;
		return type.isEquivalentPlusDateAndOrUnitNo( this, otherRule);
	}

	/**
	 * Retrieve a all versions that make up this RevisionRule as an array of RevisionRuleEntry ojects
	 * <p>
	 * The retrieved entries are also kept in the entries field.
	 *
	 * @return all versions that make up this RevisionRule as an array of RevisionRuleEntry objects
	 */
	public RevisionRuleEntry[] getEntries()
	throws IMANException
    {
		IMANComponentRevisionRuleType type = (IMANComponentRevisionRuleType) componentType;
        // Each call fetches again and replaces the field; clearCache works on the array from the
        // last call.
        entries = type.getEntries( this);
		return entries;
    }

	/**
	 *  clear all cached properties and attributes
	 */
	public void clearCache()
	{
		userVisible = null;
		isSuppressedRule = null;
		// entries stays null until getEntries has been called, so before that only this rule's own
		// cache is cleared.
		if( entries != null )
		{
			for ( int i = 0; i < entries.length; i++ )
			{
				entries[i].getIMANComponent().clearCache();
			}
		}
		// The superclass cache is cleared after this rule's own fields and its entries.
		super.clearCache();
	}

	/**
	 * @return an array of IMANComponentRevisionRule reference objects for all the RevisionRules in the database
	 */
	public static IMANComponentRevisionRule[] listAllRules( IMANSession session )
	throws IMANException
    {
        // Every component returned must be an IMANComponentRevisionRule, or the cast below throws;
        // an empty extent gives an empty array.
        IMANComponent[] revisionRulesComponents = session.getTypeComponent( "RevisionRule" ).extent( true );
		IMANComponentRevisionRule[] revisionRules = new IMANComponentRevisionRule[revisionRulesComponents.length];
		for(int i = 0; i < revisionRulesComponents.length; i++)
		{
			revisionRules[i] = (IMANComponentRevisionRule)revisionRulesComponents[i];
		}
        return revisionRules;
    }

	public RevisionRuleEntry createEntry(int type)
	throws IMANException
	{
		return ((IMANComponentRevisionRuleType) componentType).createEntry(type);
	}
    public void addEntry( RevisionRuleEntry entry)
	throws IMANException
    {
		((IMANComponentRevisionRuleType) componentType).addEntry( this, entry);
    }
    // Replace an existing entry with another.
    public void replaceEntry( RevisionRuleEntry entry, RevisionRuleEntry newentry)
	throws IMANException
    {
		((IMANComponentRevisionRuleType) componentType).replaceEntry( this, entry, newentry);
    }
    public void insertEntry( RevisionRuleEntry insertentry, RevisionRuleEntry entry)
	throws IMANException
    {
		((IMANComponentRevisionRuleType) componentType).insertEntry( this, entry, insertentry);
    }
    public void removeEntry( RevisionRuleEntry entry)
	throws IMANException
    {
		((IMANComponentRevisionRuleType) componentType).removeEntry( this, entry);
    }
    public void moveUp( RevisionRuleEntry entry)
	throws IMANException
    {
		((IMANComponentRevisionRuleType) componentType).moveUp( this, entry);
    }
    public void moveDown( RevisionRuleEntry entry)
	throws IMANException
    {
		((IMANComponentRevisionRuleType) componentType).moveDown( this, entry);
    }
	public void setIntents(com.velnerix.iman.kernel.IMANComponent[] intents)
	throws com.velnerix.iman.kernel.IMANException
	{
		((IMANComponentRevisionRuleType) componentType).setIntents(this, intents);
	}

    void initialize( IMANComponentManager icm, String uid, String iclass )
		throws IMANException
	{
		super.initialize( icm, uid, iclass );
	}

    RevisionRuleEntry[] getGroupEntries(RevisionRuleEntry entry) throws IMANException
    {
		return ((IMANComponentRevisionRuleType) componentType).getGroupEntries( entry);
    }

    void groupAddEntry( RevisionRuleEntry groupay, RevisionRuleEntry entry)
	throws IMANException
    {
		((IMANComponentRevisionRuleType) componentType).groupAddEntry( groupay, entry);
    }

    void groupRemoveEntry( RevisionRuleEntry groupay, RevisionRuleEntry entry)
	throws IMANException
    {
		((IMANComponentRevisionRuleType) componentType).groupRemoveEntry( groupay, entry);
    }

    /**
     * Pairs the configured revision with the text the type returns to say how it was chosen; it is
     * built only inside this package.
     */
    public static class RevRuleConfiguration
    {
    	public IMANComponentItemRevision rev;
    	public String howConfigured;

		RevRuleConfiguration( IMANComponentItemRevision rev, String howConfigured )
		{
			this.rev = rev;
			this.howConfigured = howConfigured;
		}
	}

}
