package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCSDictionary; the call fills value.
 */
public final class ICCSDictionaryHolder
{
    public ICCSDictionary value;

    public ICCSDictionaryHolder()
    {
    }
}
