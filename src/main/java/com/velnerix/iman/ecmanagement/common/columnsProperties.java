package com.velnerix.iman.ecmanagement.common;

/**
 * This class is a data structure to represent information about table columns properties.
 * A column table property has a title, a width and a alignment of the text.
 */
public class columnsProperties
{
	public String m_title;
	public int m_width;
	public int m_alignment;
	/**
	 * Also carries a read/write flag passed as nReadWrite. All fields are public and assignable.
	 */
	public boolean m_ReadWrite;

	public columnsProperties(String title, int width, int alignment, boolean nReadWrite)
	{
		m_title = title;
		m_width = width;
		m_alignment = alignment;
		m_ReadWrite = nReadWrite;
	}		
}
