/*
 * Carries one property value of one of many kinds. Each accessor reads, writes or tests a named
 * branch through the inherited _get, _set and _is helpers. Scalar branches box primitives, and
 * array branches hold arrays of the single-value unions. discriminator reads the name of the
 * branch that is set from _branch and turns it into a number by looking it up in CODES. Since
 * _branch yields a single name, a caller should check is_ or switch on discriminator before
 * calling a getter.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Union sent by value; reading a branch that is not set throws BAD_OPERATION.
 */
public final class propertyData_u extends UnionBase
{
    /**
     * Each name's position is its code, from untyped_value at 0 to untypedRelation_value at 14.
     * Inserting, removing or reordering entries shifts the discriminator of every later branch and
     * of its _array form.
     */
    private static final java.util.List<String> CODES = java.util.Arrays.asList("untyped_value", "char_value", "date_value", "double_value", "float_value", "long_value", "boolean_value", "short_value", "string_value", "typedRef_value", "untypedRef_value", "externalRef_value", "note_value", "typedRelation_value", "untypedRelation_value");

    /** The IMANProperty.PROP_* code of the set branch; an _array branch adds 100. */
    public int discriminator()
    {
        // A null name here is treated as an empty union.
        String b = _branch();
        // An empty union reports 0, the same number as untyped_value, so 0 alone cannot tell the
        // two apart.
        if (b == null)
            return 0;
        // Array branches drop the six-character _array suffix and add 100 to the base code. For
        // example, long_value_array becomes long_value at index 5 and gives 105, while plain
        // string_value gives 8. A name absent from CODES makes indexOf return -1, so the result is
        // -1, or 99 for an _array name.
        return b.endsWith("_array") ? 100 + CODES.indexOf(b.substring(0, b.length() - 6)) : CODES.indexOf(b);
    }

    /**
     * The five reference and relation branches all carry a uidValue_u, so the Java type does not
     * reveal the kind. Only the branch name does, or its code: 9, 10, 11, 13 or 14.
     */
    public uidValue_u typedRef_value()
    {
        return (uidValue_u) _get("typedRef_value");
    }

    /**
     * After this setter, discriminator reports 9.
     */
    public void typedRef_value(uidValue_u value)
    {
        _set("typedRef_value", value);
    }

    public boolean is_typedRef_value()
    {
        return _is("typedRef_value");
    }

    public uidValue_u untypedRef_value()
    {
        return (uidValue_u) _get("untypedRef_value");
    }

    /**
     * After this setter, discriminator reports 10.
     */
    public void untypedRef_value(uidValue_u value)
    {
        _set("untypedRef_value", value);
    }

    public boolean is_untypedRef_value()
    {
        return _is("untypedRef_value");
    }

    public uidValue_u externalRef_value()
    {
        return (uidValue_u) _get("externalRef_value");
    }

    /**
     * After this setter, discriminator reports 11.
     */
    public void externalRef_value(uidValue_u value)
    {
        _set("externalRef_value", value);
    }

    public boolean is_externalRef_value()
    {
        return _is("externalRef_value");
    }

    public uidValue_u typedRelation_value()
    {
        return (uidValue_u) _get("typedRelation_value");
    }

    /**
     * After this setter, discriminator reports 13.
     */
    public void typedRelation_value(uidValue_u value)
    {
        _set("typedRelation_value", value);
    }

    public boolean is_typedRelation_value()
    {
        return _is("typedRelation_value");
    }

    public uidValue_u untypedRelation_value()
    {
        return (uidValue_u) _get("untypedRelation_value");
    }

    /**
     * After this setter, discriminator reports 14.
     */
    public void untypedRelation_value(uidValue_u value)
    {
        _set("untypedRelation_value", value);
    }

    public boolean is_untypedRelation_value()
    {
        return _is("untypedRelation_value");
    }

    public char char_value()
    {
        // Unboxes the Character that char_value(char) autoboxed, so the cast matches the stored
        // object.
        return (Character) _get("char_value");
    }

    /**
     * Sets the branch with code 1.
     */
    public void char_value(char value)
    {
        _set("char_value", value);
    }

    public boolean is_char_value()
    {
        return _is("char_value");
    }

    /**
     * string_value, date_value and note_value all hold stringValue_u, at codes 8, 2 and 12, so
     * only is_ checks or discriminator tell which meaning applies.
     */
    public stringValue_u string_value()
    {
        return (stringValue_u) _get("string_value");
    }

    public void string_value(stringValue_u value)
    {
        _set("string_value", value);
    }

    public boolean is_string_value()
    {
        return _is("string_value");
    }

    public short short_value()
    {
        // Unboxes the Short that short_value(short) autoboxed; the code for this branch is 7.
        return (Short) _get("short_value");
    }

    public void short_value(short value)
    {
        _set("short_value", value);
    }

    public boolean is_short_value()
    {
        return _is("short_value");
    }

