/*
 * Resolves remote structure context stubs for a session: the factory stub is fetched by
 * factoryName and cached, then used to fetch component stubs by UID. Single lookups go through the
 * session's caches, so a repeated factory name or UID reuses the stored stub, narrowed again
 * against the session. Batch lookups always call the server. The object returned by getFactoryStub
 * must be the one passed in as factoryObject, because the other two methods cast it to the
 * structure context factory type.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureContext;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureContextFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureContextFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureContextHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureContextHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureContextSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentStructureContextTypeFactory
	extends IMANComponentTypeFactory{

	/**
	 * On a cache miss the factory is requested from the session stub by name, narrowed, and
	 * stored, so later calls skip the server round trip.
	 */
	protected ObjectReference getFactoryStub(ICCTSession sessionStub)
	throws Exception{
		
		IMANSession imanSession = getIMANSession();

		//See if we have a copy in the session
		if( (imanSession.getCachedFactoryStub(factoryName)) != null ){


			return ICCTStructureContextFactoryHelper.narrow(
				imanSession,
				imanSession.getCachedFactoryStub(factoryName) );

		}else{

			ObjectReferenceHolder componentFactory = new ObjectReferenceHolder();
			sessionStub.getFactory( factoryName, componentFactory );
			
			ICCTStructureContextFactory fac = ICCTStructureContextFactoryHelper.narrow(componentFactory.value);

			imanSession.cacheFactoryStub(factoryName, fac);
			
			return fac;

		}

	}

	/**
	 * The UID is encoded with the server encoding before the request, while the cache is keyed by
	 * the UID string alone.
	 */
	protected ObjectReference getComponentStub(ObjectReference factoryObject, String objectUID)
	throws Exception{

		IMANSession imanSession = getIMANSession();

		//See if we have a copy in the session
		if( (imanSession.getCachedComponentStub(objectUID)) != null ){

			return ICCTStructureContextHelper.narrow(
				imanSession,
				imanSession.getCachedComponentStub(objectUID) );

		}else{
			
			ICCTStructureContextHolder objectHolder = new ICCTStructureContextHolder();

			((ICCTStructureContextFactory)(factoryObject)).getComponent(
				objectUID.getBytes(getIMANSession().getServerEncodingName()),
				objectHolder);
		
			ICCTStructureContext componentStub = objectHolder.value;

			imanSession.cacheComponentStub(objectUID, componentStub);

			return componentStub;

		}

	}

	/**
	 * The batch path neither reads nor fills the component cache, and the Vector holds the stubs
	 * in the order the server returns them.
	 */
	protected Vector getComponentStubs(ObjectReference factoryObject, String[] objectUIDs)
	throws Exception {

		ICCTStructureContextSeq_tHolder components = new ICCTStructureContextSeq_tHolder();
		((ICCTStructureContextFactory)(factoryObject)).getComponents(
			SequenceHelper.toByteSequenceArray(objectUIDs, getIMANSession().getServerEncodingName()),
			components);

		Vector vectorTemp = new Vector(components.value.length);
		for(int i = 0; i < components.value.length; i++){
			vectorTemp.addElement(components.value[i]);
		}

		return vectorTemp;

	}


}
