package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class preferenceObject_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public preferenceDefinition_s preferenceDefinition;
    public preferenceContext_s[] preferenceContexts;

    public preferenceObject_s()
    {
    }
}
