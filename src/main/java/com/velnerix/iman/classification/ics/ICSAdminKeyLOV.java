/*
 * Wraps one server-side key/value list object reached through the ICCSKeyLov stub, holding its id,
 * name, flag bits and an array of entries locally. Call create or load first, because they set
 * m_id and the entries that almost every accessor reads. loadInstanceValues pulls every field in
 * one stub call, and storeInstanceValues sends keys and values back as byte sequences in the
 * server encoding. The filtered getters (getEntries, getKeys, getValues, getKeyValues) return only
 * entries whose isRealValue is true, sizing their arrays by a separately kept count. save
 * refreshes a client cache entry keyed by the numeric id.
 */
package com.velnerix.iman.classification.ics;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCSKeyLov;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.util.log.Debug;

import java.util.Vector;

public class ICSAdminKeyLOV extends AbstrcatICSAdminObject
{
	private ICCSKeyLov m_stub;
	private String m_id;
	private int m_flags;
	private String m_name;
	/**
	 * Entries in list order; null until load or setEntries fills it, and methods that read its
	 * length need it non-null.
	 */
	private ICSKeyLovValue[] m_lov;
	/**
	 * Must equal the number of entries whose isRealValue is true, because the filtered getters
	 * size their result arrays by it; each method that replaces or grows m_lov recomputes or
	 * adjusts it.
	 */
	private int m_realValueCount = 0; //number of real values in the list
	/**
	 * Set to 0 by both load and initializeInstance, so canRemove returns true after either.
	 */
	private int m_usageCount;

	//    KeyLov flags
	public static final int HIDE_KEYS       = 1<<0;
	/**
	 * Bit masks combined in m_flags: HIDE_KEYS is 1 and USE_SCROLLED_LIST is 2, so both set gives
	 * 3.
	 */
	public static final int USE_SCROLLED_LIST = 1<<1;

	public ICSAdminKeyLOV(IMANSession session, ICCSKeyLov stub) throws IMANException
	{
		super(session, stub);
		m_stub = stub;
	}

	public void create(String in_lov_id) throws IMANException
	{
		Debug.println("ICSAdminKeyLov.create("+in_lov_id+")");
		try
		{
			// initializeInstance runs after the stub call and clears m_id, which is why m_id is
			// assigned only afterwards.
			m_stub.create(in_lov_id.getBytes(m_session.getServerEncodingName()) );
			initializeInstance();

			m_id = in_lov_id;
			m_cursorCount = 1;
			m_cursorPosition = 1;

			m_editMode = true;
			m_isModified = true;
			m_isNew = true;
		}
		catch (Exception e)
		{
			throw new IMANException("ICSAdminAttribute.create("+in_lov_id+")\n---\n"+e);
		}
	}

	/**
	 * After the base save, the cache refresh parses m_id with Integer.parseInt, so m_id must be a
	 * decimal integer string or a NumberFormatException escapes.
	 */
	public void save() throws IMANException
	{
		super.save();

		//refresh the client cache entry for this lov
		ICSKeyLov.updateCacheEntry( Integer.parseInt( m_id ) );
	}

	public void load(String in_interop_id) throws IMANException
	{
		Debug.println("ICSAdminKeyLOV.load("+in_interop_id+")");
		try
		{
			m_stub.load( in_interop_id.getBytes(m_session.getServerEncodingName() ) );

			// m_id is set before loadInstanceValues so its error message can name the id;
			// loadInstanceValues then replaces it with the decoded server value.
			m_id = in_interop_id;
            loadInstanceValues();

			m_cursorCount = 1;
			m_cursorPosition = 1;
		}
		catch (Exception e)
		{
			throw new IMANException("ICSAdminKeyLOV.load("+in_interop_id+")\n---\n"+e);
		}
	}

