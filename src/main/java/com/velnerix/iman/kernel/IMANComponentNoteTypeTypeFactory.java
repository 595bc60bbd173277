/*
 * Resolves remote stubs for note types, in the same way notes are resolved. getFactoryStub fetches
 * the note-type factory from the session by factoryName. getComponentStub and getComponentStubs
 * use that factory, after casting it to ICCTNoteTypeFactory, to fetch one note type by uid or a
 * batch from a uid array. The factory stub and each single-lookup stub are cached in IMANSession,
 * so repeated requests for the same factory name or uid skip the remote call.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTNoteType;
import com.velnerix.iman.kernel.icctstubs.ICCTNoteTypeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTNoteTypeFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTNoteTypeHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTNoteTypeHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTNoteTypeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentNoteTypeTypeFactory extends IMANComponentTypeFactory
{

    protected ObjectReference getFactoryStub(ICCTSession session)
            throws java.lang.Exception {

            IMANSession dispatcher = getIMANSession();

            // A non-null cached entry under this factory name is narrowed and returned before any
            // remote lookup.
            if (dispatcher.getCachedFactoryStub(this.factoryName) != null) {
                return ICCTNoteTypeFactoryHelper.narrow(dispatcher, dispatcher.getCachedFactoryStub(this.factoryName));
            }

            ObjectReferenceHolder objRef = new ObjectReferenceHolder();

            session.getFactory(this.factoryName, objRef);

            ICCTNoteTypeFactory stub = ICCTNoteTypeFactoryHelper.narrow(objRef.value);

            // Caching the narrowed factory stub makes the next call take the early return above.
            dispatcher.cacheFactoryStub(this.factoryName, stub);

            return stub;

        }

        protected ObjectReference getComponentStub(ObjectReference factStub, String uid)
            throws java.lang.Exception {
            IMANSession dispatcher = getIMANSession();
            // Single lookups are memoized by uid in the session, so only the first request for a
            // uid reaches the factory.
            if (dispatcher.getCachedComponentStub(uid) != null) {
                return ICCTNoteTypeHelper.narrow(dispatcher, dispatcher.getCachedComponentStub(uid));
            }
            
            ICCTNoteTypeHolder holder = new ICCTNoteTypeHolder();

            byte[] tmpIn = null;

            // Uids are passed to the server as bytes in the server's encoding, not the client
            // default.
            tmpIn = uid.getBytes(this.getIMANSession().getServerEncodingName());

            ((ICCTNoteTypeFactory) factStub).getComponent(tmpIn, holder);
            
            ICCTNoteType stub = holder.value;
            dispatcher.cacheComponentStub(uid, stub);
            
            return stub;

        }

        protected Vector getComponentStubs(ObjectReference factStub, String[] uids)
            throws java.lang.Exception {
            ICCTNoteTypeSeq_tHolder holder = new ICCTNoteTypeSeq_tHolder();
            byte[][] tmpIn = null;

            // The whole uid array is encoded at once, one byte sequence per uid in the same order.
            tmpIn = SequenceHelper.toByteSequenceArray(uids, this.getIMANSession().getServerEncodingName());

            ((ICCTNoteTypeFactory) factStub).getComponents(tmpIn, holder);

            ICCTNoteType[] arr = holder.value;

            // Batch results bypass the session cache; the Vector holds the stubs in server order
            // and is empty when the server returns none.
            Vector allObjectStubs = new Vector(arr.length);
            for (int i = 0; i < arr.length; i++) {
                allObjectStubs.addElement(arr[i]);
            }
            return allObjectStubs;
        }
}
