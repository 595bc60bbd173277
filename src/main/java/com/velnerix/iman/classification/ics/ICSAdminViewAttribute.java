/*
 * Holds the display options of one attribute within a view and converts between the
 * ICSAdminViewAttr_s struct and separate fields. splitDefinition decodes the struct and derives
 * the boolean options both from the flags bitmask and from short tags in the text string.
 * updateTextField rebuilds m_text from the current options; every option setter, toString and
 * toAttrStruct call it. toAttrStruct writes the struct back with mandatory, unique and protected
 * only in the flags bitmask, and user button, keep width, length and layout only as text tags.
 */
package com.velnerix.iman.classification.ics;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.ICSAdminViewAttr_s;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.text.ParseException;

public class ICSAdminViewAttribute
{
	private int    m_smIndex;
	private int    m_attrIndex;
	private int    m_attributeId;
	private String m_min;
	private String m_max;
	private String m_text;       //option tags built from the properties below
	private String m_text1;
	private String m_text2;
	private int    m_flags1;
	private int    m_flags2;

	// user data
	private String m_user1;
	private String m_user2;

	//flags
	private boolean m_protected;
	private boolean m_userButton;
	private boolean m_keepWidth;
	private boolean m_mandatory;
	private boolean m_unique;
	/**
	 * 0 means no length tag is written; a positive n is written as "m:" followed by n.
	 */
	private int     m_vlaLength;
	private String  m_layoutStyle;

	/**
	 * Takes id and index from the class attribute and blanks every string, so m_text stays empty
	 * until an option setter rebuilds it; flags1 and flags2 keep their default 0.
	 */
	public ICSAdminViewAttribute(int attrIndex, ICSAdminClassAttribute attr)
	{
		m_attrIndex   = attrIndex;
		m_attributeId = attr.getAttributeId();
		m_smIndex     = attr.getSMIndex();
		m_min = "";
		m_max = "";
		m_text = "";
		m_text1 = "";
		m_text2 = "";
		m_user1 = "";
		m_user2 = "";
		m_mandatory = false;
		m_unique = false;
		m_protected = false;
		m_userButton = false;
		m_keepWidth = false;
		m_vlaLength = 0;
		m_layoutStyle = "AFL_OPTION_NotDefined";
	}

	/**
	 * m_attributeId is not taken from the struct and stays 0 until setAttributeId is called.
	 */
	public ICSAdminViewAttribute(int attrIndex, ICSAdminViewAttr_s iadm, String encoding) throws IMANException
	{
		System.out.println( "ICSAdminViewAttribute( " + attrIndex + " \"" + iadm +"\" )");
		m_attrIndex = attrIndex;

		splitDefinition( iadm, encoding );
	}

	public int getSMIndex()
	{
		return m_smIndex;
	}

	public int getAttrIndex()
	{
		return m_attrIndex;
	}

	public void setAttrIndex( int index )
	{
		m_attrIndex = index;
	}

	public int getAttributeId()
	{
		return m_attributeId;
	}

	public void setAttributeId( int id )
	{
		m_attributeId = id;
	}

	public String getMin()
	{
		return m_min;
	}

	public void setMin( String min )
	{
		m_min = min;
	}

	public String getMax()
	{
		return m_max;
	}

	public void setMax( String max )
	{
		m_max = max;
	}

	public String getText()
	{
		return m_text;
	}

	public void setText( String text )
	{
		m_text = text;
	}

	public String getText1()
	{
		return m_text1;
	}

	public void setText1( String text1 )
	{
		m_text1 = text1;
	}

	public String getText2()
	{
		return m_text2;
	}

	public void setText2( String text2 )
	{
		m_text2 = text2;
	}

	public String getUser1()
	{
		return m_user1;
	}
	public void setUser1( String user1 )
	{
		m_user1 = user1;
	}
	public String getUser2()
	{
		return m_user2;
	}
	public void setUser2( String user2 )
	{
		m_user2 = user2;
	}


	public int getFlags1()
	{
		return m_flags1;
	}

	public void setFlags1( int flags1 )
	{
		m_flags1 = flags1;
	}

	public int getFlags2()
	{
		return m_flags2;
	}

	public void setFlags2( int flags2 )
	{
		m_flags2 = flags2;
	}

	public boolean isProtected()
	{
		return m_protected;
	}

	public void setProtected( boolean bool )
	{
		// Each option setter rebuilds m_text at once so it always reflects the current options.
		m_protected = bool;
		updateTextField();
	}

	public boolean hasUserButton()
	{
		return m_userButton;
	}

	public void setUserButton( boolean bool )
	{
		m_userButton = bool;
		updateTextField();
	}

	public boolean isKeepWidth()
	{
		return m_keepWidth;
	}

	public void setKeepWidth( boolean bool )
	{
		m_keepWidth = bool;
		updateTextField();
	}

	public boolean isMandatory()
	{
		return m_mandatory;
	}

	public void setMandatory( boolean bool )
	{
		m_mandatory = bool;
		updateTextField();
	}

	public boolean isUnique()
	{
		return m_unique;
	}

	public void setUnique( boolean bool )
	{
		m_unique = bool;
		updateTextField();
	}

	public int getVlaLength()
	{
		return m_vlaLength;
	}

	public void setVlaLength( int length )
	{
		m_vlaLength = length;
		updateTextField();
	}

	public String getLayoutStyle()
	{
		return m_layoutStyle;
	}

	public void setLayoutStyle( String style )
	{
		m_layoutStyle = style;
		updateTextField();
	}

