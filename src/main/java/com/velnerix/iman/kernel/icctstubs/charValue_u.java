package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class charValue_u extends UnionBase
{
    public char char_value()
    {
        return (Character) _get("char_value");
    }

    public void char_value(char value)
    {
        _set("char_value", value);
    }

    public boolean is_char_value()
    {
        return _is("char_value");
    }
}
