/*
 * Supplies the remote factory and component stubs for GDE link types, and caches both on the
 * IMANSession. getFactoryStub returns the factory stub cached under factoryName, or else asks the
 * ICCTSession for it, narrows it and caches it. getComponentStub works the same way per uid, using
 * that factory stub, which the caller must obtain first. getComponentStubs fetches many stubs in
 * one call and does not use the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTGDELink;
import com.velnerix.iman.kernel.icctstubs.ICCTGDELinkFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTGDELinkFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTGDELinkHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTGDELinkHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTGDELinkSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/** A IMANComponentFactory is used to support the retrieval of IMANComponents
 *  as well as creating new IMANComponents. This class provides the 
 *  support for the GDELinkType related objects.
 */

public class IMANComponentGDELinkTypeFactory extends IMANComponentGDETypeFactory {    
    /**
     * 获取与IMANComponentGDELinkTypeFactory对应的远程代理对象
     * @param session 
     * @throws Exception 异常时抛出
     * @return 返回远程代理对象 
     */
	protected ObjectReference getFactoryStub( ICCTSession session )
	throws Exception  {
        IMANSession iSession = getIMANSession();
        // A cached stub is narrowed again against the session, so a repeat call skips the server
        // round trip.
        if (iSession.getCachedFactoryStub( factoryName )!= null)
            return ICCTGDELinkFactoryHelper.narrow( iSession, iSession.getCachedFactoryStub( factoryName) );
		ObjectReferenceHolder ref = new ObjectReferenceHolder();
   		// getFactory fills ref.value through the holder, and that reference is narrowed to the GDE
   		// link factory type before it is cached.
   		session.getFactory ( factoryName, ref);		
        ICCTGDELinkFactory factoryStub = ICCTGDELinkFactoryHelper.narrow( ref.value );   		
        iSession.cacheFactoryStub( factoryName, factoryStub ); 
   		return factoryStub;
	}    
    
    /**
     * 获取与IMANComponentGDELinkTypeFactory对应的远程对象的代理对象
     * @param factoryStub 
     * @param uid 
     * @throws Exception 异常时抛出
     * @return 返回远程对象的代理对象
     */    
    protected ObjectReference getComponentStub( ObjectReference factoryStub,
												String  uid )
	throws Exception  {     
        IMANSession iSession = getIMANSession();
        if (iSession.getCachedComponentStub( uid )!= null)
            return ICCTGDELinkHelper.narrow( iSession , iSession.getCachedComponentStub( uid ) );
 		ICCTGDELinkHolder icctHolder = new ICCTGDELinkHolder();       
        ICCTGDELink stub = null;
		((ICCTGDELinkFactory)factoryStub).getComponent( uid.getBytes(getIMANSession().getServerEncodingName()), icctHolder);
        stub = icctHolder.value;
        // Caching by uid means later lookups for the same uid return this stub without a server
        // call.
        iSession.cacheComponentStub( uid, stub );
		return stub;
	}

    /**
     * 获取与IMANComponentGDELinkTypeFactory对应的远程对象的代理对象列表
     * @param factoryStub 
     * @param uids 
     * @throws Exception 异常时抛出
     * @return 返回远程对象的代理对象列表
     */
    protected Vector getComponentStubs( ObjectReference factoryStub,
												String[]  uids )
	throws Exception  {
 		ICCTGDELinkSeq_tHolder icctHolder = new ICCTGDELinkSeq_tHolder();       
		((ICCTGDELinkFactory)factoryStub).getComponents( SequenceHelper.toByteSequenceArray( uids, getIMANSession().getServerEncodingName() ), icctHolder);
        Vector v = new Vector( icctHolder.value.length );
        // Stubs are added in the order the server returns them.
        for (int i = 0; i < icctHolder.value.length; i++)
            v.addElement( icctHolder.value[ i ] );        
		return v;
	}
}
