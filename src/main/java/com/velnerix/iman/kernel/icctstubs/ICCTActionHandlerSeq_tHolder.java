package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTActionHandler[]; the call fills value.
 */
public final class ICCTActionHandlerSeq_tHolder
{
    public ICCTActionHandler[] value;

    public ICCTActionHandlerSeq_tHolder()
    {
    }
}
