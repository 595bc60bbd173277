/*
 * Adds saved-query operations on top of the search criteria type: creating a saved query in a
 * database and reading back its query name, entries and values. Each public method follows the
 * same path: it records entry in the Journal when journaling is active, then casts the type's stub
 * to ICCTSearchCriteriaSavedQuery. It encodes the target uid and any strings with the server
 * encoding, calls the remote operation with holder objects as out-parameters, and decodes the
 * holder contents through SequenceHelper. Failures inside the remote block are rethrown as
 * IMANException. reinitialize rebinds the type stub through the session's factory when the current
 * stub is no longer valid.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaSavedQuery;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaSavedQueryFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaSavedQueryHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

/*******************************************************************************
 * This class represents type "SearchCriteriaSavedQuery".
 *
 * This class can perform tasks on type itself.
 *
 * The general functionality this provides for each concrete type is the ability to create an
 * instance of the object (NXFactory for that type)
 *
 ******************************************************************************/
public class IMANComponentSearchCriteriaSavedQueryType extends IMANComponentSearchCriteriaType {
    /**
     * Get the list of subtypes of SearchCriteriaSavedQuery
     *
     * @return array of subtypes
     **/
    public String[] getSearchCriteriaSavedQueryTypes() {
        // Journal calls are guarded by assertActive so no trace work is done when journaling is
        // off; each traced method opens with startMethod, lists its inputs, then closes the
        // parameter list with endParameter.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSearchCriteriaSavedQueryType.getSearchCriteriaSavedQueryTypes");
            Journal.endParameter();
        }

        String[] saloqPropVector = null;

        // The returned array is recorded under a label before endMethod closes the trace for this
        // call.
        if (Journal.assertActive()) {
            Journal.returnValue("SearchCriteriaSavedQuery Types", saloqPropVector);
            Journal.endMethod();
        }

