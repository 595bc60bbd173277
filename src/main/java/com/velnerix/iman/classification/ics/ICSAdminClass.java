/*
 * Keeps a client-side copy of one classification class or group definition that lives behind a
 * server stub. load and loadInstanceValues pull the header, shared sites, attribute list and PF
 * mappings from the stub into fields. Setters change those fields and mark the instance modified,
 * and storeInstanceValues sends them back as a header struct plus one struct per attribute.
 * create, copy, copySubclassesToStorageClasses and load refuse to run while unsaved edits exist.
 * Every string sent to or read from the stub is converted with the session's server encoding.
 * Attribute additions stay local until the next store, but removeAttribute calls the stub at once
 * and renumbers the remaining entries.
 */
package com.velnerix.iman.classification.ics;

import com.velnerix.iman.kernel.FmsFileCacheProxy;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCSClass;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICSAdminAttr_s;
import com.velnerix.iman.kernel.icctstubs.ICSAdminAttr_sHolder;
import com.velnerix.iman.kernel.icctstubs.ICSAdminHeader_s;
import com.velnerix.iman.kernel.icctstubs.ICSAdminHeader_sHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.icsadminattrSeqHolder;
import com.velnerix.iman.kernel.icctstubs.pftMappingId_tHolder;
import com.velnerix.iman.kernel.icctstubs.pftMappingNSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.util.NoSuchElementException;
import java.util.Vector;

