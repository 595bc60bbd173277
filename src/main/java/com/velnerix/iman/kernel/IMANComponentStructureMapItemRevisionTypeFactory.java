/*
 * Resolves remote structure map item revision stubs in two levels. The factory stub is fetched
 * once per factoryName and cached in the session, and single component stubs are then fetched by
 * UID and cached under that UID. Batch lookups go straight to the factory without touching the
 * cache. The factoryObject passed to the component methods must be the structure map revision
 * factory returned by getFactoryStub, because both methods cast it to that type.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItemRevisionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItemRevisionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItemRevisionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * iman class for the StructureMapItemRevision factory.
 */

public class IMANComponentStructureMapItemRevisionTypeFactory
	extends IMANComponentCAEItemRevisionTypeFactory{

		protected ObjectReference getFactoryStub(ICCTSession sessionStub)
		throws Exception{

			IMANSession imanSession = getIMANSession();

			//See if we have a copy in the session
			if( (imanSession.getCachedFactoryStub(factoryName)) != null ){


				// On every hit the cached entry is narrowed again with the session rather than
				// returned as stored.
				return ICCTStructureMapItemRevisionFactoryHelper.narrow(
					imanSession,
					imanSession.getCachedFactoryStub(factoryName) );

			}else{

				ObjectReferenceHolder componentFactory = new ObjectReferenceHolder();
				sessionStub.getFactory( factoryName, componentFactory );

				ICCTStructureMapItemRevisionFactory fac =
					ICCTStructureMapItemRevisionFactoryHelper.narrow(componentFactory.value);

				imanSession.cacheFactoryStub(factoryName, fac);

				return fac;

			}

		}

		protected ObjectReference getComponentStub(ObjectReference factoryObject, String objectUID)
		throws Exception{

			IMANSession imanSession = getIMANSession();

			//See if we have a copy in the session
			if( (imanSession.getCachedComponentStub(objectUID)) != null ){

				return ICCTStructureMapItemRevisionHelper.narrow(
					imanSession,
					imanSession.getCachedComponentStub(objectUID) );

			}else{

				// The factory fills the holder, and the resulting stub is cached before return so
				// the next call for this UID skips the server.
				ICCTStructureMapItemRevisionHolder objectHolder = new ICCTStructureMapItemRevisionHolder();

				((ICCTStructureMapItemRevisionFactory)(factoryObject)).getComponent(
					objectUID.getBytes(getIMANSession().getServerEncodingName()),
					objectHolder);

				ICCTStructureMapItemRevision componentStub = objectHolder.value;

				imanSession.cacheComponentStub(objectUID, componentStub);

				return componentStub;

			}

		}

		protected Vector getComponentStubs(ObjectReference factoryObject, String[] objectUIDs)
		throws Exception {

			ICCTStructureMapItemRevisionSeq_tHolder components = new ICCTStructureMapItemRevisionSeq_tHolder();
			((ICCTStructureMapItemRevisionFactory)(factoryObject)).getComponents(
				SequenceHelper.toByteSequenceArray(objectUIDs, getIMANSession().getServerEncodingName()),
				components);

			// Capacity is preset to the server's result count, and the elements keep the server's
			// order.
			Vector vectorTemp = new Vector(components.value.length);
			for(int i = 0; i < components.value.length; i++){
				vectorTemp.addElement(components.value[i]);
			}

			return vectorTemp;

		}
	}
