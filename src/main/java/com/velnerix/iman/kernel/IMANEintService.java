/*
 * Wraps a remote external-integration service stub. Session code uses it to create forms from
 * external attributes, to list form types, object mappings and data sources, and to link saved
 * queries to form types. It also imports external rows and runs a JDBC-like sequence of
 * connection, metadata, statement, query and row calls against an external data source. Either
 * initialize or, after a suspension, sessionResumed must set eintServiceStub before any other
 * call, and sessionSuspended clears it again. Each call encodes its string arguments in the
 * session's server encoding, sends them through the stub, and decodes returned sequences with
 * SequenceHelper. Returned uid pairs are resolved into components through the session's component
 * manager, and exceptions raised in each remote step are rethrown wrapped in an IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTEintService;
import com.velnerix.iman.kernel.icctstubs.ICCTEintServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.util.log.Debug;

import java.util.Vector;

import org.omg.CORBA.BAD_OPERATION;

/**
 * Service class for interfacing with external data sources.
 */
public class IMANEintService implements InterfaceIMANService {

/*******************************************************************************
 * Static Constants
 ******************************************************************************/
    public static final String EINT_DEBUG = "EINT";

/*******************************************************************************
 * Instance Member Variables
 ******************************************************************************/
    private IMANSession session = null;
    /**
     * Remote stub that every service call goes through. It is set by initialize or sessionResumed
     * and set to null by sessionSuspended, so it is null from a suspension until the next resume.
     */
    private ICCTEintService eintServiceStub = null;

/*******************************************************************************
 * Constants
 ******************************************************************************/
    static final String KEY = "EINT_SERVICE";

/*******************************************************************************
 * Methods
 ******************************************************************************/

    /**
     * Initialize this Service Object.
     * @param session The IMANSession that opened this service.
     * @param serviceName The name of this service.
     */
    public void initialize( IMANSession session, String serviceName )
            throws IMANException {
        // The session is stored first because sessionResumed and every service method read it
        // later, for the server encoding name, the component manager and the stub lookup.
        this.session = session;

        // A stub already cached in the session under serviceName is reused and narrowed with the
        // overload that also takes the session. A fresh reference is requested from the session
        // stub only when nothing is cached.
        ObjectReference cached
                = session.getCachedServiceStub( serviceName );
        // The cached branch sits outside the try below, so anything its narrow throws propagates
        // as thrown rather than being wrapped here.
        if ( cached != null ) {
            eintServiceStub
                    = ICCTEintServiceHelper.narrow( session, cached );
        } else {
            try {
               // getService fills this holder as an out parameter, and its value is then narrowed
               // to the eint service interface.
               ObjectReferenceHolder serviceStubHolder
                    = new ObjectReferenceHolder();

                session.getSessionStub().getService(serviceName,
                                                    serviceStubHolder  );

                eintServiceStub
                        = ICCTEintServiceHelper.narrow(serviceStubHolder.value);
            } catch (Exception ex) {
                // Failures of the remote lookup or of the narrow leave initialize as
                // IMANException, and eintServiceStub then keeps its previous value.
                throw new IMANException( ex );
            }
        }
    }

    /**
     * Creates a form of the given form type for a set of external attributes.
     * @param name The name of the form to be created
     * @param description The description for the form
     * @param formType The type of form
     * @param externalAttributes The external attributes that
     *                           should be included
     * @param dataSourceNames
     * @param dataSourceValueNames
     * @param constantValues
     * @param dataItemFlags
     * @return the created form
     * @throws IMANException
     */
    public IMANComponentForm createEintForm( String name,
                                             String description,
                                             IMANComponentFormType formType,
                                             IMANComponentExternalAttribute[] externalAttributes,
                                             String[] dataSourceNames,
                                             String[] dataSourceValueNames,
                                             String[] constantValues,
                                             boolean[] dataItemFlags )
            throws IMANException  {
        IMANComponentForm form = null ;

        // externalAttributes must be non-null. Each entry is reduced to its uid string, in the
        // same order, because the stub takes uids rather than component objects. The loop runs
        // outside the try, so a null entry raises NullPointerException unwrapped.
        int numberOfExternalAttributes = externalAttributes.length;
        String[] externalAttributeUids = new String[ numberOfExternalAttributes ];

        for ( int index = 0;
              index < numberOfExternalAttributes;
              ++index ) {
            externalAttributeUids[ index ] = externalAttributes[index].getUid();
        }

        // These out holders receive the new form's uid and its class uid, which together identify
        // the component fetched after the remote call.
        uidValue_uHolder formUid = new uidValue_uHolder();
        uidValue_uHolder formClassUid = new uidValue_uHolder();

        try {
            // Every string is encoded with the session's server encoding, and an unknown encoding
            // name makes getBytes throw UnsupportedEncodingException, which the catch below wraps.
            // The four string arrays are converted separately, so their lengths are not checked
            // against each other here. dataItemFlags is sent as given.
            eintServiceStub.createEintForm( name.getBytes(session.getServerEncodingName()),
                                            description.getBytes(session.getServerEncodingName()),
                                            formType.getUid().getBytes(session.getServerEncodingName()),
                                            SequenceHelper.toByteSequenceArray(externalAttributeUids, session.getServerEncodingName()),
                                            SequenceHelper.toByteSequenceArray(dataSourceNames, session.getServerEncodingName()),
                                            SequenceHelper.toByteSequenceArray(dataSourceValueNames, session.getServerEncodingName()),
                                            SequenceHelper.toByteSequenceArray(constantValues, session.getServerEncodingName()),
                                            dataItemFlags,
                                            formUid,
                                            formClassUid );
        }  catch ( Exception ex ) {
            throw new IMANException( ex );
        }

        // The created form is not built locally; it is resolved from the returned uid pair through
        // the component manager. The cast means a component of another class would raise
        // ClassCastException.
        IMANComponentManager mgr = session.getIMANComponentManager();
        form = (IMANComponentForm) mgr.getIMANComponent( formUid, formClassUid );

        return form;

    }

