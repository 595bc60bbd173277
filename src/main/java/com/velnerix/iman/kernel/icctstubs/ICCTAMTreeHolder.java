package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAMTree; the call fills value.
 */
public final class ICCTAMTreeHolder
{
    public ICCTAMTree value;

    public ICCTAMTreeHolder()
    {
    }
}
