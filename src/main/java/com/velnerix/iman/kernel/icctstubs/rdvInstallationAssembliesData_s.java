package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class rdvInstallationAssembliesData_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public int ia;
    public String iaType;

    public rdvInstallationAssembliesData_s()
    {
    }
}
