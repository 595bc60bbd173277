package com.velnerix.iman.classification.ics;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCSClass;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * PF Attribute Class Attribute Mapping.
 *
 * ICSAdminClass attribute mapping manages connected PF translator class attribute mapping.
 *
 * Mapping represents correspondence between ICS class attribute and class attribute on PF translator side 
 * and contains class attribute ID on ICS side and PF attribute ID on PF translator side.
 * 
 * Mappings are administered through ICSAdminClass class. ICSAdminClass returns list of PF Attribute 
 * class attribute mapping ids, and for particular mapping id it can load, update class attribute mapping.
 * For each PF Attribute class attribute mapping user can obtain list of it mappings and can store modified 
 * mappings.
 */
public class ICSPFClassAttrMapping 
{
    /**
     * IMANSession object
     */
    private IMANSession m_session;
    
    /**
     * Server encoding name
     */
    private String m_encoding;
    /**
     * {@link ICSAdminClass}
     */
    private ICSAdminClass m_icsClass;
    /** ICSClass stub */
    private ICCSClass m_stub;

    /**
     * UID of PF Attribute class attribute mapping object
     */
    private String m_uid;
    /**
     * PF Attribute class attribute mapping name
     */
    private String m_name;
    
    /**
     * State
     */
    private int m_state;

    /**
     * List of class attribute mappings
     */
    private Hashtable m_mappings;
    /**
     * List of all PF Attributes
     */
    private Hashtable m_pfAttrs;
    
    /**
     * Are attribute mappings loaded
     */
    private boolean m_isLoaded;

    /**
     * Creates new PF Attribute class attribute mapping object
     * @param icsClass - {@link ICSAdminClass}
     * @param uid - PF Attribute class attribute mapping UID. 
     * @param name - PF Attribute class attribute mapping name
     * @param state - unused
     */
    public ICSPFClassAttrMapping(ICSAdminClass icsClass, String uid, String name, int state)
    {
        // Session, stub and encoding are read once from the owning admin class and reused by every
        // server call. m_mappings and m_pfAttrs stay null until a load, a fetch or setIsNew.
        m_icsClass = icsClass;
        m_uid = uid;
        m_name = name;
        m_session = m_icsClass.getSession();
        m_stub = m_icsClass.getClassStub();
        m_isLoaded = false;
        m_encoding = m_session.getServerEncodingName();
    }
        
    /**
     * Returns PF Attribute class attribute mapping UID.
     * @return UID
     */
    public String getUid() 
    {
        return m_uid;
    }

    /**
     * Sets PF Attribute class attribute mapping UID.
     * @param uid - PF Attribute class attribute mapping UID.
     */
    public void setUid(String uid) 
    {
        this.m_uid = uid;
    }
    
    /**
     * Returns PF Attribute class attribute mapping name.
     * @return name
     */
    public String getName() 
    {
        return m_name;
    }

    /**
     * Sets PF Attribute class attribute mapping name.
     * @param name - PF Attribute class attribute mapping name.
     */
    public void setName(String name) 
    {
        this.m_name = name;
    }

    /**
     * Returns state.
     * @return state
     */
    public int getState() 
    {
        return m_state;
    }
    
    /**
     * Sets state.
     * @param state - state
     */
    public void setState(int state)
    {
        m_state = state;
    }

    /**
     * Is mapping loaded from server.
     * @return loaded
     */
    public boolean isLoaded() 
    {
        return m_isLoaded;
    }
 
    /**
     * Sets mapping loaded.
     * @param loaded - loaded
     */
    public void isLoaded(boolean loaded) 
    {
        m_isLoaded = loaded;
    }

    /**
     * Marks mapping as new. This function allocates an empty mapping table and marks
     * the mapping as loaded, so that it can be edited and stored.
     */
    public void setIsNew()
    {
        // The mapping table is replaced by an empty one, while m_pfAttrs is left as it is.
        // setMapping looks up PF attributes there, so they must already be fetched, for example by
        // getPFAttrList(true).
        m_mappings = new Hashtable();
        isLoaded(true);
    }
    
