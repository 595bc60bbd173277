package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentLine;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentLineFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentLineHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentLineHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentLineSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

/**
 *  Factory for CfgAttachmentLine components in IMAN
 */
public class IMANComponentCfgAttachmentLineTypeFactory extends IMANComponentMECfgLineTypeFactory
{

	/**
	 *  Find & return the factory stub to use for this request
	 *
	 *@param  icctSession        the current session
	 *@return                    the corresponding factory stub
	 *@exception  Exception      thrown while initializing
	 */
    protected ObjectReference getFactoryStub(ICCTSession icctSession)
        throws Exception
    {
        IMANSession imanSession = getIMANSession();
        // A factory stub cached under factoryName is reused, so later calls skip the server. Only
        // a non-null entry counts as a hit.
        if (imanSession.getCachedFactoryStub(factoryName) != null)
            return (ObjectReference)ICCTCfgAttachmentLineFactoryHelper.narrow(imanSession,
                imanSession.getCachedFactoryStub(factoryName));

        //  otherwise, we must ask the corba server for it
        ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();
        // getFactory hands back the reference through factoryHolder.value, not as a return value.
        icctSession.getFactory(factoryName, factoryHolder);

        // The stub is narrowed before caching, so the cache and this caller hold the same typed
        // factory stub.
        ICCTCfgAttachmentLineFactory icctCfgAttachmentLineFactory =
            ICCTCfgAttachmentLineFactoryHelper.narrow(factoryHolder.value);
        //  cache & return the stub
        imanSession.cacheFactoryStub(factoryName,
            icctCfgAttachmentLineFactory);

        return (ObjectReference)icctCfgAttachmentLineFactory;
    }

	/**
	 *  Obtain an IMANComponent Corba object from database by sending its uid
	 *
	 *@param  factoryStub        the related factory stub
	 *@param  uid                IMANComponent's uid
	 *@return                    the corresponding object stub
	 *@exception  Exception      thrown while initializing
	 */
    protected ObjectReference getComponentStub(ObjectReference factoryStub,
        String uid)
        throws Exception
    {
        IMANSession imanSession = getIMANSession();
        //  if we have already cached the stub, return it
        if (imanSession.getCachedComponentStub(uid) != null)
            return (ObjectReference)ICCTCfgAttachmentLineHelper.narrow(imanSession,
                imanSession.getCachedComponentStub(uid));


        //  otherwise, we must ask the corba server for it
        ICCTCfgAttachmentLineHolder componentHolder = new ICCTCfgAttachmentLineHolder();
        ((ICCTCfgAttachmentLineFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),
            componentHolder);

        // The stub is cached under its uid string, so a repeat request for the same uid is
        // answered from the session cache.
        ICCTCfgAttachmentLine comp = componentHolder.value;
        //  cache & return the stub
        imanSession.cacheComponentStub(uid, comp);
        return (ObjectReference)comp;
    }

    /**
     * Fetches stubs for several uids in one server call. Unlike getComponentStub, it neither reads
     * nor fills the session cache.
     */
    protected java.util.Vector getComponentStubs(ObjectReference factoryStub, String[] uids)
		throws Exception
    {
		ICCTCfgAttachmentLineSeq_tHolder comHolder = new ICCTCfgAttachmentLineSeq_tHolder();
		((ICCTCfgAttachmentLineFactory)factoryStub).getComponents(
				SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),
				comHolder);

        // The size comes from the server's reply, not from uids. The Vector keeps the reply's
        // order.
        java.util.Vector comps = new java.util.Vector(comHolder.value.length);

		for (int ii=0; ii<comHolder.value.length; ii++) {
			comps.addElement(comHolder.value[ii]);
		}
		return comps;
	}
}
