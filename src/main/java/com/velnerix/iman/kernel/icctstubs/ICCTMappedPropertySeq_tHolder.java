package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMappedProperty[]; the call fills value.
 */
public final class ICCTMappedPropertySeq_tHolder
{
    public ICCTMappedProperty[] value;

    public ICCTMappedPropertySeq_tHolder()
    {
    }
}
