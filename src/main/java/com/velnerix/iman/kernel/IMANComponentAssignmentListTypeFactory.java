/*
 * Provides assignment-list stubs to the generic type factory. The factory stub and each component
 * stub are cached in the IMANSession under the factory name or component UID, so later lookups
 * skip the server. getComponentStubs fetches a batch in one call and neither reads nor fills that
 * cache. Helper narrow calls turn generic object references into assignment-list interfaces.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAssignmentListFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAssignmentListHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAssignmentListSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

public class IMANComponentAssignmentListTypeFactory extends IMANComponentTypeFactory{

	protected ObjectReference getFactoryStub(ICCTSession session) throws Exception {

		IMANSession ses = getIMANSession();
		
		// A cached factory is narrowed again with the session before being returned.
		if(ses.getCachedFactoryStub(factoryName) != null)
		{
			return com.velnerix.iman.kernel.icctstubs.ICCTAssignmentListFactoryHelper.narrow(ses , ses.getCachedFactoryStub( factoryName ) );
		}

		ObjectReferenceHolder errHolder = new ObjectReferenceHolder();
		// On a cache miss the session stub fills the holder with the factory named factoryName;
		// the narrowed result is cached for later calls.
		session.getFactory(factoryName, errHolder);
		com.velnerix.iman.kernel.icctstubs.ICCTAssignmentListFactory objFactory =
			com.velnerix.iman.kernel.icctstubs.ICCTAssignmentListFactoryHelper.narrow(errHolder.value);

		ses.cacheFactoryStub(factoryName, objFactory);
		return objFactory;
	}


	protected ObjectReference getComponentStub( ObjectReference factoryStub, String componentUid) throws Exception {
		IMANSession ses = getIMANSession();
		
		// A cached component stub is returned narrowed, without a server request.
		if(ses.getCachedComponentStub(componentUid) != null)
		{
			return com.velnerix.iman.kernel.icctstubs.ICCTAssignmentListHelper.narrow(ses , ses.getCachedComponentStub( componentUid ) );
		}
		ICCTAssignmentListHolder newObjectHolder = new ICCTAssignmentListHolder();

		byte[] rawUid=null;
		// The UID is encoded in the server encoding before being passed to the factory.
		rawUid = componentUid.getBytes(getIMANSession().getServerEncodingName());
		( ( ICCTAssignmentListFactory ) factoryStub ).getComponent( rawUid, newObjectHolder );
		com.velnerix.iman.kernel.icctstubs.ICCTAssignmentList newObject = newObjectHolder.value;

		ses.cacheComponentStub(componentUid, newObject);
		return newObject;
	}


	protected java.util.Vector getComponentStubs( ObjectReference factoryStub, String []uids) throws Exception{

		ICCTAssignmentListSeq_tHolder newObjectHolder = new ICCTAssignmentListSeq_tHolder();
		( (com.velnerix.iman.kernel.icctstubs.ICCTAssignmentListFactory)factoryStub).getComponents(
			SequenceHelper.toByteSequenceArray( uids, getIMANSession().getServerEncodingName()), newObjectHolder );

		// The vector keeps the server's order of stubs, one element for each stub returned.
		java.util.Vector result = new java.util.Vector( newObjectHolder.value.length);
		for ( int i=0; i < newObjectHolder.value.length; i++ )
		{
			result.addElement( newObjectHolder.value[i]);
		}

		return result;
	}

}
