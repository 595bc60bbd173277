package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTStorageMedia;
import com.velnerix.iman.kernel.icctstubs.ICCTStorageMediaFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTStorageMediaFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTStorageMediaHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTStorageMediaHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTStorageMediaSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Factory-pattern class for creating and obtaining components of type "StorageMedia"
 * from a remote IMAN server.
 *
 */
public class IMANComponentStorageMediaTypeFactory extends IMANComponentTypeFactory
{
	
	
	/**
	 * Factory stubs are cached on the session under factoryName, so only the first call asks the
	 * session stub. Cached references are narrowed again against the session.
	 */
	protected ObjectReference getFactoryStub(ICCTSession sessionStub) throws Exception
	{
		//-- check the cache
		IMANSession iSession = getIMANSession();
		if( iSession.getCachedFactoryStub(factoryName) != null ){
			//--- cached stub is an ObjectReference for the StorageMedia factory.
			return ICCTStorageMediaFactoryHelper.narrow(iSession, iSession.getCachedFactoryStub(factoryName));
		}
		ObjectReferenceHolder objectStubHolder = new ObjectReferenceHolder();
		sessionStub.getFactory( factoryName, objectStubHolder );
		//--- returned stub is an ObjectReference for the StorageMedia factory.
		ICCTStorageMediaFactory stub = ICCTStorageMediaFactoryHelper.narrow(objectStubHolder.value);
		//--- go to cache the stub for this factory
		iSession.cacheFactoryStub(factoryName, stub);
		return stub;
	}

	protected ObjectReference getComponentStub(ObjectReference factoryStub, String objectUid ) throws Exception
	{
		//--- check the cache
		IMANSession iSession = getIMANSession();
		// Component stubs are cached on the session by object uid. The uid is sent to the server
		// in the server encoding.
		if( iSession.getCachedComponentStub(objectUid) != null ){
			//--- cached stub is an ObjectReference for the StorageMedia.
			return ICCTStorageMediaHelper.narrow(iSession, iSession.getCachedComponentStub(objectUid));
		}

		ICCTStorageMedia stub = null;
		ICCTStorageMediaHolder objectStubHolder = new ICCTStorageMediaHolder();
		((ICCTStorageMediaFactory)factoryStub).getComponent(objectUid.getBytes(getIMANSession().getServerEncodingName()), objectStubHolder);
		stub = objectStubHolder.value;
		iSession.cacheComponentStub(objectUid, stub);
		return stub;
	}
	
	/**
	 * This skips the stub cache and fetches every uid in one server call. The Vector keeps the
	 * server's order, and an empty reply gives an empty Vector.
	 */
	protected Vector getComponentStubs(ObjectReference factoryStub, String[] objectUids) throws Exception
	{
		ICCTStorageMediaSeq_tHolder sequenceHolder = new ICCTStorageMediaSeq_tHolder();
		((ICCTStorageMediaFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(objectUids, getIMANSession().getServerEncodingName()), sequenceHolder);
		Vector result = new Vector(sequenceHolder.value.length);
		for(int i=0; i<sequenceHolder.value.length; i++ ){
			result.addElement(sequenceHolder.value[i]);
		}
		return result;
	}
}
