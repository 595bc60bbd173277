package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class pftMappingN_t
    implements org.omg.CORBA.portable.IDLEntity
{
    public pftMappingId_t pftId;
    public pftMapping_t pftMapping;

    public pftMappingN_t()
    {
    }
}
