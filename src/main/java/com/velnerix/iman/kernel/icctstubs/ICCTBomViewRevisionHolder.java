package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTBomViewRevision; the call fills value.
 */
public final class ICCTBomViewRevisionHolder
{
    public ICCTBomViewRevision value;

    public ICCTBomViewRevisionHolder()
    {
    }
}
