/*
 * Turns an object reference into an ICCTAssignmentListFactory proxy by handing that class to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAssignmentListFactory.
 */
public final class ICCTAssignmentListFactoryHelper
{
    public static ICCTAssignmentListFactory narrow(Object obj)
    {
        // Passes null where the other overload passes the caller's session.
        return ObjectReference._narrow(ICCTAssignmentListFactory.class, null, obj);
    }

    public static ICCTAssignmentListFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAssignmentListFactory.class, session, obj);
    }

}