    /**
     * Method getEintFormTypes
     * @return IMANComponentFormType[]
     * @throws IMANException
     */
    public IMANComponentFormType[] getEintFormTypes()
        throws IMANException  {
        String[] formTypeUids = null ;
        String[] formTypeClassUids = null;
        // The stub reports the form type uids and their class uids in two parallel out sequences,
        // which are decoded inside the try.
        uidSeqValue_uHolder formTypeUidHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder formTypeClassUidHolder = new uidSeqValue_uHolder();

        try {
            eintServiceStub.getEintFormTypes( formTypeUidHolder,
                                              formTypeClassUidHolder );
            formTypeUids = SequenceHelper.toUidArray(formTypeUidHolder.value, session.getServerEncodingName() );
            formTypeClassUids = SequenceHelper.toUidArray(formTypeClassUidHolder.value, session.getServerEncodingName() );
        } catch ( ICCTException ex ) {
            // All three handlers wrap alike: ICCTException, CORBA BAD_OPERATION and any other
            // exception all leave the method as IMANException.
            throw new IMANException( ex );
        } catch ( BAD_OPERATION ex ) {
            throw new IMANException( ex );
        } catch ( Exception ex) {
            throw new IMANException( ex );
        }

        IMANComponentFormType types[] = null;

        // With no form types the method returns null, not an empty array. Otherwise only the first
        // class uid is passed, so every uid is resolved as that one class. For example, uids {A,
        // B} with class uids {C, D} are both fetched as class C.
        if ( formTypeUids.length > 0 ) {
            IMANComponentManager mgr = session.getIMANComponentManager();
            IMANComponent components[]
                    = mgr.getIMANComponents(formTypeUids, formTypeClassUids[ 0 ]);

            // The result length follows the array the manager returned, not formTypeUids, and each
            // element is cast individually to IMANComponentFormType.
            types = new IMANComponentFormType[ components.length ];

            for ( int index = 0; index < components.length; ++index ) {
                types[ index ] = (IMANComponentFormType)components[ index ];
            }
        }
        return types;
    }

    /**
     * The external data sources of the site: every ExternalDataSource component.
     * @return List of IMANComponentExternalDataSource
     * @throws IMANException
     */
    public java.util.List getEintDataSources()
        throws IMANException {
        // Takes every instance of the ExternalDataSource type from the type service. A null extent
        // becomes an empty ArrayList, so callers can iterate without a null check. A non-null one
        // is wrapped by Arrays.asList, which gives a fixed-size list backed by the array, so add
        // and remove on it throw UnsupportedOperationException.
        IMANComponent[] sources = session.getTypeService().getTypeComponent( "ExternalDataSource" ).extent();
        return sources == null ? new java.util.ArrayList() : java.util.Arrays.asList( sources );
    }

    /**
     * Method getObjectMappings
     * @param formType
     * @return IMANComponentObjectMapping[]
     * @throws IMANException
     */
    public IMANComponentObjectMapping[] getObjectMappings(IMANComponentFormType formType)
    throws IMANException {
        // The form type is identified to the server by its key cast to String. A key of another
        // type raises ClassCastException before any remote call and outside the try, so that
        // exception is not wrapped.
        String externalItemIdKey = (String) formType.getKey();

        String[] mappingUids = null;
        String[] mappingClassUids = null;

        uidSeqValue_uHolder mappingUidHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder mappingClassUidHolder = new uidSeqValue_uHolder();

        try {
            // The stub fills two parallel out sequences with the mapping uids and their class
            // uids, and both are decoded inside the try.
            eintServiceStub.getObjectMappings( externalItemIdKey.getBytes(session.getServerEncodingName()),
                                               mappingUidHolder,
                                               mappingClassUidHolder );
            mappingUids = SequenceHelper.toUidArray(mappingUidHolder.value, session.getServerEncodingName() );
            mappingClassUids = SequenceHelper.toUidArray(mappingClassUidHolder.value, session.getServerEncodingName() );
        } catch ( Exception ex) {
            throw new IMANException( ex );
        }

        IMANComponentObjectMapping mappings[] = null;

        // Resolution works as in getEintFormTypes. The method returns null when no mappings come
        // back; otherwise every uid is fetched with the first class uid and cast to
        // IMANComponentObjectMapping.
        if ( mappingUids.length > 0 ) {
            IMANComponentManager mgr = session.getIMANComponentManager();
            IMANComponent components[]
                    = mgr.getIMANComponents(mappingUids, mappingClassUids[ 0 ]);

            mappings = new IMANComponentObjectMapping[ components.length ];

            for ( int index = 0; index < components.length; ++index ) {
                mappings[ index ] = (IMANComponentObjectMapping)components[ index ];
            }
        }
        return mappings;
    }

