package com.velnerix.iman.classification.gcs;

import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCSGCSService;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.util.log.Debug;

import java.util.Arrays;

/**
 * Client-side wrapper around the GCS server stub for connection types, connection point
 * definitions, connection points and searches. Every String crossing the stub is converted to or
 * from bytes with the server encoding. Most stub failures are rethrown wrapped in an
 * IMANException.
 */
public class GCSService implements InterfaceAIFSessionSuspensionListener
{
    /**
     * This session is set once in the constructor and receives this object as its suspension
     * listener.
     */
    private IMANSession            m_session        = null;
    /**
     * Assigned only in initialize(), so it stays null until then. Every stub call below goes
     * through this reference.
     */
    private ICCSGCSService         m_gcsServiceStub = null;
    private IMANClassificationService m_icsService  = null;
    private String                 m_appName        = null;

    /**
     * This is the encoding name for every String-to-byte and byte-to-String conversion here,
     * including those in the inner helpers. It is replaced by the session's server encoding in
     * initialize(), so conversions done earlier use the initial value.
     */
    private String m_encoding                = "";

    /**
     * Never reassigned in this class.
     */
    private boolean m_isSessionSuspendable = true;


    /*
     * Constructor
     */
    public GCSService(String appName, IMANSession session)
    {
        super();

        // The name is kept only to be handed back by getAppName().
        m_appName = appName;
        m_session = session;
        // Registers for suspension callbacks so that sessionResumed() can request a new stub after
        // every resume.
        m_session.addAIFSessionSuspensionListener(this);

        // A new stub is requested with this object as the target. m_gcsServiceStub and m_encoding
        // change only when initialize() is called with it.
        try
        {
            // get ICS service
            m_icsService = m_session.getClassificationService();
            // get GCS service stub
            m_icsService.retrieveNewGCSServiceStub(this);
        }
        catch(IMANException e)
        {
            // Construction never fails on an IMANException. It is only logged, and the service is
            // left without a stub.
            Debug.println("ICS", "GCSService Constructor " + e);
        }
    } // End GCSService

    /*
     * SessionSuspensionListener Interface functions
     */
    public void sessionBeingSuspended()
    {

    } // End sessionBeingSuspended

	
    /**
     * Nothing is released on suspension. The stub is replaced only when the session resumes.
     */
    public void sessionSuspended()
    {

    } // End sessionSuspended

	
    /**
     * A fresh stub is requested on every resume. The old reference is not cleared first, so it
     * stays in use until initialize() replaces it.
     */
    public void sessionResumed()
    {
        // The current session and stub are logged before the new request so the resume can be
        // traced.
        try
        {
            Debug.println("ICS", "GCSService::sessionResumed()  m_session        = " +
                                      m_session);
            Debug.println("ICS", "GCSService::sessionResumed()  m_gcsServiceStub = " +
                                      m_gcsServiceStub);
            // re-get GCS service stub
            m_icsService.retrieveNewGCSServiceStub(this);
        }
        catch(Exception e)
        {
            // Any failure here, not only IMANException, is logged and swallowed, so a resume never
            // propagates an error.
            Debug.println("ICS", "GCSService::sessionResumed()  Exception " + e);
        }
    } // End sessionResumed

	
    /**
     * Because the flag is never changed, this always reports the session as suspendable.
     */
    public boolean isSessionSuspendable()
    {
        return m_isSessionSuspendable;
    } // End isSessionSuspendable

	
    /*
     * Initializes this service.
     */
    public void initialize(ICCSGCSService gcsServiceStub)
    {
        // This is the only place the stub is set. It is used by the constructor's and the resume
        // path's retrieval requests.
        m_gcsServiceStub = gcsServiceStub;
        // The encoding is refreshed together with the stub, so a new session encoding takes effect
        // on the next conversion.
        m_encoding = m_session.getServerEncodingName();
    } // End initialize

	
    /*
     * Closes this service.
     */
    public void close() throws Exception
    {
    } // End close


    /*
     * Returns the unique name of the application
     * this service operates for.
     */
    public String getAppName()
    {
        // Returns the name given at construction, unchanged.
        return m_appName;
    } // End getAppName

	
	
    /////////////////////////////////////////////////////////////////**
    // Connection Type Methods
    /////////////////////////////////////////////////////////////////**

    /*
     * Returns a list of connection type descriptions.
     * The list is in alphabetical order by connection type name.
     */
    public GCSConnectionType[] askCTs()
                                              throws Exception
    {
        // Fetches the UIDs of all connection types and describes each one with its own ct_describe
        // round trip. It then returns them ordered by name. Every failure, including a conversion
        // failure, is wrapped in an IMANException.
        Debug.println("ICS", "IMANGCSService.askCTs()");

        // theCTs is indexed like the server's UID list; theSorted is the array actually returned.
        GCSConnectionType [] theCTs     = null;
        // Holds names of connection types for sorting
        String []         theNames    = new String[0];
        /* Holds a sorted array of connection types */
        GCSConnectionType [] theSorted   = new GCSConnectionType[0];

        /* Get the names of the connection types. */
        uidSeqValue_uHolder theNamesHolder      = new uidSeqValue_uHolder();
        
        // The sort and reorder steps sit inside this try as well, so their exceptions are wrapped
        // too.
        try
        {
            //----- Get the local UIDs of the connection types.
            m_gcsServiceStub.ct_ask(theNamesHolder);

            //----- If connection types were found, get their descriptions.
            if ((theNamesHolder.value.seqValue()) != null)
            {
               /* 
                 * Convert the list of UIDs to an array of strings.
                 */ 
                String [] theCTNames =
                    SequenceHelper.toStringArray(theNamesHolder.value.seqValue(), m_encoding);

                // All three arrays share the length of the UID list, so an index maps one CT
                // across them.
                theCTs   = new GCSConnectionType[theCTNames.length];
                theSorted = new GCSConnectionType[theCTNames.length];
                // theNames gets the decoded name of each CT, to be sorted separately and used to
                // reorder theCTs.
                theNames   = new String[theCTNames.length];

                // One ct_describe call per UID, so the cost grows with the number of connection
                // types.
                for (int i = 0; i < theCTNames.length; i++)
                {
                    // Fresh holders each pass keep one CT's attributes from leaking into the next.
                    stringValue_uHolder        title        = new stringValue_uHolder();
                    stringValue_uHolder        name        = new stringValue_uHolder();
                    longValueSeq_tHolder        attrIds        = new longValueSeq_tHolder();
                    stringValueSeq_tHolder        attrNames    = new stringValueSeq_tHolder();
                    stringValueSeq_tHolder        attrTypes    = new stringValueSeq_tHolder();

                    // Get the definition of this CT.
                    m_gcsServiceStub.ct_describe(theCTNames[i].getBytes(m_encoding), title, name,
                                                                       attrIds, attrNames, attrTypes);



                    // Add it to the array of CTs
                    theCTs[i] = 
                            new GCSConnectionType(theCTNames[i],
                                                              SequenceHelper.toString(title.value.string_value(), m_encoding),
                                                              SequenceHelper.toString(name.value.string_value(), m_encoding),
                                                              SequenceHelper.toIntArray(attrIds), 
                                                              SequenceHelper.toStringArray(attrNames, m_encoding),
                                                              SequenceHelper.toStringArray(attrTypes, m_encoding));

                    // Save CT name for sorting
                    theNames[i] = SequenceHelper.toString(name.value.string_value(), m_encoding);
                }
            }

            // Sort the array of CTNames...
            Arrays.sort(theNames);
            
            // ...and make the array of CTs the same way
            for(int i = 0; i < theNames.length; i++)
            {
                // Each sorted name is searched for linearly in theCTs, which makes the reorder
                // quadratic in the number of CTs. For example, with names B at index 0 and A at
                // index 1, theNames sorts to A, B, giving theSorted[0] = theCTs[1] and
                // theSorted[1] = theCTs[0].
                for(int j = 0; j < theNames.length; j++)
                {
                    // The match is by exact, case-sensitive equality of the name strings, in the
                    // same order Arrays.sort used.
                    if(theCTs[j] != null && theCTs[j].getName().equals(theNames[i]))
                    {
                        theSorted[i] = theCTs[j];
                        theCTs[j] = null;
                        // The first matching CT not yet placed is taken and the search stops.
                        break;
                    }
                }
            }

        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }
        
        // The sorted copy is returned; the UID-ordered theCTs is discarded.
        return theSorted;
    } // End askCTs


