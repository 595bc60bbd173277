/*
 * Supplies the remote stubs behind audit definitions: the factory stub named by factoryName,
 * single component stubs by uid, and batches of component stubs by uid array. The factory stub and
 * single component stubs are cached in IMANSession and narrowed from the cache on later calls.
 * Batch lookups always go to the factory and neither read nor fill the cache. Uids are always sent
 * as bytes in the server encoding.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAuditDefinition;
import com.velnerix.iman.kernel.icctstubs.ICCTAuditDefinitionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAuditDefinitionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAuditDefinitionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAuditDefinitionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAuditDefinitionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentAuditDefinitionTypeFactory extends IMANComponentTypeFactory 
{

    /**
     * The first call for a factoryName asks theSession for the factory and caches the narrowed
     * stub; later calls narrow the cached reference with the session instead and do not contact
     * theSession.
     */
    protected ObjectReference getFactoryStub(ICCTSession theSession) throws Exception 
    {
        IMANSession jsession = getIMANSession();

        ICCTAuditDefinitionFactory faaFactoryStub = null;

        if (jsession.getCachedFactoryStub(factoryName) != null)
        {
            faaFactoryStub =
                ICCTAuditDefinitionFactoryHelper.narrow(jsession, jsession.getCachedFactoryStub(factoryName));
        }
        else 
        {

            ObjectReferenceHolder faaFactoryHolder = new ObjectReferenceHolder();
            theSession.getFactory(factoryName, faaFactoryHolder);
            faaFactoryStub = ICCTAuditDefinitionFactoryHelper.narrow(faaFactoryHolder.value);
            jsession.cacheFactoryStub(factoryName, faaFactoryStub);
        }
        return faaFactoryStub;
    } 

    /**
     * The cache is keyed by the uid string; on a miss, factoryStub is cast to the audit definition
     * factory and queried, and the stub it returns is cached for the next call with that uid.
     */
    protected ObjectReference getComponentStub(ObjectReference factoryStub,
                                                    String uid) throws Exception 
    {
        IMANSession jsession = getIMANSession();

        ICCTAuditDefinition faaComponentStub = null;
        if (jsession.getCachedComponentStub(uid) != null) {
            faaComponentStub =
                ICCTAuditDefinitionHelper.narrow(jsession, jsession.getCachedComponentStub(uid));
        } else {

            ICCTAuditDefinitionHolder faaComponentStubHolder = new ICCTAuditDefinitionHolder();
            ICCTAuditDefinitionFactory theFactory = (ICCTAuditDefinitionFactory) factoryStub;
            theFactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),  
                                    faaComponentStubHolder);

            faaComponentStub = faaComponentStubHolder.value;
            jsession.cacheComponentStub(uid, faaComponentStub);
        }

        return faaComponentStub;
    } 

    /**
     * Fetches all requested stubs in one factory call; the Vector holds one element per stub in
     * the order the factory returns them, and nothing here is cached.
     */
    protected Vector getComponentStubs(ObjectReference factoryStub,String[] componentUids) throws Exception 
    {
        ICCTAuditDefinitionSeq_tHolder myComponentStubSeqHolder = new ICCTAuditDefinitionSeq_tHolder();
        ICCTAuditDefinitionFactory theFactory = (ICCTAuditDefinitionFactory) factoryStub;
        theFactory.getComponents(SequenceHelper.toByteSequenceArray(componentUids, getIMANSession().getServerEncodingName()), myComponentStubSeqHolder);
        Vector vector = new Vector(myComponentStubSeqHolder.value.length);

        for(int i=0; i<myComponentStubSeqHolder.value.length; i++) {
            vector.addElement(myComponentStubSeqHolder.value[i]);
        }

        return vector;

    }
    

}
