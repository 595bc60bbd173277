package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class stringValueSeqValue_u extends UnionBase
{
    public stringValue_u[] seqValue()
    {
        return (stringValue_u[]) _get("seqValue");
    }

    public boolean is_seqValue()
    {
        return _is("seqValue");
    }
}