    /*
     * Returns a description of the specified connection type.
     * The description includes attributes defined for the
     * connection type.  The attribute names are returned in
     * attributes array of GCSConnectionType.
      */
    public GCSConnectionType askCT(String theCTUid)
                                              throws Exception
    {
        // Describes a single connection type by its local UID with one ct_describe call. Only the
        // stub call is wrapped in an IMANException; the decoding below runs after the try.
        Debug.println("ICS", "IMANGCSService.askCT( "+theCTUid+" )");

        /* Holds a string for the human readable title for the CT*/
        stringValue_uHolder theTitleHolder = new stringValue_uHolder();

        /* Holds a string for the name of the CT */
        stringValue_uHolder theNameHolder = new stringValue_uHolder();

        /* Holds the ICS IDs for the attributes in the type */
        longValueSeq_tHolder theAttributeIDHolders = new longValueSeq_tHolder();

        /* Holds the GCS Names for the attributes in the type */
        stringValueSeq_tHolder theAttributeNames = new stringValueSeq_tHolder();

        /* Holds the GCS types for the attributes in the type */
        stringValueSeq_tHolder theAttributeTypes = new stringValueSeq_tHolder();

        try
        {
            // The UID is encoded with the server encoding before it is sent, the same as every
            // other UID argument in this class.
            m_gcsServiceStub.ct_describe(theCTUid.getBytes(m_encoding), theTitleHolder,
                                   theNameHolder,
                                   theAttributeIDHolders,
                                   theAttributeNames,
                                   theAttributeTypes);
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }


        
        // The returned descriptor keeps the UID exactly as passed in, not as echoed by the server.
        return 
            new GCSConnectionType(theCTUid,
                                              SequenceHelper.toString(theTitleHolder.value.string_value(), m_encoding),
                                              SequenceHelper.toString(theNameHolder.value.string_value(), m_encoding),
                                              SequenceHelper.toIntArray(theAttributeIDHolders),
                                              SequenceHelper.toStringArray(theAttributeNames, m_encoding),
                                              SequenceHelper.toStringArray(theAttributeTypes, m_encoding));

    } // End askCT

	

    /*
     * Creates a new connection type.  The method returns an array of strings
     * that contains the local UID of the new connection type followed by
     * the message returned by the server:
     *   theCT[0]   contains the UID
     *   theCT[1]   contains the returned message
     */
    public String[] createCT(String theCTName, int[] theAttributeIDs, String[] theAttrNames)
                                                                                      throws IMANException
    {
        // Creates a connection type and returns a two-element array: the new local UID at index 0
        // and the server's warning text at index 1.
        Debug.println("ICS", "IMANGCSService.createCT()");
        Debug.println("ICS", "theCTName: "+theCTName);

        /* Holds the local UID returned by ct_create */
        byteSeq_tHolder theUidHolder = new byteSeq_tHolder();

        /* Holds a possible warning message */
        stringValue_uHolder        theWarnHolder = new stringValue_uHolder();

        /* holds the Uid(0) and possible warning message (1) */
        String[]            returnStrings = new String[2];


        try
        {
            // create a new connection type
            m_gcsServiceStub.ct_create(theCTName.getBytes(m_encoding),
                                    theAttributeIDs,
                                    SequenceHelper.toByteSequenceArray(theAttrNames, m_encoding),
                                    theUidHolder, theWarnHolder);

            // The new UID comes back as raw bytes and is decoded with the server encoding.
            returnStrings[0] = SequenceHelper.toString(theUidHolder, m_encoding);

            // The warning is decoded whether or not the server reported one, so index 1 is filled
            // in either way.
            returnStrings[1] = SequenceHelper.toString(theWarnHolder.value.string_value(), m_encoding);
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }
        // The array always has exactly two slots, whatever the server returned.
        return returnStrings;
    } // End createCT


    /*
     * Sets the attributes and/or name of an existing connection type.
     */
    public void setCT(String theCTUid, String theCTName,
                        int[] theAttributeIDs, String[] theAttrNames)
                        throws IMANException
    {
        // Replaces the name and attribute list of an existing connection type in one ct_set call.
        Debug.println("ICS", "IMANGCSService.setCT()");
        Debug.println("ICS", "theCTUid: "+theCTUid);
        Debug.println("ICS", "theCTName: "+theCTName);
        

        //----- Set the definition of the connection type.
        try
        {
            
            // The name and UID are encoded inside the try, so a null argument or an unknown
            // encoding also comes out as an IMANException.
            m_gcsServiceStub.ct_set(theCTUid.getBytes(m_encoding),
                                    theCTName.getBytes(m_encoding),
                                    theAttributeIDs,
                                    SequenceHelper.toByteSequenceArray(theAttrNames, m_encoding));
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }
    } // End setCT


    /*
     * Removes the specified connection type from the database.
     */
    public void removeCT(String theCTUid)
                        throws IMANException
    {
        // Removes a connection type by local UID. Any failure, including a null UID, is wrapped in
        // an IMANException.
        Debug.println("ICS", "IMANGCSService.removeCT()");
        Debug.println("ICS", "theCTUid: "+theCTUid);
        
        //----- Remove the connection type.
        try
        {
            // The UID is encoded with the server encoding before it is sent.
            m_gcsServiceStub.ct_remove(theCTUid.getBytes(m_encoding));
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }
    } // End removeCT


    /*
     * Update the specified connection type from the database.
     */
    public void updateCT(String theCTUid)
                        throws Exception
    {
        // Asks the server to update one connection type, identified by its local UID.
        Debug.println("ICS", "IMANGCSService.updateCT("+theCTUid+")");
        
        //----- Update the connection type.
        try
        {
            // Encoding and stub call share the try, so all failures arrive wrapped.
            m_gcsServiceStub.ct_update(theCTUid.getBytes(m_encoding));
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }
    } // End updateCT


    /*
     * Returns the local UIDs of classes and/or class
     * placeholders referencing the specified connection type.
     */
    public  String [] askClassUIDsOfCT(String theCTUid)
                                                    throws Exception
    {
        // Lists the local UIDs of classes that reference a connection type. The same
        // ct_where_referenced call serves askClassIDsOfCT and askCPDsOfCT; each keeps only one of
        // its three results.
        Debug.println("ICS", "IMANGCSService.askClassUIDsOfCT("+theCTUid+")");
        
        /* Holds a sequence of classification class names */
        stringValueSeq_tHolder    theClassNameHolder = new stringValueSeq_tHolder();

        /* Holds a sequence of class uids */
        uidSeqValue_uHolder        theClassUIDsHolder = new uidSeqValue_uHolder();
        
        /* Holds a sequence of connection points definition uids */
        uidSeqValue_uHolder        theCPDUidsHolder = new uidSeqValue_uHolder();
        String [] theReferencingClasses = null;
        
        try
        {
            // The first and third holders are filled by the server but not used by this method.
            m_gcsServiceStub.ct_where_referenced(theCTUid.getBytes(m_encoding),
                                                    theClassNameHolder,
                                                        theClassUIDsHolder,
                                                            theCPDUidsHolder);
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }

        // If the server returns no class UID sequence, the method returns null rather than an
        // empty array.
        if((theClassUIDsHolder.value) != null)
        {
            theReferencingClasses =
                    SequenceHelper.toUidArray(theClassUIDsHolder.value, m_encoding);
        }

        // This is either the decoded UIDs or null.
        return theReferencingClasses;
    } // End askClassUIDsOfCT

	
	

