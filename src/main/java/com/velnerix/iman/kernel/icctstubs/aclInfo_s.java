/*
 * Record sent by value. Its booleans travel as true or false text, and a field the reply leaves
 * out keeps its default: false for the booleans, null for the rest.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class aclInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public boolean grantedNull;
    public stringValue_u[] grantedPrivilegeUids;
    public stringValue_u[] grantedTypeUids;
    public boolean revokedNull;
    public stringValue_u[] revokedPrivilegeUids;
    public stringValue_u[] revokedTypeUids;
    public stringValue_u[] grantedPrivileges;
    public stringValue_u[] revokedPrivileges;
    public uidValue_u accessorUid;
    public uidValue_u accessorTypeUid;
    public uidValue_u aclUid;
    public uidValue_u aclTypeUid;

    public aclInfo_s()
    {
    }
}
