package com.velnerix.iman.classification.ics;

import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCSClassHolder;
import com.velnerix.iman.kernel.icctstubs.ICCSView;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICSAdminViewAttr_s;
import com.velnerix.iman.kernel.icctstubs.ICSAdminViewHeader_s;
import com.velnerix.iman.kernel.icctstubs.ICSAdminViewHeader_sHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.icsadminviewattrSeqHolder;
import com.velnerix.iman.kernel.icctstubs.pftMappingId_tHolder;
import com.velnerix.iman.kernel.icctstubs.pftMappingNSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * The ICSAdminView class is the representation of an
 * Admin Manager view.
 * <p>
 * A view is nested into an admin class and has one of the types
 * SUBCLASS, DEFAULT_VIEW, USER_VIEW, GROUP_VIEW, ROLE_VIEW, PROJECT_VIEW or TABLE_VIEW.
 * It holds a header (id, type, name, short name, graphic, flags, user data)
 * and an ordered list of view attributes, each referring to an attribute of its class.
 */
public class ICSAdminView extends ICSAdminHierarchyObject
{
	private ICCSView      m_stub;

	// Struct ICSAdminViewHeader_s fields
	private String        m_viewId;
	private int           m_type;          // View type
	private String        m_name;          // Display name
	private String        m_shortName;     // Abbreviated Display name
	private String        m_graphic;       // Graphic representation
	// m_flags
	private String        m_user1;
	private String        m_user2;
	// m_shareHierarchy
	// m_owningSite
	// m_pomUID

	private int           m_nAttr;         // no of attrs in this view
	private int           m_instanceCount; // no of view instances
	private ICSAdminClass m_class;         // parent class of this view


	/**
	 * The subclass view.
	 */
	public static final int	SUBCLASS                    =0;
	/**
	 * The default view.
	 */
	public static final int	DEFAULT_VIEW                =1;
	/**
	 * The user view.
	 */
	public static final int	USER_VIEW                   =2;
	/**
	 * The group view.
	 */
	public static final int	GROUP_VIEW                  =3;
	/**
	 * The role view.
	 */
	public static final int	ROLE_VIEW                   =4;

	public static final int PROJECT_VIEW				= 5;
	public static final int TABLE_VIEW					= 6;

	/**
	 * Entries are in the order of the type constants, because getTypeName indexes this array by
	 * type code.
	 */
	public static final String[] TYPE_NAMES =
	{
		"Subclass", "Default View", "User View", "Group View", "Role View", "Project View"
	};
	public static final String DEFAULT_VIEW_ID = "defaultView";


	/**
	 * Constructor; also loads the admin class this view belongs to.
	 */
	public ICSAdminView(IMANSession session, ICCSView stub) throws IMANException
	{
		super(session, stub);
		m_stub              = stub;

		//----- Get the admin class of this view.
		try
		{
			ICCSClassHolder  viewIcsClass;
			viewIcsClass = new ICCSClassHolder();
			Debug.println("\nICSAdminView()  m_stub.getICSAdminClass( holder )");
			m_stub.getICSAdminClass(viewIcsClass);
			// Any failure while fetching the class, including in the ICSAdminClass constructor,
			// surfaces as an IMANException.
			m_class   = new ICSAdminClass(m_session, viewIcsClass.value);
		}
		catch(Exception exc)
		{
			throw new IMANException("ICSAdminView()  exception in m_stub.getICSAdminClass() \n" + exc);
		}
	}

	/**
	 * Obtains the list of the class attributes of this view.
	 * <p>
	 * The array might be empty but is not returned as null.
	 */
	public InterfaceICSAttribute[] getICSAttributes()
	{
		InterfaceICSAttribute[] attrs;
		// The result is never null. If any class attribute lookup fails, the whole result becomes
		// empty rather than partial.
		if( m_attributes == null ) attrs = new InterfaceICSAttribute[0];
		else
		{
			int size = 0;
			size = m_attributes.size();
			attrs = new InterfaceICSAttribute[size];
			try
			{
				for(int i=0; i<size; ++i)
				{
					attrs[i] = m_class.getAttribute(((ICSAdminViewAttribute)(m_attributes.get(i))).getAttributeId());
				}
			}
			catch(IMANException exc) { attrs = new InterfaceICSAttribute[0]; }
		}
		return attrs;
	}