    /**
     * Creates mapping between ICS class attribute and PF attribute.
     * There can exist only one mapping for one ICS class attribute, for
     * one pair it overrides previous record.
     * @param classAttrId - the class attribute ID
     * @param pfAttrId - the PF attribute ID
     */
    public void setMapping(int classAttrId, String pfAttrId)
    {
        Debug.println("ICS", "setMapping( " + classAttrId + ", " + pfAttrId + ")");
        
        if (isLoaded())
        {
            // pfAttrId must already be a key of m_pfAttrs, which is filled by srvGetPFAttrList or
            // srvLoadPFAttrMapping.
            PFAttr pfAttr = (PFAttr) m_pfAttrs.get(pfAttrId);
            
            // A PF attribute backs at most one class attribute, so its old pairing is dropped
            // first. Example: "A" is mapped to 5, then setMapping(7, "A") removes key 5 and maps
            // 7.
            if (pfAttr.isMapped())
            {
                // Remove first from mappings
                removeMapping(pfAttr.getMappedAttr());
            }
            // Release the PF attribute previously paired with this class attribute.
            removeMapping(classAttrId);
            // Both sides are kept in step: the PFAttr records its class attribute, and the table
            // is keyed by class attribute ID. A second call for the same class attribute replaces
            // its entry. The error code starts at 0.
            pfAttr.setMappedAttr(classAttrId);
            m_mappings.put(new Integer(classAttrId), new AttrMapping(classAttrId, pfAttr, 0));
        }
        else
        {
            // When not loaded the call is only logged. Nothing changes and no exception is raised.
            Debug.println("ICS",  "ICSPFClassAttrMapping:   !!!Cant set Mapping if not loaded!!!");;
        }
    }

    /**
     * Gets mapped PF attribute for class attribute.
     * @param classAttrId - the class attribute ID
     * @return ID of mapped PF attribute or null if class attribute is not mapped
     * @exception IMANException Thrown if an error occurs
     */
    public String getMapping(int classAttrId) throws IMANException
    {
        Debug.println("ICS", "getMapping( " + classAttrId + ")");
        
        // The first access loads from the server, and later lookups use the local table. Calling
        // isLoaded(false) makes the next lookup load again.
        if (!isLoaded())
        {
            srvLoadPFAttrMapping(false);
        }
        // Keys are boxed Integers, and Hashtable matches them by equals, so a new Integer with the
        // same value finds the entry.
        AttrMapping mapping = (AttrMapping) m_mappings.get(new Integer(classAttrId));
        if (mapping != null)
        {
            return mapping.getPFAttr().getId();
        } 
        return null;
    }

    /**
     * Stores mapping in server. Nothing is stored if the mapping is not loaded.
     * @exception IMANException Thrown if an error occurs
     */
    public void storeMapping() throws IMANException
    {
        Debug.print("ICS", "storeMapping()...");
        
        // A mapping that was never loaded, and not created by setIsNew, is skipped with a log
        // message instead of being sent.
        if (m_isLoaded)
        {
            srvStorePFAttrMapping();
        }
        else
        {
            Debug.println("ICS",  "ICSPFClassAttrMapping:   !!!Cant store Mapping if not loaded!!!");;
        }
        Debug.println("ICS", "Done.");
    }
    
    /**
     * Validates mapping on the server.
     * @return always 0; errors are reported as exceptions
     * @exception IMANException Thrown if an error occurs
     */
    public int validate() throws IMANException
    {
        // No load is required here; the local table is sent as it is. When nothing is loaded, the
        // arrays are empty.
        return srvValidate();
    }

