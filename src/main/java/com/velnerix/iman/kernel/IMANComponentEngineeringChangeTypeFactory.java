package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTEngineeringChange;
import com.velnerix.iman.kernel.icctstubs.ICCTEngineeringChangeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTEngineeringChangeFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTEngineeringChangeHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTEngineeringChangeHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTEngineeringChangeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Type factory for "EngineeringChange" components. Factory and single-component stubs are cached
 * in the IMANSession, so a repeat lookup skips the server call.
 */
public class IMANComponentEngineeringChangeTypeFactory extends
		IMANComponentTypeFactory
{

	/**
	 * Gets the stub for the factory "EngineeringChange".
	 * 
	 * @param session
	 *            The session used to look up the factory.
	 * @return The factory stub, taken from the cache when present.
	 */
	protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
	{
		ICCTEngineeringChangeFactory factoryStub=null;
		IMANSession session2 = getIMANSession();
		
		 // The factory cache is keyed by factoryName only. A hit is narrowed through the
		 // IMANSession overload, and the passed session is used only on a miss.
		 if (session2.getCachedFactoryStub(factoryName) != null) {
                 return ICCTEngineeringChangeFactoryHelper.narrow(session2, session2.getCachedFactoryStub(factoryName));
         } else
         {
                 ObjectReferenceHolder stubHolder = new ObjectReferenceHolder();
                 session.getFactory(factoryName, stubHolder);
                 factoryStub = ICCTEngineeringChangeFactoryHelper.narrow(stubHolder.value);                
                 session2.cacheFactoryStub(factoryName, factoryStub);
         }
         return factoryStub;

	}

	/**
	 * Gets the stub for the component "EngineeringChange".
	 * 
	 * @param factoryStub
	 *            The factory stub used to fetch the component.
	 * @param uid
	 *            The identifier of the component.
	 * @return The component stub, taken from the cache when present.
	 */
	protected ObjectReference getComponentStub(ObjectReference factoryStub,
			String uid) throws Exception
	{

        ICCTEngineeringChange componentStub = null;       
        IMANSession session2 = getIMANSession();
        
        // The component cache is keyed by uid alone, so a cached stub is returned whichever
        // factoryStub is passed.
        if (session2.getCachedComponentStub(uid) != null) {
                componentStub = ICCTEngineeringChangeHelper.narrow(session2, session2.getCachedComponentStub(uid));
        } else
        {
                ICCTEngineeringChangeHolder componentHolder = new ICCTEngineeringChangeHolder();
                // Identifiers are sent as bytes in the server's encoding, not the platform
                // default.
                byte identifierBytes[] = uid.getBytes(getIMANSession().getServerEncodingName());                                                        
                ((ICCTEngineeringChangeFactory)factoryStub).getComponent(identifierBytes,
                                componentHolder);
                componentStub = componentHolder.value;
                session2.cacheComponentStub(uid, componentStub);
        }
        return componentStub;
	}

	/**
	 * Gets the stubs for components "EngineeringChange" with the given identifiers.
	 * 
	 * @param factoryStub
	 *            The factory stub used to fetch the components.
	 * @param uids
	 *            The identifiers of the components.
	 * @return The component stubs.
	 */
	protected Vector getComponentStubs(ObjectReference factoryStub, String[] uids)
			throws Exception
	{

		Vector vector = new Vector();
		ICCTEngineeringChangeSeq_tHolder componentsHolder = new ICCTEngineeringChangeSeq_tHolder();

		// The batch path neither reads nor fills the stub cache. Stubs are added in the order the
		// server returns them.
		byte[][] identifiers = SequenceHelper.toByteSequenceArray(uids,
				getIMANSession().getServerEncodingName());
		((ICCTEngineeringChangeFactory) factoryStub).getComponents(identifiers,
				componentsHolder);
		int length = componentsHolder.value.length;
		for (int i = 0; i < length; i++)
		{
			vector.addElement(componentsHolder.value[i]);
		}
		return vector;
	}

}
