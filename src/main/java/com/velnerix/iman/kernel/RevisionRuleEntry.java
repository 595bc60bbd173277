package com.velnerix.iman.kernel;

import java.util.Vector;

/**
 * A simple wrapper class for RevisionRuleType occurrence.
 * This acts as a pointer to the actual entry in the revision
 * rule. Hence modifications to the entries retrieved via this
 * class will propogate to the actual revision rula entry.
 */

public class RevisionRuleEntry {

	/**
	 * These are the type codes returned by getType. GROUPENTRY and GROUPITEMTYPEENTRY both count
	 * as group entries.
	 */
	public static final int WORKINGENTRY = 0;
	public static final int STATUSENTRY = 1;
	public static final int OVERRIDEENTRY = 2;
	public static final int DATEENTRY = 3;
	public static final int UNITNOENTRY = 4;
	public static final int GROUPENTRY = 5;
	public static final int PRECISEENTRY = 6;
	public static final int LATESTENTRY = 7;
	public static final int ENDITEMENTRY = 8;
	public static final int GROUPITEMTYPEENTRY = 9;
	
	/**
	 * RELEASED_DATE and CREATION_DATE share the value 0, so the value alone cannot tell them
	 * apart.
	 */
	public static final int RELEASED_DATE = 0;
    public static final int EFFECTIVE_DATE = 1;
    
    public static final int UNIT_NO = 2;
    public static final int CREATION_DATE = 0;

	public static final int ALPHANUMERIC = 1;
	public static final int NUMERIC = 2;
	public static final int ALPHAPLUSNO = 3;

    private IMANComponent comp; // Used to store the entry rule if applicable
    private IMANComponentRevisionRuleType rrt;
	private RevisionRuleEntry group = null;
    /**
     * Cached item type names. Null until getItemTypes or setItemTypes has run.
     */
    private String[] itemTypes = null;
    private int type;
    private boolean startGroup;
    private boolean endGroup;

	/**
	 * Return the component from which this entry is constructed.
	 */
	public IMANComponent getIMANComponent()
    {
		return comp;
	}

	/**
	 * Return whether this entry is used for grouping.
	 */
	public boolean isGroupEntry() {
		return type == GROUPENTRY || type == GROUPITEMTYPEENTRY;
	}

	/**
	 * Return the type of this RevisionRule entry.
	 */
	public int getType()
    {
		return type;
	}

	/**
	 * Return whether this entry closes an group.
	 */
	public boolean endGroup()
    {
		return endGroup;
	}

	/**
	 * Return whether this entry preceeds an group.
	 */
	public boolean startGroup()
    {
		return startGroup;
	}

	/**
	 * Return whether this entry is equal to another.
	 * RevisionRuleEntries are equal if their components have the same UID.
	 */
	public boolean equals(Object obj)
    {
		// Only the component UID is compared, so entries of different types or groups are equal
		// when they wrap the same component.
		return (obj instanceof RevisionRuleEntry) && getUid().equals(((RevisionRuleEntry) obj).getUid());
	}

	/**
	 * Return a hash code consistent with equals, based on the component UID.
	 */
	public int hashCode()
    {
		return getUid().hashCode();
	}

	/**
	 * Return the group that this entry belongs to.
	 * null is returned if not part of an group.
	 */
	public RevisionRuleEntry getGroup()
    {
		return group;
	}

    /**
     * Re-reads item_types from the server on every call and replaces the cache. Slots for
     * references that are neither ImanType nor ChangeTypeData stay null. Any exception is
     * swallowed.
     */
    public String[] getItemTypes()
    {
        /*
         *  gets the item type list of this rule entry
         */
        IMANComponent[] comps = null;
        Object property = null;
        try
        {
            IMANProperty p  = getIMANComponent().getIMANProperty("item_types");
            comps = p.getReferenceValueArray();
            // The cache is replaced before it is filled. A failure inside the loop returns a
            // partly filled array; a failure before this line returns the old cache.
            itemTypes = new String[comps.length];
            for (int j = 0; j < comps.length; j ++)
            {
            	String typeName = comps[j].getType();
            	if (typeName.equals("ImanType")){
                    property = comps[j];
                    itemTypes[j] = ((IMANComponentType)property).getTypeName();
            	}
            	else if (typeName.equals("ChangeTypeData")){
                    property = comps[j];
                    itemTypes[j] = ((IMANComponentChangeType)property).getProperty("name");
            	}
            }
        }
        catch(Exception e)
        {

        }
        return itemTypes;
    }

