package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPrivilege; the call fills value.
 */
public final class ICCTPrivilegeHolder
{
    public ICCTPrivilege value;

    public ICCTPrivilegeHolder()
    {
    }
}