	/**
	 * Tells whether this object can be the parent of some Admin Manager instances.
	 * <p>
	 * This is only the case for the subclass views.
	 *
	 * @return
	 *			true if this view can be a parent
	 *			false otherwise
	 */
	public boolean	isAMObject()
	{
		return isSubclass();
	}
	/**
	 * Tells whether or not this view is of the subclass type.
	 *
	 * @return	true  if this view is the subclass one
	 * 			false otherwise
	 */
	public boolean	isSubclass()
	{
		return SUBCLASS == m_type;
	}
	/**
	 * The definition type of this view: 2 for a subclass view, 4 otherwise.
	 */
	public int getDefinitionType()
	{
		// Subclass views give 2; every other type gives 4.
		return SUBCLASS == m_type? 2: 4;
	}
	/**
	 * Gets the id of this view in its class.
	 */
	public String getId()
	{
		return m_viewId;
	}
	/**
	 * Provides the unique Id of this view which identify it in the Admin model
	 */
	public String getUid()
	{
		// Forms "classId::viewId", the same format load(String) splits apart.
		return m_classId + "::" + m_viewId;
	}
	/**
	 * Same as getId.
	 */
	public String	getViewId()
	{
		return m_viewId;
	}
	/**
	 * Same as getUid.
	 */
	public String	getViewUid()
	{
		return m_classId + "::" + m_viewId;
	}
	/**
	 * Gets this view name.
	 */
	public String	getName()
	{
		return m_name;
	}
	/**
	 * Sets this view name.
	 * <p>
	 * parameter name new view name to set
	 */
	public void		setName( final String name )
	{
		m_name = name;
		m_isModified = true;
	}
	/**
	 * Gets this view type.
	 */
	public int		getType()
	{
		return m_type;
	}
	/**
	 * Sets this view type.
	 * <p>
	 * parameter type new view type of this view
	 */
	public void		setType( final int type )
	{
		m_type = type;
		m_isModified = true;
	}
	/**
	 * Gets this view type name.
	 */
	public String	getTypeName()
	{
		// TYPE_NAMES also fills the Add View dialog, which offers no table view; that name is given here.
		if (m_type == TABLE_VIEW)
			return "Table View";
		return TYPE_NAMES[m_type];
	}
	/**
	 * Gets the id of the class this view belongs to.
	 */
	public String	getParent()
	{
		return m_classId;
	}
	/**
	 * Sets the id of the class this view belongs to.
	 * <p>
	 * parameter parent the new class id
	 */
	public void		setParent( String parent )
	{
		m_classId = parent;
		m_isModified = true;
	}
	/**
	 * Gets this view display short name.
	 * @see #getName
	 */
	public String	getShortName()
	{
		return m_shortName;
	}
	/**
	 * Sets this view display short name.
	 * <p>
	 * parameter shortName new short name of this view
	 */
	public void		setShortName( String shortName )
	{
		m_shortName = shortName;
		m_isModified = true;
	}
	/**
	 * Gets this view graphic.
	 * The graphic of the view identifies the icon used to display this view.
	 * @see #getName
	 */
	public String	getGraphic()
	{
		return m_graphic;
	}
	/**
	 * Sets this view graphic.
	 * <p>
	 * parameter graphic new graphic of this view
	 */
	public void		setGraphic( String graphic )
	{
		m_graphic = graphic;
		m_isModified = true;
	}
	/**
	 * Gets this view encoded flags value.
	 */
	public int getFlags()
	{
		// m_flags is rebuilt from the individual flag fields on every call, so edits to them are
		// reflected.
		encodeFlags();
		return m_flags;
	}
	/**
	 * Gets the string userData1 attached to this view.
	 */
	public String	getUser1()
	{
		return m_user1;
	}
	/**
	 * Sets the string userData1 attached to this view
	 *
	 * @param user1 a string arbitrary chosen by the user
	 */
	public void	setUser1(String user1)
	{
		m_user1 = user1;
		m_isModified = true;
	}
	/**
	 * Gets the string userData2 attached to this view.
	 */
	public String	getUser2()
	{
		return m_user2;
	}
	/**
	 * Sets the string userData2 attached to this view
	 *
	 * @param user2 a string arbitrary chosen by the user
	 */
	public void	setUser2(String user2)
	{
		m_user2 = user2;
		m_isModified = true;
	}
	/**
	 * Gets the class this view belongs to.
	 */
	public ICSAdminClass  getICSAdminClass()
	{
		return m_class;
	}
	/**
	 * Gets the class attribute which corresponds to a given view attribute.
	 * <p>
	 * param  viewAttribute the view attribute for which to get the class attribute
	 *
	 * @return the corresponding class attribute
	 *
	 * @throws IMANException if an error occurs.
	 */
	public ICSAdminClassAttribute getICSAdminClassAttribute(final ICSAdminViewAttribute viewAttribute) throws IMANException
	{
		return m_class.getAttribute(viewAttribute.getAttributeId());
	}
	/**
	 * Gets the number of instances using this view in the model.
	 */
	public int getInstanceCount()
	{
		return m_instanceCount;
	}

	public String askViewId()
	{
		return m_viewId;
	}

