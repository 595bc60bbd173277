package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class uidSeqValue_u extends UnionBase
{
    public boolean discriminator()
    {
        return _branch() != null;
    }

    public byte[][] seqValue()
    {
        return (byte[][]) _get("seqValue");
    }

    public void seqValue(byte[][] value)
    {
        _set("seqValue", value);
    }

    public boolean is_seqValue()
    {
        return _is("seqValue");
    }
}
