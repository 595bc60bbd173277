package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class floatValue_u extends UnionBase
{
    public float float_value()
    {
        return (Float) _get("float_value");
    }

    public void float_value(float value)
    {
        _set("float_value", value);
    }

    public boolean is_float_value()
    {
        return _is("float_value");
    }
}
