package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class pftMappingW_t
    implements org.omg.CORBA.portable.IDLEntity
{
    public byte[] pftId;
    public pftMappingValue_u pftMapping;

    public pftMappingW_t()
    {
    }

    public pftMappingW_t(byte[] _pftId, pftMappingValue_u _pftMapping)
    {
        pftId = _pftId;
        pftMapping = _pftMapping;
    }
}