    /*
     * Returns the classification class IDs of classes and/or
     * class placeholders referencing the specified connection
     * type.
     */
    public  String [] askClassIDsOfCT(String theCTUid)
                                                  throws Exception
    {
        // Lists the classification class IDs of classes that reference a connection type. It makes
        // the same server call as askClassUIDsOfCT but keeps the first result instead.
        Debug.println("ICS", "IMANGCSService.askClassIDsOfCT("+theCTUid+")");

        /* Holds a sequence of classification IDs that uses this connection type */
        stringValueSeq_tHolder    theClassIDHolder = new stringValueSeq_tHolder();

        /* Holds a sequence of connection point definition uids */
        uidSeqValue_uHolder        theCPDUidsHolder = new uidSeqValue_uHolder();

        /* Holds a sequence of class uids */
        uidSeqValue_uHolder        theClassUIDsHolder = new uidSeqValue_uHolder();
        
        /* The referencing classification class IDs */
        String [] theReferenceClasses = null;

        try
        {
            m_gcsServiceStub.ct_where_referenced(theCTUid.getBytes(m_encoding),
                                                    theClassIDHolder,
                                                        theClassUIDsHolder,
                                                            theCPDUidsHolder);
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }

        
        // Unlike the two sibling methods, the first sequence is converted with no null check. This
        // conversion runs outside the try, so its exceptions are not wrapped.
        theReferenceClasses =
            SequenceHelper.toStringArray(theClassIDHolder, m_encoding);
        
        return theReferenceClasses;
    } // End askClassIDsOfCT

	
	
    /*
     * Returns the local UIDs of class connection point
     * definitions referencing the specified connection type.
     */
    public  String [] askCPDsOfCT(String theCTUid)
                                                throws Exception
    {
        // Lists the local UIDs of connection point definitions that reference a connection type.
        // Only the third result of ct_where_referenced is kept.
        Debug.println("ICS", "IMANGCSService.askCPDsOfCT("+theCTUid+")");
    
        /* Holds a sequence of classification class IDs */
        stringValueSeq_tHolder    theCPDIDsHolder = new stringValueSeq_tHolder();

        /* Holds a sequence of connection point definition uids */
        uidSeqValue_uHolder        theCPDUidsHolder = new uidSeqValue_uHolder();

        /* Holds a sequence of class uids */
        uidSeqValue_uHolder        theClassUidsHolder = new uidSeqValue_uHolder();
        
        /* The array of CPDUids in string form */
        String [] theCPDUids = null;
        
        // Get "where referenced" information for the connection type
        try
        {
            // Holders are passed in the same positional order as in askClassUIDsOfCT; only the
            // last one, theCPDUidsHolder, is read afterwards.
            m_gcsServiceStub.ct_where_referenced(theCTUid.getBytes(m_encoding),
                                    theCPDIDsHolder,
                                        theClassUidsHolder,
                                            theCPDUidsHolder);
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }

        // If the server returns no CPD UID sequence, the method returns null.
        if(theCPDUidsHolder.value != null)
        {
            theCPDUids =
                SequenceHelper.toUidArray(theCPDUidsHolder.value, m_encoding);
        }
        
        // This is either the decoded UIDs or null.
        return theCPDUids;
    } // End askCPDsOfCT

	
	
	/////////////////////////////////////////////////////////////////**
	// CPD Methods
	/////////////////////////////////////////////////////////////////**
	
	
	
    /*
     * Returns a sequence of local UIDs for the connection
     * point definitions of the specified class.
     */
    public  String [] askCPDsOfClass(String theClassUid)
                                                    throws Exception
    {
        // Lists the local UIDs of the connection point definitions of a class. An empty array, not
        // null, is returned when the server sends no sequence.
        Debug.println("GCS", "GCSService.askCPDsOfClass( "+theClassUid+" )");

        /* Get CPD UIDs */
        uidSeqValue_uHolder    theCPDUidHolder = new uidSeqValue_uHolder();

        /* Returned CPD */
        CPDHelper theCPDHelper = new CPDHelper();
        
        /* Returned array of CPD UIDs */
        String [] theReturnUids = null;

        // The class UID is turned into server-encoded bytes by the helper. A null UID leaves those
        // bytes null instead of throwing.
        theCPDHelper.setClassUid(theClassUid);

        try
        {
            // Only the stub call is wrapped in an IMANException.
            m_gcsServiceStub.cpd_ask(theCPDHelper.theClassUid(), theCPDUidHolder);
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }
        
        // The raw byte sequence is stored as is; decoding happens in getCPDUids().
        theCPDHelper.setCPDUids(theCPDUidHolder);
        // getCPDUids() starts from an empty array and keeps it if the sequence is null or fails to
        // decode.
        theReturnUids = theCPDHelper.getCPDUids();

        return theReturnUids;
    } // End askCPDsOfClass

	
	
    /*
     * Returns a sequence of local UIDs for the connection
     * points of a connection point definition.
     */
    public  String [] askCPsOfCPD(String theCPDUid)
                                                    throws Exception
    {
        // Each call makes a full cpd_ask_instances round trip. Both CP and ICO UIDs are fetched,
        // and only the CP list is returned.
        CPDHelper theCPDHelper = askInstancesOfCPD(theCPDUid);
        Debug.println("GCS", "GCSService.askCPsOfCPD( "+theCPDUid+" )");

        return theCPDHelper.getCPUids();
    } // End askCPsOfCPD

	

    /*
     * Returns a sequence of UIDs for the integrated connection
     * objects of a connection point definition.
     */
    public  String [] askICOsOfCPD(String theCPDUid)
                                                    throws Exception
    {
        // This is the same round trip as askCPsOfCPD, keeping only the ICO list. It is null when
        // the server sends no ICO sequence.
        CPDHelper theCPDHelper = askInstancesOfCPD(theCPDUid);
        Debug.println("GCS", "GCSService.askICOsOfCPD( "+theCPDUid+" )");

        return theCPDHelper.getICOUids();
    } // End askICOsOfCPD

    
    /*
     * Returns a helper holding the UIDs of the connection points
     * and integrated connection objects of a connection point definition.
     */
    private  CPDHelper askInstancesOfCPD(String theCPDUid)
                                                    throws Exception
    {
        // Runs one cpd_ask_instances call and returns a helper holding both the CP and the ICO UID
        // sequences as raw bytes.
        Debug.println("GCS", "GCSService.askInstancesOfCPD( "+theCPDUid+" )");

        // The CPD UID is converted to server-encoded bytes once and sent from the helper.
        CPDHelper theCPD = new CPDHelper(theCPDUid);

        /* Get CP UIDs */
        uidSeqValue_uHolder    theCPUidHolder = new uidSeqValue_uHolder();

        /* Get ICO UIDs */
        uidSeqValue_uHolder    theICOUidHolder = new uidSeqValue_uHolder();
    
        try
        {
            m_gcsServiceStub.cpd_ask_instances(theCPD.theCPDUid(),
                                        theCPUidHolder,
                                            theICOUidHolder);

        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }
        
        // The sequences are stored undecoded. Decoding is deferred to getCPUids() and
        // getICOUids().
        theCPD.setCPUids(theCPUidHolder);
        theCPD.setICOUids(theICOUidHolder);

        return theCPD;
    } // End askInstancesOfCPD


	

