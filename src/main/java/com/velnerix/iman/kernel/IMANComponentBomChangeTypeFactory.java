package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTBomChange;
import com.velnerix.iman.kernel.icctstubs.ICCTBomChangeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTBomChangeFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTBomChangeHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTBomChangeHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTBomChangeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

//------------------------------------------------------------------------------
//                          JAVADOC INFORMATION
//------------------------------------------------------------------------------
/**
 * IMANComponentBomChangeTypeFactory is the factory interface to the Teamcenter
 * class of type IMANBomChange. It is a subclass of IMANComponentTypeFactory and thus
 * implements or override all the super class methods or interface.
 *
 * @see IMANComponentTypeFactory
 **/

public class IMANComponentBomChangeTypeFactory extends IMANComponentTypeFactory
{
	/**
	 * This method overrides the super class method.
	 * It returns the ICCTBomChangeFactory factory stub.
	 *
	 * @param serverSession the ICCTSession stub.
	 * @return The ICCTBomChangeFactory factory stub as an ObjectReference object.
	 * @exception Exception
	 * @see IMANComponentTypeFactory.getFactoryStub
	 **/
	protected ObjectReference getFactoryStub(ICCTSession serverSession) throws Exception
	{
		//BomChange factory stub, taken from the session's cache when present
		ICCTBomChangeFactory bomChangeFactoryStub = null;
		// The session caches factory stubs by factoryName, so the server is asked for this factory
		// only once per session.
		IMANSession	 session	= getIMANSession();

		/*Check if Bom factory stub is already in the local cache.*/
		if (session.getCachedFactoryStub(factoryName)!= null)
			bomChangeFactoryStub = ICCTBomChangeFactoryHelper.narrow(session,session.getCachedFactoryStub(factoryName));
		else
		{
			// On a cache miss, the factory reference is fetched from the server, narrowed, and
			// stored in the session before it is returned.
			ObjectReferenceHolder bhc = new ObjectReferenceHolder();
			serverSession.getFactory(factoryName, bhc);
			bomChangeFactoryStub = ICCTBomChangeFactoryHelper.narrow(bhc.value);
			session.cacheFactoryStub(factoryName, bomChangeFactoryStub);
		}
		return bomChangeFactoryStub;
	}

	/**
	 * This method returns the ICCTBomChange stub.
	 *
	 * @see IMANComponentTypeFactory.getComponentStub
	 **/
	 protected ObjectReference getComponentStub(ObjectReference factoryStub, String  uid)
	 throws Exception 
	 {
		IMANSession	 session	= getIMANSession();
		// Component stubs are cached per uid in the session, so a cached stub is narrowed and
		// returned without a server call.
		if (session.getCachedComponentStub(uid)!= null)
		{
			return ICCTBomChangeHelper.narrow(session,session.getCachedComponentStub(uid));
		}
		else
		{
			ICCTBomChange 
							pComp = null;
			ICCTBomChangeFactory factory = 
				(ICCTBomChangeFactory) factoryStub;
			ICCTBomChangeHolder 
							pCompH = new ICCTBomChangeHolder();
			// The UID is sent as bytes in the server's encoding.
			byte uidBytes[] = uid.getBytes(getIMANSession().getServerEncodingName());
			factory.getComponent(uidBytes, pCompH);
			pComp = pCompH.value;
			// The stub is cached so that later lookups of the same uid skip the server.
			session.cacheComponentStub(uid, pComp);
			return pComp;
		}
	 	
	 }
		 

	/**
	 * This method returns the array of ICCTBomChange component stubs.
	 *
	 * @param factoryStub  stub interface to the Bom factory.
	 * @param uids The uids of the BOM change objects
	 * @return The Bom change stubs for the given object uids.
	 * @see IMANComponentTypeFactory.getComponentStubs
	 **/
	protected Vector getComponentStubs(ObjectReference factoryStub, String[] uids)
	throws Exception 
	{
		// Unlike getComponentStub, this path neither reads nor fills the cache. All uids go to the
		// server in one call, and the stubs keep the order the server returns them in.
		ICCTBomChangeSeq_tHolder componentHolder =
			new ICCTBomChangeSeq_tHolder();
		ICCTBomChangeFactory factory = 
			(ICCTBomChangeFactory) factoryStub;
		byte uidBytes[][] = SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName());
		factory.getComponents(uidBytes, componentHolder);
		Vector vec = new Vector(componentHolder.value.length);
		for (int ii = 0; ii < componentHolder.value.length; ii++)
			vec.addElement(componentHolder.value[ii]);
		return vec;
	}

}
