/*
 * Only a form that takes a session exists here. It passes the class literal, session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTDataset.
 */
public final class ICCTDatasetHelper
{
    public static ICCTDataset narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTDataset.class, session, obj);
    }

}
