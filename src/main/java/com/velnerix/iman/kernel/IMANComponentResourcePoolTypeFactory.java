/*
 * Fetches remote ResourcePool stubs for a session. getFactoryStub resolves the named factory, and
 * getComponentStub and getComponentStubs use it to get stubs for one UID or for several. The
 * factory stub and each single component stub are cached in the IMANSession, keyed by factory name
 * and by component UID, so a repeat request only narrows the cached reference again. The batch
 * lookup always calls the server and leaves the cache untouched.
 */
package com.velnerix.iman.kernel;

public class IMANComponentResourcePoolTypeFactory
										  extends IMANComponentTypeFactory
{
	protected com.velnerix.iman.kernel.icctstubs.ObjectReference getFactoryStub( com.velnerix.iman.kernel.icctstubs.ICCTSession sessionStub ) throws Exception
	{
		IMANSession session = getIMANSession();
		// On a hit the cached reference is narrowed with the session, unlike the fresh holder
		// value narrowed below.
		if( session.getCachedFactoryStub( factoryName ) != null )
			return com.velnerix.iman.kernel.icctstubs.ICCTResourcePoolFactoryHelper.narrow( session, session.getCachedFactoryStub( factoryName ) );

		com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder factoryStubHolder = new com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder();
		// The holder is an out-parameter filled by the session stub. Caching the narrowed factory
		// afterwards makes the next call with this factoryName return early.
		sessionStub.getFactory( factoryName, factoryStubHolder );
		com.velnerix.iman.kernel.icctstubs.ICCTResourcePoolFactory factoryStub = com.velnerix.iman.kernel.icctstubs.ICCTResourcePoolFactoryHelper.narrow( factoryStubHolder.value );
		session.cacheFactoryStub( factoryName, factoryStub );
		return factoryStub;
	}

	protected com.velnerix.iman.kernel.icctstubs.ObjectReference getComponentStub ( com.velnerix.iman.kernel.icctstubs.ObjectReference factoryStub, String componentUid ) throws Exception
	{
		IMANSession session = getIMANSession();
		if( session.getCachedComponentStub( componentUid ) != null )
			return com.velnerix.iman.kernel.icctstubs.ICCTResourcePoolHelper.narrow( session, session.getCachedComponentStub( componentUid ) );

  		com.velnerix.iman.kernel.icctstubs.ICCTResourcePoolHolder  componentStubHolder	=  new com.velnerix.iman.kernel.icctstubs.ICCTResourcePoolHolder();
		// Any other factory type here raises ClassCastException, which propagates through the
		// throws clause before anything is cached.
		com.velnerix.iman.kernel.icctstubs.ICCTResourcePoolFactory  requestObjectFactoryStub	= ( com.velnerix.iman.kernel.icctstubs.ICCTResourcePoolFactory )(factoryStub);
		// The UID string is turned into bytes using the server encoding name from the session, not
		// the JVM default.
		requestObjectFactoryStub.getComponent( componentUid.getBytes (getIMANSession().getServerEncodingName()), componentStubHolder );
		com.velnerix.iman.kernel.icctstubs.ICCTResourcePool componentStub = componentStubHolder.value;
		session.cacheComponentStub( componentUid, componentStub );
		return componentStub;
	}

	protected java.util.Vector getComponentStubs( com.velnerix.iman.kernel.icctstubs.ObjectReference factoryStub, String componentUids[] ) throws Exception
	{
		com.velnerix.iman.kernel.icctstubs.ICCTResourcePoolSeq_tHolder  componentStubsHolder	=  new com.velnerix.iman.kernel.icctstubs.ICCTResourcePoolSeq_tHolder();
		com.velnerix.iman.kernel.icctstubs.ICCTResourcePoolFactory  requestObjectFactoryStub	= ( com.velnerix.iman.kernel.icctstubs.ICCTResourcePoolFactory )(factoryStub);
		requestObjectFactoryStub.getComponents( SequenceHelper.toByteSequenceArray( componentUids, getIMANSession().getServerEncodingName()), componentStubsHolder );
		// Stubs are copied in server order; a zero-length reply yields an empty Vector.
		java.util.Vector vector = new java.util.Vector( componentStubsHolder.value.length );
		for( int i = 0; i < componentStubsHolder.value.length; i++ )
			vector.addElement( componentStubsHolder.value[ i ] );
		return vector;
	}

}
