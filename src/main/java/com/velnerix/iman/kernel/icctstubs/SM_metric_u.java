package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class SM_metric_u extends UnionBase
{
    public void numericid32(int value)
    {
        _set("numericid32", value);
    }

    public void counter32(int value)
    {
        _set("counter32", value);
    }
}