    /*
     * Creates a new connection point definition
     * defined by the connection point definition
     *  in the descriptor.
     */
    public  GCSConnectionPointDefinition createCPD(GCSConnectionPointDefinition theCPDDesc)
                                                                                        throws Exception
    {
        // Creates a connection point definition from a descriptor. The descriptor's own CPD UID is
        // not sent. The returned descriptor is rebuilt from the helper and carries the UID the
        // server assigned.
        Debug.println("GCS", "GCSService.createCPD( "+theCPDDesc+" )");
        
        /* Pack the input CPD */
        CPDHelper theCPDHelper = new CPDHelper(theCPDDesc);

        /* Holds on to the local UID of the new CPD */
        byteSeq_tHolder        theCPDUidHolder = new byteSeq_tHolder();
        
        try
        {
            //  Create the CPD
            m_gcsServiceStub.cpd_add(theCPDHelper.theClassUid(), theCPDHelper.theCTUid(),
                            theCPDHelper.theCPDIndex(),
                                theCPDHelper.theCPQuantity(),
                                    theCPDHelper.theDirection(),
                                        theCPDHelper.theShape(),
                                                 theCPDHelper.theAttributeIds(),
                                                        theCPDHelper.theAttributeMappings(),
                                                                theCPDUidHolder);
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }
        
        // The server's UID replaces whatever CPD UID the descriptor carried.
        theCPDHelper.setCPDUid(theCPDUidHolder);
        // This is a new descriptor, not the one passed in. Its string fields are decoded back from
        // the bytes that were sent.
        return theCPDHelper.getCPD();
    } // End createCPD

	

    /*
     * Creates a new connection point definition
     * defined by the parameters specified.
     */
    public  String createCPD(String theClassUid,
                            String theCTUid,
                                int theCPDIndex,
                                    String theCPQuantity,
                                        String theDirection,
                                            String theShape,
                                                int [] theAttributeIds,
                                                        String [] theAttributeMappings)
                                                                            throws Exception
    {
        // Creates a connection point definition from separate values and returns only the new
        // local UID.
        Debug.println("GCS", "GCSService.createCPD( "  + theClassUid+", "+
                theCTUid+", "+
                theCPDIndex+", "+
                theCPQuantity+", "+
                theDirection+", "+
                theShape+", "+
                theAttributeIds+", "+
                theAttributeMappings+" )");

        // These conversions run before the try. A null argument or an unknown encoding therefore
        // escapes unwrapped, rather than as an IMANException.
        byte[] theClassUidBytes = theClassUid.getBytes(m_encoding);
        byte[] theCTUidBytes = theCTUid.getBytes(m_encoding);
        byte[] theQuantityBytes = theCPQuantity.getBytes(m_encoding);
        byte[] theDirectionBytes = theDirection.getBytes(m_encoding);
        byte[] theShapeBytes = theShape.getBytes(m_encoding);

        // The mappings stay parallel to theAttributeIds: entry i maps attribute i.
        byte[][] theMappings = SequenceHelper.toByteSequenceArray(theAttributeMappings, m_encoding);

        /* Local Uid of the CPD */
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();

        try
        {
            // Add the CPD
            m_gcsServiceStub.cpd_add(theClassUidBytes, theCTUidBytes,
                                theCPDIndex, 
                                    theQuantityBytes,
                                    theDirectionBytes,
                                        theShapeBytes,
                                            theAttributeIds,
                                                theMappings,
                                                    uidHolder);
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }
        // The server's UID bytes are decoded with the same encoding used for the arguments.
        return SequenceHelper.toString(uidHolder, m_encoding);
    } // End createCPD

	
	

    /*
     * Sets the connection point definition attributes
     * with the members of the descriptor.
     */
    public  void modifyCPD(GCSConnectionPointDefinition theCPDDesc)                               
                                                                                        throws Exception
    {
        // Overwrites every field of an existing connection point definition with the descriptor's
        // values. Fields left null in the descriptor are sent as null.
        Debug.println("GCS", "GCSService.modifyCPD( "+theCPDDesc+" )");
 
        // Pack the input CPD
        CPDHelper theCPDHelper = new CPDHelper(theCPDDesc);

        try
        {
            
            // The descriptor's CPD UID selects the definition to change; all other fields are new
            // values.
            m_gcsServiceStub.cpd_set(theCPDHelper.theCPDUid(), theCPDHelper.theClassUid(),
                                   theCPDHelper.theCTUid(),
                                       theCPDHelper.theCPDIndex(),
                                           theCPDHelper.theCPQuantity(),
                                               theCPDHelper.theDirection(),
                                                    theCPDHelper.theShape(),
                                                        theCPDHelper.theAttributeIds(),
                                                            theCPDHelper.theAttributeMappings());
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }
    } // End modifyCPD

	

    /*
     * Describes the specified connection point definition.
     */
    public  GCSConnectionPointDefinition askCPD(String theCPDUid)                               
                                                                                                    throws Exception
    {
        // Describes a connection point definition by its local UID with one cpd_describe call, and
        // returns it as a new descriptor.
        Debug.println("GCS", "GCSService.askCPD( "+theCPDUid+" )");
        
        /* Holds the UID for the class that is defined by the CPD */
        byteSeq_tHolder    theClassUidHolder = new byteSeq_tHolder();

        /* Holds the UID of the Connection type that defines the CPD */
        byteSeq_tHolder    theCTUidHolder = new byteSeq_tHolder();

        /* Holds the index of the CPD within the class */
        IntHolder            theCPDIndexHolder = new IntHolder();

        /* Holds the quantity of the CPD */
        stringValue_uHolder    theQuantityHolder = new stringValue_uHolder();

        /* Holds the direction of the CPD */
        stringValue_uHolder    theDirectionHolder = new stringValue_uHolder();

        /* Holds the shape of the CPD    */
        stringValue_uHolder    theShapeHolder = new stringValue_uHolder();

        /* Hold the attribute IDs and mappings */
        longValueSeq_tHolder     theIDHolder = new longValueSeq_tHolder();
        // Attribute IDs and mappings come back as parallel sequences, kept in server order.
        stringValueSeq_tHolder    theMappingHolder = new stringValueSeq_tHolder();

        /* A filled in CPD */
        CPDHelper theCPD = new CPDHelper(theCPDUid);

        try
        {
            m_gcsServiceStub.cpd_describe(theCPD.theCPDUid(),
                                   theClassUidHolder, theCTUidHolder,
                                       theCPDIndexHolder, theQuantityHolder,
                                           theDirectionHolder, theShapeHolder,
                                                theIDHolder, theMappingHolder);
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }

        // Each setter catches and prints its own conversion failure, so one bad field leaves that
        // field null and the others filled.
        theCPD.setClassUid(theClassUidHolder);
        theCPD.setCTUid(theCTUidHolder);
        theCPD.setCPDIndex(theCPDIndexHolder);
        theCPD.setCPQuantity(theQuantityHolder);
        theCPD.setDirection(theDirectionHolder);
        theCPD.setShape(theShapeHolder);
        theCPD.setAttributeIds(theIDHolder);
        theCPD.setAttributeMappings(theMappingHolder);

        // The descriptor's CPD UID is the one passed in, re-decoded from its encoded bytes.
        return theCPD.getCPD();
    } // End askCPD


    /*
     * Removes the connection point definition.
     */
    public  void removeCPD(String theCPDUid)                                                                                        
                                                                                        throws Exception
    {
        // Removes a connection point definition by local UID.
        Debug.println("GCS", "GCSService.removeCPD( "+theCPDUid+" )");

        // Pack the CPD
        CPDHelper theCPDHelper = new CPDHelper(theCPDUid);
        
        try
        {
            
            // The UID was encoded by the helper outside the try. A null UID is sent as null bytes,
            // not rejected here.
            m_gcsServiceStub.cpd_remove(theCPDHelper.theCPDUid());
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }
    } // End removeCPD


    /*
     * Update the connection point definition.
     */
    public  void updateCPD(String theCPDUid)                                                                                        
                                                                                        throws Exception
    {
        // Asks the server to update one connection point definition, identified by its local UID.
        Debug.println("GCS", "GCSService.updateCPD( "+theCPDUid+" )");

        // Pack the CPD
        CPDHelper theCPDHelper = new CPDHelper(theCPDUid);

        try
        {
            
            // As in removeCPD, the UID bytes come from the helper and may be null for a null
            // input.
            m_gcsServiceStub.cpd_update(theCPDHelper.theCPDUid());
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }
    } // End updateCPD



