/*
 * Holds one attribute definition of an admin classification class. The attribute is either created
 * bare from an index and id, or loaded from an ICSAdminAttr_s struct whose string fields are
 * resolved against a shared data string through SequenceHelper. On load the flag word is unpacked
 * into boolean fields, and toString and toAttrStruct rebuild it from those booleans, so the
 * booleans are the live state. Reference settings come in two sets: dictionary defaults (dict*)
 * and the attribute's own values (m_ref*). m_isLocalDefinedRefAttr and a comparison of the two
 * sets decide which struct fields toAttrStruct fills.
 */
package com.velnerix.iman.classification.ics;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.ICSAdminAttr_s;

import java.io.UnsupportedEncodingException;

/**
 * One column of an ICSAdminClass; setReference calls back into that class, so m_class must be set
 * whenever setReference or setReferenceAttributeDetails is used.
 */
public class ICSAdminClassAttribute implements ICSAdminHierarchyObject.InterfaceICSAttribute {
	
	// Attribute flag bits
	//
	public final static int VLA = 1;
	public final static int EVLA = 2;
	public final static int MANDATORY = 4;
	public final static int PROTECTED = 8;
	public final static int UNIQUE = 16;
	public final static int PROPAGATED = 32;
	public final static int LOCAL_VALUE = 64;
	public final static int REFERENCE = 128;
	public final static int JUMPSOURCE = 256;
	/**
	 * Each flag is a distinct power of two, so summing the selected flags equals OR-ing them; with
	 * all ten set the word is 1023.
	 */
	public final static int AUTOFILTER = 512;

	
	/**
	 * Owning class, used to read and write attribute properties on the server.
	 */
	private ICSAdminClass	m_class;
	/**
	 * Column position; also the fallback for the memory manager and database indexes when the
	 * struct holds -1.
	 */
	private int			m_attrIndex;	// column index
	
	private boolean	m_isLocal;		// local attr or not
	private int			m_smIndex;		// memory manager index
	/**
	 * Loaded from the struct and re-read from the server in setReference.
	 */
	private int			m_dbIndex;
	/**
	 * An empty value marks the attribute as local; any other value marks it as inherited.
	 */
	private String		m_cid;			// class id where attribute is defined
	private int			m_attributeId;
	private String		m_annotation;
	/**
	 * Matches the booleans only right after loading or after toString/toAttrStruct rebuild it.
	 */
	private int			m_flags;

	private boolean	m_protected;
	private boolean	m_mandatory;
	private boolean	m_unique;
	private boolean	m_propagated;
	private boolean	m_vla;
	private boolean	m_evla;
	private boolean	m_localValue;
	private boolean	m_userButton;	//        Jump
	private boolean	m_reference;	//        Reference
	private boolean    m_autofilterOff; // Turn on/off autofilter for attribute
	
	private int		m_vlaLength;
	private String		m_min;
	private String		m_max;
	private String		m_user1;
	private String		m_user2;

	
	// new reference attribute stuff
	private boolean m_isNewAttribute;
	/**
	 * True when the attribute's own reference values differ from the dictionary defaults.
	 */
	private boolean m_isLocalDefinedRefAttr;
	/**
	 * Whether reference details apply; separate from m_reference, which mirrors the REFERENCE flag
	 * bit.
	 */
	private boolean m_referenceAttribute;
	private String  m_refType;
	private String  m_refObjectType;
	private String  m_refOptions;
	
	// Dictionary reference stuff
	private String dictRefType;
	/**
	 * Dictionary defaults read at load time; copied into the m_ref* fields when the attribute
	 * turns into a reference attribute.
	 */
	private String dictRefObjectType;
	private String dictRefOptions;
	
	private String		m__name;
	private String		m__shortName;
	private String		m__reference;
	private ICSFormat	m__format1;
	private ICSFormat	m__format2;
	private String		m__unit1;
	private String		m__unit2;

	
	/**
	 * Creates an attribute known only by column index and id; the memory manager index defaults to
	 * the column index and every other field keeps its Java default.
	 */
	public ICSAdminClassAttribute(ICSAdminClass cls, int attrIdx, int attrId) {
		m_class		= cls;
		m_attrIndex	= attrIdx;
		m_attributeId	= attrId;
		m_smIndex	= attrIdx;
	}
	