    /**
     * No server call is made. Returns null if item types were never loaded or set.
     */
    public String[] getItemTypeFromCache()
    {
        return itemTypes;
    }

    /**
     * Each name is first looked up as a type. If that fails it is matched by name against every
     * ChangeTypeData, and each match is added. A name that resolves to nothing is left out of the
     * stored references but stays in the cache.
     */
    public void setItemTypes(String[] types) throws IMANException
    {
    	IMANSession session = getIMANComponent().getIMANSession();
    	Vector v = new Vector();
        for (int i=0; i < types.length; i++) {
            IMANComponentType type = null;
        	try {
        		// A lookup exception is treated the same as "no such type".
        		type = session.getTypeComponent(types[i]);
        	}
        	catch(Exception e) {
           	}
        	if (type != null) {
        		v.add(type);
        	}
        	else
	            try
	            {
	                IMANComponentChangeTypeType ctt = (IMANComponentChangeTypeType)session.getTypeService().getTypeComponent("ChangeTypeData");
	                IMANComponent[] comps = ctt.extent();
	                if (comps != null) {
		                for (int j=0; j < comps.length; j++){
			                if (types[i].equals(comps[j].getProperty("name"))){
			                	v.add(comps[j]);
			                }
		                }
	                }
	            }
	            catch (IMANException iex) {
	            	iex.printStackTrace();
	            }
        }
        IMANComponent[] comps = new IMANComponent[v.size()];
        v.copyInto(comps);

        try
        {
        	getIMANComponent().getIMANProperty("item_types").setReferenceValueArray(comps);
        	// The cache takes the requested names only when the write above succeeded.
        	this.itemTypes = types;
        }
        catch (IMANException iex)
        {
        	throw iex;
        }
    }

	/**
	 * Return the entry text of this entry.
	 */
	public String toString()
    {
		try
        {
			return getEntryText();
		}
        catch(IMANException iex)
        {
			iex.printStackTrace();
		}
		// toString never throws; it returns this fallback text instead.
		return "Error obtaining entry text - Stack trace dumped";
	}

    public String getEntryText() throws IMANException
	{
        return comp.getProperty("entry_text");
    }
	
	/**
	 * Return the entries for this entry if it is a group entry.
	 */
	public RevisionRuleEntry[] getEntries() throws IMANException	{
		// An entry that is not a group returns an empty array, never null.
		if (isGroupEntry()) {
			RevisionRuleEntry[] entries = rrt.getGroupEntries(this);
			for (int i = 0; i < entries.length; i++)
            {
				// Links each child back to this group so that getGroup works on it.
				entries[i].group = this;
			}
			return entries;
		}
		return new RevisionRuleEntry[0];
	}

	/**
	 * Add an entry to this group entry.
	 * @exception IMANException if db error.
	 */
	public void addEntry(RevisionRuleEntry entry) throws IMANException
	{
		if (isGroupEntry())
        {
			// The server update runs first. If it throws, the entry's group link is left
			// unchanged.
			rrt.groupAddEntry(this, entry);
			entry.group = this;
		}
        else
        {
			throw new RuntimeException("Trying to add RevisionRule entry to non-group entry");
		}
	}

	/**
	 * Remove an entry from this group entry.
	 * @exception IMANException if db error.
	 */
	public void removeEntry(RevisionRuleEntry entry) throws IMANException
	{
		if (isGroupEntry())
        {
			rrt.groupRemoveEntry(this, entry);
			entry.group = null;
		}
        else
        {
			throw new RuntimeException("Trying to remove RevisionRule entry to non-group entry");
		}
	}

	String getUid()
    {
		return comp.getUid();
	}

	RevisionRuleEntry(IMANComponentRevisionRuleType rrt, IMANComponent comp, int type)
	{
		if (comp == null || rrt == null)
			throw new IllegalArgumentException("Cannot construct RevisionRuleEntry with null component or revision rule type");
		this.comp = comp;
		this.rrt = rrt;
		this.type = type;
        // Group item type entries load their item types up front, so getItemTypeFromCache is
        // filled after construction.
        if (getType() ==  GROUPITEMTYPEENTRY)
        {
        	getItemTypes();
        }
	}
	RevisionRuleEntry(RevisionRuleEntry group, IMANComponent comp, int type, boolean startGroup, boolean endGroup) {
		// The child shares its parent's revision rule type. group must not be null.
		this(group.rrt, comp, type);

		this.group = group;
		this.startGroup = startGroup;
		this.endGroup = endGroup;
	}


}
