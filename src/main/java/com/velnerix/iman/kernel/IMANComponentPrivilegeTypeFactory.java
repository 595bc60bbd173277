/*
 * Supplies the privilege-specific stub lookups for a component type factory. It returns the
 * factory stub named by factoryName, the component stub for one uid, or the stubs for several
 * uids. The factory stub and single component stubs are kept in the IMAN session cache and
 * narrowed from it on later calls. The batch lookup fetches every stub from the server each time
 * and does not touch the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPrivilege;
import com.velnerix.iman.kernel.icctstubs.ICCTPrivilegeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPrivilegeFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPrivilegeHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPrivilegeHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTPrivilegeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * This class extends <code>IMANComponentTypeFactory</code> to provide an
 * interface to the services provided by the factory object for IMANPrivilege
 */
public class IMANComponentPrivilegeTypeFactory extends IMANComponentTypeFactory {

    /**
     * Get the corresponding factory stub
     */
    protected ObjectReference getFactoryStub(ICCTSession icctSession)
            throws Exception {

        ICCTPrivilegeFactory icctPrivilegeFactory = null;
        IMANSession imanSession = getIMANSession();

        // On a cache hit the cached reference is narrowed with the session-aware helper. On a miss
        // the factory is fetched from icctSession by name, narrowed, and stored so later lookups
        // skip the server.
        if (imanSession.getCachedFactoryStub(factoryName) != null) {
            icctPrivilegeFactory = ICCTPrivilegeFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));
        } else {
            ObjectReferenceHolder objectReferenceHolder = new ObjectReferenceHolder();
            icctSession.getFactory(factoryName, objectReferenceHolder);
            icctPrivilegeFactory = ICCTPrivilegeFactoryHelper.narrow(objectReferenceHolder.value);
            imanSession.cacheFactoryStub(factoryName, icctPrivilegeFactory);
        }

        return icctPrivilegeFactory;
    }

    protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid) throws Exception {

        ICCTPrivilege icctPrivilege = null;
        IMANSession imanSession = getIMANSession();

        // Same cache-first rule as the factory lookup, keyed by the component uid.
        if (imanSession.getCachedComponentStub(uid) != null) {
            icctPrivilege = ICCTPrivilegeHelper.narrow(imanSession, imanSession.getCachedComponentStub(uid));
        } else {
    		ICCTPrivilegeHolder icctPrivilegeHolder = new ICCTPrivilegeHolder();
  		    ((ICCTPrivilegeFactory) factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), icctPrivilegeHolder);
    		icctPrivilege = icctPrivilegeHolder.value;
	        // The new stub is cached under its uid, so a second request for the same uid returns
	        // the cached one.
	        imanSession.cacheComponentStub(uid, icctPrivilege);
        }

        return icctPrivilege;
    }

    protected Vector getComponentStubs(ObjectReference factoryStub, String[] uids) throws Exception {

    	// All uids are converted to byte sequences and sent in one factory call, which fills a
    	// single sequence holder.
    	ICCTPrivilegeSeq_tHolder icctPrivilegeSequenceHolder = new ICCTPrivilegeSeq_tHolder();
  		((ICCTPrivilegeFactory) factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), icctPrivilegeSequenceHolder);

        // The vector keeps the server's order, one element per returned stub. An empty result
        // gives an empty vector, and nothing here is cached.
        Vector components = new Vector(icctPrivilegeSequenceHolder.value.length);
        for (int i = 0; i < icctPrivilegeSequenceHolder.value.length; i++) {
            components.addElement(icctPrivilegeSequenceHolder.value[i]);
        }

        return components;
    }
}
