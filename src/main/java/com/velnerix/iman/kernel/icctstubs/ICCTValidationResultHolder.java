package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTValidationResult; the call fills value.
 */
public final class ICCTValidationResultHolder
{
    public ICCTValidationResult value;

    public ICCTValidationResultHolder()
    {
    }
}
