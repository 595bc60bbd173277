/*
 * Narrows an object reference to ICCTBOMLine and always hands the caller's session to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBOMLine.
 */
public final class ICCTBOMLineHelper
{
    public static ICCTBOMLine narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBOMLine.class, session, obj);
    }

}
