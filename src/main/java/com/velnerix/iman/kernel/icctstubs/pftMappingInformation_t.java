package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class pftMappingInformation_t
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u itemOrRevIdName;
    public stringValue_u[] notes;
    public uidValue_u typeName;
    public boolean isDefault;

    public pftMappingInformation_t()
    {
    }
}
