package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentWindow;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentWindowFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentWindowFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentWindowHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentWindowHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentWindowSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

/**
 *  Factory for CfgAttachmentWindow components in IMAN
 */
public class IMANComponentCfgAttachmentWindowTypeFactory extends IMANComponentMECfgWindowTypeFactory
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
        // A factory stub cached under factoryName is reused and the server is not asked again. A
        // null entry is treated as a miss.
        if (imanSession.getCachedFactoryStub(factoryName) != null)
            return (ObjectReference)ICCTCfgAttachmentWindowFactoryHelper.narrow(imanSession,
                imanSession.getCachedFactoryStub(factoryName));

        //  otherwise, we must ask the corba server for it
        ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();
        // The factory reference is delivered in factoryHolder.value.
        icctSession.getFactory(factoryName, factoryHolder);

        // The stub is narrowed first, so the session cache stores the typed CfgAttachmentWindow
        // factory stub that is also returned.
        ICCTCfgAttachmentWindowFactory icctCfgAttachmentWindowFactory =
            ICCTCfgAttachmentWindowFactoryHelper.narrow(factoryHolder.value);
        //  cache & return the stub
        imanSession.cacheFactoryStub(factoryName,
            icctCfgAttachmentWindowFactory);

        return (ObjectReference)icctCfgAttachmentWindowFactory;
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
            return (ObjectReference)ICCTCfgAttachmentWindowHelper.narrow(imanSession,
                imanSession.getCachedComponentStub(uid));


        //  otherwise, we must ask the corba server for it
        ICCTCfgAttachmentWindowHolder componentHolder = new ICCTCfgAttachmentWindowHolder();
        ((ICCTCfgAttachmentWindowFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),
            componentHolder);

        // The stub is stored under its uid, so the next request for this uid avoids a server round
        // trip.
        ICCTCfgAttachmentWindow comp = componentHolder.value;
        //  cache & return the stub
        imanSession.cacheComponentStub(uid, comp);
        return (ObjectReference)comp;
    }

    /**
     * One server call covers all the uids. These results bypass the session cache in both
     * directions, unlike single lookups.
     */
    protected java.util.Vector getComponentStubs(ObjectReference factoryStub, String[] uids)
		throws Exception
    {
		ICCTCfgAttachmentWindowSeq_tHolder comHolder = new ICCTCfgAttachmentWindowSeq_tHolder();
		((ICCTCfgAttachmentWindowFactory)factoryStub).getComponents(
				SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),
				comHolder);

        // The capacity and contents follow the server's reply in its order, not the length of
        // uids.
        java.util.Vector comps = new java.util.Vector(comHolder.value.length);

		for (int ii=0; ii<comHolder.value.length; ii++) {
			comps.addElement(comHolder.value[ii]);
		}
		return comps;
	}
}
