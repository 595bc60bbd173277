package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRuleHandler[]; the call fills value.
 */
public final class ICCTRuleHandlerSeq_tHolder
{
    public ICCTRuleHandler[] value;

    public ICCTRuleHandlerSeq_tHolder()
    {
    }
}