    /**
     * Method relateSavedQueryToFormType
     * @param formType
     * @param savedQuery
     * @throws IMANException
     */
    public void relateSavedQueryToFormType(IMANComponentFormType formType,
                                           IMANComponentQuery savedQuery)
            throws IMANException {
        // Both components are identified by their keys cast to String. These casts run before the
        // try, so a non-String key raises an unwrapped ClassCastException.
        String externalItemIdKey = (String) formType.getKey();
        String savedQueryKey = (String) savedQuery.getKey();

        uidValue_uHolder externalIdObjectUid = new uidValue_uHolder();
        uidValue_uHolder externalIdOjectClassUid = new uidValue_uHolder();

        try {
            // The link is recorded on the server. Nothing is returned to the caller, and a remote
            // or encoding failure surfaces only as IMANException.
            eintServiceStub.relateSavedQueryToFormType( externalItemIdKey.getBytes(session.getServerEncodingName()),
                                                        savedQueryKey.getBytes(session.getServerEncodingName()),
                                                        externalIdObjectUid,
                                                        externalIdOjectClassUid );
        } catch ( Exception ex) {
            throw new IMANException( ex );
        }

    }

    /**
     * Method getSavedQuery
     * @param formType
     * @return IMANComponentQuery
     * @throws IMANException
     */
    public IMANComponentQuery getSavedQuery(IMANComponentFormType formType)
            throws IMANException {
        // Here the form type is identified to the server by its uid.
        String externalItemIdKey = formType.getUid();

        uidValue_uHolder savedQueryUidHolder = new uidValue_uHolder();
        uidValue_uHolder savedQueryClassUidHolder = new uidValue_uHolder();

        IMANComponentQuery savedQuery = null;

        try {
            eintServiceStub.getSavedQuery( externalItemIdKey.getBytes(session.getServerEncodingName()),
                                           savedQueryUidHolder,
                                           savedQueryClassUidHolder );

           // The uid union is checked first. The component is resolved only when it carries a uid
           // value, so a form type with no related saved query yields null. The holders themselves
           // are handed to the manager, which takes the uid pair from them.
           if ( savedQueryUidHolder.value.is_uid_value() ) {
                IMANComponentManager mgr = session.getIMANComponentManager();
                savedQuery = (IMANComponentQuery) mgr.getIMANComponent( savedQueryUidHolder,
                                                                        savedQueryClassUidHolder );
            }
        } catch ( Exception ex) {
            throw new IMANException( ex );
        }

        return savedQuery;
    }


    /**
     * Imports external data for the given form type.
     *
     * @param formType           The form type of the data to import.
     * @param primaryKeyNames    Names of the primary keys.
     * @param primaryKeyValues   Values of the primary keys.
     * @param logMsgsVector      Receives the log messages returned by the server.
     * @return the imported components, or null if there are none.
     * @throws IMANException in case of error.
     */
    public IMANComponent[] importExternalData(IMANComponentFormType formType,
                                              String[] primaryKeyNames,
                                              String[] primaryKeyValues,
                                              Vector logMsgsVector)
            throws IMANException {

        // Three out holders: uids of the imported items, their class uids, and log messages
        // produced by the server.
        uidSeqValue_uHolder externalItemIdObjectUid
                = new uidSeqValue_uHolder();

        uidSeqValue_uHolder externalItemIdOjectClassUid
                = new uidSeqValue_uHolder();

        stringSeqValue_uHolder logMsgs
                = new stringSeqValue_uHolder();


        IMANComponent components[] = null;
        String logMessages[] = null;
        String [] uidSeq = null;
        String [] classSeq = null;
        
        // Tracing runs only when the EINT debug channel is on. It prints the form type's runtime
        // class and string form.
        if ( Debug.isOn( EINT_DEBUG ) ) {
            Debug.println( "IMANEintService.importExternalData()" );
            Debug.println( ""
                               + formType.getClass().getName()
                               + " [" + formType + "]" );
        }

        try {
            // The form type travels as its encoded uid, and the key names and values as two
            // separately encoded sequences. The method does not check that their lengths match.
            eintServiceStub.importExternalData(
                    formType.getUid().getBytes(session.getServerEncodingName()),
                    SequenceHelper.toByteSequenceArray(primaryKeyNames, session.getServerEncodingName()),
                    SequenceHelper.toByteSequenceArray(primaryKeyValues, session.getServerEncodingName()),
                    externalItemIdObjectUid,
                    externalItemIdOjectClassUid,
                    logMsgs);

            // Uids, class uids and log messages are all decoded inside the try, so a decoding
            // failure is wrapped in the same way as a remote one.
            uidSeq = SequenceHelper.toUidArray(externalItemIdObjectUid.value, session.getServerEncodingName());

            classSeq = SequenceHelper.toUidArray(externalItemIdOjectClassUid.value, session.getServerEncodingName());

            logMessages = SequenceHelper.toStringArray(logMsgs.value, session.getServerEncodingName());
        } catch ( Exception ex ) {
            throw new IMANException( ex );
        }

        // An empty uid sequence yields null rather than an empty array. Otherwise each uid is
        // resolved with its own entry in the parallel classSeq, unlike the single-class lookup in
        // getEintFormTypes.
        components = (uidSeq.length > 0)
                   ? session.getIMANComponentManager().getIMANComponents(uidSeq, classSeq)
                   : null;

        // Server messages are appended to the caller's vector, which must be non-null whenever
        // messages come back. The count in the trace is the vector's total size, so it includes
        // any entries the caller put there beforehand.
        if ( logMessages != null ) {
            for ( int ix = 0; ix < logMessages.length; ++ix ) {
                logMsgsVector.add( logMessages[ ix ] );
            }
            Debug.println( EINT_DEBUG, ""
                           + logMsgsVector.size()
                           + " Errors occurred in IMANEintService.importExternalData" );
        }

        // Now remove any null components we might have received.
        int nullCount = 0;
        // Counting runs only when components exist and the vector holds at least one entry, and it
        // counts the non-null entries. With an empty vector nullCount stays 0, so null entries are
        // returned as they are.
        if ( components != null && logMsgsVector.size() > 0 ) {
            for ( int index = 0; index < components.length; ++index ) {
                if ( components[ index ] != null ) {
                    nullCount ++ ;
                }
            }
        }

        if ( components != null ) {
            if ( Debug.isOn( EINT_DEBUG ) ) {
                Debug.println( ""
                               + "IMANEintService.importExternalData() returns "
                               + components.length
                               + " components" );

                // This per-entry trace marks null slots by index before any compaction, so it
                // shows the array exactly as the manager returned it.
                for ( int index = 0; index < components.length; ++index ) {
                    if ( components[ index ] == null ) {
                        Debug.println( ""
                                       + "NULL component "
                                       + index
                                       + " ???" );
                    } else {
                        Debug.println( ""
                                       + "    " + components[ index ].getClass().getName()
                                       + " [" + components[ index ] + "]"  );
                    }
                } // end loop
            }

            // Compaction happens only when some but not all entries are non-null. For example,
            // four components with index 2 null and one log message give nullCount 3, so a
            // three-element array receives entries 0, 1 and 3 in order. When nullCount is 0 or
            // equals the length, the original array is returned unchanged.
            if ( nullCount > 0 && nullCount < components.length ) {
                int kix = 0 ;

                // kix advances only on non-null entries, so it ends equal to nullCount and stays
                // within newComps.
                IMANComponent newComps[] = new IMANComponent[ nullCount ];
                for ( int ix = 0; ix < components.length; ++ix ) {
                    if ( components[ ix ] != null ) {
                        newComps[ kix ] = components[ ix ];
                        kix++;
                    }
                }
                
                components = newComps;
            } 
        } else {
            // This branch is reached when the uid sequence was empty, and the method then returns
            // null.
            Debug.println( EINT_DEBUG, "IMANEintService.importExternalData() returns NO components" );
        }

            
        return components;
    }

/*******************************************************************************
 *  Session Helper Methods
 ******************************************************************************/

