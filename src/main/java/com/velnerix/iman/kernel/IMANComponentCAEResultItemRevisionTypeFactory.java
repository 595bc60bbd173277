package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItemRevisionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItemRevisionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItemRevisionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/** 
 * This is a wrapper class for an IMAN CAE Result Revision Type Factory object.
 * <br><br>
 * A factory object can create an uninitialized generation (empty structure) of an ICCTFactoredObject-derived
 *component type.
 *<br>
 *
 *@see com.velnerix.iman.kernel.IMANComponentCAEItemRevisionTypeFactory
 */
public class IMANComponentCAEResultItemRevisionTypeFactory extends IMANComponentCAEItemRevisionTypeFactory
{

	

	/**
	 * Return the stub to the factory for the component type
	 * associated with the session passed as an argument.
	 * @param session the parent session object
	 */
	protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
	{
		// Factory stubs are cached per IMAN session under factoryName, so only the first call in a
		// session asks the server.
		IMANSession imanSession = getIMANSession();
		
		if (imanSession.getCachedFactoryStub(factoryName) != null)
		{
			// The cached reference is narrowed again to the CAEResultItemRevision factory type
			// before it is returned.
			return
				ICCTCAEResultItemRevisionFactoryHelper.narrow(
					imanSession,
					imanSession.getCachedFactoryStub(factoryName));
		}
        
        ObjectReferenceHolder holder = new ObjectReferenceHolder();
        
		session.getFactory (factoryName, holder);
        // Narrowed before caching, so the stub stored in the cache is already the typed factory.
        ICCTCAEResultItemRevisionFactory factory = ICCTCAEResultItemRevisionFactoryHelper.narrow(holder.value);

		imanSession.cacheFactoryStub(factoryName, factory);

		return factory;
	}



	/**
	 * Return the stub to the component type for the given uid.
	 * @param uid the uid of the desired component type
	 * @param factoryStub the factory stub from which this call is made.
	 */
	protected ObjectReference getComponentStub(ObjectReference factoryStub,
	                                        String uid) throws Exception {

		IMANSession imanSession = getIMANSession();
		
		// Component stubs are cached by uid in the same session; a hit skips the server call.
		if (imanSession.getCachedComponentStub(uid) != null)
		{
			return
				ICCTCAEResultItemRevisionHelper.narrow(
					imanSession,
					imanSession.getCachedComponentStub(uid));
		}
        
		ICCTCAEResultItemRevisionHolder holder =
			new ICCTCAEResultItemRevisionHolder();
		
		ICCTCAEResultItemRevision componentType = null;

		// factoryStub must be a CAEResultItemRevision factory, or this cast throws
		// ClassCastException.
		ICCTCAEResultItemRevisionFactory factory =
			(ICCTCAEResultItemRevisionFactory)factoryStub;

		factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);

			componentType = holder.value;

			// Cached under the caller's uid string, the same key the lookup above checks.
			imanSession.cacheComponentStub(uid, componentType);

			return componentType;
		

	}

	/**
	 * Returns a Vector of Stubs for the CAEResultItemRevision Component Type for the given array of uids.<br>
	 *
	 * @param factoryStub	the stub to this factory.
	 * @param uids			an array of uid (String)s corresponding to the ICCTCAEResultItemRevision revisions to generate.
	 */
	protected Vector getComponentStubs( ObjectReference factoryStub, String[] uids ) throws Exception
	{


		ICCTCAEResultItemRevisionSeq_tHolder objectHolder = new ICCTCAEResultItemRevisionSeq_tHolder();
		ICCTCAEResultItemRevisionFactory resFactoryStub = (ICCTCAEResultItemRevisionFactory)factoryStub;
		

		// All uids go to the server in one call, each as bytes in the server encoding.
		resFactoryStub.getComponents (SequenceHelper.toByteSequenceArray (uids, getIMANSession().getServerEncodingName()), objectHolder);

		// Sized to the returned count; the loop keeps the stubs in the order the server returned
		// them.
		Vector resultStubs = new Vector(objectHolder.value.length);
		ICCTCAEResultItemRevision[] resSeqStubs = objectHolder.value;
		
		for (int idx = 0; idx < resSeqStubs.length; idx++)
		{
			resultStubs.addElement(resSeqStubs[idx]);
		}
			
		return resultStubs;
		

	}

}
