package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class tagSeqValue_u extends UnionBase
{
    public int[] seqValue()
    {
        return (int[]) _get("seqValue");
    }

    public void seqValue(int[] value)
    {
        _set("seqValue", value);
    }

    public boolean is_seqValue()
    {
        return _is("seqValue");
    }
}