	/**
	 * Loads from the struct with m_isNewAttribute false, so any stored reference values are kept.
	 */
	public ICSAdminClassAttribute(ICSAdminClass cls, int attrIdx, ICSAdminAttr_s attr, String data ) throws IMANException {
		m_class		= cls;
		m_attrIndex	= attrIdx;
		
		splitDefinition(attr, data);
	}
	
	/**
	 * With isNewAttr true, splitDefinition replaces the stored reference values with the
	 * dictionary defaults whenever the dictionary type is non-empty.
	 */
	public ICSAdminClassAttribute(ICSAdminClass cls, int attrIdx, ICSAdminAttr_s attr, String data, boolean isNewAttr ) throws IMANException {
		m_class		= cls;
		m_attrIndex	= attrIdx;
		m_isNewAttribute = isNewAttr;
		splitDefinition(attr, data);
	}

	public void setAnnotation( String annotation ){m_annotation = annotation;}
	public String getAnnotation(){ return m_annotation; }
	public String getDefaultColumnName(){ return getAnnotation(); }
	public void setMin( String min ){m_min = min;}
	public String getMin(){ return m_min; }
	public void setMax( String max ){m_max = max;}
	public String getMax(){ return m_max; }
	public void setUser1( String user1 ){m_user1 = user1;}
	public String getUser1(){ return m_user1; }
	public void setUser2( String user2 ){m_user2 = user2;}
	public String getUser2(){ return m_user2; }
	
	
	public int getAttributeId() {return m_attributeId;}
	public int getAttrIndex() {return m_attrIndex;}
	public void setAttrIndex( int attrIdx ) {m_attrIndex = attrIdx;}
	
	public int  getSMIndex() { return m_smIndex;}
	public void setSMIndex( int smIdx ){ m_smIndex = smIdx;}
	
	public int  getDBIndex() {return m_dbIndex;}
	
	public int  getFlags(){ return m_flags; }
	
	public void setProtected( boolean b ){ m_protected = b; }
	public boolean isProtected() { return m_protected; }
	
	public void setPropagated( boolean b ){ m_propagated = b; }
	public boolean isPropagated() { return m_propagated; }

	public void setMandatory( boolean b ){ m_mandatory = b; }
	public boolean isMandatory() { return m_mandatory; }

	public void setUnique( boolean b ){ m_unique = b; }
	public boolean isUnique() { return m_unique; }

	public void setVLA( boolean b ){ m_vla = b; }
	public boolean isVLA() { return m_vla; }
	public int  getVLALength() { return m_vlaLength; }
	public void setVLALength( int len ){ m_vlaLength = len; }
	
	public void setUserButton( boolean b ){ m_userButton = b; }
	public boolean hasUserButton() { return m_userButton; }
	
	public void setAutofilterOff( boolean b ){ m_autofilterOff = b; }
	public boolean isAutofilterOff() { return m_autofilterOff; }
	
	public void setLocalValue( boolean b ){ m_localValue = b; }
	public boolean isLocalValue() { return m_localValue; }
	

	public boolean isLocal() { return m_isLocal;}
	public boolean isInherited() {return !m_isLocal;}

	public String getCid() { return m_cid;	}

	public String getName() { return m__name;}
	public String getShortName() { return m__shortName;}
	public String getReference() {return m__reference;}
	/**
	 * Returns a fresh ICSFormat rebuilt from the stored one's text, so callers cannot alter the
	 * stored format.
	 */
	public ICSFormat getFormat1() {return new ICSFormat(m__format1.toString());	}
	public ICSFormat getFormat2() {return new ICSFormat(m__format2.toString());	}
	public String getUnit1() { return m__unit1; }
	public String getUnit2() { return m__unit2; }
	
