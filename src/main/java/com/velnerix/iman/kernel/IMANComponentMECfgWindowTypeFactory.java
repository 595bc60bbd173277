package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMECfgWindow;
import com.velnerix.iman.kernel.icctstubs.ICCTMECfgWindowFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMECfgWindowFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMECfgWindowHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMECfgWindowHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTMECfgWindowSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Supplies ICCTMECfgWindow stubs and reuses the session caches for the factory stub and for single
 * component stubs.
 */
public class IMANComponentMECfgWindowTypeFactory extends IMANComponentBOMWindowTypeFactory {
    /**
     Get the actual factory stub for this component type factory
     */
    protected ObjectReference getFactoryStub(ICCTSession dispatcher) throws Exception
    {
    	IMANSession ims = getIMANSession();
        // The factory stub is cached per factoryName in the session, so only the first call asks
        // the dispatcher.
        if(ims.getCachedFactoryStub(factoryName)!=null)
            return ICCTMECfgWindowFactoryHelper.narrow(ims, ims.getCachedFactoryStub(factoryName));
        else {
            ObjectReferenceHolder stubHolder = new ObjectReferenceHolder();
            dispatcher.getFactory(this.factoryName, stubHolder);
    
            ICCTMECfgWindowFactory compFacStub2 = ICCTMECfgWindowFactoryHelper.narrow(stubHolder.value);
    	    ims.cacheFactoryStub(factoryName, compFacStub2);
    
            return compFacStub2;
        }
    }

    /**
     Get the component stub for the component given the uid.
     */
    protected ObjectReference getComponentStub(ObjectReference compFacStub, String uid) throws Exception
    {
    	IMANSession ims = getIMANSession(); 
        // Cached per uid. A later call for the same uid narrows the cached stub again without a
        // server call.
        if(ims.getCachedComponentStub(uid)!=null)
            return ICCTMECfgWindowHelper.narrow(ims, ims.getCachedComponentStub(uid));
        else {
            ICCTMECfgWindow compStub2 = null;
            ICCTMECfgWindowHolder fstStubHolder2 = new ICCTMECfgWindowHolder();
    
            ((ICCTMECfgWindowFactory)compFacStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), fstStubHolder2);
            compStub2 = fstStubHolder2.value;
    	    ims.cacheComponentStub(uid, compStub2);
    
            return compStub2;
        }
    }

    /**
     Get an array of component stubs using the provided factory stub and
     an array of uids.
     @param compFacStub the factory stub to use.
     @param uids the uids of the stubs to be retrieved.
     @return a Vector of component stubs.
     */
    protected Vector getComponentStubs(ObjectReference compFacStub, String[] uids) throws Exception
    {
        Vector compStubs = null;
        // This batch path neither reads nor fills the per-uid cache. The Vector keeps the order of
        // the server's reply.
        ICCTMECfgWindowSeq_tHolder compStubs2 = new ICCTMECfgWindowSeq_tHolder();
    
        ((ICCTMECfgWindowFactory)compFacStub).getComponents(
    													SequenceHelper.toByteSequenceArray(uids,
                                                		getIMANSession().getServerEncodingName()), compStubs2 );
        compStubs = new Vector(compStubs2.value.length);
        for(int i=0;i<compStubs2.value.length;i++)
    	{
    	    compStubs.addElement(compStubs2.value[i]);
    	}
        
        return compStubs;
    }
}
