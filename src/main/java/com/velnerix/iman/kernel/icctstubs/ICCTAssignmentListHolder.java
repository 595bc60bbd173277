package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAssignmentList; the call fills value.
 */
public final class ICCTAssignmentListHolder
{
    public ICCTAssignmentList value;

    public ICCTAssignmentListHolder()
    {
    }
}
