package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class propRuleInfoSeqValue_u extends UnionBase
{
    public propRuleInfo_s[] proprule_seq_value()
    {
        return (propRuleInfo_s[]) _get("proprule_seq_value");
    }

    public boolean is_proprule_seq_value()
    {
        return _is("proprule_seq_value");
    }
}
