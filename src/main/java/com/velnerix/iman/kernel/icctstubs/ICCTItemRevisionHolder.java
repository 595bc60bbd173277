package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTItemRevision; the call fills value.
 */
public final class ICCTItemRevisionHolder
{
    public ICCTItemRevision value;

    public ICCTItemRevisionHolder()
    {
    }
}
