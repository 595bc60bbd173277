/*
 * Supplies remote stubs for occurrence type components to the generic type factory. getFactoryStub
 * and getComponentStub first consult the session's stub caches, keyed by factory name and by uuid.
 * Only on a miss do they call the server and store the result. getComponentStubs fetches in one
 * batch and neither reads nor writes the cache. Stubs taken from the cache are narrowed against
 * the session before they are returned.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTOccType;
import com.velnerix.iman.kernel.icctstubs.ICCTOccTypeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTOccTypeFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTOccTypeHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTOccTypeHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTOccTypeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Type factory for occurrence type components. Factory and component
 * stubs are cached in the session.
 */

public class IMANComponentOccTypeTypeFactory extends IMANComponentTypeFactory
{		
public IMANComponentOccTypeTypeFactory()
{}

/**
 * This method gets the factory stub for the component type.
 *
 */
protected ObjectReference getFactoryStub(ICCTSession sessionMgr) throws Exception
{
	ObjectReferenceHolder       stubHolder                    = new ObjectReferenceHolder();
     
     // Get the latest session
     IMANSession session = getIMANSession();
     
     // A cached entry takes precedence, so the session manager is asked for this factory only
     // while the cache has no entry for factoryName.
     if(session.getCachedFactoryStub(factoryName) != null)
     {
     	return ICCTOccTypeFactoryHelper.narrow(session,session.getCachedFactoryStub(factoryName));		
     }
     else
     {
		// The server fills stubHolder, and its value is narrowed to the occurrence type factory
		// before caching, so later cache hits hold the typed stub.
		sessionMgr.getFactory(factoryName, stubHolder);
		 ICCTOccTypeFactory theFactory=ICCTOccTypeFactoryHelper.narrow(stubHolder.value);
		 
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
	ICCTOccTypeHolder  componentStubHolder = new ICCTOccTypeHolder();	
     // Get the latest session	
     IMANSession session = getIMANSession();
     
     // Component stubs are cached under the uuid alone; on a miss, the factory is asked for the
     // component using the uuid encoded in the server encoding.
     if(session.getCachedComponentStub(uuid) != null)
     {
     	return ICCTOccTypeHelper.narrow(session,session.getCachedComponentStub(uuid));		
     }
     else
     {
		((ICCTOccTypeFactory)factoryStub).getComponent(uuid.getBytes(getIMANSession().getServerEncodingName()), componentStubHolder);
		 ICCTOccType theComponentStub=componentStubHolder.value;
		 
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
	// Unlike getComponentStub, the batch path skips the cache, so each call goes to the server.
	ICCTOccTypeSeq_tHolder  componentStubsHolder = new ICCTOccTypeSeq_tHolder();
     
	((ICCTOccTypeFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uuids, getIMANSession().getServerEncodingName()), componentStubsHolder);
     
     ICCTOccType [] stubsArray = componentStubsHolder.value;
     
     // The stubs are copied in the order the server returned them; an empty result gives an empty
     // Vector.
     Vector stubList = new Vector(stubsArray.length);
     
     for(int i=0; i<stubsArray.length; i++)
     {
     	stubList.addElement(stubsArray[i]);
     }
     
     return stubList;
}

}
