/*
 * Supplies variant-option stubs to the component type framework. The factory stub, looked up by
 * factoryName, and single component stubs, looked up by tag, are cached in the IMANSession. A
 * repeated lookup narrows the cached object instead of making a remote call. Batch lookups fetch
 * many component stubs in one remote call and do not cache them.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOption;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOptionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOptionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOptionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOptionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOptionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentVariantOptionTypeFactory extends IMANComponentTypeFactory {
	
	
	
	
	
	/**
	 * On a cache hit the cached factory is narrowed with the session. On a miss the session stub
	 * fills a holder, the result is narrowed and cached under factoryName, and later calls for the
	 * same name take the cached path.
	 */
	protected ObjectReference getFactoryStub(ICCTSession sessionStub) throws Exception {
		
		IMANSession tmpIMANSession = getIMANSession();
		
		if(tmpIMANSession.getCachedFactoryStub(factoryName) != null) {
			return ICCTVariantOptionFactoryHelper.narrow(tmpIMANSession, tmpIMANSession.getCachedFactoryStub(factoryName));
		}
		else {
			ObjectReferenceHolder iccFactoryHolder = new ObjectReferenceHolder();
			sessionStub.getFactory(factoryName, iccFactoryHolder);
			ICCTVariantOptionFactory tmpFactory = ICCTVariantOptionFactoryHelper.narrow(iccFactoryHolder.value);
			tmpIMANSession.cacheFactoryStub(factoryName, tmpFactory);
			return tmpFactory;
		}
	}
	
	
	
	
	/**
	 * Works the same way as getFactoryStub but is keyed by the component tag, which is encoded in
	 * the server encoding before the factory's getComponent call.
	 */
	protected ObjectReference getComponentStub(ObjectReference factoryStub, String tag) throws Exception {
		
		IMANSession tmpIMANSession = getIMANSession();
		
		if(tmpIMANSession.getCachedComponentStub(tag) != null) {
			return ICCTVariantOptionHelper.narrow(tmpIMANSession, tmpIMANSession.getCachedComponentStub(tag));
		}
		else {
			ICCTVariantOptionHolder iccComponentHolder = new ICCTVariantOptionHolder();
			((ICCTVariantOptionFactory)factoryStub).getComponent(tag.getBytes(getIMANSession().getServerEncodingName()), iccComponentHolder);
			ICCTVariantOption tmpComponentType = iccComponentHolder.value;
			tmpIMANSession.cacheComponentStub(tag, tmpComponentType);
			return tmpComponentType;
		}
	}
	
	
	
	
	
	
	/**
	 * All tags are encoded in one array and sent in a single getComponents call. Each returned
	 * stub is copied into a Vector in the order the server returns them, and nothing is put into
	 * the session cache.
	 */
	protected Vector getComponentStubs(ObjectReference factoryStub, String tags[]) throws Exception {
		
		
		ICCTVariantOptionSeq_tHolder iccInputFactoryStubHolder = null;
		ICCTVariantOptionFactory varOptFactory = null;
		
		iccInputFactoryStubHolder = new ICCTVariantOptionSeq_tHolder();
		varOptFactory = (ICCTVariantOptionFactory)factoryStub;
		
		varOptFactory.getComponents(
				SequenceHelper.toByteSequenceArray(tags, getIMANSession().getServerEncodingName())
				,iccInputFactoryStubHolder);
		
		Vector vctComponents = new Vector(iccInputFactoryStubHolder.value.length);
		for(int ii = 0; ii < iccInputFactoryStubHolder.value.length; ii++){
			vctComponents.addElement(iccInputFactoryStubHolder.value[ii]);
		}
		
		return vctComponents;
	}
}