    /*
     * Returns the connection point that
     * an occurrence represents.
     */
    public  GCSConnectionPoint askCPOfOcc(String theCPOcc)                                                                                      
                                                                                        throws Exception
    {
        // Resolves an occurrence to the connection point it represents and returns it as a
        // descriptor built from one cp_ask_cp_of_occ call.
        Debug.println("GCS", "GCSService.askCPOfOcc( "+theCPOcc+" )");

        /* Holds the CP UID of the CP */
        byteSeq_tHolder    theCPUidHolder = new byteSeq_tHolder();

        /* Holds the Component UID of the CP */
        byteSeq_tHolder    theCompUidHolder = new byteSeq_tHolder();

        /* Holds the CPD UID for the CP    */
        byteSeq_tHolder    theCPDUidHolder = new byteSeq_tHolder();

        /* Holds the CT UID for the CP    */
        byteSeq_tHolder    theCTUidHolder = new byteSeq_tHolder();

        /* Holds the CPD index of the CP    */
        IntHolder            theCPDIndexHolder = new IntHolder();

        /* Holds the index of the CP */
        IntHolder            theCPIndexHolder = new IntHolder();

        /* Holds the direction of the CP */
        stringValue_uHolder    theDirectionHolder = new stringValue_uHolder();

        /* Holds the shape of the CP    */
        stringValue_uHolder    theShapeHolder = new stringValue_uHolder();

        /* Hold the attribute IDs and values */
        longValueSeq_tHolder    theIDHolder = new longValueSeq_tHolder();
        stringValueSeq_tHolder    theValueHolder = new stringValueSeq_tHolder();

        // Find what connection point the occurrence represents.
        try
        {
            // The occurrence string is encoded inside the try, so a null occurrence comes out as
            // an IMANException.
            m_gcsServiceStub.cp_ask_cp_of_occ(theCPOcc.getBytes(m_encoding),
                                                theCPUidHolder,
                                                    theCompUidHolder,
                                                        theCPDUidHolder,
                                                            theCTUidHolder,
                                                                theCPDIndexHolder,
                                                                    theCPIndexHolder, theDirectionHolder, theShapeHolder,
                                                                        theIDHolder, theValueHolder);
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }

        /* A filled in CP */
        CPHelper theCPHelper = new CPHelper(theCPUidHolder);
        
        // Each holder is copied into the helper by its own setter. A failure in one field is
        // printed and leaves only that field unset.
        theCPHelper.setComponentUid(theCompUidHolder);
        theCPHelper.setCPDUid(theCPDUidHolder);
        theCPHelper.setCTUid(theCTUidHolder);
        theCPHelper.setCPDIndex(theCPDIndexHolder);
        theCPHelper.setCPIndex(theCPIndexHolder);
        theCPHelper.setDirection(theDirectionHolder);
        theCPHelper.setShape(theShapeHolder);
        // The attribute IDs and values are parallel sequences: value i belongs to ID i.
        theCPHelper.setAttributeIds(theIDHolder);
        theCPHelper.setAttributeValues(theValueHolder);

        // The descriptor's string fields are decoded from the helper's server-encoded bytes.
        return theCPHelper.getCP();
    } // End askCPOfOcc


    /*
     * Returns the UIDs of class connection point instances
     * and/or integrated connection objects that satisfies
     * the specified condition.
     */
    public String [][] searchCPsAndICOs(String theCondition)                                                                                                                                
                                                                                        throws Exception
    {
        // Runs one GCS search and returns a two-row table: CP UIDs in row 0 and ICO UIDs in row 1,
        // matched by column. It returns null unless both sequences were sent.
        Debug.println("ICS", "IMANGCSService.searchCPsAndICOs("+theCondition+")");

        /* Holds the connection points that were search for */
        uidSeqValue_uHolder theCPHolder = new uidSeqValue_uHolder();
        /* Holds the integrated connection objects that were search for */
        uidSeqValue_uHolder theICOHolder = new uidSeqValue_uHolder();
        /* String array of CPUids */
        String [] theCPUids = null;
        /* String array of ICOUids */
        String [] theICOUids = null;
        /* Returned array */
        String [][] theIDArray = null;

        
        try
        {
            // The condition is encoded with the server encoding and passed through without
            // inspection.
            m_gcsServiceStub.search(theCondition.getBytes(m_encoding), theCPHolder, theICOHolder);
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }


        // A missing sequence leaves its array null, which makes the whole result null below.
        if((theCPHolder.value != null))
        {
            theCPUids =
                SequenceHelper.toUidArray(theCPHolder.value, m_encoding);
        }

        if(theICOHolder.value != null)
        {
            theICOUids =
                SequenceHelper.toUidArray(theICOHolder.value, m_encoding);
        }

        // The table width is the CP count; a shorter ICO sequence is padded with null.
        // ICOs beyond that count are not returned.
        if(theCPUids != null && theICOUids != null)
        {
            // Row 0 and row 1 have the same length: the number of CPs.
            theIDArray = new String[2][theCPUids.length];
            
            // The pairs of cp and ico are returned as parallel arrays.
            // The array at position 0 contains all the CPUids, the
            // array at position 1 contains all the ICOUids.
            for(int i = 0; i < theCPUids.length; i++)
            {
                theIDArray[0][i] = theCPUids[i];
                theIDArray[1][i] = (i < theICOUids.length) ? theICOUids[i] : null;
            }
                    
        }
        // Returns null when either sequence was missing; otherwise it returns the filled two-row
        // table.
        if(theIDArray == null)
        {
            return null;
        }
        else
            return theIDArray;
    } // End searchCPsAndICOs
    

    /*
     * Returns the UIDs of class connection point instances
     * and/or integrated connection objects that satisfies
     * the specified condition.
     */
    public String [][] searchCPsICOsAndClasses(String theCondition)                                                                                                                                
                                                                                        throws Exception
    {
        // Runs a class search and returns a three-row table of CP UIDs, ICO UIDs and class
        // strings, matched by column. Shorter rows are padded with null.
        Debug.println("ICS", "IMANGCSService.searchCPsICOsAndClasses("+theCondition+")");
        
        String [] theCPUids = null;
        String [] theICOUids = null;
        String [] theClasses = null;

        String [][] theIDArray = null;

        uidSeqValue_uHolder theCPHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder theICOHolder = new uidSeqValue_uHolder();
        stringValueSeq_tHolder theClassHolder = new stringValueSeq_tHolder();

        try
        {
            // The condition is encoded with the server encoding and passed through unchanged.
            m_gcsServiceStub.class_search(theCondition.getBytes(m_encoding), theCPHolder,
                                        theICOHolder,
                                            theClassHolder);
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }
        

        if(theCPHolder.value != null)
        {
            theCPUids =
                SequenceHelper.toUidArray(theCPHolder.value, m_encoding);
        }

        if(theICOHolder.value != null)
        {
            theICOUids =
                SequenceHelper.toUidArray(theICOHolder.value, m_encoding);
        }

        // The class sequence is converted with no null check. Any conversion failure here is
        // outside the try and not wrapped.
        theClasses =	SequenceHelper.toStringArray(theClassHolder, m_encoding);

        // A table is built only when all three sequences are present; otherwise the result is
        // null.
        if(theCPUids != null && theICOUids != null && theClasses != null)
        {
            // The width is the longest of the three lists. For example, with 2 CPs, 3 ICOs and 1
            // class, theSize is 3.
            int theSize = theCPUids.length;
            if(theICOUids.length > theSize)
                theSize = theICOUids.length;
            if(theClasses.length > theSize)
                theSize = theClasses.length;

            // All three rows get the full width, so rows from shorter lists end in null entries.
            theIDArray = new String[3][theSize];

            // In the example of 2 CPs, 3 ICOs and 1 class, [0][2], [2][1] and [2][2] are null, and
            // everything else is copied.
            for(int i = 0; i < theSize; i++)
            {
                if(i < theCPUids.length)
                    theIDArray[0][i] = theCPUids[i];
                else
                    theIDArray[0][i] = null;
                if(i < theICOUids.length)
                    theIDArray[1][i] = theICOUids[i];
                else
                    theIDArray[1][i] = null;
                if(i < theClasses.length)
                    theIDArray[2][i] = theClasses[i];
                else
                    theIDArray[2][i] = null;
            }
                    
        }
        // Returns null when any sequence was missing; otherwise it returns the padded table.
        if(theIDArray == null)
            return null;
        else
            return theIDArray;
    } // End searchCPsICOsAndClasses


