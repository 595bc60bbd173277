/*
 * Creates MEProcess revisions on the server and refreshes this type's ICCTMEProcessRevision stub.
 * create encodes the revision id and name in the server encoding and calls the stub's create. It
 * then looks up the resulting object by the UID and class name the server returned and fires a
 * change event on it. reinitialize replaces componentTypeStub with a freshly fetched stub for this
 * type's uid.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEProcessRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTMEProcessRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEProcessRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.util.log.Debug;

/**
 * <P>
 * The <code>IMANComponentMEProcessRevisionType</code> class represents the
 * MEProcessRevision Type definition object in a <i>iman</i> database. It
 * wraps the <code>ICCTMEProcessRevision</code> stub.
 * <P>
 * New <i>iman</i> MEProcessRevisions are created with the
 * {@link #create(String, String) create} method.
 */

public class IMANComponentMEProcessRevisionType extends
		com.velnerix.iman.kernel.IMANComponentItemRevisionType {
	public IMANComponentMEProcessRevision create( String revisionId, String name) throws IMANException {
		byteSeq_tHolder resultUIDHolder = new byteSeq_tHolder();
		byteSeq_tHolder resultClassNameHolder = new byteSeq_tHolder();
		// The stub is taken outside the try block, so errors from it are not wrapped by the catch
		// below.
		ICCTMEProcessRevision stub = (ICCTMEProcessRevision)getStub();
	                                	
		try {
                      stringValue_u revisionIdString = new stringValue_u();          
                        // A null revision id or name leaves its union unset, and the union is sent
                        // to the server as is.
                        if (revisionId != null) {
				revisionIdString.string_value(revisionId.getBytes(getServerEncodingName()));
			}
			stringValue_u nameString =  new stringValue_u();
                        if (name != null) {
				nameString.string_value(name.getBytes(getServerEncodingName()));
			}
			stub.create(revisionIdString, nameString,resultUIDHolder, resultClassNameHolder);
			
		} catch (Exception e) {
			// Encoding errors and server errors alike reach the caller as IMANException.
			throw new IMANException(e);
		}
		
		// The UID and class-name holders are filled by the create call. The component manager
		// turns them into a client component, which the cast expects to be an MEProcess revision.
		IMANComponentMEProcessRevision component = (IMANComponentMEProcessRevision) getIMANComponentManager()
				.getIMANComponent(resultUIDHolder, resultClassNameHolder);
		component.fireComponentChangeEvent();		
		return component;
	}

	
	void reinitialize() throws IMANException {
		if (Debug.isOn("session_suspension"))
			Debug.println("Reinitializing ICCTMEProcessRevision Stub");
		try {
			// Get the ICCTMEProcessRevision stub for this type
			ICCTMEProcessRevisionHolder componentTypeHolder = new ICCTMEProcessRevisionHolder();
			// The factory for this type is found by uid and asked again for the component with
			// that uid. The stub it returns becomes the new componentTypeStub.
			IMANComponentTypeFactory componentTypeFactory = (IMANComponentTypeFactory) session
					.getComponentFactory(this.uid);
			((ICCTMEProcessRevisionFactory) componentTypeFactory.getFactoryStub2(session
					.getSessionStub())).getComponent(this.uid.getBytes(getIMANSession().getServerEncodingName()),
					componentTypeHolder);
			componentTypeStub = componentTypeHolder.value;
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}

    
}