    /**
     * Removes mapping associated with ICS class attribute.
     * @param classAttrId - the class attribute ID
     */
    public void removeMapping(int classAttrId)
    {
        Debug.println("ICS", "removeMapping( " + classAttrId + ")");
        
        if (isLoaded())
        {
            AttrMapping mapping = (AttrMapping) m_mappings.get(new Integer(classAttrId));
            if (mapping != null)
            {
                // The PF side is cleared first so isMapped() turns false. Because 0 is the "not
                // mapped" marker, class attribute ID 0 cannot be held as a mapping.
                mapping.getPFAttr().setMappedAttr(0);
                m_mappings.remove(new Integer(classAttrId));
            }
        }
        else
        {
            // When not loaded the call is only logged and nothing is removed.
            Debug.println("ICS",  "ICSPFClassAttrMapping:   !!!Cant remove Mapping if not loaded!!!");;
        }
    }

    /**
     * Gets all PF attributes found in PF attributes file, taken from server.
     * @param refresh - refresh PF Attributes from the server
     * @return enumeration of PF Attributes
     * @exception IMANException Thrown if an error occurs
     */
    public Enumeration getPFAttrList(boolean refresh) throws IMANException
    {
        // A refresh merges server attributes into the existing table. Known entries and their
        // mapped state are kept, and nothing is removed.
        if (refresh)
        {
            srvGetPFAttrList();
        }

        // Before any fetch or load this returns an empty enumeration, never null.
        if (m_pfAttrs != null)
        {
            return m_pfAttrs.elements();
        } 
        else
        {
            Hashtable hash = new Hashtable();
            return hash.elements();
        }
    }
    
    /**
     * Gets all PF attributes IDs found in PF attributes file, taken from server.
     * @param refresh - refresh PF Attributes from the server
     * @return array of PF Attribute IDs
     * @exception IMANException Thrown if an error occurs
     */
    public String[] getPFAttrIds(boolean refresh) throws IMANException
    {
        if (refresh)
            srvGetPFAttrList();

        if (m_pfAttrs != null)
        {
            // The array is sized from the table, and its order follows Hashtable enumeration, not
            // server order.
            String[] ids = new String[m_pfAttrs.size()];
            Enumeration keys = m_pfAttrs.elements();
            int i = 0;
            while (keys.hasMoreElements())
            {
                ids[i] = ((PFAttr)keys.nextElement()).getId();
                i++;
            }
            return ids;
        } 
        else
        {
            return new String[0];
        }
    }
    
    /**
     * Gets information about PF Attribute.
     * @param id - PF Attribute ID
     * @return {@link PFAttr}
     */
    public PFAttr getPFAttr(String id)
    {
        // Returns null for an unknown ID. m_pfAttrs must already have been filled.
        return (PFAttr) m_pfAttrs.get(id);
    }
    
    /**
     * Prints class contetnt
     */
    public void dump ()
    {
        // Returns at once when the "ICS" debug channel is off, so neither table is walked.
        if (!Debug.isOn("ICS")) 
            return;
        
        Debug.println("ICSPFClassAttrMapping:  dump --------------------------------");
        {
            Debug.println("Uid  :" + m_uid);
            Debug.println("Name :" + m_name);
            Debug.println("State:" + m_state);
            Debug.println("isLoaded: " + m_isLoaded);
            
            Debug.println("Mappings:");
            if ((m_mappings != null) && (m_mappings.size() !=0))
            {
                Enumeration values = m_mappings.elements();
                while (values.hasMoreElements())
                {
                    AttrMapping attrMapping = (AttrMapping)values.nextElement();
                    attrMapping.dump();
                }
            } 
            else
            {
                Debug.println("    No Mappings");
            }
            
            Debug.println("PFAttr:");
            if ((m_pfAttrs != null) && (m_pfAttrs.size() !=0))
            {
                Enumeration keys = m_pfAttrs.elements();
                while (keys.hasMoreElements())
                {
                    PFAttr attr = (PFAttr)keys.nextElement();
                    attr.dump();
                }
            } 
            else
            {
                Debug.println("    No PF Attributes");
            }
        }
        Debug.println("ICSPFClassAttrMapping:  dump --------------------------------");
    }
    
