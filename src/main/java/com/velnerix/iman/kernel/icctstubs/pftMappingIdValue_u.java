package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class pftMappingIdValue_u extends UnionBase
{
    public pftMappingId_t pftMappingId_value()
    {
        return (pftMappingId_t) _get("pftMappingId_value");
    }

    public boolean is_pftMappingId_value()
    {
        return _is("pftMappingId_value");
    }
}
