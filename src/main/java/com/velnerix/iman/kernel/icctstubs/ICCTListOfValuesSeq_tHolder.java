package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTListOfValues[]; the call fills value.
 */
public final class ICCTListOfValuesSeq_tHolder
{
    public ICCTListOfValues[] value;

    public ICCTListOfValuesSeq_tHolder()
    {
    }
}
