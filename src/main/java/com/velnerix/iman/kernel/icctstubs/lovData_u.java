/*
 * Holds one value as a named branch. Each getter, setter and is_ check passes the same branch name
 * to the inherited _get, _set and _is helpers, and the char, double and int branches go through
 * autoboxing.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class lovData_u extends UnionBase
{
    public char char_value()
    {
        // Unboxes the Character that char_value(char) stores after autoboxing its argument, so the
        // cast matches what the setter put in.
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

    /**
     * date_value, string_value and uid_value all carry byte[]. Only the branch name, checked with
     * the is_ methods, shows which of the three a given array is.
     */
    public byte[] date_value()
    {
        return (byte[]) _get("date_value");
    }

    public void date_value(byte[] value)
    {
        _set("date_value", value);
    }

    public boolean is_date_value()
    {
        return _is("date_value");
    }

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

    public int long_value()
    {
        // The branch named long_value holds a Java int, boxed as Integer.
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
