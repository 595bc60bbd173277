/*
 * Carrier for one property descriptor, marked as a CORBA IDL entity, with public fields only and
 * no logic. Names and the LOV are held as uidValue_u unions.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class propertyDescriptor_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u propertyName;
    public uidValue_u displayName;
    public int attachedSpecifier;
    public int maxStringLength;
    public int propertyType;
    public boolean modifiable;
    public boolean array;
    public boolean isDisplayable;
    public boolean isEnabled;
    public boolean isRequired;
    public uidValue_u lov;
    public stringValue_u[] interdependentProps;
    public int propertyType2;

    /**
     * Fields start null, zero or false until the caller assigns them.
     */
    public propertyDescriptor_s()
    {
    }
}
