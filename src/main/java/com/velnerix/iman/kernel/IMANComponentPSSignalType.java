package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPSSignal;
import com.velnerix.iman.kernel.icctstubs.ICCTPSSignalFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPSSignalHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
    The IMANComponentPSSignalType class defines the interface for the
    ICCTPSSignalType remote object.
    This is a product specific kernel class.
*/

public class IMANComponentPSSignalType extends IMANComponentItemType
{
/**
     Creates an item of type PSSignal with the given Item ID, revision ID, name
     and description.

     @param itemId item id of PSSignal to be created.
     @param name initial name of PSSignal.
     @param description initial description of PSSignal.
     @param revisionId initial revision id to assign to PSSignal.
     @return reference to the newly created PSSignal.
     @throws IMANException if a problem occurs.
*/

  public IMANComponentPSSignal create(
        String itemId,
        String name,
        String description,
        String revisionId)
        throws IMANException
  {
        // Journal entries are written only while journalling is active. Here a null argument fails
        // in getBytes and is not turned into IMANException, because only
        // UnsupportedEncodingException is caught.
        if(com.velnerix.iman.kernel.log.Journal.assertActive())
        {
            com.velnerix.iman.kernel.log.Journal.startMethod("IMANComponentPSSignal.create");
            try
            {
                com.velnerix.iman.kernel.log.Journal.parameterIn(itemId.getBytes(getServerEncodingName()));
                com.velnerix.iman.kernel.log.Journal.parameterIn(revisionId.getBytes(getServerEncodingName()));
                com.velnerix.iman.kernel.log.Journal.parameterIn(name.getBytes(getServerEncodingName()));
                com.velnerix.iman.kernel.log.Journal.parameterIn(description.getBytes(getServerEncodingName()));
            }
            catch (UnsupportedEncodingException e)
            {
                // An unknown server encoding is reported as IMANException, the only exception this
                // method declares.
                throw new IMANException(e);
            }
            com.velnerix.iman.kernel.log.Journal.endParameter();
        }

        byteSeq_tHolder tmpUid = new byteSeq_tHolder();
        byteSeq_tHolder tmpClassUid = new byteSeq_tHolder();

        // getStub returns this type's remote stub, and the cast requires it to be an ICCTPSSignal.
        ICCTPSSignal psSignalStub = (ICCTPSSignal)getStub();

        try {

            // The name travels as a union. When name is null, no string value is set and the union
            // is passed as constructed. itemId, revisionId and description are always encoded, so
            // a null among them fails in getBytes and surfaces as IMANException.
            stringValue_u strVal = new stringValue_u();
            if( null != name ) {
                strVal.string_value(name.getBytes(getServerEncodingName()));
            }
            psSignalStub.createPSSignal(itemId.getBytes( getServerEncodingName()),
                                  revisionId.getBytes(getServerEncodingName()),
                                  strVal,
                                  description.getBytes(getServerEncodingName()),
                                  tmpUid, tmpClassUid);

        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

        // The client component is built from the identifiers the server returned. The create event
        // is fired only afterwards, so listeners receive a usable component.
        IMANComponentPSSignal ref = (IMANComponentPSSignal)getIMANComponentManager().
                                        getIMANComponent(tmpUid, tmpClassUid);
        ref.fireComponentCreateEvent();
        
        if(com.velnerix.iman.kernel.log.Journal.assertActive())
        {
            com.velnerix.iman.kernel.log.Journal.returnValue("IMANComponentPSSignal", ref);
            com.velnerix.iman.kernel.log.Journal.endMethod();
        }

        return ref;
  }

    /**
     * Replaces componentTypeStub with a stub fetched again from this type's component factory;
     * debug output goes to the session_suspension key.
     */
    void reinitialize() throws IMANException
    {
        try
        {
            //get a new one we'll be working with
            ICCTPSSignalHolder holder = new ICCTPSSignalHolder();
            IMANComponentPSSignalTypeFactory factory =
                (IMANComponentPSSignalTypeFactory)
                session.getComponentFactory(
                    uid);
            ICCTPSSignalFactory factoryStub =
                (ICCTPSSignalFactory)factory.getFactoryStub2(session.getSessionStub());

            factoryStub.getComponent(
                uid.getBytes(getIMANSession().getServerEncodingName()), holder);
            // A null reply counts as a failure, so the old componentTypeStub is kept rather than
            // being overwritten with null.
            if (holder.value == null)
            {
                if(Debug.isOn("session_suspension"))
                {
                    Debug.println("ERROR:Unable to obtain stub again.");
                }
                throw new IMANException(new Exception(
                    "Can't get stub!"));
            }
            componentTypeStub = holder.value;
        }
        catch (Exception objectRefe)
        {
            // The IMANException thrown above is also caught here and reaches the caller wrapped in
            // another IMANException.
            if(Debug.isOn("session_suspension"))
            {
                Debug.printStackTrace();
            }
            throw new IMANException(objectRefe);
        }
    }

}
