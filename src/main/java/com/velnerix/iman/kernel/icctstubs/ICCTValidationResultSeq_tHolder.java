package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTValidationResult[]; the call fills value.
 */
public final class ICCTValidationResultSeq_tHolder
{
    public ICCTValidationResult[] value;

    public ICCTValidationResultSeq_tHolder()
    {
    }
}
