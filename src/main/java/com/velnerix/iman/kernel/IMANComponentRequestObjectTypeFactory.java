/*
 * Fetches remote request-object stubs for a session. getFactoryStub resolves the named factory,
 * and getComponentStub and getComponentStubs use that factory to get stubs for one UID or for
 * several. Factory stubs and single-component stubs are kept in the IMANSession, keyed by factory
 * name and by component UID, so a repeat lookup skips the remote call and only narrows the cached
 * reference again. The batch method always calls the server and caches nothing.
 */
package com.velnerix.iman.kernel;

public class IMANComponentRequestObjectTypeFactory
										  extends IMANComponentTypeFactory
{
	protected com.velnerix.iman.kernel.icctstubs.ObjectReference getFactoryStub( com.velnerix.iman.kernel.icctstubs.ICCTSession sessionStub ) throws Exception
	{
		IMANSession session = getIMANSession();
		// A cache hit is narrowed together with the session, while a fresh reference below is
		// narrowed from the holder value alone.
		if( session.getCachedFactoryStub( factoryName ) != null )
			return com.velnerix.iman.kernel.icctstubs.ICCTRequestObjectFactoryHelper.narrow( session, session.getCachedFactoryStub( factoryName ) );

		com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder factoryStubHolder = new com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder();
		// The session stub fills the holder as an out-parameter. The narrowed result is cached
		// before it is returned, so later calls for the same factoryName take the branch above.
		sessionStub.getFactory( factoryName, factoryStubHolder );
		com.velnerix.iman.kernel.icctstubs.ICCTRequestObjectFactory factoryStub = com.velnerix.iman.kernel.icctstubs.ICCTRequestObjectFactoryHelper.narrow( factoryStubHolder.value );
		session.cacheFactoryStub( factoryName, factoryStub );
		return factoryStub;
	}

	protected com.velnerix.iman.kernel.icctstubs.ObjectReference getComponentStub ( com.velnerix.iman.kernel.icctstubs.ObjectReference factoryStub, String componentUid ) throws Exception
	{
		IMANSession session = getIMANSession();
		if( session.getCachedComponentStub( componentUid ) != null )
			return com.velnerix.iman.kernel.icctstubs.ICCTRequestObjectHelper.narrow( session, session.getCachedComponentStub( componentUid ) );

  		com.velnerix.iman.kernel.icctstubs.ICCTRequestObjectHolder  componentStubHolder	=  new com.velnerix.iman.kernel.icctstubs.ICCTRequestObjectHolder();
		// The cast throws ClassCastException if the caller passes a stub of another factory type;
		// that exception leaves through the throws clause and nothing is cached.
		com.velnerix.iman.kernel.icctstubs.ICCTRequestObjectFactory  requestObjectFactoryStub	= ( com.velnerix.iman.kernel.icctstubs.ICCTRequestObjectFactory )(factoryStub);
		// The UID is sent as bytes in the session's server encoding rather than the platform
		// default encoding.
		requestObjectFactoryStub.getComponent( componentUid.getBytes (getIMANSession().getServerEncodingName()), componentStubHolder );
		com.velnerix.iman.kernel.icctstubs.ICCTRequestObject componentStub = componentStubHolder.value;
		session.cacheComponentStub( componentUid, componentStub );
		return componentStub;
	}

	protected java.util.Vector getComponentStubs( com.velnerix.iman.kernel.icctstubs.ObjectReference factoryStub, String componentUids[] ) throws Exception
	{
		com.velnerix.iman.kernel.icctstubs.ICCTRequestObjectSeq_tHolder  componentStubsHolder	=  new com.velnerix.iman.kernel.icctstubs.ICCTRequestObjectSeq_tHolder();
		com.velnerix.iman.kernel.icctstubs.ICCTRequestObjectFactory  requestObjectFactoryStub	= ( com.velnerix.iman.kernel.icctstubs.ICCTRequestObjectFactory )(factoryStub);
		requestObjectFactoryStub.getComponents( SequenceHelper.toByteSequenceArray( componentUids, getIMANSession().getServerEncodingName()), componentStubsHolder );
		// The Vector keeps the server's order, and an empty result gives an empty Vector.
		java.util.Vector vector = new java.util.Vector( componentStubsHolder.value.length );
		for( int i = 0; i < componentStubsHolder.value.length; i++ )
			vector.addElement( componentStubsHolder.value[ i ] );
		return vector;
	}

}
