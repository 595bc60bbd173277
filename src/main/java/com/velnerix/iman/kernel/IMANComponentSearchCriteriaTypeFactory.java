package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteria;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Implementation of Component factory type class for type "Search Criteria".
 */
public class IMANComponentSearchCriteriaTypeFactory extends IMANComponentTypeFactory {

    /**
     * Constructs a factory.
     *
     **/
    public IMANComponentSearchCriteriaTypeFactory() {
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

        IMANSession session = this.getIMANSession();

        // Factory stubs are cached in the session by factoryName. A cached stub is narrowed with
        // the session-aware helper instead of asking the server again.
        if (session.getCachedFactoryStub(factoryName) != null) {
            return (ICCTSearchCriteriaFactoryHelper.narrow(session, session.getCachedFactoryStub(factoryName)));
        }

        ObjectReferenceHolder ref = new ObjectReferenceHolder();
        sessionStub.getFactory(factoryName, ref);

        // Narrowing happens before caching, so only a reference of the search-criteria factory
        // type is stored.
        ICCTSearchCriteriaFactory stub = ICCTSearchCriteriaFactoryHelper.narrow(ref.value);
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

        // Component stubs are cached by UID string. On a miss the stub is fetched from the factory
        // and stored before it is returned.
        if (session.getCachedComponentStub(uid) != null) {
            return (ICCTSearchCriteriaHelper.narrow(session, session.getCachedComponentStub(uid)));
        }

        // factoryStub must come from getFactoryStub, otherwise the cast below throws
        // ClassCastException. The UID is sent in the server encoding.
        ICCTSearchCriteriaHolder componentHolder = new ICCTSearchCriteriaHolder();
        Object object = null;

        ((ICCTSearchCriteriaFactory)factoryStub).getComponent(uid.getBytes(this.getIMANSession().getServerEncodingName()),
                                                              componentHolder);
        ICCTSearchCriteria stub = componentHolder.value;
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
        // The batch lookup bypasses the component cache. Stubs keep the server's order, and an
        // empty reply gives an empty Vector.
        ICCTSearchCriteriaSeq_tHolder stubsHolder = new ICCTSearchCriteriaSeq_tHolder();
        ((ICCTSearchCriteriaFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, this.getIMANSession().getServerEncodingName()), stubsHolder);
        Vector stubsVector = new Vector(stubsHolder.value.length);

        for (int i = 0; i < stubsHolder.value.length; i++) {
            stubsVector.addElement(stubsHolder.value[i]);
        }

        return stubsVector;
    }
}
