/*
 * Provides type-level operations for search criteria: creating one in a database, reading the type
 * name of an existing one, and rebinding the type's remote stub. The methods cast the type's stub
 * to ICCTSearchCriteria, encode uids with the server encoding, and pass holder objects that the
 * remote call fills. The results are converted through SequenceHelper or the component manager.
 * Failures in the remote section are wrapped in IMANException, and Journal tracing runs only when
 * it is active. The saved-query type extends this class with the same pattern.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteria;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

/*******************************************************************************
 * This class represents type "Search Criteria".
 *
 * This class can perform tasks on type itself.
 *
 * The general functionality this provides for each concrete type is the ability to create an
 * instance of the object (NXFactory for that type)
 *
 ******************************************************************************/
public class IMANComponentSearchCriteriaType extends IMANComponentType {
    /**
     * Get the list of subtypes of Search Criteria object
     *
     * @return array of subtypes
     **/
    public String[] getSearchCriteriaTypes() {
        // Tracing is skipped entirely unless the Journal is active; the method name is logged
        // first and the empty parameter list is closed with endParameter.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSearchCriteriaType.getSearchCriteriaTypes");
            Journal.endParameter();
        }

        String[] searchCriteriaPropVector = null;

        if (Journal.assertActive()) {
            Journal.returnValue("SearchCriteria Types", searchCriteriaPropVector);
            Journal.endMethod();
        }

        return searchCriteriaPropVector;
    }

    /**
     * Create a new Search Criteria object
     *
     * @param database database of the Search Criteria
     * @return new SearchCriteria object
     * @exception IMANException
     **/
    public IMANComponentSearchCriteria create(IMANComponent database)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSearchCriteriaType.create");
            Journal.parameterIn(database);
            Journal.endParameter();
        }

        // Out-parameters that createSearchCriteria fills with the new object's uid and view uid.
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder viewUidHolder = new byteSeq_tHolder();

        IMANComponentSearchCriteria searchCriteria = null;
        ICCTSearchCriteria searchCriteria_stub =
                (ICCTSearchCriteria)this.getStub();

        try {
            // Only the database uid is sent; a null database throws inside the try and is wrapped
            // like a remote failure.
            searchCriteria_stub.createSearchCriteria(database.getUid().getBytes(getServerEncodingName()), uidHolder, viewUidHolder);
        } catch (Exception e) {
            // The wrapper is written to the journal before it is thrown, so the trace shows the
            // failure even if the caller catches it.
            IMANException imane = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        }

        // Reached only on success; the component manager resolves the uid pair, and the cast
        // assumes the result is a search criteria component.
        searchCriteria = (IMANComponentSearchCriteria)getIMANComponentManager().getIMANComponent(uidHolder, viewUidHolder);

        if (Journal.assertActive()) {
            Journal.returnValue("SearchCriteria ", searchCriteria);
            Journal.endMethod();
        }

        return searchCriteria;
    }

    /**
     * Get type name from object
     *
     * @param  searchCriteria the search criteria
     * @return the type name
     * @exception IMANException
     **/
    public String getType(IMANComponentSearchCriteria searchCriteria)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSearchCriteriaType.getType");
            Journal.parameterIn(searchCriteria);
            Journal.endParameter();
        }

        // Out-parameter the server fills with the type name as a stringValue_u union.
        stringValue_uHolder type = new stringValue_uHolder();

        ICCTSearchCriteria searchCriteria_stub =
                (ICCTSearchCriteria)this.getStub();
        try {
            searchCriteria_stub.getType(searchCriteria.getUid().getBytes(getServerEncodingName()),
                                        type);
            // The name bytes are decoded with the server encoding, matching the encoding used for
            // the uid.
            String result = SequenceHelper.toString(type.value.string_value(), getServerEncodingName());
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
     * Reinitialize this type because this type is no longer valid.
     *
     * @exception IMANException cannot be reinitialized
     **/
    void reinitialize()
            throws IMANException {

        // Tracing on this path goes through Debug under the session_suspension flag rather than
        // through the Journal.
        if (Debug.isOn("session_suspension")) {
            Debug.println("Reinitializing ICCTSearchCriteria Stub");
        }

        try {
            ICCTSearchCriteriaHolder holder = new ICCTSearchCriteriaHolder();
            // The session maps this type's uid to its component factory; the cast assumes that
            // factory is an IMANComponentTypeFactory.
            IMANComponentTypeFactory factory = (IMANComponentTypeFactory)session.getComponentFactory(uid);
            ((ICCTSearchCriteriaFactory)factory.getFactoryStub2(session.getSessionStub())).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
            // The assignment comes last, so if any earlier step throws, componentTypeStub keeps
            // its old value and the failure is wrapped in IMANException.
            this.componentTypeStub = holder.value;
        } catch (Exception e) {
            throw new IMANException(e);
        }
    }
}
