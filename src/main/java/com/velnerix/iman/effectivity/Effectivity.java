package com.velnerix.iman.effectivity;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Client view of an effectivity component. A "seed" can also pack other effectivities with equal
 * range text and protection so they display as one.
 */
public class Effectivity 
{
	static String PACKED = null;
	static String PACKED_ERROR = null;
	static String PACKED_SEP = null;
	static String PACKED_ANON = null;
	static String PACKED_NULL_END_ITEM = null;
    /**
     * Display strings are loaded once, when the class is loaded.
     */
    static
    {
        Registry reg = Registry.getRegistry("com.velnerix.iman.effectivity.effectivity");
        PACKED = reg.getString("efftable.packedCell");
        PACKED_ERROR = reg.getString("efftable.packedError");
        PACKED_SEP = reg.getString("efftable.packedSeparator");
        PACKED_ANON = reg.getString("efftable.packedUnnamed");
        PACKED_NULL_END_ITEM = reg.getString("efftable.packedNullEndItem");
    }
	protected IMANComponent m_component = null;
    private ArrayList m_packedEffs = null;
	
	/**
	 * Greedy first fit: each later effectivity joins the first seed that accepts it, otherwise it
	 * becomes a new seed. Seeds keep input order. For example, ranges A, B, A give seeds [A (plus
	 * the third), B]. Arrays of 0 or 1 elements are returned unchanged. Seeds' packed lists are
	 * modified in place.
	 */
	static Effectivity[] pack(Effectivity[] effs)
	{
		if (effs.length <= 1)
		{
			return effs;
		}

		ArrayList packed = new ArrayList(); // list of effectivities that others are packed into
		Effectivity seedEff = effs[0];
		packed.add(seedEff); // use that as first seed for packing
		for (int i = 1; i < effs.length; i++)
		{
			Effectivity nextEff = effs[i];
			boolean isPacked = false;
			for (Iterator iter = packed.iterator(); iter.hasNext();)
			{
				Effectivity current = (Effectivity) iter.next();
				isPacked = current.pack(nextEff); 
				if (isPacked)
				{
					break; 
				}
			}
			if (!isPacked)
			{
				// not packable with any existing one -- becomes a new seed
				packed.add(nextEff);
			}
		}
		// convert the arraylist containing packed effectivities to array
		return (Effectivity[]) packed.toArray(new Effectivity[0]);
	}

	// Expand each packed effectivity, and return the complete list of effectivity objects
	static Effectivity[] unpack(Effectivity[] effs)
	{
		ArrayList expanded = new ArrayList();
		for (int i = 0; i < effs.length; i++)
		{
			ArrayList unpacked = effs[i].unpack();
			expanded.add(effs[i]);
			expanded.addAll(unpacked);
		}
		return (Effectivity[]) expanded.toArray(new Effectivity[0]);
	}