    public boolean isSessionSuspendable() {
        // Always reports that this service can be suspended. The session may then drop the stub
        // through sessionSuspended and restore it through sessionResumed.
        return true;
    }

    /**
     * Reacquires the stub after a suspension with the same cached-then-remote lookup as
     * initialize. The lookup is keyed by KEY rather than by the service name passed to initialize,
     * and every failure here, including the cached branch, is wrapped.
     */
    public void sessionResumed() throws Exception {
        try {
            ObjectReference cached = session.getCachedServiceStub( KEY );
            if ( cached != null ) {
                eintServiceStub  = ICCTEintServiceHelper.narrow( session, cached );
            } else {
                ObjectReferenceHolder holder = new ObjectReferenceHolder();
                session.getSessionStub().getService( KEY, holder );
                eintServiceStub = ICCTEintServiceHelper.narrow(holder.value);
            }
        } catch ( Exception ex ) {
            throw new IMANException( ex );
        }
    }

    public void sessionSuspended() throws Exception {
        // sessionResumed must run before further service calls. Until then each call dereferences
        // a null stub inside its try block, so callers receive the NullPointerException wrapped in
        // IMANException.
        eintServiceStub = null;
    }

    /**
     * Nothing is done ahead of a suspension; the stub is released only in sessionSuspended.
     */
    public void sessionBeingSuspended() {
    }

/*******************************************************************************
 *  ExternalDS Data Access Methods
 ******************************************************************************/

    /**
     * Method getConnection
     * @param adapter
     * @param userName
     * @param password
     * @param connectString
     * @return ExternalDsConnection
     * @throws IMANException
     */
    ExternalDsConnection getConnection(ExternalDsAdapter adapter,
                                       String userName,
                                       String password,
                                       String connectString)
            throws IMANException {
        ExternalDsConnection connection;
        String name = null;

        // A null adapter is sent as an empty name because getBytes cannot be called on null. The
        // same adapter-to-name step opens each data-access method below.
        if (adapter == null) {
            name = "";   
        } else {
            name = adapter.getName();
        }

        if (Debug.isOn(EINT_DEBUG)) {
            // The password is masked in the trace, while the adapter name, user and connect string
            // are printed as given.
            Debug.println("IMANEintService.getConnection(" + name + ", " + userName + ", ****, " + connectString + ")");
        }

        try {
            // userName, password and connectString must be non-null, since each is encoded with
            // getBytes. The server hands back no handle, so on success the method builds a local
            // ExternalDsConnection holding the same four arguments.
            eintServiceStub.getConnection(name.getBytes(session.getServerEncodingName()),
                                          userName.getBytes(session.getServerEncodingName()),
                                          password.getBytes(session.getServerEncodingName()),
                                          connectString.getBytes(session.getServerEncodingName()));
        } catch ( Exception ex ) {
            throw new IMANException( ex );
        }

        connection = new ExternalDsConnection(adapter, userName, password, connectString);

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("Got ExternalDsConnection: "  + connection);
        }

