/*
 * Holds one classification attribute definition in editable fields and moves it to and from a
 * dictionary stub. load(int) has the stub load an id; loadInstanceValues then fetches the
 * definition struct and shared sites, decodes the byte fields with the session's server encoding
 * in splitDefinition, and derives the reference flag from refType. Edits go through the setters,
 * and storeInstanceValues rebuilds a struct with toAttrStruct and sends it back through the stub
 * together with the shared sites. create, saveAs and rename call the stub first and change the
 * local id only if that call returns normally. Failures during loading, storing and these calls
 * are rethrown as IMANException carrying the method name.
 */
package com.velnerix.iman.classification.ics;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCSDictionary;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICSAttr_s;
import com.velnerix.iman.kernel.icctstubs.ICSAttr_sHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.util.log.Debug;

public class ICSAdminAttribute extends AbstrcatICSAdminObject implements ICSAdminHierarchyObject.InterfaceICSAttribute
{
	/**
	 * Stub through which every attribute-specific server call goes; it is the same object handed
	 * to the superclass constructor.
	 */
	private ICCSDictionary							m_stub;

	/**
	 * Numeric attribute id; getUid returns it as a decimal string and load(String) parses such a
	 * string back, so the two round-trip.
	 */
	private int										m_attrId;
	private String									m_name;
	private String									m_shortName;
	private String									m_defAnnotation;
	/**
	 * Formats are held as ICSFormat objects built from an int code; the getters and setters pass
	 * new objects built from getFormat rather than the stored or supplied instance.
	 */
	private ICSFormat								m_format1;
	private String									m_unit1;
	private ICSFormat								m_format2;
	private String									m_unit2;
	private int										m_flags;
	private String									m_user1;
	private String									m_user2;
	private String									m_description;
	private String									m_comment;
	/**
	 * Filled only from the server's text value in splitDefinition and reset by initializeInstance;
	 * there is no setter, and toAttrStruct always sends it back empty.
	 */
	private int										m_refCount;
	/**
	 * Defaults to true on reset; after a load it is true only when the server value equals 1.
	 */
	private boolean									m_isFormatChangeable;

	private String									m_refType;
	private String									m_refObjectType;
	private String									m_refOptions;
	/**
	 * Kept in step with refType: true exactly when refType is neither null nor empty, both on load
	 * and in setReferenceAttributeDetails.
	 */
	private boolean									m_referenceAttribute;

	public static final int							ATTRIBUTE_ID					= -400;
	public static final int							ATTRIBUTE_NAME					= -401;
	public static final int							ATTRIBUTE_SHORTNAME				= -402;
	public static final int							ATTRIBUTE_ANNOTATION			= -403;
	public static final int							ATTRIBUTE_FORMAT1				= -404;
	public static final int							ATTRIBUTE_UNIT1					= -405;
	public static final int							ATTRIBUTE_FORMAT2				= -406;
	public static final int							ATTRIBUTE_UNIT2					= -407;
	public static final int							ATTRIBUTE_FLAGS					= -408;
	public static final int							ATTRIBUTE_DESCRIPTION			= -409;
	public static final int							ATTRIBUTE_COMMENT				= -410;
	public static final int							ATTRIBUTE_USER1					= -411;
	public static final int							ATTRIBUTE_USER2					= -412;
	public static final int							ATTRIBUTE_SHARED				= -413;
	public static final int							ATTRIBUTE_SYNCD					= -414;

	/**
	 * Length limits for the id, name, short name and unit fields; nothing in this class checks
	 * values against them.
	 */
	public static final int							ATTRIBUTE_ID_SIZE				= 7;
	public static final int							ATTRIBUTE_NAME_SIZE				= 63;
	public static final int							ATTRIBUTE_SHORTNAME_SIZE		= 15;
	public static final int							ATTRIBUTE_UNIT1_SIZE			= 15;
	public static final int							ATTRIBUTE_UNIT2_SIZE			= 15;

	public ICSAdminAttribute( IMANSession session, ICCSDictionary attributeDef ) throws IMANException
	{
		super( session, attributeDef );
		m_stub = attributeDef;
	}

	public String getUid()
	{
		return m_attrId + "";
	}

	/**
	 * An attribute reports no parent here, so the result is always null.
	 */
	public String getParent()
	{
		return null;
	}

	public int getId()
	{
		return m_attrId;
	}

	public int getAttributeId()
	{
		return getId();
	}

	public String getName()
	{
		return m_name;
	}

	public void setName( String name )
	{
		m_name = name;
	}

	public String getShortName()
	{
		return m_shortName;
	}

	public void setShortName( String shortName )
	{
		m_shortName = shortName;
	}

	public String getDefAnnotation()
	{
		return m_defAnnotation;
	}
	
	public String getDefaultColumnName() {
		return getDefAnnotation();
	}

