package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTBOSWindow[]; the call fills value.
 */
public final class ICCTBOSWindowSeq_tHolder
{
    public ICCTBOSWindow[] value;

    public ICCTBOSWindowSeq_tHolder()
    {
    }
}
