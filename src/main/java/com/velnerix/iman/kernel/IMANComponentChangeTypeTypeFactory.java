package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTChangeType;
import com.velnerix.iman.kernel.icctstubs.ICCTChangeTypeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTChangeTypeFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTChangeTypeHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTChangeTypeHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTChangeTypeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

/**
 *  Factory for ChangeType components in IMAN
 */
public class IMANComponentChangeTypeTypeFactory extends IMANComponentTypeFactory
{

  	/**
	 *  Find & return the factory stub to use for this request
	 *
	 *@param  icctSession        the current session
	 *@return                    the corresponding factory stub
	 *@exception  Exception      thrown while initializing
	 */
    protected ObjectReference getFactoryStub(ICCTSession icctSession) throws
        java.lang.Exception {
            IMANSession imanSession = getIMANSession();

            // A cached factory stub for factoryName is narrowed and returned. Only a null entry
            // leads to a server request.
            if (imanSession.getCachedFactoryStub(factoryName) != null)
                return (ObjectReference)
                    ICCTChangeTypeFactoryHelper.narrow(imanSession,
                    imanSession.getCachedFactoryStub(factoryName));

            //  otherwise, we must ask the corba server for it
            ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();
            
            // The reference is returned through factoryHolder.value.
            icctSession.getFactory(factoryName, factoryHolder);

            // The stub is narrowed before caching, so the session cache stores the typed
            // ChangeType factory stub that is also returned.
            ICCTChangeTypeFactory icctChangeTypeFactory =
                ICCTChangeTypeFactoryHelper.narrow(factoryHolder.value);
            //  cache & return the stub
            imanSession.cacheFactoryStub(factoryName,
                icctChangeTypeFactory);

            return (ObjectReference)icctChangeTypeFactory;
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
        String uid) throws java.lang.Exception {
        IMANSession imanSession = getIMANSession();
        //  if we have already cached the stub, return it
        if (imanSession.getCachedComponentStub(uid) != null)
            return (ObjectReference)ICCTChangeTypeHelper.narrow(imanSession,
                imanSession.getCachedComponentStub(uid));


        //  otherwise, we must ask the corba server for it
        ICCTChangeTypeHolder componentHolder = new ICCTChangeTypeHolder();
        ((ICCTChangeTypeFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),
            componentHolder);

        // Stored under its uid string, so any later lookup of this uid is served from the session
        // cache.
        ICCTChangeType comp = componentHolder.value;
        //  cache & return the stub
        imanSession.cacheComponentStub(uid, comp);
        return (ObjectReference)comp;
    }


	/**
	 * Fetches all the uids in one server call. The batch path skips the session cache entirely.
	 */
	protected java.util.Vector getComponentStubs(ObjectReference factoryStub, String[] uids)
		throws Exception
	{
		    ICCTChangeTypeSeq_tHolder comHolder = new ICCTChangeTypeSeq_tHolder();
			((ICCTChangeTypeFactory)factoryStub).getComponents(
							SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), comHolder);

			// The result size and order follow the server's reply, not the uids array.
			java.util.Vector comps = new java.util.Vector(comHolder.value.length);

			for (int ii=0; ii<comHolder.value.length; ii++) {
					comps.addElement(comHolder.value[ii]);
			}
			return comps;
	}

}
