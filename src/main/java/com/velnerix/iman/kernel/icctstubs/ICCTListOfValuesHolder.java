package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTListOfValues; the call fills value.
 */
public final class ICCTListOfValuesHolder
{
    public ICCTListOfValues value;

    public ICCTListOfValuesHolder()
    {
    }
}
