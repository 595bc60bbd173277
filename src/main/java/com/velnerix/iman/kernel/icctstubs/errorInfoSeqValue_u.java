package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class errorInfoSeqValue_u extends UnionBase
{
    public boolean discriminator()
    {
        return _branch() != null;
    }

    public errorInfo_s[] seqValue()
    {
        return (errorInfo_s[]) _get("seqValue");
    }
}