    /**
     * Returns array of ICS class attribute ids.
     * @return array of attribute ids
     */
    private int[] getAttrIds()
    {
        // getAttrIds, getMappedPFAttrIds and getPFAttrFormats each enumerate
        // m_mappings.elements(). An unchanged Hashtable enumerates in the same order each time, so
        // position i of all three arrays describes one mapping. The server calls depend on this,
        // so m_mappings must not change between the three calls.
        int[] attrIds;
        if (m_mappings != null)
        {
            attrIds = new int[m_mappings.size()];
            Enumeration mappings = m_mappings.elements();
            int i = 0;
            while (mappings.hasMoreElements())
            {
                AttrMapping attrMapping = (AttrMapping)mappings.nextElement();
                attrIds[i] = attrMapping.getClassAttrId();
                i++;
            }
        } 
        else 
        {
            attrIds = new int[0];
        }
        return attrIds;
    }

    /**
     * Returns array of PF attribute ids that are mapped with ICS class attributes.
     * @return array of attribute ids
     */
    private String[] getMappedPFAttrIds()
    {
        String[] mappedPFAttrIds;
        if (m_mappings != null)
        {
            mappedPFAttrIds = new String[m_mappings.size()];
            Enumeration mappings = m_mappings.elements();
            int i = 0;
            while (mappings.hasMoreElements())
            {
                AttrMapping attrMapping = (AttrMapping)mappings.nextElement();
                mappedPFAttrIds[i] = attrMapping.getPFAttr().getId();
                i++;
            }
        } 
        else 
        {
            mappedPFAttrIds = new String[0];
        }
        return mappedPFAttrIds;
    }
    
    /**
     * Returns array PF attribute formats that correspond to the mapped PF Attributes (mapped PF Attribute ids).
     * @return array of attribute formats
     */
    private String[] getPFAttrFormats()
    {
        String[] pfAttrFormats;
        if (m_mappings != null)
        {
            pfAttrFormats = new String[m_mappings.size()];
            Enumeration mappings = m_mappings.elements();
            int i = 0;
            while (mappings.hasMoreElements())
            {
                AttrMapping attrMapping = (AttrMapping)mappings.nextElement();
                pfAttrFormats[i] = attrMapping.getPFAttr().getFormat();
                i++;
            }
        } 
        else 
        {
            pfAttrFormats = new String[0];
        }
        return pfAttrFormats;
    }
           
    /**
     * Static function to get all attribute mappings.
     * @return mappings, or null if an error occurs
     */
    static Vector srvGetPFAttrMappings(ICSAdminClass icsClass, ICCSClass stub, IMANSession session) 
    {
        // Each returned object carries only a UID and a short name. Its mapping contents are
        // loaded on the first getMapping. Any failure, including the wrapped encoding error below,
        // is caught here and gives null, so callers must check for null.
        stringSeqValue_uHolder holderShortNames = new stringSeqValue_uHolder();
        uidSeqValue_uHolder holderUids = new uidSeqValue_uHolder();
        try
        {
            stub.listPFAttrMappings(holderUids, holderShortNames);
            String[] shortNames = SequenceHelper.toStringArray(holderShortNames.value, session.getServerEncodingName());
            String[] uids = null;
            try
            {
                // UIDs and names come from one server call as parallel arrays. The UID count
                // drives the loop, and name i belongs to UID i.
                uids = SequenceHelper.toStringArray(holderUids.value.seqValue(), session.getServerEncodingName());
            } 
            catch (UnsupportedEncodingException e)
            {
                throw new IMANException(e);
            }
            
            Vector mappings = new Vector();
            
            for (int i = 0;  i < uids.length; i++)
            {
                mappings.add(new ICSPFClassAttrMapping(icsClass, uids[i], shortNames[i], 0));
            }
            return mappings;
        } 
        catch (Exception e)
        {
        }
        return null;
    }
    
