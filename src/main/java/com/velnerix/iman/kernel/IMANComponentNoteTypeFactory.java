/*
 * Resolves remote stubs for notes. getFactoryStub gets the note factory reference from the
 * session. getComponentStub and getComponentStubs then use that factory to fetch one note by uid,
 * or several from a uid array. Factory and single-note stubs are kept in the IMANSession cache,
 * keyed by factory name and by uid. The factory stub must come first, since both component methods
 * cast factStub to ICCTNoteFactory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTNote;
import com.velnerix.iman.kernel.icctstubs.ICCTNoteFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTNoteFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTNoteHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTNoteHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTNoteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentNoteTypeFactory extends IMANComponentTypeFactory
{
    protected ObjectReference getFactoryStub(ICCTSession session)
            throws java.lang.Exception {
            IMANSession dispatcher = getIMANSession();

            // A cached factory name skips session.getFactory entirely; the cached object is
            // narrowed again, with the dispatcher passed in.
            if (dispatcher.getCachedFactoryStub(this.factoryName) != null) {
                return ICCTNoteFactoryHelper.narrow(dispatcher, dispatcher.getCachedFactoryStub(this.factoryName));
            }

            ObjectReferenceHolder objRef = new ObjectReferenceHolder();

            session.getFactory(this.factoryName, objRef);

            ICCTNoteFactory stub = ICCTNoteFactoryHelper.narrow(objRef.value);

            // Storing the narrowed stub here is what lets later calls take the early return above.
            dispatcher.cacheFactoryStub(this.factoryName, stub);

            return stub;
        }

        protected ObjectReference getComponentStub(ObjectReference factStub, String uid)
            throws java.lang.Exception {
            IMANSession dispatcher = getIMANSession();
            // The cache key is the uid string alone, and a hit avoids the remote getComponent
            // call.
            if (dispatcher.getCachedComponentStub(uid) != null) {
                return ICCTNoteHelper.narrow(dispatcher, dispatcher.getCachedComponentStub(uid));
            }
            ICCTNoteHolder holder = new ICCTNoteHolder();

            byte[] tmpIn = null;

            // The server expects uids as bytes in its own encoding, so the string is converted
            // with the session's encoding name.
            tmpIn = uid.getBytes(this.getIMANSession().getServerEncodingName());

            ((ICCTNoteFactory) factStub).getComponent(tmpIn, holder);
            
            ICCTNote stub = holder.value;
            dispatcher.cacheComponentStub(uid, stub);
            return stub;
        }

        protected Vector getComponentStubs(ObjectReference factStub, String[] uids)
            throws java.lang.Exception {
            ICCTNoteSeq_tHolder holder = new ICCTNoteSeq_tHolder();
            byte[][] tmpIn = null;

            // Each uid becomes one byte sequence in the server encoding, kept in array order.
            tmpIn = SequenceHelper.toByteSequenceArray(uids, this.getIMANSession().getServerEncodingName());

            ((ICCTNoteFactory) factStub).getComponents(tmpIn, holder);

            ICCTNote[] arr = holder.value;

            // Unlike the single lookup, this batch path neither reads nor fills the stub cache;
            // stubs keep the order the server returned.
            Vector allObjectStubs = new Vector(arr.length);
            for (int i = 0; i < arr.length; i++) {
                allObjectStubs.addElement(arr[i]);
            }
            return allObjectStubs;
        }
}
