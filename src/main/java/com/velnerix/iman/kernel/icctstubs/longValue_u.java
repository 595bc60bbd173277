package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class longValue_u extends UnionBase
{
    public int long_value()
    {
        return (Integer) _get("long_value");
    }

    public void long_value(int value)
    {
        _set("long_value", value);
    }

    public boolean is_long_value()
    {
        return _is("long_value");
    }
}
