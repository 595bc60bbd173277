package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTBOMLine;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMLineFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMLineHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMLineHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMLineSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * This class is a type factory for BOM lines. Factory and component stubs
 * are cached in the IMANSession.
 */

public class IMANComponentBOMLineTypeFactory extends IMANComponentTypeFactory {
	/**
	 * Requests the specific sub class of ICCTFactoryStub for this component type.
	 * 
	 * @param session the ICCTSession used to getFactory( componentTypeName )
	 */
	protected ObjectReference getFactoryStub( ICCTSession session )
		throws Exception
	{
		IMANSession imanSession = getIMANSession();
		// Factory stubs are cached in the session under factoryName. A cached stub is returned
		// without asking the server.
		if ( imanSession.getCachedFactoryStub(factoryName) != null) {
			return ICCTBOMLineFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));
		}
		ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();
		session.getFactory( factoryName, factoryHolder );
		ICCTBOMLineFactory fs = ICCTBOMLineFactoryHelper.narrow( factoryHolder.value );
		// Caching after the first fetch lets later calls in this session skip the server round
		// trip.
		imanSession.cacheFactoryStub( factoryName, fs);
		
		return fs;
	}

	/**
	 * Requests the specific sub class of ICCTComponentStub for this component type.
	 * 
	 * @param factoryStub the factory stub of this component type
	 * @param componentUID the UID of the specific object
	 */
	protected ObjectReference getComponentStub( ObjectReference factoryStub, String componentUID )
		throws Exception
	{
		IMANSession imanSession = getIMANSession();
		// Component stubs are cached by UID string alone. A cached entry is returned without a
		// server call.
		if ( imanSession.getCachedComponentStub(componentUID) != null) {
			return ICCTBOMLineHelper.narrow(imanSession, imanSession.getCachedComponentStub(componentUID));
		}
		ICCTBOMLineHolder oh = new ICCTBOMLineHolder();
		ICCTBOMLineFactory fs = (ICCTBOMLineFactory)factoryStub;
		fs.getComponent( componentUID.getBytes(getIMANSession()
						  .getServerEncodingName()), oh );
		ICCTBOMLine cs = oh.value;
		// The fetched stub is cached under its UID for later getComponentStub calls.
		imanSession.cacheComponentStub( componentUID, cs );
		return cs;
	}

	/**
	 * Requests the list of specific sub classes of ICCTComponentStub for this component type.
	 * 
	 * @param factoryStub the factory stub of this component type
	 * @param componentType number of stubs to return when sourceUids is null
	 * @param sourceUids array of the UIDs of objects desired
	 */
	protected Vector getComponentStubs( ObjectReference factoryStub, int componentType, String[] sourceUids )
		throws Exception
	{
		// This batch path neither reads nor fills the session stub cache. With null sourceUids,
		// componentType is the count of stubs copied.
		int componentCount = (sourceUids != null) ? sourceUids.length : componentType;
		ICCTBOMLineSeq_tHolder h = new ICCTBOMLineSeq_tHolder();
		ICCTBOMLineFactory fs = (ICCTBOMLineFactory)factoryStub;
                fs.getComponents( SequenceHelper.toByteSequenceArray(sourceUids,
                                               getIMANSession().getServerEncodingName()), h );
		// The server must return at least componentCount stubs, or the loop runs past the end of
		// h.value.
		Vector v = new Vector( h.value.length );
		
		for ( int i = 0; i < componentCount; i++ )
			v.addElement( h.value[i] );

		return v;
	}

	
	
}
