package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAssignmentList[]; the call fills value.
 */
public final class ICCTAssignmentListSeq_tHolder
{
    public ICCTAssignmentList[] value;

    public ICCTAssignmentListSeq_tHolder()
    {
    }
}
