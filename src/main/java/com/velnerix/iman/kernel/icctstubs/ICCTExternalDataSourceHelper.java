/*
 * Narrows a reference to an ICCTExternalDataSource proxy by handing the class and session to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTExternalDataSource.
 */
public final class ICCTExternalDataSourceHelper
{
    public static ICCTExternalDataSource narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTExternalDataSource.class, session, obj);
    }

}
