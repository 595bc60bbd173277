package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class stringValue_u extends UnionBase
{
    public boolean discriminator()
    {
        return _branch() != null;
    }

    public byte[] string_value()
    {
        return (byte[]) _get("string_value");
    }

    public void string_value(byte[] value)
    {
        _set("string_value", value);
    }

    public boolean is_string_value()
    {
        return _is("string_value");
    }
}
