/*
 * Creates MEProcess items on the server and refreshes this type's ICCTMEProcess stub.
 * createProcess turns each string argument into a union holding its bytes in the server encoding
 * and calls createMEProcess with all five. The new object is then resolved from the returned UID
 * and class name through the component manager, and listeners are told it changed. reinitialize
 * swaps in a fresh stub for this type's uid, fetched through the type's factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEProcess;
import com.velnerix.iman.kernel.icctstubs.ICCTMEProcessFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEProcessHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.util.log.Debug;

/**
 * <P>
 * The <code>IMANComponentMEProcessType</code> class represents the
 * MEProcess Type definition object in a <i>iman</i> database. It wraps
 * the <code>ICCTMEProcess</code> stub.
 */

public class IMANComponentMEProcessType extends
		IMANComponentItemType {
    
       public IMANComponentMEProcess createProcess(String pid,
			String revisionId, String name, String desc, String procType)
			throws IMANException {
		byteSeq_tHolder resultUIDHolder = new byteSeq_tHolder();
		byteSeq_tHolder resultClassNameHolder = new byteSeq_tHolder();
		
		// The cast ties this type to an ICCTMEProcess stub. Because the call sits before the try
		// block, failures here bypass the IMANException wrapping below.
		ICCTMEProcess stub = (ICCTMEProcess)getStub();
	                                	
		try {
			stringValue_u pidString = new stringValue_u();
                        // Each argument is checked separately. A null value leaves its union empty
                        // rather than failing, and the union is still passed to createMEProcess.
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
			stringValue_u procTypeString =  new stringValue_u();
                        if (procType != null) {
				procTypeString.string_value(procType.getBytes(getServerEncodingName()));
			}
			stub.createMEProcess(pidString, revisionIdString, nameString, descString,
			procTypeString, resultUIDHolder, resultClassNameHolder);
			
		} catch (Exception e) {
			// Every exception from encoding or from the server call is wrapped in IMANException.
			throw new IMANException(e);
		}
		
		// The holders carry the UID and class name written by createMEProcess. The manager maps
		// them to a component, which the cast expects to be an IMANComponentMEProcess.
		IMANComponentMEProcess component = (IMANComponentMEProcess) getIMANComponentManager()
				.getIMANComponent(resultUIDHolder, resultClassNameHolder);
		// A change event is fired on the new component before it is returned to the caller.
		component.fireComponentChangeEvent();		
		return component;
	}

	
	void reinitialize() throws IMANException {
		if (Debug.isOn("session_suspension"))
			Debug.println("Reinitializing ICCTMEProcess Stub");
		try {
			// Get the ICCTMEProcess stub for this type
			ICCTMEProcessHolder componentTypeHolder = new ICCTMEProcessHolder();
			// The factory registered under this type's uid is asked for the component with that
			// uid, and the stub it returns replaces componentTypeStub.
			IMANComponentTypeFactory componentTypeFactory = (IMANComponentTypeFactory) session
					.getComponentFactory(this.uid);
			((ICCTMEProcessFactory) componentTypeFactory.getFactoryStub2(session
					.getSessionStub())).getComponent(this.uid.getBytes(getIMANSession().getServerEncodingName()),
					componentTypeHolder);
			componentTypeStub = componentTypeHolder.value;
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}

}
