package com.velnerix.iman.classification.common;

import com.velnerix.iman.classification.ics.ICSProperty;

/**
 * An object that describes a last search as specified by the class id and
 * properties.
 *
 */
public class G4MLastSearch
{
	private String m_classId;
	private ICSProperty[] m_props;

	/**
	 * Constructor.
	 */
	public G4MLastSearch(String p_classId, ICSProperty[] p_properties)
	{
		m_classId = p_classId;
		// The array reference is stored as given, so later changes the caller makes to its
		// elements show up here.
		m_props = p_properties;
	}

	/**
	 * Gets the class id contsraint of this last search.
	 *
	 * @return m_classId
	 */
	public String getClassId()
	{
		return m_classId;
	}

	/**
	 * Gets the properties of this last search.
	 *
	 * @return m_props
	 */
	public ICSProperty[] getICSProperties()
	{
		return m_props;
	}

	/**
	 * Dumps the last search.
	 */
	public void dump()
	{
		// A null property array prints only the class id. Each element must be non-null, or
		// toString() throws.
		System.out.println("G4MLastSearch.classId = " + m_classId);
		if(m_props != null)
		{
			for(int i = 0; i < m_props.length; i++)
				System.out.println("" + i + "   " + m_props[i].toString());
		}
	}
}
