package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRole[]; the call fills value.
 */
public final class ICCTRoleSeq_tHolder
{
    public ICCTRole[] value;

    public ICCTRoleSeq_tHolder()
    {
    }
}
