/*
 * Describes one child entry by value as a CORBA IDLEntity: its type as bytes, its tag, id, name
 * and image references as uidValue_u, and four int counts.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class ICSChildren_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public byte[] childtype;
    public uidValue_u childtag;
    public uidValue_u childId;
    public uidValue_u childName;
    public int childInstanceCount;
    public int childViewCount;
    public int childSubClassCount;
    public int childClassChildrenCount;
    public uidValue_u iconImageTicket;
    public uidValue_u classImageTicket;

    public ICSChildren_s()
    {
    }
}