        return connection;
    }


    /**
     * Method closeConnection
     * @param connection
     * @throws IMANException
     */
    void closeConnection(ExternalDsConnection connection)
            throws IMANException {
        // connection must be non-null. Its adapter may be null, in which case the empty name is
        // sent.
        ExternalDsAdapter adapter = connection.getAdapter();
        String name = null;

        if (adapter == null) {
            name = "";
            
        } else {
            name = adapter.getName();
        }

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("IMANEintService.closeConnection(" + name + ")");
        }                
        // The first three entries of loginInfo are sent with the adapter name, so the array must
        // hold at least three non-null strings. The same name and login tuple accompany every
        // later metadata, statement and query call, which identify their target only by these four
        // values.
        String [] loginInfo = connection.loginInfo();

        try {
            eintServiceStub.closeConnection(name.getBytes(session.getServerEncodingName()),
                                            loginInfo[0].getBytes(session.getServerEncodingName()),
                                            loginInfo[1].getBytes(session.getServerEncodingName()),
                                            loginInfo[2].getBytes(session.getServerEncodingName()));
        } catch ( Exception ex ) {
            throw new IMANException( ex );
        }
        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("closeConnection: "  + name );
        }
    }

    /**
     * Method getDataSourceNames
     * @param adapter
     * @return String[]
     * @throws IMANException
     */
    String[] getDataSourceNames(ExternalDsAdapter adapter)
            throws IMANException {
        String [] dsNames = null;
        String name = null;

        if (adapter == null) {
            name = "";

        } else {
            name = adapter.getName();
        }

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("IMANEintService.getDataSourceNames()");
        }

        // Out holder for the server's data source names, decoded to strings in the server encoding
        // inside the try.
        stringSeq_tHolder dsNamesHolder = new stringSeq_tHolder();

        try {
            eintServiceStub.getDataSourceNames(name.getBytes(session.getServerEncodingName()),
                      dsNamesHolder);
            dsNames = SequenceHelper.toStringArray(dsNamesHolder.value, session.getServerEncodingName());
        } catch ( Exception ex ) {
            throw new IMANException( ex );
        }

        // The trace prints the count and then each name on its own line.
        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("Got " + dsNames.length +  " DataSourceNames: ");
            for ( int ix = 0; ix < dsNames.length; ++ix) {
                Debug.println("  " + dsNames[ix]);
            }
        }

        return dsNames;
    }

    /**
     * Method getDsAdapter
     * @param name
     * @return ExternalDsAdapter
     * @throws IMANException
     */
    ExternalDsAdapter getDsAdapter(String name)
        throws IMANException {
        ExternalDsAdapter adapter;

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("IMANEintService.getDsAdapter(" + name + ")");
        }

        try {
            // name must be non-null because it is encoded before the remote call. On success the
            // adapter object is built locally from the same name and the session.
            eintServiceStub.getDsAdapter(name.getBytes(session.getServerEncodingName()));
        } catch ( Exception ex ) {
            throw new IMANException( ex );
        }

        adapter = new ExternalDsAdapter(name, session);

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("Got ExternalDsAdapter: "  + adapter);
        }

        return adapter;
    }


    /**
     * Method getMetaData
     * @param connection
     * @return ExternalDsMetaData
     * @throws IMANException
     */
    ExternalDsMetaData getMetaData(ExternalDsConnection connection)
            throws IMANException {
        ExternalDsMetaData metaData;
        // connection must be non-null, and the null-adapter case sends an empty name as in
        // closeConnection.
        ExternalDsAdapter adapter = connection.getAdapter();
        String adapterName = null;

        if (adapter == null) {
            adapterName = "";
            
        } else { 
            adapterName = adapter.getName();
        }

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("IMANEintService.getMetaData(" + connection + ", " + adapterName + ")");
        }

        // The login tuple is read before the try, so a short loginInfo array raises
        // ArrayIndexOutOfBoundsException unwrapped.
        String [] loginInfo = connection.loginInfo();    

        try {
            eintServiceStub.getMetaData(adapterName.getBytes(session.getServerEncodingName()),
                                        loginInfo[0].getBytes(session.getServerEncodingName()),
                                        loginInfo[1].getBytes(session.getServerEncodingName()),
                                        loginInfo[2].getBytes(session.getServerEncodingName()));
        } catch ( Exception ex ) {
            throw new IMANException( ex );
        }

        // The metadata object is created locally from the connection only after the remote call
        // succeeds.
        metaData = new ExternalDsMetaData(connection);

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("Got ExternalDsMetaData: "  + metaData);
        }

        return metaData;
    }


    /**
     * Method getTables
     * @param metaData
     * @param catalog
     * @param schemaPattern
     * @param tableNamePattern
     * @param types
     * @return ExternalDsTableResultSet, or null if types is null
     * @throws IMANException
     */
    ExternalDsTableResultSet getTables(ExternalDsMetaData metaData,
                                       String catalog, String schemaPattern, String tableNamePattern,
                                       String[] types)
            throws IMANException {
        ExternalDsTableResultSet tableResultSet;
        ExternalDsConnection connection = metaData.getConnection();
        ExternalDsAdapter adapter = connection.getAdapter();
        String adapterName = null;

        if (adapter == null) {
            adapterName = "";
            
        } else {    
            adapterName = adapter.getName();
        }

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("IMANEintService.getTables(" + metaData + ", " + connection + ", " + adapterName + ")");
        }

        // A null types array ends the call with null before the login lookup or any remote work.
        // The trace above still runs.
        if (types == null) {
            return null;
        }

        String [] loginInfo = connection.loginInfo();

        String[] tableNames = null;
        
        stringSeq_tHolder tableNamesHolder = new stringSeq_tHolder();

        try {
            // Null filters become empty strings so that getBytes can encode them, and the server
            // then receives an empty byte sequence for each of them.
            if(catalog == null) {
                catalog = "";
            }

            if (schemaPattern == null) {
                schemaPattern = "";
            }

            if (tableNamePattern == null) {
                tableNamePattern = "";
            }

            eintServiceStub.getTables(adapterName.getBytes(session.getServerEncodingName()),
                                      loginInfo[0].getBytes(session.getServerEncodingName()),
                                      loginInfo[1].getBytes(session.getServerEncodingName()),
                                      loginInfo[2].getBytes(session.getServerEncodingName()),
                                      catalog.getBytes(session.getServerEncodingName()),
                                      schemaPattern.getBytes(session.getServerEncodingName()),
                                      tableNamePattern.getBytes(session.getServerEncodingName()),
                                      SequenceHelper.toByteSequenceArray(types, session.getServerEncodingName()),
                                      tableNamesHolder);
            // The decoded table names are paired with the metadata in a result set built locally
            // after the try.
            tableNames = SequenceHelper.toStringArray(tableNamesHolder.value, session.getServerEncodingName());
 
        } catch ( Exception ex ) {
            throw new IMANException( ex );
        }

        tableResultSet = new ExternalDsTableResultSet(metaData, tableNames);

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("Got ExternalDsTableResultSet: "  + tableResultSet);
        }

        return tableResultSet;
    }

    /**
     * Method getIndexInfo
     * @param metaData
     * @param catalog
     * @param schema
     * @param table
     * @param unique
     * @param approximate
     * @return ExternalDsIndexResultSet
     * @throws IMANException
     */
    ExternalDsIndexResultSet getIndexInfo(ExternalDsMetaData metaData,
                                           String catalog, String schema, String table,
                                           boolean unique, boolean approximate)
            throws IMANException {
        ExternalDsConnection connection = metaData.getConnection();
        ExternalDsAdapter adapter = connection.getAdapter();
        String adapterName = null;

        if (adapter == null) {
            adapterName = "";
        } else {
            adapterName = adapter.getName();
        }

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("IMANEintService.getIndexInfo(" + metaData + ", " + connection + ", " + adapterName + ")");
        }

        String [] loginInfo = connection.loginInfo();

        stringSeq_tHolder indexNamesHolder = new stringSeq_tHolder();
        String [] indexNames = null;

        ExternalDsIndexResultSet resultSet = null;
        
        try {
            // As in getTables, null catalog, schema and table are replaced by empty strings before
            // encoding. unique and approximate are sent as plain booleans.
            if(catalog == null) {
                catalog = "";
            }

            if (schema == null) {
                schema = "";
            }

            if (table == null) {
                table = "";
            }



            eintServiceStub.getIndexInfo(adapterName.getBytes(session.getServerEncodingName()),
                                         loginInfo[0].getBytes(session.getServerEncodingName()),
                                         loginInfo[1].getBytes(session.getServerEncodingName()),
                                         loginInfo[2].getBytes(session.getServerEncodingName()),
                                         catalog.getBytes(session.getServerEncodingName()),
                                         schema.getBytes(session.getServerEncodingName()),
                                         table.getBytes(session.getServerEncodingName()),
                                         unique,
                                         approximate,
                                         indexNamesHolder);
                                                          
            indexNames = SequenceHelper.toStringArray(indexNamesHolder.value, session.getServerEncodingName());

        } catch ( Exception ex ) {
            throw new IMANException( ex );
        }

        // The index names arrive as a flat string list and are handed to the result set as they
        // are.
        resultSet = new ExternalDsIndexResultSet(metaData, indexNames);

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("Got ExternalDsIndexResultSet: "  + resultSet);
            Debug.println("getIndexColumnNames: ");

            // The trace lists each returned index name on its own line after the result set's
            // string form.
            Debug.println("Got " + indexNames.length + " IndexColumnNames: ");
            for (int ix = 0; ix < indexNames.length; ++ix) {
                Debug.println("  " + indexNames[ix]);
            }
        }
        return resultSet;
    }

    /**
     * Method getColumns
     * @param metaData
     * @param catalog
     * @param schema
     * @param table
     * @param column
     * @return ExternalDsColumnResultSet
     * @throws IMANException
     */
    ExternalDsColumnResultSet getColumns(ExternalDsMetaData metaData,
                                         String catalog, String schema, String table, String column)
            throws IMANException {
        ExternalDsConnection connection = metaData.getConnection();
        ExternalDsAdapter adapter = connection.getAdapter();
        String adapterName = null;

        if (adapter == null) {
        adapterName = "";    
        } else {
            adapterName = adapter.getName();
        }

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("IMANEintService.getColumns(" + metaData + ", " + connection + ", " + adapterName + ")");
        }

        String [] loginInfo = connection.loginInfo();

        stringSeq_tHolder columnNamesHolder = new stringSeq_tHolder();
        longSeqValue_uHolder columnTypesHolder = new longSeqValue_uHolder();
        longSeqValue_uHolder columnSizesHolder = new longSeqValue_uHolder();

        String [] columnNames = null;
        int [] columnTypes = null;
        int [] columnSizes = null;

        ExternalDsColumnResultSet resultSet = null;
        ColumnInfo columnInfo = null;
        
        try {
            if(catalog == null) {
                catalog = "";
            }

            if (schema == null) {
                schema = "";
            }

            if (table == null) {
                table = "";
            }

            // The column pattern is defaulted in the same way as the three other filters, so any
            // of the four may be null.
            if (column == null) {
                column = "";
            }

            // Column names, types and sizes come back in three separate out holders, which the
            // debug loop below reads by the same index.
            eintServiceStub.getColumns(adapterName.getBytes(session.getServerEncodingName()),
                      loginInfo[0].getBytes(session.getServerEncodingName()),
                      loginInfo[1].getBytes(session.getServerEncodingName()),
                      loginInfo[2].getBytes(session.getServerEncodingName()),
                      catalog.getBytes(session.getServerEncodingName()),
                      schema.getBytes(session.getServerEncodingName()),
                      table.getBytes(session.getServerEncodingName()),
                      column.getBytes(session.getServerEncodingName()),
                      columnNamesHolder,
                      columnTypesHolder,
                      columnSizesHolder);

            columnNames = SequenceHelper.toStringArray(columnNamesHolder.value, session.getServerEncodingName());

            // Types and sizes are unpacked only when both unions hold a sequence. Otherwise both
            // stay null, and ColumnInfo receives the names with null type and size arrays.
            if ( columnTypesHolder.value.is_seqValue() && columnSizesHolder.value.is_seqValue() ) {
                columnTypes = columnTypesHolder.value.seqValue();
                columnSizes = columnSizesHolder.value.seqValue();
            }

            // ColumnInfo and the trace are built inside the try, so exceptions raised there are
            // also wrapped in IMANException.
            columnInfo = new ColumnInfo(columnNames, columnTypes, columnSizes);

            if (Debug.isOn(EINT_DEBUG)) {
                Debug.println("Got ColumnInfo: "  + columnInfo);

                Debug.println("Got " + columnNames.length + " ColumnNames: ");
                for (int ix = 0; ix < columnNames.length; ++ix) {
                    Debug.println("  " + columnNames[ix] +  ", type " + columnTypes[ix] + ", size " + columnSizes[ix]);
                }
            } 
        } catch ( Exception ex ) {
            throw new IMANException( ex );
        }

        // The column result set is built locally from the metadata and the collected ColumnInfo.
        resultSet = new ExternalDsColumnResultSet(metaData, columnInfo);

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("Got ExternalDsColumnResultSet: "  + resultSet);

        }
        return resultSet;
    }


    /**
     * Method closeStatement
     * @param connection
     * @throws IMANException
     */
    void closeStatement(ExternalDsConnection connection)
            throws IMANException {
        ExternalDsAdapter adapter = connection.getAdapter();
        String adapterName = null;

        if (adapter == null) {
            adapterName = "";
            
        } else {
            adapterName = adapter.getName();
        }

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("IMANEintService.closeStatement(" + connection + ", " + adapterName + ")");
        }       
                
        // The server identifies what to close only by adapter name and the connection's login
        // tuple; no statement object is sent.
        String [] loginInfo = connection.loginInfo();

        try {
            eintServiceStub.closeStatement(adapterName.getBytes(session.getServerEncodingName()),
                                       loginInfo[0].getBytes(session.getServerEncodingName()),
                                       loginInfo[1].getBytes(session.getServerEncodingName()),
                                       loginInfo[2].getBytes(session.getServerEncodingName()));
        } catch ( Exception ex ) {
            throw new IMANException( ex );
        }

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("closeStatement(" +  connection + ", " + adapterName +  ")");
        }
    }

    /**
     * Method executeQuery
     * @param stmt
     * @return ExternalDsQueryResultSet
     * @throws IMANException
     */
    ExternalDsQueryResultSet executeQuery(ExternalDsStatement stmt)
            throws IMANException {

        ExternalDsConnection connection = stmt.getConnection();
        ExternalDsAdapter adapter = connection.getAdapter();
        String adapterName = null;

        if (adapter == null) {
            adapterName = "";
            
        }else {   
            adapterName = adapter.getName();
        }

        // The SQL text comes from the statement and must be non-null, because it is encoded like
        // the other arguments.
        String sqlStatement = stmt.getSQLStatement();

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("IMANEintService.executeQuery(" + stmt + ", " + connection + ", " + adapterName + ")");
            Debug.println("  SQL [" + sqlStatement + "]");
        }

        String [] loginInfo = connection.loginInfo();

        try {
            // No rows come back from this call. In this class, row data is returned only by
            // getRowDataAsString, which is also keyed by adapter name and login tuple.
            eintServiceStub.executeQuery(adapterName.getBytes(session.getServerEncodingName()),
                             loginInfo[0].getBytes(session.getServerEncodingName()),
                             loginInfo[1].getBytes(session.getServerEncodingName()),
                             loginInfo[2].getBytes(session.getServerEncodingName()),

                             sqlStatement.getBytes(session.getServerEncodingName()));

        } catch ( Exception ex ) {
            throw new IMANException( ex );
        }

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("IMANEintService.executeQuery: [" +  sqlStatement + "]");
        }

        // The query result set is built locally from the statement after the remote call succeeds.
        ExternalDsQueryResultSet qrs = new ExternalDsQueryResultSet(stmt);

        return qrs;
    }

    /**
     * Method closeQueryResultSet
     * @param qrs
     * @throws IMANException
     */
    void closeQueryResultSet(ExternalDsStatement qrs)
            throws IMANException {
        ExternalDsConnection connection = qrs.getConnection();
        ExternalDsAdapter adapter = connection.getAdapter();
        String adapterName = null;

        if (adapter == null) {
            adapterName = "";
           
        } else {
            adapterName = adapter.getName();
        }

        // The SQL text is read only for the trace output. The remote close itself is keyed by
        // adapter name and login tuple.
        String sqlStatement = qrs.getSQLStatement();

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("IMANEintService.closeQueryResultSet(" + qrs + ", " + connection + ", " + adapterName + ")");
            Debug.println("  SQL [" + sqlStatement + "]");
        }

        String [] loginInfo = connection.loginInfo();

        try {
            eintServiceStub.closeQueryResultSet(adapterName.getBytes(session.getServerEncodingName()),
                       loginInfo[0].getBytes(session.getServerEncodingName()),
                       loginInfo[1].getBytes(session.getServerEncodingName()),
                       loginInfo[2].getBytes(session.getServerEncodingName()));
        } catch ( Exception ex ) {
            throw new IMANException( ex );
        }

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("IMANEintService.closeQueryResultSet: [" +  sqlStatement + "]");
        }
    }

    /**
     * Method getRowDataAsString
     * @param qrs
     * @return String[]
     * @throws IMANException
     */
    String[] getRowDataAsString(ExternalDsStatement qrs)
            throws IMANException {
        ExternalDsConnection connection = qrs.getConnection();
        ExternalDsAdapter adapter = connection.getAdapter();
        String adapterName = null;

        if (adapter == null) {
            adapterName = "";

        } else {
           adapterName = adapter.getName();
        }          
        
        String sqlStatement = qrs.getSQLStatement();

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("IMANEintService.getRowDataAsString(" + qrs + ", " + connection + ", " + adapterName + ")");
            Debug.println("  SQL [" + sqlStatement + "]");
        }

        // Each row arrives as a single string in a flat sequence, and this method does not split
        // it further.
        stringSeq_tHolder rowsHolder = new stringSeq_tHolder();
        String [] rows = null;

        String [] loginInfo = connection.loginInfo();

        try {
            eintServiceStub.getRowDataAsString(adapterName.getBytes(session.getServerEncodingName()),
                                            loginInfo[0].getBytes(session.getServerEncodingName()),
                                            loginInfo[1].getBytes(session.getServerEncodingName()),
                                            loginInfo[2].getBytes(session.getServerEncodingName()),
                                               rowsHolder);

            rows = SequenceHelper.toStringArray(rowsHolder.value, session.getServerEncodingName());
        } catch ( Exception ex ) {
            throw new IMANException( ex );
        }

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("IMANEintService.getRowDataAsString: ");
            // The trace prints the row count and each row in brackets, followed by the SQL text.
            Debug.println("Got " + rows.length + " rows: ");

            for (int ix = 0; ix < rows.length; ++ix) {
                Debug.println("[" + rows[ix] + "]");
            }

            Debug.println("IMANEintService.getRowDataAsString: [" +  sqlStatement + "]");
        }

        return rows;
    }

    /**
     * Method getQrsMetaData
     * @param qrs
     * @return ColumnInfo
     * @throws IMANException
     */
    ColumnInfo getQrsMetaData(ExternalDsStatement qrs)
            throws IMANException {
        ExternalDsConnection connection = qrs.getConnection();
        ExternalDsAdapter adapter = connection.getAdapter();
                
        
        String adapterName = null;
        
        if (adapter == null) {
            adapterName = "";
            
        } else {
            adapterName = adapter.getName();
        }

        String sqlStatement = qrs.getSQLStatement();

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("IMANEintService.getQrsMetaData(" + qrs + ", " + connection + ", " + adapterName + ")");
            Debug.println("  SQL [" + sqlStatement + "]");
        }

        // Four out sequences for table name, column name, type and size. The trace below reads
        // them by the same column index.
        stringSeq_tHolder tableNamesHolder = new stringSeq_tHolder();
        stringSeq_tHolder columnNamesHolder = new stringSeq_tHolder();
        longSeqValue_uHolder columnTypesHolder = new longSeqValue_uHolder();
        longSeqValue_uHolder columnSizesHolder = new longSeqValue_uHolder();

        String [] tableNames = null;
        String[] columnNames = null;
        int [] columnTypes = null;
        int [] columnSizes = null;

        ColumnInfo columnInfo = null;

        String [] loginInfo = connection.loginInfo();

        try {
            eintServiceStub.getQrsMetaData(adapterName.getBytes(session.getServerEncodingName()),
                      loginInfo[0].getBytes(session.getServerEncodingName()),
                      loginInfo[1].getBytes(session.getServerEncodingName()),
                      loginInfo[2].getBytes(session.getServerEncodingName()),
                      tableNamesHolder,
                      columnNamesHolder,
                      columnTypesHolder,
                      columnSizesHolder);

            tableNames = SequenceHelper.toStringArray(tableNamesHolder.value, session.getServerEncodingName());
            columnNames = SequenceHelper.toStringArray(columnNamesHolder.value, session.getServerEncodingName());

            // As in getColumns, types and sizes are taken only when both unions hold a sequence;
            // otherwise both stay null.
            if ( columnTypesHolder.value.is_seqValue() && columnSizesHolder.value.is_seqValue() ) {
                columnTypes = columnTypesHolder.value.seqValue();
                columnSizes = columnSizesHolder.value.seqValue();
            }

            // This ColumnInfo constructor also takes the table names, unlike the three-argument
            // form used by getColumns.
            columnInfo = new ColumnInfo(tableNames, columnNames, columnTypes, columnSizes);
        } catch ( Exception ex ) {
            throw new IMANException( ex );
        }

        if (Debug.isOn(EINT_DEBUG)) {
            Debug.println("IMANEintService.getQrsMetaData: [" +  sqlStatement + "]");

            Debug.println("Got ColumnInfo: "  + columnInfo);

            // The trace indexes all four arrays by column position and prints table, column, type
            // and size per line.
            Debug.println("Got " + columnNames.length + " ColumnNames: ");
            for (int ix = 0; ix < columnNames.length; ++ix) {
                Debug.println("tableName [" + tableNames[ix] + "], colname [" + columnNames[ix] + "], type " + columnTypes[ix] +  ", size " + columnSizes[ix]);
            }
        }

        return columnInfo;
    }

}
