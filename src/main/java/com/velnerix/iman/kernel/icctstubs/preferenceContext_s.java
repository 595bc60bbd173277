package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class preferenceContext_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public byte[] contextName;
    public stringSeqValue_u values;

    public preferenceContext_s()
    {
    }
}
