package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRole; the call fills value.
 */
public final class ICCTRoleHolder
{
    public ICCTRole value;

    public ICCTRoleHolder()
    {
    }
}
