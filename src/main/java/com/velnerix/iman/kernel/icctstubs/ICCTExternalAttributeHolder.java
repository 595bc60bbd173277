package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTExternalAttribute; the call fills value.
 */
public final class ICCTExternalAttributeHolder
{
    public ICCTExternalAttribute value;

    public ICCTExternalAttributeHolder()
    {
    }
}
