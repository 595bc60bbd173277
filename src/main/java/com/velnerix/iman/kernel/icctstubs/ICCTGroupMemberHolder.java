package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTGroupMember; the call fills value.
 */
public final class ICCTGroupMemberHolder
{
    public ICCTGroupMember value;

    public ICCTGroupMemberHolder()
    {
    }
}
