package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTACL; the call fills value.
 */
public final class ICCTACLHolder
{
    public ICCTACL value;

    public ICCTACLHolder()
    {
    }
}
