package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class rdvProductItemsData_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public int inputComp;
    public String inputCompType;
    public boolean isProdItem;

    public rdvProductItemsData_s()
    {
    }
}