    /*
     * Returns the UIDs of class connection point instances
     * and for the class uid that satisifies the specified condition.
     */
    public String [][] searchCPsICOsAndClassesbyOcc(String theCondition)                                                                                                                                
                                                                                        throws Exception
    {
        // This is the same as searchCPsICOsAndClasses except that the server is asked with
        // class_search_by_occ. It returns the same null-padded three-row table.
        Debug.println("ICS", "IMANGCSService.searchCPsICOsAndClassesbyOcc("+theCondition+")");

        String [] theCPUids = null;
        String [] theICOUids = null;
        String [] theClasses  = null;

        String [][] theIDArray = null;

        
        uidSeqValue_uHolder theCPHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder theICOHolder = new uidSeqValue_uHolder();
        stringValueSeq_tHolder theClassHolder = new stringValueSeq_tHolder();

        try
        {
            m_gcsServiceStub.class_search_by_occ(theCondition.getBytes(m_encoding), theCPHolder,
                                            theICOHolder,
                                                theClassHolder);
        }
        catch(Exception ex)
        {
            /* Wrap the exception in an IMANException */
            throw new IMANException(ex);
        }
        
        
        if((theCPHolder.value != null))
        {
            theCPUids =
                SequenceHelper.toUidArray(theCPHolder.value, m_encoding);
        }

        if(theICOHolder.value != null)
        {
            theICOUids =
                SequenceHelper.toUidArray(theICOHolder.value, m_encoding);
        }

        // As in the sibling method, the class sequence is converted outside the try with no null
        // check.
        theClasses =	SequenceHelper.toStringArray(theClassHolder, m_encoding);

        // A table is built only when all three sequences are present. The width is the longest
        // list, and shorter rows end in null.
        if(theCPUids != null && theICOUids != null && theClasses != null)
        {
            int theSize = theCPUids.length;
            if(theICOUids.length > theSize)
                theSize = theICOUids.length;
            if(theClasses.length > theSize)
                theSize = theClasses.length;

            theIDArray = new String[3][theSize];

            for(int i = 0; i < theSize; i++)
            {
                if(i < theCPUids.length)
                    theIDArray[0][i] = theCPUids[i];
                else
                    theIDArray[0][i] = null;
                if(i < theICOUids.length)
                    theIDArray[1][i] = theICOUids[i];
                else
                    theIDArray[1][i] = null;
                if(i < theClasses.length)
                    theIDArray[2][i] = theClasses[i];
                else
                    theIDArray[2][i] = null;
            }
                    
        }
        if(theIDArray == null)
            return null;
        else
            return theIDArray;
    } // End searchCPsICOsAndClassesbyOcc


    /**
     * Holds one connection point as server-encoded bytes and converts between those bytes and a
     * GCSConnectionPoint. Conversions use the enclosing service's current m_encoding at call time.
     */
    private class CPHelper
    {
        /**
         * Leaves every byte field null and both indexes 0.
         */
        public CPHelper()
        {
        } // End CPHelper


        public CPHelper(String theUidString)
        {
            super();

            setCPUid(theUidString);
        } // End CPHelper


        /**
         * Decodes the holder's bytes to a String and encodes them again, so the stored UID goes
         * through the server encoding both ways.
         */
        public CPHelper(byteSeq_tHolder theUidHolder)
        {
            super();

            setCPUid(theUidHolder);
        } // End CPHelper


        public CPHelper(GCSConnectionPoint theCP)
        {
            super();
            encode(theCP);
        } // End CPHelper


        /**
         * Copies every field of the descriptor. Each setter catches its own failure, so a null
         * string field leaves that field null without stopping the rest.
         */
        public void encode(GCSConnectionPoint theCP)
        {
            setCPUid(theCP.getCPUid());
            setComponentUid(theCP.getComponentUid());
            setCPDUid(theCP.getCPDUid());
            setCTUid(theCP.getCTUid());
            setCPDIndex(theCP.getCPDIndex());
            setCPIndex(theCP.getCPIndex());
            setDirection(theCP.getDirection());
            setShape(theCP.getShape());
            setAttributeIds(theCP.getAttributeIds());
            setAttributeValues(theCP.getAttributeValues());
        } // End encode


        /**
         * Returns a new descriptor on each call. String fields are decoded from the stored bytes;
         * the attribute ID array is shared, not copied.
         */
        public GCSConnectionPoint getCP()
        {
            GCSConnectionPoint theCP = new GCSConnectionPoint();

            theCP.setCPUid(getCPUid());
            theCP.setComponentUid(getComponentUid());
            theCP.setCPDUid(getCPDUid());
            theCP.setCTUid(getCTUid());
            theCP.setCPDIndex(getCPDIndex());
            theCP.setCPIndex(getCPIndex());
            theCP.setDirection(getDirection());
            theCP.setShape(getShape());
            theCP.setAttributeIds(getAttributeIds());
            theCP.setAttributeValues(getAttributeValues());

            return theCP;
        } // End getCP


        /**
         * Accessors named the... return the stored arrays themselves. Changes made through them
         * alter this helper's state.
         */
        public byte [] theCPUid()
        {
            return m_CPUid;
        } // End theCPUid


        public byte [] theComponentUid()
        {
            return m_ComponentUid;
        } // End theComponentUid


        public byte [] theCPDUid()
        {
            return m_CPDUid;
        } // End theCPDUid


        public byte [] theCTUid()
        {
            return m_CTUid;
        } // End theCTUid


        public int theCPDIndex()
        {
            return m_CPDIndex;
        } // End theCPDIndex

		
        public int theCPIndex()
        {
            return m_CPIndex;
        } // End theCPIndex

		
        public byte [] theDirection()
        {
            return m_Direction;
        } // End theDirection

		
        public byte [] theShape()
        {
            return m_Shape;
        } // End theShape

		
        public int [] theAttributeIds()
        {
            return m_AttributeIds;
        } // End theAttributeIds

		
        public byte [][] theAttributeValues()
        {
            return m_AttributeValues;
        } // End theAttributeValues

        
	
