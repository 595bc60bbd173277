package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTConfigurationContext[]; the call fills value.
 */
public final class ICCTConfigurationContextSeq_tHolder
{
    public ICCTConfigurationContext[] value;

    public ICCTConfigurationContextSeq_tHolder()
    {
    }
}
