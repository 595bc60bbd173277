package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class pftMappingValue_u extends UnionBase
{
    public void pftMapping_value(pftMapping_t value)
    {
        _set("pftMapping_value", value);
    }
}