	public String  getRefType() {return m_refType;}
	public void    setRefType(String refType) {m_refType = refType;}
	public String  getRefObjectType() {return m_refObjectType;}
	public void    setRefObjectType(String refObjectType) {m_refObjectType = refObjectType;}
	public String  getRefOptions() {return m_refOptions;}
	public void    setRefOptions(String refOptions) {m_refOptions = refOptions;}
	public boolean isReferenceAttribute() {return m_referenceAttribute;}
	/**
	 * Acts only on a real change; a false-to-true change copies the dictionary values and clears
	 * the local-override mark, while true-to-false leaves m_ref* untouched.
	 */
	public void    setReferenceAttribute(boolean value) {
		if (m_referenceAttribute!=value) {
			m_referenceAttribute = value;
			if (m_referenceAttribute == true) {
				m_refType = dictRefType;
				m_refObjectType = dictRefObjectType;
				m_refOptions = dictRefOptions;
				m_isLocalDefinedRefAttr = false;
			}
		}
	}
	
	public boolean isReference() {return m_reference;}
	/**
	 * The server property is written first; if that call throws, neither m_reference nor m_dbIndex
	 * changes.
	 */
	public void    setReference(boolean state) throws IMANException {
		if (state != m_reference)
		{
			m_class.srvSetAttributeProperty( m_attributeId, "REFERENCE",
											   state == true ? "1" : "0" );
			m_reference = state;
			
			// After switching on/off the reference attribute property we also have to
			// switch the attributes "Reference" state
			m_dbIndex = Integer.parseInt(m_class.srvGetAttributeProperty( m_attributeId, "DBINDEX"));
			setReferenceAttribute(state);
		}
	}
	
	/**
	 * A null or empty refType switches the reference off. If setReference throws, the
	 * IMANException is caught here and the remaining steps are skipped silently.
	 */
	public void setReferenceAttributeDetails(String refType, String refObjectType, String refOptions) {
		try {
			boolean state = !(null == refType || "".equals(refType));
			setReference(state);
			setReferenceAttribute(state);
			setRefType(refType);
			setRefObjectType(refObjectType);
			setRefOptions(refOptions);
			
			// is it the same as the dictionary reference or not?
			if (isReferenceAttribute() == true) {
				m_isLocalDefinedRefAttr = false;
				// Example: dictionary type "A" and refType "B" mark the values as a local
				// override; identical values on all three keep it false.
				if (!(m_refType.equals(dictRefType)) ||
						!(m_refObjectType.equals(dictRefObjectType)) ||
						!(m_refOptions.equals(dictRefOptions)))
				{
					m_isLocalDefinedRefAttr = true;
					
				}
			}
		} catch (IMANException e) { }
	}

