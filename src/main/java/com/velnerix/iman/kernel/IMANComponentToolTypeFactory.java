/*
 * Supplies the Tool stubs the component type layer works through: the Tool factory stub, one
 * component stub per uid, or a batch of stubs for several uids. The factory and single-component
 * lookups check the session's caches first and store whatever they fetch remotely, so a later call
 * for the same factory name or uid reuses that reference. The batch lookup calls the factory every
 * time and caches nothing.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTTool;
import com.velnerix.iman.kernel.icctstubs.ICCTToolFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTToolFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTToolHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTToolHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTToolSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
  *This class provides the method to retrive c-stubs for each different factory
  *for instance, the factory of Tool will return stub different from Dataset etc
  *
  */

public class IMANComponentToolTypeFactory extends IMANComponentTypeFactory
{

/**
  *This method will return the Factory Stub
  *@param session->Session stub
  *@return stub of ICCTToolFactory type
  * @throws Exception
  */

	protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
	{
		ObjectReference tempToolFactoryStub;
		IMANSession imanSession = getIMANSession();
		// A cache hit is narrowed with the session; a miss asks the remote session for the factory
		// by name through a holder, then caches the narrowed result so later calls skip the remote
		// request.
		if (imanSession.getCachedFactoryStub(factoryName)!= null)
		{
			tempToolFactoryStub = (ICCTToolFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName)));
		}
		else{
			ObjectReferenceHolder holder = new ObjectReferenceHolder();
			session.getFactory(factoryName, holder);
			tempToolFactoryStub = ICCTToolFactoryHelper.narrow(holder.value);
			imanSession.cacheFactoryStub(factoryName, tempToolFactoryStub);
		}
		return tempToolFactoryStub;
	}

	protected ObjectReference getComponentStub(ObjectReference factoryStub2, String uid) throws Exception
	{
		ObjectReference tempToolStub = null;
		IMANSession imanSession = getIMANSession();
		// Same cache-then-fetch pattern as the factory lookup, keyed by uid; the uid is sent as
		// bytes in the server's encoding.
		if (imanSession.getCachedComponentStub(uid) != null)
		{
			tempToolStub = (ICCTToolHelper.narrow(imanSession, imanSession.getCachedComponentStub(uid)));
		}
		else {
		ICCTToolHolder imanCompToolHolder = new ICCTToolHolder();

	        ((ICCTToolFactory)factoryStub2).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), imanCompToolHolder);
		tempToolStub =  imanCompToolHolder.value;
		imanSession.cacheComponentStub(uid, tempToolStub);
	    }
		return tempToolStub;
	}
	protected Vector getComponentStubs(ObjectReference factoryStub2, String[] uids) throws Exception
	{
		ICCTToolSeq_tHolder imanCompToolSeqHolder = new ICCTToolSeq_tHolder();
		ICCTToolFactory toolFactoryStub2 = (ICCTToolFactory)factoryStub2;

	        // All uids go in one remote call, each converted to bytes in the server encoding.
	        toolFactoryStub2.getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), imanCompToolSeqHolder);

		// Capacity matches the returned array length, so copying never grows the Vector; stubs
		// keep the order the factory returned them in.
		Vector compToolStubs = new Vector(imanCompToolSeqHolder.value.length);				//Set the capacity here
		for(int i=0;i<imanCompToolSeqHolder.value.length;i++)
		{
			compToolStubs.addElement(imanCompToolSeqHolder.value[i]);
		}
		return compToolStubs;
	}
}
