package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class preferenceObjectSeqValue_u extends UnionBase
{
    public preferenceObject_s[] seqValue()
    {
        return (preferenceObject_s[]) _get("seqValue");
    }

    public boolean is_seqValue()
    {
        return _is("seqValue");
    }
}
