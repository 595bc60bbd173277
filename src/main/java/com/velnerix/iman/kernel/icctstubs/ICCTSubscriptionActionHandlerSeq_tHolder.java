package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSubscriptionActionHandler[]; the call fills value.
 */
public final class ICCTSubscriptionActionHandlerSeq_tHolder
{
    public ICCTSubscriptionActionHandler[] value;

    public ICCTSubscriptionActionHandlerSeq_tHolder()
    {
    }
}