	/**
	 * Fills all holders with one loadValues call, decodes them in the server encoding and rebuilds
	 * m_lov by pairing keys[i] with values[i], so the value array must be at least as long as the
	 * key array.
	 */
	protected void loadInstanceValues() throws IMANException
	{
		byteSeq_tHolder      pom_id_h         = new byteSeq_tHolder();
		stringValue_uHolder  id_h             = new stringValue_uHolder();
		stringValue_uHolder  lov_name_h       = new stringValue_uHolder();
		stringSeqValue_uHolder keys_h           = new stringSeqValue_uHolder();
		stringSeqValue_uHolder lov_values_h     = new stringSeqValue_uHolder();
		IntHolder            lov_flags_h      = new IntHolder();
		IntHolder 	         count_h          = new IntHolder();
		stringSeqValue_uHolder shared_sites_h   = new stringSeqValue_uHolder();
		IntHolder            shared_sites_al_h= new IntHolder();

		stringValue_uHolder  owning_site_h    = new stringValue_uHolder();

		String encoding             = m_session.getServerEncodingName();

		try
		{
			m_stub.loadValues( pom_id_h, id_h, lov_name_h, count_h, shared_sites_h, lov_flags_h, shared_sites_al_h, keys_h,
	        				   lov_values_h, owning_site_h);

			//set instance values
			m_pomUID    = SequenceHelper.toString( pom_id_h.value, encoding );
			m_id        = SequenceHelper.toString( id_h.value.string_value(), encoding );
			m_name      = SequenceHelper.toString( lov_name_h.value.string_value(), encoding );
			m_flags     = lov_flags_h.value;

			convertSharedSites( shared_sites_h.value, encoding);
			String keys[] = SequenceHelper.toStringArray(keys_h.value, encoding );
			String values[] = SequenceHelper.toStringArray(lov_values_h.value, encoding );

			setOwningSite( SequenceHelper.toString(owning_site_h.value.string_value(), encoding) );

			//build the instances
            m_realValueCount = 0;
            // Recounts real entries while rebuilding, e.g. three keys of which two are real give
            // m_lov length 3 and m_realValueCount 2.
            m_lov = new ICSKeyLovValue[ keys.length];
            for ( int ii = 0; ii < m_lov.length; ii++ )
            {
            	m_lov[ii] = new ICSKeyLovValue(keys[ii], values[ii]);
            	if ( m_lov[ii].isRealValue() )
            		m_realValueCount++;
            }

			m_usageCount = 0;

			loadAccessFlags();

			if ( Debug.isOn("ICS") )
				dump();
		}
		catch (Exception e)
		{
			Debug.println("ICS", "Exception in ICSAdminKeyLOV.loadInstanceValues( " +m_id+" ) \n ---"+e+"\n---");
			throw new IMANException("ICSAdminKeyLOV.loadInstanceValues( " +m_id+" )\n---\n"+e);
		}
	}

	/**
	 * Splits the entries into parallel key and value arrays at the same index and encodes both;
	 * m_lov, m_id and m_name must be non-null.
	 */
	protected void storeInstanceValues() throws IMANException
	{
		if ( Debug.isOn("ICS") )
			dump();

		String keys[]   = new String[ m_lov.length];
		String values[] = new String[ m_lov.length];
		stringSeqValue_u keyValueSeq = new stringSeqValue_u();
		stringSeqValue_u valueSeq = new stringSeqValue_u();
		String encoding = m_session.getServerEncodingName();


		for ( int ii = 0; ii < m_lov.length; ii++ )
		{
			keys[ii] = m_lov[ii].getKey();
			values[ii] = m_lov[ii].getValue();
		}

		try
		{
			keyValueSeq.seqValue( SequenceHelper.toByteSequenceArray( keys, encoding ) );
			valueSeq.seqValue( SequenceHelper.toByteSequenceArray( values, encoding ) );

			m_stub.storeValues( m_id.getBytes(m_session.getServerEncodingName()),
								m_name.getBytes(m_session.getServerEncodingName()),
							    m_flags,
							    keyValueSeq, valueSeq,
							    getSharedSitesSeqValue(encoding) );
		}
		catch (Exception e)
		{
			Debug.println("ICS","ICSAdminKeyLov.storeInstanceValues() Exception "+e);
			throw new IMANException("ICSAdminKeyLov.storeInstanceValues()\n----\n"+e);
		}
	}

