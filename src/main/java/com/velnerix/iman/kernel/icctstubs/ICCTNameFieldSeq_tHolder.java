package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTNameField[]; the call fills value.
 */
public final class ICCTNameFieldSeq_tHolder
{
    public ICCTNameField[] value;

    public ICCTNameFieldSeq_tHolder()
    {
    }
}
