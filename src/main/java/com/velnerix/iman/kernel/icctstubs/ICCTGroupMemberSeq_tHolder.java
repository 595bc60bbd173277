package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTGroupMember[]; the call fills value.
 */
public final class ICCTGroupMemberSeq_tHolder
{
    public ICCTGroupMember[] value;

    public ICCTGroupMemberSeq_tHolder()
    {
    }
}
