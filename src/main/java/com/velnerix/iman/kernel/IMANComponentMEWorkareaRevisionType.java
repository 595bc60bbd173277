/*
 * Creates ME Workarea Revision objects on the server through this type's remote stub, and rebuilds
 * that stub after the session is suspended. create encodes the name and description in the server
 * encoding and passes them to the stub. The stub fills uid and class-name holders, which the
 * component manager turns into a client component before a change event is fired. reinitialize
 * fetches a fresh stub for this type's uid from the session's component factory and stores it in
 * componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkareaRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkareaRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkareaRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.util.log.Debug;

/**
 Java class which represents the ICCTMEWorkareaRevision type

 @see       IMANComponentObjectType
 */

public class IMANComponentMEWorkareaRevisionType extends IMANComponentItemRevisionType
{

    /**
     Method to create a new item revision.

     @param   name                item id
     @param   description         item description

     @return  a reference to the newly created Icct MEWorkareaRevision object

     @exception  IMANException
     @see        IMANComponent
     */
    public IMANComponentMEWorkareaRevision create(String name,
                                         String description)
        throws IMANException
    {
        // Out-parameters: the server writes the new object's uid and class name here, and they are
        // read only after the try block succeeds.
        byteSeq_tHolder uid       = new byteSeq_tHolder();
        byteSeq_tHolder simpleClassName  = new byteSeq_tHolder();
        ICCTMEWorkareaRevision  cortex  = (ICCTMEWorkareaRevision) getStub();
        IMANComponentMEWorkareaRevision newIMANComponentMEWorkareaRevision = null;

        try
        {
            stringValue_u cs_name = new stringValue_u();
            // A null name leaves cs_name with no string value set instead of failing.
            if (name != null) cs_name.string_value(name.getBytes(getServerEncodingName()));

            stringValue_u cs_desc = new stringValue_u();
            if (description != null) cs_desc.string_value(description.getBytes(getServerEncodingName()));

            cortex.create(cs_name, cs_desc, uid, simpleClassName);
        }
        catch(Exception e)
        {
            // Encoding or remote failures both surface as IMANException wrapping the cause, and no
            // component lookup happens.
            throw new IMANException(e);
        }

        // The server-returned class name lets the manager pick the client class; the cast expects
        // an IMANComponentMEWorkareaRevision.
        newIMANComponentMEWorkareaRevision = (IMANComponentMEWorkareaRevision) getIMANComponentManager().getIMANComponent(uid, simpleClassName);
        newIMANComponentMEWorkareaRevision.fireComponentChangeEvent();
        return newIMANComponentMEWorkareaRevision;
   }

    /**
     * Reinitializes component type object.
     */
    void reinitialize()
        throws IMANException
    {
        if (Debug.isOn("session_suspension")) Debug.println("Reinitializing ICCTMEWorkareaRevision Stub");
        try
        {
            ICCTMEWorkareaRevisionHolder cc =  new ICCTMEWorkareaRevisionHolder();
            ((ICCTMEWorkareaRevisionFactory) ((IMANComponentTypeFactory) session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub())).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), cc);
            // If any step above throws, componentTypeStub keeps its old value and the cause is
            // rethrown wrapped.
            componentTypeStub = cc.value;
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }
}
