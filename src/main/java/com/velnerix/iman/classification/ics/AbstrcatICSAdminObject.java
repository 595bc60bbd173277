/*
 * Base for classification admin objects that each drive one ICCSAdmin server stub through a record
 * lifecycle. search fills a server cursor and records its hit count; read(position) moves the stub
 * to one hit and lets the subclass pull its values; edit locks the record; save, remove and cancel
 * close the edit and clear the edit, new and modified flags. Ownership and privileges gate
 * writing: save stores values only for a locally owned object whose access flags include the write
 * bit. The list of available sites is cached in a static field shared by every instance, while
 * shared sites are kept per instance and converted to and from the server encoding.
 */
package com.velnerix.iman.classification.ics;

import com.velnerix.iman.classification.common.InterfaceActiveObject;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAShareHierarchyException;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCSAdmin;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICSProperty_s;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.booleanSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.icspropSeqHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public abstract class AbstrcatICSAdminObject implements InterfaceActiveObject
{
	protected IMANSession					m_session;
	protected IMANClassificationService		m_icsService;
	protected ICCSAdmin						m_stub;

	/**
	 * Null until the first getAvailableSites call succeeds, and again after clearAvailableSites.
	 */
	protected static Vector					m_availableSites;
	protected Vector						m_sharedSites;
	protected boolean						m_isLocallyOwned = false;
	protected String						m_owningSite;

	public static final int 				UNCT_REMOTE = -641;
	public static final int 				UNCT_NOT_PRIVILEGED=-643;
	
	/**
	 * Hit count of the last search; the position is 1-based after a read and 0 right after a
	 * search.
	 */
	protected int							m_cursorCount = 0;
	protected int							m_cursorPosition = 0;

	protected boolean						m_editMode = false;
	protected boolean						m_isNew = false;
	protected boolean						m_isModified = false;
	/**
	 * Bit mask: TRANSFER_IN 32, DELETE 4, WRITE 2, CHANGE 8, PUBLISH 16, as set by
	 * loadAccessFlags.
	 */
	protected int							m_accessFlags = 0;

	protected String						m_pomUID = "";

	public AbstrcatICSAdminObject(
			IMANSession session,
			ICCSAdmin stub ) 
			throws IMANException
	{
		m_session = session;
		m_stub = stub;

		try
		{
			// Sizing by the site count also fills the static site cache on first use; if that
			// query fails, a capacity of 10 is used instead.
			m_sharedSites = new Vector( getAvailableSites().size());
		}
		catch( Exception etmp )
		{
			m_sharedSites = new Vector( 10);
		}

		m_icsService = m_session.getClassificationService();
	}

	public boolean isPrivileged(int priv)
	{
		// True if any bit of priv is set: with flags 34 (32|2), isPrivileged(2) is true,
		// isPrivileged(4) false and isPrivileged(6) true.
		if( 0 != (m_accessFlags & priv ))
		{
			return true;
		}
		return false;
	}
	
	public ICCSAdmin getStub()
	{
		return m_stub;
	}

	public boolean isEditMode()
	{
		return m_editMode;
	}

	public boolean isNew()
	{
		return m_isNew;
	}

	public boolean isModified()
	{
		return m_isModified;
	}

	public int getCursorCount()
	{
		return m_cursorCount;
	}

	public int getCursorPosition()
	{
		return m_cursorPosition;
	}

	public String getPomUID()
	{
		return m_pomUID;
	}

	public abstract String getUid();

	public abstract String getName();

	public abstract String getParent();

	public abstract String toString();

	protected abstract void loadInstanceValues() throws	IMANException;

	protected abstract void storeInstanceValues()	throws	IMANException;

	public abstract void load( 	String uid ) throws IMANException;

	public abstract boolean canRemove();

	public void initializeInstance()
	{
		m_pomUID = "";
		// 0x7F covers every bit loadAccessFlags can set, so a new instance starts with all
		// privileges, owned by the current site ("" if that lookup fails).
		m_accessFlags = 0x7F;
		m_isLocallyOwned = true ;
		try
		{
			m_owningSite = m_session.getCurrentSite().getSiteInfo().getSiteName();
		}
		catch( Exception etmp )
		{
			m_owningSite = "";
		}
	}

	public boolean isLocallyOwned()
	{
		return m_isLocallyOwned;
	}

	/**
	 *  @return number of hits in the search cursor
	 */
	public int search( Vector searchVec) throws IMANException
	{
		ICSProperty[]	ics = new ICSProperty[ searchVec.size()];

		// Every element must be an ICSProperty; the array is presized, so toArray fills it and
		// returns it.
		ics = (ICSProperty[]) searchVec.toArray( ics);

		return search( ics);
	}

	/**
	 *  @return number of hits in the search cursor
	 */
	public int search( ICSProperty[] search) throws IMANException
	{
		// An empty array fails here with ArrayIndexOutOfBoundsException, before the modified
		// check.
		Debug.println("ICS", "AbstractICSAdminObject.search( "+search[0].toString()+" ) ...");

		// Unsaved changes block a new search, because moving the cursor would discard them.
		if( m_isModified )
		{
			throw new IMANException( "ICSAdminObject.read()\n---\nInstance Not Saved");
		}

		try
		{
			IntHolder nCursor = new IntHolder();
			ICSProperty_s[] strippedSearch = ICSApplicationHelper.ICSProperties2ICCSProperties( search, m_session.getServerEncodingName());

			m_stub.search( strippedSearch, nCursor);
			m_cursorCount = nCursor.value;
			// Position 0 means no hit of the new cursor has been read yet.
			m_cursorPosition = 0;
			Debug.println("ICS", "AbstractICSAdminObject.search() done.");
			return m_cursorCount;
		}
		catch( Exception etmp )
		{
			Debug.println("ICS", "AbstractICSAdminObject.search() exception "+ etmp);
			throw new IMANException( etmp);
		}
	}

	/**
	 *  @param position 1-based position in the search cursor
	 */
	public void read( int position) throws IMANException
	{
		Debug.println("ICS", "ICSAdminObject.read( "+position+" )");

		if( m_isModified )
		{
			throw new IMANException( "ICSAdminObject.read()\n---\nInstance Not Saved");
		}

		// Checks run in order: unsaved changes, empty cursor, range; with 5 hits, positions 0 and
		// 6 are rejected.
		if( m_cursorCount < 1 )
		{
			throw new IMANException( "No Cursor");
		}

		if( position < 1 || position > m_cursorCount )
		{
			throw new IMANException( "Invalid Position");
		}

		try
		{
			// The stub is moved first so loadInstanceValues reads that record; the flags and
			// position change only if both succeed, so a failure keeps the old position.
			m_stub.read( position);
			loadInstanceValues();
			m_editMode = false;
			m_isModified = false;
			m_isNew = false;

			m_cursorPosition = position;
		}
		catch( Exception etmp )
		{
			throw new IMANException( "ICSAdminObject.read( "+position+" )\n---\n"+etmp);
		}
	}

	public void edit() throws IMANException
	{
		Debug.println( "ICS", "ICSAdminObject.edit()");

		try
		{
			m_stub.edit();
			// Set only after the server accepts the lock.
			m_editMode = true;
		}
		catch( Exception etmp )
		{
			throw new IMANException( etmp);
		}
	}

	public void save() throws IMANException
	{
		boolean toStore = false;
		
		// 2 is the write privilege flag
		if( isLocallyOwned() && ( isPrivileged( 2) ))
			{
			toStore = true;
		}

		try
		{
			if( toStore)
			{
				if( !m_editMode )
				{
					throw new IMANException( "SML_ERR_NOT_LOCKED");
				}
				else
				{
					storeInstanceValues();
				}
			}
			m_stub.save();
			m_editMode = false;
			m_isModified = false;
			m_isNew = false;
		}
		catch( IMANException etmp )
		{
			// Rethrown as is, so the not-locked error is not wrapped a second time.
			throw etmp;
		}
		catch( ICCTException etmp )
		{
			// One particular first error code becomes an ICAShareHierarchyException; any other
			// code becomes a plain IMANException.
			throw (71549 == etmp.errorCodes[0])? new ICAShareHierarchyException(etmp) : new IMANException( etmp);
		}
		catch( Exception etmp )
		{
			throw new IMANException( etmp);
		}
	}

	public void remove() throws IMANException
	{
		// The record must be locked by edit() and not referenced before the server removal is
		// attempted.
		if( !m_editMode )
		{
			throw new IMANException( "SML_ERR_NOT_LOCKED");
		}
		if( !canRemove() )
		{
			throw new IMANException( "SML_ERR_INSTANCE_REFERENCED");
		}
		try
		{
			m_stub.remove();
			m_editMode = false;
			m_isModified = false;
			m_isNew = false;
		}
		catch( Exception etmp )
		{
			throw new IMANException( etmp);
		}
	}

	public void cancel() throws IMANException
	{
		try
		{
			// The flags are reset only after the server accepts the cancel.
			m_stub.cancel();
			m_editMode = false;
			m_isModified = false;
			m_isNew = false;

		}
		catch( Exception etmp )
		{
			throw new IMANException( "ICSAdminObject.cancel() "+etmp);
		}
	}

	public IMANSession getSession()
	{
		return m_session;
	}

	/**
	 *  Returns the available sites, fetched once from the server and cached.
	 */
	public Vector getAvailableSites() throws IMANException, UnsupportedEncodingException
	{
		Debug.println( "ICS", "AbstractICSAdminObject.getAvailableSites()");

		stringSeqValue_uHolder	availableSites = new stringSeqValue_uHolder();

		// Only the first call queries the server; later calls return the same cached Vector
		// object, so changes a caller makes to it change the cache.
		if( null == m_availableSites )
		{
			try
			{
				m_stub.askAvailableSites( availableSites);
			}
			catch( Exception etmp )
			{
				throw new IMANException( etmp);
			}

			// Site names arrive as byte sequences and are decoded with the server encoding.
			String[] sites = SequenceHelper.toStringArray( availableSites.value, m_session.getServerEncodingName());
			int cnt = sites.length;
			m_availableSites = new Vector( cnt);
			m_availableSites.removeAllElements();
			for( int i = 0; i < cnt; i++ )
			{
				Debug.println( "ICS", "   site["+i+"]= "+sites[i].toString());
				m_availableSites.add( sites[i].toString());
			}
		}
		return m_availableSites;
	}

	public static void clearAvailableSites()
	{
		// Forces the next getAvailableSites call to query the server again.
		m_availableSites = null;
	}
	
	protected void convertSharedSites( 
			byte[][] bSites,
			String encoding ) throws UnsupportedEncodingException
	{
		String[] sites = SequenceHelper.toStringArray( bSites, encoding);
		// Replaces the whole list rather than appending to it.
		m_sharedSites.removeAllElements();
		for( int i = 0, iEnd = sites.length; i < iEnd; i++ )
		{
			m_sharedSites.add( sites[i]);
		}
	}

	protected void convertSharedSites( 
			stringSeqValue_u sSites,
			String encoding ) throws UnsupportedEncodingException
	{
		String[] sites = SequenceHelper.toStringArray( sSites, encoding);
		m_sharedSites.removeAllElements();
		for( int i = 0, iEnd = sites.length; i < iEnd; i++ )
		{
			m_sharedSites.add( sites[i]);
		}
	}

	protected stringSeqValue_u getSharedSitesSeqValue( String encoding )
			throws UnsupportedEncodingException
	{
		stringSeqValue_u sSites = new stringSeqValue_u();
		// An empty list is sent as the union's default branch, not as an empty sequence.
		if( 0 == m_sharedSites.size())
		{
			sSites.__default();
		}
		else
		{
			String[] sites = new String[ m_sharedSites.size()];
			m_sharedSites.copyInto( sites);
			sSites.seqValue( SequenceHelper.toByteSequenceArray( sites, encoding));
		}
		return sSites;
	}

	public boolean askSharedSites( Vector sites)
	{
		if( null != sites)
		{
			// Copies into the caller's vector after emptying it; a null vector leaves nothing
			// changed and returns false.
			sites.removeAllElements();
			sites.addAll( m_sharedSites);
			return true;
		}
		return false;
	}

	public String getOwningSite()
	{
		return m_owningSite;
	}

	protected void setOwningSite( String site )
	{
		// A null site becomes "", and the object counts as locally owned only if the name equals
		// the current site's; a failed lookup means not owned.
		m_owningSite = (null == site ? "" : site);

		try
		{
			m_isLocallyOwned = m_owningSite.equals( m_session.getCurrentSite().getSiteInfo().getSiteName());
		}
		catch( IMANException etmp )
		{
			m_isLocallyOwned = false;
		}
	}
	
	/**
	 * Transfer the ownership of the object and reload its values.
	 */
	public void transferOwnership () throws IMANException
		{

		try
			{
			m_stub.transferOwnership ();
			// Values are reloaded because the transfer changes the record on the server.
			loadInstanceValues ();
			}
		catch( ICCTException etmp )
			{
			throw new IMANException( etmp);
			}
		catch( Exception etmp )
			{
			throw new IMANException( etmp);
			}

		}

	public boolean setSharedSites( 
			Vector sites )
	{
		if( null != sites)
		{
			// A null argument leaves the current list unchanged and returns false.
			m_sharedSites.removeAllElements();
			m_sharedSites.addAll( sites);
			return true;
		}
		return false;
	}

	public ICSProperty[] getStatusProperty( String status, ICSProperty search)
		throws IMANException
	{
		ICSProperty[] properties;
		try
		{
			icspropSeqHolder result = new icspropSeqHolder();
			
			String encoding = m_session.getServerEncodingName();
			ICSProperty_s strippedSearch = new ICSProperty_s(
					search.getId(), 
					SequenceHelper.toByteSequenceArray( search.getValues(), encoding));
			
			// The status text and the search values are both encoded with the server encoding; a
			// null result yields a null array.
			m_stub.askStatusProperty(
					status.getBytes( encoding),
					new ICSProperty_s( 
							search.getId(), 
							SequenceHelper.toByteSequenceArray( search.getValues(), encoding)),
					result);
			if( null != result && null != result.value)
			{
				properties = ICSApplicationHelper.ICCSProperties2ICSProperties( result.value, encoding);
			}
			else
			{
				properties = null;
			}
		}
		catch( Exception etmp )
		{
			throw new IMANException( etmp);
		}

		return properties;
	}
	
	/**
	 *  Queries the server privileges and maps them to access flag bits.
	 */	
	protected void loadAccessFlags()
	{
		try
		{
			// The order of these names fixes which index of the reply each privilege is read from
			// below.
			String[] request =
				{
				"TRANSFER_IN",
				"DELETE",
				"WRITE",
				"CHANGE",
				"PUBLISH"
			};
			
			booleanSeq_tHolder privileges = new booleanSeq_tHolder();
			m_stub.checkPrivileges( 
					SequenceHelper.toByteSequenceArray( request, m_session.getServerEncodingName()), 
					privileges);

			boolean[] priv = privileges.value;
			// Any failure, such as fewer than five answers, leaves the flags at 0, meaning no
			// privileges; TRANSFER_IN and WRITE alone give 32|2 = 34.
			m_accessFlags = 0;
			// TRANSFER_IN=32, DELETE=4, WRITE=2, CHANGE=8, PUBLISH=16
			m_accessFlags = (priv[0]? 32 : 0)
				| (priv[1]? 4 : 0)
				| (priv[2]? 2 : 0)
				| (priv[3]? 8 : 0)
				| (priv[4]? 16 : 0);
		}
		catch( Exception etmp )
		{
			m_accessFlags = 0;
		}
	}
	
	public void removeRemote() throws IMANException
	{
		try
		{
			m_stub.removeRemote();
			// Unlike remove(), this needs no edit lock and does not check canRemove.
			m_editMode = false;
			m_isModified = false;
			m_isNew = false;
		}
		catch( ICCTException etmp )
		{
			throw new IMANException( etmp);
		}
		catch( Exception etmp )
		{
			throw new IMANException( etmp);
		}
	}
	
	public int getAccessFlags()
	{
		return m_accessFlags;
	}

	public boolean isShared()
	{
		// False both when the list is null and when it is empty.
		return ( null != m_sharedSites && m_sharedSites.size() > 0 );
	}	

	/**
	 * A text in the server encoding, or in the platform's where that encoding can't be had.
	 */
	protected byte[] toServerBytes( String value )
	{
		try
		{
			return value.getBytes( m_session.getServerEncodingName() );
		}
		catch( Exception e )
		{
			// Falls back to the platform default charset if the server encoding is unknown or the
			// session lookup fails.
			return value.getBytes();
		}
	}
}
