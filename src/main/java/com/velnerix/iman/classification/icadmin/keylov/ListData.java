/*
 * Pairs a display name with an integer id. toString renders the id, two spaces, then the name, as
 * in "7  Steel".
 */
package com.velnerix.iman.classification.icadmin.keylov;

class ListData
{
	protected String		m_name;
	protected int			m_id;
	
	public ListData(String sName, int ID)
	{
		m_name	= sName;
		m_id	= ID;
	}
	
	public String getName()
	{
		return m_name;
	}
	
	public int getId()
	{
		return m_id;
	}
	
	public String toString()
	{
		return "" + m_id + "  " + m_name;
	}
}