	/**
	 * Resets to an empty object with m_lov null, so addEntry and the getters cannot be used until
	 * setEntries or load supplies entries.
	 */
	public void initializeInstance()
	{
		super.initializeInstance();

		m_id = null;
		m_name = null;
		m_flags = 0;
		m_lov = null;
		m_realValueCount = 0;
		m_usageCount = 0;
	}

	public String toString()
	{
		return new String( m_id + " | " + m_flags + " | " + m_name );
	}
	public void dump()
	{
		System.out.println("-----Dump KeyLov -------");
		System.out.println("Id        : " + m_id   );
		System.out.println("Name      : " + m_name );
        System.out.println("Hide Keys : " + (isHideKeys() ? "true" : "false" ));
		System.out.println("Entries : " + m_lov.length);
		for ( int ii = 0; ii < m_lov.length; ii++ )
			System.out.println(""+ii+":["+m_lov[ii].getKey()+"]["+m_lov[ii].getValue()+"]");
		System.out.println("-----Dump KeyLov -------");
	}

	public boolean canRemove()
	{
		return ( m_usageCount == 0 );
	}

	public String getUid()
	{
		return m_id;
	}

	public int getUsageCount()
	{
		return m_usageCount;
	}

	public String getId()
	{
		return m_id;
	}

