package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class tagValue_u extends UnionBase
{
    public int tag_value()
    {
        return (Integer) _get("tag_value");
    }

    public void tag_value(int value)
    {
        _set("tag_value", value);
    }

    public boolean is_tag_value()
    {
        return _is("tag_value");
    }
}
