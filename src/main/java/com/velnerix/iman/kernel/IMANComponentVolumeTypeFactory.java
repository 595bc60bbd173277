package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTVolume;
import com.velnerix.iman.kernel.icctstubs.ICCTVolumeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTVolumeFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTVolumeHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTVolumeHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTVolumeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 *  The type factory for volume components.
 *
 */

public class IMANComponentVolumeTypeFactory extends IMANComponentTypeFactory {

	/**
	 * Returns the volume factory stub, cached on the IMANSession under factoryName. The session
	 * argument is used only on a cache miss; a cached stub is re-narrowed with the IMANSession
	 * instead.
	 */
	protected ObjectReference getFactoryStub(ICCTSession session) throws Exception {
		IMANSession imansession = getIMANSession();
		//  Lookup the factory from the session, if not cached
		if (imansession.getCachedFactoryStub(factoryName) != null) {
			//  Found a cached factory
			return ICCTVolumeFactoryHelper.narrow(imansession, imansession.getCachedFactoryStub(factoryName));
		} else {
			//  Didn't find a cached factory
			ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();
			//  Get the factory stub
			session.getFactory(factoryName, factoryHolder);
			//  Narrow the stub down to a known class
			ICCTVolumeFactory factory = ICCTVolumeFactoryHelper.narrow(factoryHolder.value);
			//  Cache the factory stub
			imansession.cacheFactoryStub(factoryName, factory);
			// The narrowed stub was cached first, so later calls for the same factoryName skip the
			// server lookup.
			return factory;
		}
	}

	/**
	 *  Gets a component stub from the factory
	 *
	 *@param  factory             the factory from which the stub will be
	 *      obtained
	 *@param  componentName       the component name
	 *@return                     a component type stub
	 *@exception  Exception       an error occured
	 */
	protected ObjectReference getComponentStub(ObjectReference factory, String componentName) throws Exception {
		// Component stubs are cached on the session keyed by componentName alone. A repeated name
		// reuses the first stub without asking the factory.
		IMANSession imansession = getIMANSession();
		//  Check for a cached stubs
		if (imansession.getCachedComponentStub(componentName) != null) {
			//  Found a cached stub. Narrow it and return
			return ICCTVolumeHelper.narrow(imansession, imansession.getCachedComponentStub(componentName));
		} else {
			//  Cached stub not found
			ICCTVolumeHolder typeStubHolder = new ICCTVolumeHolder();

			((ICCTVolumeFactory)factory).getComponent(componentName.getBytes(this.getIMANSession().getServerEncodingName()), typeStubHolder);
			ICCTVolume typeStub = typeStubHolder.value;
			//  Cache the stub and return it
			imansession.cacheComponentStub(componentName, typeStub);
			return typeStub;
		}
	}

	/**
	 *  Gets a set of component stubs from the factory
	 *
	 *@param  factory             the factory from which the stub will be
	 *      obtained
	 *@param  stubNames           the component names
	 *@return                     the component stubs
	 *@exception  Exception       an error occured
	 */
	protected Vector getComponentStubs(ObjectReference factory, String[] stubNames) throws Exception {
		// Unlike getComponentStub, this bypasses the session cache and always asks the factory.
		// The vector keeps the server's order, and an empty reply gives an empty vector.
		Vector returnVector = null;

		ICCTVolumeSeq_tHolder typeStubsHolder = new ICCTVolumeSeq_tHolder();

		((ICCTVolumeFactory)factory).getComponents(SequenceHelper.toByteSequenceArray(stubNames, this.getIMANSession().getServerEncodingName()), typeStubsHolder);

		returnVector = new Vector(typeStubsHolder.value.length);

		for (int i = 0; i < typeStubsHolder.value.length; i++) {
			returnVector.addElement(typeStubsHolder.value[i]);
		}

		return returnVector;
	}

}
//  IMANComponentVolumeTypeFactory