	//lov does not have a parent
	public String getParent()
	{
		return null;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public int getFlags()
	{
		return m_flags;
	}

	public void setFlags( int flags)
	{
		m_flags = flags;
	}

	/**
	 * setFlag ORs the bit in; unsetFlag ANDs with its complement, e.g. m_flags 3 with HIDE_KEYS
	 * cleared gives 3 & ~1 = 2.
	 */
	private void setFlag(int flag)
	{
		m_flags |= flag;
	}

	private void unsetFlag(int flag)
	{
		m_flags &= ~(flag);
	}

	private boolean isFlagSet(int flag)
	{
		return ( m_flags & flag ) != 0;
	}

	public void setHideKeys(boolean in_bool)
	{
		if ( in_bool )
			setFlag(HIDE_KEYS);
		else
			unsetFlag(HIDE_KEYS);
	}

	public boolean isHideKeys()
	{
		return isFlagSet(HIDE_KEYS);
	}

	public int getValueCount()
	{
		return m_realValueCount;
	}

	/**
	 * With all false only real entries are returned, in order: entries [real, not real, real] give
	 * a two-element array holding new objects built from the first and third.
	 */
	public ICSKeyLovValue[] getEntries( boolean all)
	{
		ICSKeyLovValue lov[];
		if ( all )
			lov = new ICSKeyLovValue[ m_lov.length ];
		else
			lov = new ICSKeyLovValue[ m_realValueCount ];
		int count = 0;
		for ( int ii = 0; ii < m_lov.length; ii++ )
		 	if ( all || m_lov[ii].isRealValue() )
				lov[count++] = new ICSKeyLovValue( m_lov[ii] );

		return lov;
	}

	/**
	 * @param ii index in the range 1 - n
	 */
	public ICSKeyLovValue getEntry(int ii)
	{
		// Index is one-based: with three entries getEntry(3) builds from m_lov[2] and getEntry(4)
		// returns null, as does any call while m_lov is null.
		if ( m_lov != null && m_lov.length >= ii )
			return new ICSKeyLovValue( m_lov[ii-1] ) ;
		return null;
	}

	/**
	 * Replaces the list with new objects built from each element and recounts the real entries.
	 */
	public void setEntries(ICSKeyLovValue[] lov)
	{
		m_realValueCount = 0;
		m_lov = new ICSKeyLovValue[ lov.length];
		for ( int ii = 0; ii < m_lov.length; ii++ )
		{
			m_lov[ii] = new ICSKeyLovValue(lov[ii]);
	      	if ( m_lov[ii].isRealValue() )
				m_realValueCount++;
		}
	}

	//replaces the entries with copies of the ICSKeyLovValue elements of the vector
	public void setEntries(Vector lov) throws IMANException
	{
		// Builds into a local array and assigns the fields only after every element passes, so an
		// element that is not an ICSKeyLovValue throws and leaves the current entries unchanged.
		int realValueCount = 0;
		ICSKeyLovValue instances[] = new ICSKeyLovValue[ lov.size()];
        for ( int ii = 0; ii < instances.length; ii++ )
        {
			Object value = lov.get(ii);
			if ( value instanceof ICSKeyLovValue )
	        {
    	    	instances[ii] = new ICSKeyLovValue((ICSKeyLovValue)value);
        	    if ( instances[ii].isRealValue() )
        	    	realValueCount++;
	        }
    	    else
        		throw new IMANException("Invlid entry");
        }

		m_realValueCount = realValueCount;
		m_lov = instances;
    }

	public void addEntry(String key, String value)
	{
		addEntry( new ICSKeyLovValue(key, value));
	}

	public void addEntry(ICSKeyLovValue in_lov_value)
	{
		// Grows the array by one and appends a new object built from the argument; the real count
		// rises only if that entry is real.
		ICSKeyLovValue lov[] = new ICSKeyLovValue[ m_lov.length+1];
		System.arraycopy( m_lov, 0, lov, 0, m_lov.length );

		lov[lov.length - 1] = new ICSKeyLovValue(in_lov_value );

		if ( in_lov_value.isRealValue() )
			m_realValueCount++;

		m_lov = lov;
	}

	//return the keys ( /as configured/ )
	public String[] getKeys()
	{
		return getKeys(false);
	}
	/**
	 * Same filtering as getEntries: all true returns every key, otherwise only keys of real
	 * entries.
	 */
	public String[] getKeys(boolean all)
	{
		String keys[];
		if ( all )
			keys = new String[ m_lov.length ];
		else
			keys = new String[ m_realValueCount ];

		int count = 0;
		for ( int ii = 0; ii < m_lov.length; ii++ )
	 		if ( all || m_lov[ii].isRealValue() )
				keys[count++] = m_lov[ii].getKey();
		return keys;
	}
	//return the values ( /as configured/ )
	public String[] getValues()
	{
		return getValues(false);
	}
	public String[] getValues(boolean all)
	{
		String values[];
		if ( all )
			values = new String[ m_lov.length ];
		else
			values = new String[m_realValueCount];
		int count = 0;
		for ( int ii = 0; ii < m_lov.length; ii++ )
	 		if ( all || m_lov[ii].isRealValue() )
				values[count++] = m_lov[ii].getValue();
		return values;
	}

	//return keys and values ( /as configured/ )
	public String[] getKeyValues()
	{
		return getKeyValues(false);
	}
	public String[] getKeyValues(boolean all)
	{
		String keyValues[];
		if ( all )
			keyValues = new String[ m_lov.length ];
		else
			keyValues = new String[m_realValueCount];
		int count = 0;
		for ( int ii = 0; ii < m_lov.length; ii++ )
			if ( all || m_lov[ii].isRealValue() )
				keyValues[count++] = new String( m_lov[ii].getKey() + "  " + m_lov[ii].getValue());

		return keyValues;
	}

	//convenience method to get the value that belongs to a particular key
	public String getValueOfKey(String key)
	{
		// Returns the value of the first real entry whose key equals the argument; entries that
		// are not real are skipped even if their key matches, and null means no match.
		for ( int ii = 0; ii < m_lov.length; ii++ )
			if ( m_lov[ii].isRealValue() )
				if ( m_lov[ii].getKey().equals(key))
					return m_lov[ii].getValue();

		return null;
	}

	//returns a concatenated key:value string for the
	//key in question
	public String getKeyValueOfKey(String key)
	{
		//handle blank key values
		if (key.length()==0)
			return " ";

		// Same search as getValueOfKey, but it returns key and value joined by two spaces as in
		// getKeyValues; a null key throws at the length check above.
		for ( int ii = 0; ii < m_lov.length; ii++ )
			if ( m_lov[ii].isRealValue() )
				if ( m_lov[ii].getKey().equals(key))
					return (m_lov[ii].getKey() + "  "+  m_lov[ii].getValue());

		return null;
	}

	public int searchAllInstances() throws IMANException
	{
		// One search property with a wildcard value; the count from the inherited search is
		// returned unchanged.
		ICSProperty properties[] =
		{
			new ICSProperty(
				8,
				"*")                //search any id
		};
		return search(properties);
	}
}
