package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTStatusType; the call fills value.
 */
public final class ICCTStatusTypeHolder
{
    public ICCTStatusType value;

    public ICCTStatusTypeHolder()
    {
    }
}
