package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTValidationData[]; the call fills value.
 */
public final class ICCTValidationDataSeq_tHolder
{
    public ICCTValidationData[] value;

    public ICCTValidationDataSeq_tHolder()
    {
    }
}
