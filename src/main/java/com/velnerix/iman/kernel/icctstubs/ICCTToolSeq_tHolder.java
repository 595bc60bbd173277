package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTTool[]; the call fills value.
 */
public final class ICCTToolSeq_tHolder
{
    public ICCTTool[] value;

    public ICCTToolSeq_tHolder()
    {
    }
}
