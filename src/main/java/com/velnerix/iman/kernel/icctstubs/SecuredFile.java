package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class SecuredFile
    implements org.omg.CORBA.portable.IDLEntity
{

    public SecuredFile()
    {
    }
}
