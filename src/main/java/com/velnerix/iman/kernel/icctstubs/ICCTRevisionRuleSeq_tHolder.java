package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRevisionRule[]; the call fills value.
 */
public final class ICCTRevisionRuleSeq_tHolder
{
    public ICCTRevisionRule[] value;

    public ICCTRevisionRuleSeq_tHolder()
    {
    }
}
