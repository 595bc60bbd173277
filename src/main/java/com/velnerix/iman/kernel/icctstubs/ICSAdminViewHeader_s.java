/*
 * Carries a view header by value as a CORBA IDLEntity. It pairs the owning class id with the view
 * id, type, names, flags, attribute and instance counts, and the owning site.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class ICSAdminViewHeader_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public byte[] pomUID;
    public byte[] classId;
    public byte[] viewId;
    public int type;
    public byte[] name;
    public byte[] shortName;
    public byte[] graphic;
    public int flags;
    public byte[] user1;
    public byte[] user2;
    public int nAttr;
    public int instCount;
    public byte[] owningSite;
    public short shareHierarchy;

    public ICSAdminViewHeader_s()
    {
    }
}