        /**
         * String getters return null when decoding fails. The failure is only printed.
         */
        public String getCPUid()
        {
            String theString = null;

            try
            {
               theString = SequenceHelper.toString(m_CPUid,  m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }

            return theString;
        } // End getCPUid


        /**
         * A null argument or unknown encoding is printed and leaves the previous bytes unchanged.
         */
        public void setCPUid(String theString)
        {
            try
            {
               m_CPUid = theString.getBytes(m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCPUid


        /**
         * A conversion failure is printed and leaves the previous UID in place.
         */
        public void setCPUid(byteSeq_tHolder theCPUidHolder)
        {
            try
            {
               setCPUid(SequenceHelper.toString( theCPUidHolder, m_encoding));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCPUid

	
	
        public String getComponentUid()
        {
            String theString = null;

            try
            {
               theString = SequenceHelper.toString(m_ComponentUid, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }

            return theString;
        } // End getComponentUid

		
        public void setComponentUid(String theString)
        {
            try
            {
               m_ComponentUid = theString.getBytes(m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setComponentUid

		
        public void setComponentUid(byteSeq_tHolder theCompUidHolder)
        {
            try
            {
               setComponentUid(
                SequenceHelper.toString( theCompUidHolder, m_encoding));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setComponentUid


        public String getCPDUid()
        {
            String theString = null;

            try
            {
               theString =  SequenceHelper.toString(m_CPDUid, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }

            return theString;
        } // End getCPDUid


        public void setCPDUid(String theString)
        {
            try
            {
               m_CPDUid = theString.getBytes(m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCPDUid


        public void setCPDUid(byteSeq_tHolder theCPDIDHolder)
        {
            try
            {
               setCPDUid(
                SequenceHelper.toString( theCPDIDHolder, m_encoding) );
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCPDUid


        public String getCTUid()
        {
            String theString = null;

            try
            {
               theString = SequenceHelper.toString(m_CTUid, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }

            return theString;
        } // End getCTUid


        public void setCTUid(String theString)
        {
            try
            {
               m_CTUid = theString.getBytes(m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCTUid


        public void setCTUid(byteSeq_tHolder theCTIDHolder)
        {
            try
            {
               setCTUid(SequenceHelper.toString( theCTIDHolder, m_encoding));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCTUid


        public int getCPDIndex()
        {
            return m_CPDIndex;
        } // End getCPDIndex


        public void setCPDIndex(int theIndex)
        {
            m_CPDIndex = theIndex;
        } // End setCPDIndex


        /**
         * A null holder is printed and leaves the index unchanged.
         */
        public void setCPDIndex(IntHolder theCPDIndexHolder)
        {
            try
            {
               setCPDIndex(theCPDIndexHolder.value);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCPDIndex


        public int getCPIndex()
        {
            return m_CPIndex;
        } // End getCPIndex


        public void setCPIndex(int theIndex)
        {
            m_CPIndex = theIndex;
        } // End setCPIndex


        public void setCPIndex(IntHolder theCPIndexHolder)
        {
            try
            {
               setCPIndex(theCPIndexHolder.value);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCPIndex

		
        public String getDirection()
        {
            String theString = null;

            try
            {
               theString = SequenceHelper.toString(m_Direction, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }

            return theString;
        } // End getDirection


        public void setDirection(String theString)
        {
            try
            {
               m_Direction = theString.getBytes(m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setDirection


        public void setDirection(stringValue_uHolder theDirectionHolder)
        {
            try
            {
               setDirection(SequenceHelper.toString( theDirectionHolder.value.string_value(), m_encoding));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setDirection


        public String getShape()
        {
            String theString = null;

            try
            {
               theString = SequenceHelper.toString(m_Shape, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }

            return theString;
        } // End getShape


        public void setShape(String theString)
        {
            try
            {
               m_Shape = theString.getBytes(m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setShape


        public void setShape(stringValue_uHolder theShapeHolder)
        {
            try
            {
               setShape(SequenceHelper.toString( theShapeHolder.value.string_value(), m_encoding));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setShape


        public int [] getAttributeIds()
        {
            return m_AttributeIds;
        } // End getAttributeIds


        public void setAttributeIds(int [] theAttributeIds)
        {
            m_AttributeIds = theAttributeIds;
        } // End setAttributeIds


        public void setAttributeIds(longValueSeq_tHolder theAttributeIDHolder)
        {
            try
            {
               setAttributeIds(SequenceHelper.toIntArray(theAttributeIDHolder));
        }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setAttributeIds


        /**
         * Returns null when no values are stored, and also when decoding fails.
         */
        public String [] getAttributeValues()
        {
            String [] theAttrValues = null;

            try
            {
               if(m_AttributeValues != null)
                  theAttrValues =
                        SequenceHelper.toStringArray(m_AttributeValues, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }

            return theAttrValues;
        } // End getAttributeValues


        /**
         * Each value is encoded separately, keeping its position so it stays paired with the ID at
         * the same index.
         */
        public void setAttributeValues(String[] theStringArray)
        {
            try
            {
               m_AttributeValues =
                        SequenceHelper.toByteSequenceArray(theStringArray, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setAttributeValues


        public void setAttributeValues(stringValueSeq_tHolder theAttributeValueHolder)
        {
            try
            {
               setAttributeValues(SequenceHelper.toStringArray(theAttributeValueHolder, m_encoding));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setAttributeValues


        /**
         * All string-like fields are stored as bytes in the server encoding; null means unset.
         */
        protected byte []        m_CPUid = null;
        protected byte []        m_ComponentUid = null;
        protected byte []        m_CPDUid = null;
        protected byte []        m_CTUid = null;
        protected int            m_CPDIndex = 0;
        protected int            m_CPIndex = 0;
        protected byte []        m_Direction = null;
        protected byte []        m_Shape = null;
        protected int []        m_AttributeIds = null;
        /**
         * Parallel to m_AttributeIds: entry i is the value of attribute i.
         */
        protected byte [][]    m_AttributeValues = null;
    } // End CPHelper



    /**
     * Holds one connection point definition, plus UID lists for its CPDs, CPs and ICOs, as
     * server-encoded bytes. Conversions use the enclosing service's m_encoding at call time.
     */
    private class CPDHelper
    {
        /**
         * Leaves every byte field null and the index 0.
         */
        public CPDHelper()
        {
        } // End CPDHelper


        /**
         * Only the CPD UID is set. The helper is then used to send that UID or to collect results.
         */
        public CPDHelper(String theUidString)
        {
            super();

            setCPDUid(theUidString);
        } // End CPDHelper


        public CPDHelper(GCSConnectionPointDefinition theCPD)
        {
            super();
            encode(theCPD);
        } // End CPDHelper


        /**
         * Copies every descriptor field. A null string field is left null because each setter
         * catches its own failure.
         */
        public void encode(GCSConnectionPointDefinition theCPD)
        {
            setCPDUid(theCPD.getCPDUid());
            setClassUid(theCPD.getClassUid());
            setCTUid(theCPD.getCTUid());
            setCPDIndex(theCPD.getCPDIndex());
            setCPQuantity(theCPD.getCPQuantity());
            setDirection(theCPD.getDirection());
            setShape(theCPD.getShape());
            setAttributeIds(theCPD.getAttributeIds());
            setAttributeMappings(theCPD.getAttributeMappings());
        } // End encode


        /**
         * Returns a new descriptor on each call. The attribute ID array is shared with this
         * helper, not copied.
         */
        public GCSConnectionPointDefinition getCPD()
        {
            GCSConnectionPointDefinition theCPD =
                 new GCSConnectionPointDefinition();

            theCPD.setCPDUid(getCPDUid());
            theCPD.setClassUid(getClassUid());
            theCPD.setCTUid(getCTUid());
            theCPD.setCPDIndex(getCPDIndex());
            theCPD.setCPQuantity(getCPQuantity());
            theCPD.setDirection(getDirection());
            theCPD.setShape(getShape());
            theCPD.setAttributeIds(getAttributeIds());
            theCPD.setAttributeMappings(getAttributeMappings());
            return theCPD;
        } // End getCPD


        /**
         * Accessors named the... return the stored arrays themselves. These are the exact bytes
         * passed to the stub.
         */
        public byte [] theCPDUid()
        {
            return m_CPDUid;
        } // End theCPDUid


        public byte [] theClassUid()
        {
            return m_ClassUid;
        } // End theClassUid


        public byte [] theCTUid()
        {
            return m_CTUid;
        } // End theCTUid


        public int theCPDIndex()
        {
            return m_CPDIndex;
        } // End theCPDIndex

		
        public byte [] theCPQuantity()
        {
            return m_CPQuantity;
        } // End theCPQuantity

		
        public byte [] theDirection()
        {
            return m_Direction;
        } // End theDirection

		
        public byte [] theShape()
        {
            return m_Shape;
        } // End theShape

		
        public int [] theAttributeIds()
        {
            return m_AttributeIds;
        } // End theAttributeIds

		
        public byte [][] theAttributeMappings()
        {
            return m_AttributeMappings;
        } // End theAttributeMappings


        /**
         * Returns null when the UID is unset or fails to decode. The failure is only printed.
         */
        public String getCPDUid()
        {
            String theString = null;

            try
            {
               theString = SequenceHelper.toString(m_CPDUid, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }

            return theString;
        } // End getCPDUid


        /**
         * A null argument or unknown encoding is printed, and the previous UID is kept.
         */
        public void setCPDUid(String theString)
        {
            try
            {
               m_CPDUid = theString.getBytes(m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCPDUid


        /**
         * The server's UID bytes are decoded and then encoded again with the same encoding before
         * being stored.
         */
        public void setCPDUid(byteSeq_tHolder theCPDIDHolder)
        {
            try
            {
               setCPDUid(
                    SequenceHelper.toString( theCPDIDHolder, m_encoding));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCPDUid


        public String getClassUid()
        {
            String theString = null;

            try
            {
               theString = SequenceHelper.toString(m_ClassUid, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }

            return theString;
        } // End getClassUid


        public void setClassUid(String theString)
        {
            try
            {
               m_ClassUid = theString.getBytes(m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setClassUid


        public void setClassUid(byteSeq_tHolder theClassIDHolder)
        {
            try
            {
               setClassUid(
                    SequenceHelper.toString( theClassIDHolder, m_encoding));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setClassUid


        public String getCTUid()
        {
            String theString = null;

            try
            {
               theString = SequenceHelper.toString(m_CTUid, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }

            return theString;
        } // End getCTUid


        public void setCTUid(String theString)
        {
            try
            {
               m_CTUid = theString.getBytes(m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCTUid


        public void setCTUid(byteSeq_tHolder theCTIDHolder)
        {
            try
            {
               setCTUid(SequenceHelper.toString(theCTIDHolder, m_encoding));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCTUid


        public int getCPDIndex()
        {
            return m_CPDIndex;
        } // End getCPDIndex


        public void setCPDIndex(int theIndex)
        {
            m_CPDIndex = theIndex;
        } // End setCPDIndex


        public void setCPDIndex(IntHolder theCPDIndexHolder)
        {
            try
            {
               setCPDIndex(theCPDIndexHolder.value);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCPDIndex

		
        public String getCPQuantity()
        {
            String theString = null;

            try
            {
               theString = SequenceHelper.toString(m_CPQuantity, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }

            return theString;
        } // End getCPQuantity


        public void setCPQuantity(String theString)
        {
            try
            {
               m_CPQuantity = theString.getBytes(m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCPQuantity

	
	
        /**
         * The quantity is stored as server-encoded bytes, like direction and shape.
         */
        public void setCPQuantity(stringValue_uHolder theCPQuantityHolder)
        {
            try
            {
               setCPQuantity(SequenceHelper.toString( theCPQuantityHolder.value.string_value(), m_encoding));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCPQuantity

		
        public String getDirection()
        {
            String theString = null;

            try
            {
               theString =
                        SequenceHelper.toString(m_Direction, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }

            return theString;
        } // End getDirection


        public void setDirection(String theString)
        {
            try
            {
               m_Direction =
                        theString.getBytes( m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setDirection


        public void setDirection(stringValue_uHolder theDirectionHolder)
        {
            try
            {
               setDirection(SequenceHelper.toString( theDirectionHolder.value.string_value(), m_encoding));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setDirection


        public String getShape()
        {
            String theString = null;

            try
            {
               theString = SequenceHelper.toString(m_Shape, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }

            return theString;
        } // End getShape


        public void setShape(String theString)
        {
            try
            {
               m_Shape = theString.getBytes(m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setShape


        public void setShape(stringValue_uHolder theShapeHolder)
        {
            try
            {
               setShape(
                  SequenceHelper.toString ( theShapeHolder.value.string_value(), m_encoding));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setShape


        public int [] getAttributeIds()
        {
            return m_AttributeIds;
        } // End getAttributeIds


        public void setAttributeIds(int [] theAttributeIds)
        {
            m_AttributeIds = theAttributeIds;
        } // End setAttributeIds


        public void setAttributeIds(longValueSeq_tHolder theAttributeIDHolder)
        {
            try
            {
               setAttributeIds(SequenceHelper.toIntArray(theAttributeIDHolder));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setAttributeIds


        /**
         * Returns null when no mappings are stored, and also when decoding fails.
         */
        public String [] getAttributeMappings()
        {
            String [] theAttrMappings = null;

            try
            {
               if(m_AttributeMappings != null)
                  theAttrMappings =
                        SequenceHelper.toStringArray(m_AttributeMappings, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }

            return theAttrMappings;
        } // End getAttributeMappings


        /**
         * Each mapping is encoded separately, keeping its index so it stays paired with the
         * attribute ID at the same position.
         */
        public void setAttributeMappings(String[] theStringArray)
        {
            try
            {
               m_AttributeMappings =
                                SequenceHelper.toByteSequenceArray(theStringArray, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setAttributeMappings


        public void setAttributeMappings(stringValueSeq_tHolder theMappingHolder)
        {
            try
            {
               setAttributeMappings(SequenceHelper.toStringArray(theMappingHolder, m_encoding));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setAttributeMappings


        /**
         * Never returns null. The result is an empty array when no UIDs are stored or decoding
         * fails.
         */
        public String[] getCPDUids()
        {
            String[] theUids = {};

            if(m_CPDUids != null)
            {
               try {
                   theUids =
                        SequenceHelper.toStringArray(m_CPDUids, m_encoding);
               } catch(Exception ex) {
                   ex.printStackTrace();
               }
            }

            return theUids;
        } // End getCPDUids


        public void setCPDUids(byte[][] theByte)
        {
            m_CPDUids = theByte;
        } // End setCPDUids


        public void setCPDUids(String[] theStringArray)
        {
            try
            {
               setCPDUids(SequenceHelper.toByteSequenceArray(theStringArray, m_encoding));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCPDUids

		
		
        /**
         * The byte sequence is stored undecoded; getCPDUids() converts it when asked.
         */
        public void setCPDUids(uidSeqValue_uHolder theUidSeqHolder)
        {
            byte[][]    theByteSeq = theUidSeqHolder.value.seqValue();

            try
            {
               setCPDUids(theByteSeq);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCPDUids


        /**
         * Decodes the stored CP UIDs. The result is null when decoding fails.
         */
        public String[] getCPUids()
        {
            String[] theCPUids = null;

            try
            {
               theCPUids =
                    SequenceHelper.toStringArray(m_CPUids, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }

            return theCPUids;
        } // End getCPUids


        public void setCPUids(byte [][] theByte)
        {
            m_CPUids = theByte;
        } // End setCPUids


        public void setCPUids(String[] theStringArray)
        {
            try
            {
               setCPUids(SequenceHelper.toByteSequenceArray(theStringArray, m_encoding));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCPUids

		
        public void setCPUids(uidSeqValue_uHolder theUidSeqHolder)
        {
            try
            {
               setCPUids(theUidSeqHolder.value.seqValue());
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setCPUids


        /**
         * Returns null when no ICO UIDs are stored, and also when decoding fails.
         */
        public String[] getICOUids()
        {
            String[] theICOUids = null;

            try
            {
               if(m_ICOUids != null)
                  theICOUids =
                        SequenceHelper.toStringArray(m_ICOUids, m_encoding);
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
            return theICOUids;
        } // End getICOUids


        public void setICOUids(byte[][] theByte)
        {
            m_ICOUids = theByte;
        } // End setICOUids


        public void setICOUids(String[] theStringArray)
        {
            try
            {
               setICOUids(SequenceHelper.toByteSequenceArray(theStringArray, m_encoding));
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setICOUids


        public void setICOUids(uidSeqValue_uHolder theUidSeqHolder)
        {
            try
            {
               setICOUids(theUidSeqHolder.value.seqValue());
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }
        } // End setICOUids


        /**
         * Single-object fields are in server-encoded bytes, and null means unset.
         */
        protected byte []    m_CPDUid = null;
        protected byte []    m_ClassUid = null;
        protected byte []    m_CTUid = null;
        protected int            m_CPDIndex = 0;
        protected byte []    m_CPQuantity = null;
        protected byte []    m_Direction = null;
        protected byte []    m_Shape = null;
        protected int []     m_AttributeIds = null;
        protected byte [][]  m_AttributeMappings = null;
        /**
         * These three UID lists are filled only by askCPDsOfClass and askInstancesOfCPD. Each
         * entry is one UID in server encoding.
         */
        protected byte [][]    m_CPDUids = null;
        protected byte [][]    m_CPUids = null;
        protected byte [][]    m_ICOUids = null;
    } // End CPDHelper

} // End class GCSService
