/*
 * Creates CAE connection item revisions on the server through a remote type stub, and rebuilds
 * that stub when the type is reinitialized. create journals its inputs when journaling is active
 * and encodes each non-null string argument into a stringValue_u union using the server encoding.
 * It then calls the remote create and resolves the returned tag and object-type holders to a
 * client component through the component manager. reinitialize asks the session's component
 * factory for this type's uid and stores the answer in componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

public class IMANComponentCAEConnItemRevisionType extends IMANComponentItemRevisionType {

/**
 * A null argument leaves its union unset instead of encoding an empty string. Any encoding or
 * remote failure is wrapped in IMANException, traced when journaling is on, and rethrown, so the
 * component manager is never asked for a component after a failed create.
 */
public IMANComponentCAEConnItemRevision create(String           name,
									           String           id,
											   String           revision,
								               String           type,
								               String			note) throws IMANException {
    if (Journal.assertActive()) {
		Journal.startMethod("IMANComponentCAEConnItemRevisionType.create");

		Journal.parameterIn(name);
		Journal.parameterIn(id);
		Journal.parameterIn(revision);
		Journal.parameterIn(type);
		Journal.parameterIn(note);
	    Journal.endParameter();
	}

    IMANComponentCAEConnItemRevision component = null;

    // These out-parameters are filled by the remote create with the new object's tag and its type,
    // both as byte sequences; they are the only link from the server result to the client
    // component.
    byteSeq_tHolder tagHolder = new byteSeq_tHolder();
	byteSeq_tHolder objTypeHolder = new byteSeq_tHolder();

    ICCTCAEConnItemRevision componentTypeStub = (ICCTCAEConnItemRevision) getStub();
    try {
		stringValue_u nameU = new stringValue_u();
        if (name != null)
	      nameU.string_value(name.getBytes(getServerEncodingName()));
        stringValue_u idU = new stringValue_u();
        if (id != null)
	      idU.string_value(id.getBytes(getServerEncodingName()));
        stringValue_u revisionU = new stringValue_u();
        if (revision != null)
	      revisionU.string_value(revision.getBytes(getServerEncodingName()));
        stringValue_u typeU = new stringValue_u();
        if (type != null)
	      typeU.string_value(type.getBytes(getServerEncodingName()));
        stringValue_u  noteU = new stringValue_u();
        if (note != null)
          noteU.string_value(note.getBytes(getServerEncodingName()));
		componentTypeStub.create(nameU, idU, revisionU, typeU, tagHolder, objTypeHolder);
	} catch (Exception e) {
        IMANException e1 = new IMANException(e);
        if (Journal.assertActive()) {
           Journal.printStackTrace(e1);
        }
	    throw e1;
    }
 	// The cast assumes the manager maps the returned type to IMANComponentCAEConnItemRevision. Any
 	// other class throws ClassCastException here, after the server object already exists.
 	component = (IMANComponentCAEConnItemRevision) getIMANComponentManager().getIMANComponent(tagHolder, objTypeHolder);
	component.fireComponentChangeEvent();

	if (Journal.assertActive()) {
      Journal.returnValue("Created Item", component);
	  Journal.endMethod();
    }

	return component;
   }

	/**
	 * Rebuilds the stub in four steps: the session's factory for uid, that factory's stub for the
	 * current session stub, getComponent for the encoded uid, then assignment. Because the
	 * assignment comes last, a failure at any step leaves componentTypeStub unchanged and surfaces
	 * as IMANException.
	 */
	void reinitialize() throws IMANException {
        // This trace is printed only when the "session_suspension" debug flag is on.
        if (Debug.isOn("session_suspension"))
            Debug.println("Reinitializing ICCTCAEConnItemRevision Stub");
		try {
			ICCTCAEConnItemRevisionHolder h = new ICCTCAEConnItemRevisionHolder();
			((ICCTCAEConnItemRevisionFactory)
	         ((IMANComponentTypeFactory) session.getComponentFactory(uid)).
	          getFactoryStub2(session.getSessionStub())).
		      getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), h);
            componentTypeStub = h.value;
            return;
        } catch (Exception e) {
    	    throw new IMANException(e);
        }
    }

}
