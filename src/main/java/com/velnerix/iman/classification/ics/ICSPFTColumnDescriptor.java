package com.velnerix.iman.classification.ics;

/**
 * Class describes property table column
 *
 */
public class ICSPFTColumnDescriptor
{
	/**
	 * Constructor
	 * @param name name
	 * @param type type
	 */
	public ICSPFTColumnDescriptor(String name, String type)
	{
		// A null name or type is stored as an empty string, so the getters never return null.
		m_name = (null != name ? name : "");
		m_type = (null != type ? type : "");
	}
	
	/**
	 *Returns name 
	 * @return name
	 */
	public String getName()
    {
        return m_name;
    }

	/**
	 * Returns type
	 * @return type
	 */
	public String getType()
	{
		return m_type;
	}
	
	/**
	 * Name
	 */
	protected String m_name;

	/**
	 * Type
	 */
	protected String  m_type;
}
