package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class booleanValue_u extends UnionBase
{
    public boolean boolean_value()
    {
        return (Boolean) _get("boolean_value");
    }

    public void boolean_value(boolean value)
    {
        _set("boolean_value", value);
    }

    public boolean is_boolean_value()
    {
        return _is("boolean_value");
    }
}