public class ICSAdminClass
	extends ICSAdminHierarchyObject
{
	/**
	 * Bit masks tested against m_flags; PREVENT_REMOTE_ICOS is also tested against
	 * m_inheritedFlags, and ABSTRACT is read with inverted sense by isAbstract and setAbstract.
	 */
	public final static int ENGLISH = 0x1;
	public final static int GROUP = 0x2;
	public final static int UNIT_SYSTEM = 0x4;
	public final static int ABSTRACT = 0x10;
	public final static int ASSEMBLY = 0x20;
	public final static int PREVENT_REMOTE_ICOS = 0x200;

	/**
	 * Server-side handle that every load, store, copy, rename and attribute call goes through; it
	 * is fixed at construction.
	 */
	private ICCSClass m_stub;
	private String m_name;
	private String m_shortName;
	/**
	 * Read only by getParents; nothing in this class assigns it a value except the reset to null
	 * in initializeInstance.
	 */
	private String[] m_parents;
	/**
	 * The parent class id and the owning group id are kept apart; setParent writes exactly one of
	 * them depending on what the server says the target node is.
	 */
	private String m_parent;
	private String m_group;
	private String m_type;
	private String m_graphic;
	/**
	 * Kept as a boolean rather than a flag bit; it is read from and written to the header as the
	 * integer 1 for true and 0 for false.
	 */
	private boolean m_isMultiInst;
	/**
	 * Changed only through setInheritedFlag and the header load; setFlag and encodeFlags never
	 * touch it.
	 */
	private int m_inheritedFlags;
	private String m_user1;
	private String m_user2;
	/**
	 * Attribute count reported by the header; it only decides whether loadInstanceValues builds
	 * the attribute array, and the array is then sized from the returned sequence instead.
	 */
	private int m_nAttr;
	private int m_instanceCount;
	private int m_subclassCount;
	private int m_viewCount;
	/**
	 * Attributes in server order, where position x carries attribute index x + 1; null when none
	 * are loaded.
	 */
	private ICSAdminClassAttribute[] m_attributes;
	/**
	 * Loaded lazily by getPFAttrMappings and dropped back to null whenever a different class id is
	 * loaded or the instance is reset.
	 */
	private Vector m_pfAttrMappings;
	private IMANSession m_session;

	/**
	 * Keeps the session for encoding lookups and the stub for all server calls; no server data is
	 * read until load or create runs.
	 */
	public ICSAdminClass(IMANSession pSession, ICCSClass pStub) throws IMANException
	{
		super(pSession, pStub);
		m_session = pSession;
		m_stub = pStub;
	}

	public int getDefinitionType()
	{
		// Groups report 0 and classes report 1, so the result follows the GROUP bit as it
		// currently stands in m_flags.
		return isaGroup() ? 0 : 1;
	}

	public String getId()
	{
		return m_classId;
	}

	public ICCSClass getClassStub()
	{
		return m_stub;
	}

	public boolean isAMObject()
	{
		return true;
	}

	public String getUid()
	{
		return m_classId;
	}

	public boolean isaGroup()
	{
		return (m_flags & GROUP) != 0;
	}

	public void setGroup(boolean pFlag)
	{
		setFlag(GROUP, pFlag);
	}

	public boolean isEnglish()
	{
		return (m_flags & ENGLISH) != 0;
	}

	public void setEnglish(boolean pFlag)
	{
		setFlag(ENGLISH, pFlag);
	}

	// The ABSTRACT bit is stored inverted: a cleared bit means abstract.
	public boolean isAbstract()
	{
		return (m_flags & ABSTRACT) == 0;
	}

	public void setAbstract(boolean pFlag)
	{
		// Example: setAbstract(true) clears bit 0x10 and setAbstract(false) sets it, so isAbstract
		// returns the value that was passed.
		setFlag(ABSTRACT, !pFlag);
	}

	public boolean isMultiInst()
	{
		return m_isMultiInst;
	}

	public void setMultiInst(boolean pFlag)
	{
		m_isMultiInst = pFlag;
	}

	public boolean isAssembly()
	{
		return (m_flags & ASSEMBLY) != 0;
	}

	public void setAssembly(boolean pFlag)
	{
		setFlag(ASSEMBLY, pFlag);
	}

	public boolean isPreventRemoteICOs()
	{
		return (m_flags & PREVENT_REMOTE_ICOS) != 0;
	}

	public void setPreventRemoteICOs(boolean pFlag)
	{
		setFlag(PREVENT_REMOTE_ICOS, pFlag);
	}

	public boolean isPreventRemoteICOsInherited()
	{
		// Reads the inherited mask rather than m_flags, so a class can inherit the restriction
		// without having it set locally.
		return (m_inheritedFlags & PREVENT_REMOTE_ICOS) != 0;
	}

	public void setPreventRemoteICOsInherited(boolean pFlag)
	{
		setInheritedFlag(PREVENT_REMOTE_ICOS, pFlag);
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String pString)
	{
		m_name = pString;
		m_isModified = true;
	}

	public String getShortName()
	{
		return m_shortName;
	}

	public void setShortName(String pString)
	{
		m_shortName = pString;
		m_isModified = true;
	}

	/**
	 * Changes only the in-memory mask and does not set m_isModified; callers that need a store
	 * must mark the instance modified some other way.
	 */
	void setFlag(int pMask, boolean pFlag)
	{
		if (pFlag)
		{
			m_flags = m_flags | pMask;
		}
		else
		{
			m_flags = m_flags & ~pMask;
		}
	}

	/**
	 * Same set-or-clear logic as setFlag but applied to the inherited mask, e.g. mask 0x200 with
	 * false turns 0x201 into 0x1.
	 */
	void setInheritedFlag(int pMask, boolean pFlag)
	{
		if (pFlag)
		{
			m_inheritedFlags |= pMask;
		}
		else
		{
			m_inheritedFlags &= ~pMask;
		}
	}

	public boolean askSharedSites(Vector sites)
	{
		// Replaces the caller's vector contents with the current shared sites; a null vector
		// returns false and changes nothing.
		if (null != sites)
		{
			sites.removeAllElements();
			sites.addAll(m_sharedSites);
			return true;
		}
		return false;
	}

	public boolean setSharedSites(Vector sites)
	{
		// Copies the given sites into the instance's own list, so later changes to the caller's
		// vector do not affect it; null returns false and leaves the modified flag alone.
		if (null != sites)
		{
			m_sharedSites.removeAllElements();
			m_sharedSites.addAll(sites);
			m_isModified = true;
			return true;
		}
		return false;
	}

	public String getParent()
	{
		// A non-empty parent class id wins; only when it is null or empty does the group id come
		// back, so a class with both set reports its parent class.
		if (isParentAClass())
		{
			return m_parent;
		}
		else
		{
			return m_group;
		}
	}

	public void setParent(String pString) throws IMANException
	{
		boolean lRc = false;
		// A node can never be its own parent; passing the current class id skips the lookup and
		// falls through to the exception.
		if (!pString.equals(m_classId))
		{
			// The server descriptor decides which field receives the id; a null descriptor or a
			// node that is neither group nor class leaves lRc false.
			ICSHierarchyNodeDescriptor lDescriptor = m_icsService.describeNode(pString, 0);

			if (null != lDescriptor)
			{
				lRc = true;
				if (lDescriptor.isGroup())
				{
					m_group = pString;
				}
				else
				{
					if (lDescriptor.isClass())
					{
						m_parent = pString;
					}
					else
					{
						lRc = false;
					}
				}
			}
		}

		if (!lRc)
		{
			throw new IMANException("Invalid Value for Parent");
		}

		m_isModified = true;
	}

	public String[] getParents()
	{
		return m_parents;
	}

	public String getType()
	{
		return m_type;
	}

	public void setType(String pString)
	{
		m_type = pString;
		m_isModified = true;
	}

	public String getGraphic()
	{
		return m_graphic;
	}

	public void setGraphic(String pString)
	{
		m_graphic = pString;
		m_isModified = true;
	}

	public int getFlags()
	{
		// The mask is re-encoded before it is returned so that callers see the current state
		// rather than a stale copy.
		encodeFlags();
		return m_flags;
	}

	public int getInheritedFlags()
	{
		return m_inheritedFlags;
	}

	public String getUser1()
	{
		return m_user1;
	}

	public void setUser1(String pString)
	{
		m_user1 = pString;
		m_isModified = true;
	}

	public String getUser2()
	{
		return m_user2;
	}

	public void setUser2(String pString)
	{
		m_user2 = pString;
		m_isModified = true;
	}

	public int getInstanceCount()
	{
		return m_instanceCount;
	}

	public int getSubclassCount()
	{
		return m_subclassCount;
	}

	public int getViewCount()
	{
		return m_viewCount;
	}

	public String askClassId()
	{
		return m_classId;
	}

	public String getAMRuleArgument(int pRequestedRule)
	{
		String answer;
		// Rule 3 always gets the same fixed argument; every other rule number gets a string
		// carrying this class id.
		if (3 == pRequestedRule)
		{
			answer = "icm0:eref=0";
		}
		else
		{
			StringBuffer lBuf = new StringBuffer();
			lBuf.append("smlb0:cid=");
			lBuf.append(m_classId);
			answer = lBuf.toString();
		}
		return answer;
	}

	public boolean isParentAClass()
	{
		// Both null and the empty string count as having no parent class, which is how getParent
		// decides to fall back to the group.
		if (null != m_parent && m_parent.length() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public ICSPFClassAttrMapping[] getPFAttrMappings()
	{
		Debug.println("G4M", "ICSAdminClass:   getPFAttrMapping()");
		// The first call fetches the mappings from the server and caches them, and later calls
		// reuse the cache until load or initializeInstance clears it.
		if (null == m_pfAttrMappings)
		{
			m_pfAttrMappings = ICSPFClassAttrMapping.srvGetPFAttrMappings(this, m_stub, m_session);
		}

		// Each call returns a new array, so callers can change it without affecting the cached
		// list.
		ICSPFClassAttrMapping aList[] = new ICSPFClassAttrMapping[m_pfAttrMappings.size()];

		return (ICSPFClassAttrMapping[]) m_pfAttrMappings.toArray(aList);
	}

	public int addPFAttrMapping(IMANComponent pClassAttribute)
	{
		Debug.println("G4M", "ICSAdminClass:   addPFAttrMapping(" + pClassAttribute + ")");
		if (null == m_pfAttrMappings)
		{
			m_pfAttrMappings = new Vector();
		}

		return m_pfAttrMappings.size() - 1;
	}

	public void removePFAttrMapping(ICSPFClassAttrMapping pClassAttribute)
	{
	}

	public void initializeInstance()
	{
		Debug.println("ICS", "ICSAdminClass:   initializeInstance()");
		super.initializeInstance();

		// Returns every field to an unloaded state; create and copySubclassesToStorageClasses call
		// this before reloading so no values from the previous class survive.
		m_pomUID = "";
		m_classId = null;
		
		m_name = null;
		m_shortName = null;
		m_parents = null;
		m_parent = null;
		m_group = null;
		
		m_type = null;
		m_graphic = null;

		// The flags are decoded again after the superclass reset, so any values derived from
		// m_flags match the reset state.
		decodeFlags();
		m_isMultiInst = false;
		m_user1 = null;
		m_user2 = null;
		m_attributes = null;

		m_instanceCount = 0;
		m_subclassCount = 0;
		m_viewCount = 0;

		m_pfAttrMappings = null;
	}

	public void create(String pId, String pParent, boolean pGroup) throws IMANException
	{
		Debug.println(
			new StringBuffer("ICSAdminClass.create(")
				.append(pId)
				.append(", ")
				.append(pParent)
				.append(", ")
				.append(pGroup)
				.append(")")
				.toString());
		// Creating while edits are pending is refused, because the reload below would throw those
		// edits away.
		if (m_isModified)
			throw 
				new IMANException(
					"ICSAdminClass.create()\n---\nInstance Not Saved");
		try
		{
			String lEncodingName = m_session.getServerEncodingName();
			// Ids are sent as bytes in the server encoding; an unsupported encoding name surfaces
			// through the generic catch below as an IMANException.
			m_stub.create(pId.getBytes(lEncodingName), pParent.getBytes(lEncodingName));
			initializeInstance();
			loadInstanceValues();
			// The group bit and the cleared English bit are applied after loading so they override
			// whatever the freshly created header reported.
			setGroup(pGroup);
			setEnglish(false);
			// The new instance counts as modified, new and in edit mode, so it stays unsaved until
			// storeInstanceValues runs.
			m_cursorCount = 1;
			m_cursorPosition = 1;
			m_editMode = true;
			m_isModified = true;
			m_isNew = true;
		}
		catch (ICCTException e)
		{
			Debug.println(
				"ICS",
				new StringBuffer("ICSAdminClass.create(")
					.append(pId)
					.append(", ")
					.append(pParent)
					.append(", ")
					.append(pGroup)
					.append(") ")
					.append(e)
					.toString());
			Debug.printStackTrace("ICS", e);
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(
				new StringBuffer("ICSAdminClass.create()\n---\n").append(e).toString());
		}
	}

	public String copy(String pFrom, String pTo, String pParent, int pMode, String[] pVarNames, String[] pVarValues)
		throws IMANException
	{
		Debug.println(new StringBuffer().append("ICSAdminClass.copy(").append(pFrom).append(", ").
									  append(pTo).append(")").toString());
		// Refused while local edits are unsaved; unlike create, copy does not reload this instance
		// afterwards.
		if (m_isModified)
			throw 
				new IMANException("ICSAdminClass.copy()\n---\nInstance Not Saved");
		try
		{
			stringValue_uHolder lHolder = new stringValue_uHolder();

			String lEncodingName = m_session.getServerEncodingName();
			// Both the name array and the value array are converted to byte-sequence arrays in the
			// same server encoding before the call.
			m_stub.copy(pFrom.getBytes(lEncodingName), 
						pTo.getBytes(lEncodingName), 
						pParent.getBytes(lEncodingName), 
						pMode, 
						SequenceHelper.toByteSequenceArray(pVarNames, lEncodingName), 
						SequenceHelper.toByteSequenceArray(pVarValues, lEncodingName), 
						lHolder);

			// The result is the string value the server placed in the holder, decoded with the
			// same encoding.
			return SequenceHelper.toString(lHolder.value.string_value(), lEncodingName);
		}
		catch (ICCTException e)
		{
			Debug.println("ICS",
						  new StringBuffer("ICSAdminClass.create(")
						  	  .append(pFrom)
							  .append(", ")
							  .append(pTo)
							  .append(") ")
							  .append(e)
							  .toString());
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(new StringBuffer("ICSAdminClass.create()\n---\n").
											 append(e).
											 toString());
		}
	}

	public void copySubclassesToStorageClasses(String pFrom, String pTo, int pMode, String[] pVarNames, String[] pVarValues)
		throws IMANException
	{
		Debug.println(new StringBuffer().append("ICSAdminClass.copy(").append(pFrom).append(", ").
									  append(pTo).append(")").toString());
		if (m_isModified)
			throw 
				new IMANException("ICSAdminClass.copy()\n---\nInstance Not Saved");
		try
		{
			String lEncodingName = m_session.getServerEncodingName();
			m_stub.copySubclassesToStorageClasses(pFrom.getBytes(lEncodingName),
									  pTo.getBytes(lEncodingName),
									  pMode,
									  SequenceHelper.toByteSequenceArray(pVarNames, lEncodingName),
									  SequenceHelper.toByteSequenceArray(pVarValues, lEncodingName));

			// The server copy may change this class, so the instance is reset and reloaded from
			// the stub afterwards.
			initializeInstance();
			loadInstanceValues();
		}
		catch (ICCTException e)
		{
			Debug.println("ICS",
						  new StringBuffer("ICSAdminClass.create(")
						  	  .append(pFrom)
							  .append(", ")
							  .append(pTo)
							  .append(") ")
							  .append(e)
							  .toString());
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(new StringBuffer("ICSAdminClass.create()\n---\n").
											 append(e).
											 toString());
		}
	}

	public void load(String pId) throws IMANException
	{
		Debug.println("ICS", new StringBuffer("ICSAdminClass.load(").append(pId).append(")").toString());
		if (m_isModified)
			throw new IMANException("ICSAdminClass.load()\n---\nInstance Not Saved");
		// Cached data is kept only when the same id is reloaded; switching to another class drops
		// the dataset and the PF mappings so they are fetched again.
		if (null == m_classId || !m_classId.equals(pId))
		{
			m_dataset = null;
			m_pfAttrMappings = null;
		}

		try
		{
			m_stub.load(pId.getBytes(m_session.getServerEncodingName()));

			// After a successful load the instance is clean, not in edit mode and not new; any
			// failure is wrapped with the requested id in the message.
			loadInstanceValues();
			m_editMode = false;
			m_isModified = false;
			m_isNew = false;
			m_cursorCount = 1;
			m_cursorPosition = 1;
		}
		catch (Exception e)
		{
			throw new IMANException(
				new StringBuffer("ICSAdminClass.load(").append(pId).append(") \n---\n").append(e).toString());
		}
	}

	/**
	 * @algorithm m_accessFlags , m_PomUid , m_classId , m_nAttr , m_attributes
	 *										The meat of the Header. Ask the Stub for
	 *										information and put in member variables
	 */
	public void loadInstanceValues() throws IMANException
	{
		Debug.println("ICS", "ICSAdminClass:   loadInstanceValues()");
		// Data from Server.
		ICSAdminHeader_sHolder hh = new ICSAdminHeader_sHolder();
		icsadminattrSeqHolder aa = new icsadminattrSeqHolder();

		// Holders
		try
		{
			IntHolder accFlagsHolder = new IntHolder();
			stringSeq_tHolder shareNodeSeqHolder = new stringSeq_tHolder();
			String lEncodingName = m_session.getServerEncodingName();
			pftMappingId_tHolder defaultMappingHolder = new pftMappingId_tHolder();
			
			// Get the Header Definition. The Overview.
			m_stub.askAdminValues(hh, accFlagsHolder, shareNodeSeqHolder, defaultMappingHolder, aa);
			// Split it into Member Variables.
			m_accessFlags = accFlagsHolder.value;
			splitHeaderDefinition(hh,lEncodingName);
			convertPftMappingId(defaultMappingHolder.value, lEncodingName);

			String[] lSharedSites = SequenceHelper.toStringArray(shareNodeSeqHolder.value, lEncodingName);
			// The list is cleared before filling, so sites from a previously loaded class do not
			// remain.
			m_sharedSites.removeAllElements();
			for (int index = 0; index < lSharedSites.length; index++) 
			{
				m_sharedSites.add(lSharedSites[index]);
			}
		}
		catch (Exception e)
		{
			throw new IMANException(new StringBuffer("loadInstance( Header )\n").append(e).toString());
		}

		// Attributes
		if (m_nAttr > 0)
		{
			try
			{
				m_attributes = new ICSAdminClassAttribute[aa.value.length];
				ICSAdminAttr_s[] attr = aa.value;

				for (int x = 0; x < aa.value.length; x++)
				{
					Debug.println("ICS", new StringBuffer("ICSAdminClass.loadInstanceValues( attr ) == ").append(attr[x]).toString());
					// The attribute index passed in is 1-based, matching the numbering that
					// addAttribute and removeAttribute keep.
					m_attributes[x] = new ICSAdminClassAttribute(this, x + 1, attr[x], m_session.getServerEncodingName());
				}
			}
			catch (Exception e)
			{
				throw new IMANException(new StringBuffer("loadInstance( Attributes )\n").append(e).toString());
			}
		}
		else
		{
			m_attributes = null;
			Debug.println("ICS", new StringBuffer("loadInstanceValues: Class ").append(m_classId).append("has no attributes").toString());
		}

		// PF Mappings
		try
		{
			pftMappingNSeq_tHolder lHolder = new pftMappingNSeq_tHolder();
			// The PF mappings are fetched in a separate stub call after the header and attributes,
			// and any failure here is wrapped as an IMANException.
			m_stub.loadPFTMappings(lHolder);
			
			m_icsPFTSettings.setPftMappings(toICSPFTMappings(lHolder.value, m_session.getServerEncodingName()));
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}

	private void splitHeaderDefinition(ICSAdminHeader_sHolder hh, 
								   	   String encoding)
	{
		Debug.println("ICS", new StringBuffer("ICSAdminClass.splitHeaderDefinition( ").append(hh).append(" )").toString());

		try
		{
			// Copies each header field into the matching member, decoding byte sequences with the
			// given encoding.
			m_pomUID = SequenceHelper.toString(hh.value.pomUID, encoding);
			m_classId = SequenceHelper.toString(hh.value.classId, encoding);
			m_parent = SequenceHelper.toString(hh.value.parent, encoding);
			m_type = SequenceHelper.toString(hh.value.type, encoding);
			m_group = SequenceHelper.toString(hh.value.group, encoding);
			m_name = SequenceHelper.toString(hh.value.name, encoding);
			m_shortName = SequenceHelper.toString(hh.value.shortName, encoding);
			m_graphic = SequenceHelper.toString(hh.value.graphic, encoding);

			m_flags = hh.value.flags;
			decodeFlags();
			m_inheritedFlags = hh.value.inheritedFlags;
			// Only the value 1 counts as true; for example 0 and 2 both give false.
			m_isMultiInst = (1 == hh.value.isMultiInst) ? true : false;

			m_user1 = SequenceHelper.toString(hh.value.user1, encoding);
			m_user2 = SequenceHelper.toString(hh.value.user2, encoding);
			m_nAttr = hh.value.nAttr;
			m_instanceCount = hh.value.instanceCount;
			m_subclassCount = hh.value.subclassCount;
			m_viewCount = hh.value.viewCount;
			this.setOwningSite(SequenceHelper.toString(hh.value.owningSite, encoding));
			m_shareHierarchy = (byte)hh.value.shareHierarchy;

		}
		catch (NoSuchElementException e)
		{
			System.out.println("splitHeaderDefinition 1:" + e);
		}
		catch (Exception e)
		{
			System.out.println("splitHeaderDefinition 2:" + e);
		}
	}

	public String toString()
	{
		// The output is one line of the header fields separated by " | ", with the attribute count
		// shown as 0 when the array is null.
		encodeFlags(); // put into valid format.

		StringBuffer buf =
			new StringBuffer().append(m_classId)
				.append(" | ")
				.append(m_parent)
				.append(" | ")
				.append(m_type)
				.append(" | ")
				.append(m_group)
				.append(" | ")
				.append(m_name)
				.append(" | ")
				.append(m_shortName)
				.append(" | ")
				.append(m_graphic)
				.append(" | ")
				.append(m_flags)
				.append(" | ")
				.append(m_inheritedFlags)
				.append(" | ")
				.append((m_isMultiInst) ? 1 : 0)
				.append(" | ")
				.append(m_user1)
				.append(" | ")
				.append(m_user2)
				.append(" | ")
				.append((m_attributes == null) ? 0 : m_attributes.length)
				.append(" | ")
				.append(m_shareHierarchy);

		return buf.toString();
	}

	public ICSAdminHeader_s toHeaderStruct()
	{
		// Flags are encoded first so the struct carries the current bit state.
		encodeFlags();

		ICSAdminHeader_s hs = new ICSAdminHeader_s();
		hs.classId = toServerBytes(m_classId);
		hs.parent = toServerBytes(m_parent);
		hs.type = toServerBytes(m_type);
		hs.group = toServerBytes(m_group);
		hs.name = toServerBytes(m_name);
		hs.shortName = toServerBytes(m_shortName);
		hs.graphic = toServerBytes(m_graphic);

		hs.flags = m_flags;
		hs.inheritedFlags = m_inheritedFlags;
		hs.isMultiInst = m_isMultiInst ? 1 : 0;

		hs.user1 = toServerBytes(m_user1);
		hs.user2 = toServerBytes(m_user2);
		// The attribute count comes from the current array rather than m_nAttr, so locally added
		// or removed attributes are reflected in what is stored.
		hs.nAttr = (m_attributes == null) ? 0 : m_attributes.length;
		hs.owningSite = toServerBytes(getOwningSite());
		hs.pomUID = toServerBytes(getPomUID());
		hs.shareHierarchy = (short)m_shareHierarchy;

		return hs;
	}

	protected void storeInstanceValues() throws IMANException
	{
		String lEncodingName = m_session.getServerEncodingName();
		try
		{
			// The header and shared sites are always sent; when there are no attributes an empty
			// array is passed instead of null.
			if (null != m_attributes && m_attributes.length > 0)
			{
				try
				{
					ICSAdminAttr_s[] lAttrs = new ICSAdminAttr_s[m_attributes.length];
					for (int i = 0; i < lAttrs.length; i++)
					{
						// Each attribute builds its own struct with the server encoding, in array
						// order.
						lAttrs[i] = m_attributes[i].toAttrStruct(lEncodingName);
						Debug.println(
							"ICS",
							new StringBuffer("ICSAdminClass    storeInstanceValues( attr ) == ").append(lAttrs[i]).toString());
					}
					m_stub.setAdminValues(toHeaderStruct(), getSharedSitesSeq(lEncodingName), getDefaultMappingUid(lEncodingName), lAttrs);
				}
				catch (Exception e)
				{
					Debug.println(
						"ICS",
						new StringBuffer("ICSAdminClass    storeInstanceValues( Attributes ) Exception ").append(e).toString());
					throw new IMANException(e);
				}
			}
			else
			{
				ICSAdminAttr_s[] lEmpty = new ICSAdminAttr_s[0];
				m_stub.setAdminValues(toHeaderStruct(), getSharedSitesSeq(lEncodingName), getDefaultMappingUid(lEncodingName), lEmpty);
			}
		}
		catch (Exception e)
		{
			Debug.println("ICS", new StringBuffer("ICSAdminClass    storeInstanceValues( Header ) Exception ").append(e).toString());
			throw new IMANException(e);
		}

		// Mappings are sent in a second stub call only when at least one exists; with none, only a
		// debug line is written.
		if (!m_icsPFTSettings.getPftMappings().isEmpty())
		{
			try
			{
				m_stub.setPFTMappings(getPftMappingWs(lEncodingName));
			}
			catch (ICCTException e)
			{
				throw new IMANException(e);
			}
			catch (Exception e)
			{
				throw new IMANException(e);
			}
		}
		else
		{
			Debug.println("ICS", "ICSAdminClass   No PF Mappings defined!");
		}
	}

	public boolean canRemove()
	{
		// Ids with this prefix are always removable; any other class is removable only when it has
		// zero instances, zero subclasses and zero views, e.g. counts 0, 1 and 0 give false.
		if (m_classId.startsWith("GCS_CT_"))
			return true;

		if (0 == m_instanceCount && 0 == m_subclassCount && 0 == m_viewCount)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void saveAs(String pNewId) throws IMANException
	{
		// Reuses the current parent class id, which is empty when the class is attached only to a
		// group.
		saveAs(pNewId, m_parent);
	}

	public void saveAs(String pNewId, String pNewParent) throws IMANException
	{
		try
		{
			m_stub.saveAs(
				pNewId.getBytes(m_session.getServerEncodingName()),
				pNewParent.getBytes(m_session.getServerEncodingName()));
			// Save the New Name.
			m_classId = pNewId;
			m_parent = pNewParent;
			// Load the New Instance.
			loadInstanceValues();
			m_editMode = false;
			m_isModified = false;
			m_isNew = false;
		}
		catch (Exception e)
		{
			throw new IMANException(
				new StringBuffer("ICSAdminClass.saveAs(")
					.append(pNewId)
					.append(", ")
					.append(pNewParent)
					.append(")\n---\n")
					.append(e)
					.toString());
		}
	}

	public void rename(String pNewId) throws IMANException
	{
		try
		{
			m_stub.rename(pNewId.getBytes(m_session.getServerEncodingName()));
			// Only the id field changes here; unlike saveAs and move, no reload follows.
			m_classId = pNewId;
		}
		catch (Exception e)
		{
			throw new IMANException(
				new StringBuffer("ICSAdminClass.rename(").append(pNewId).append(")\n---\n").append(e).toString());
		}
	}

	public void move(String pNewParent) throws IMANException
	{
		try
		{
			m_stub.move(pNewParent.getBytes(m_session.getServerEncodingName()));
			// The instance is reloaded after the move, so fields derived from the new parent come
			// from the server.
			m_parent = pNewParent;
			loadInstanceValues();
		}
		catch (Exception e)
		{
			throw new IMANException(
				new StringBuffer("ICSAdminView.move(").append(pNewParent).append(")\n---\n").append(e).toString());
		}
	}

	public ICSAdminClassAttribute addAttribute(int pAttrId) throws IMANException
	{
		// Delegates with an attribute value of 0.
		return addAttribute(pAttrId, 0);
	}

	public ICSAdminClassAttribute addAttribute(int pAttrId, int pAttrValue) throws IMANException
	{
		Debug.println("ICS", new StringBuffer("ICSAdminClass.addAttribute( ").append(pAttrId).append(" ) [").append(m_subclassCount).append("]").toString());

		// Result.
		ICSAdminClassAttribute ans = null;

		// Holder for attr values.
		try
		{
			ICSAdminAttr_sHolder attrHolder = new ICSAdminAttr_sHolder();

			// Get Attribute Definition.
			m_stub.askNewAttribute(pAttrId,pAttrValue, attrHolder);

			// Make Stub Entry.
			int arrayIndex = 0;
			if (null == m_attributes)
			{
				// Attributes are not loaded. Create a new one.
				m_attributes = new ICSAdminClassAttribute[1];
				arrayIndex = 0;
			}
			else
			{
				// Copy old ones.
				ICSAdminClassAttribute[] aa = new ICSAdminClassAttribute[m_attributes.length + 1];

				for (int x = 0; x < m_attributes.length; x++)
				{
					aa[x] = m_attributes[x];
				}

				m_attributes = aa;
				arrayIndex = m_attributes.length - 1;
			}

			// New Attribute Entry.
			ICSAdminClassAttribute attr =
				new ICSAdminClassAttribute(this, m_attributes.length, attrHolder.value, m_session.getServerEncodingName());

			m_attributes[arrayIndex] = attr;
			// Done.
			m_isModified = true;
			Debug.println("ICS", new StringBuffer("addAttribute(").append(pAttrId).append(")\n  ").append(attr.toString()).toString());

			ans = attr;
		}
		catch (ICCTException e)
		{
 			Debug.println("ICS",
						  new StringBuffer("ICSAdminClassAttribute.addAttribute    ICCTException = ")
						  	  .append(e)
						  	  .toString());
			throw new IMANException(e);
		}
		catch (com.velnerix.iman.kernel.IMANException e)
		{
			Debug.println("ICS",
						  new StringBuffer("ICSAdminClassAttribute.addAttribute    IMANException = ")
						      .append(e)
						      .toString());
			throw e;
		}
		catch (Exception e)
		{
			Debug.println("ICS",
					      new StringBuffer("ICSAdminClassAttribute.addAttribute    Exception = ")
						      .append(e)
						      .toString());
			throw 
			new IMANException(
				new StringBuffer("ICSAdminClass.addAttribute(")
					.append(pAttrId)
					.append(")\n----\n")
					.append(e)
					.toString());
		}

		return ans;
	}

	public final ICSAdminClassAttribute[] getAttributes()
	{
		if (m_attributes == null || m_attributes.length <= 0)
		{
			// Never returns null; callers always get an array, which is empty when nothing is
			// loaded.
			return new ICSAdminClassAttribute[0];
		}

		ICSAdminClassAttribute[] aa = new ICSAdminClassAttribute[m_attributes.length];
		// The copy is shallow, so the attribute objects themselves are shared with this instance.
		System.arraycopy(m_attributes, 0, aa, 0, m_attributes.length);

		return aa;
	}

	public ICSAdminClassAttribute getAttribute(int pId) throws IMANException
	{
		if (m_attributes != null)
		{
			// Linear search that returns the first entry whose equals accepts the id and throws
			// when none does.
			for (int x = 0; x < m_attributes.length; x++)
			{
				if (m_attributes[x].equals(pId))
				{
					return m_attributes[x];
				}
			}
		}

		throw 
		new IMANException("ICSAdminClass.addAttribute(" + pId + ")\n----\n" + "Attribute not in Class");
	}
	
	public ICSAdminClassAttribute getAttributeWithSMIndex(int index) throws IMANException
	{
		if (m_attributes != null)
		{
			for (int x = 0; x < m_attributes.length; x++)
			{
				// Returns the first attribute with the given SM index, scanning in array order.
				if (m_attributes[x].getSMIndex()== index)
				{
					return m_attributes[x];
				}
			}
		}

		throw 
				new IMANException("ICSAdminClass.getAttributeWithSMIndex(" + index + ")\n----\n" + "Attribute not in Class");
	}

	public void removeAttribute(int pId) throws IMANException
	{
		// Removal is allowed only in edit mode; otherwise the call throws with the message "NOT
		// LOCKED".
		if (m_editMode)
		{
			try
			{
				// Remove from Stub.
				m_stub.removeAttribute(pId);
				// Remove from member variable Array.
				ICSAdminClassAttribute[] aa = new ICSAdminClassAttribute[m_attributes.length - 1];
				int ii = 0;

				for (int x = 0; x < m_attributes.length; x++)
				{
					if (m_attributes[x].equals(pId))
					{
						// Remove it.
						ii = 1;
					}
					else
					{
						// Add it.
						aa[x - ii] = m_attributes[x];
						// Every entry after the removed one shifts down one slot and has its
						// attribute and SM indices reduced by one. Example: removing the second of
						// four moves indices 3 and 4 to 2 and 3.
						aa[x - ii].setAttrIndex(m_attributes[x].getAttrIndex() - ii);
						aa[x - ii].setSMIndex(m_attributes[x].getSMIndex() - ii);
					}
				}

				// Done.
				m_attributes = aa;
				m_isModified = true;
			}
			catch (Exception e)
			{
				throw new IMANException(e);
			}
		}
		else
		{
			throw new IMANException("NOT LOCKED");
		}
	}

	//--------------------------------------------------------------------
	// UNDOCUMENTED Server Methods

	public int getAttributeCount(int pType)
	{
		// Only type 0 is counted; any other type, or an instance with no attributes loaded, gives
		// 0.
		return (pType == 0 && null != m_attributes) ? m_attributes.length : 0;
	}

	public void srvSetAttributeProperty(int pAttrId, String pValue, String pKey) throws IMANException
	{
		try
		{
			String lEncoding = m_session.getServerEncodingName();
			// Both the value and the key are encoded before the call, and any failure is wrapped
			// as an IMANException.
			m_stub.setAttributeProperty(pAttrId, pValue.getBytes(lEncoding), pKey.getBytes(lEncoding));
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}

	public String srvGetAttributeProperty(int pAttrId, String pValue) throws IMANException
	{
		stringValue_uHolder lHolder = new stringValue_uHolder();

		try
		{
			String lEncoding = m_session.getServerEncodingName();
			m_stub.askAttributeProperty(pAttrId, pValue.getBytes(lEncoding), lHolder);

			// The property comes back in a holder and is decoded with the same encoding that was
			// used for the request.
			return SequenceHelper.toString(lHolder.value.string_value(), lEncoding);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}

	public IMANClass askReferencedClass()
	{
		return null;
	}

	public IMANClass askLogicalReferencedClass()
	{
		return null;
	}

	public String askClassUid(String pName) throws IMANException
	{
		byteSeq_tHolder holder = new byteSeq_tHolder();

		try
		{
			String lEncoding = m_session.getServerEncodingName();
			// The name is encoded for the request, and the returned bytes are decoded with the
			// same encoding.
			m_stub.askClassUid(pName.getBytes(lEncoding), holder);
			return SequenceHelper.toString(holder.value, lEncoding);
		}
		catch (Exception e)
		{
			throw new IMANException(
				new StringBuffer("ICSAdminClass.askClassUid(").append(pName).append(") \n---\n").append(e).toString());
		}
	}

	/**
	 * non-native method: ICS_integer_descriptor
	 */
	public int askAttributeDescriptor(String pAttributeName, int pDescType) throws IMANException
	{
		int ans = 0;
		IntHolder hi = new IntHolder();

		try
		{
			String lEncoding = m_session.getServerEncodingName();
			// The result is whatever integer the stub puts in the holder for this name and
			// descriptor type.
			m_stub.ICS_integer_descriptor(pAttributeName.getBytes(lEncoding), pDescType, hi);
			ans = hi.value;
		}
		catch (Exception e)
		{
			throw new IMANException(
				new StringBuffer("ICSAdminClass.askAttributeDescriptor(").append(m_classId).append(") \n---\n").append(
					e).toString());
		}

		return ans;
	}

	public int askAttributeLength(String pName, int pNameLen) throws IMANException
	{
		IntHolder hi = new IntHolder();

		try
		{
			// The stub fills the holder; its value is returned only when the call does not throw.
			m_stub.askAttributeLength(pName.getBytes(m_session.getServerEncodingName()), pNameLen, hi);
		}
		catch (Exception e)
		{
			throw new IMANException(
				new StringBuffer("ICSAdminClass.askAttributeLength(").append(pName).append(") \n---\n").append(
					e).toString());
		}

		return hi.value;
	}

	public void dump()
	{
		// Prints the header line and then one line per attribute to standard output, between
		// separator lines.
		System.out.println(new StringBuffer(" ICSAdminClass( ").append(m_classId).append(" )").toString());
		System.out.println(toString());
		System.out.println("--+--------------------");
		if (null != m_attributes)
		{
			for (int x = 0; x < m_attributes.length; x++)
			{
				System.out.println(new StringBuffer("  ").append(m_attributes[x].toString()).toString());
			}
		}
		System.out.println("--+--------------------");
	}

	/**
	 * @return array of IMANAttribute
	 */
	public IMANAttribute[] getIMANAttributes(IMANICSClass icsClass)
		throws IMANException
	{
		// search for class (including loading instance)
		String lCId = icsClass.getClassName();

		// Switches this instance to the requested class when it differs, and the load refuses to
		// run while edits are unsaved.
		if (null == m_classId || !lCId.equals(m_classId))
		{
			try
			{
				load(lCId);
			}
			catch (IMANException e)
			{
				throw e;
			}
		}

		// pare through attribute collections and make some Attributes :)
		IMANAttribute[] attrArray = null;

		// With no attributes the result is null rather than an empty array.
		if (null == m_attributes)
		{ // no Attributes on this class
		}
		else if (0 >= m_attributes.length)
		{ // no attributes here either

		}
		else
		{ // got Attributes!
			attrArray = new IMANAttribute[m_attributes.length];

			for (int index = 0; index < m_attributes.length; index++)
			{
				IMANClass referencedClass = null;
				IMANClass logicalReferencedClass = null;
				int attrSize = 0;
				int attrType = 0;
				int attrMap = 0;
				int attrFlags = 0;

				// got to find the attribute type.
				ICSFormat lFormat = m_attributes[index].getFormat1();

				// Formats are tested in the order date, integer, list, real, string, and the first
				// match wins. List and string share one type code; the list sets the map value to
				// -1 and the string carries its size, and every other format gets the remaining
				// code.
				if (lFormat.isDate())
				{
					attrType = 2002;
				}
				else if (lFormat.isInteger())
				{
					attrType = 2005;
				}
				else if (lFormat.isList())
				{
					attrType = 2008;
					attrMap = -1;
				}
				else if (lFormat.isReal())
				{
					attrType = 2004;
				}
				else if (lFormat.isString())
				{
					attrType = 2008;
					attrSize = lFormat.getSize();
				}
				else
				{
					attrType = 2010;
				}

				// reference attribute?
				if (m_attributes[index].isReferenceAttribute())
				{
					attrFlags |= 0x20000;
				}

				// create the Attribute
				attrArray[index] =
					new IMANAttribute(
						icsClass,
						Integer.toString(m_attributes[index].getAttributeId()),
						m_attributes[index].getName(),
						attrType,
						attrSize,
						referencedClass,
						logicalReferencedClass,
						attrMap,
						attrFlags);
			}
		}

		return attrArray;
	}

	public String askDisplayName(IMANICSClass icsClass) throws IMANException
	{
		// search for class (including loading instance)
		String lCId = icsClass.getClassName();

		// Uses the same switch-and-load step as getIMANAttributes before returning the loaded
		// name.
		if (null == m_classId || !lCId.equals(m_classId))
		{
			try
			{
				load(lCId);
			}
			catch (IMANException e)
			{
				throw e;
			}
		}

		return m_name;
	}

	public InterfaceICSAttribute[] getICSAttributes()
	{
		if (null == m_attributes)
		{
			return new InterfaceICSAttribute[0];
		}

		// A shallow clone, so the attribute objects are shared with this instance.
		return (InterfaceICSAttribute[]) m_attributes.clone();
	}

	public String[] searchAttributeInHierarchy(int pAttributeNumber)
	{
		Debug.println("ICS", new StringBuffer("ICSAdminClass.searchAttributeInHierarchy( ").append(pAttributeNumber).append(" )").toString());

		String[] ans = null;

		stringSeqValue_uHolder hi = new stringSeqValue_uHolder();

		try
		{
			String lEncoding = m_session.getServerEncodingName();
			IntHolder level = new IntHolder();
			// The hierarchy level returned in the holder is not used; only the decoded string list
			// is returned, and any exception gives null.
			m_stub.searchAttributeInHierarchy(m_classId.getBytes(lEncoding), pAttributeNumber, level, hi);
			ans = SequenceHelper.toStringArray(hi.value, lEncoding);
		}
		catch (Exception e)
		{
			ans = null;
		}

		return ans;
	}

	/**
	 * Get a local file from FCC with ticket. 
	 * 
	 * @param fileName name to register a ticket for
	 * @return local file
	 */
	public static File getCachedClassFile(String fileName)
	{
		File lOutFile = null;	
		String ImanFileName = null;
	    String ticket;
		
		try
		{
			// A ticket is registered for the name first, and the download then uses that ticket.
			ticket = FmsFileCacheProxy.RegisterTicket(fileName);

			// Get the file.
			ImanFileName = FmsFileCacheProxy.DownLoadFileFromPLM("IMD", null ,null, ticket );
			// The returned local path is wrapped as a File; on IMANException the stack trace is
			// printed and null is returned.
			lOutFile = new File(ImanFileName);
		}
		catch (IMANException e)
		{
			e.printStackTrace();
		}
		
		return lOutFile;
	}
}
