package com.velnerix.iman.classification.ics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Class holds information about classification attribute mapping with PFT column
 */
public class ICSPFTMapping
{
	/**
	 * Constructor
	 * @param name name
	 * @param className mapping type name
	 * @param enabled enabled
	 * @param useForChildren useForChildren
	 * @param mappings mappings
	 */
	public ICSPFTMapping(String name, String className, boolean enabled, boolean useForChildren, ICSPFTAttributeMapping[] mappings)
	{
		m_name = name;
		m_typeName = className;
		m_enabled = enabled;
		m_useForChildren = useForChildren;

		// mappings must not be null; an empty array gives no attribute mappings. The map is keyed
		// by attribute ID, so a repeated ID keeps the last descriptor.
		for (int i = 0; i < mappings.length; i++)
		{
			m_attributeMappings.put(mappings[i].getAttributeId(), mappings[i].getColumnDescriptor());
		}
	}

    /**
	 * Returns name
	 * @return name
	 */
	public String getName()
    {
        return m_name;
    }

	/**
	 * Removes all attribute mappings
	 */
	public void removeAllAttributeMappings()
    {
        m_attributeMappings.clear();
    }
    
    /**
     * Sets type name
     * @param className type name
     */
    public void setTypeName (String className)
    {
        m_typeName = className;
    }
    
    /**
     * Sets enabled flag
     * @param enable enabled
     */
    public void setEnabled (boolean enable)
    {
        m_enabled = enable; 
    }
    
    /**
     * Sets whether mapping is used for children
     * @param use use for children
     */
    public void setUseForChildren (boolean use)
    {
        m_useForChildren = use;
    }
	
	/**
	 * Returns type name
	 * @return result 
	 */
	public String getTypeName()
    {
        return m_typeName;
    }

	/**
	 * Is mapping enabled
	 * @return result
	 */
	public boolean getEnabled()
    {
        return m_enabled;
    }
	
	/**
	 * Do we use it for children to,
	 * @return result
	 */
	public boolean getUseForChildren()
    {
        return m_useForChildren;
    }
	
	/**
	 * Always returns 1
	 * @return 1
	 */
	public int getAttributeId()
    {
        return 1;
    }
	
	/**
	 * Adds some attribute mapping
	 * @param id attribute id
	 * @param name name
	 * @param type type
	 */
	public void addAttributeMapping(Integer id, String name, String type)
	{
        // This replaces any column already mapped for the same ID. The descriptor turns a null
        // name or type into "". m_modified is not set here.
        m_attributeMappings.put(id, new ICSPFTColumnDescriptor(name, type));
	}

	/**
	 * Has it been modified
	 * @return result
	 */
	public boolean getModified()
	{
		return m_modified;
	}
	
	/**
	 * @return HashMap of attribute mapping
	 */
	protected HashMap getAttributeMappingMap()
	{
		// This is the live map, not a copy, so changes made through it alter this mapping
		// directly.
		return m_attributeMappings;
	}
	
	/**
	 * Returns all attribute mappings
	 * @return array of attribute mappings
	 */
	public ICSPFTAttributeMapping[] getAttributeMappings()
	{
		// New wrapper objects are built on each call, in HashMap iteration order, which is not
		// insertion order. The descriptors are shared, not copied.
		ICSPFTAttributeMapping[] new_array = new ICSPFTAttributeMapping[m_attributeMappings.size()];
		int i = 0;

		Set set = m_attributeMappings.entrySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			new_array[i++] = new ICSPFTAttributeMapping((Integer)entry.getKey(), (ICSPFTColumnDescriptor)entry.getValue());
		}

		return new_array;
	}


	/**
	 * Sets modified flag
	 * @param result result
	 */
	public void setModified(boolean result)
	{
		// The flag changes only here. None of the setters or the add and remove methods set it.
		m_modified = result;
	}

	/**
	 * Name
	 */
	protected String m_name;
	/**
	 * Class name
	 */
	protected String m_typeName;
	/**
	 * Is in use
	 */
	protected boolean m_enabled;
	/**
	 * How to apply for children
	 */
	protected boolean m_useForChildren;
	/**
	 * Mapping
	 */
	protected HashMap m_attributeMappings = new HashMap();
	/**
	 * Unused colums
	 */
	protected HashMap m_unmappedPFTColumns = new HashMap();
	/**
	 * Was is modified
	 */
	protected boolean m_modified = false;
}
