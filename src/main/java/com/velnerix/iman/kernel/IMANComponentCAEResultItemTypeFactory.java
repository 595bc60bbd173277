package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItem;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItemFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItemHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItemHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItemSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * This is a wrapper class for an IMAN CAEResultItem Type Factory object.
 * For method documentation, see super class documentation.
 *<br><br>
 * A factory object can create an uninitialized generation (empty structure) of a CAEResultItem
 * component type.
 *<br><br>
 *
 * @see com.velnerix.iman.kernel.IMANComponentCAEItemTypeFactory
 */
public class IMANComponentCAEResultItemTypeFactory extends IMANComponentCAEItemTypeFactory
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
			// The cached reference is narrowed again to the CAEResultItem factory type before it
			// is returned.
			return
				ICCTCAEResultItemFactoryHelper.narrow(
					imanSession,
					imanSession.getCachedFactoryStub(factoryName));
		}
        
        ObjectReferenceHolder holder = new ObjectReferenceHolder();
        
		session.getFactory (factoryName, holder);
        // Narrowed before caching, so the stub stored in the cache is already the typed factory.
        ICCTCAEResultItemFactory factory = ICCTCAEResultItemFactoryHelper.narrow(holder.value);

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
				ICCTCAEResultItemHelper.narrow(
					imanSession,
					imanSession.getCachedComponentStub(uid));
		}
        
		ICCTCAEResultItemHolder holder =
			new ICCTCAEResultItemHolder();
		
		ICCTCAEResultItem componentType = null;

		// factoryStub must be a CAEResultItem factory, or this cast throws ClassCastException.
		ICCTCAEResultItemFactory factory =
			(ICCTCAEResultItemFactory)factoryStub;

		factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);

			componentType = holder.value;

			// Cached under the caller's uid string, the same key the lookup above checks.
			imanSession.cacheComponentStub(uid, componentType);

			return componentType;
		

	}

	/**
	 * Returns a Vector of Stubs for the CAEResultItem Component Type for the given array of uids.<br>
	 *
	 * @param factoryStub	the stub to this factory.
	 * @param uids			an array of uid (String)s corresponding to the ICCTCAEResultItems to generate.
	 */
	protected Vector getComponentStubs( ObjectReference factoryStub, String[] uids ) throws Exception
	{


		ICCTCAEResultItemSeq_tHolder objectHolder = new ICCTCAEResultItemSeq_tHolder();
		ICCTCAEResultItemFactory resFactoryStub = (ICCTCAEResultItemFactory)factoryStub;
		

		// All uids go to the server in one call, each as bytes in the server encoding.
		resFactoryStub.getComponents (SequenceHelper.toByteSequenceArray (uids, getIMANSession().getServerEncodingName()), objectHolder);

		// Sized to the returned count; the loop keeps the stubs in the order the server returned
		// them.
		Vector resultStubs = new Vector(objectHolder.value.length);
		ICCTCAEResultItem[] resSeqStubs = objectHolder.value;
		
		for (int idx = 0; idx < resSeqStubs.length; idx++)
		{
			resultStubs.addElement(resSeqStubs[idx]);
		}
			
		return resultStubs;
		

	}

}
