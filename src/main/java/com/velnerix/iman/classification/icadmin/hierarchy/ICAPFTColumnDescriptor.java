/*
 * Copies a PFT column's name and type and builds the HTML label "name   type" that toString
 * returns, so default list and table renderers display it. The visibility flag starts false and is
 * only stored here.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.ics.ICSPFTColumnDescriptor;

/**
 * Helper class adding display data and visibility to a PFT column descriptor.
 * 
 */
class ICAPFTColumnDescriptor
{
	protected boolean	m_visible= false;
	protected String	m_displayString;
	protected String	m_name;
	protected String	m_type;

	public ICAPFTColumnDescriptor( final ICSPFTColumnDescriptor colDesc) {
		m_name= colDesc.getName();
		m_type= colDesc.getType();
		final StringBuffer buffer= new StringBuffer("<html>");
		buffer.append( m_name).append("&nbsp;&nbsp;&nbsp;").append( m_type);
		m_displayString= buffer.toString();
	}

	public String getName() { return m_name; }

	public String getType() { return m_type; }

	public String toString() { return m_displayString; }

	public boolean isVisible() { return m_visible; }

	public void setVisible( final boolean visible) { m_visible= visible; }
}
