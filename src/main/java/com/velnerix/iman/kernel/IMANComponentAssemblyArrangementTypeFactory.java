/*
 * Hands out assembly arrangement stubs and, unlike the architecture factories, keeps no session
 * cache, so each getFactoryStub or getComponentStub call asks the server afresh. The factory stub
 * it returns is the object that getComponentStub and getComponentStubs cast to
 * ICCTAssemblyArrangementFactory. Uids are encoded with the session's server encoding before each
 * request.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAssemblyArrangementFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAssemblyArrangementFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAssemblyArrangementHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAssemblyArrangementSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * The component type factory
 *
 */
public class IMANComponentAssemblyArrangementTypeFactory extends IMANComponentTypeFactory
{
	protected ObjectReference getFactoryStub(ICCTSession sessionStub) throws Exception
	{
		ObjectReferenceHolder hFactoryStub = new ObjectReferenceHolder();
		sessionStub.getFactory(factoryName, hFactoryStub);
		// The reference supplied by the session is narrowed to the arrangement factory interface
		// on every call, since nothing is stored for reuse.
		return ICCTAssemblyArrangementFactoryHelper.narrow(hFactoryStub.value);
	}

	protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid) throws Exception
	{
		ICCTAssemblyArrangementHolder hComponentStub = new ICCTAssemblyArrangementHolder();
		((ICCTAssemblyArrangementFactory) factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), hComponentStub);
		return hComponentStub.value;
	}

	protected Vector getComponentStubs(ObjectReference factoryStub, String[] uids) throws Exception
	{
		ICCTAssemblyArrangementSeq_tHolder hComponentStubs = new ICCTAssemblyArrangementSeq_tHolder();
		((ICCTAssemblyArrangementFactory) factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), hComponentStubs);
		// The batch reply is copied into a Vector sized to it, keeping server order, and an empty
		// reply yields an empty Vector.
		Vector componentStubs = new Vector(hComponentStubs.value.length);
		for(int i = 0; i < hComponentStubs.value.length; i++)
		{
			componentStubs.addElement(hComponentStubs.value[i]);
		}
		return componentStubs;
	}
}
