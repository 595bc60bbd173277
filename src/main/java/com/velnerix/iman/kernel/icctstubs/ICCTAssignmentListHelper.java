/*
 * Converts an object reference to an ICCTAssignmentList proxy through ObjectReference._narrow,
 * using the session the caller supplies.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAssignmentList.
 */
public final class ICCTAssignmentListHelper
{
    public static ICCTAssignmentList narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAssignmentList.class, session, obj);
    }

}