	/**
	 * Any exception during decoding is rethrown as an IMANException carrying the struct's text.
	 */
	private void splitDefinition( ICSAdminAttr_s attr, String data ) throws IMANException {
		try {
			// Memory manager indexes of -1 are invalid. In this case set
			// memory manager indexes to column index.
			//
			m_smIndex = attr.smindex;
			// Example: smindex -1 at column 3 gives a memory manager index of 3.
			if (m_smIndex == -1)
				m_smIndex = m_attrIndex;
			m_dbIndex = attr.dbindex;
			if (m_dbIndex == -1)
				m_dbIndex = m_attrIndex;
			m_cid = SequenceHelper.toString( attr.cid, data );
			m_isLocal = ( m_cid.length()<=0 );
			m_attributeId = attr.unct;
			
			m_annotation = SequenceHelper.toString( attr.annotation, data );
			m_min = SequenceHelper.toString( attr.minValue, data );
			m_max = SequenceHelper.toString( attr.maxValue, data );

			m_flags = attr.flags;
			// Example: flags 133 (128+4+1) sets m_reference, m_mandatory and m_vla; everything
			// else stays false.
			m_vla = (m_flags & VLA)!=0;
			m_evla = (m_flags & EVLA)!=0;
			m_mandatory = (m_flags & MANDATORY)!=0;
			m_protected = (m_flags & PROTECTED)!=0;
			m_unique = (m_flags & UNIQUE)!=0;
			m_propagated = (m_flags & PROPAGATED)!=0;
			m_localValue = (m_flags & LOCAL_VALUE)!=0;
			m_userButton = (m_flags & JUMPSOURCE)!=0;
			m_reference = (m_flags & REFERENCE)!=0;
			m_autofilterOff= (m_flags & AUTOFILTER)!=0;
			
			
			m_user1 = SequenceHelper.toString( attr.ext1, data );
			m_user2 = SequenceHelper.toString( attr.ext2, data );
			
			m_vlaLength = attr.arraySize;

			
			m__name = SequenceHelper.toString( attr.name, data );
			m__shortName = SequenceHelper.toString( attr.sname, data );
			m__reference = SequenceHelper.toString( attr.defaultAnnotation, data );
			m__format1 = new ICSFormat( SequenceHelper.toString( attr.format, data ));
			m__format2 = new ICSFormat( SequenceHelper.toString( attr.format2, data ));
			m__unit1 = SequenceHelper.toString( attr.unit, data );
			m__unit2 = SequenceHelper.toString( attr.unit2, data );
			
			// retrieve ref properties
			dictRefType              = SequenceHelper.toString( attr.dictRefType, data );
			dictRefObjectType         = SequenceHelper.toString( attr.dictRefObjectType, data );
			dictRefOptions            = SequenceHelper.toString( attr.dictRefOptions, data );
			m_refType               = SequenceHelper.toString( attr.refType, data );
			m_refObjectType          = SequenceHelper.toString( attr.refObjectType, data );
			m_refOptions             = SequenceHelper.toString( attr.refOptions, data );
			m_isLocalDefinedRefAttr = false;
			// A new attribute takes its reference details from the dictionary and ignores the
			// stored ones.
			if (m_isNewAttribute == true)
			{
				// Set default ref properties
				if (!(null == dictRefType || dictRefType.equals("")))
				{
					m_isLocalDefinedRefAttr = false;
					m_refType        = dictRefType;
					m_refObjectType = dictRefObjectType;
					m_refOptions    = dictRefOptions;
					// m_referenceAttribute is still false for a new attribute at this point, so
					// this call copies the dictionary values again and takes effect.
					setReferenceAttribute(true);
				}
			}
			else
			{
				// For an existing attribute with the REFERENCE bit set, a stored non-empty refType
				// counts as a local override; otherwise the dictionary defaults are used.
				if (m_reference == true)
				{
					if (!((null == m_refType) || m_refType.equals("")))
					{
						m_isLocalDefinedRefAttr = true;
					}
					else
					{
						m_isLocalDefinedRefAttr = false;
						m_refType        = dictRefType;
						m_refObjectType = dictRefObjectType;
						m_refOptions    = dictRefOptions;
					}
					// Assigned directly rather than through setReferenceAttribute, which would
					// overwrite the stored override with the dictionary values.
					m_referenceAttribute = true;
				}
			}
			
		} catch (Exception e) {
			throw new IMANException("ICSAdminClassAttribute.splitDefinition("+attr+")\n---\n" + e );
		}
	}
	
	/**
	 * Rebuilds m_flags as a side effect, then joins the fields with " | " in a fixed order; the
	 * ref* and dictRef* fields are left out.
	 */
	public String toString() {
		// Rebuild the flags from the current property values
		//
		m_flags  = 0;
		m_flags += m_autofilterOff?AUTOFILTER:0;
		m_flags += m_vla?VLA:0;
		m_flags += m_evla?EVLA:0;
		m_flags += m_mandatory?MANDATORY:0;
		m_flags += m_protected?PROTECTED:0;
		m_flags += m_unique?UNIQUE:0;
		m_flags += m_propagated?PROPAGATED:0;
		m_flags += m_localValue?LOCAL_VALUE:0;
		m_flags += m_userButton?JUMPSOURCE:0;
		m_flags += m_reference?REFERENCE:0;
		
		return 
		"" + m_smIndex +" | " + m_dbIndex + " | " +
		m_cid + " | " + 
		m_attributeId + " | " +
		m_annotation + " | " +
		m_min + " | " +
		m_max + " | " +
		m_flags + " | " +
		m_user1 + " | " +
		m_user2 + " | " +
		m_vlaLength + " | " +
		m__name + " | " +
		m__shortName + " | " +
		m__reference + " | " +
		m__format1 + " | " +
		m__format2 + " | " +
		m__unit1 + " | " +
		m__unit2;
	}
	