	/**
	 * Gets the value of the argument under specified index for the association
	 * with this instance of view as a component.
	 */
	public String	getAMRuleArgument( final int id )
	{
		// Index 3 gives a fixed argument. Any other index gives the view id, so view "v1" yields
		// "bldb0:sid=v1".
		return (3 == id)? "icm0:eref=0": "bldb0:sid=" + m_viewId;
	}
	/**
	 * Returns a copy of the attributes of this view, or null.
	 */
	public Vector	getAttributes()
	{
		// Vector.clone is shallow: the list can be changed freely, but the view attribute objects
		// are shared with this view.
		return (null == m_attributes)? null: (Vector)(m_attributes.clone());
	}
	/**
	 * Resets this view instance to start a creation or loading.
	 */
	public void initializeInstance()
	{
		//-- Fields ICSAdminObject.
		super.initializeInstance();
		//-- Fields ICSAdminView.
		m_classId        = null;
		m_viewId         = null;
		m_name           = null;
		m_shortName      = null;
		m_graphic        = null;
		decodeFlags();
		m_user1          = null;
		m_user2          = null;
		m_attributes     = null;
		m_instanceCount  = 0;
	}

	/**
	 * Creates a new view instance of the default view type.
	 * <p>
	 * The created instance is under edit mode and modifiable.
	 *
	 * @param  classId the id of the class in which is to be this new instance
	 * @param  viewId the id of this new view in it class
	 *
	 * @throws IMANException if an ICS error occurs
	 */
	public void create(String classId, String viewId) throws IMANException
	{
		create(classId, viewId, DEFAULT_VIEW);
	}
	/**
	 * Creates a new view instance of the given type.
	 * <p>
	 * The created instance is under edit mode and modifiable.
	 * <p>
	 * param  classId the id of the class in which is to be this new instance
	 * param  viewId the id of this new view in it class
	 * param  type the admin type of this new view
	 *
	 * @throws IMANException if the current instance is not saved or an ICS error occurs
	 */
	public void create(final String classId, final String viewId, final int type) throws IMANException
	{
		// Refuses to replace an instance with unsaved edits. The same guard in load makes create
		// and load fail until the pending changes are stored.
		if( m_isModified )
			throw new IMANException("ICSAdminView.create()\n---\nInstance Not Saved");
		try
		{
			Debug.println("ICS", "\nICSAdminView.create( "+classId+", "+viewId+" ) ...");
			m_stub.create(classId.getBytes(m_session.getServerEncodingName()), viewId.getBytes(m_session.getServerEncodingName()));
			// The class is reloaded before this view's values, since loadInstanceValues resolves
			// each view attribute through m_class.getAttributeWithSMIndex.
			m_class.loadInstanceValues();
			// Clears all view fields, so nothing from a previously loaded view survives into the
			// new one.
			initializeInstance();

			loadInstanceValues();
			// The requested ids and type are set after loadInstanceValues, because that call
			// overwrites every header field with what the stub returns for the freshly created
			// view.
			m_classId = classId;
			m_viewId = viewId;
			m_cursorCount    = 1;
			m_cursorPosition = 1;
			m_type           = type;
			m_editMode = true;
			m_isNew = true;
			m_isModified = true;
			Debug.println("ICS", "ICSAdminView.create( ... ) done.\n");
		}
		catch (Exception exc)
		{
			Debug.println("ICS", "ICSAdminView.create( ... ) error : "+exc+"\n");
			throw new IMANException(exc);
		}
	}
	/**
	 * Loads the this view instance of the specified fully identified admin view.
	 * <p>
	 * ex, load("myRootClass::myView");
	 * <p>
	 * param  viewUid the UID (ie. "classId::viewId") of the instance to load.
	 *
	 * @throws IMANException if an error occurs
	 */
	public void load(String viewUid) throws IMANException
	{
		Debug.println("ICSAdminView.load("+viewUid+")");
		// Splits at the first "::": "myRootClass::myView" gives class "myRootClass" and view
		// "myView". A uid without "::" makes indexOf return -1 and substring throw.
		int pos = viewUid.indexOf( "::" );
		load(viewUid.substring(0, pos), viewUid.substring(pos+2));
	}
	/**
	 * Loads the this view instance of the specified class and view.
	 * <p>
	 * If the current instance was modified an exception is thrown.
	 * <p>
	 * If the current instance and the new one are different then the dataset
	 * is no more valid (must be recreated or reloaded).
	 * <p>
	 * param  clsUid the id of the class in which the admin view to load is.
	 * param  viwId the ID of the admin view to load
	 *
	 * @throws IMANException if an error occurs
	 */
	public void load(String clsUid, String viwId) throws IMANException
	{
		Debug.println("ICSAdminView.load("+clsUid+", "+viwId+")");
		if( m_isModified )
			throw new IMANException("ICSAdminView.load()\n---\nInstance Not Saved");
		// The dataset is dropped when no view is loaded yet or the requested view id differs. Only
		// the view id is compared, so the same view id in another class keeps the dataset.
		if( m_viewId == null || !m_viewId.equals(viwId) ) m_dataset = null;
		try
		{
			m_stub.load(clsUid.getBytes(m_session.getServerEncodingName()), viwId.getBytes(m_session.getServerEncodingName()));
			m_class.loadInstanceValues();
			loadInstanceValues();
			m_editMode   = false;
			m_isModified = false;
			m_isNew      = false;
			m_cursorCount    = 1;
			m_cursorPosition = 1;
		}
		catch(Exception exc)
		{
			throw new IMANException("ICSAdminView.load(" + clsUid + ", " + viwId + ") \n---\n" + exc);
		}
	}
	/**
	 * Loads the parameters relative to this view: header, attributes, PFT mappings.
	 * This is used for creation and load methods.
	 *
	 * @throws IMANException if an error occurs
	 */
	protected void loadInstanceValues() throws IMANException
	{
		ICSAdminViewHeader_sHolder      header;
		icsadminviewattrSeqHolder       attributes;

		// Header/Attributes
		header          = new ICSAdminViewHeader_sHolder();
		attributes      = new icsadminviewattrSeqHolder();

		try
		{
			Debug.println("ICSAdminView.loadInstanceValues()");
			IntHolder 			  accessFlags;
			stringSeq_tHolder	  shareList;
			pftMappingId_tHolder  pftMappingId;
			// Get admin header and attributes
			accessFlags = new IntHolder();
			shareList   = new stringSeq_tHolder();
			pftMappingId = new pftMappingId_tHolder();
			Debug.println("  stub.askHeader ...");
			m_stub.askAdminView( header,
								 accessFlags,
								 shareList,
								 pftMappingId,
								 attributes );
			Debug.println("  stub.askHeader ok");
			m_accessFlags = accessFlags.value;
			convertSharedSites( shareList.value, m_session.getServerEncodingName() );
			// splitHeaderDefinition2 sets m_nAttr, which decides below whether the attribute
			// sequence is read at all.
			splitHeaderDefinition2( header, m_session.getServerEncodingName() );
			convertPftMappingId( pftMappingId.value, m_session.getServerEncodingName() );
		}
		catch(Exception exc)
		{
			Debug.println("  stub.askHeader exception");
			throw new IMANException("loadInstanceValues( Header )\n---\n" + exc);
		}

		// Attributes
		if( 0 < m_nAttr )
		{
			try
			{
				// When the header reports zero attributes, m_attributes stays null rather than
				// empty, whatever the stub returned in the sequence.
				m_attributes = new Vector( attributes.value.length );
				for(int i = 0; i < attributes.value.length; i++)
				{
					// View attribute indexes are 1-based: the element at position 0 gets index 1.
					ICSAdminViewAttribute attr = new ICSAdminViewAttribute(i+1, attributes.value[i], m_session.getServerEncodingName());
					// Replaces the SM index with the class attribute id. An SM index with no
					// matching class attribute aborts the whole load with an IMANException.
					attr.setAttributeId(m_class.getAttributeWithSMIndex(attr.getSMIndex()).getAttributeId());
					m_attributes.addElement(attr);
				}
			}
			catch(Exception exc)
			{
				throw new IMANException("loadInstanceValues( Attributes )\n---\n" + exc);
			}
		}
		else
		{
			m_attributes = null;
			Debug.println("ICS", "loadInstanceValues: View "+ m_classId +"has no attributes");
		}
		try
		{
			pftMappingNSeq_tHolder   pftMappings    = new pftMappingNSeq_tHolder();
			m_stub.loadPFTMappings( pftMappings );
			setICSPFTMappings( pftMappings.value, m_session.getServerEncodingName() );
		}
		catch (ICCTException exc)
		{
			throw new IMANException(exc);
		}
		catch( Exception exc )
		{
			throw new IMANException(exc);
		}
	}
	private void splitHeaderDefinition2(ICSAdminViewHeader_sHolder header, String encoding ) throws IMANException
	{
		Debug.println( "ICSAdminView.splitHeaderDefinition(" + header + ")" );
		try
		{
			m_pomUID          = SequenceHelper.toString( header.value.pomUID, 		encoding         );
			m_classId         = SequenceHelper.toString( header.value.classId, 		encoding         );
			m_viewId          = SequenceHelper.toString( header.value.viewId, 		encoding         );
			m_type            = header.value.type;
			m_name            = SequenceHelper.toString( header.value.name, 		encoding          );
			m_shortName       = SequenceHelper.toString( header.value.shortName,    encoding       );
			m_graphic         = SequenceHelper.toString( header.value.graphic,      encoding         );
			// The packed value is stored first; decodeFlags then splits m_flags into the
			// individual flag fields.
			m_flags           = header.value.flags;	//  see decode flags
			decodeFlags();
			m_user1           = SequenceHelper.toString(header.value.user1,      encoding       );
			m_user2           = SequenceHelper.toString(header.value.user2,      encoding       );

			// Specific to the view
			m_nAttr           = header.value.nAttr;
			m_instanceCount   = header.value.instCount;

			setOwningSite( SequenceHelper.toString( header.value.owningSite, encoding ) );
			// The header value is narrowed to a byte, which keeps only its low 8 bits.
			m_shareHierarchy  = (byte)(header.value.shareHierarchy);
		}
		catch(Exception exc)
		{
			throw new IMANException("ICSAdminView.splitHeaderDefinition(" + header + ")\n---\n" + exc);
		}
	}
	public String toString()
	{
		return  m_classId +" | "
			+   m_viewId +" | "
			+   m_type +" | "
			+   m_name +" | "
			+   m_shortName +" | "
			+   m_graphic +" | "
			+   getFlags() +" | "
			+   m_user1 +" | "
			+   m_user2 +" | "
			+   m_shareHierarchy;
	}
	public ICSAdminViewHeader_s	toHeaderStruct( String encoding ) throws UnsupportedEncodingException
	{
		// owningSite and pomUID are always sent as empty byte arrays, whatever was loaded into
		// them.
		byte[]         emptyBuf = "".getBytes(encoding);
		ICSAdminViewHeader_s	header;
		header                 = new ICSAdminViewHeader_s();
		// Every string field must be non-null here, since getBytes is called on each. After
		// initializeInstance they are all null until set or loaded.
		header.classId         = m_classId.getBytes(encoding);
		header.viewId          = m_viewId.getBytes(encoding);
		header.type            = m_type;
		header.name            = m_name.getBytes(encoding) ;
		header.shortName       = m_shortName.getBytes( encoding );
		header.graphic         = m_graphic.getBytes(encoding);
		// getFlags re-encodes the individual flag fields, so the header carries the current flag
		// state.
		header.flags           = getFlags();
		header.user1           = m_user1.getBytes(encoding);
		header.user2           = m_user2.getBytes(encoding);
		// m_shareHierarchy is held as a byte and widened back to short for the header.
		header.shareHierarchy  = (short)(m_shareHierarchy);
		//----- Sent empty
		header.owningSite      = emptyBuf;
		header.pomUID          = emptyBuf;
		return header;
	}
	/**
	 * Saves the parameters relative to this view: header, shared sites, attributes
	 * and, for a subclass view, the PFT mappings.
	 * This is used by the save method.
	 *
	 * @throws IMANException if an error occurs
	 */
	protected void storeInstanceValues() throws IMANException
	{
		Debug.println("ICS", "ICSAdminView.storeInstanceValues()");
		try
		{
			Debug.println("ICS", "  Header = \""+ toString()+"\"");
			// FINALLY SAVE ALL
			String encoding = m_session.getServerEncodingName();
			// Header, shared sites, default mapping uid and attributes go to the stub in one call.
			m_stub.setValues(
				toHeaderStruct( encoding ),
				getSharedSitesSeq( encoding ),
				getDefaultMappingUid( encoding ),
				toAttributeSeq( encoding )
			);
			// PFT mappings are sent only for subclass views and only when some exist. An empty set
			// sends nothing, so the stub receives no call to clear them.
			if (isSubclass())
			{
				if (!m_icsPFTSettings.getPftMappings().isEmpty())
				{
					m_stub.setPFTMappings(getPftMappingWs(encoding));
				}
				else
				{
					Debug.println("ICS", "ICSAdminView   No PF Mappings defined!");
				}
			}
		}
		catch(Exception exc)
		{
			throw new IMANException(exc);
		}
	}
	/**
	 *
	 * Retrieve Attribute structures for admin view save.
	 *
	 * @return the attributes as an Admin Mgr Attribute structure.
	 */
	public ICSAdminViewAttr_s[] toAttributeSeq(String encoding) throws UnsupportedEncodingException
	{
		ICSAdminViewAttr_s[] a;
		// A null or empty attribute list is sent as a zero-length array, never null.
		if( m_attributes == null || m_attributes.size() == 0 )
			a = new ICSAdminViewAttr_s[0];
		else
		{
			a = new ICSAdminViewAttr_s[m_attributes.size()];
			for(int i = 0; i < a.length; i++)
			{
				a[i] = ((ICSAdminViewAttribute)(m_attributes.elementAt(i))).toAttrStruct( encoding );
				Debug.println("ICS", "ICSAdminClass    toAttributeSeq( ) == "+m_attributes.elementAt(i));
			}
		}
		return a;
	}
	/**
	 * A view can be removed iff no instances are using it.
	 */
	public boolean	canRemove()
	{
		// Removal is allowed only while the loaded instance count is zero.
		return (0 == m_instanceCount);
	}
	/**
	 * Saves this instance as a copy in the specified class,
	 * using the current class id as the view id.
	 *
	 * @param  newClassId  the id of the class in which is to be this new view
	 */
	public void	saveAs(final String newClassId) throws IMANException
	{
		saveAs(newClassId, m_classId);
	}
	/**
	 * Saves this instance as a copy with the specified new view id
	 * in the class.
	 * <p>
	 * The dataset is not affected.
	 *
	 * @param  newClassId  the id of the class in which is to be this new view
	 * @param  newViewId  the new id of this view
	 */
	public void	saveAs(final String newClassId, final String newViewId) throws IMANException
	{
		try
		{
			m_stub.saveAs(newClassId.getBytes(m_session.getServerEncodingName()), newViewId.getBytes(m_session.getServerEncodingName()));
			// The new ids are set before reloading so the fields name the copy, which becomes the
			// current, unmodified instance.
			m_classId = newClassId;
			m_viewId = newViewId;
			m_class.loadInstanceValues();
			loadInstanceValues();
			m_editMode = false;
			m_isModified = false;
			m_isNew = false;
		}
		catch( Exception exc )
		{
			throw new IMANException("ICSAdminView.saveAs(" + newClassId + ", " + newViewId + ")\n---\n" + exc);
		}
	}
	/**
	 * Renames this view with new Id
	 * still under same class.
	 *
	 * @throws IMANException if an ICS error occurs
	 */
	public void	rename(final String newViewId) throws IMANException
	{
		try
		{
			m_stub.rename(newViewId.getBytes(m_session.getServerEncodingName()));
			m_viewId = newViewId;
		}
		catch(Exception exc)
		{
			throw new IMANException("ICSAdminView.rename(" + newViewId + ")\n---\n" + exc);
		}
	}
	/**
	 * Changes the class to which this view belongs.
	 * <p>
	 * This method reloads all parameters of this view and leaves it
	 * in edit mode as modified.
	 *
	 * @throws IMANException if an ICS error occurs
	 * @param  newClassId the id of the new class to which is put this view
	 */
	public void move(final String newClassId) throws IMANException
	{
		try
		{
			Debug.println("ICS", "ICSAdminView.move( "+ newClassId +" )");
			m_stub.move(newClassId.getBytes(m_session.getServerEncodingName()));
			// The target class is reloaded before the view's attributes are resolved. The view is
			// left modified and in edit mode, so a save is still expected.
			m_class.loadInstanceValues();
			loadInstanceValues();
			m_editMode = true;
			m_isModified = true;
			m_isNew = false;
			Debug.println("ICS", "ICSAdminView.move( "+ newClassId +" ) done.");
		}
		catch (ICCTException ioe)
		{
			throw new IMANException(ioe);
		}
		catch(Exception exc)
		{
			// An IMANException is logged before being wrapped again with the move context.
			if (exc instanceof IMANException)
			{
				Debug.println("ICS", exc);
			}
			throw new IMANException("ICSAdminView.move("+newClassId+")\n---\n"+exc);
		}
	}
	/**
	 * Adds the attribute of given Id inserting it to the specified index.
	 * <p>
	 * The attribute must be an attribute of the class of this view.
	 *
	 * @param  nId the attribute id
	 * @param  nPos the insertion index
	 * @return the created view attribute
	 * @throws IMANException if the attribute to add is already part of this one (duplicate)
	 */
	public ICSAdminViewAttribute	insertAttributeAt(int nId, int nPos) throws IMANException
	{
		Debug.println("ICS", "ICSAdminView.insertAttribute("+nId+", "+nPos+")");
		return insertAttributeAt(nId, nPos, true);
	}
	/**
	 * Adds the attribute of given Id inserting it to the specified index.
	 * <p>
	 * The attribute must be an attribute of the class of this view.
	 *
	 * @param  nId the attribute id
	 * @param  nPos the insertion index
	 * @param  checkDuplicate whether to reject an attribute already in this view
	 * @return the created view attribute
	 * @throws IMANException if the index is invalid or the attribute is a duplicate
	 */
	public ICSAdminViewAttribute	insertAttributeAt(final int nId, final int nPos, final boolean checkDuplicate) throws IMANException
	{
		Debug.println("ICS", "ICSAdminView.insertAttribute("+nId+", "+nPos+")");
		ICSAdminViewAttribute  newAttr = null;
		ICSAdminClassAttribute thisAttr = null;
		// Valid positions run from 0 to the current size inclusive, where size means append. A
		// view with no attribute list accepts only position 0.
		if( (m_attributes == null && nPos != 0) || (m_attributes != null && nPos > m_attributes.size()) )
			throw new IMANException("ICSAdminView.insertAttribute("+nId+", "+nPos+")\n----\nInvalid Index");
		if( checkDuplicate && m_attributes != null )
		{
			for( int i=0; i<m_attributes.size(); ++i )
			{
				// Matching goes through the view attribute's equals on the attribute id. The check
				// is skipped when checkDuplicate is false, so the same id can then appear twice.
				if( ((ICSAdminViewAttribute)(m_attributes.elementAt(i))).equals(nId) )
				{
					throw new IMANException("ICSAdminView.addAttribute("+nId+")\n----\nAttribute already in View");
				}
			}
		}
		try
		{
			thisAttr = m_class.getAttribute(nId);
		}
		catch( IMANException exc )
		{
			throw new IMANException("ICSAdminView.addAttribute("+nId+")\n----\n"+exc);
		}
		try
		{
			if( m_attributes == null )
			{
				// The initial capacity is taken from the class attribute count. A count of zero or
				// less falls back to the default Vector capacity.
				int size = m_class.getAttributeCount( 0 );
				if( size <= 0 ) m_attributes = new Vector();
				else            m_attributes = new Vector(size);
			}
			// The stored index is 1-based. Inserting at position 2 into four attributes gives the
			// new one index 3, and the loop below renumbers the former third and fourth to 4 and
			// 5.
			newAttr = new ICSAdminViewAttribute( nPos+1, thisAttr );
			m_attributes.insertElementAt(newAttr, nPos);
			for( int i=nPos+1; i<m_attributes.size(); ++i )
			{
				((ICSAdminViewAttribute)m_attributes.elementAt(i)).setAttrIndex(i+1);
			}
			m_isModified = true;
		}
		catch(Exception exc)
		{
			throw new IMANException("ICSAdminView.addAttribute("+nId+")\n----\n"+exc);
		}
		return newAttr;
	}
	/**
	 * Adds the attribute of given Id to this view.
	 * <p>
	 * It is added at the end of the attribute list.
	 *
	 * @param  nId the attribute id
	 * @return the created view attribute
	 * @throws IMANException if the attribute to add is already part of this one (duplicate)
	 */
	public ICSAdminViewAttribute	addAttribute(final int nId)  throws IMANException
	{
		// Appends at the end with the duplicate check on.
		return insertAttributeAt(nId, (m_attributes != null)? m_attributes.size(): 0);
	}
	/**
	 * Gets the view attribute corresponding the specified attribute id.
	 *
	 * @param  nId the attribute id
	 * @return the corresponding view attribute
	 * @throws IMANException if the attribute is not part of this view
	 */
	public ICSAdminViewAttribute	getAttribute(int nId)  throws IMANException
	{
		if( m_attributes != null )
		{
			for( int i=0; i<m_attributes.size(); ++i )
			{
				if( ((ICSAdminViewAttribute)m_attributes.elementAt(i)).equals(nId) ) return (ICSAdminViewAttribute)m_attributes.elementAt(i);
			}
		}
		throw new IMANException("ICSAdminView.getAttribute("+nId+")\n----\nAttribute not in View");
	}
	/**
	 * Gets the view attribute index corresponding the specified attribute id.
	 *
	 * @param  nId the attribute id
	 * @return the index of the corresponding view attribute
	 * @throws IMANException if the attribute is not part of this view
	 */
	public int	getAttributeIndex(final int nId) throws IMANException
	{
		if( m_attributes != null )
		{
			for( int i=0; i<m_attributes.size(); ++i )
			{
				if( ((ICSAdminViewAttribute)m_attributes.elementAt(i)).equals(nId) ) return i;
			}
		}
		throw new IMANException("ICSAdminView.getAttribute("+nId+")\n----\nAttribute not in View");
	}
	/**
	 * Gets the view attribute of given index.
	 *
	 * @param  index the view index of the attribute to return
	 * @return the corresponding view attribute
	 * @throws IMANException if this view has no attributes
	 */
	public ICSAdminViewAttribute	getAttributeByIndex(final int index) throws IMANException
	{
		// The index is 0-based and must be below the list size. Only a null list gives the
		// IMANException.
		if( m_attributes != null ) return (ICSAdminViewAttribute)(m_attributes.elementAt(index));
		throw new IMANException("ICSAdminView.getAttributeByIndex("+index+")\n----\nAttribute not in View");
	}
	/**
	 * Removes the ICS view attribute from this view.
	 *
	 * @param  nId the attribute id
	 */
	public void	removeAttribute( final int nId )
	{
		if( m_attributes != null )
		{
			boolean upd = false;
			for( int i=0; i<m_attributes.size(); ++i )
			{
				if( ((ICSAdminViewAttribute)(m_attributes.elementAt(i))).equals(nId) )
				{
					m_attributes.removeElementAt(i);
					upd = true;
					m_isModified = true;
					// Removal shifts the rest left. Stepping back rechecks the same slot, so every
					// occurrence of the id is removed. Attributes after the first removal are
					// renumbered to their 1-based position.
					--i;	// the next element has moved to index i
				}
				else if( upd ){
					((ICSAdminViewAttribute)(m_attributes.elementAt(i))).setAttrIndex(i+1);
				}
			}
		}
	}
	/**
	 * Removes the ICS view attribute at the given index if it has the given id.
	 *
	 * @param  nId the attribute id
	 * @param  nPos the index
	 */
	public void	removeAttributeAt(final int nId, final int nPos )
	{
		// nPos must be a valid index or elementAt throws. Nothing happens when the element there
		// has a different id.
		if( m_attributes != null && ((ICSAdminViewAttribute)(m_attributes.elementAt(nPos))).equals(nId) )
		{
			m_attributes.removeElementAt(nPos);
			for( int i=nPos; i<m_attributes.size(); ++i )
				((ICSAdminViewAttribute)(m_attributes.elementAt(i))).setAttrIndex(i+1);
			m_isModified = true;
		}
	}
	/**
	 * Gets the number of view attributes of the given type.
	 *
	 * param  type the mask used to filter the view attributes; only 0 (all) is counted
	 * return the size of the view attributes with the specified type
	 */
	public int	getAttributeCount(final int type)
	{
		if( m_attributes == null) return 0;
		// Only type 0 is counted; any other mask gives 0.
		if( type == 0 ) return m_attributes.size();
		return 0;
	}

