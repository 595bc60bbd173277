package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class doubleSeqValue_u extends UnionBase
{
    public double[] seqValue()
    {
        return (double[]) _get("seqValue");
    }
}
