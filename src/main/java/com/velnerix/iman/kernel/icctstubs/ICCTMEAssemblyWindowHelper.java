/*
 * Hands the target class and the caller's InterfaceClientSession to ObjectReference._narrow to get
 * an ICCTMEAssemblyWindow proxy.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEAssemblyWindow.
 */
public final class ICCTMEAssemblyWindowHelper
{
    public static ICCTMEAssemblyWindow narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEAssemblyWindow.class, session, obj);
    }

}