    /**
     * Loads the mapped PF Attributes associated with the ICS class attributes.
     * @exception IMANException Thrown if an error occurs
     */
    private void srvLoadPFAttrMapping(boolean refresh) throws IMANException
    {
        IntHolder state = new IntHolder();
        longSeqValue_uHolder classAttrIdValue = new longSeqValue_uHolder();
        stringSeqValue_uHolder stringSeqValue = new stringSeqValue_uHolder();
        stringSeqValue_uHolder formatSeqValue = new stringSeqValue_uHolder();
        
         try 
        {
            String encoding = m_icsClass.getSession().getServerEncodingName(); 

            // Call the method on the server
            m_stub.loadPFAttrMapping(m_uid.getBytes(m_encoding), state, classAttrIdValue, stringSeqValue, formatSeqValue);

            // This state is stored and later sent back unchanged by srvStorePFAttrMapping.
            m_state = state.value;

            // The three returned sequences are parallel: class attribute i maps to PF ID i with
            // format i.
            int[] classAttrIds =  SequenceHelper.toIntArray(classAttrIdValue.value, 0);
            String[] pfAttrIds =  SequenceHelper.toStringArray(stringSeqValue.value, encoding);
            String[] pfAttrFormats =  SequenceHelper.toStringArray(formatSeqValue.value, encoding);
            
            // The mapping table is rebuilt from scratch on every load. m_pfAttrs is kept, so
            // attributes already fetched by getPFAttrList are reused rather than duplicated.
            m_mappings = new Hashtable();
            if (m_pfAttrs == null)
                m_pfAttrs = new Hashtable();
            
            for (int i = 0; i < classAttrIds.length; i++)
            {
                // Reusing the existing PFAttr makes the attribute list and the mapping share one
                // object, so isMapped() reflects the mapping. The server format is used only for
                // an attribute not yet known.
                PFAttr attr = (PFAttr) m_pfAttrs.get(pfAttrIds[i]);
                if (attr == null)
                {
                    attr = new PFAttr(pfAttrIds[i], pfAttrFormats[i]); 
                    m_pfAttrs.put(pfAttrIds[i], attr);
                }
                m_mappings.put(new Integer(classAttrIds[i]), new AttrMapping(classAttrIds[i], attr, 0));
                attr.setMappedAttr(classAttrIds[i]);
            }
            // Set only after every entry is built. If anything above fails, m_isLoaded stays false
            // and the next getMapping loads again.
            isLoaded(true);
        }
        catch (Exception e)
        { 
            // Any failure, including an encoding error from getBytes, becomes an IMANException
            // that keeps only the cause's text.
            throw new IMANException("srvLoadPFAttrMapping()\n" + e);
        }
    }
    
    /**
     * Stores mapping in server.
     * @exception IMANException Thrown if an error accurs
     */
    private void srvStorePFAttrMapping() throws IMANException
    {
        try 
        {
            // m_state is sent back as read by the last load or set by setState, and is 0
            // otherwise.
            String encoding = m_icsClass.getSession().getServerEncodingName(); 
            // Fill the in parameter arrays.
            longSeqValue_uHolder classAttrIdValue = new longSeqValue_uHolder();
            // The three helpers enumerate the same table in the same order, so the arrays passed
            // to the server stay parallel.
            SequenceHelper.setIntArray(classAttrIdValue, getAttrIds());
            
            stringSeqValue_u pfAttrIdValue = new stringSeqValue_u();
            SequenceHelper.setStringArray(pfAttrIdValue, getMappedPFAttrIds(), encoding);
            
            stringSeqValue_u pfAttrFormatValue = new stringSeqValue_u();
            SequenceHelper.setStringArray(pfAttrFormatValue, getPFAttrFormats(), encoding);
            
            // Call the method on the server
            m_stub.setPFAttrMapping(m_uid.getBytes(m_encoding), m_state, classAttrIdValue.value, 
                    pfAttrIdValue, pfAttrFormatValue, 0);
        } 
        catch (Exception e)
        {
            throw new IMANException("srvStoreAtributeMapping()\n" + e);
        }
    }

