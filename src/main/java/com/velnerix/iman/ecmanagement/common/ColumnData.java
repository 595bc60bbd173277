package com.velnerix.iman.ecmanagement.common;

/**
 * Holds data for the named column
 */
public class ColumnData {
    /**
     * Constructor accepts the fields of the single column
     */
	public ColumnData( String title, int width, int alignment ){
	    // Values are stored as given, with no range or null checks.
	    m_title = title;
	    m_width = width;
	    m_alignment = alignment;
	}
	/** Title of Column  */
    public String m_title;
    /** Width of Column */
	public int m_width;
    /** Alignment of Column */
	public int m_alignment;
}