	/**
	 * The encoding applies to every string field; an unknown encoding name raises
	 * UnsupportedEncodingException before the struct is returned.
	 */
	public ICSAdminAttr_s toAttrStruct( String encoding ) throws UnsupportedEncodingException {
		ICSAdminAttr_s attr = new ICSAdminAttr_s();
		m_flags = 0;
		m_flags += m_vla?VLA:0;
		m_flags += m_evla?EVLA:0;
		m_flags += m_mandatory?MANDATORY:0;
		m_flags += m_protected?PROTECTED:0;
		m_flags += m_unique?UNIQUE:0;
		m_flags += m_propagated?PROPAGATED:0;
		m_flags += m_localValue?LOCAL_VALUE:0;
		m_flags += m_userButton?JUMPSOURCE:0;
		m_flags += m_reference?REFERENCE:0;
		m_flags += m_autofilterOff?AUTOFILTER:0;
				
		attr.smindex                  = m_smIndex;
		attr.dbindex                  = m_dbIndex;
		// Every string field must be non-null at this point.
		attr.cid                      = m_cid.getBytes(encoding);
		attr.annotation               = m_annotation.getBytes(encoding);
		attr.unct                     = m_attributeId;
		attr.minValue                 = m_min.getBytes(encoding);
		attr.maxValue                 = m_max.getBytes(encoding);
		attr.flags                    = m_flags;
		attr.ext1                     = m_user1.getBytes(encoding);
		attr.ext2                     = m_user2.getBytes(encoding);
		attr.arraySize                = m_vlaLength;
	
		attr.name                     = m__name.getBytes(encoding);
		attr.sname                    = m__shortName.getBytes(encoding);
		attr.defaultAnnotation        = m__reference.getBytes(encoding);
		attr.format                   = m__format1.toString().getBytes(encoding);
		attr.format2                  = m__format2.toString().getBytes(encoding);
		attr.unit                     = m__unit1.getBytes(encoding);
		attr.unit2                    = m__unit2.getBytes(encoding);

		// Reference fields start empty, so a non-reference attribute sends no reference details at
		// all.
		attr.dictRefType           = "".getBytes();
		attr.dictRefObjectType      = "".getBytes();
		attr.dictRefOptions         = "".getBytes();
		attr.refType               = "".getBytes();
		attr.refObjectType          = "".getBytes();
		attr.refOptions             = "".getBytes();
		if (isReferenceAttribute() == true) {
			// An override that matches the dictionary defaults is written to the dict* fields;
			// only differing values go to the ref* fields.
			if (m_isLocalDefinedRefAttr == true)
			{
				if (!m_refType.equals(dictRefType)         ||
						!m_refObjectType.equals(dictRefObjectType)||
						!m_refOptions.equals(dictRefOptions))
				{
					attr.refType            = m_refType.getBytes(encoding);
					attr.refObjectType      = m_refObjectType.getBytes(encoding);
					attr.refOptions         = m_refOptions.getBytes(encoding);
				}
				else
				{
					attr.dictRefType        = m_refType.getBytes(encoding);
					attr.dictRefObjectType  = m_refObjectType.getBytes(encoding);
					attr.dictRefOptions     = m_refOptions.getBytes(encoding);
				}
			}
			else
			{
				// Values taken from the dictionary are sent back in the dict* fields.
				attr.dictRefType        = m_refType.getBytes(encoding);
				attr.dictRefObjectType  = m_refObjectType.getBytes(encoding);
				attr.dictRefOptions     = m_refOptions.getBytes(encoding);
			}	
		}
		attr.defaultValue             = " ".getBytes();
		
		return attr;
	}

	/**
	 * An overload taking an attribute id, not an override of Object.equals; collections that
	 * compare elements with Object.equals do not use it.
	 */
	public boolean equals( int atid ) {
		return ( atid == m_attributeId );
	}

    
	/**
	 * Sets the override mark directly, without the dictionary comparison that
	 * setReferenceAttributeDetails performs.
	 */
	public void setLocalDefinedReferenceAttribute(boolean value) {
		m_isLocalDefinedRefAttr = value;
		
	}

}
