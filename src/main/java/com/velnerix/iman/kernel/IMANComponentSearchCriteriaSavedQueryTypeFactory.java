package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaSavedQuery;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaSavedQueryFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaSavedQueryFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaSavedQueryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaSavedQueryHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaSavedQuerySeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Implementation of Component factory type class for type "SearchCriteriaSavedQuery".
 */
public class IMANComponentSearchCriteriaSavedQueryTypeFactory extends IMANComponentSearchCriteriaTypeFactory {

    /**
     * Constructs a factory.
     *
     **/
    public IMANComponentSearchCriteriaSavedQueryTypeFactory() {
        super();
    }

    /**
     * Factory specific method to get correct factory stub
     *
     * @param sessionStub managed session
     * @return NXFactory stub
     * @exception Exception
     */
    protected ObjectReference getFactoryStub(ICCTSession sessionStub)
            throws Exception {

        // Factory stubs are cached in the session under factoryName, so the remote getFactory call
        // is skipped once a stub is cached.
        IMANSession session = this.getIMANSession();

        if (session.getCachedFactoryStub(factoryName) != null) {
            // A cached entry is narrowed through the session-aware helper before it is returned as
            // the saved-query factory type.
            return (ICCTSearchCriteriaSavedQueryFactoryHelper.narrow(session, session.getCachedFactoryStub(factoryName)));
        }

        ObjectReferenceHolder ref = new ObjectReferenceHolder();
        sessionStub.getFactory(factoryName, ref);

        // Narrowing happens before caching, so only a reference of the saved-query factory type is
        // stored.
        ICCTSearchCriteriaSavedQueryFactory stub = ICCTSearchCriteriaSavedQueryFactoryHelper.narrow(ref.value);
        session.cacheFactoryStub(factoryName, stub);

        return stub;
    }

    /**
     * Factory specific method to get correct component stub
     *
     * @param factoryStub NXFactory stub
     * @param uid         NX UID of the component
     * @return component stub
     * @exception Exception
     */
    protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid)
            throws Exception {

        IMANSession session = this.getIMANSession();

        // Component stubs are cached in the session by UID string; a hit skips the remote
        // getComponent call.
        if (session.getCachedComponentStub(uid) != null) {
            return (ICCTSearchCriteriaSavedQueryHelper.narrow(session, session.getCachedComponentStub(uid)));
        }

        // factoryStub must be the saved-query factory from getFactoryStub, otherwise the cast
        // below throws ClassCastException. The UID is sent in the server encoding.
        ICCTSearchCriteriaSavedQueryHolder componentHolder = new ICCTSearchCriteriaSavedQueryHolder();
        Object object = null;

        ((ICCTSearchCriteriaSavedQueryFactory)factoryStub).getComponent(uid.getBytes(this.getIMANSession().getServerEncodingName()),
                                                                        componentHolder);
        ICCTSearchCriteriaSavedQuery stub = componentHolder.value;
        // The stub is cached before it is returned, so the next request for this UID is served
        // from the session.
        session.cacheComponentStub(uid, stub);
        object = stub;

        return (ObjectReference)object;
    }

    /**
     * Factory specific method to get a correct array of CORBA stubs
     *
     * @param factoryStub NX factory stub
     * @param uids        array of NX UIDs
     * @return vector of stubs
     * @exception Exception
     */
    protected Vector getComponentStubs(ObjectReference factoryStub, String[] uids)
            throws Exception {
        // The batch path neither reads nor fills the component-stub cache; a single remote call
        // returns stubs for all the UIDs.
        ICCTSearchCriteriaSavedQuerySeq_tHolder stubsHolder = new ICCTSearchCriteriaSavedQuerySeq_tHolder();
        ((ICCTSearchCriteriaSavedQueryFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, this.getIMANSession().getServerEncodingName()), stubsHolder);
        // Stubs are copied in the order the server returned them, and an empty reply yields an
        // empty Vector.
        Vector stubsVector = new Vector(stubsHolder.value.length);

        for (int i = 0; i < stubsHolder.value.length; i++) {
            stubsVector.addElement(stubsHolder.value[i]);
        }

        return stubsVector;
    }
}