	public void setDefAnnotation( String defAnnotation )
	{
		m_defAnnotation = defAnnotation;
	}

	public ICSFormat getFormat1()
	{
		try
		{
			// Returns a new ICSFormat from the stored code; if m_format1 is null, as before a load
			// or right after create, the NullPointerException is caught, printed and null is
			// returned.
			return new ICSFormat( m_format1.getFormat() );
		}
		catch( Exception e )
		{
			System.out.println( " Error in ICSAdminAttribute getFormat1 " + e );
			return null;
		}
	}

	public void setFormat1( ICSFormat format )
	{
		try
		{
			// Stores a new ICSFormat built from the argument's code instead of the argument
			// itself; a null argument is caught and printed, and the previous format stays in
			// place.
			m_format1 = new ICSFormat( format.getFormat() );
		}
		catch( Exception e )
		{
			System.out.println( "Error in ICSAdminAttribute setFormat1" );
		}
	}

	public String getUnit1()
	{
		return m_unit1;
	}

	public void setUnit1( String unit1 )
	{
		m_unit1 = unit1;
	}

	public ICSFormat getFormat2()
	{
		try
		{
			// Same copy-and-catch behaviour as getFormat1, applied to the second format.
			return new ICSFormat( m_format2.getFormat() );
		}
		catch( Exception e )
		{
			System.out.println( " Error in ICSAdminAttribute getFormat2 " + e );
			return null;
		}
	}

	public void setFormat2( ICSFormat format )
	{
		try
		{
			// A null argument is caught here too and leaves m_format2 unchanged.
			m_format2 = new ICSFormat( format.getFormat() );
		}
		catch( Exception e )
		{
			System.out.println( "Error in ICSAdminAttribute setFormat1" );
		}
	}

	public String getUnit2()
	{
		return m_unit2;
	}

	public void setUnit2( String unit2 )
	{
		m_unit2 = unit2;
	}

	public int getFlags()
	{
		return m_flags;
	}