	// allowNull permits a null component
	Effectivity(IMANComponent comp, boolean allowNull) throws IMANException
	{
        if (!allowNull && comp == null)
        {
        	throw new IMANException("Internal error: cannot create Effectivity with null "
        			                 + "component");
        }
		m_component = comp;
        m_packedEffs = new ArrayList();
	}
	Effectivity(IMANComponent comp) throws IMANException
	{
		this(comp, false);
	}
	/**
	 * For a packed effectivity this tests the combined ID, so it is true when any member has a
	 * non-empty ID.
	 */
	boolean isShared()
	{
		String id = getId();
		return (id != null && id.length() > 0);
	}
	/**
	 * A plain effectivity returns its own ID. A packed one joins the distinct IDs with PACKED_SEP,
	 * own first, and shows empty IDs once as PACKED_ANON. For example, own "A" with members "B",
	 * "A" and "" gives "A", "B" and PACKED_ANON joined in that order. A read failure yields
	 * PACKED_ERROR instead of throwing.
	 */
	String getId()
	{
		if (m_component == null)
		{
			return "";
		}
		String id = "";
		try
		{
			id = m_component.getStringProperty("effectivity_id");
			
			Effectivity[] packedEffs = getPackedEffectivities();
			if (packedEffs.length == 0)
			{
				return id;
			}
			
			// complex case -- effectivity represents more than one effectivity.
			// Keep track of the ids we have seen.
		
			if (id.length() == 0)
			{
				id = PACKED_ANON; // user-friendly text for empty string
		    }
		    String[] packedIds = new String[packedEffs.length + 1];
		    int packedIdCount = 0;
			// the own id is the first one seen
			if (id.length() > 0)
			{
				packedIds[0] = id;
				packedIdCount = 1;
			}
		
		    for (int i = 0; i < packedEffs.length; i++)
		    {
				String packedId = packedEffs[i].getId(); 
		    	if (packedId.length() == 0)
		    	{
		    		packedId = PACKED_ANON; // user-friendly text for empty string
		    	}
				if (packedId.length() > 0)
				{
					int unique=0;
					for (unique=0; unique < packedIdCount; unique++)
					{
						if (packedId.equals(packedIds[unique]))
						{
							break;
						}
					}
					if (unique == packedIdCount) // id is unique, add it to list
					{
						packedIds[packedIdCount]=packedId;
						packedIdCount++;
						
						if (id.length() > 0) // add separator only if there's text already
						{
							id = id.concat(PACKED_SEP);
						}
	                    id = id.concat(packedId);
                	}
               }
		   }
           // If every ID was empty, the result is empty again, so isShared stays false.
           if (id.equals(PACKED_ANON))
           {
           	 id = "";
           }
		}
		catch (IMANException e)
		{
			e.printStackTrace();
			id = PACKED_ERROR;
		}		
		return id;
	}
	