        return saloqPropVector;
    }

    /**
     * Create a new SearchCriteriaSavedQuery object
     *
     * @param database  database of the SearchCriteriaSavedQuery
     * @param queryName query name
     * @param queryMode query mode
     * @param entries   entries passed through array
     * @param values    values passed through array
     * @return new SearchCriteriaSavedQuery object
     * @exception IMANException
     **/
    public IMANComponentSearchCriteriaSavedQuery create(IMANComponent database,
                                                        String queryName,
                                                        int queryMode,
                                                        String[] entries,
                                                        String[] values)
            throws IMANException {
        // Arguments are traced in declaration order, before any of them is encoded.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSearchCriteriaSavedQueryType.create");
            Journal.parameterIn(database);
            Journal.parameterIn(queryName);
            Journal.parameterIn(queryMode);
            Journal.parameterIn(entries);
            Journal.parameterIn(values);
            Journal.endParameter();
        }

        // Both holders are out-parameters: the remote create fills them with the new object's uid
        // and view uid, which are then resolved into a client component.
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder viewUidHolder = new byteSeq_tHolder();
        // The name travels as a stringValue_u union whose string branch holds the encoded bytes.
        stringValue_u queryNameStringValue = new stringValue_u();

        // Only a non-null name is encoded; an unsupported server encoding name fails here and is
        // wrapped in IMANException before any remote call is made.
        if (queryName != null) {
            try {
                queryNameStringValue.string_value(queryName.getBytes(getServerEncodingName()));
            } catch (Exception e) {
                throw new IMANException(e);
            }
        }

        IMANComponentSearchCriteriaSavedQuery query = null;
        // The cast sits outside the try block, so a stub of another type fails with a
        // ClassCastException that is not wrapped in IMANException.
        ICCTSearchCriteriaSavedQuery query_stub =
                (ICCTSearchCriteriaSavedQuery)this.getStub();

        // The database uid, entries and values all use the same server encoding; because
        // database.getUid() runs inside the try, a null database surfaces as a wrapped
        // IMANException rather than a bare NullPointerException.
        try {
            query_stub.create(database.getUid().getBytes(getServerEncodingName()),
                              queryNameStringValue, queryMode,
                              SequenceHelper.toByteSequenceArray(entries, getServerEncodingName()),
                              SequenceHelper.toByteSequenceArray(values, getServerEncodingName()),
                              uidHolder, viewUidHolder);

        } catch (Exception e) {
            // The wrapped exception is written to the journal before it is thrown, so the trace
            // shows the failure even if the caller catches it.
            IMANException imane = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        }

        // Runs only after a successful remote call, so both holders are populated; the component
        // manager maps the uid pair to a component, and the cast assumes the server created a
        // saved query.
        query = (IMANComponentSearchCriteriaSavedQuery)getIMANComponentManager().getIMANComponent(uidHolder, viewUidHolder);

        if (Journal.assertActive()) {
            Journal.returnValue("SearchCriteriaSavedQuery ", query);
            Journal.endMethod();
        }

        return query;
    }

    /**
     * Get query name from object
     *
     * @param query  NX SearchCriteria
     * @return the query name
     * @exception IMANException
     **/
    public String getQueryName(IMANComponentSearchCriteriaSavedQuery query)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSearchCriteriaSavedQueryType.getQueryName");
            Journal.parameterIn(query);
            Journal.endParameter();
        }

        // Out-parameter the server fills with the query name as a stringValue_u union.
        stringValue_uHolder queryName = new stringValue_uHolder();

        ICCTSearchCriteriaSavedQuery query_stub =
                (ICCTSearchCriteriaSavedQuery)this.getStub();
        try {
            // The query's uid is encoded with the same server encoding as in create so the server
            // can identify the object.
            query_stub.getQueryName(query.getUid().getBytes(getServerEncodingName()),  queryName);
            // Decoding uses the server encoding again, so a name written by create is read back
            // through the same character set.
            String result = SequenceHelper.toString(queryName.value.string_value(), getServerEncodingName());
            if (Journal.assertActive()) {
                Journal.endMethod();
            }
            return result;
        } catch (SystemException se) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(se);
            }
            throw new IMANException(se);
        } catch (UnsupportedEncodingException uee) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(uee);
            }
            throw new IMANException(uee);
        } catch (ICCTException ie) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw new IMANException(ie);
        } catch (Exception e) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }
    }

    /**
     * Get entries from object
     *
     * @param query  NX SearchCriteria
     * @return the entries
     * @exception IMANException
     **/
    public String[] getEntries(IMANComponentSearchCriteriaSavedQuery query)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSearchCriteriaSavedQueryType.getEntries");
            Journal.parameterIn(query);
            Journal.endParameter();
        }

        // count is an out-parameter filled by the server, but the returned array is built from the
        // entries holder alone; count is not read here.
        IntHolder count = new IntHolder();
        stringSeqValue_uHolder entries = new stringSeqValue_uHolder();

        ICCTSearchCriteriaSavedQuery query_stub =
                (ICCTSearchCriteriaSavedQuery)this.getStub();
        try {
            query_stub.getEntries(query.getUid().getBytes(getServerEncodingName()),
                                  count, entries);
            // Converts the returned sequence of encoded strings into Java strings using the server
            // encoding.
            String[] result = SequenceHelper.toStringArray(entries, getServerEncodingName());
            if (Journal.assertActive()) {
                Journal.endMethod();
            }
            return result;
        } catch (SystemException se) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(se);
            }
            throw new IMANException(se);
        } catch (Exception e) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }
    }

    /**
     * Get values from object
     *
     * @param query  NX SearchCriteria
     * @return the values
     * @exception IMANException
     **/
    public String[] getValues(IMANComponentSearchCriteriaSavedQuery query)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSearchCriteriaSavedQueryType.getValues");
            Journal.parameterIn(query);
            Journal.endParameter();
        }

        // As in getEntries, count is filled by the server but not read; the result comes only from
        // the values holder.
        IntHolder count = new IntHolder();
        stringSeqValue_uHolder values = new stringSeqValue_uHolder();

        ICCTSearchCriteriaSavedQuery query_stub =
                (ICCTSearchCriteriaSavedQuery)this.getStub();
        try {
            query_stub.getValues(query.getUid().getBytes(getServerEncodingName()),
                                 count, values);
            // Decodes each returned value with the server encoding.
            String[] result = SequenceHelper.toStringArray(values, getServerEncodingName());
            if (Journal.assertActive()) {
                Journal.endMethod();
            }
            return result;
        } catch (SystemException se) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(se);
            }
            throw new IMANException(se);
        } catch (Exception e) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }
    }

    /**
     * Reinitialize this type because this type is no longer valid.
     *
     * @exception IMANException cannot be reinitialized
     **/
    void reinitialize()
            throws IMANException {

        // Tracing on this path goes through Debug under the session_suspension flag rather than
        // through the Journal.
        if (Debug.isOn("session_suspension")) {
            Debug.println("Reinitializing ICCTSearchCriteriaSavedQuery Stub");
        }

        try {
            // The holder receives the fresh saved-query stub as an out-parameter.
            ICCTSearchCriteriaSavedQueryHolder holder = new ICCTSearchCriteriaSavedQueryHolder();
            // The session maps this type's uid to its component factory; the cast assumes that
            // factory is an IMANComponentTypeFactory.
            IMANComponentTypeFactory factory = (IMANComponentTypeFactory)session.getComponentFactory(uid);
            ((ICCTSearchCriteriaSavedQueryFactory)factory.getFactoryStub2(session.getSessionStub())).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
            // The stub that the factory's getComponent call placed in the holder replaces
            // componentTypeStub.
            this.componentTypeStub = holder.value;
        } catch (Exception e) {
            // Any failure during the rebind, such as a missing factory or a failed cast, is
            // wrapped in IMANException; because the assignment comes last, componentTypeStub keeps
            // its old value in that case.
            throw new IMANException(e);
        }
    }
}
