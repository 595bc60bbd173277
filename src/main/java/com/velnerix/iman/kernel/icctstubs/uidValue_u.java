package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class uidValue_u extends UnionBase
{
    public boolean discriminator()
    {
        return _branch() != null;
    }

    public byte[] uid_value()
    {
        return (byte[]) _get("uid_value");
    }

    public void uid_value(byte[] value)
    {
        _set("uid_value", value);
    }

    public boolean is_uid_value()
    {
        return _is("uid_value");
    }
}
