package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class rdvGOIOptionData_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public int item_tag;
    public String item_type;
    public stringValue_u item_name;
    public int option_tag;
    public String option_type;
    public stringValue_u option_name;
    public stringValue_u[] option_values;

    public rdvGOIOptionData_s()
    {
    }
}
