package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSubscriptionActionHandler; the call fills value.
 */
public final class ICCTSubscriptionActionHandlerHolder
{
    public ICCTSubscriptionActionHandler value;

    public ICCTSubscriptionActionHandlerHolder()
    {
    }
}