	/**
	 * Not implemented; does nothing.
	 */
	public void moveAttribute(final int pos, final int newPos)
	{
		if( m_attributes == null ) return;
	}
	//----- Interface funcs.
	public IMANAttribute[] getIMANAttributes( IMANICSClass icsClass ) throws IMANException
	{
		//----- Check if this Admin View instance is currently represents class "icsClass".
		//      If not then load this Admin View instance with class "icsClass".
		String clsUid = icsClass.getClassName();
		int    pos    = clsUid.indexOf( "::" );
		String cls_id = clsUid.substring(0, pos);
		String vue_id = clsUid.substring(pos+2);
		// Reloads only when the requested class or view differs from the current one. The load
		// fails if this instance holds unsaved edits.
		if( m_classId == null || !m_classId.equals(cls_id) || !m_viewId.equals(vue_id) )
		{
			try
			{
				this.load(cls_id, vue_id);
			}
			catch( IMANException exc )
			{
				throw exc;
			}
		}
		// The result is null, not empty, when the view has no attributes.
		IMANAttribute[] attrs = null;
		{
			if( m_attributes != null && m_attributes.size() > 0 )
			{
				attrs = new IMANAttribute[m_attributes.size()];
				for( int i=0; i<m_attributes.size(); ++i )
				{
					IMANClass       refCls     = null;
					IMANClass       refCls_H   = null;
					ICSAdminClassAttribute cls_attr = getICSAdminClassAttribute( (ICSAdminViewAttribute)(m_attributes.elementAt(i)) );
					ICSFormat frmt = cls_attr.getFormat1();
					int             attr_size  = 0;
					int             refCls_N   = 0;
					int             refCls_T   = 0;
					int				attr_type;
					// IMANAttribute type codes: 2002 date, 2005 integer, 2008 string, 2004 real, 2010 error
					if     ( frmt.isDate     () ) attr_type = 2002;
					else if( frmt.isInteger  () ) attr_type = 2005;
					else if( frmt.isList     () )
					{
						attr_type = 2008;
						// List formats are reported as string type with refCls_N set to -1. Plain
						// strings carry the format size; every other type keeps size 0.
						refCls_N  = -1;
					}
					else if( frmt.isReal     () ) attr_type = 2004;
					else if( frmt.isString   () )
					{
						attr_type = 2008;
						attr_size = frmt.getSize();
					}
					else                          attr_type = 2010;
					attrs[i] = new IMANAttribute( icsClass, Integer.toString( cls_attr.getAttributeId() ), cls_attr.getName(), attr_type, attr_size, refCls, refCls_H, refCls_N, refCls_T );
				}
			}
		}
		return attrs;
	}
	/**
	 * Returns name of the Admin Model View represented by this Interface ICS object.
	 */
	public String		askDisplayName( IMANICSClass icsClass ) throws IMANException
	{
		//----- Check if this Admin View instance is currently represents class "icsClass".
		//      If not then load this Admin View instance with class "icsClass".
		String clsUid = icsClass.getClassName();
		int    pos    = clsUid.indexOf( "::" );
		String cls_id = clsUid.substring(0, pos);
		String vue_id = clsUid.substring(pos+2);
		if( m_classId == null || !m_classId.equals(cls_id) || !m_viewId.equals(vue_id) )
		{
			try
			{
				this.load(cls_id, vue_id);
			}
			catch( IMANException exc )
			{
				throw exc;
			}
		}
		return m_name;
	}
	/**
	 * Not supported for this view; returns null.
	 */
	public IMANClass	askReferencedClass()
	{
		return null;
	}
	/**
	 * Not supported for this view; returns null.
	 */
	public IMANClass	askLogicalReferencedClass()
	{
		return null;
	}
	/**
	 * Returns uid string of the Admin Model View for the given class uid.
	 */
	public String	askViewUid( String icsClassUid ) throws IMANException
	{
		byteSeq_tHolder  viewUid;
		viewUid  = new byteSeq_tHolder();
		try
		{
			m_stub.askViewUid( icsClassUid.getBytes(m_session.getServerEncodingName()), viewUid );
			return SequenceHelper.toString( viewUid.value, m_session.getServerEncodingName() );
		}
		catch( Exception exc)
		{
			throw new IMANException( "ICSAdminClass.askViewUid("+icsClassUid+") \n---\n" + exc );
		}
	}
	public int askAttributeDescriptor(String attributeId, int descrLevel) throws IMANException
	{
		int        attr_Usage = 0;
		IntHolder  attributeDescr = new IntHolder();
		try 
		{
			// The attribute id is sent in the server encoding; descrLevel is passed through
			// unchanged.
			m_stub.ICS_integer_descriptor( attributeId.getBytes(m_session.getServerEncodingName()), descrLevel, attributeDescr );
			attr_Usage = attributeDescr.value;
		} 
		catch( Exception exc )
		{
			throw new IMANException("ICSAdminView.askAttributeDescriptor("+m_viewId+") \n---\n" + exc);
		}
		return attr_Usage;
	}
}
