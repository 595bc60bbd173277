package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class preferenceDefinition_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public byte[] preferenceName;
    public byte[] preferenceCategory;
    public stringValue_u preferenceDescription;
    public int preferenceScope;
    public int preferenceType;
    public boolean isArray;
    public boolean isDisabled;

    public preferenceDefinition_s()
    {
    }
}
