package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTTCMPlmXml[]; the call fills value.
 */
public final class ICCTTCMPlmXmlSeq_tHolder
{
    public ICCTTCMPlmXml[] value;

    public ICCTTCMPlmXmlSeq_tHolder()
    {
    }
}
