/*
 * Provides remote stubs for PS connection revision components, extending the item revision type
 * factory. Factory stubs are reused from the session cache under factoryName, and component stubs
 * under their uuid. A cache miss triggers a server call, and its result is cached for the next
 * lookup. getComponentStubs serves batch requests with a single getComponents call and does not
 * touch the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionRev;
import com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionRevFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionRevFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionRevHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionRevHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionRevSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Type factory for PS connection revision components. Factory and component
 * stubs are cached in the session.
 */

public class IMANComponentPSConnectionRevTypeFactory extends IMANComponentItemRevisionTypeFactory
{

/**
 * This method gets the factory stub for the component type.
 *
 */
protected ObjectReference getFactoryStub(ICCTSession sessionMgr) throws Exception
{
	// The holder matters only on a cache miss, when the session manager fills it.
	ObjectReferenceHolder       stubHolder                    = new ObjectReferenceHolder();
     
     // Get the latest session
     IMANSession session = getIMANSession();
     
     // A non-null cached stub is narrowed with the session and returned without calling the
     // server.
     if(session.getCachedFactoryStub(factoryName) != null)
     {
     	return ICCTPSConnectionRevFactoryHelper.narrow(session,session.getCachedFactoryStub(factoryName));		
     }
     else
     {
		sessionMgr.getFactory(factoryName, stubHolder);
		 // The raw reference is narrowed to the PS connection revision factory type before
		 // caching, so later callers receive the typed stub.
		 ICCTPSConnectionRevFactory theFactory=ICCTPSConnectionRevFactoryHelper.narrow(stubHolder.value);
		 
		 session.cacheFactoryStub(factoryName,theFactory);
		 return theFactory;
     }					
}

/**
 * This method gets the component stub for the component.
 *
 */
protected ObjectReference getComponentStub(ObjectReference factoryStub, String uuid) throws Exception
{
	ICCTPSConnectionRevHolder  componentStubHolder = new ICCTPSConnectionRevHolder();	
     // Get the latest session	
     IMANSession session = getIMANSession();
     
     // Each uuid is cached separately; looking up the same uuid twice calls the server only the
     // first time.
     if(session.getCachedComponentStub(uuid) != null)
     {
     	return ICCTPSConnectionRevHelper.narrow(session,session.getCachedComponentStub(uuid));		
     }
     else
     {
		((ICCTPSConnectionRevFactory)factoryStub).getComponent(uuid.getBytes(getIMANSession().getServerEncodingName()), componentStubHolder);
		 // The holder value is cached and returned as the factory delivered it.
		 ICCTPSConnectionRev theComponentStub=componentStubHolder.value;
		 
		 session.cacheComponentStub(uuid,theComponentStub);
		 return theComponentStub;
     }					
}

/**
 * This method gets the component stubs for the components.
 *
 */
@SuppressWarnings("unchecked")
protected Vector getComponentStubs(ObjectReference factoryStub, String[] uuids) throws Exception
{
	// Batch requests encode every uuid in the server encoding through SequenceHelper and read all
	// stubs back from this holder.
	ICCTPSConnectionRevSeq_tHolder         componentStubsHolder = new ICCTPSConnectionRevSeq_tHolder();
     
	((ICCTPSConnectionRevFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uuids, getIMANSession().getServerEncodingName()), componentStubsHolder);
     
     ICCTPSConnectionRev [] stubsArray = componentStubsHolder.value;
     
     Vector stubList = new Vector(stubsArray.length);
     
     // The Vector keeps the order of the server's array; a zero-length array yields an empty
     // Vector.
     for(int i=0; i<stubsArray.length; i++)
     {
     	stubList.addElement(stubsArray[i]);
     }
     
     return stubList;
}

}
