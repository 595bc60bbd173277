package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class fileSeqValue_u extends UnionBase
{
    public SecuredFile[] seqValue()
    {
        return (SecuredFile[]) _get("seqValue");
    }

    public void seqValue(SecuredFile[] value)
    {
        _set("seqValue", value);
    }

    public boolean is_seqValue()
    {
        return _is("seqValue");
    }
}
