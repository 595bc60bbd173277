package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class booleanSeqValue_u extends UnionBase
{
    public boolean[] seqValue()
    {
        return (boolean[]) _get("seqValue");
    }

    public boolean is_seqValue()
    {
        return _is("seqValue");
    }
}
