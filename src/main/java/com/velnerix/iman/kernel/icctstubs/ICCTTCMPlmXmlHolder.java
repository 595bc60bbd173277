package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTTCMPlmXml; the call fills value.
 */
public final class ICCTTCMPlmXmlHolder
{
    public ICCTTCMPlmXml value;

    public ICCTTCMPlmXmlHolder()
    {
    }
}