    /**
     * Gets all PF attributes found in PF attributes file, taken from server.
     * @exception IMANException Thrown if an error accurs
     */
    private void srvGetPFAttrList() throws IMANException
    {
        // Prepare out parameter holders
        stringSeqValue_uHolder ids = new stringSeqValue_uHolder();
        stringSeqValue_uHolder formats = new stringSeqValue_uHolder();
        try 
        {
            // The UID is encoded with m_encoding, taken at construction. The returned strings are
            // decoded with the session encoding read here.
            String encoding  = m_icsClass.getSession().getServerEncodingName();
            // Call the method on the server
            m_stub.askPFAttributes(m_uid.getBytes(m_encoding), 0,
                                    ids, formats);
            
        // Do conversion from raw parameter values to Java types
            String[] strIds =  SequenceHelper.toStringArray(ids.value, encoding);
            String[] strFormats =  SequenceHelper.toStringArray(formats.value, encoding);

            if (m_pfAttrs == null)
                m_pfAttrs = new Hashtable();

            // IDs and formats are parallel arrays from one call. Only unknown IDs are added, so
            // existing PFAttr objects keep their mapped state. IDs the server no longer reports
            // stay in the table.
            for (int i = 0; i < strIds.length; i++)
            {
                // If the server repeats an ID, the first format is kept.
                if (!m_pfAttrs.containsKey(strIds[i]))
                    m_pfAttrs.put(strIds[i], new PFAttr(strIds[i], strFormats[i])); 
            }
        }   
        catch (Exception e)
        {
            throw new IMANException(e);
        }    
    }
    
    /**
     * Validates mapping on the server.
     * @return always 0; errors are reported as exceptions
     * @exception IMANException Thrown if an error accurs
     */
    private int srvValidate() throws IMANException
    {
        try 
        {
            String encoding = m_icsClass.getSession().getServerEncodingName(); 
            
            // Fill the in parameter arrays.
            longSeqValue_uHolder classAttrIdValue = new longSeqValue_uHolder();
            // The same parallel arrays as in srvStorePFAttrMapping are built. Only the local table
            // is checked, and nothing is stored.
            SequenceHelper.setIntArray(classAttrIdValue, getAttrIds());
                    
            stringSeqValue_u pfAttrIdValue = new stringSeqValue_u();
            SequenceHelper.setStringArray(pfAttrIdValue, getMappedPFAttrIds(), encoding);
                    
            stringSeqValue_u pfAttrFormatValue = new stringSeqValue_u();
            SequenceHelper.setStringArray(pfAttrFormatValue, getPFAttrFormats(), encoding);
            
            // Prepare out parameter holders
            longSeqValue_uHolder errorValue = new longSeqValue_uHolder();
            m_stub.verifyPFAttrMapping(m_uid.getBytes(m_encoding), classAttrIdValue.value, pfAttrIdValue, pfAttrFormatValue, errorValue);
            return 0;
        } 
        catch (Exception e)
        {
            throw new IMANException("srvValidate()\n" + e);
        }
    }
    
    /**
     * Class for storing PF Attribute mapped with ICS class attribute.
     */
    public class AttrMapping
    {
        /**
         * Class attribute ID.
         */
        private int m_classAttrId;
        
        /**
         * Corresponding PF Attribute.
         * {@link PFAttr}
         */
        private PFAttr m_pfAttr;

        /**
         * Error code.
         */
        private int m_errorCode;

        /**
         * Creates new AttrMapping object.
         * @param classAttrId - class attribute ID
         * @param id - PF Attribute ID
         * @param format - PF Attribute format
         * @param errorCode - error of creating mapping
         */
        public AttrMapping(int classAttrId, String id, String format, int errorCode)
        {
            // This creates its own PFAttr, which is not in the outer attribute table and starts
            // with mapped attribute 0.
            m_classAttrId = classAttrId;
            m_pfAttr = new PFAttr(id, format);
            m_errorCode = errorCode;
        }

