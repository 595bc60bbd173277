package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPSSignalRev;
import com.velnerix.iman.kernel.icctstubs.ICCTPSSignalRevFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPSSignalRevHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
    The IMANComponentPSSignalRevType class defines the interface for the
    ICCTPSSignalRevType remote object.
    This is a product specific kernel class.
*/

public class IMANComponentPSSignalRevType extends IMANComponentItemRevisionType
{
/**
    Creates a new revision of type PSSignalRev belonging to the given item, PSSignal.

    @param parentItem the item to contain the new revision.
    @param revisionId the revision ID for the new revision

    @return the newly created revision of type PSSignalRev
    @throws IMANException in the event of an error.
    
    @see IMANComponentPSSignal
    @see IMANComponentPSSignalRev
    @see com.velnerix.iman.kernel.log.Journal

*/

  public IMANComponentPSSignalRev create(
        IMANComponentPSSignal parentItem,
        String revisionId)
  throws IMANException
  {
        // Journal entries are written only while journalling is active. Parameters are recorded as
        // bytes in the server encoding, the same form that is sent to the server.
        if(com.velnerix.iman.kernel.log.Journal.assertActive())
        {
            com.velnerix.iman.kernel.log.Journal.startMethod("IMANComponentPSSignalRev.create");
            try
            {
                com.velnerix.iman.kernel.log.Journal.parameterIn(parentItem.uid.getBytes(getServerEncodingName()));
                com.velnerix.iman.kernel.log.Journal.parameterIn(revisionId.getBytes(getServerEncodingName()));
            }
            catch (UnsupportedEncodingException e)
            {
                // An unknown server encoding is reported as IMANException, the only exception this
                // method declares.
                throw new IMANException(e);
            }

            com.velnerix.iman.kernel.log.Journal.endParameter();
        }

        ICCTPSSignalRev psSignalRevStub = null;

        byteSeq_tHolder tmpUid = new byteSeq_tHolder();
        byteSeq_tHolder tmpClassUid = new byteSeq_tHolder();

        // getStub returns this type's remote stub, and the cast requires it to be an
        // ICCTPSSignalRev.
        psSignalRevStub = (ICCTPSSignalRev)getStub();

        try
        {

            // The server creates the revision and fills tmpUid and tmpClassUid with the new
            // object's identifiers. Any failure, including an encoding failure, is wrapped in
            // IMANException.
            psSignalRevStub.create(parentItem.uid.getBytes(getServerEncodingName()),
                                     revisionId.getBytes(getServerEncodingName()),
                                     tmpUid, tmpClassUid);

        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

        // The component manager builds the client component from the returned identifiers. The
        // create event is fired only after that, so listeners receive a usable component.
        IMANComponentPSSignalRev ref = (IMANComponentPSSignalRev)getIMANComponentManager().getIMANComponent(tmpUid,
                                                                                                            tmpClassUid);
        ref.fireComponentCreateEvent();
        
        if(com.velnerix.iman.kernel.log.Journal.assertActive())
        {
            com.velnerix.iman.kernel.log.Journal.returnValue("IMANComponentPSSignalRev", ref);
            com.velnerix.iman.kernel.log.Journal.endMethod();
        }

        return ref;
  }
  
    /**
     * Replaces componentTypeStub with a stub fetched again through this type's component factory.
     * Debug output goes to the session_suspension key.
     */
    void reinitialize() throws IMANException
    {
        try
        {
            //get a new one we'll be working with
            ICCTPSSignalRevHolder holder = new ICCTPSSignalRevHolder();
            IMANComponentPSSignalRevTypeFactory factory =
                (IMANComponentPSSignalRevTypeFactory)
                session.getComponentFactory(
                    uid);
            ICCTPSSignalRevFactory factoryStub =
                (ICCTPSSignalRevFactory)factory.getFactoryStub2(session.getSessionStub());

            factoryStub.getComponent(
                uid.getBytes(getIMANSession().getServerEncodingName()), holder);
            // A null reply is treated as a failure, so the old componentTypeStub stays in place
            // and is never set to null here.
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
            // Every failure leaves through this handler, so the IMANException thrown just above
            // reaches the caller wrapped in another IMANException.
            if(Debug.isOn("session_suspension"))
            {
                Debug.printStackTrace();
            }
            throw new IMANException(objectRefe);
        }
    }


}
