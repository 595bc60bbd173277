package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class EPReport_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u privilege;
    public boolean verdict;
    public stringValue_u[] rules;
    public stringValue_u[] args;
    public uidValue_u acl;
    public uidValue_u accessor;

    public EPReport_s()
    {
    }
}
