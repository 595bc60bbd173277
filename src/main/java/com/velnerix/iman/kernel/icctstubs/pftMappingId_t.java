package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class pftMappingId_t
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u itemOrRevUid;
    public uidValue_u name;

    public pftMappingId_t()
    {
    }
}
