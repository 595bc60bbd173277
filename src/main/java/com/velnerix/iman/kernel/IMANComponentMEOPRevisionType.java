/*
 * Creates revisions of this type through the remote stub and can fetch that stub again. create
 * encodes two optional strings in the server charset, receives the new revision's uid pair,
 * resolves it to a local component and fires a change event on it. reinitialize replaces
 * componentTypeStub with a stub fetched anew from the type's factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEOPRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTMEOPRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEOPRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.util.log.Debug;

public class IMANComponentMEOPRevisionType extends IMANComponentItemRevisionType

{
    /**
     * A null s or s1 leaves its stringValue_u unset and does not fail. Encoding and stub errors
     * inside the try are wrapped in IMANException.
     */
    public IMANComponentMEOPRevision create(String s, String s1)
            throws IMANException
    {
        byteSeq_tHolder uid_value = new byteSeq_tHolder();
        byteSeq_tHolder compTag = new byteSeq_tHolder();
        // getStub and the cast run before the try, so a failure at this step is not wrapped.
        ICCTMEOPRevision ctm_obj = (ICCTMEOPRevision) getStub();

        try
        {
            stringValue_u strVlaue1 = new stringValue_u();
            if(s!=null)
                strVlaue1.string_value(s.getBytes(getServerEncodingName()));
            stringValue_u strVlaue2 = new stringValue_u();
            if(s1!=null)
                strVlaue2.string_value(s1.getBytes(getServerEncodingName()));
            ctm_obj.create(strVlaue1, strVlaue2, uid_value, compTag);
        }
        catch(Exception ex)
        {
            throw new IMANException(ex);
        }

        // The lookup sits outside the try, so its exceptions propagate as they are, and the cast
        // fails if the server returned a component of another type.
        IMANComponentMEOPRevision wsocomprev =
                (IMANComponentMEOPRevision) getIMANComponentManager().getIMANComponent(uid_value, compTag);
        // The change event fires before the method returns, so listeners learn of the new revision
        // before the caller receives it.
        wsocomprev.fireComponentChangeEvent();

        return wsocomprev;
    }

    void reinitialize()
            throws IMANException {
        if(Debug.isOn("session_suspension"))
            Debug.println("Reinitializing ICCTMEOPRevision Stub");
        try
        {
            ICCTMEOPRevisionHolder compTypeStubHolder2 = new ICCTMEOPRevisionHolder();

            //Fetch the component type stub again from its factory.
            IMANComponentTypeFactory compFactory =
                    (IMANComponentTypeFactory)session.getComponentFactory(uid);
            ICCTMEOPRevisionFactory compType = (ICCTMEOPRevisionFactory)
                    (compFactory.getFactoryStub2(session.getSessionStub()));

            // The uid is encoded in the server charset, and the factory fills the holder with a
            // new stub for this type.
            compType.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), compTypeStubHolder2);

            componentTypeStub = compTypeStubHolder2.value;
        }
        catch(Exception s)
        {
            throw new IMANException(s);
        }
    }
}
