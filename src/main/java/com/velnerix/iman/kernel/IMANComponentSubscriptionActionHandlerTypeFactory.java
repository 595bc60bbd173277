/*
 * Resolves remote stubs for subscription action handlers: first a factory stub from the ICCT
 * session, then one or many components from that factory. Single factory and component lookups
 * check the IMANSession cache first, keyed by factory name or component name, and store what they
 * fetch so later calls reuse it. Component names are sent as bytes in the server's encoding. Batch
 * lookups neither read nor fill the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTSubscriptionActionHandler;
import com.velnerix.iman.kernel.icctstubs.ICCTSubscriptionActionHandlerFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSubscriptionActionHandlerFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSubscriptionActionHandlerHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSubscriptionActionHandlerHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSubscriptionActionHandlerSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
* Base class for IMANComponentSubscriptionActionHandlerType factories
**/
public class IMANComponentSubscriptionActionHandlerTypeFactory
	extends IMANComponentTypeFactory {

	/**
	 * On a cache hit the cached stub is narrowed against the session and returned; on a miss it is
	 * fetched, narrowed and cached under factoryName.
	 */
	protected com.velnerix.iman.kernel.icctstubs.ObjectReference getFactoryStub(ICCTSession icctSession)
		throws Exception {
		com.velnerix.iman.kernel.icctstubs.ICCTSubscriptionActionHandlerFactory icctFactory;

		IMANSession imanSession = getIMANSession();

		// FIXME synchronize when multithreaded
		if (imanSession.getCachedFactoryStub(factoryName) != null) {
			return ICCTSubscriptionActionHandlerFactoryHelper.narrow(
				imanSession,
				imanSession.getCachedFactoryStub(factoryName));
		}

		ObjectReferenceHolder objectRefHolder = new ObjectReferenceHolder();
		// getFactory writes its result into the holder instead of returning it.
		icctSession.getFactory(factoryName, objectRefHolder);
		icctFactory = ICCTSubscriptionActionHandlerFactoryHelper.narrow(objectRefHolder.value);
		imanSession.cacheFactoryStub(factoryName, icctFactory);
		return icctFactory;
	}

	protected com.velnerix.iman.kernel.icctstubs.ObjectReference getComponentStub(
		com.velnerix.iman.kernel.icctstubs.ObjectReference factoryStub,
		String componentPName)
			throws Exception {
		ICCTSubscriptionActionHandler icctComp;

		IMANSession imanSession = getIMANSession();

		// FIXME synchronize when multithreaded
		if (imanSession.getCachedComponentStub(componentPName) != null) {
			return ICCTSubscriptionActionHandlerHelper.narrow(
				imanSession,
			       imanSession.getCachedComponentStub(componentPName));
		}

		ICCTSubscriptionActionHandlerHolder icctSAH = new ICCTSubscriptionActionHandlerHolder();
		byte icctSAHActualName[] = null;
		ICCTSubscriptionActionHandlerFactory icctFactory;
		// The cast assumes factoryStub is a subscription action handler factory, as returned by
		// getFactoryStub; any other stub type throws ClassCastException.
		icctFactory = (ICCTSubscriptionActionHandlerFactory) factoryStub;
		// getBytes throws UnsupportedEncodingException if the server encoding name is unknown, and
		// it propagates to the caller.
		icctFactory.getComponent(componentPName.getBytes(
							 getIMANSession().getServerEncodingName()),
					 icctSAH);
		icctComp = icctSAH.value;
		// The cache key is the component name alone, not paired with the factory.
		imanSession.cacheComponentStub(componentPName, icctComp);
		return icctComp;
	}

	/**
	 * Sends all names in one getComponents call and copies the returned array into a Vector in the
	 * order received.
	 */
	protected Vector getComponentStubs(com.velnerix.iman.kernel.icctstubs.ObjectReference factoryStub, 
                                           String[] pnames)
		throws Exception {
		Vector v;
		ICCTSubscriptionActionHandlerSeq_tHolder sahSeqHolder;

		sahSeqHolder = new ICCTSubscriptionActionHandlerSeq_tHolder();

		((ICCTSubscriptionActionHandlerFactory) factoryStub).getComponents(SequenceHelper.toByteSequenceArray(pnames, getIMANSession().getServerEncodingName()), sahSeqHolder);

		// Sizing the Vector to the array length avoids regrowth while copying.
		v = new Vector(sahSeqHolder.value.length);
		for (int k=0; k < sahSeqHolder.value.length; k++)
			v.addElement(sahSeqHolder.value[k]);
		return v;
	}

}
