package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTWolfObject[]; the call fills value.
 */
public final class ICCTWolfObjectSeq_tHolder
{
    public ICCTWolfObject[] value;

    public ICCTWolfObjectSeq_tHolder()
    {
    }
}
