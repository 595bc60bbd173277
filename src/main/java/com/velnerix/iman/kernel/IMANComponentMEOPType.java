/*
 * Creates MEOP objects on the server and refreshes this type's server stub. createProcessOperation
 * encodes each supplied string in the server encoding and calls createMEOP on the type stub. It
 * then resolves the returned UID and class name through the component manager and fires a change
 * event on the new component. reinitialize fetches a fresh stub for this type's uid from its
 * factory and stores it in componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEOP;
import com.velnerix.iman.kernel.icctstubs.ICCTMEOPFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEOPHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.util.log.Debug;

public class IMANComponentMEOPType extends IMANComponentItemType {
	public IMANComponentMEOP createProcessOperation(String pid,
			String revisionId, String name, String desc, String opType)
			throws IMANException {
		byteSeq_tHolder resultUIDHolder = new byteSeq_tHolder();
		byteSeq_tHolder resultClassNameHolder = new byteSeq_tHolder();
		// This is fetched before the try block, so anything it throws escapes without the
		// IMANException wrapping applied below.
		ICCTMEOP operationStub = (ICCTMEOP)getStub();
		try {
			// A null argument leaves its union with no string value set, but the union is still
			// passed to createMEOP. The same pattern applies to all five inputs.
			stringValue_u pidString = new stringValue_u();
                        if (pid != null) {
				pidString.string_value(pid.getBytes(getServerEncodingName()));
			}
			stringValue_u revisionIdString = new stringValue_u();          
                        if (revisionId != null) {
				revisionIdString.string_value(revisionId.getBytes(getServerEncodingName()));
			}
			stringValue_u nameString =  new stringValue_u();
                        if (name != null) {
				nameString.string_value(name.getBytes(getServerEncodingName()));
			}
			stringValue_u descString =  new stringValue_u();
                        if (desc != null) {
				descString.string_value(desc.getBytes(getServerEncodingName()));
			}
			stringValue_u opTypeString =  new stringValue_u();
                        if (opType != null) {
				opTypeString.string_value(opType.getBytes(getServerEncodingName()));
			}
			operationStub.createMEOP(pidString, revisionIdString, nameString, descString,
			opTypeString, resultUIDHolder, resultClassNameHolder);

		} catch (Exception e) {
			// Any failure is rethrown wrapped in IMANException, whether it is an unknown encoding
			// name or an error from the stub call.
			throw new IMANException(e);
		}

		// The two holders now carry the new object's UID and class name. The cast expects the
		// manager to return an IMANComponentMEOP for them.
		IMANComponentMEOP operationComponent = (IMANComponentMEOP) getIMANComponentManager()
				.getIMANComponent(resultUIDHolder, resultClassNameHolder);
		operationComponent.fireComponentChangeEvent();
		return operationComponent;
	}

	void reinitialize() throws IMANException {
		if (Debug.isOn("session_suspension"))
			Debug.println("Reinitializing ICCTMEOP Stub");
		try {
			// Get the ICCTMEOP stub for this type
			ICCTMEOPHolder componentTypeHolder = new ICCTMEOPHolder();
			// The factory registered for this type's uid is asked for the component with that same
			// uid. The resulting stub overwrites the one currently held in componentTypeStub.
			IMANComponentTypeFactory componentTypeFactory = (IMANComponentTypeFactory) session
					.getComponentFactory(this.uid);
			((ICCTMEOPFactory) componentTypeFactory.getFactoryStub2(session
					.getSessionStub())).getComponent(this.uid.getBytes(getIMANSession().getServerEncodingName()),
					componentTypeHolder);
			componentTypeStub = componentTypeHolder.value;
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}
	
}
