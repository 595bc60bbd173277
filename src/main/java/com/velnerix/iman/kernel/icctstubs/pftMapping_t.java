/*
 * Holds one server record as public fields; the second constructor fills all four fields in one
 * call.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class pftMapping_t
    implements org.omg.CORBA.portable.IDLEntity
{
    public byte[] typeName;
    public attrMapping_t[] attrMapping;
    public boolean enabled;
    public boolean useForChildren;

    public pftMapping_t()
    {
    }

    /**
     * Parameters come in the order typeName, enabled, useForChildren, attrMapping, which is not
     * the field order, so positional callers must follow this list.
     */
    public pftMapping_t(byte[] _typeName, boolean _enabled, boolean _useForChildren, attrMapping_t[] _attrMapping)
    {
        typeName = _typeName;
        enabled = _enabled;
        useForChildren = _useForChildren;
        attrMapping = _attrMapping;
    }
}
