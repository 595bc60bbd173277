package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTGDE;
import com.velnerix.iman.kernel.icctstubs.ICCTGDEFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTGDEFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTGDEHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTGDEHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTGDESeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * The IMANComponentGDETypeFactory class is a factory for IMANComponentGDEType objects.
 * <P>
 * @see IMANComponentGDEType
 */

public class IMANComponentGDETypeFactory extends IMANComponentTypeFactory
{
   /**
    * Looks up the factory stub for this component type and caches it.
    * 
    * @param session object_ref of the session for which we will
    * 	get the factory.
    */
   protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
   {
   	// The factory stub is cached in the session under factoryName, so only the first call goes to
   	// the server.
   	IMANSession s = getIMANSession(); //get the IMANSeesion
	
	//see if this factory stub was created before
	if(s.getCachedFactoryStub(factoryName) != null)
	{
	    // A cached reference is narrowed against this session before use.
	    return (ICCTGDEFactoryHelper.narrow(s, s.getCachedFactoryStub(factoryName)));
	}
	else
	{
		//Not created before, let's create one
		ObjectReferenceHolder oRef = new ObjectReferenceHolder();
		session.getFactory(factoryName, oRef);
		// Narrowed before caching, so later calls find the narrowed reference.
		ObjectReference objRef = ICCTGDEFactoryHelper.narrow(oRef.value);
	
		s.cacheFactoryStub(factoryName, objRef); //Cache it
	
		return (objRef); //Return it
	}
   }
	
	/**
	 * Looks up the component stub for this component and caches it.
	 * 
	 * @param factory_ref ICCTGDEFactory reference
	 * @param uid the id of the component
	 */
	protected ObjectReference getComponentStub(ObjectReference factory_ref, String uid) throws Exception
  	{
	  	
	    ICCTGDE stub = null;
		IMANSession s = getIMANSession(); //get the IMANSeesion
		//first check if the component stub was already looked up before
		if(s.getCachedComponentStub(uid) != null)
		{
		    // Component stubs are cached in the session by uid alone, not by uid and type.
		    stub = ICCTGDEHelper.narrow(s, s.getCachedComponentStub(uid));
		}
		else
		{
			//not looked up before, let's look it up now	
		    ICCTGDEHolder getStub2 = new ICCTGDEHolder();
			ObjectReference webFolderStub = null;
		    ((ICCTGDEFactory) factory_ref).getComponent(uid.getBytes(
		    	getIMANSession().getServerEncodingName() ),getStub2);


			//Save the stub for later
			stub = getStub2.value;
		    // Cached so later lookups of this uid skip the server call.
		    s.cacheComponentStub(uid, stub);
		}
			
	    return stub;
  	}
	  
	/**
	 * Looks up component stubs for a given component type and a list of uids.
	 * 
	 * @param factory_ref Factory reference
	 * @param uids Uids whose stubs to look up.
	 */
	
	protected  Vector  getComponentStubs(ObjectReference factory_ref, String[] uids) throws java.lang.Exception
	{
		ICCTGDESeq_tHolder comps = new ICCTGDESeq_tHolder();
		ICCTGDEFactory go2 = ( ICCTGDEFactory )factory_ref;
		ICCTGDE[] allStubs;
		// One server call fetches the stubs for all uids; unlike getComponentStub, these results
		// are not cached.
		go2.getComponents( SequenceHelper.toByteSequenceArray(
			uids, getIMANSession().getServerEncodingName() ), comps );
		allStubs = comps.value;
		// The Vector keeps the stubs in the order the server returned them.
		Vector comps2 = new Vector(allStubs.length);
		for(int i=0; i< allStubs.length; i++)
		{
			comps2.addElement(allStubs[i]);
		}
		return (comps2);
	}
}
