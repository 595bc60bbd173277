/*
 * Supplies the AM-tree-specific remote stubs that the generic component type factory needs: the
 * factory stub, a component stub for one UID, and component stubs for several UIDs. The factory
 * and single-component lookups check the session cache first and store whatever they fetch, so
 * repeated requests skip the server. Results are narrowed to the AM tree interfaces through the
 * ICCT helper classes.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAMTree;
import com.velnerix.iman.kernel.icctstubs.ICCTAMTreeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAMTreeFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAMTreeHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAMTreeHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAMTreeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
* AM tree component type factory
**/

public class IMANComponentAMTreeTypeFactory extends IMANComponentTypeFactory
{
    /*
     * CONSTRUCTORS
     */

    public IMANComponentAMTreeTypeFactory()
    {
        super();
    }

    /*	
     * PROTECTED METHODS
     */

     /* Get the factory stub */

     protected ObjectReference getFactoryStub(ICCTSession sessionStub) 
     		throws Exception
     {
	// first retrieve from cache

	IMANSession session = getIMANSession();

     	// On a cache hit the stored stub is narrowed against the session; otherwise it is fetched
     	// from the session stub by factoryName, narrowed and cached.
     	if (session.getCachedFactoryStub(factoryName) != null)
	{
	    return (ObjectReference) ICCTAMTreeFactoryHelper.narrow(session, session.getCachedFactoryStub(factoryName));
	}

	// else retrieve from manager

     	ObjectReferenceHolder factoryStubHolder=new ObjectReferenceHolder();

     	sessionStub.getFactory(factoryName, factoryStubHolder); 

     	ICCTAMTreeFactory factory=ICCTAMTreeFactoryHelper.narrow(factoryStubHolder.value);

	// finally cache

	session.cacheFactoryStub(factoryName, (ObjectReference) factory);

     	return factory;
     }


     /* Get component stub */

     protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid) throws Exception
     {
	IMANSession session = getIMANSession();

	// first retrieve from cache

	if (session.getCachedComponentStub(uid) != null)
	{
	    // A cached component stub is narrowed against the session and returned without a server
	    // call.
	    return (ObjectReference) ICCTAMTreeHelper.narrow(session, session.getCachedComponentStub(uid));
	}

	// else retrieve from manager

    	ICCTAMTreeHolder componentStubHolder=new ICCTAMTreeHolder();
    	ICCTAMTree component=null;
    		
    	((ICCTAMTreeFactory) factoryStub).getComponent(uid.getBytes(this.getIMANSession()
			    .getServerEncodingName()), componentStubHolder);
    
    	// The stub from the holder is cached under its uid before it is returned.
    	component=componentStubHolder.value;

	// finally cache

	session.cacheComponentStub(uid, component);

    	return component;
     }


     /* Gets multiple components stubs */

     protected Vector getComponentStubs(ObjectReference factoryStub, String[] uid) throws Exception
     {
    	// The batch path bypasses the cache entirely. All UIDs are encoded in one call, and each
    	// returned stub is appended in the order the server sent them.
    	Vector components=new Vector();
    	ICCTAMTreeSeq_tHolder componentStubSeqHolder=new ICCTAMTreeSeq_tHolder();

    	((ICCTAMTreeFactory) factoryStub).getComponents(SequenceHelper.toByteSequenceArray(
		    uid, this.getIMANSession().getServerEncodingName()), componentStubSeqHolder); 	

    	for (int i = 0; i < componentStubSeqHolder.value.length; i++)
    	{
    	    components.addElement(componentStubSeqHolder.value[i]);
    	}

    	return components;
     }


}