	public void setFlags( int flags )
	{
		m_flags = flags;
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

	public String getDescription()
	{
		return m_description;
	}

	public void setDescription( String description )
	{
		m_description = description;
	}

	public String getComment()
	{
		return m_comment;
	}

	public void setComment( String comment )
	{
		m_comment = comment;
	}

	public int getRefCount()
	{
		return m_refCount;
	}

	public String getRefType()
	{
		return m_refType;
	}

	public void setRefType( String refType )
	{
		m_refType = refType;
	}

	public String getRefObjectType()
	{
		return m_refObjectType;
	}

	public void setRefObjectType( String refObjectType )
	{
		m_refObjectType = refObjectType;
	}

	public String getRefOptions()
	{
		return m_refOptions;
	}

	public void setRefOptions( String refOptions )
	{
		m_refOptions = refOptions;
	}

	/**
	 * @return Returns the m_referenceAttribute.
	 */
	public boolean isReferenceAttribute()
	{
		return m_referenceAttribute;
	}

	/**
	 * @param setReference
	 *            The m_referenceAttribute to set.
	 */
	public void setReference( boolean setReference )
	{
		// Alias that only delegates to setReferenceAttribute.
		setReferenceAttribute( setReference );
	}

	/**
	 * @param setReference
	 *            The m_referenceAttribute to set.
	 */
	public void setReferenceAttribute( boolean setReference )
	{
		m_referenceAttribute = setReference;
	}

	public void setReferenceAttributeDetails( String refType, String refObjectType, String refOptions )
	{
		// The flag depends on refType alone: for example refType "" with refObjectType "Item"
		// gives false, and toAttrStruct then sends all three reference fields empty.
		setReferenceAttribute( ( null != refType ) && ( !"".equals( refType ) ) );
		setRefType( refType );
		setRefObjectType( refObjectType );
		setRefOptions( refOptions );
	}

	public boolean isFormatChangeable()
	{
		return m_isFormatChangeable;
	}

	public void initializeInstance()
	{
		// Superclass state is reset first, then every attribute field returns to its default;
		// m_isFormatChangeable is the one value that resets to true.
		super.initializeInstance();
		m_attrId = 0;
		m_name = null;
		m_shortName = null;
		m_defAnnotation = null;
		m_format1 = null;
		m_unit1 = null;
		m_format2 = null;
		m_unit2 = null;
		m_flags = 0;
		m_user1 = null;
		m_user2 = null;
		m_description = null;
		m_comment = null;
		m_refCount = 0;
		m_isFormatChangeable = true;
		m_refType = null;
		m_refObjectType = null;
		m_refOptions = null;
		m_referenceAttribute = false;
	}

	public int getFreeId() throws IMANException
	{
		IntHolder holder = new IntHolder();

		try
		{
			// The stub fills the holder with an id and that value is returned; any failure becomes
			// an IMANException.
			m_stub.getFreeId( holder );
			return holder.value;
		}
		catch( Exception e )
		{
			throw new IMANException( "ICSAdminAttribute.getFreeId() " + e );
		}
	}

	public void create( int attrId ) throws IMANException
	{
		Debug.println( "ICSAdminAttribute.create(" + attrId + ")" );
		try
		{
			// The server-side create runs before the local reset, so if the stub throws, the
			// object keeps its previous fields.
			m_stub.create( attrId );
			// initializeInstance sets m_attrId to 0, so the new id must be assigned after it, not
			// before.
			initializeInstance();
			m_attrId = attrId;
			// A new attribute is one record at position one, opened for editing and flagged new
			// and modified.
			m_cursorCount = 1;
			m_cursorPosition = 1;
			m_editMode = true;
			m_isModified = true;
			m_isNew = true;
		}
		catch( ICCTException e )
		{
			throw new IMANException( "ICSAdminAttribute.create(" + attrId + ")\n---\n" + e );
		}
		catch( Exception e )
		{
			throw new IMANException( "ICSAdminAttribute.create(" + attrId + ")\n---\n" + e );
		}

	}

	public void load( String id ) throws IMANException
	{
		try
		{
			// A non-numeric id throws NumberFormatException, which is wrapped in IMANException
			// just like stub errors.
			load( Integer.parseInt( id ) );
		}
		catch( Exception e )
		{
			throw new IMANException( e );
		}
	}

	public void load( int attrId ) throws IMANException
	{
		try
		{
			// The stub must load the id before loadInstanceValues asks it for the definition; the
			// cursor is then set to a single record.
			m_stub.load( attrId );
			loadInstanceValues();
			m_cursorCount = 1;
			m_cursorPosition = 1;
		}
		catch( Exception e )
		{
			throw new IMANException( "ICSAdminAttribute.load(" + attrId + ")\n---\n" + e );
		}
	}

	protected void loadInstanceValues() throws IMANException
	{
		try
		{
			ICSAttr_sHolder holder = new ICSAttr_sHolder();
			IntHolder numHolder = new IntHolder();
			stringSeqValue_uHolder sharedSites = new stringSeqValue_uHolder();
            String encoding = m_session.getServerEncodingName();

			// The stub fills the definition struct, a count and the shared-site sequence; the
			// sites are converted with the server encoding before the definition is split.
			m_stub.askDefinition( holder, numHolder, sharedSites );
            convertSharedSites( sharedSites.value, encoding );
			splitDefinition( holder, encoding);
			loadAccessFlags();
		}
		catch( Exception e )
		{
			throw new IMANException( "ICSAdminAttribute.loadInstanceValues()\n---\n" + e );
		}
	}

	private void splitDefinition( ICSAttr_sHolder holder, String encoding ) throws IMANException
	{
		try
		{
            // Each byte field is decoded with the server encoding, while the id, formats and flags
            // are copied as numbers.
            m_pomUID = SequenceHelper.toString( holder.value.pomUID, encoding );
			m_attrId = holder.value.unctNr;
			m_name = SequenceHelper.toString( holder.value.name, encoding );
			m_shortName = SequenceHelper.toString( holder.value.sName, encoding );
			m_defAnnotation = SequenceHelper.toString( holder.value.annotation, encoding );
			m_unit1 = SequenceHelper.toString( holder.value.unit1, encoding );
			m_unit2 = SequenceHelper.toString( holder.value.unit2, encoding );
			m_format1 = new ICSFormat( holder.value.format1 );
			m_format2 = new ICSFormat( holder.value.format2 );
			m_flags = holder.value.flags;
			m_user1 = SequenceHelper.toString( holder.value.ext1, encoding );
			m_user2 = SequenceHelper.toString( holder.value.ext2, encoding );
			m_description = SequenceHelper.toString( holder.value.description, encoding );
			m_comment = SequenceHelper.toString( holder.value.comment, encoding );
			m_owningSite = SequenceHelper.toString( holder.value.owningSite, encoding );
            setOwningSite( m_owningSite );
			// The count arrives as text; empty or non-numeric text throws NumberFormatException,
			// which aborts the split with fields assigned before this line already changed.
			m_refCount = Integer.parseInt( SequenceHelper.toString( holder.value.refCount, encoding ));
			m_isFormatChangeable = ( 1 == holder.value.isFormatChangeable );

			m_refType = SequenceHelper.toString( holder.value.refType, encoding );
			m_refObjectType = SequenceHelper.toString( holder.value.refObjectType, encoding );
			m_refOptions = SequenceHelper.toString( holder.value.refOptions, encoding );
			// Same reference rule as setReferenceAttributeDetails, so a loaded attribute with
			// empty refType is not a reference attribute.
			setReferenceAttribute( ( null != m_refType ) && ( !"".equals( m_refType ) ) );
		}
		catch( Exception e )
		{
			throw new IMANException( "ICSAdminAttribute.splitDefinition(" + holder + ")\n---\n" + e );
		}
	}

	public java.lang.String toString()
	{
		// Pipe-separated single line for diagnostics; the formats appear through
		// ICSFormat.toString.
		return m_attrId + " | " + m_name + " | " + m_shortName + " | " + m_defAnnotation + " | " + m_unit1 + " | " + m_unit2 + " | " + m_format1 + " | " + m_format2 + " | " + m_flags + " | " + m_user1 + " | " + m_user2 + " | " + m_description + " | " + m_comment;
	}

	public ICSAttr_s toAttrStruct()
	{
		ICSAttr_s struct = new ICSAttr_s();
		struct.unctNr = m_attrId;
		// Strings are encoded with the inherited toServerBytes helper.
		struct.name = toServerBytes( m_name );
		struct.sName = toServerBytes( m_shortName );
		struct.annotation = toServerBytes( m_defAnnotation );
		struct.unit1 = toServerBytes( m_unit1 );
		struct.unit2 = toServerBytes( m_unit2 );
		// The format code is recovered by parsing ICSFormat.toString as an int; a null format
		// throws NullPointerException here, which storeInstanceValues wraps as IMANException.
		struct.format1 = Integer.parseInt( m_format1.toString() );
		struct.format2 = Integer.parseInt( m_format2.toString() );
		struct.flags = m_flags;
		struct.ext1 = toServerBytes( m_user1 );
		struct.ext2 = toServerBytes( m_user2 );
		struct.description = toServerBytes( m_description );
		struct.comment = toServerBytes( m_comment );
		struct.pomUID = toServerBytes( getPomUID() );
		struct.isFormatChangeable =  isFormatChangeable()?1:0;
		struct.owningSite = toServerBytes( getOwningSite() );
		// The reference count is always sent empty; here and in the empty reference fields below
		// the bytes come from the platform default charset, not toServerBytes.
		struct.refCount = "".getBytes();
		// When the flag is off the reference fields go out empty even if m_refType and the others
		// still hold text, for example after setReference(false).
		if( isReferenceAttribute() )
		{
			struct.refType = toServerBytes( m_refType );
			struct.refObjectType = toServerBytes( m_refObjectType );
			struct.refOptions = toServerBytes( m_refOptions );
		}
		else
		{
			struct.refType = "".getBytes();
			struct.refObjectType = "".getBytes();
			struct.refOptions = "".getBytes();
		}
		
		return struct;
	}

	protected void storeInstanceValues() throws IMANException
	{
        String encoding = m_session.getServerEncodingName();
        
		try
		{
			// Sends the rebuilt struct with the number of shared sites and their encoded sequence,
			// both taken from the inherited m_sharedSites.
			m_stub.setDefinition( toAttrStruct(), m_sharedSites.size(), getSharedSitesSeqValue( encoding ) );
		}
		catch( Exception e )
		{
			throw new IMANException( "ICSAdminAttribute.storeInstanceValues()\n---\n" + e );
		}
	}

	public boolean canRemove()
	{
		// Removal is allowed only when the loaded reference count is zero; a freshly created
		// attribute has 0 after initializeInstance, so it can be removed.
		return m_refCount == 0;
	}

	public void saveAs( int attrId ) throws IMANException
	{
		try
		{
			// The local id changes only after the stub call succeeds; on failure the old id stays.
			m_stub.saveAs( attrId );
			m_attrId = attrId;
		}
		catch( Exception e )
		{
			throw new IMANException( "ICSAdminAttribute.saveAs(" + attrId + ")\n---\n" + e );
		}
	}

	public void rename( int attrId ) throws IMANException
	{
		try
		{
			// As in saveAs, the id is updated only once the stub has renamed the attribute.
			m_stub.rename( attrId );
			m_attrId = attrId;
		}
		catch( Exception e )
		{
			throw new IMANException( "ICSAdminAttribute.rename(" + attrId + ")\n---\n" + e );
		}
	}

	public String[] getPropertiesForTable()
	{
		// Eleven columns in fixed order; both formats must be set, otherwise getDisplayString
		// throws NullPointerException.
		String[] properties = new String[] { m_attrId + "", m_name, m_shortName, m_defAnnotation, m_format1.getDisplayString(), m_unit1, m_format2.getDisplayString(), m_unit2, m_flags + "", m_user1, m_user2 };
		return properties;
	}
	
	public int searchAllInstances() throws IMANException {
		// Builds a single ICSProperty for property id 8 with the pattern "*" and returns whatever
		// the inherited search reports.
		int[] idProperty = new int[]{8}; 
		ICSProperty[] props = new ICSProperty[]{ new ICSProperty(idProperty[0],"*")};
		return search(props);
    }

}
