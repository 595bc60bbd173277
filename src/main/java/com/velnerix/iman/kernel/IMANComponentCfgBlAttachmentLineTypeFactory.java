package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCfgBlAttachmentLine;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgBlAttachmentLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgBlAttachmentLineFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgBlAttachmentLineHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgBlAttachmentLineHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgBlAttachmentLineSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

/**
 *  Factory for CfgBlAttachmentLine components in IMAN
 */
public class IMANComponentCfgBlAttachmentLineTypeFactory extends IMANComponentCfgAttachmentLineTypeFactory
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
        // A non-null stub cached under factoryName is narrowed and returned without contacting the
        // server.
        if (imanSession.getCachedFactoryStub(factoryName) != null)
            return (ObjectReference)ICCTCfgBlAttachmentLineFactoryHelper.narrow(imanSession,
                imanSession.getCachedFactoryStub(factoryName));

        //  otherwise, we must ask the corba server for it
        ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();
        // The server fills factoryHolder.value with the factory reference.
        icctSession.getFactory(factoryName, factoryHolder);

        // The stub is narrowed to the CfgBlAttachmentLine factory type before caching, so cached
        // and returned stubs are the same typed object.
        ICCTCfgBlAttachmentLineFactory icctCfgBlAttachmentLineFactory =
            ICCTCfgBlAttachmentLineFactoryHelper.narrow(factoryHolder.value);
        //  cache & return the stub
        imanSession.cacheFactoryStub(factoryName,
            icctCfgBlAttachmentLineFactory);

        return (ObjectReference)icctCfgBlAttachmentLineFactory;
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
            return (ObjectReference)ICCTCfgBlAttachmentLineHelper.narrow(imanSession,
                imanSession.getCachedComponentStub(uid));


        //  otherwise, we must ask the corba server for it
        ICCTCfgBlAttachmentLineHolder componentHolder = new ICCTCfgBlAttachmentLineHolder();
        ((ICCTCfgBlAttachmentLineFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),
            componentHolder);

        // Caching the stub by uid lets later requests for this uid reuse it instead of calling the
        // server.
        ICCTCfgBlAttachmentLine comp = componentHolder.value;
        //  cache & return the stub
        imanSession.cacheComponentStub(uid, comp);
        return (ObjectReference)comp;
    }

    /**
     * A batch fetch made in a single server call. It does not consult or update the session cache.
     */
    protected java.util.Vector getComponentStubs(ObjectReference factoryStub, String[] uids)
		throws Exception
    {
		ICCTCfgBlAttachmentLineSeq_tHolder comHolder = new ICCTCfgBlAttachmentLineSeq_tHolder();
		((ICCTCfgBlAttachmentLineFactory)factoryStub).getComponents(
				SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),
				comHolder);

        // The Vector mirrors the server's reply, in its size and order, rather than the uids
        // passed in.
        java.util.Vector comps = new java.util.Vector(comHolder.value.length);

		for (int ii=0; ii<comHolder.value.length; ii++) {
			comps.addElement(comHolder.value[ii]);
		}
		return comps;
	}
}
