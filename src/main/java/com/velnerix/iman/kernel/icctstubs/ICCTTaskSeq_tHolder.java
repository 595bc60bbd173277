package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTTask[]; the call fills value.
 */
public final class ICCTTaskSeq_tHolder
{
    public ICCTTask[] value;

    public ICCTTaskSeq_tHolder()
    {
    }
}
