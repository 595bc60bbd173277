package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTValidationData; the call fills value.
 */
public final class ICCTValidationDataHolder
{
    public ICCTValidationData value;

    public ICCTValidationDataHolder()
    {
    }
}