    public boolean boolean_value()
    {
        // Unboxes the Boolean stored by the setter; the code is 6.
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

    public float float_value()
    {
        // Unboxes the Float stored by the setter; the code is 4.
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

    public double double_value()
    {
        // Unboxes the Double stored by the setter; the code is 3.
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
        // The branch named long_value holds a Java int boxed as Integer; its code is 5.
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

    public stringValue_u date_value()
    {
        return (stringValue_u) _get("date_value");
    }

    /**
     * Sets the branch with code 2, which holds the same stringValue_u type as string_value.
     */
    public void date_value(stringValue_u value)
    {
        _set("date_value", value);
    }

    public boolean is_date_value()
    {
        return _is("date_value");
    }

    public stringValue_u note_value()
    {
        return (stringValue_u) _get("note_value");
    }

    /**
     * Sets the branch with code 12.
     */
    public void note_value(stringValue_u value)
    {
        _set("note_value", value);
    }

    public boolean is_note_value()
    {
        return _is("note_value");
    }

    /**
     * The elements are charValue_u unions rather than chars, so each element has its own branch to
     * check; discriminator reports 101.
     */
    public charValue_u[] char_value_array()
    {
        return (charValue_u[]) _get("char_value_array");
    }

    public void char_value_array(charValue_u[] value)
    {
        _set("char_value_array", value);
    }

    /**
     * Shares the stringValue_u[] type with string_value_array, so only the branch name separates
     * 102 from 108.
     */
    public stringValue_u[] date_value_array()
    {
        return (stringValue_u[]) _get("date_value_array");
    }

    public void date_value_array(stringValue_u[] value)
    {
        _set("date_value_array", value);
    }

    /**
     * Each element is a doubleValue_u union; discriminator reports 103.
     */
    public doubleValue_u[] double_value_array()
    {
        return (doubleValue_u[]) _get("double_value_array");
    }

    public void double_value_array(doubleValue_u[] value)
    {
        _set("double_value_array", value);
    }

    /**
     * Each element is a floatValue_u union; discriminator reports 104.
     */
    public floatValue_u[] float_value_array()
    {
        return (floatValue_u[]) _get("float_value_array");
    }

    public void float_value_array(floatValue_u[] value)
    {
        _set("float_value_array", value);
    }

    /**
     * Each element is a longValue_u union; discriminator reports 105.
     */
    public longValue_u[] long_value_array()
    {
        return (longValue_u[]) _get("long_value_array");
    }

    public void long_value_array(longValue_u[] value)
    {
        _set("long_value_array", value);
    }

    /**
     * Each element is a booleanValue_u union; discriminator reports 106.
     */
    public booleanValue_u[] boolean_value_array()
    {
        return (booleanValue_u[]) _get("boolean_value_array");
    }

    public void boolean_value_array(booleanValue_u[] value)
    {
        _set("boolean_value_array", value);
    }

    /**
     * Each element is a stringValue_u union; discriminator reports 108.
     */
    public stringValue_u[] string_value_array()
    {
        return (stringValue_u[]) _get("string_value_array");
    }

    public void string_value_array(stringValue_u[] value)
    {
        _set("string_value_array", value);
    }

    /**
     * The five uidValue_u[] branches that follow report 109, 110, 111, 113 and 114 in turn.
     */
    public uidValue_u[] typedRef_value_array()
    {
        return (uidValue_u[]) _get("typedRef_value_array");
    }

    public void typedRef_value_array(uidValue_u[] value)
    {
        _set("typedRef_value_array", value);
    }

    public boolean is_typedRef_value_array()
    {
        return _is("typedRef_value_array");
    }

    public uidValue_u[] untypedRef_value_array()
    {
        return (uidValue_u[]) _get("untypedRef_value_array");
    }

    public void untypedRef_value_array(uidValue_u[] value)
    {
        _set("untypedRef_value_array", value);
    }

    public boolean is_untypedRef_value_array()
    {
        return _is("untypedRef_value_array");
    }

    public uidValue_u[] externalRef_value_array()
    {
        return (uidValue_u[]) _get("externalRef_value_array");
    }

    public void externalRef_value_array(uidValue_u[] value)
    {
        _set("externalRef_value_array", value);
    }

    public boolean is_externalRef_value_array()
    {
        return _is("externalRef_value_array");
    }

    public uidValue_u[] typedRelation_value_array()
    {
        return (uidValue_u[]) _get("typedRelation_value_array");
    }

    public void typedRelation_value_array(uidValue_u[] value)
    {
        _set("typedRelation_value_array", value);
    }

    public boolean is_typedRelation_value_array()
    {
        return _is("typedRelation_value_array");
    }

    public uidValue_u[] untypedRelation_value_array()
    {
        return (uidValue_u[]) _get("untypedRelation_value_array");
    }

    public void untypedRelation_value_array(uidValue_u[] value)
    {
        _set("untypedRelation_value_array", value);
    }

    public boolean is_untypedRelation_value_array()
    {
        return _is("untypedRelation_value_array");
    }

    /**
     * Elements are longValue_u, the same element type as long_value_array, yet discriminator
     * reports 107 here and 105 there, so the branch name decides which is meant.
     */
    public longValue_u[] short_value_array()
    {
        return (longValue_u[]) _get("short_value_array");
    }

    public void short_value_array(longValue_u[] value)
    {
        _set("short_value_array", value);
    }

    /**
     * Stores under note_value_array, which discriminator reports as 112.
     */
    public void note_value_array(stringValue_u[] value)
    {
        _set("note_value_array", value);
    }
}
