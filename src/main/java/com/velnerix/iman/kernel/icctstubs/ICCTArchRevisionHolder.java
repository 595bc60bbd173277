package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTArchRevision; the call fills value.
 */
public final class ICCTArchRevisionHolder
{
    public ICCTArchRevision value;

    public ICCTArchRevisionHolder()
    {
    }
}
