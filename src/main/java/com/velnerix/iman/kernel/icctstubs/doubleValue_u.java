package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class doubleValue_u extends UnionBase
{
    public double double_value()
    {
        return (Double) _get("double_value");
    }

    public void double_value(double value)
    {
        _set("double_value", value);
    }

    public boolean is_double_value()
    {
        return _is("double_value");
    }
}