	// Return END_ITEM's string value for display
	String getEndItemString()
	{
		if (m_component == null)
		{
			return "";
		}
		String endItem = "";
		try
		{
			IMANComponent endItemOrRev = getEndItemOrRevComponent();
			endItem = endItemOrRev == null ? "" :
				endItemOrRev.getStringProperty("object_string");
		
			Effectivity[] packedEffs = getPackedEffectivities();
			if (packedEffs.length == 0)
			{
				return endItem;
			}
			
			// complex case -- effectivity represents more than one END_ITEM.
			// Keep track of the items we have seen.
		
			if (endItem.length() == 0)
			{
				endItem = PACKED_NULL_END_ITEM; // user-friendly text for null string
			}
		    String[] packedItems= new String[packedEffs.length + 1];
		    int packedItemCount = 0;
			// the own end item is the first one seen
			if (endItem.length() > 0)
			{
				packedItems[0] = endItem;
				packedItemCount = 1;
			}
		
		    for (int i = 0; i < packedEffs.length; i++)
		    {
				String packedItem = packedEffs[i].getEndItemString(); 
		    	if (packedItem.length() == 0)
		    	{
		    		packedItem = PACKED_NULL_END_ITEM; // user-friendly text for null string
		    	}
				if (packedItem.length() > 0)
				{
					int unique= -1;
					for (unique=0; unique < packedItemCount; unique++)
					{
						if (packedItem.equals(packedItems[unique]))
						{
							break;
						}
					}
					if (unique == packedItemCount) // item is unique, add it to list
					{
						packedItems[packedItemCount]=packedItem;
						packedItemCount++;
						
						if (endItem.length() > 0) // add separator only if there's text already
						{
							endItem = endItem.concat(PACKED_SEP);
						}
						endItem = endItem.concat(packedItem);
					}
				}
			}

            if (endItem.equals(PACKED_NULL_END_ITEM))
		    {
           	 	endItem = "";
            }
		}
		catch (IMANException e)
		{
			e.printStackTrace();
			endItem = PACKED_ERROR;
		}
		return endItem;
	}
	/**
	 * Not combined across members, since packing requires equal range text.
	 */
	String getRangeString()
	{
		if (m_component == null)
		{
			return "";
		}
		String rangeStr = "";
		try
		{
			rangeStr = m_component.getStringProperty("range_text");
		}
		catch (IMANException e)
		{
			e.printStackTrace();
			rangeStr = PACKED_ERROR;
		}
		return rangeStr;
	}
    /**
     * Three states: null means a member's protection differs from this one or a read failed.
     * Callers must handle null.
     */
    Boolean isProtected()
    {
		if (m_component == null)
		{
			return Boolean.FALSE;
		}
    	Boolean protection = Boolean.FALSE;
    	try
    	{
    		protection = m_component.getLogicalProperty("effectivity_protection");
    	
			Effectivity[] packedEffs = getPackedEffectivities();
			for (int i = 0; i < packedEffs.length; i++)
			{
				if (!protection.equals(packedEffs[i].isProtected()))
				{
					return null;
				}
			}
    	}
    	catch (IMANException e)
    	{
			e.printStackTrace();
			return null;
    	}
		return protection;	
    }
	IMANComponent getComponent()
	{
		return m_component;
	}
	IMANComponent getEndItemComponent() throws IMANException
	{
		if (m_component == null)
		{
			return null;
		}
		return m_component.getReferenceProperty("end_item");
	}
	IMANComponent getEndItemRevComponent() throws IMANException
	{
		if (m_component == null)
		{
			return null;
		}
		return m_component.getReferenceProperty("end_item_rev");
	}
	/**
	 * A set revision takes precedence over the item.
	 */
	IMANComponent getEndItemOrRevComponent() throws IMANException
	{
		if (m_component == null)
		{
			return null;
		}
		IMANComponent endItemRev;
		endItemRev = getEndItemRevComponent();
		if (endItemRev == null)
		{
				endItemRev = getEndItemComponent();
		}
		return endItemRev;
	}
	// release all cached data
	void clearCache()
	{
		if (m_component != null)
		{
			m_component.clearCache("effectivity_id");
			m_component.clearCache("range_text");
			m_component.clearCache("unit_range_text");
			m_component.clearCache("range_type");
			m_component.clearCache("effectivity_dates");
			m_component.clearCache("end_item");
			m_component.clearCache("end_item_rev");
			m_component.clearCache("effectivity_protection");
			m_component.clearCache("unit_open_ended_status");
			m_component.clearCache("date_open_ended_status");
		}
	}
	
    boolean isPacked()
    {
        // only a "packed" effectivity has at least 1 element in a packed arraylist
        return m_packedEffs.size() > 0;
    }
    Effectivity[] getPackedEffectivities()
    {
        return (Effectivity[]) m_packedEffs.toArray(new Effectivity[0]);
    }
    // Virtual - indicates whether input eff can be packed with the effectivity object that
    // has invoked this method (this).
    protected boolean isPackable(Effectivity eff)
    {
        Boolean effProtection = eff.isProtected();
        return (eff.getRangeString().equals(this.getRangeString()) &&
               effProtection != null && (effProtection.equals(this.isProtected())));
    }
	/**
	 * Method pack
     * Packs the effectivity 'eff' into the (packed) effectivity on which this method is called.
     * Returns true if packing was successful,
     * Returns false if packing was not successful.  Not successful is not an error, merely 
     * an indication that eff must be processed differently (e.g. try to pack with another effectivity)
	 */
	private boolean pack(Effectivity eff)
    {
        boolean packed = isPackable(eff);
        if (packed)
        {
            m_packedEffs.add(eff);
        }
        return packed;
    }
    // returns the packed effectivities and empties the packed list
	private ArrayList unpack()
    {        
        ArrayList unpacked = new ArrayList(m_packedEffs);
        m_packedEffs = new ArrayList();
        return unpacked;
    }
}