	//re write the m_text field with the current options set
	//each option is written as a short tag ending in ':'
	private void updateTextField()
	{
		// Tags are written in a fixed order, e.g. user button on, length 20 and horizontal layout
		// give "a:m:20h:".
		m_text = new String(
			( m_userButton   ? "a:"  : "" ) +
			( m_keepWidth    ? "w:"  : "" ) +
			( m_vlaLength > 0  ? "m:"+m_vlaLength : "" ) +
			( m_layoutStyle.equals("AFL_OPTION_Horizontal") ? "h:"  : "" ) +
			( m_layoutStyle.equals("AFL_OPTION_VerticalNarrow") ? "v:"  : "" ) +
			( m_layoutStyle.equals("AFL_OPTION_VerticalWide") ? "V:"  : "" ) );
	}

	private void splitDefinition(ICSAdminViewAttr_s viewDesc, String encoding) throws IMANException
	{

		try
		{
			m_smIndex = viewDesc.smindex;
			m_min     = SequenceHelper.toString( viewDesc.minValue, encoding );
			m_max     = SequenceHelper.toString( viewDesc.maxValue, encoding );
			int flags = viewDesc.flags;

			m_flags1 = viewDesc.flags1;
			m_flags2 = viewDesc.flags2;

			//option values stored in text
			m_text  = SequenceHelper.toString( viewDesc.text, encoding);
			m_text1 = SequenceHelper.toString( viewDesc.text1, encoding );
			m_text2 = SequenceHelper.toString( viewDesc.text2, encoding );

			m_user1 = SequenceHelper.toString( viewDesc.ext1, encoding );
			m_user2 = SequenceHelper.toString( viewDesc.ext2, encoding );

			// An option is on if its tag appears in the text or its bit is set in flags, e.g.
			// flags 0x14 sets mandatory and unique; keep width comes from the text only.
			m_mandatory = ( m_text.indexOf("M:") != -1 || (flags & 0x4) != 0);
			m_unique    = ( m_text.indexOf("U:") != -1 || (flags & 0x10) != 0);
			m_protected = ( m_text.indexOf("P:") != -1 || (flags & 0x8) != 0);
			m_userButton = ( m_text.indexOf("a:") != -1 || (flags & 0x100) != 0);
			m_keepWidth = ( m_text.indexOf("w:") != -1 );

			//get the VLA length.
			m_vlaLength = 0;
			int index = m_text.indexOf("m:");
			if ( index != -1 )
			{
				try
				{
					NumberFormat form = NumberFormat.getInstance();
					form.setParseIntegerOnly( true );
					// Reads the leading integer after the first "m:", e.g. "m:20h:" yields 20; a
					// parse failure is only logged and leaves the length 0.
					Number number = form.parse( m_text.substring(index+2) );
					m_vlaLength=number.intValue();
				}
				catch( ParseException e )
				{
					Debug.println( "Error parsing " + m_text.substring(index+2 ) );
				}
			}

			// Only one layout is kept; if several tags are present, h wins over V, and V wins over
			// v.
			if (m_text.indexOf("h:") != -1)
				m_layoutStyle = "AFL_OPTION_Horizontal";
			else if (m_text.indexOf("V:") != -1)
				m_layoutStyle = "AFL_OPTION_VerticalWide";
			else if (m_text.indexOf("v:") != -1)
				m_layoutStyle = "AFL_OPTION_VerticalNarrow";
			else
				m_layoutStyle = "AFL_OPTION_NotDefined";

		}
		catch (Exception e)
		{
			throw new IMANException("ICSAdminViewAttribute.splitDefinition("+viewDesc+")\n---\n"+e);
		}
	}

	public String toString()
	{
		// Rebuilding first overwrites m_text, so any tag that updateTextField does not write is
		// dropped from it.
		updateTextField();
		return(""+m_smIndex+" | "+m_min+" | "+m_max+" | "+
			(m_mandatory ? "M" : "")+(m_unique ? "U" : "")+
			(m_protected ? "P" : "")+" | "+
			m_flags1+" | "+m_flags2+" | "+
			m_text+" | "+m_text1+" | "+m_text2+" | "+m_user1+" | "+m_user2);
	}

	public ICSAdminViewAttr_s toAttrStruct(  String encoding) throws UnsupportedEncodingException
	{
		ICSAdminViewAttr_s struct = new ICSAdminViewAttr_s();

		// Empty byte array used in place of any null string field.
		byte b[] = "".getBytes(encoding);
		updateTextField();
		struct.smindex = m_smIndex;
		struct.minValue = m_min != null ? m_min.getBytes(encoding) : b;
		struct.maxValue    = m_max != null ? m_max.getBytes(encoding) : b;
		// Mandatory plus protected gives 0x4 | 0x8 = 0xC; the user button bit 0x100 read by
		// splitDefinition is not set here and travels only as the "a:" text tag.
		struct.flags       = (( m_mandatory ? 0x4 : 0 ) | (m_unique ? 0x10 : 0 ) | (m_protected ? 0x8 : 0));
		struct.flags1      = m_flags1;
		struct.flags2      = m_flags2;
		struct.text        = m_text != null ? m_text.getBytes(encoding) : b;
		struct.text1       = m_text1 != null ? m_text1.getBytes(encoding) : b;
		struct.text2       = m_text2 != null ? m_text2.getBytes(encoding) : b;
		struct.ext1        = m_user1 != null ? m_user1.getBytes(encoding) : b;
		struct.ext2        = m_user2 != null ? m_user2.getBytes(encoding) : b;
		return struct;
	}
	/**
	 * Compares only the attribute id with the given int; it does not override Object.equals.
	 */
	public boolean equals( int index)
	{
		return ( m_attributeId == index );
	}
}
