package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRevisionRule; the call fills value.
 */
public final class ICCTRevisionRuleHolder
{
    public ICCTRevisionRule value;

    public ICCTRevisionRuleHolder()
    {
    }
}
