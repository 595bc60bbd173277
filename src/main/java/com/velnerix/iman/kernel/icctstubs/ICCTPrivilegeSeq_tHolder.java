package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPrivilege[]; the call fills value.
 */
public final class ICCTPrivilegeSeq_tHolder
{
    public ICCTPrivilege[] value;

    public ICCTPrivilegeSeq_tHolder()
    {
    }
}