        /**
         * Creates new AttrMapping object.
         * @param classAttrId - class attribute ID
         * @param pfAttr - corresponding PF Add Attribute
         * @param errorCode - error of creating mapping
         */
        public AttrMapping(int classAttrId, PFAttr pfAttr, int errorCode)
        {
            m_classAttrId = classAttrId;
            m_pfAttr = pfAttr;
            m_errorCode = errorCode;
        }
        
        /**
         * Returns class attribute ID.
         * @return classAttrId - class attribute ID
         */
        public int getClassAttrId()
        {
            return m_classAttrId;
        }

        /**
         * Sets class attribute ID.
         * @param classAttrId - class attribute ID
         */
        public void setClassAttrId(int classAttrId)
        {
            m_classAttrId = classAttrId;
        }

        /**
         * Returns corresponding PF Attribute.
         * @return {@link PFAttr}
         */
        public PFAttr getPFAttr()
        {
            return m_pfAttr;
        }

        /**
         * Sets corresponding PF Attribute.
         * @param pfAttr - {@link PFAttr}
         */
        public void setPFAttr(PFAttr pfAttr)
        {
            m_pfAttr = pfAttr;
        }

        /**
         * Returns error code.
         * @return code - error code
         */
        public int getErrorCode()
        {
            return m_errorCode;
        }
        
        /**
         * Sets error code.
         * @param errorCode - error code
         */
        public void setErrorCode(int errorCode)
        {
            m_errorCode = errorCode;
        }
        
       /**
        * Prints class contetnt
        */
        public void dump ()
        {
            // m_pfAttr must be non-null here.
            Debug.println("  Attr Id: " + m_classAttrId + "  PFAttr: " + m_pfAttr.getId() + "  Error: " + m_errorCode);
        }
    }
    
    /**
     * Class for storing PF Attributes.
     */
    public class PFAttr
    {
        /**
         * PF Attribute ID.
         */
        private String m_id;
        
        /**
         * PF Attribute format
         */
        private String m_format;
        
        /**
         * ICS class attribute that is mapped with PF Attribute
         */
        private int m_mappedAttr;

        /**
         * Creates new PFAttr object.
         * @param id - PF Attribute ID
         * @param format - PF Attribute format
         */
        public PFAttr(String id, String format)
        {
            m_id = id;
            m_format = format;
        }

        /**
         * Returns PF Attributr id
         * @return id - PF Attribute id
         */
        public String getId()
        {
            return m_id;
        }
        
        /**
         * Returns PF Attribute format
         * @return format
         */
        public String getFormat()
        {
            return m_format;
        }
        
        /**
         * Marks PF Attribute as mapped with class attribute
         * @param classAttrId - class attribute ID, 0 for not mapped
         */
        public void setMappedAttr(int classAttrId)
        {
            // 0 clears the mapping, and any other value marks this attribute as mapped.
            m_mappedAttr = classAttrId;
        }
        
        /**
         * Returns class attribute ID that is mapped with PF Attribute or <b>0</b> if PF Attribute is not mapped.
         * @return classAttrId - class attribute ID
         */
        public int getMappedAttr()
        {
            return m_mappedAttr;            
        }

        /**
         * Returnst true if PF Attribute is mapped.
         * @return mapped - is PF Attribute mapped
         */
        public boolean isMapped()
        {
            // 0 marks "not mapped", so a class attribute with ID 0 always reads as unmapped.
            return (m_mappedAttr != 0);
        }
        
       /**
        * Prints class contetnt
        */
        public void dump ()
        {
            Debug.println("  Id: " + m_id + "  Type: " + m_format + "  MappedAttr: " + m_mappedAttr); 
        }
    }
}
